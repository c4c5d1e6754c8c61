/*
 * Pairs each sort choice shown to the user with the SQL expression used to order app rows, and
 * hands both out as parallel arrays in declaration order.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public enum AppSortingConstants {
    /**
     * UPPER(name) orders names without regard to letter case.
     */
    ALPHABETICAL("Alphabetical","UPPER(name)"),
    /**
     * Counts the spaces in the analytics column: for 'a b c', LENGTH is 5 and LENGTH without
     * spaces is 3, giving 2.
     */
    ANALYTICS("Analytics" ,"(LENGTH(analytics) - LENGTH(REPLACE(analytics, ' ', '')))"),
    BACKGROUND_APPS_NOT_USED("Background Apps", "background_apps"),
    BATTERY("Battery", "battery"),
    CPU("CPU", "cpu"),
    CRASHES("Crashes", "crash_count"),
    DATA_USAGE("Data Usage", "data"),
    LAST_USED("Last Used Date", "last_time_used"),
    MEMORY("Memory", "memory"),
    NOTIFICATIONS_OFF("Notifications Off", "excluded"),
    NOTIFICATION_ACCESS("Notification Access", "notification_score"),
    PERMISSIONS("Permissions", "permission_weight"),
    STORAGE_SPACE("Storage Space", "apk_size"),
    UPDATE_FREQUENCY("Update Frequency", "update_frequency"),
    APP_RUNTIME_TOTAL("Total App Runtime", "total_time"),
    APP_RUNTIME_FOREGROUND("Foreground App Runtime", "front_runtime"),
    APP_RUNTIME_BACKGROUND("Background App Runtime", "back_runtime");

    private String sortTitle;
    private String sortString;

    AppSortingConstants(String title, String sortString) {
        this.sortTitle = title;
        this.sortString = sortString;
    }

    public String getDatabaseSortingString() {
        return sortString;
    }


    public String getSortTitle() { return sortTitle; }

    /**
     * Index i here holds the same constant as index i from getSortTitles, since both walk values()
     * in the same order; reordering the constants changes both arrays together.
     */
    public static String[] getDatabaseSortStrings() {
        String[] returnArray = new String[values().length];
        int i = 0;
        for (AppSortingConstants x: AppSortingConstants.values()) {
            returnArray[i++] = x.getDatabaseSortingString();
        }
        return returnArray;
    }

    public static String[] getSortTitles() {
        String[] returnArray = new String[values().length];
        int i = 0;
        for (AppSortingConstants x: AppSortingConstants.values()) {
            returnArray[i++] = x.getSortTitle();
        }
        return returnArray;
    }
}
