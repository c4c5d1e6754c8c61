/*
 * Sends the tracked name from SdkModel as "api_key" on top of the common payload from
 * createApiPayload and applies the reply to SdkModel. A "success" of "true" sets active from
 * "is_api_key_valid" and stores "company_id"; any other value marks the key inactive. Payload
 * errors end the check before anything is sent, and send or parse errors are printed.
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

public class ApiKeyChecker {
    final String logTag = "CheckAPIKey";

    String apiKeyUrl = "https://ingest.example/dataTrans/main/check_api_key.php";
    /**
     * Six days (518400000 ms) before construction.
     */
    final Long lastCheckTime = System.currentTimeMillis() - 518400000L;
    SdkModel settings;

    public ApiKeyChecker(){
        settings = SdkModel.getInstance();
    }

    private void handleResponse(JSONObject response) throws JSONException {
        // A null reply changes nothing.
        if (response != null)
        {
            AppLog.broadcastLog(MonitorController.getContext(), logTag, "API Key Response", response.toString());

            // Check the response
            String success = response.getString("success");
            if (success.equals("true"))
            {
                // Store result
                boolean activeFlag = response.getBoolean("is_api_key_valid");

                settings.setActive(activeFlag);

                // Store company ID
                int id = response.getInt("company_id");

                settings.setCompanyId(id);

            } else {
                settings.setActive(false);
            }
        }
    }

    public void checkApiKey(){
        JSONObject data;

        // Gather and send the API key data
        try
        {

        data = HttpConnectionUtils.createApiPayload();

        // The key sent is whatever getTrackedName returns from the shared SdkModel.
        data.put("api_key", settings.getTrackedName());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            Log.e(logTag, "Error Creating API Key Check JSON");
            return;
        }

        try
        {
            URL url = new URL(apiKeyUrl);
            JSONObject response = HttpConnectionUtils.sendJson(url, data);

            handleResponse(response);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
