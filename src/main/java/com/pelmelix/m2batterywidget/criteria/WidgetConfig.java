package com.pelmelix.m2batterywidget.criteria;

/**
 * Feature switches: Flurry analytics, and per component whether apps may be flagged for it (the
 * components of ComponentDetailsHolderFragment.boolKeys). Nothing changes them, so all stay on.
 */
public class WidgetConfig {

    public boolean flurryEnabled = true;
    public boolean batteryEnabled = true;
    public boolean dataEnabled = true;
    public boolean memoryEnabled = true;
    public boolean cpuEnabled = true;
    public boolean crashesEnabled = true;
    public boolean permissionsEnabled = true;
    public boolean storageEnabled = true;
    public boolean notificationsEnabled = true;
    public boolean updatesEnabled = true;
    public boolean analyticsEnabled = true;
}
