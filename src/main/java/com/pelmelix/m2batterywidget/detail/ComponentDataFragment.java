/*
 * Builds the data-usage detail screen for WidgetState's latestRecord. It scores the record with
 * criterion 2 and colours a ProgressBarView by the status. It picks recommendation texts from raw
 * data-usage thresholds and formats weekly per-network usage into a stats text. It plots the app's
 * "data" history with DetailGraphBuilder and TeeChartBuilder against the criterion threshold and
 * the category average from DatabaseHelper. The chart is kept in the chart field so that
 * DataUpperBoundListener and DataLowerBoundListener, attached to two checkboxes at the end of
 * onCreateView, can later show or hide the threshold and average lines.
 */
package com.pelmelix.m2batterywidget.detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.DetailGraphBuilder;
import com.pelmelix.m2batterywidget.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2batterywidget.criteria.MetricRange;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;
import com.pelmelix.m2batterywidget.chart3.TeeChartBuilder;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ComponentDataFragment extends Fragment implements View.OnClickListener {

    WidgetState dataManager;
    /**
     * "###0" prints whole numbers without grouping, and "###0.0" always prints one decimal. For
     * example, 1.25 formats as "1.2" under DecimalFormat's default half-even rounding.
     */
    NumberFormat integerFormat;
    NumberFormat oneDecimalFormat;
    NumberFormat decimalFormat;

    /**
     * Android re-creates fragments through a public no-argument constructor, so the formatters and
     * shared state are set up here.
     */
    public ComponentDataFragment() {
        integerFormat = new DecimalFormat("###0");
        oneDecimalFormat = new DecimalFormat("###0.0");
        decimalFormat = new DecimalFormat("###0.0");

        dataManager = WidgetState.getInstance();
    }

    /**
     * Package-visible so the bound listeners can reach it. It stays null until onCreateView builds
     * it, which is why the listeners check for null.
     */
    TeeChartBuilder chart;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Without a parent container there is nothing to show, so the method returns before any
        // state or database access.
        if (container == null) {
            return null;
        }

        View view = null;

        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());

        // Criterion 2 rates data usage
        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem(2);

        ApplicationScoreVO appScore = dataManager.latestRecord;

        // evaluate fills the status, score and dataThreshold used further down, so it must run
        // before them.
        criteria.evaluate(appScore, dataManager.insightSdk.getAverageUsage());

        view = inflater.inflate(R.layout.component_data_layout, container,
                false);

        // This value is only logged. For example, a dataThreshold of 51200 logs "Red
        // Threshold:50".
        double threshold = (double) criteria.dataThreshold / (double) 1024;
        Log.d("ComponentDataFragment",
                "Red Threshold:" + integerFormat.format(threshold));

        Resources resources = getResources();
        String commonDefinition = resources.getString(R.string.data_definition);

        String mainTextString = "";
        String gaugeTitleString = "";

        TextView mainText = (TextView) view.findViewById(R.id.mainText);
        mainText.setOnClickListener(this);
        TextView gaugeTitle = (TextView) view.findViewById(R.id.gaugeTitle);
        TextView appRecommendations = (TextView) view
                .findViewById(R.id.recommendationsContent);
        TextView detailText = (TextView) view.findViewById(R.id.detailContent);

        CheckBox cbData = (CheckBox) view.findViewById(R.id.cbData);
        CheckBox cbU = (CheckBox) view.findViewById(R.id.cbUpperBound);
        CheckBox cbL = (CheckBox) view.findViewById(R.id.cbLowerBound);

        // The data-series box is locked on, and the two bound boxes start checked. The listeners
        // are attached only at the end of the method, so these setChecked calls change nothing on
        // the chart.
        cbData.setChecked(true);
        cbData.setEnabled(false);
        cbU.setChecked(true);
        cbL.setChecked(true);

        String carrierRecommendationsString = "";

        // Recommendations follow raw getDataUsage, not the criterion status. Above 100000 is red,
        // above 80000 up to 100000 is yellow, and anything else is green; for example, 90000 gives
        // yellow.
        if (appScore.getDataUsage() > 100000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.data_recommendations_red);
        } else if (appScore.getDataUsage() > 80000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.data_recommendations_yellow);
        } else {
            carrierRecommendationsString = resources
                    .getString(R.string.data_recommendations_green);
        }

        appRecommendations.setText(Html.fromHtml(carrierRecommendationsString));

        // Placeholders are filled in order: background usage divided by 1024, then weekly total,
        // mobile, Wi-Fi and roaming bytes divided by 1048576 (1024 × 1024). For example, 3145728
        // weekly bytes shows as "3.0".
        String detailString = resources.getString(R.string.data_detail_stats,

        decimalFormat.format(appScore.getBackDataUsage() / (double) 1024),
                // Magic Number, translates into Mb
                oneDecimalFormat.format(dataManager.insightSdk.dataStore
                        .getWeeklyDataUsage(appScore.getUID())
                        / (double) 1048576),
                // Magic Number, translates into Mb
                oneDecimalFormat.format(dataManager.insightSdk.dataStore
                        .getWeeklyMobileUsage(appScore.getUID())
                        / (double) 1048576),
                // Magic Number, translates into Mb
                oneDecimalFormat.format(dataManager.insightSdk.dataStore
                        .getWeeklyWifiUsage(appScore.getUID())
                        / (double) 1048576),
                // Magic Number, translates into Mb
                oneDecimalFormat.format(dataManager.insightSdk
                        .getRoamingDataBytes(appScore.getUID()) / (double) 1048576));

        detailText.setText(Html.fromHtml(detailString));

        RelativeLayout gaugeGraph = (RelativeLayout) (view
                .findViewById(R.id.linegauge));
        ProgressBarView gauge = new ProgressBarView(getActivity());

        // The criterion score sets how full the bar is, and the status below picks its colour.
        gauge.percent = criteria.getScore();

        // Status: 2 = red, 1 = yellow, 0 = green
        if (criteria.getStatus() == 0) {
            gauge.barColor = Color.argb(255, 26, 165, 11);
        } else if (criteria.getStatus() == 1) {
            gauge.barColor = Color.argb(255, 255, 200, 0);
        } else {
            gauge.barColor = Color.argb(255, 209, 14, 14);
        }
        gauge.setBackgroundColor(Color.argb(255, 205, 205, 205));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Empties the gauge holder so the new bar is its only child, filling it and centred.
        gaugeGraph.removeAllViews();
        gaugeGraph.addView(gauge, layoutParams);

        gaugeTitleString = getResources().getString(R.string.data_usage_rating);

        gaugeTitle.setText(gaugeTitleString);

        // The main text takes the app label, data usage divided by 1024 as a whole number (3072
        // gives "3"), and the weekly total in one-decimal megabytes.
        mainTextString = resources.getString(R.string.data_main_text, ""
                + appScore.getAppLabel(),

        "" + integerFormat.format(appScore.getDataUsage() / (double) 1024),
                "" + // Magic Number (translates to MB)
                        oneDecimalFormat.format(dataManager.insightSdk.dataStore
                                .getWeeklyDataUsage(appScore.getUID()) / (double) 1048576)); // Magic Number (translates to MB)

        mainText.setText(mainTextString);

        DetailGraphBuilder graphBuilder = new DetailGraphBuilder();
        TextView graphComment = (TextView) view
                .findViewById(R.id.graphComment);
        RelativeLayout graphHolder = (RelativeLayout) view
                .findViewById(R.id.graphHolder);
        // Loads the app's "data" history. A null result means there is no history, which selects
        // the placeholder chart below.
        MetricRange result = graphBuilder.loadDataset(appScore.getUID(),
                "data", getActivity(), 1024);

        // The criterion threshold is divided by 1024 and rounded to an int. It is passed to
        // setData as the threshold line and also sets the chart range.
        int upperBound = com.talverex.teechart.utils.MathUtils
                .round(criteria.dataThreshold / (double) 1024); // Magic Number (translates to KB)
        // The category average for the app's category index is divided by 1024 like the threshold,
        // so both lines share units.
        double average = dbHelper.getCategoryValue(
                "Data",
                dataManager.getCategoryIndex(appScore.getCategory())) / 1024.0; // Magic Number (translates to KB)
        Log.d("ComponentDataFragment", "Category Average:" + average);
        // With no history, the "no data detected" notice stays visible, and the chart gets two
        // zero points with range arguments 0 and upperBound + 5.
        if (result == null) {
            graphComment.setVisibility(View.GONE);
            chart = new TeeChartBuilder(
                    getActivity()
                    , 0, upperBound + 5, 1,
                    getResources().getString(R.string.units_kb_per_min),
                    "(Points)");
            chart.setData(new double[] { 0, 0 }, upperBound, average);
            graphHolder.addView(chart.getChart());

        } else {
            View llNoDataDetected = view
                    .findViewById(R.id.llNoDataDetected);
            llNoDataDetected.setVisibility(View.GONE);

            graphComment.setVisibility(View.GONE);
            // The range covers the larger of the threshold and the data's own upper bound, plus 5.
            // For example, a threshold of 50 and a data bound of 72.4 give (int) 77.4 = 77.
            double largestValue = (upperBound > result.upperBound) ? upperBound
                    : result.upperBound;

            chart = new TeeChartBuilder(
                    getActivity()
                    , 0, (int) (largestValue + 5), 1,
                    getResources().getString(R.string.units_kb_per_min),
                    "(Points)");
            chart.setData(result.values, upperBound, average);
            graphHolder.addView(chart.getChart());
        }

        LinearLayout componentGauge = (LinearLayout) (view
                .findViewById(R.id.componentgauge));
        // The component gauge section is hidden on this screen.
        componentGauge.setVisibility(View.GONE);

        // Uses the same usage thresholds as above, but these carrier strings replace the earlier
        // recommendation text, so they remain on screen.
        if (appScore.getDataUsage() > 100000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.data_carrier_recommendations_red);
        } else if (appScore.getDataUsage() > 80000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.data_carrier_recommendations_yellow);
        } else {
            carrierRecommendationsString = resources
                    .getString(R.string.data_carrier_recommendations_green);
        }

        appRecommendations.setText(Html.fromHtml(carrierRecommendationsString));

        // The upper box toggles the threshold line and the lower box toggles the category-average
        // line, both through the chart field.
        DataUpperBoundListener upperListener = new DataUpperBoundListener(this);
        DataLowerBoundListener lowerListener = new DataLowerBoundListener(this);

        cbU.setOnCheckedChangeListener(upperListener);
        cbL.setOnCheckedChangeListener(lowerListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    /**
     * Only mainText registers this listener in this fragment. A tap finds the clicked view itself,
     * because a view's findViewById matches its own id first.
     */
    @Override
    public void onClick(View view) {
        int text = -1;

        if (view.getId() == R.id.mainText) {
            text = R.id.mainText;
        } else if (view.getId() == R.id.definitionContent) {
            text = R.id.definitionContent;
        } else if (view.getId() == R.id.scoringContent) {
            text = R.id.scoringContent;
        }

        if (text != -1) {
            TextView tv = (TextView) view.findViewById(text);
            // Two lines or fewer opens the text to at most 10 lines without an ellipsis; a longer
            // text is cut to 2 lines ending in an ellipsis.
            if (tv.getLineCount() <= 2) {
                tv.setEllipsize(null);
                tv.setMaxLines(10);
            } else {
                tv.setMaxLines(2);
                tv.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }
}
