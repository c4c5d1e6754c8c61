package com.pelmelix.m2batterywidget.chart;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.chart2.BaseChartView;
import com.pelmelix.m2batterywidget.chart2.BatteryChartView;
import com.pelmelix.m2batterywidget.criteria.BatteryStats;
import com.pelmelix.m2batterywidget.criteria.ChannelSet;
import com.pelmelix.m2batterywidget.criteria.ChartPoint;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.talverex.teechart.drawing.e;

import java.util.ArrayList;

/**
 * The provider for chart data and content for the report
 */
public class ReportChartProvider {

    Resources resources;

    /**
     * Divisors indexed by period (0, 1, 2). Period 0 turns 152 into 5.0, period 1 turns 43 into
     * 10.0, and period 2 leaves values unchanged. Any other period throws
     * ArrayIndexOutOfBoundsException wherever this array is read.
     */
    public static final float[] SCALE_FACTORS = {30.4f, 4.3f, 1.0f};

    WidgetState dataStore = WidgetState.getInstance();

    double userMetricOne;
    double userMetricTwo;
    double userMetricThree;
    int chartType = 0;
    /**
     * Cohort figures for same OS, same device, all devices and the user. Every series and summary
     * item reads from here.
     */
    ChannelSet deviceData;

    /**
     * Period 0, 1 or 2 selects the divisor, the analytics window and the daily/weekly/monthly
     * fields.
     */
    int period = 0;
    /**
     * Scope 0 shows every series, 1 the first series only and 2 the second series only. This
     * matches the order of the option labels.
     */
    int deviceFilter = 0;

    public ReportChartProvider(int chartType, ChannelSet channelData, int deviceFilter, int period, Resources resources) {
        this.chartType = chartType;
        this.deviceData = channelData;
        this.period = period;
        this.deviceFilter = deviceFilter;
        this.resources = resources;
    }

    /**
     * Builds one four-point array per shown series, always ordered same OS, same device, all
     * devices, user. It also stores the user averages in fields that buildAverageItems reads
     * later.
     */
    private ArrayList buildNetworkSeries() {
        ArrayList localArrayList = new ArrayList();
        DatabaseHelper.getInstance(WidgetApplication.instance);
        Long localLong1;
        // The window is 86400000 ms (24 h), 604800000 ms (7 days) or 2592000000 ms (30 days). Any
        // period other than 0 or 1 gets the 30-day window.
        if (period == 0)
            localLong1 = 86400000L;
        else if (period == 1)
            localLong1 = 604800000L;
        else {
            localLong1 = 2592000000L;
        }
        WidgetState widgetState = WidgetState.getInstance();
        // Type 2 feeds the mobile series and type 1 the wifi series. Swapping them swaps the user
        // bars.
        userMetricOne = widgetState.insightSdk.analytics.getUserDataAverage(2, localLong1);
        userMetricTwo = widgetState.insightSdk.analytics.getUserDataAverage(1, localLong1);
        if ((deviceFilter == 0) || (deviceFilter == 1)) {
            // Cohort values are divided by the period's scale factor. The user value comes
            // straight from the windowed average and is not scaled.
            ChartPoint[] arrayOfChartPoint = {new ChartPoint(deviceData.sameOs.mobileData / SCALE_FACTORS[period], resources.getString(R.string.os), e.a("#CC0000")), new ChartPoint(deviceData.sameDevice.mobileData / SCALE_FACTORS[period], resources.getString(R.string.same_device), e.a("#FF8800")), new ChartPoint(deviceData.allDevices.mobileData / SCALE_FACTORS[period], resources.getString(R.string.all_device), e.a("#669900")), new ChartPoint(userMetricOne, resources.getString(R.string.user), e.a("#0099CC"))};
            localArrayList.add(arrayOfChartPoint);
        }
        if ((deviceFilter == 0) || (deviceFilter == 2)) {
            ChartPoint[] arrayOfChartPoint = {new ChartPoint(deviceData.sameOs.wifiData / SCALE_FACTORS[period], resources.getString(R.string.os), e.a("#FF4444")), new ChartPoint(deviceData.sameDevice.wifiData / SCALE_FACTORS[period], resources.getString(R.string.same_device), e.a("#FDBA33")), new ChartPoint(deviceData.allDevices.wifiData / SCALE_FACTORS[period], resources.getString(R.string.all_device), e.a("#99CC00")), new ChartPoint(userMetricTwo, resources.getString(R.string.user), e.a("#33B5E5"))};
            localArrayList.add(arrayOfChartPoint);
        }
        return localArrayList;
    }

