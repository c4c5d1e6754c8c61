/*
 * Supplies a report screen with chart series, summary rows, option labels and info text, each
 * chosen by the chart type given at construction (7, 8 and 9 are handled) and filtered by period
 * and device filter. The network path (types 7 and 8) combines per-group mobile and wifi figures
 * from the ChannelSet with the user's own data usage sums. The report path (type 9) combines
 * per-group battery drain rates with the user's average battery values. Both series builders store
 * the user's values in shared fields that the summary builders later read, so getChartSeries must
 * run before getSummaryItems for the user entries to be filled. setPeriod and setScope change the
 * filters after construction and take effect on the next build.
 */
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
import com.talverex.teechart.drawing.Color2;

import java.util.ArrayList;

/**
 * The provider for chart data and content for the report
 */
public class ReportChartProvider {

    /**
     * Source of every label string; it must be non-null before any build or label method runs.
     */
    Resources resources;

    /**
     * Divisors indexed by period (0, 1, 2) and applied to the group mobile and wifi figures. For
     * example, a dataMobile of 912 becomes 30 for period 0 (912 / 30.4), about 212.1 for period 1
     * (912 / 4.3) and stays 912 for period 2. A period outside 0 to 2 makes this lookup throw
     * ArrayIndexOutOfBoundsException in buildNetworkSeries and buildAverageItems.
     */
    public static final float[] SCALE_FACTORS = {30.4f, 4.3f, 1.0f};

    /**
     * WidgetState singleton fetched once when the provider is created; buildReportSeries queries
     * through it, while buildNetworkSeries fetches the instance afresh.
     */
    WidgetState dataStore = WidgetState.getInstance();

    /**
     * User-side values written by buildNetworkSeries (one and two) or buildReportSeries (one, two
     * and three) and read back by the summary builders. They stay 0 until a series builder has
     * run, and afterwards they keep the last run's values.
     */
    double userMetricOne;
    double userMetricTwo;
    double userMetricThree;
    /**
     * Selects the branch in every public method: 7 and 8 take the network path, 9 the report path,
     * and any other value yields a default view, an empty list, false or null.
     */
    int chartType = 0;
    /**
     * Comparison groups read through its first, second, third and fourth members; first supplies
     * only the user's summary text, and the other three supply the plotted figures.
     */
    ChannelSet deviceData;

    /**
     * 0, 1 or any other value selects the 24 hour, 7 day or 30 day window and the Daily, Weekly or
     * Monthly fields; the SCALE_FACTORS lookup further limits it to 0 to 2.
     */
    int period = 0;
    /**
     * 0 builds every row, 1 only the first (mobile or foreground) row, and 2 only the second (wifi
     * or background) row; any other value gives an empty series list. The order matches the labels
     * returned by getOptionLabels.
     */
    int deviceFilter = 0;

    /**
     * Stores the inputs only; no data is read until a build method is called, so later setPeriod
     * and setScope calls still apply.
     */
    public ReportChartProvider(int chartType, ChannelSet channelData, int deviceFilter, int period, Resources resources) {
        this.chartType = chartType;
        this.deviceData = channelData;
        this.period = period;
        this.deviceFilter = deviceFilter;
        this.resources = resources;
    }

