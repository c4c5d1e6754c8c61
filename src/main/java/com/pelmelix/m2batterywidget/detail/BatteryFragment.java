/*
 * Builds the battery detail screen from the shared WidgetState's latestRecord. onCreateView
 * evaluates a battery criteria item whose score and status drive a ProgressBarView, while the
 * recommendation text comes from the raw battery reading tested against fixed limits. It loads the
 * app's stored battery readings through DetailGraphBuilder and gets a category average from
 * DatabaseHelper. From these it builds a TeeChartBuilder chart, kept in the chart field.
 * BatteryUpperBoundListener and BatteryLowerBoundListener use that field to show or hide the
 * chart's threshold and average lines, and onClick opens or closes the tapped text view.
 */
package com.pelmelix.m2batterywidget.detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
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

import com.actionbarsherlock.app.SherlockFragment;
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

public class BatteryFragment extends SherlockFragment implements View.OnClickListener {

    /**
     * Assigned in onCreateView before the check-box listeners are attached; those listeners reach
     * it through this package-visible field.
     */
    TeeChartBuilder chart;
    WidgetState dataManager = WidgetState.getInstance();
    /**
     * "###0" rounds to a whole number and "###0.0" to one decimal, so 812.46 shows as "812" or
     * "812.5".
     */
    NumberFormat wholeNumberFormat = new DecimalFormat("###0");
    NumberFormat decimalFormat = new DecimalFormat("###0.0");
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

