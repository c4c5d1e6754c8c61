package com.pelmelix.m2batterywidget.home;

import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.dialogs.AboutDialogFragment;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.chart3.PieChartView;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.callbacks.StatusCallback;

import java.util.Observable;
import java.util.Observer;

/**
 * Home screen fragment. It observes SdkModel and WidgetState from onCreate until onDestroy, and
 * its host activity must implement StatusCallback.
 */
public class OverviewFragment extends Fragment implements Observer {

    View rootView; // Home view

    RelativeLayout batteryHolder; // Holds pie chart
    PieChartView batteryGraph;

    RelativeLayout loadingGraphs; // Loading graph display
    LinearLayout appParentLayout; // Container for graphs

    TextView currentChargeTv; // Displays current charge time
    TextView currentChargeSubtextTv; // Labels current charge time
    TextView avgChargeTimeTv; // Displays avg charge rate
    TextView avgChargeSubtextTv; // Labels avg charge rate

    FrameLayout yourDeviceGraph; // yourDevice avg graph
    FrameLayout deviceAvgGraph; // all device average graph
    FrameLayout networkAvgGraph; // network average graph

    TextView labelYourDevice; // yourDevice avg graph charge time label
    TextView labelDeviceAvg; // all device average graph charge time label
    TextView labelNetworkAvg; // network average graph charge time label

    TextView yourDeviceTv; // yourDevice avg graph label
    TextView deviceAvgTv; // device average graph label
    TextView networkAvgTv; // network avg graph label

    TextView loadingDataTv; // Displays loading message
    ImageButton infoButton; // Opens community info dialog

    LinearLayout batteryButton; // Button that links to Community website
    TextView buttonTwoMainText;
    TextView buttonTwoSubText; // Subtext for button two

    LinearLayout avgChargeHolder;
    LinearLayout centerSpacer;

    /**
     * Cached bar heights in pixels. A bar's layout params are replaced only when its computed
     * height differs from the cached one.
     */
    int networkGraphHeight = 0; // Last network graph height
    int deviceAvgGraphHeight = 0; // Last device average graph height
    int yourDeviceGraphHeight = 0; // Last yourDevice graph height

    StatusCallback listener;
    SdkModel insightStore = SdkModel.getInstance();
    WidgetState settingsStore = WidgetState.getInstance();
    ReportsState toggleControl = ReportsState.getInstance();
    AlertManager batteryInfo = AlertManager.getInstance(); // used for accessing device battery info

    Handler handler = new Handler();

    Resources resources = null; // For internationalized text

    private String pendingText = "";

    /**
     * Level last passed to drawGraph. onResume compares it with insightStore.state to decide
     * whether to refresh.
     */
    int lastLevel = 0;

    /**
     * Default constructor
     */
    public OverviewFragment() {
    }

    /**
     * Setup webview for Community Reports
     *
     * @param view parent view
     */
    private void setupWebView(View view) {
        // Loads the community page into the embedded WebView and swaps in an inline notice when
        // loading fails.
        WebView web = (WebView) view.findViewById(R.id.webView);

        // Prefer cached content
        web.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is shown even if stale; the network is used
        // only when nothing is cached.
        web.loadUrl(HttpConnectionUtils.serverUrl("http://reports.example/better-app-community-reports/"));

        // Show a message when the page can't load
        web.setWebViewClient(new CommunityWebViewClient(this));
    }

