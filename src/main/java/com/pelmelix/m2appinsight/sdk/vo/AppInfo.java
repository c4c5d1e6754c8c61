/*
 * Collects an app's label, package name, uid and version through setters and turns them into a
 * JSONObject whose keys each carry a leading underscore.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {

    String appLabel = "";
    String packageName = "";
    int uid = 0;
    String versionName = "";

    public JSONObject toJson(){
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("_app_label", appLabel);
            jsonOb.put("_package_name", packageName);
            jsonOb.put("_uid", uid);
            jsonOb.put("_version_name", versionName);

        } catch (JSONException e) {
            // On a JSONException the trace is printed and the partly filled object is still
            // returned, so callers never receive null.
            e.printStackTrace();
        }

        return jsonOb;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
