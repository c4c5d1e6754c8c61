package com.pelmelix.m2appinsight.sdk.vo;

/**
 * An app being monitored in the background: its uid, label and package name.
 */
public class AppInfo2 {

    int uid;
    String label;
    String packageName;

    public AppInfo2(int uid, String label, String packageName) {
        this.uid = uid;
        this.label = label;
        this.packageName = packageName;
    }

    public int getUid() {
        return uid;
    }

    /**
     * The app is identified by its uid.
     */
    public int getAppId() {
        return uid;
    }

    public String getLabel() {
        return label;
    }

    public String getAppName() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }
}