    /**
     * The listener removal method was renamed in Jelly Bean. The version check keeps the old name
     * on earlier releases, which is why the NewApi lint warning is suppressed.
     */
    @SuppressLint("NewApi")
    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Updates graphs based on screen height
     *
     * @param myAvg    value for the user's device
     * @param avg      average value for all devices
     * @param worldAvg network average value
     */
    private void updateGraphHeights(float myAvg, float avg, float worldAvg) {

        // max is seeded before the placeholder swap below. When all inputs are zero or less, the
        // later comparisons still raise it to the placeholder maximum of 2, so the divisions below
        // never divide by zero.
        float max = myAvg;

        // The tallest bar gets 75% of the parent height. The height is read at call time, so
        // before the first layout pass it is 0 and every bar would be 0 px.
        int screenHeight = (int) (appParentLayout.getHeight() * 0.75);

        // Keep for devices with smaller screens
        if (screenHeight < 100) {
            // Below 100 px the space shrinks by a further 15%; the compound assignment truncates,
            // e.g. 90 px becomes 76 px.
            screenHeight *= .85;
        }

        // No data to display yet
        if (myAvg <= 0 && avg <= 0 && worldAvg <= 0) {
            // Placeholder proportions draw a sample chart while no real data exists. The labels
            // are hidden so these numbers are never shown.
            myAvg = (float) 1.3;
            avg = 2;
            worldAvg = (float) 0.8;

            // Hide labels while user waits for data
            if (labelYourDevice.getVisibility() == View.VISIBLE) {
                labelYourDevice.setVisibility(View.INVISIBLE);
                labelDeviceAvg.setVisibility(View.INVISIBLE);
                labelNetworkAvg.setVisibility(View.INVISIBLE);
            }

            // Show loading text
            if (labelYourDevice.getVisibility() == View.INVISIBLE) {
                loadingDataTv.setVisibility(View.VISIBLE);
            }

        } else {
            // Show labels if hidden previously
            if (labelYourDevice.getVisibility() == View.INVISIBLE) {
                labelYourDevice.setVisibility(View.VISIBLE);
                labelDeviceAvg.setVisibility(View.VISIBLE);
                labelNetworkAvg.setVisibility(View.VISIBLE);
            }

            // Hide loading text
            if (labelYourDevice.getVisibility() == View.VISIBLE) {
                loadingDataTv.setVisibility(View.INVISIBLE);
            }
        }

        if (avg > max) {
            max = avg;
        }

        if (worldAvg > max) {
            max = worldAvg;
        }

        // Heights are proportional to the largest value, e.g. 300 px available and values 1, 2 and
        // 0.5 give 150, 300 and 75 px.
        int myAvgHeight = (int) (screenHeight * ((double) myAvg / max));
        int avgHeight = (int) (screenHeight * ((double) avg / max));
        int worldAvgHeight = (int) ((double) worldAvg / max * screenHeight);

        // Set new heights if different
        if (yourDeviceGraphHeight != myAvgHeight) {
            yourDeviceGraphHeight = myAvgHeight;

            this.yourDeviceGraph.setLayoutParams(createBottomLayoutParams(myAvgHeight));
        }
        if (deviceAvgGraphHeight != avgHeight) {
            deviceAvgGraphHeight = avgHeight;

            this.deviceAvgGraph.setLayoutParams(createBottomLayoutParams(avgHeight));
        }
        if (networkGraphHeight != worldAvgHeight) {
            networkGraphHeight = worldAvgHeight;

            this.networkAvgGraph.setLayoutParams(createBottomLayoutParams(worldAvgHeight));
        }
    }

    /**
     * Format TextView to display hour(s) and minute(s)
     *
     * @param hour input int hours
     * @param min  input int minutes
     */
    public SpannableString formatDuration(int hour, int min) {
        // Hour and minute figures are drawn larger than their unit text. Zero for both shows the
        // loading string.
        return formatDurationSpans(R.string.hour_min_short, R.string.hour, R.string.min, hour, min);
    }

