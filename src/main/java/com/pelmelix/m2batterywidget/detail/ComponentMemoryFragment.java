/*
 * Builds the memory detail screen for WidgetState's latestRecord. It scores the record with
 * criterion 3 for a coloured ProgressBarView and picks recommendation texts from raw memory
 * thresholds. It plots the app's "memory" history against the criterion threshold and the
 * DatabaseHelper category average, both divided by 1024. The chart is kept in the chart field so
 * MemoryUpperBoundListener and MemoryLowerBoundListener, attached to the bound checkboxes at the
 * end of onCreateView, can later toggle the threshold and average lines.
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

public class ComponentMemoryFragment extends Fragment implements View.OnClickListener {

    /**
     * Singleton shared with the other detail fragments. It supplies latestRecord and the SDK's
     * average usage.
     */
    WidgetState dataManager;
    NumberFormat integerFormat;

    /**
     * Android re-creates fragments through a public no-argument constructor, so the shared state
     * and the "###0" whole-number formatter are set up here.
     */
    public ComponentMemoryFragment() {
        dataManager = WidgetState.getInstance();
        integerFormat = new DecimalFormat("###0");
    }

    /**
     * Package-visible so the memory bound listeners can reach it. It stays null until onCreateView
     * assigns it.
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

        // Criterion 3 rates memory usage
        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem(3);

        ApplicationScoreVO appScore = dataManager.latestRecord;

        // evaluate must run before getScore, getStatus and memoryThreshold are read below.
        criteria.evaluate(appScore, dataManager.insightSdk.getAverageUsage());
        view = inflater.inflate(R.layout.component_memory_layout, container,
                false);

        Resources resources = getResources();
        String mainTextString = "";
        String gaugeTitleString = "";
        String carrierRecommendationsString = "";

        TextView mainText = (TextView) view.findViewById(R.id.mainText);
        mainText.setOnClickListener(this);
        TextView gaugeTitle = (TextView) view.findViewById(R.id.gaugeTitle);
        TextView appRecommendations = (TextView) view
                .findViewById(R.id.recommendationsContent);

        CheckBox cbData = (CheckBox) view.findViewById(R.id.cbData);
        CheckBox cbU = (CheckBox) view.findViewById(R.id.cbUpperBound);
        CheckBox cbL = (CheckBox) view.findViewById(R.id.cbLowerBound);
        // The data box is locked on, and the bound boxes start checked. The listeners are attached
        // only at the end of the method, so these calls trigger no chart change.
        cbData.setChecked(true);
        cbData.setEnabled(false);
        cbU.setChecked(true);
        cbL.setChecked(true);

        // Recommendations follow raw getMemory, not the criterion status. Above 90000 is red,
        // above 60000 up to 90000 is yellow, and anything else is green; for example, 75000 gives
        // yellow.
        if (appScore.getMemory() > 90000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.memory_recommendations_red);
        } else if (appScore.getMemory() > 60000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.memory_recommendations_yellow);
        } else {
            carrierRecommendationsString = resources
                    .getString(R.string.memory_recommendations_green);
        }

        appRecommendations.setText(Html.fromHtml(carrierRecommendationsString));

        RelativeLayout gaugeGraph = (RelativeLayout) (view
                .findViewById(R.id.linegauge));
        ProgressBarView gauge = new ProgressBarView(getActivity());

        gauge.percent = criteria.getScore();

        // Status: 2 = red, 1 = yellow, 0 = green
        if (criteria.getStatus() == 0) {
            gauge.barColor = Color.argb(255, 26, 165, 11);
        } else if (criteria.getStatus() == 1) {
            gauge.barColor = Color.argb(255, 255, 200, 0);
        } else {
            // Any status other than 0 or 1 ends up red.
            gauge.barColor = Color.argb(255, 209, 14, 14);
        }
        gauge.setBackgroundColor(Color.argb(255, 205, 205, 205));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Empties the gauge holder so the new bar is its only child.
        gaugeGraph.removeAllViews();
        gaugeGraph.addView(gauge, layoutParams);

        gaugeTitleString = getResources()
                .getString(R.string.memory_usage_rating);
        gaugeTitle.setText(gaugeTitleString);

        // Memory divided by 1024 is printed as a whole number inside the format_units_mb string.
        // For example, 61440 gives "60".
        mainTextString = resources.getString(R.string.memory_main_text, ""
                + appScore.getAppLabel(), String.format(
                this.getResources().getString(R.string.format_units_mb),
                integerFormat.format(appScore.getMemory() / (double) 1024)));

        mainText.setText(mainTextString);

        DetailGraphBuilder graphBuilder = new DetailGraphBuilder();
        TextView graphComment = (TextView) view
                .findViewById(R.id.graphComment);
        RelativeLayout graphHolder = (RelativeLayout) view
                .findViewById(R.id.graphHolder);
        // Loads the app's "memory" history. A null result means there is no history and selects
        // the placeholder chart.
        MetricRange result = graphBuilder.loadDataset(appScore.getUID(),
                "memory", getActivity(), 1024);

        // The threshold is divided by 1024 and rounded to an int. It serves as the threshold line
        // and as the minimum chart range.
        int upperBound = com.talverex.teechart.utils.MathUtils.round(criteria.memoryThreshold / (double) 1024); // Magic Number (translates to MB)
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity());
        // The category average for the app's category index is divided by 1024, so it matches the
        // threshold's units.
        double average = dbHelper.getCategoryValue(
                "Memory",
                dataManager.getCategoryIndex(appScore.getCategory())) / 1024.0; // Magic Number (translates to MB)
        Log.d("ComponentMemory", "Category Average:" + average);
        // With no history, the "no data detected" notice stays visible, and two zero points are
        // plotted with range arguments 0 and upperBound + 1.
        if (result == null) {
            graphComment.setVisibility(View.GONE);
            chart = new TeeChartBuilder(
                    getActivity()
                    , 0, upperBound + 1, 1,
                    getResources().getString(R.string.units_mb), "(Points)");
            chart.setData(new double[] { 0, 0 }, upperBound, average);
            graphHolder.addView(chart.getChart());

        } else {
            View llNoDataDetected = view
                    .findViewById(R.id.llNoDataDetected);
            llNoDataDetected.setVisibility(View.GONE);

            graphComment.setVisibility(View.GONE);
            // The range uses the larger of the threshold and the data bound, truncated, plus 1.
            // For example, a threshold of 88 and a data bound of 120.7 give 121. The third
            // argument here is 5 rather than 1.
            double largestValue = (upperBound > result.upperBound) ? upperBound
                    : result.upperBound;

            chart = new TeeChartBuilder(
                    getActivity()
                    , 0, ((int) largestValue) + 1, 5,
                    getResources().getString(R.string.units_mb), "(Points)");
            chart.setData(result.values, upperBound, average);
            graphHolder.addView(chart.getChart());
        }

        LinearLayout componentGauge = (LinearLayout) (view
                .findViewById(R.id.componentgauge));
        componentGauge.setVisibility(View.GONE);

        // Uses the same memory thresholds as above, but these carrier strings replace the earlier
        // recommendation text, so they remain on screen.
        if (appScore.getMemory() > 90000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.memory_carrier_recommendations_red);
        } else if (appScore.getMemory() > 60000.0) {
            carrierRecommendationsString = resources
                    .getString(R.string.memory_carrier_recommendations_yellow);
        } else {
            carrierRecommendationsString = resources
                    .getString(R.string.memory_carrier_recommendations_green);
        }

        appRecommendations.setText(Html.fromHtml(carrierRecommendationsString));

        // The upper box toggles the threshold line and the lower box toggles the category-average
        // line on the stored chart.
        MemoryUpperBoundListener upperListener = new MemoryUpperBoundListener(this);
        MemoryLowerBoundListener lowerListener = new MemoryLowerBoundListener(this);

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
     * Only mainText registers this listener in this fragment. A view's findViewById matches its
     * own id first, so tv is the tapped view.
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
            // Two lines or fewer opens the text to at most 10 lines with no ellipsis; a longer
            // text collapses to 2 lines ending in an ellipsis.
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