    /**
     * Returns up to two ChartPoint arrays, mobile first and then wifi, each ordered as third group
     * (labelled R.string.os), second group (same_device), fourth group (all_device) and the user.
     * The group values are divided by SCALE_FACTORS[period], while the user's sums are plotted
     * exactly as getDataUsageSum returns them.
     */
    private ArrayList buildNetworkSeries() {
        ArrayList localArrayList = new ArrayList();
        // The returned helper is not kept; only the call itself is made before the queries.
        DatabaseHelper.getInstance(WidgetApplication.instance);
        Long localLong1;
        // Window length in milliseconds: 86400000 is 24 hours, 604800000 is 7 days, and any period
        // other than 0 or 1 falls through to 2592000000, which is 30 days.
        if (period == 0)
            localLong1 = 86400000L;
        else if (period == 1)
            localLong1 = 604800000L;
        else {
            localLong1 = 2592000000L;
        }
        WidgetState widgetState = WidgetState.getInstance();
        // The sum queried with first argument 2 goes into the mobile row, and the one queried with
        // 1 goes into the wifi row. Both are stored even when deviceFilter leaves their row out,
        // so buildAverageItems still has them.
        userMetricOne = widgetState.insightSdk.dataStore.getDataUsageSum(2, localLong1);
        userMetricTwo = widgetState.insightSdk.dataStore.getDataUsageSum(1, localLong1);
        // Filter 0 or 1 adds the mobile row, drawn with the darker shade of each group's colour.
        if ((deviceFilter == 0) || (deviceFilter == 1)) {
            ChartPoint[] arrayOfChartPoint = {new ChartPoint(deviceData.third.dataMobile / SCALE_FACTORS[period], resources.getString(R.string.os), Color2.fromString("#CC0000")), new ChartPoint(deviceData.second.dataMobile / SCALE_FACTORS[period], resources.getString(R.string.same_device), Color2.fromString("#FF8800")), new ChartPoint(deviceData.fourth.dataMobile / SCALE_FACTORS[period], resources.getString(R.string.all_device), Color2.fromString("#669900")), new ChartPoint(userMetricOne, resources.getString(R.string.user), Color2.fromString("#0099CC"))};
            localArrayList.add(arrayOfChartPoint);
        }
        // Filter 0 or 2 adds the wifi row with lighter shades. With filter 0 the list holds mobile
        // then wifi; with filter 2 it holds wifi alone at index 0.
        if ((deviceFilter == 0) || (deviceFilter == 2)) {
            ChartPoint[] arrayOfChartPoint = {new ChartPoint(deviceData.third.dataWifi / SCALE_FACTORS[period], resources.getString(R.string.os), Color2.fromString("#FF4444")), new ChartPoint(deviceData.second.dataWifi / SCALE_FACTORS[period], resources.getString(R.string.same_device), Color2.fromString("#FDBA33")), new ChartPoint(deviceData.fourth.dataWifi / SCALE_FACTORS[period], resources.getString(R.string.all_device), Color2.fromString("#99CC00")), new ChartPoint(userMetricTwo, resources.getString(R.string.user), Color2.fromString("#33B5E5"))};
            localArrayList.add(arrayOfChartPoint);
        }
        return localArrayList;
    }

