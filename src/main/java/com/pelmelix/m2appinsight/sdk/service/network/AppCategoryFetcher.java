/*
 * Uploads basic info for every app to the category service and writes back a category per uid. The
 * first time only, it rescores all applications and marks initial scoring complete.
 * fetchCategories must run first on each instance, because it sets controller and database, which
 * the handlers use. Unless scoring is already complete, broadcastUpdate(12) is sent on a
 * successful reply, on a "false" reply and on any exception.
 */
package com.pelmelix.m2appinsight.sdk.service.network;

import android.content.Context;
import android.util.Log;

import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.vo.AppInfo;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;

public class AppCategoryFetcher {

    SdkModel settings;

    String categoriesUrl;
    /**
     * Six days (518400000 ms) before construction.
     */
    final Long lastFetchTime;

    DatabaseHandler2 database;
    /**
     * Set by fetchCategories; the response handler dereferences it.
     */
    private MonitorController controller;

    public AppCategoryFetcher() {
        settings = SdkModel.getInstance();
        categoriesUrl = "https://ingest.example/dataTrans/main/GetAppCategoriesMain.php";
        lastFetchTime = System.currentTimeMillis() - 518400000L;
    }

    /**
     * Recomputes scores with the current weight for every row getSortedApplications("*") returns
     * and writes each one back.
     */
    private void updateAllRecords() {
        // List the applications to search for
        List<ApplicationScoreVO> list = database.getSortedApplications("*");

        // Re-compute the Scores and Update the Table elements
        for (ApplicationScoreVO appInfo : list) {
            appInfo.computeScores(settings.getWeight());
            database.updateApplication(appInfo);
        }
    }

    private void handleCategoryResponse(JSONObject response) throws JSONException {

        AppLog.broadcastLog(MonitorController.getContext(), "GetAppCategories", "Get Category Data Response", response.toString());

        // Check the response
        String success = response.getString("success");
        if (success.equals("true")) {

            JSONArray array = response.getJSONArray("categories");

            int size = array.length();

            // Store the category of each application
            for (int i = 0; i < size; i++) {
                JSONObject category = array.getJSONObject(i);

                // A category of 0 is skipped, leaving the stored category as it was.
                if (category.getInt("category") != 0)
                    database.updateAppCategory(category.getInt("uid"), category.getInt("category"));
            }

            Log.d("THREAD_EXCEPTION", "!m2AppMonitorController.isInitialScoringComplete() = "+ !controller.isInitialScoreComplete() );
            // Scoring completes once; later successful replies only update categories.
            if (!controller.isInitialScoreComplete()) {
                Log.d("GetAppCategories", "Calculating Initial Scores");
                updateAllRecords();
                controller.setInitialScoreComplete();

                settings.broadcastUpdate(12);
            }

        }
        else if (success.equals("false")) {
            // A "success" other than "true" or "false" falls through with no broadcast.
            if (!controller.isInitialScoreComplete()) {
                settings.broadcastUpdate(12);
            }
            Log.d("GetAppCategories", "JSON Response False ");
        }

    }

    public void fetchCategories(Context context) {

        controller = MonitorController.getInstance2(context);

        // Without the EULA or with data collection off, nothing is sent and no update is broadcast.
        if (controller.isEulaRead() && settings.database.getState() == 1) {
            // Only set inside this gate, so the handlers never run without it.
            database = DatabaseHandler2.getInstance(context);
            // Get basic info of all applications
            List<AppInfo> appInfos = database.getAppBasicInfos();

            System.out.println("Creating Application JSON");
            JSONArray appList = new JSONArray();
            for (AppInfo appInfo : appInfos) {
                appList.put(appInfo.toJson());
            }

            // The array is serialized and stored as a string value under "applications", not as a
            // nested array.
            String apps = appList.toString();
            JSONObject appsObject = new JSONObject();

            try {
                appsObject.put("applications", apps);

            } catch (JSONException e) {
                // On failure the error is logged and the empty object is still sent.
                e.printStackTrace();
                Log.e("GetAppCategories", "Error Combining JSON");
            }

            try {
                URL url = new URL(categoriesUrl);

                // Send over connection
                AppLog.broadcastLog(context, "GetAppCategories", "Get Category Data", url.toString() + " - " + appsObject.toString(2));

                JSONObject response = HttpConnectionUtils.sendJson(url, appsObject);

                handleCategoryResponse(response);

            } catch (Exception e) {
                e.printStackTrace();

                // Any exception, including a JSONException while handling the reply, ends here.
                if (!controller.isInitialScoreComplete()) {
                    settings.broadcastUpdate(12);
                }
            }

        }

    }

}
