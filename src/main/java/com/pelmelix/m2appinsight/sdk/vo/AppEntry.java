/*
 * Holds one app's package name, launch count, uid, version, installer and category as a
 * Serializable record. Strings start empty and numbers start at zero.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import java.io.Serializable;

public class AppEntry implements Serializable {
    public String packageName;
    public int launchCount;
    public int uid;
    public String versionName;
    public String installerName;
    public String category;

    public AppEntry() {
        packageName = "";
        launchCount = 0;
        uid = 0;
        versionName = "";
        installerName = "";
        category = "";
    }

    public AppEntry(String packageName) {
        // The argument is stored as given, so a null package name stays null.
        this.packageName = packageName;
        launchCount = 0;
        uid = 0;
        versionName = "";
        installerName = "";
        category = "";
    }
}