    @Override
    public void onClick(View v) {

        // Same toggle as the analytics screen, but only mainText, definitionContent and
        // scoringContent are handled here.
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

            // Two or fewer visible lines open up to ten with no ellipsis; more are cut back to two
            // with an end ellipsis.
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
		
		
		ApplicationCriteriaItem battery= new ApplicationCriteriaItem(1);
		ApplicationScoreVO applicationScore = dataManager.latestRecord;
		// latestRecord is used unchecked; evaluate runs here so the status and score read for the
		// bar further down are ready.
		battery.evaluate(applicationScore, dataManager.insightSdk.getAverageUsage());
		
		
		mainView = inflater.inflate(R.layout.component_battery_layout,
				container, false);
	
        Resources resources = getResources();

        TextView mainTextLabel = (TextView) mainView
                .findViewById(R.id.mainText);
        TextView definitionLabel = (TextView) mainView
                .findViewById(R.id.definitionContent);
        mainTextLabel.setOnClickListener(this);
        definitionLabel.setOnClickListener(this);
        TextView batteryRatingText = (TextView) mainView
                .findViewById(R.id.gaugeTitle);
        TextView recommendationContent = (TextView) mainView
                .findViewById(R.id.recommendationsContent);
        TextView detailContent=(TextView)mainView.findViewById(R.id.detailContent);

        CheckBox cbData = (CheckBox) mainView.findViewById(R.id.cbData);
        CheckBox cbUpperBound = (CheckBox) mainView
                .findViewById(R.id.cbUpperBound);
        CheckBox cbLowerBound = (CheckBox) mainView
                .findViewById(R.id.cbLowerBound);

        // The data box is locked on and both bound boxes start checked. The listeners are attached
        // only at the end, so these setChecked calls do not reach the chart.
        cbData.setChecked(true);
        cbData.setEnabled(false);
        cbUpperBound.setChecked(true);
        cbLowerBound.setChecked(true);
        String recommendations = "";
        // Picked from the raw reading, not from battery.getStatus(): above 1200 is red, above 700
        // is yellow, anything else is green. Both tests are strict, so 1200 is yellow and 700 is
        // green.
        if(applicationScore.getBattery() > 1200)
            recommendations = resources.getString(R.string.battery_recommendations_red);
        else if(applicationScore.getBattery() > 700)
            recommendations = resources.getString(R.string.battery_recommendations_yellow);
        else
            recommendations = resources.getString(R.string.battery_recommendations_green);

        recommendationContent.setText(Html.fromHtml(recommendations));

        // Foreground and background readings are formatted to one decimal before filling their
        // HTML resources.
        mainTextLabel.setText(Html.fromHtml(resources.getString(R.string.battery_foreground_details,decimalFormat.format(applicationScore.getBattery()))));
        detailContent.setText(Html.fromHtml(resources.getString(R.string.battery_background_details,decimalFormat.format(applicationScore.getBackBattery()))));

        RelativeLayout lineGauge = (RelativeLayout) mainView
                .findViewById(R.id.linegauge);
        ProgressBarView barView = new ProgressBarView(getActivity());
        barView.percent = battery.getScore();

        if (battery.getStatus()==0) {
            barView.barColor = Color.argb(0xff, 0x1a, 0xa5, 0x0b);
        } else if (battery.getStatus() == 1) {
            barView.barColor = Color.argb(0xff, 0xff, 0xc8, 0x00);
        } else {
            barView.barColor = Color.argb(0xff, 0xd1, 0x0e, 0x0e);
        }

        barView.setBackgroundColor(Color.argb(0xff, 0xcd, 0xcd, 0xcd));

        // WRAP_CONTENT lets this bar size itself, unlike the FILL_PARENT bars on the analytics and
        // CPU screens.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        lineGauge.removeAllViews();
        lineGauge.addView(barView, params);

        batteryRatingText.setText(getResources().getString(
                R.string.battery_usage_rating));

        // Setup Usage chart information
        DetailGraphBuilder graphBuilder = new DetailGraphBuilder();
        LinearLayout graphsLayout = (LinearLayout) mainView
                .findViewById(R.id.graphHolder);

        // Readings for this UID under "battery"; the branch below depends on whether the result is
        // null.
        MetricRange batteryChartInfo = graphBuilder.loadDataset(applicationScore.getUID(), "battery", getActivity(), 0);
        // Rounded to an int with the chart library's MathUtils; the same value sets the chart
        // bound and is passed to setData.
        int thresholdValue=com.talverex.teechart.utils.MathUtils.round(battery.batteryThreshold);

        DatabaseHelper helper = DatabaseHelper.getInstance(getActivity());

        // Category average for the record's category, found by the index WidgetState maps that
        // category to; logged, then passed to setData with the threshold.
        double baseValue = helper.getCategoryValue("Battery", dataManager.getCategoryIndex(applicationScore.getCategory()));
        Log.d("ComponentBatteryFragment", "Category Average:" + baseValue);

        if (batteryChartInfo == null) {

            // With no dataset, the value passed after 0 is threshold + 100, so a threshold of 800
            // gives 900.
            chart = new TeeChartBuilder(getActivity(), 0, thresholdValue + 100, 100, getResources()
                    .getString(R.string.units_mw), getResources().getString(
                    R.string.readings), getResources().getString(
                    R.string.foreground_battery_usage));
            // Force empty data
            double[] blankData = {0, 0};
            // Two zero readings give setData a series while the threshold and category average are
            // still passed.
            chart.setData(blankData, thresholdValue, baseValue);
            graphsLayout.addView(chart.getChart());

        } else {

            // The no-data block is hidden only when a dataset exists; otherwise it stays as
            // inflated.
            View detailnoResult=mainView.findViewById(R.id.llNoDataDetected);
            detailnoResult.setVisibility(View.GONE);

            double maxBound;
            // The larger of threshold and upperBound, cast to int, plus 100 is passed. Threshold
            // 800 with upperBound 950.7 gives 950, so 1050.
            if (thresholdValue > batteryChartInfo.upperBound) {
                maxBound = thresholdValue;
            } else {
                maxBound = batteryChartInfo.upperBound;
            }

            chart = new TeeChartBuilder(getActivity(), 0, (int) maxBound + 100, 100, getResources()
                    .getString(R.string.units_mw), getResources().getString(
                    R.string.readings), getResources().getString(
                    R.string.foreground_battery_usage));

            chart.setData(batteryChartInfo.values, thresholdValue, baseValue);
            graphsLayout.addView(chart.getChart());

        }

        LinearLayout componentGaugeParent = (LinearLayout) mainView
                .findViewById(R.id.componentgauge);
        componentGaugeParent.setVisibility(View.GONE);

        // Carrier strings on the same limits replace the recommendation set earlier; this is the
        // text left showing.
        if(applicationScore.getBattery() > 1200)
            recommendations = resources.getString(R.string.battery_carrier_recommendations_red);
        else if(applicationScore.getBattery() > 700)
            recommendations = resources.getString(R.string.battery_carrier_recommendations_yellow);
        else
            recommendations = resources.getString(R.string.battery_carrier_recommendations_green);

        recommendationContent.setText(Html.fromHtml(recommendations));

        // Attached last, after both branches have assigned chart, so a toggle here finds a chart.
        cbUpperBound.setOnCheckedChangeListener(new BatteryUpperBoundListener(this));
        cbLowerBound.setOnCheckedChangeListener(new BatteryLowerBoundListener(this));

        return mainView;

    }


    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStop() {

        super.onStop();

    }
}
