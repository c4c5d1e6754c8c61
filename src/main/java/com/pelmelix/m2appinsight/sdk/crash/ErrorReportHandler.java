/*
 * Builds a text crash report from an uncaught throwable's string form and stack frames, plus one
 * level of its cause, and logs it. If the report mentions any of three package names, it is
 * broadcast through AppLog and handed to an ErrorReportTask on a new thread. Otherwise the crash
 * goes to the handler that was the default when this object was built.
 */
package com.pelmelix.m2appinsight.sdk.crash;

import android.util.Log;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;

public class ErrorReportHandler implements Thread.UncaughtExceptionHandler{

    private Thread.UncaughtExceptionHandler defaultUEH;

    public ErrorReportHandler()
    {
        // Read once at construction, so the handler in place at that moment is the one that
        // non-matching crashes are forwarded to.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {

        StackTraceElement[] stackTrace = e.getStackTrace();
        String errorReport = e.toString() + "\n";
        for (int i = 0; i < stackTrace.length; i++) {
            errorReport += stackTrace[i].toString() + "\n";
        }

        Throwable cause = e.getCause();

        // Only the direct cause is added; deeper causes in the chain are not followed.
        if (cause != null) {
            errorReport += cause.toString() + "\n";

            stackTrace = cause.getStackTrace();

            for (int i = 0; i < stackTrace.length; i++) {
                errorReport += stackTrace[i].toString() + "\n";
            }
        }

        Log.d("THREAD_EXCEPTION", " ");
        Log.d("THREAD_EXCEPTION", errorReport);

        // Only crashes coming from our own packages are reported; others go to the default handler
        if (errorReport.contains("com.pelmelix.batterytracker") || errorReport.contains("com.pelmelix.m2appmonitor") || errorReport.contains("com.pelmelix.m2appinsight")) {
            AppLog.broadcastLog(MonitorController.getContext(), "M2ExceptionHandler", "Send Error Report", errorReport);

            Thread thread1 = new Thread(new ErrorReportTask(this, errorReport));
            thread1.start();
        } else {
            // This call is reached only for non-matching reports; matching crashes never reach the
            // default handler.
            defaultUEH.uncaughtException(thread, e);
        }
    }
}