    /**
     * Format input label as hour and minutes, hour only, or minutes only depending on input parameters
     *
     * @param stringBothId   resource id for both hour and minute
     * @param stringHourId   hour only resource id
     * @param stringMinuteId minute only resource id
     * @param hour           hour values
     * @param minute         minute values
     * @return spannable charge label
     */
    public SpannableString formatDurationSpans(int stringBothId, int stringHourId, int stringMinuteId, int hour, int minute) {
        // Spans are found by splitting the format resource on its placeholders and locating the
        // literal pieces in the formatted text. Each resource must therefore end with literal text
        // after its last placeholder, because split drops a trailing empty piece and the index
        // lookup would then fail.
        SpannableString text;

        if (hour > 0 && minute > 0) {
            // Two-value resources must use positional %1$s and %2$s placeholders, which the split
            // pattern matches. mul[1] is the text between them and mul[2] the text after the
            // minutes.
            String translated = String.format(resources.getString(stringBothId), Integer.toString(hour), Integer.toString(minute));
            String[] mul = resources.getString(stringBothId).split("\\%\\d\\$s");
            // Each search starts past the text before it, so an earlier occurrence of a literal
            // piece does not shift the span bounds.
            int hourEnd = translated.indexOf(mul[1], mul[0].length());
            // This is the position just after the separator. From there through the minute digits
            // the text is enlarged.
            int hourStart = hourEnd + mul[1].length();
            int minuteEnd = translated.indexOf(mul[2], hourStart);

            text = new SpannableString(translated);

            text.setSpan(new RelativeSizeSpan(1.35f), 0, hourEnd, 0);
            text.setSpan(new RelativeSizeSpan(0.75f), hourEnd, hourStart, 0);
            text.setSpan(new RelativeSizeSpan(1.35f), hourStart, minuteEnd, 0);
            text.setSpan(new RelativeSizeSpan(0.75f), minuteEnd, text.length(), 0);
        } else if (hour > 0) {
            String translated = String.format(resources.getString(stringHourId), Integer.toString(hour));
            // Single-value resources must use a plain %s, not a positional one, for this split to
            // find it.
            String[] mul = resources.getString(stringHourId).split("\\%s");
            int hourEnd = translated.indexOf(mul[1]);

            text = new SpannableString(translated);
            text.setSpan(new RelativeSizeSpan(1.35f), 0, hourEnd, 0);
            text.setSpan(new RelativeSizeSpan(0.75f), hourEnd, text.length(), 0);
        }
        // Show only minutes
        else if (minute > 0) {
            String translated = String.format(resources.getString(stringMinuteId), Integer.toString(minute));
            String[] mul = resources.getString(stringMinuteId).split("\\%s");
            int minuteEnd = translated.indexOf(mul[1]);

            text = new SpannableString(translated);
            text.setSpan(new RelativeSizeSpan(1.35f), 0, minuteEnd, 0);
            text.setSpan(new RelativeSizeSpan(0.75f), minuteEnd, text.length(), 0);
        }
        // Temporary loading state
        else {
            // Both values zero or negative give the plain loading string, with no size spans.
            String translated = resources.getString(R.string.loading);
            text = new SpannableString(translated);
        }

        return text;
    }

    /**
     * Creates layout params for a graph bar aligned to the parent's bottom
     *
     * @param height bar height in pixels
     * @return layout params with side margins
     */
    public RelativeLayout.LayoutParams createBottomLayoutParams(int height) {
        RelativeLayout.LayoutParams rl2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        // Margins are raw pixels, not density-independent units.
        rl2.leftMargin = 10;
        rl2.rightMargin = 10;
        rl2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        return rl2;
    }

    /**
     * Displays community link dialog
     */
    public void showCommunityDialog() {
        // Remove any previous dialog
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Any dialog still tagged "dialog" is removed first, so only one is shown.
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }

        // commitAllowingStateLoss does not throw if the activity state was already saved; the
        // removal may then be lost on restore.
        ft.commitAllowingStateLoss();

        // Assemble version number
        String versionNumber = "";
        try {
            versionNumber = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed version lookup leaves an empty version string, and the dialog still opens.
            e.printStackTrace();
        }