    /**
     * Returns up to three ChartPoint arrays (foreground, background and total), each holding the
     * three groups' drain rates for the chosen period followed by the user's average. Unlike the
     * network path, no SCALE_FACTORS division is applied; instead the period picks among the
     * Daily, Weekly and Monthly fields.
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
        // Average battery values for selectors 1, 2 and 3 become the user points of the
        // foreground, background and total rows. buildAverageItemsByPeriod also reads them.
        userMetricOne = dataStore.insightSdk.dataStore.getAverageBattery(1, localLong);
        userMetricTwo = dataStore.insightSdk.dataStore.getAverageBattery(2, localLong);
        userMetricThree = dataStore.insightSdk.dataStore.getAverageBattery(3, localLong);
        Log.d("CrowdSourcedReportGlobalContentCreator", "val1=" + userMetricOne);
        Log.d("CrowdSourcedReportGlobalContentCreator", "val2=" + userMetricTwo);
        Log.d("CrowdSourcedReportGlobalContentCreator", "val3=" + userMetricThree);
        // Filter 0 or 1 adds the foreground row; the array is sized 4, and each of the three
        // period branches fills slots 0 to 2 before slot 3 gets the user point.
        if ((deviceFilter == 0) || (deviceFilter == 1)) {
            ChartPoint[] arrayOfChartPoint = new ChartPoint[4];
            Log.d("CrowdSourcedReportGlobalContentCreator", "Conversion Position:" + period);
            if (period == 0) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.third.batteryDrainRateForegroundDaily, resources.getString(R.string.network_report_type), Color2.fromString("#CC0000"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.second.batteryDrainRateForegroundDaily, resources.getString(R.string.same_device), Color2.fromString("#FF8800"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.fourth.batteryDrainRateForegroundDaily, resources.getString(R.string.all_device), Color2.fromString("#426300"));
            } else if (period == 1) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.third.batteryDrainRateForegroundWeekly, resources.getString(R.string.network_report_type), Color2.fromString("#CC0000"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.second.batteryDrainRateForegroundWeekly, resources.getString(R.string.same_device), Color2.fromString("#FF8800"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.fourth.batteryDrainRateForegroundWeekly, resources.getString(R.string.all_device), Color2.fromString("#426300"));
            } else {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.third.batteryDrainRateForegroundMonthly, resources.getString(R.string.network_report_type), Color2.fromString("#CC0000"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.second.batteryDrainRateForegroundMonthly, resources.getString(R.string.same_device), Color2.fromString("#FF8800"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.fourth.batteryDrainRateForegroundMonthly, resources.getString(R.string.all_device), Color2.fromString("#426300"));
            }
            arrayOfChartPoint[3] = new ChartPoint(userMetricOne, resources.getString(R.string.user), Color2.fromString("#267C99"));
            localArrayList.add(arrayOfChartPoint);
        }
        // Filter 0 or 2 adds the background row, so with filter 2 it is the only row and sits at
        // index 0.
        if ((deviceFilter == 0) || (deviceFilter == 2)) {
            ChartPoint[] arrayOfChartPoint = new ChartPoint[4];
            if (period == 0) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.third.batteryDrainRateBackgroundDaily, resources.getString(R.string.network_report_type), Color2.fromString("#E63939"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.second.batteryDrainRateBackgroundDaily, resources.getString(R.string.same_device), Color2.fromString("#FFA640"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.fourth.batteryDrainRateBackgroundDaily, resources.getString(R.string.all_device), Color2.fromString("#669900"));
            } else if (period == 1) {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.third.batteryDrainRateBackgroundWeekly, resources.getString(R.string.network_report_type), Color2.fromString("#E63939"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.second.batteryDrainRateBackgroundWeekly, resources.getString(R.string.same_device), Color2.fromString("#FFA640"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.fourth.batteryDrainRateBackgroundWeekly, resources.getString(R.string.all_device), Color2.fromString("#669900"));
            } else {
                arrayOfChartPoint[0] = new ChartPoint(deviceData.third.batteryDrainRateBackgroundMonthly, resources.getString(R.string.network_report_type), Color2.fromString("#E63939"));
                arrayOfChartPoint[1] = new ChartPoint(deviceData.second.batteryDrainRateBackgroundMonthly, resources.getString(R.string.same_device), Color2.fromString("#FFA640"));
                arrayOfChartPoint[2] = new ChartPoint(deviceData.fourth.batteryDrainRateBackgroundMonthly, resources.getString(R.string.all_device), Color2.fromString("#669900"));
            }
            arrayOfChartPoint[3] = new ChartPoint(userMetricTwo, resources.getString(R.string.user), Color2.fromString("#0099CC"));
            localArrayList.add(arrayOfChartPoint);
        }
        // The total row is built only for filter 0, making the full list foreground, background,
        // total.
        if (deviceFilter == 0) {
            ChartPoint[] arrayOfChartPoint = new ChartPoint[4];
            if (this.period == 0) {
                arrayOfChartPoint[0] = new ChartPoint(this.deviceData.third.batteryDrainRateTotalDaily, resources.getString(R.string.network_report_type), Color2.fromString("#FF4444"));
                arrayOfChartPoint[1] = new ChartPoint(this.deviceData.second.batteryDrainRateTotalDaily, resources.getString(R.string.same_device), Color2.fromString("#FDBA33"));
                arrayOfChartPoint[2] = new ChartPoint(this.deviceData.fourth.batteryDrainRateTotalDaily, resources.getString(R.string.all_device), Color2.fromString("#99CC00"));
            } else if (this.period == 1) {
                arrayOfChartPoint[0] = new ChartPoint(this.deviceData.third.batteryDrainRateTotalWeekly, resources.getString(R.string.network_report_type), Color2.fromString("#FF4444"));
                arrayOfChartPoint[1] = new ChartPoint(this.deviceData.second.batteryDrainRateTotalWeekly, resources.getString(R.string.same_device), Color2.fromString("#FDBA33"));
                arrayOfChartPoint[2] = new ChartPoint(this.deviceData.fourth.batteryDrainRateTotalWeekly, resources.getString(R.string.all_device), Color2.fromString("#99CC00"));
            } else {
                arrayOfChartPoint[0] = new ChartPoint(this.deviceData.third.batteryDrainRateTotalMonthly, resources.getString(R.string.network_report_type), Color2.fromString("#FF4444"));
                arrayOfChartPoint[1] = new ChartPoint(this.deviceData.second.batteryDrainRateTotalMonthly, resources.getString(R.string.same_device), Color2.fromString("#FDBA33"));
                arrayOfChartPoint[2] = new ChartPoint(this.deviceData.fourth.batteryDrainRateTotalMonthly, resources.getString(R.string.all_device), Color2.fromString("#99CC00"));
            }
            arrayOfChartPoint[3] = new ChartPoint(userMetricThree, resources.getString(R.string.user), Color2.fromString("#33B5E5"));
            localArrayList.add(arrayOfChartPoint);
        }
        return localArrayList;
    }

    /**
     * Summary rows for the network charts in the order user (first), all devices (fourth), same
     * device (second), same OS (third). The user row takes the raw userMetricOne and userMetricTwo
     * left by buildNetworkSeries. Each group row divides its mobile and wifi figures by
     * SCALE_FACTORS[period], as the series do. Every row carries the units_mb string.
     */
    private ArrayList buildAverageItems() {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(new BatteryStats(deviceData.first.summary, Color2.parseColor("#0099CC"), Color2.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, true, resources.getString(R.string.units_mb)));
        localArrayList.add(new BatteryStats(deviceData.fourth.summary, Color2.parseColor("#669900"), Color2.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.fourth.dataMobile / SCALE_FACTORS[period], deviceData.fourth.dataWifi / SCALE_FACTORS[period], false, resources.getString(R.string.units_mb)));
        localArrayList.add(new BatteryStats(deviceData.second.summary, Color2.parseColor("#FF8800"), Color2.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.second.dataMobile / SCALE_FACTORS[period], deviceData.second.dataWifi / SCALE_FACTORS[period], true, resources.getString(R.string.units_mb)));
        localArrayList.add(new BatteryStats(deviceData.third.summary, Color2.parseColor("#CC0000"), Color2.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.third.dataMobile / SCALE_FACTORS[period], deviceData.third.dataWifi / SCALE_FACTORS[period], false, resources.getString(R.string.units_mb)));

        return localArrayList;
    }