    /**
     * Scope 0 yields three arrays in the order foreground, background, total. Scope 1 yields
     * foreground only, scope 2 background only, and any other scope an empty list.
     */
    private ArrayList buildReportSeries() {
        ArrayList localArrayList = new ArrayList();
        DatabaseHelper.getInstance(WidgetApplication.instance);
        Long localLong;
        if (period == 0)
            localLong = 86400000L;
        else if (period == 1)
            localLong = 604800000L;
        else {
            localLong = 2592000000L;
        }
        // Types 1, 2 and 3 feed the foreground, background and total user bars.
        // buildAverageItemsByPeriod also reads these fields.
        userMetricOne = dataStore.insightSdk.analytics.getUserBatteryAverage(1, localLong);
        userMetricTwo = dataStore.insightSdk.analytics.getUserBatteryAverage(2, localLong);
        userMetricThree = dataStore.insightSdk.analytics.getUserBatteryAverage(3, localLong);
        Log.d("CrowdSourcedReportGlobalContentCreator", "val1=" + userMetricOne);
        Log.d("CrowdSourcedReportGlobalContentCreator", "val2=" + userMetricTwo);
        Log.d("CrowdSourcedReportGlobalContentCreator", "val3=" + userMetricThree);
        if ((deviceFilter == 0) || (deviceFilter == 1)) {
            ChartPoint[] arrayOfChartPoint = new ChartPoint[4];
            Log.d("CrowdSourcedReportGlobalContentCreator", "Conversion Position:" + period);
            // The cohort values are stored per period already, so this method picks a field
            // instead of applying SCALE_FACTORS.
            if (period == 0) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.sameOs.dailyForeground, resources.getString(R.string.network_report_type), e.a("#CC0000"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.sameDevice.dailyForeground, resources.getString(R.string.same_device), e.a("#FF8800"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.allDevices.dailyForeground, resources.getString(R.string.all_device), e.a("#426300"));
            } else if (period == 1) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.sameOs.weeklyForeground, resources.getString(R.string.network_report_type), e.a("#CC0000"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.sameDevice.weeklyForeground, resources.getString(R.string.same_device), e.a("#FF8800"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.allDevices.weeklyForeground, resources.getString(R.string.all_device), e.a("#426300"));
            } else {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.sameOs.monthlyForeground, resources.getString(R.string.network_report_type), e.a("#CC0000"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.sameDevice.monthlyForeground, resources.getString(R.string.same_device), e.a("#FF8800"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.allDevices.monthlyForeground, resources.getString(R.string.all_device), e.a("#426300"));
            }
            arrayOfChartPoint[3] = new ChartPoint(userMetricOne, resources.getString(R.string.user), e.a("#267C99"));
            localArrayList.add(arrayOfChartPoint);
        }
        if ((deviceFilter == 0) || (deviceFilter == 2)) {
            ChartPoint[] arrayOfChartPoint = new ChartPoint[4];
            if (period == 0) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.sameOs.dailyBackground, resources.getString(R.string.network_report_type), e.a("#E63939"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.sameDevice.dailyBackground, resources.getString(R.string.same_device), e.a("#FFA640"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.allDevices.dailyBackground, resources.getString(R.string.all_device), e.a("#669900"));
            } else if (period == 1) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.sameOs.weeklyBackground, resources.getString(R.string.network_report_type), e.a("#E63939"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.sameDevice.weeklyBackground, resources.getString(R.string.same_device), e.a("#FFA640"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.allDevices.weeklyBackground, resources.getString(R.string.all_device), e.a("#669900"));
            } else {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.sameOs.monthlyBackground, resources.getString(R.string.network_report_type), e.a("#E63939"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.sameDevice.monthlyBackground, resources.getString(R.string.same_device), e.a("#FFA640"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.allDevices.monthlyBackground, resources.getString(R.string.all_device), e.a("#669900"));
            }
            arrayOfChartPoint[3] = new ChartPoint(userMetricTwo, resources.getString(R.string.user), e.a("#0099CC"));
            localArrayList.add(arrayOfChartPoint);
        }
        // The total series appears only when both foreground and background are selected.
        if (deviceFilter == 0) {
            ChartPoint[] arrayOfChartPoint = new ChartPoint[4];
            if (this.period == 0) {
                arrayOfChartPoint[0] = new ChartPoint(this.deviceData.sameOs.dailyTotal, resources.getString(R.string.network_report_type), e.a("#FF4444"));
                arrayOfChartPoint[1] = new ChartPoint(this.deviceData.sameDevice.dailyTotal, resources.getString(R.string.same_device), e.a("#FDBA33"));
                arrayOfChartPoint[2] = new ChartPoint(this.deviceData.allDevices.dailyTotal, resources.getString(R.string.all_device), e.a("#99CC00"));
            } else if (this.period == 1) {
                arrayOfChartPoint[0] = new ChartPoint(this.deviceData.sameOs.weeklyTotal, resources.getString(R.string.network_report_type), e.a("#FF4444"));
                arrayOfChartPoint[1] = new ChartPoint(this.deviceData.sameDevice.weeklyTotal, resources.getString(R.string.same_device), e.a("#FDBA33"));
                arrayOfChartPoint[2] = new ChartPoint(this.deviceData.allDevices.weeklyTotal, resources.getString(R.string.all_device), e.a("#99CC00"));
            } else {
                arrayOfChartPoint[0] = new ChartPoint(this.deviceData.sameOs.monthlyTotal, resources.getString(R.string.network_report_type), e.a("#FF4444"));
                arrayOfChartPoint[1] = new ChartPoint(this.deviceData.sameDevice.monthlyTotal, resources.getString(R.string.same_device), e.a("#FDBA33"));
                arrayOfChartPoint[2] = new ChartPoint(this.deviceData.allDevices.monthlyTotal, resources.getString(R.string.all_device), e.a("#99CC00"));
            }
            arrayOfChartPoint[3] = new ChartPoint(userMetricThree, resources.getString(R.string.user), e.a("#33B5E5"));
            localArrayList.add(arrayOfChartPoint);
        }
        return localArrayList;
    }

    /**
     * Reads userMetricOne and userMetricTwo as buildNetworkSeries left them. If that method has
     * not run yet, they hold 0.0 or values from a battery build. Items are ordered user, all
     * devices, same device, same OS.
     */
    private ArrayList buildAverageItems() {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new BatteryStats(deviceData.user.summary, e.parseColor("#0099CC"), e.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, true, resources.getString(R.string.units_mb)));
        localArrayList.add(new BatteryStats(deviceData.allDevices.summary, e.parseColor("#669900"), e.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.allDevices.mobileData / SCALE_FACTORS[period], deviceData.allDevices.wifiData / SCALE_FACTORS[period], false, resources.getString(R.string.units_mb)));
        localArrayList.add(new BatteryStats(deviceData.sameDevice.summary, e.parseColor("#FF8800"), e.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.sameDevice.mobileData / SCALE_FACTORS[period], deviceData.sameDevice.wifiData / SCALE_FACTORS[period], true, resources.getString(R.string.units_mb)));
        localArrayList.add(new BatteryStats(deviceData.sameOs.summary, e.parseColor("#CC0000"), e.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.sameOs.mobileData / SCALE_FACTORS[period], deviceData.sameOs.wifiData / SCALE_FACTORS[period], false, resources.getString(R.string.units_mb)));

        return localArrayList;
    }

    /**
     * Same item order as buildAverageItems, with three values per item. The user item is identical
     * for every period. Only the cohort fields change with the period.
     */
    private ArrayList buildAverageItemsByPeriod() {
        ArrayList localArrayList = new ArrayList();
        if (period == 0) {
            localArrayList.add(new BatteryStats(deviceData.user.summary, e.parseColor("#267C99"), e.parseColor("#0099CC"), e.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, userMetricThree, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.allDevices.summary, e.parseColor("#426300"), e.parseColor("#669900"), e.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.allDevices.dailyForeground, deviceData.allDevices.dailyBackground, deviceData.allDevices.dailyTotal, false, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.sameDevice.summary, e.parseColor("#FF8800"), e.parseColor("#FFA640"), e.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.sameDevice.dailyForeground, deviceData.sameDevice.dailyBackground, deviceData.sameDevice.dailyTotal, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.sameOs.summary, e.parseColor("#CC0000"), e.parseColor("#E63939"), e.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.sameOs.dailyForeground, deviceData.sameOs.dailyBackground, deviceData.sameOs.dailyTotal, false, resources.getString(R.string.units_mw)));
        } else if (period == 1) {
            localArrayList.add(new BatteryStats(deviceData.user.summary, e.parseColor("#267C99"), e.parseColor("#0099CC"), e.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, userMetricThree, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.allDevices.summary, e.parseColor("#426300"), e.parseColor("#669900"), e.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.allDevices.weeklyForeground, deviceData.allDevices.weeklyBackground, deviceData.allDevices.weeklyTotal, false, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.sameDevice.summary, e.parseColor("#FF8800"), e.parseColor("#FFA640"), e.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.sameDevice.weeklyForeground, deviceData.sameDevice.weeklyBackground, deviceData.sameDevice.weeklyTotal, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.sameOs.summary, e.parseColor("#CC0000"), e.parseColor("#E63939"), e.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.sameOs.weeklyForeground, deviceData.sameOs.weeklyBackground, deviceData.sameOs.weeklyTotal, false, resources.getString(R.string.units_mw)));
        } else {
            localArrayList.add(new BatteryStats(deviceData.user.summary, e.parseColor("#267C99"), e.parseColor("#0099CC"), e.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, userMetricThree, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.allDevices.summary, e.parseColor("#426300"), e.parseColor("#669900"), e.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.allDevices.monthlyForeground, deviceData.allDevices.monthlyBackground, deviceData.allDevices.monthlyTotal, false, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.sameDevice.summary, e.parseColor("#FF8800"), e.parseColor("#FFA640"), e.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.sameDevice.monthlyForeground, deviceData.sameDevice.monthlyBackground, deviceData.sameDevice.monthlyTotal, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.sameOs.summary, e.parseColor("#CC0000"), e.parseColor("#E63939"), e.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.sameOs.monthlyForeground, deviceData.sameOs.monthlyBackground, deviceData.sameOs.monthlyTotal, false, resources.getString(R.string.units_mw)));
        }
        return localArrayList;
    }

    /**
     * The index of each label equals the deviceFilter value it selects in buildNetworkSeries.
     */
    private CharSequence[] getConnectionOptions() {
        CharSequence[] arrayOfCharSequence = new CharSequence[3];
        arrayOfCharSequence[0] = resources.getString(R.string.wifi_and_mobile);
        arrayOfCharSequence[1] = resources.getString(R.string.mobile_only);
        arrayOfCharSequence[2] = resources.getString(R.string.wifi_only);
        return arrayOfCharSequence;
    }

    /**
     * The index of each label equals the deviceFilter value it selects in buildReportSeries.
     */
    private CharSequence[] getForegroundOptions() {
        CharSequence[] arrayOfCharSequence = new CharSequence[3];
        arrayOfCharSequence[0] = resources.getString(R.string.foreground_and_background);
        arrayOfCharSequence[1] = resources.getString(R.string.foreground_only);
        arrayOfCharSequence[2] = resources.getString(R.string.background_only);
        return arrayOfCharSequence;
    }

    /**
     * Returns the string resource ids as {title, message}.
     */
    private int[] getDataComparativeInfo() {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = R.string.report_info_data_comparative_title;
        arrayOfInt[1] = R.string.report_info_data_comparative_message;
        return arrayOfInt;
    }

    private int[] getBatteryComparativeInfo() {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = R.string.report_info_battery_comparative_title;
        arrayOfInt[1] = R.string.report_info_battery_comparative_message;
        return arrayOfInt;
    }

    /**
     * Types 8 and 9 get a BatteryChartView. Type 7 and every other type get a BaseChartView.
     */
    public BaseChartView createView(Context paramContext) {
        Object chartView = null;

        switch (chartType) {
            case 9:
                chartView = new BatteryChartView(paramContext);
                break;
            case 7:
                chartView = new BaseChartView(paramContext);
                break;
            case 8:
                chartView = new BatteryChartView(paramContext);
                break;
            default:
                chartView = new BaseChartView(paramContext);
        }
        return (BaseChartView) chartView;
    }

    /**
     * Only affects lists built after this call. Values outside 0..2 make SCALE_FACTORS lookups
     * throw.
     */
    public void setPeriod(int paramInt) {
        period = paramInt;
    }

    /**
     * Types 7, 8 and 9 all use the same check. Any other type reports no data.
     */
    public boolean isDataAvailable() {
        switch (chartType) {
            case 7:
                return hasAnyValue();
            case 9:
                return hasAnyValue();
            case 8:
                return hasAnyValue();
        }
        return false;
    }

    public void setScope(int paramInt) {
        deviceFilter = paramInt;
    }

    /**
     * Checks only the mobile, wifi and total data fields of the three cohorts. User values and
     * foreground/background fields do not affect the result.
     */
    public boolean hasAnyValue() {
        return (deviceData.allDevices.mobileData != 0.0D) || (deviceData.allDevices.wifiData != 0.0D) || (deviceData.allDevices.totalData != 0.0D) || (deviceData.sameOs.mobileData != 0.0D) || (deviceData.sameOs.wifiData != 0.0D) || (deviceData.sameOs.totalData != 0.0D) || (deviceData.sameDevice.mobileData != 0.0D) || (deviceData.sameDevice.wifiData != 0.0D) || (deviceData.sameDevice.totalData != 0.0D);
    }

    /**
     * Unknown chart types get an empty list, not null.
     */
    public ArrayList getChartSeries() {
        switch (chartType) {
            case 7:
                return buildNetworkSeries();
            case 8:
                return buildNetworkSeries();
            case 9:
                return buildReportSeries();
        }
        return new ArrayList();
    }

    /**
     * Call after getChartSeries so that the user averages read here are already filled.
     */
    public ArrayList getSummaryItems() {
        switch (chartType) {
            case 7:
                return buildAverageItems();
            case 8:
                return buildAverageItems();
            case 9:
                return buildAverageItemsByPeriod();
        }
        return new ArrayList();
    }

    /**
     * Returns null for chart types other than 7, 8 and 9, so callers must check.
     */
    public CharSequence[] getOptionLabels() {
        switch (chartType) {
            case 9:
                return getForegroundOptions();
            case 7:
                return getConnectionOptions();
            case 8:
                return getConnectionOptions();
            default:
                return null;
        }
    }

    /**
     * Returns {title, message} resource ids, or null for unknown chart types.
     */
    public int[] getComparativeInfo() {
        switch (chartType) {
            case 9:
                return getBatteryComparativeInfo();
            case 7:
                return getDataComparativeInfo();
            case 8:
                return getDataComparativeInfo();
            default:
                return null;
        }
    }
}
