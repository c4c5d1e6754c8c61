/*
 * Posts a stack trace, the current time and a fixed SDK version string to the error-report
 * endpoint, on top of the common payload from createApiPayload, and logs both the request and the
 * reply through AppLog. A payload failure returns before sending; exceptions from sending are
 * printed and dropped.
 */
package com.pelmelix.m2appinsight.sdk.service.network;

import android.util.Log;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;

public class CrashReportSender {
    final int reportVersion = 1;

    SdkModel settings;
    int userId;

    String reportUrl;
    public CrashReportSender()
    {
        settings = SdkModel.getInstance();
        // Copied once at construction, so a later change to companyId does not reach this field.
        userId = settings.companyId;
        reportUrl = "https://ingest.example/dataTrans/main/errorReport.php";
    }

    public void sendReport(String trace)
    {
        JSONObject reportJSON;

        try
        {
            reportJSON = HttpConnectionUtils.createApiPayload();

            reportJSON.put("time_stamp", System.currentTimeMillis());

            reportJSON.put("sdk_version", "2.1.6");

            reportJSON.put("stack_trace", trace);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e("TransmitAppCrashes", "Error Creating Crash JSON");
            return;
        }

        try
        {
            URL url = new URL(reportUrl);

            // Send over connection
            AppLog.broadcastLog(MonitorController.getContext(), "TransmitAppCrashes", "Send Error Report", reportJSON.toString());
            JSONObject response = HttpConnectionUtils.sendJson(url, reportJSON);

            // Logging the reply needs a non-null response; a null one throws into the catch below
            // after the report was already sent.
            AppLog.broadcastLog(MonitorController.getContext(), "TransmitAppCrashes", "Send Error Report Result", response.toString());
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

}