    /**
     * Battery summary rows in the same group order as buildAverageItems, each with three colours
     * and foreground, background and total values. The user row is identical in every period
     * branch and relies on the three averages stored by buildReportSeries. The group rows read the
     * Daily fields for period 0, Weekly for 1 and Monthly otherwise.
     */
    private ArrayList buildAverageItemsByPeriod() {
        ArrayList localArrayList = new ArrayList();
        if (period == 0) {
            localArrayList.add(new BatteryStats(deviceData.first.summary, Color2.parseColor("#267C99"), Color2.parseColor("#0099CC"), Color2.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, userMetricThree, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.fourth.summary, Color2.parseColor("#426300"), Color2.parseColor("#669900"), Color2.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.fourth.batteryDrainRateForegroundDaily, deviceData.fourth.batteryDrainRateBackgroundDaily, deviceData.fourth.batteryDrainRateTotalDaily, false, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.second.summary, Color2.parseColor("#FF8800"), Color2.parseColor("#FFA640"), Color2.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.second.batteryDrainRateForegroundDaily, deviceData.second.batteryDrainRateBackgroundDaily, deviceData.second.batteryDrainRateTotalDaily, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.third.summary, Color2.parseColor("#CC0000"), Color2.parseColor("#E63939"), Color2.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.third.batteryDrainRateForegroundDaily, deviceData.third.batteryDrainRateBackgroundDaily, deviceData.third.batteryDrainRateTotalDaily, false, resources.getString(R.string.units_mw)));
        } else if (period == 1) {
            localArrayList.add(new BatteryStats(deviceData.first.summary, Color2.parseColor("#267C99"), Color2.parseColor("#0099CC"), Color2.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, userMetricThree, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.fourth.summary, Color2.parseColor("#426300"), Color2.parseColor("#669900"), Color2.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.fourth.batteryDrainRateForegroundWeekly, deviceData.fourth.batteryDrainRateBackgroundWeekly, deviceData.fourth.batteryDrainRateTotalWeekly, false, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.second.summary, Color2.parseColor("#FF8800"), Color2.parseColor("#FFA640"), Color2.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.second.batteryDrainRateForegroundWeekly, deviceData.second.batteryDrainRateBackgroundWeekly, deviceData.second.batteryDrainRateTotalWeekly, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.third.summary, Color2.parseColor("#CC0000"), Color2.parseColor("#E63939"), Color2.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.third.batteryDrainRateForegroundWeekly, deviceData.third.batteryDrainRateBackgroundWeekly, deviceData.third.batteryDrainRateTotalWeekly, false, resources.getString(R.string.units_mw)));
        } else {
            localArrayList.add(new BatteryStats(deviceData.first.summary, Color2.parseColor("#267C99"), Color2.parseColor("#0099CC"), Color2.parseColor("#33B5E5"), resources.getString(R.string.your_average), R.drawable.social_person, userMetricOne, userMetricTwo, userMetricThree, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.fourth.summary, Color2.parseColor("#426300"), Color2.parseColor("#669900"), Color2.parseColor("#99CC00"), resources.getString(R.string.average_all_devices), R.drawable.social_group, deviceData.fourth.batteryDrainRateForegroundMonthly, deviceData.fourth.batteryDrainRateBackgroundMonthly, deviceData.fourth.batteryDrainRateTotalMonthly, false, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.second.summary, Color2.parseColor("#FF8800"), Color2.parseColor("#FFA640"), Color2.parseColor("#FDBA33"), resources.getString(R.string.average_same_devices), R.drawable.hardware_phone, deviceData.second.batteryDrainRateForegroundMonthly, deviceData.second.batteryDrainRateBackgroundMonthly, deviceData.second.batteryDrainRateTotalMonthly, true, resources.getString(R.string.units_mw)));
            localArrayList.add(new BatteryStats(deviceData.third.summary, Color2.parseColor("#CC0000"), Color2.parseColor("#E63939"), Color2.parseColor("#FF4444"), resources.getString(R.string.average_same_os), R.drawable.device_access_network_cell, deviceData.third.batteryDrainRateForegroundMonthly, deviceData.third.batteryDrainRateBackgroundMonthly, deviceData.third.batteryDrainRateTotalMonthly, false, resources.getString(R.string.units_mw)));
        }
        return localArrayList;
    }

