package com.pelmelix.m2appinsight.sdk.crash;

import com.pelmelix.m2appinsight.sdk.service.network.CrashReportSender;

/**
 * Sends one crash report from its own thread.
 */
class ErrorReportTask implements Runnable {

    final ErrorReportHandler handler;
    final String errorReport;

    ErrorReportTask(ErrorReportHandler handler, String errorReport) {
        this.handler = handler;
        this.errorReport = errorReport;
    }

    @Override
    public void run() {
        new CrashReportSender().sendReport(errorReport);
    }
}