        // Display dialog
        AboutDialogFragment.newInstance(R.string.m2_community_info_title, R.string.m2_community_info_title, versionNumber)
                .show(getActivity().getSupportFragmentManager(), "dialog");
    }

    /**
     * Update the center pie chart display
     *
     * @param windowLoss   first computed rate
     * @param doorLoss     second computed rate
     * @param chargeLevel  device charge level
     * @param chargeStatus device charge status
     */
    public void updateBatteryLevel(double windowLoss, double doorLoss, int chargeLevel, int chargeStatus) {

        int startColor;
        int endColor;
        int colors[];

        // Use the current status when there is no charge level
        if (chargeLevel <= 0) {
            // Without a positive level, the live plug status from AlertManager picks the gradient
            // instead of the passed status.
            colors = batteryInfo.getGradientColors(windowLoss, doorLoss, batteryInfo.getBatteryPlugged());
        } else {
            colors = batteryInfo.getGradientColors(windowLoss, doorLoss, chargeStatus);
        }
        // colors[0] starts and colors[1] ends the gradient. The start color also tints the rate
        // text.
        startColor = colors[0];
        endColor = colors[1];

        avgChargeTimeTv.setTextColor(startColor);
        // The chart shows the level against its complement to 100, so the level is expected in
        // 0..100.
        drawGraph(batteryHolder, batteryGraph, chargeLevel, 100 - chargeLevel, startColor, endColor);

        int data = batteryInfo.classifyLevel(windowLoss, doorLoss);

        // Assign labels based on charge rate level
        switch (data) {
            // Low
            case 1:
                avgChargeTimeTv.setText(resources.getString(R.string.low));
                break;

            // Normal
            case 2:
                avgChargeTimeTv.setText(resources.getString(R.string.normal));
                break;

            // High
            case 3:
                avgChargeTimeTv.setText(resources.getString(R.string.high));
                break;

            // Any other classification leaves the previous rate text in place.
            default:
                break;
        }

    }

    /**
     * Update graph time labels
     *
     * @param myAvg    minutes to charge to current level for user's device
     * @param avg      avg minutes to charge to current level for all devices
     * @param worldAvg avg minutes to charge for this device type
     */
    public void updateTimeLabels(float myAvg, float avg, float worldAvg) {
        // Update minutes until user can charge their phone
        myAvg *= 100;
        // Inputs are scaled by 100 into minutes. The cast applies before the division and
        // truncates, e.g. 0.75 gives 75 min, shown as 1 h 15 min.
        int hours = (int) myAvg / 60;
        int minutes = (int) myAvg % 60;
        labelYourDevice.setText(formatDuration(hours, minutes));

        // Update avg minutes until user can charge their phone
        myAvg = avg * 100;
        hours = (int) myAvg / 60;
        minutes = (int) myAvg % 60;

        labelDeviceAvg.setText(formatDuration(hours, minutes));

        // Update world avg minutes until user can charge their phone
        myAvg = worldAvg * 100;
        hours = (int) myAvg / 60;
        minutes = (int) myAvg % 60;
        labelNetworkAvg.setText(formatDuration(hours, minutes));
    }

    /**
     * Sets the pie chart values and colors and places it centered in the holder
     *
     * @param holder     layout holding the chart
     * @param graph      pie chart view
     * @param value      charge level shown
     * @param total      remaining part of the chart
     * @param startColor first chart color
     * @param endColor   second chart color
     */
    public void drawGraph(RelativeLayout holder, PieChartView graph, int value, int total, int startColor, int endColor) {
        // Store for resume from hidden
        this.lastLevel = value;

        // lastLevel is recorded even when there is no holder.
        if (holder != null) {

            // values gets a new array, while colors are written into the chart's existing array.
            graph.values = new float[]{value, total};
            graph.colors[0] = startColor;
            graph.colors[1] = endColor;
            graph.label = Integer.toString(value);

            // A view can have only one parent, so when the chart is already attached the holder is
            // cleared before the chart is added back centred.
            if (holder.getChildCount() == 0 || graph.getParent() == null) {

                RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                holder.addView(graph, centerParams);

            } else {
                holder.removeAllViews();

                RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

                holder.addView(graph, centerParams);
            }
        }
    }

    /**
     * Starts graph refresh task
     *
     * @param myData true to show loading and refresh on a background thread
     */
    public void refreshData(boolean myData) {
        // Skipped while detached, since the refresh reads this fragment's resources and views.
        if (isAdded()) {
            if (myData) {
                this.loadingGraphs.setVisibility(View.VISIBLE);
                // Background path: the loading overlay stays visible until refreshFromData hides
                // it.
                GraphRefreshTask refTask = new GraphRefreshTask(this);
                Thread refTaskThread = new Thread(refTask);
                refTaskThread.start();
            } else {
                refreshFromData();
            }
        }
    }

    public void updateTextSizes() {
        Point sizePoint = settingsStore.getScreenSize(getActivity());

        // Font sizes are fractions of the screen height in pixels, e.g. 1920 px gives 91, 66, 54,
        // 42, 40 and 34 px. The names do not give the actual sizes.
        int fontSize28 = (int) (sizePoint.y / 21f);
        int fontSize20 = (int) (sizePoint.y / 29f);
        int fontSize16 = (int) (sizePoint.y / 35.5f);
        int fontSize12 = (int) (sizePoint.y / 45.7f);
        int fontSize10 = (int) (sizePoint.y / 48f);
        int fontSize9 = (int) (sizePoint.y / 56f);

        // Landscape uses smaller sizes for the charge texts and graph labels. Button and loading
        // texts are the same in both orientations.
        int orientation = resources.getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            currentChargeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            avgChargeTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            currentChargeSubtextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);
            avgChargeSubtextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);

            labelYourDevice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize9);
            labelDeviceAvg.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize9);
            labelNetworkAvg.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize9);
            yourDeviceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);
            deviceAvgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);
            networkAvgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);
            buttonTwoMainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            buttonTwoSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);

            loadingDataTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize28);
        } else {
            currentChargeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize20);
            avgChargeTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize20);
            currentChargeSubtextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            avgChargeSubtextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);

            labelYourDevice.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize10);
            labelDeviceAvg.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize10);
            labelNetworkAvg.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize10);
            yourDeviceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            deviceAvgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            networkAvgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            buttonTwoMainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize16);
            buttonTwoSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize12);

            loadingDataTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize28);
        }


        // The square info button is sized from the screen height, e.g. 1920 px gives 105 px, and
        // is pinned top right.
        int imageSize = (int) (sizePoint.y / 18.28);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(imageSize, imageSize);
        rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        infoButton.setLayoutParams(rl);

        infoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    /**
     * Loads data from crowd source states
     */
    public void refreshFromData() {
        double myAvgData = 0;
        double avgData = 0;
        double worldAvgData = 0;

        // Non-positive values are treated as missing and left at 0.
        if (insightStore.getChargeValue() > 0) {
            myAvgData = insightStore.getChargeValue();
        }
        if (settingsStore.crowdSourceData.getDeviceAverage() > 0) {
            // Averages are inverted before display, so a stored 0.5 becomes 2.0, shown as 200 min
            // or 3 h 20 min. The > 0 check prevents division by zero.
            avgData = (double) 1 / settingsStore.crowdSourceData.getDeviceAverage();
        }
        if (settingsStore.crowdSourceData.getNetworkAverage() > 0) {
            worldAvgData = (double) 1 / settingsStore.crowdSourceData.getNetworkAverage();
        }

        // Without a value of its own, the user's bar repeats the device average.
        if (myAvgData <= 0) {
            myAvgData = avgData;
        }

        // Graph heights need appParentLayout to be laid out, which is why the first call comes
        // from GraphLayoutListener.
        updateGraphHeights((float) myAvgData, (float) avgData, (float) worldAvgData);
        updateTimeLabels((float) myAvgData, (float) avgData, (float) worldAvgData);

        this.loadingGraphs.setVisibility(View.GONE);
    }

    /**
     * Update text displays based on if user is charging or not
     */
    public void updateChargeDisplay() {
        // Runs only while added, since it reads resources and updates views.
        if (this.isAdded()) {

            // Get current level and status for calculation
            int level = batteryInfo.getBatteryLevel();
            int chargeStatus = batteryInfo.getBatteryPlugged();

            // cals[0] is the minutes for the label; cals[1] and cals[2] feed the chart colors and
            // the rate classification.
            double[] cals = batteryInfo.computeRates(level, chargeStatus);

            // convert double to int and derive hours/minutes from that
            double minutes = cals[0];
            // Truncated to whole minutes, e.g. 135.7 gives 2 h 15 min.
            int hours = (int) minutes / 60;
            int mins = (int) minutes % 60;

            // Update pie chart
            this.updateBatteryLevel(cals[1], cals[2], level, chargeStatus);

            // Update label depending on charge state; status 1 shows the drain display
            if (chargeStatus == 1) {

                this.currentChargeTv.setText(formatDuration(hours, mins));
                this.currentChargeSubtextTv.setText(resources.getString(R.string.remaining));
                this.avgChargeSubtextTv.setText(resources.getString(R.string.drain_rate_all_caps));
                if (this.avgChargeHolder.getVisibility() != View.VISIBLE) {
                    this.avgChargeHolder.setVisibility(View.VISIBLE);
                    this.centerSpacer.setVisibility(View.VISIBLE);
                }

            } else {

                // At a full level the chart is redrawn after updateBatteryLevel, so these fixed
                // colors override the rate gradient, and the rate row is hidden.
                if (level > 99) {
                    this.currentChargeTv.setText(resources.getString(R.string.fully));
                    this.currentChargeSubtextTv.setText(resources.getString(R.string.charged));
                    this.avgChargeHolder.setVisibility(View.GONE);
                    this.centerSpacer.setVisibility(View.GONE);
                    this.drawGraph(batteryHolder, batteryGraph, level, 100 - level, Color.parseColor("#1B75BB"), Color.parseColor("#57B6DD"));
                } else {
                    this.currentChargeTv.setText(formatDuration(hours, mins));
                    this.currentChargeSubtextTv.setText(resources.getString(R.string.time_to_charged));
                    this.avgChargeHolder.setVisibility(View.VISIBLE);
                    this.centerSpacer.setVisibility(View.VISIBLE);
                }

                this.avgChargeSubtextTv.setText(resources.getString(R.string.charge_rate_all_caps));
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The charge display is filled in first. The graphs wait for layout because
        // appParentLayout has no height yet.
        this.updateChargeDisplay();

        GraphLayoutListener layoutListener = new GraphLayoutListener(this);

        // GraphLayoutListener removes itself after its first call.
        this.appParentLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // A host activity that does not implement StatusCallback fails attachment, with the
            // activity named in the message.
            listener = (StatusCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCutSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The terms screen is started on top, but creation continues and observers are still
        // registered.
        if (!settingsStore.isTosAccepted()) {
            Intent termsIntent = IntentFactory.termsOfServiceIntent();
            startActivity(termsIntent);
        }

        // Listen for changes
        insightStore.addObserver(this);
        // Registered here and removed in onDestroy, so notices may arrive while no view exists.
        settingsStore.addObserver(this);

        // Resources come from the application, so text lookups do not depend on the attached
        // activity. They must be set before onCreateView calls updateTextSizes.
        resources = WidgetApplication.instance.getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.overview_fragment_layout, container, false);

        rootView = view;

        batteryHolder = (RelativeLayout) rootView.findViewById(R.id.battery_holder);
        // The chart is created in code rather than inflated; drawGraph places it into
        // batteryHolder.
        this.batteryGraph = new PieChartView(getActivity());

        this.loadingGraphs = (RelativeLayout) rootView.findViewById(R.id.loading_graphs);
        this.currentChargeTv = (TextView) rootView.findViewById(R.id.current_charge_tv);
        this.avgChargeTimeTv = (TextView) rootView.findViewById(R.id.avg_charge_time_tv);
        this.currentChargeSubtextTv = (TextView) rootView.findViewById(R.id.current_charge_subtext_tv);
        this.avgChargeSubtextTv = (TextView) rootView.findViewById(R.id.avg_charge_subtext_tv);

        this.infoButton = (ImageButton) rootView.findViewById(R.id.info_button);
        this.infoButton.setOnClickListener(new InfoButtonListener(this));

        this.appParentLayout = (LinearLayout) view.findViewById(R.id.application_parent_linear_layout);

        this.yourDeviceGraph = (FrameLayout) view.findViewById(R.id.graphYourDevice);
        this.deviceAvgGraph = (FrameLayout) view.findViewById(R.id.graphDeviceAvg);
        this.networkAvgGraph = (FrameLayout) view.findViewById(R.id.graphNetworkAvg);

        this.labelYourDevice = (TextView) view.findViewById(R.id.labelYourDevice);
        this.labelDeviceAvg = (TextView) view.findViewById(R.id.labelDeviceAvg);
        this.labelNetworkAvg = (TextView) view.findViewById(R.id.labelNetworkAvg);

        this.loadingDataTv = (TextView) view.findViewById(R.id.loading_data_tv);

        this.yourDeviceTv = (TextView) view.findViewById(R.id.your_device_textView);
        this.deviceAvgTv = (TextView) view.findViewById(R.id.device_avg_textView);
        this.networkAvgTv = (TextView) view.findViewById(R.id.network_avg_textView);

        this.buttonTwoMainText = (TextView) view.findViewById(R.id.button_two_maintext);
        this.buttonTwoSubText = (TextView) view.findViewById(R.id.button_two_subtext);

        // Needs every text view and infoButton found above, and resources from onCreate.
        this.updateTextSizes();

        this.batteryButton = (LinearLayout) view.findViewById(R.id.batteryButton);
        this.batteryButton.setOnClickListener(new CommunityClickListener(this));

        this.avgChargeHolder = (LinearLayout) view.findViewById(R.id.avg_charge_holder);
        this.centerSpacer = (LinearLayout) view.findViewById(R.id.center_spacer);

        this.setupWebView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        insightStore.deleteObserver(this);
        settingsStore.deleteObserver(this);
    }

    @Override
    public void onResume() {
        // Update charge display and refresh UI when the stored level no longer matches
        if (this.lastLevel != insightStore.state) {
            this.updateChargeDisplay();
            this.refreshData(false);
        }

        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * java.util.Observable calls this on the thread that invoked notifyObservers.
     */
    @Override
    public void update(Observable observable, Object data) {

        // Null notices are ignored, and so are integers other than 14 and -1.
        if (data != null) {
            int notice = -1;
            try {
                notice = (Integer) data;
            } catch (Exception e) {
            }

            // 14 signals a data change; -1 (or a non-integer notice) closes the screen
            if (notice == 14) {
                updateChargeDisplay();
                refreshData(false);
            } else if (notice == -1) {
                getActivity().finish();
            }
        }
    }
}