    /**
     * Index 0 is both connections, 1 is mobile only and 2 is wifi only, matching the deviceFilter
     * values that buildNetworkSeries tests.
     */
    private CharSequence[] getConnectionOptions() {
        CharSequence[] arrayOfCharSequence = new CharSequence[3];
        arrayOfCharSequence[0] = resources.getString(R.string.wifi_and_mobile);
        arrayOfCharSequence[1] = resources.getString(R.string.mobile_only);
        arrayOfCharSequence[2] = resources.getString(R.string.wifi_only);
        return arrayOfCharSequence;
    }

    /**
     * Same index layout for the battery chart: 0 is both, 1 foreground only and 2 background only,
     * lining up with the rows buildReportSeries adds for each filter.
     */
    private CharSequence[] getForegroundOptions() {
        CharSequence[] arrayOfCharSequence = new CharSequence[3];
        arrayOfCharSequence[0] = resources.getString(R.string.foreground_and_background);
        arrayOfCharSequence[1] = resources.getString(R.string.foreground_only);
        arrayOfCharSequence[2] = resources.getString(R.string.background_only);
        return arrayOfCharSequence;
    }

    /**
     * Returns resource ids rather than strings, with the title at index 0 and the message at index
     * 1.
     */
    private int[] getDataComparativeInfo() {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = R.string.report_info_data_comparative_title;
        arrayOfInt[1] = R.string.report_info_data_comparative_message;
        return arrayOfInt;
    }

    /**
     * Battery counterpart with the same title-then-message layout.
     */
    private int[] getBatteryComparativeInfo() {
        int[] arrayOfInt = new int[2];
        arrayOfInt[0] = R.string.report_info_battery_comparative_title;
        arrayOfInt[1] = R.string.report_info_battery_comparative_message;
        return arrayOfInt;
    }

    /**
     * Types 8 and 9 get a BatteryChartView, while 7 and every unhandled type get a BaseChartView,
     * so the result is never null.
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
     * Affects only later build calls; series and summaries built earlier are not updated. The
     * userMetric fields keep the previous window's values until a series builder runs again.
     */
    public void setPeriod(int paramInt) {
        period = paramInt;
    }

    /**
     * All three handled types share one test, so availability rests on the data fields even for
     * the battery chart; any other type reports false.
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

    /**
     * Affects only which rows the next getChartSeries call builds; the summary builders do not
     * read deviceFilter.
     */
    public void setScope(int paramInt) {
        deviceFilter = paramInt;
    }

    /**
     * True as soon as any of the mobile, wifi or total data figures of the second, third or fourth
     * group is non-zero; the first group and the drain rate fields are not examined. The
     * comparison is exact, so even a tiny positive value counts as data.
     */
    public boolean hasAnyValue() {
        return (deviceData.fourth.dataMobile != 0.0D) || (deviceData.fourth.dataWifi != 0.0D) || (deviceData.fourth.dataTotal != 0.0D) || (deviceData.third.dataMobile != 0.0D) || (deviceData.third.dataWifi != 0.0D) || (deviceData.third.dataTotal != 0.0D) || (deviceData.second.dataMobile != 0.0D) || (deviceData.second.dataWifi != 0.0D) || (deviceData.second.dataTotal != 0.0D);
    }

    /**
     * Besides returning the series, this refreshes the userMetric fields, so call it before
     * getSummaryItems. Unknown types return an empty list without touching those fields.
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
     * Reads the userMetric fields filled by the last getChartSeries call; if none has run, the
     * user row shows 0 values.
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
     * Returns null for chart types other than 7, 8 and 9, so callers must check the result before
     * building a selector from it.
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
     * Two-element array of string resource ids, or null for unhandled chart types.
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
