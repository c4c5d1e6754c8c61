/*
 * Builds the CPU detail screen for the shared WidgetState's latestRecord, in the same steps as the
 * battery screen but with CPU data. onCreateView evaluates a CPU criteria item for the bar's fill
 * and color and picks recommendations from the raw CPU reading. It writes the app label and a
 * capped percentage into the main text, then plots stored CPU readings against the category
 * average in a TeeChartBuilder chart. CpuUpperBoundListener and CpuLowerBoundListener share the
 * chart field and show or hide its threshold and average lines. onClick switches the tapped text
 * view between two and ten lines.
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
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;
import com.pelmelix.m2batterywidget.chart3.TeeChartBuilder;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

public class CpuFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in both chart branches of onCreateView, before the bound listeners are attached.
     */
    TeeChartBuilder chart;
    WidgetState dataManager = WidgetState.getInstance();
    /**
     * "###0" rounds to whole numbers, so 45.6 shows as "46".
     */
    NumberFormat wholeNumberFormat = new DecimalFormat("###0");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public void onClick(View v) {

        // Only mainText, definitionContent and scoringContent are handled; any other id leaves
        // textID at -1 and nothing changes.
        int textID = -1;
        if (v.getId() == R.id.mainText) {
            textID = R.id.mainText;
        } else if (v.getId() == R.id.definitionContent) {
            textID = R.id.definitionContent;
        } else if (v.getId() == R.id.scoringContent) {
            textID = R.id.scoringContent;
        }

        if (textID != -1) {
            TextView text = (TextView) v.findViewById(textID);

            // Two or fewer visible lines open up to ten; more are cut back to two with an end
            // ellipsis.
            if (text.getLineCount() <= 2) {
                text.setEllipsize(null);
                text.setMaxLines(10);
            } else {
                text.setMaxLines(2);
                text.setEllipsize(TextUtils.TruncateAt.END);
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No container means no view is built and nothing is evaluated.
        if (container == null) {
            return null;
        }
        View mainView = null;
        ApplicationCriteriaItem cpu = new ApplicationCriteriaItem(4);
        ApplicationScoreVO applicationScore = dataManager.latestRecord;
        // latestRecord is used unchecked; evaluate must come before the getScore and getStatus
        // calls for the bar.
        cpu.evaluate(applicationScore, dataManager.insightSdk.getAverageUsage());

        mainView = inflater.inflate(R.layout.component_cpu_layout, container,
                false);

        Resources resources = getResources();

        String main = resources.getString(R.string.cpu_definition);

        TextView mainTextLabel = (TextView) mainView
                .findViewById(R.id.mainText);
        mainTextLabel.setOnClickListener(this);
        TextView cpuRatingText = (TextView) mainView
                .findViewById(R.id.gaugeTitle);
        TextView recommendationsContent = (TextView) mainView
                .findViewById(R.id.recommendationsContent);
        TextView appAverageContent = (TextView) mainView
                .findViewById(R.id.detailContent);

        CheckBox cbData = (CheckBox) mainView.findViewById(R.id.cbData);
        CheckBox cbUpperBound = (CheckBox) mainView
                .findViewById(R.id.cbUpperBound);
        CheckBox cbLowerBound = (CheckBox) mainView
                .findViewById(R.id.cbLowerBound);

        // The data box is locked on and both bound boxes start checked; no listener exists yet, so
        // the chart is not touched.
        cbData.setChecked(true);
        cbData.setEnabled(false);
        cbUpperBound.setChecked(true);
        cbLowerBound.setChecked(true);

        String Recommendations = "";


        // Background CPU is shown as a whole number in the detail text.
        appAverageContent
                .setText(Html.fromHtml(resources.getString(
                        R.string.cpu_background_details,wholeNumberFormat.format(applicationScore.getBackCpu()))));

        // Uses the raw reading with strict tests: above 60 is red, above 30 is yellow, anything
        // else is green, so 60 is yellow and 30 is green.
        if(applicationScore.getCPU() > 60)
            Recommendations = resources.getString(R.string.cpu_recommendations_red);
        else if(applicationScore.getCPU() > 30)
            Recommendations = resources.getString(R.string.cpu_recommendations_yellow);
        else
            Recommendations = resources.getString(R.string.cpu_recommendations_green);

        recommendationsContent.setText(Html.fromHtml(Recommendations));

        RelativeLayout lineGauge = (RelativeLayout) mainView
                .findViewById(R.id.linegauge);
        ProgressBarView barView = new ProgressBarView(getActivity());
        barView.percent = cpu.getScore();

        // Status 0 and 1 get their own colors; any other value takes the last branch.
        if (cpu.getStatus()==0) {
            barView.barColor = Color.argb(0xff, 0x1a, 0xa5, 0x0b);
        } else if (cpu.getStatus() == 1) {
            barView.barColor = Color.argb(0xff, 0xff, 0xc8, 0x00);
        } else {
            barView.barColor = Color.argb(0xff, 0xd1, 0x0e, 0x0e);
        }

        barView.setBackgroundColor(Color.argb(0xff, 0xcd, 0xcd, 0xcd));

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Clears whatever the inflated linegauge holds, so only this bar remains.
        lineGauge.removeAllViews();

        lineGauge.addView(barView, params);
        double cpuValue = applicationScore.getCPU();
        // Caps only the displayed value: a reading of 130 shows as "100", while the
        // recommendations and criteria use the raw reading.
        if(cpuValue > 100) {
            cpuValue = 100;
        }


        cpuRatingText.setText(getResources().getString(R.string.cpu_usage_rating));

        // The label and the capped value, formatted whole and wrapped in the percent-units
        // resource, fill the main text's two placeholders.
        String contentString = resources.getString(R.string.cpu_main_text,"" + applicationScore.getAppLabel(),
                ""+ resources.getString(R.string.format_units_percent, wholeNumberFormat.format(cpuValue)));
        mainTextLabel.setText(contentString);


        // Cpu Statistics Chart
        DetailGraphBuilder graphBuilder = new DetailGraphBuilder();
        TextView graphComment = (TextView) mainView.findViewById(R.id.graphComment);
        RelativeLayout graphsLayout = (RelativeLayout) mainView
                .findViewById(R.id.graphHolder);
        String command = "cpu";

        // Readings for this UID under "cpu"; the branch below depends on whether the result is
        // null.
        MetricRange cpuChartInfo = graphBuilder.loadDataset(applicationScore.getUID(), command, getActivity(), 0);
        // Rounded to an int with the chart library's MathUtils; it sets the chart bound and is
        // passed to setData.
        int thresholdValue = com.talverex.teechart.utils.MathUtils.round(cpu.cpuThreshold);

        DatabaseHelper helper = DatabaseHelper.getInstance(getActivity());

        // Category average looked up by the index WidgetState gives the record's category; logged,
        // then passed to setData.
        double baseValue = helper.getCategoryValue("CPU", dataManager.getCategoryIndex(applicationScore.getCategory()));
        Log.d("ComponentCPUFragment", "Category Average:" + baseValue);

        if (cpuChartInfo == null) {
            // The graph comment is hidden in both branches.
            graphComment.setVisibility(View.GONE);

            // With no dataset the value passed after 0 is threshold + 5, so a threshold of 40
            // gives 45; the series label is the literal "(Points)".
            chart = new TeeChartBuilder(getActivity(),
                    0,
                    thresholdValue + 5,
                    1,
                    getResources().getString(R.string.units_percent),
                    "(Points)");
            // Force empty data
            double[] blankData = {0, 0};
            // Two zero readings give setData a series while the threshold and category average are
            // still passed.
            chart.setData(blankData, thresholdValue, baseValue);
            graphsLayout.addView(chart.getChart());
        } else {

            // The no-data block is hidden only when readings exist.
            View detailnoResult=mainView.findViewById(R.id.llNoDataDetected);
            detailnoResult.setVisibility(View.GONE);
            graphComment.setVisibility(View.GONE);

            double maxBound;
            // The larger of threshold and upperBound, cast to int, plus 5 is passed: threshold 40
            // with upperBound 72.9 gives 72, so 77.
            if (thresholdValue > cpuChartInfo.upperBound) {
                maxBound = thresholdValue;
            } else {
                maxBound = cpuChartInfo.upperBound;
            }

            chart = new TeeChartBuilder(getActivity(),
                    0,
                    (int) maxBound + 5,
                    1,
                    getResources().getString(R.string.units_percent),
                    "(Points)");
            chart.setData(cpuChartInfo.values, thresholdValue, baseValue);
            graphsLayout.addView(chart.getChart());

        }

        LinearLayout componentGaugeParent = (LinearLayout) mainView
                .findViewById(R.id.componentgauge);
        // The component gauge block is hidden; only the line gauge shows.
        componentGaugeParent.setVisibility(View.GONE);

        // Carrier strings on the same 60 and 30 limits replace the earlier recommendation; this is
        // the text left showing.
        if(applicationScore.getCPU() > 60)
            Recommendations = resources.getString(R.string.cpu_carrier_recommendations_red);
        else if(applicationScore.getCPU() > 30)
            Recommendations = resources.getString(R.string.cpu_carrier_recommendations_yellow);
        else
            Recommendations = resources.getString(R.string.cpu_carrier_recommendations_green);

        recommendationsContent.setText(Html.fromHtml(Recommendations));

        // Attached after chart is assigned in either branch, so toggles here find a chart.
        cbUpperBound.setOnCheckedChangeListener(new CpuUpperBoundListener(this));
        cbLowerBound.setOnCheckedChangeListener(new CpuLowerBoundListener(this));

        return mainView;

    }
    @Override
    public void onResume() {

        super.onResume();

    }
    @Override
    public void onStart() {

        super.onStart();

    }

}
