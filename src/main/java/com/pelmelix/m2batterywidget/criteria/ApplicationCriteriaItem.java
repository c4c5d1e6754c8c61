/*
 * Rates one application against one criterion, chosen by criteriaType, and stores the outcome on
 * this item: a status of 0, 1 or 2, summary, detail and short texts, a score and, for criteria 1
 * to 10, hasWarning. evaluate rebuilds every threshold from fixed base values times thresholdScale
 * and raises some of them for certain app categories. It then runs the branch for criteriaType,
 * which reads metrics from the ApplicationScoreVO; criteria 1 to 10 may also write a per-criterion
 * level back onto that object. Texts come from the application's string resources through
 * WidgetApplication.instance. Callers read the results through getStatus, getScore and the public
 * fields.
 */
package com.pelmelix.m2batterywidget.criteria;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplicationCriteriaItem {

    /**
     * Shared singleton that only the permission branch uses, asking its insightSdk for the flagged
     * count of the permission string.
     */
    WidgetState analyzer = WidgetState.getInstance();

    // Displays status flags by application
    public boolean showFlags = true;

    // Show details text next to application or per detail view
    public boolean showDetails = true;
    /**
     * Set by criteria 1 to 10 from the app's stored level for that criterion, and true only at
     * level 1 or 2. Criterion 0, criteria 11 to 13 and unknown types leave the previous value.
     */
    public boolean hasWarning = false;

    /**
     * 0 is acceptable, 1 moderate and 2 warning, as written by evaluate; it stays 0 until evaluate
     * runs.
     */
    public int status = 0;

    // Value where criteria goes into warning state. 1 level below warning is assumed to be moderate
    public double batteryThreshold = 1200;// Display in warning state for battery usage above 1200
    /**
     * These initial values equal what evaluate computes at thresholdScale 1 before category
     * factors. evaluate overwrites every threshold and moderate threshold on each call, so setting
     * them directly does not carry into the next evaluation.
     */
    public double dataThreshold = 100000;// Display in warning state for network data above 100k
    public double memoryThreshold = 90000;// Display in warning state for memory above 90mb
    public double cpuThreshold = 60;// Display in warning state for CPU Usage above 60%
    public double storageThreshold = 3.088576E8;// Display in warning state if storage is above ~295mb
    public double crashThreshold = 2;// Display in warning state if crash count exceeds 2 crashes
    public double permissionThreshold = 45;// Display in warning state if summed permission value is above 45
    public double notificationThreshold = 7;// Display in warning state if notification alert score is above 7
    public double updateRateThreshold = 1;
    /**
     * Number of analytics providers at or above which criterion 10 warns: 4 at scale 1, and 6 at
     * scale 1.5.
     */
    public double analyticsWarnCount = 4;

    // Value at which to switch from acceptable to moderate. Above this + below warning threshold, both are considered moderately
    public double batteryModerateThreshold = 700;
    /**
     * Comparisons against the moderate thresholds are strict, so a value equal to one still counts
     * as acceptable. crashMinThreshold and analyticsModerateCount are the exceptions and are
     * tested with >=.
     */
    public double dataModerateThreshold = 80000;
    public double memoryModerateThreshold = 60000;
    public double cpuModerateThreshold = 30;
    public double storageModerateThreshold = 2.0094304E8;
    /**
     * Crash count at or above which criterion 5 reports moderate; it is 1 at scale 1, so a single
     * crash is already moderate.
     */
    public double crashMinThreshold = 1;
    public double permissionModerateThreshold = 30;
    public double notificationModerateThreshold = 1;
    public double analyticsModerateCount = 2;

    // status text description for overview section of a section or item
    public String title = "";
    public int count = 0;
    /**
     * summary, detail and shortText are replaced together at the end of evaluate; branches with
     * nothing to say set them to empty strings.
     */
    public String summary = "";

    public String detail = "";
    public String shortText = "";

    // Unique ID representing which criteria this item evaluates
    public int criteriaType = 0;

    /**
     * Not reset by criteria 11–13 or unknown types, which keep the previous value. Permission
     * scores are the raw weight capped at 100.
     */
    public float score = 0;

    /**
     * Not computed here: whatever the caller stores is shown with one decimal in the data detail
     * text, so it must be set before evaluate to appear.
     */
    public double averageKbPerMin = 0;


    /**
     * Leaves criteriaType at 0, which evaluate treats as the all-criteria overview.
     */
    public ApplicationCriteriaItem() {
        super();
    }

    /**
     * provType selects the evaluate branch: 0 is the overview, 1 to 10 the metric criteria, 11 to
     * 13 the flag-driven entries, and any other value gives empty output.
     */
    public ApplicationCriteriaItem(int provType)
    {
        super();
        criteriaType = provType;
    }

    /**
     * Result of the last evaluate call, or 0 before the first one.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * Counts how many of three fixed markers occur in the string, giving 0 to 3; a marker found
     * several times still counts once. For example, "A.STATUS_BAR B.NOTIFICATION" gives 2. A null
     * string throws NullPointerException.
     */
    public int countNotificationMethods(String notificationString) {

        int counter = 0;

        if (notificationString.contains("INSTALL_SHORTCUT")) counter++;
        if (notificationString.contains("STATUS_BAR")) counter++;
        if (notificationString.contains("NOTIFICATION")) counter++;

        return counter;

    }

    /**
     * The metric branches of evaluate set the score through this method, while the overview branch
     * assigns the field directly.
     */
    public void setScore(float newScore) {
        score = newScore;
    }

    /**
     * thresholdScale multiplies every threshold, so values above 1 make warnings rarer and values
     * below 1 make them more frequent. At scale 0 every threshold becomes 0, so any positive
     * metric warns. Each call also reads the file system through getTotalStorageMb. Most branches
     * need WidgetApplication.instance for resource lookups.
     */
    public void evaluate(ApplicationScoreVO app, float thresholdScale) {

        // Category number that picks the multipliers below; a null app fails here with
        // NullPointerException.
        int appType = app.getCategory();

        int criteriaStatus = 0;
        String summary = "";
        String detail = "";
        String shortText = "";

        // df and df2 both print whole numbers, df3 always prints one decimal, and df4 prints up to
        // two decimals with trailing zeros dropped. DecimalFormat rounds half-even, so 2.5 prints
        // as "2" under df.
        DecimalFormat df = new DecimalFormat("#0");
        DecimalFormat df2 = new DecimalFormat("###0");
        DecimalFormat df3 = new DecimalFormat("###0.0");
        NumberFormat df4 = new DecimalFormat("###.##");

        // scale warning thresholds
        batteryThreshold = 1200 * thresholdScale;
        // Each value is rebuilt from a literal instead of being scaled in place, so the category
        // multipliers applied below do not compound when evaluate is called repeatedly on the same
        // item.
        dataThreshold = 100000 * thresholdScale;
        memoryThreshold = 90000 * thresholdScale;
        cpuThreshold = 60 * thresholdScale;
        storageThreshold = (3.088576E8F * thresholdScale);
        // Crash thresholds scale too: at scale 1.5, a warning needs more than 3 crashes and
        // moderate needs at least 1.5, which in practice means 2.
        crashThreshold = ( 2 * thresholdScale);
        permissionThreshold = (45 * thresholdScale);
        notificationThreshold = (7 * thresholdScale);
        updateRateThreshold = (1 * thresholdScale);
        analyticsWarnCount = (4 * thresholdScale);

        batteryModerateThreshold = (700 * thresholdScale);
        dataModerateThreshold = (80000 * thresholdScale);
        memoryModerateThreshold = (60000 * thresholdScale);
        cpuModerateThreshold = (30 * thresholdScale);
        storageModerateThreshold = (2.0094304E8F * thresholdScale);
        crashMinThreshold = (1 * thresholdScale);
        permissionModerateThreshold = (30 * thresholdScale);
        notificationModerateThreshold = (1 * thresholdScale);
        analyticsModerateCount  = (2 * thresholdScale);


        // These fields already include thresholdScale, so the category factors apply on top. At
        // scale 1: battery 1800, memory 279000, CPU 90. At scale 2, battery becomes 1200·2·1.5 =
        // 3600.
        if(appType >= 23 && appType <= 28){
            batteryThreshold *= 1.5;
            memoryThreshold = memoryThreshold * 3.1;
            cpuThreshold *= 1.5;
            storageThreshold *= 1;

            batteryModerateThreshold *= 1.5;
            memoryModerateThreshold = memoryModerateThreshold * 3.1;
            cpuModerateThreshold *= 1.5;
            storageModerateThreshold *= 1;
        }

        // The four category sets tested in this block and the others do not overlap, so at most
        // one set of factors applies. At scale 1 this one gives a battery warning of 1560 and
        // moderate of 910, and a data warning of 8,000,000 and moderate of 6,400,000.
        if(appType == 7 || appType == 8 || appType == 29){
            batteryThreshold = batteryThreshold * 1.3;
            dataThreshold *= 80;
            batteryModerateThreshold = batteryModerateThreshold * 1.3;
            dataModerateThreshold *= 80;
        }

        // At scale 1 these categories get battery thresholds of 1560 and 910 and data thresholds
        // of 1,000,000 and 800,000.
        if(appType == 1 || appType == 5 || appType == 9 || appType == 10 || appType == 11
                || appType == 14 || appType == 18){
            batteryThreshold = batteryThreshold * 1.3;
            dataThreshold *= 10;
            batteryModerateThreshold = batteryModerateThreshold * 1.3;
            dataModerateThreshold *= 10;
        }

        // Same data factor as the previous block but a smaller battery factor: at scale 1, battery
        // becomes 1440 and 840.
        if(appType == 17){
            batteryThreshold = batteryThreshold * 1.2;
            dataThreshold *= 10;
            batteryModerateThreshold = batteryModerateThreshold * 1.2;
            dataModerateThreshold *= 10;
        }

        // Size of the device data partition in GB with up to two decimals. Only the storage detail
        // text uses it, but it is computed for every criterion. For example, 29,800 MB gives
        // 29.1015625 and prints "29.1".
        String totalStorageGb = df4.format((this.getTotalStorageMb()/1024.0));


        // For All-Criteria and cases 11-13 the status follows the flag status; no summary is provided

        switch(criteriaType) {
            case 0:// All Criteria
                // The overview status mirrors the app's flag status, and any value other than 1 or
                // 2 counts as 0; all three texts end up empty.
                if(app.getFlagStatus() == 2){
                    criteriaStatus = 2;

                    shortText =  " " + WidgetApplication.instance.getResources().getString(R.string.application_needs_attention);

                }


                else if(app.getFlagStatus() == 1){
                    criteriaStatus = 1;
                    String applicationNeedsAttention = WidgetApplication.instance.getResources().getString(R.string.flagged_as_potentially_inefficient);

                }

                else{
                    criteriaStatus = 0;
                    String applicationNeedsAttention = WidgetApplication.instance.getResources().getString(R.string.application_running_well);
                }
                shortText = "";
                detail = "";
                summary = "";


                // Piecewise map of the app's total score onto a 0 to 100 range, passing 30 at a
                // total of 4 and about 60 at a total of 30. A total of 10 gives (10-4)·1.15+30 =
                // 36.9, and 45 gives 75. The score reaches 90 at a total of 60 and jumps to 100
                // above it; a negative total gives a negative score.
                double totalScore = app.getTotalScore();

                if(totalScore <= 4) {
                    score = (float)(totalScore * 7.5);
                }
                else if(totalScore <= 30) {
                    score = (float)((totalScore - 4) * 1.15 + 30);
                }
                else if(totalScore <= 60) {
                    score = (float)(totalScore - 30 + 60);
                }
                else {
                    score = 100;
                }

                break;

            case 1: // Power summary text


                if(app.getBattery() > batteryThreshold){

                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.battery_usage_warning);

                }
                else if(app.getBattery() > batteryModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.battery_usage_above_normal_values);
                }
                else{
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.battery_usage_acceptable);
                }

                detail = WidgetApplication.instance.getResources().getString(R.string.average_battery_usage) +
                        String.format(WidgetApplication.instance.getResources().getString(R.string.format_units_mw), df.format(app.getBattery()));
                shortText = String.format(WidgetApplication.instance.getResources().getString(R.string.format_units_mw), df.format(app.getBattery()));
                // Scales linearly, so the warning threshold maps to about 66.7 and 1.5 times the
                // threshold maps to 100; anything beyond that is pinned at 100. With a threshold
                // of 1200, a value of 600 gives 600/18 = 33.3.
                setScore(app.getBattery() > batteryThreshold * 1.5 ? 100 : (float)(app.getBattery() / (batteryThreshold * 0.015)));

                // A first warning sets level 1, further warnings set level 2; otherwise a set level becomes 3
                if(criteriaStatus == 2){
                    // Stored levels 0 and 1 both become 1 here; only a stored 2 or 3 becomes 2. So
                    // 0→1, 1→1, 3→2 and 2→2.
                    if(app.getBatteryLevel() < 2)
                    {
                        app.setBatteryLevel(1);
                    }
                    else{
                        app.setBatteryLevel(2);
                    }
                }
                else{
                    // A non-warning result turns any positive level into 3 but leaves 0 alone, so
                    // level 3 means the criterion warned at some earlier point and is not warning
                    // now.
                    if(app.getBatteryLevel() > 0)
                    {
                        app.setBatteryLevel(3);
                    }
                }

                // While levels stay within 0 to 3, this is true exactly when this call's status is
                // 2.
                if(app.getBatteryLevel() == 1 || app.getBatteryLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;

            case 2: // Data Summary Text
                if(app.getDataUsage() > dataThreshold){

                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.data_usage_warning);
                }
                else if(app.getDataUsage() > dataModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.data_usage_above_normal_values);
                }
                else{
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.data_usage_acceptable);
                }

                // Raw data usage divided by 1024 and rounded to a whole number fills the
                // per-minute figure, so 102400 prints "100"; averageKbPerMin fills the second
                // slot.
                detail = WidgetApplication.instance.getResources().getString(R.string.average_data_used,
                        WidgetApplication.instance.getResources().getString(R.string.format_units_kb_per_min,  df2.format(((double)app.getDataUsage())/1024)), df3.format(averageKbPerMin));
                shortText = WidgetApplication.instance.getResources().getString(R.string.format_units_kb_per_min,	 df2.format(((double)app.getDataUsage())/1024));
                // Same scaling as battery: at scale 1 with no category factor, a usage of 50,000
                // scores 50000/1500 = 33.3.
                setScore(app.getDataUsage() > dataThreshold * 1.5 ? 100 : (float)(app.getDataUsage() / (dataThreshold * 0.015)));

                // Same level progression as battery: a warning maps a stored 0 or 1 to 1 and a
                // stored 2 or 3 to 2.
                if(criteriaStatus == 2){
                    if(app.getDataLevel() < 2){
                        app.setDataLevel(1);
                    }
                    else{
                        app.setDataLevel(2);
                    }
                }
                else{
                    if(app.getDataLevel() > 0){
                        app.setDataLevel(3);
                    }
                }

                if(app.getDataLevel() == 1 || app.getDataLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;

            case 3://Memory Summary Text
                if(app.getMemory() > memoryThreshold){
                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.memory_usage_warning);
                }
                else if(app.getMemory() > memoryModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.memory_usage_above_normal_values);
                }
                else{
                    criteriaStatus = 0;
                    summary =  WidgetApplication.instance.getResources().getString(R.string.memory_usage_acceptable);
                }
                // Memory is divided by 1024 and rounded to whole units, so 92160 shows as 90.
                detail = WidgetApplication.instance.getResources().getString(R.string.average_of_mb_used, df2.format(app.getMemory() / 1024.0));
                shortText = String.format(WidgetApplication.instance.getResources().getString(R.string.format_units_mb), df2.format(app.getMemory() / 1024.0));
                setScore(app.getMemory() > memoryThreshold * 1.5 ? 100 : (float)(app.getMemory() / (memoryThreshold * 0.015)));

                if(criteriaStatus == 2){
                    if(app.getMemoryLevel() < 2){
                        app.setMemoryLevel(1);
                        Log.d("ApplicationCriteriaItemVO", "Setting Memory Flag: Name" + app.getPackageName());
                    }
                    else{
                        app.setMemoryLevel(2);
                    }
                }
                else{
                    if(app.getMemoryLevel() > 0){
                        app.setMemoryLevel(3);
                    }
                }
                if(app.getMemoryLevel() == 1 || app.getMemoryLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;

            case 4:// CPU Summary Text
                if(app.getCPU() > cpuThreshold){
                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.cpu_usage_warning);
                }
                else if(app.getCPU() > cpuModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.cpu_usage_above_normal_values);
                }
                else{
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.cpu_usage_acceptable);
                }
                // The cast truncates, so 45.9 displays as 45, and the display is capped at 100.
                // The score below uses the unrounded value with the same cap, not the threshold
                // ratio the other metrics use.
                int appCpu = (int)app.getCPU();
                if(appCpu > 100){
                    appCpu = 100;
                }

                detail = WidgetApplication.instance.getResources().getString(R.string.average_cpu_usage) +
                        WidgetApplication.instance.getResources().getString(R.string.format_units_percent, df.format(appCpu));
                shortText = WidgetApplication.instance.getResources().getString(R.string.format_units_percent, df.format(appCpu));
                setScore(app.getCPU() > 100 ? 100 : (float)(app.getCPU()));

                if(criteriaStatus == 2){
                    if(app.getCpuLevel() < 2){
                        app.setCpuLevel(1);
                    }
                    else{
                        app.setCpuLevel(2);
                    }

                }
                else{
                    if(app.getCpuLevel() > 0){
                        app.setCpuLevel(3);
                    }

                }

                if(app.getCpuLevel() == 1 || app.getCpuLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;

            case 5:// Crash Summary Text
                // A warning needs more crashes than crashThreshold, so at scale 1 it starts at 3
                // crashes; moderate starts at crashMinThreshold, inclusive.
                if(app.getCrashCount() > crashThreshold){

                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.application_has_crashed_several_times);

                }
                else if(app.getCrashCount() >= crashMinThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.application_has_crashed_at_least_once);
                }
                else{
                    criteriaStatus = 0;

                    summary = WidgetApplication.instance.getResources().getString(R.string.application_has_never_crashed);
                }

                // Zero crashes are forced back to acceptable: at a thresholdScale of 0 or less,
                // crashMinThreshold drops to 0 or below, and 0 >= 0 would report moderate. Scores
                // step by count: 1→60, 2→70, 3→80, 4 or 5→90, above 5→100. A negative count
                // matches no branch and keeps the previous score.
                if (app.getCrashCount() == 0) {
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.application_has_never_crashed);
                    setScore(0.0f);
                } else if (app.getCrashCount() > 5) {
                    setScore(100.0f);

                } else if (app.getCrashCount() > 3) {
                    setScore(90.0f);

                } else if (app.getCrashCount() > 2) {
                    setScore(80.0f);

                } else if (app.getCrashCount() > 1) {
                    setScore(70.0f);

                } else if (app.getCrashCount() > 0) {
                    setScore(60.0f);
                }

                detail = WidgetApplication.instance.getResources().getString(R.string.crashes_since_last_install,
                        Integer.toString(app.getCrashCount()));

                int crashCount = app.getCrashCount();
                // Exactly one crash picks the singular string; 0 and any higher count use the
                // plural one.
                if (crashCount == 1) {
                    shortText = WidgetApplication.instance.getResources().getString(R.string.crash_count,
                            Integer.toString(crashCount));
                } else {
                    shortText = WidgetApplication.instance.getResources().getString(R.string.crashes_count, Integer.toString(crashCount));
                }

                if(criteriaStatus == 2){
                    if(app.getCrashLevel() < 2){
                        app.setCrashLevel(1);
                    }
                    else{
                        app.setCrashLevel(2);
                    }
                }
                else{
                    if(app.getCrashLevel() > 0){
                        app.setCrashLevel(3);
                    }
                }
                if(app.getCrashLevel() == 1 || app.getCrashLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;

            case 6://Permission Summary Text
            {

                Log.d("ApplicationCriteriaItemVO", "App:" + app.getPackageName() + ", Permission Weight:" + app.getPermissionWeight() + ", Thresh:" + permissionThreshold);

                if(app.getPermissionWeight() > permissionThreshold){
                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.permissions_risk_high);
                }
                else if(app.getPermissionWeight() > permissionModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.permissions_risk_moderate);
                }
                else{
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.permissions_risk_low);
                }

                String permissionString = app.getPermissions();
                // A null permission string throws NullPointerException here, before any text is
                // built.
                String[] permissionArray = permissionString.split(" ");
                int flaggedCount = analyzer.insightSdk.countRecords(permissionString);
                // Token count minus one: "A B C" splits into 3 pieces and reports 2. Repeated
                // spaces produce empty pieces, and those are counted as well.
                int totalPermission = permissionArray.length - 1;

                detail = WidgetApplication.instance.getResources().getString(R.string.permissions_message, totalPermission, flaggedCount);
                shortText = WidgetApplication.instance.getResources().getString(R.string.flagged_lower_case, flaggedCount);
                // The score is the raw weight capped at 100.
                if (app.getPermissionWeight() > 100) {
                    setScore(100);
                } else {
                    setScore(app.getPermissionWeight());
                }

                if(criteriaStatus == 2){
                    if(app.getPermissionLevel() < 2){
                        app.setPermissionLevel(1);
                    }
                    else{
                        app.setPermissionLevel(2);
                    }
                }
                else{
                    if(app.getPermissionLevel() > 0){
                        app.setPermissionLevel(3);
                    }

                }
                if(app.getPermissionLevel() == 1 || app.getPermissionLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;
            }

            case 7://Storage Summary Text
            {
                if(app.getTotalStorageSize() > storageThreshold){
                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.storage_use_high);
                }
                else if(app.getTotalStorageSize() > storageModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.storage_use_moderate);
                }
                else{
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.storage_use_acceptable);
                }
                // Bytes are converted to MB. Sizes up to 10 MB keep up to two decimals and larger
                // ones are rounded to whole numbers, so 3.456 shows "3.46" and 123.6 shows "124".
                double storedApp = app.getTotalStorageSize() / 1048576.0;
                String mb = df4.format(storedApp);
                if(storedApp > 10){
                    mb = df2.format(storedApp);
                }

                detail = String.format(WidgetApplication.instance.getResources().getString(R.string.formatted_storage_size),
                        mb, totalStorageGb);

                shortText = String.format(WidgetApplication.instance.getResources().getString(R.string.format_units_mb), mb);
                // Dividing both sides by 1024 leaves the ratio roughly unchanged, so this is the
                // same scaling as battery, with about 66.7 at the threshold. At scale 1, 150 MB
                // (157,286,400 bytes) scores about 34.
                if (app.getTotalStorageSize() / 1024 > ((storageThreshold / 1024) * 1.5)) {
                    setScore(100);
                } else {
                    setScore((float) ((app.getTotalStorageSize() / 1024) / ((storageThreshold / 1024) * 0.015)));
                }

                if(criteriaStatus == 2){
                    if(app.getStorageLevel() < 2){
                        app.setStorageLevel(1);
                    }
                    else{
                        app.setStorageLevel(2);
                    }
                }
                else{
                    if(app.getStorageLevel() > 0){
                        app.setStorageLevel(3);
                    }
                }
                if(app.getStorageLevel() == 1 || app.getStorageLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;
            }

            case 8://Alert Summary Text
            {
                // The score here depends only on the status band: 75 for warning, 50 for moderate
                // and 0 otherwise. A notification score equal to a threshold falls into the lower
                // band.
                if(app.getNotificationScore() > notificationThreshold){
                    criteriaStatus = 2;
                    summary = WidgetApplication.instance.getResources().getString(R.string.extra_notification_types_detected);
                    setScore(75);
                }
                else if(app.getNotificationScore() > notificationModerateThreshold){
                    criteriaStatus = 1;
                    summary = WidgetApplication.instance.getResources().getString(R.string.extra_notification_types_detected);
                    setScore(50);
                }
                else{
                    criteriaStatus = 0;
                    summary = WidgetApplication.instance.getResources().getString(R.string.typical_androd_notifications_available);
                    setScore(0);
                }
                String permissionString = app.getPermissions();
                // The count shown comes from marker substrings in the permission string. It is
                // independent of the notification score that chose the status, so the two can
                // disagree.
                int flaggedCount = countNotificationMethods(permissionString);

                if (flaggedCount == 0) {
                    detail = WidgetApplication.instance.getResources().getString(R.string.typical_android_notification_methods_detected);
                } else {
                    detail = WidgetApplication.instance.getResources().getString(R.string.extra_notification_methods_detected, flaggedCount);
                }

                shortText = WidgetApplication.instance.getResources().getString(R.string.flagged_lower_case, flaggedCount);

                if(criteriaStatus == 2){
                    if(app.getNotificationLevel() < 2){
                        app.setNotificationLevel(1);
                    }
                    else{
                        app.setNotificationLevel(2);
                    }
                }
                else{
                    if(app.getNotificationLevel() > 0){
                        app.setNotificationLevel(3);
                    }
                }
                if(app.getNotificationLevel() == 1 || app.getNotificationLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;
            }

            case 9://Updates Summary Text
            {
                // Elapsed milliseconds since install divided by this constant gives months, so 60
                // days gives about 1.97. An install date in the future gives a negative value and
                // takes the first-month branch.
                double fracMonths = (((double) System.currentTimeMillis() - (double) app.getInstallDate()) / 2.62974E9);
                double updatesPerMonth = 0;
                if (app.getTotalUpdates() > 0) {
                    // Stays 0 when there are no updates, which the later branch reads as no
                    // updates.
                    updatesPerMonth = (double) app.getTotalUpdates() / fracMonths;
                }

                // In the first month the raw count decides, because dividing by a fraction of a
                // month would inflate the rate: one update after 0.1 months would read as 10 per
                // month. One update scores 40 and two score 65, both moderate; three, four and
                // more score 80, 90 and 100 as warnings. A negative count matches no branch, so
                // status stays 0 and the score keeps its previous value.
                if (fracMonths < 1) {

                    if (app.getTotalUpdates() == 0) {
                        criteriaStatus = 0;
                        detail = WidgetApplication.instance.getResources().getString(R.string.no_updates_to_date);
                        summary = WidgetApplication.instance.getResources().getString(R.string.no_sign_of_update_abuse);
                        setScore(0);
                    } else {
                        summary = WidgetApplication.instance.getResources().getString(R.string.updates_detected_within_first_month_of_install);
                        detail = WidgetApplication.instance.getResources().getString(R.string.updates_detected_within_first_month_of_install);
                        if (app.getTotalUpdates() == 1) {
                            criteriaStatus = 1;
                            setScore((float) 40);
                        } else if (app.getTotalUpdates() == 2) {
                            setScore((float) 65);
                            criteriaStatus = 1;
                        } else if (app.getTotalUpdates() == 3) {
                            setScore((float) 80);
                            criteriaStatus = 2;
                        } else if (app.getTotalUpdates() == 4) {
                            setScore((float) 90);
                            criteriaStatus = 2;
                        } else if (app.getTotalUpdates() > 4) {
                            setScore((float) 100);
                            criteriaStatus = 2;
                        }
                    }
                    if (app.getTotalUpdates() == 1) {
                        shortText = WidgetApplication.instance.getResources().getString(R.string.update_lower_case, df4.format(app.getTotalUpdates()));
                    } else {
                        shortText = WidgetApplication.instance.getResources().getString(R.string.updates_lower_case, df4.format(app.getTotalUpdates()));

                    }

                } else {

                    // Above 1 per month warns and above 0.5 is moderate. For example, 5 updates
                    // over 2.99 months gives about 1.67.
                    if (updatesPerMonth == 0) {
                        // Unlike the other metrics, these rate cutoffs are not multiplied by
                        // thresholdScale.
                        criteriaStatus = 0;

                        detail = " " + WidgetApplication.instance.getResources().getString(R.string.no_updates_per_month);
                        summary = WidgetApplication.instance.getResources().getString(R.string.no_sign_of_update_abuse);
                        setScore(0);
                    } else if (updatesPerMonth > 1) {
                        criteriaStatus = 2;
                        detail = WidgetApplication.instance.getResources().getString(R.string.average_updates_per_month, df4.format(updatesPerMonth));
                        summary = WidgetApplication.instance.getResources().getString(R.string.high_rate_of_updates_detected);
                        setScore(80);
                    } else if (updatesPerMonth > 0.5) {
                        criteriaStatus = 1;

                        detail = WidgetApplication.instance.getResources().getString(R.string.average_updates_per_month, df4.format(updatesPerMonth));
                        summary = WidgetApplication.instance.getResources().getString(R.string.moderate_rate_of_updates_detected);
                        setScore(50);
                    } else {
                        criteriaStatus = 0;
                        detail = WidgetApplication.instance.getResources().getString(R.string.average_updates_per_month, df4.format(updatesPerMonth));
                        summary = WidgetApplication.instance.getResources().getString(R.string.no_sign_of_update_abuse);
                        setScore(0);
                    }
                    // Printed with up to two decimals, so 1.6722 shows as "1.67".
                    shortText = WidgetApplication.instance.getResources().getString(R.string.updates_per_month, df4.format(updatesPerMonth));

                }

                if(criteriaStatus == 2){
                    if(app.getUpdateLevel() < 2){
                        app.setUpdateLevel(1);
                    }
                    else{
                        app.setUpdateLevel(2);
                    }
                }
                else{
                    if(app.getUpdateLevel() > 0){
                        app.setUpdateLevel(3);
                    }
                }
                if(app.getUpdateLevel() == 1 || app.getUpdateLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }
                break;
            }

            case 10://Analytics Summary Text
            {

                String analyticString = app.getAnalyticProviders();
                // An empty provider string splits into a single empty element, so without the
                // reset below the count would be 1; "a,b" counts 2. A null string throws here.
                String[] analyticArray = analyticString.split(",");
                int flaggedCount = analyticArray.length;

                if (analyticString.equals("")) {
                    flaggedCount = 0;
                }

                if (flaggedCount > 0) {
                    detail = WidgetApplication.instance.getResources().getString(R.string.analytics_companies_detected, flaggedCount);
                    // The summary repeats the provider string exactly as stored, commas included.
                    summary = WidgetApplication.instance.getResources().getString(R.string.detected, app.getAnalyticProviders());
                } else {
                    detail = WidgetApplication.instance.getResources().getString(R.string.no_analytics_providers_detected);
                    summary = WidgetApplication.instance.getResources().getString(R.string.no_analytics_detected);
                }
                shortText = String.format(WidgetApplication.instance.getResources().getString(R.string.analytics_lower_case), Integer.toString(flaggedCount));

                // The score steps through 0 and 25, then 75 for two or more providers. The status
                // uses the scaled counts below, both tested with >=, so at scale 1 two or three
                // providers are moderate and four or more warn.
                if (flaggedCount < 1) {
                    setScore(0);
                } else if (flaggedCount == 1) {
                    setScore((float) 25);
                } else if (flaggedCount > 1) {
                    setScore((float) 75);
                }

                if(flaggedCount >= analyticsWarnCount){
                    criteriaStatus = 2;
                }
                else if(flaggedCount >= analyticsModerateCount){
                    criteriaStatus = 1;
                }
                else{
                    criteriaStatus = 0;
                }

                if(criteriaStatus == 2){
                    if(app.getProviderLevel() < 2){
                        app.setProviderLevel(1);
                    }
                    else{
                        app.setProviderLevel(2);
                    }
                }
                else{
                    if(app.getProviderLevel() > 0){
                        app.setProviderLevel(3);
                    }
                }
                if(app.getProviderLevel() == 1 || app.getProviderLevel() == 2){
                    hasWarning = true;

                }
                else{
                    hasWarning = false;
                }

                break;
            }

            case 11:
                // Status mirrors the flag status as in criterion 0, but score and hasWarning are
                // left unchanged.
                criteriaStatus = app.getFlagStatus() == 2 ? 2 : app.getFlagStatus() == 1 ? 1 : 0;
                shortText = "";
                summary = "";
                detail = "";
                break;
            case 12:

                criteriaStatus = app.getFlagStatus() == 2 ? 2 : app.getFlagStatus() == 1 ? 1 : 0;

                summary = "";
                shortText = "";
                detail = "";
                break;

            case 13://Last used Summary
            {
                criteriaStatus = app.getFlagStatus() == 2 ? 2 : app.getFlagStatus() == 1 ? 1 : 0;

                // Formats in the default locale and time zone, with the full month name.
                Date dateUsed = new Date(app.getLastTimeUsed());
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");

                // A last-used time earlier than one second after install is treated as never used
                // and shows "--".
                if(app.getLastTimeUsed() - 1000 < app.getInstallDate()){
                    detail = WidgetApplication.instance.getResources().getString(R.string.last_used) + " --";
                }
                else{
                    detail = WidgetApplication.instance.getResources().getString(R.string.last_used) + " " + sdf.format(dateUsed);
                }
                shortText = "";
                summary = "";
                break;
            }
            // Also leaves score and hasWarning as they were after any earlier evaluation.
            default://Unspecified criteria

                summary = "";
                criteriaStatus = 0;
                detail = "";
                shortText = "";
                break;

        }
        // The locals summary, detail and shortText shadow the fields, so the this. prefix is what
        // stores them. If a branch throws before this point, the fields keep their previous
        // values.
        this.status = criteriaStatus;
        this.detail = detail;
        this.shortText = shortText;
        this.summary = summary;
    }

    /**
     * Plain substring test: an empty keyword returns true, and a null description throws
     * NullPointerException.
     */
    public boolean containsText(String description, String keyword) {

        return description.contains(keyword);
    }

    /**
     * Holds the value left by the last evaluate or setScore call. No branch of evaluate sets it
     * above 100, but negative inputs can give a negative score.
     */
    public float getScore() {
        return score;
    }

    /**
     * Total capacity of the data partition, not free space: the block count times the block size,
     * cut to whole megabytes.
     */
    public long getTotalStorageMb() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are widened to long before multiplying, because 8,000,000 blocks of 4096
        // bytes is about 3.3E10, far beyond the int range.
        long bytesAvailable = (long) stat.getBlockCount() * (long) stat.getBlockSize();
        // Integer division truncates, so 1,572,864 bytes (1.5 MB) returns 1.
        long megAvailable = bytesAvailable / 1048576;

        return megAvailable;
    }
}
