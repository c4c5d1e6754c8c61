/*
 * Builds a detail screen that explains the storage rating of the record held in the shared
 * WidgetState singleton. An ApplicationCriteriaItem is evaluated first, and its score, status and
 * byte thresholds feed the progress bar and the scoring texts, which show the thresholds in whole
 * megabytes. The record's size getters fill an HTML breakdown of the app, data, other and cache
 * sizes with a total and a grand total. The recommendation text is picked twice from fixed byte
 * bounds, first from the summed code, data and other sizes and then from the record's total
 * storage size, and the second pick is what stays on screen. onClick expands or collapses the
 * three handled text views.
 */
package com.pelmelix.m2batterywidget.detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;
import com.pelmelix.m2batterywidget.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Detail fragment showing the storage rating of the latest application record.
 */
public class StorageDetailFragment extends Fragment implements View.OnClickListener {
	WidgetState controller = WidgetState.getInstance();
	/**
	 * "###0" prints no decimals and at least one digit, rounding half-even by default: 209715200
	 * bytes / 1048576.0 is 200.0, shown as "200".
	 */
	NumberFormat wholeNumberFormat = new DecimalFormat("###0");
	/**
	 * "####.##" keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5", 3.14159
	 * gives "3.14", and 7.0 gives "7".
	 */
	NumberFormat decimalFormat = new DecimalFormat("####.##");

	// Builds the storage detail view for the latest application record
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		super.onCreateView( inflater, container, savedInstanceState );

		if (container == null) {
			return null;
		}
		
		// The item is evaluated before inflation; storageModerateThreshold, storageThreshold, the
		// score and the status read below all depend on this call.
		ApplicationCriteriaItem storageHeader = new ApplicationCriteriaItem(7);
		ApplicationScoreVO latest = controller.latestRecord;
		storageHeader.evaluate(latest, controller.insightSdk.getAverageUsage());

		// Inflate the layout containing a title and body text.
		View rootView = inflater
				.inflate(R.layout.component_storage_layout, container, false);

		Resources resources = getResources();
		
		// Thresholds are shown in megabytes (1048576 bytes)
		String definition = resources.getString(R.string.storage_definition);
		// Dividing by the double 1048576.0 keeps the fraction, so the whole-number format rounds
		// rather than truncates.
		String scoring = resources.getString(R.string.storage_scoring, ""+wholeNumberFormat.format(storageHeader.storageModerateThreshold/1048576.0), ""+wholeNumberFormat.format(storageHeader.storageThreshold/1048576.0));

		TextView mainText = (TextView) rootView
				.findViewById(R.id.mainText);
		TextView definition_content = (TextView) rootView
				.findViewById(R.id.definitionContent);
		TextView gaugeTitle = (TextView) rootView
				.findViewById(R.id.gaugeTitle);
		TextView scoringContent = (TextView) rootView
				.findViewById(R.id.scoringContent);
		mainText.setOnClickListener(this);
		definition_content.setOnClickListener(this);
		scoringContent.setOnClickListener(this);
		TextView recommendationsContent = (TextView) rootView
				.findViewById(R.id.recommendationsContent);
		TextView detailContent = (TextView) rootView
				.findViewById(R.id.detailContent);

		definition_content.setText(Html.fromHtml(definition));
		scoringContent.setText( Html.fromHtml(scoring) );


		// Total sums code, data and other sizes; the grand total further down also adds cache.
		// With code 10, data 2.5, other 0.5 and cache 1, the lines read 13 and 14. Each value
		// passes through decimalFormat as returned, and the result is substituted into
		// format_units_mb.
		String totalStorage = "<b>"+getResources().getString(R.string.total_storage_title)+" </b>" + String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format((latest.getCodeSize()+latest.getDataSize()+latest.getOtherSize()))) + "<br>";	
		totalStorage = totalStorage + "<b>"+getResources().getString(R.string.application_title)+" </b>" + String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format((latest.getCodeSize()))) + "<br>";
		totalStorage = totalStorage + "<b>"+getResources().getString(R.string.data_title)+" </b>" + String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format((latest.getDataSize()))) + "<br>";
		totalStorage = totalStorage + "<b>"+getResources().getString(R.string.other_title)+" </b>" + String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format((latest.getOtherSize()))) + "<br>";
		totalStorage = totalStorage + "<b>"+getResources().getString(R.string.cache_title)+" </b>" + String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format((latest.getCacheSize()))) + "<br>";
		totalStorage = totalStorage + "<b>"+getResources().getString(R.string.grand_total_title)+" </b>" + String.format(getResources().getString(R.string.format_units_mb), decimalFormat.format((latest.getCodeSize()+latest.getDataSize()+latest.getOtherSize()+latest.getCacheSize()))) + "<br>";

		// Cache is left out of this sum. Above 308,857,600 (3.088576E08) the text is red, at or
		// below 200,943,040 (2.0094304E08) it is green, and in between it is yellow, so 2.5E08
		// gives yellow. The status of storageHeader is not consulted here.
		double tempMetric = (latest.getCodeSize() + latest.getDataSize() + latest.getOtherSize()); 
		String recommendations = "";
		if (tempMetric > 3.088576E08) {
			recommendations = resources.getString(R.string.storage_recommendations_red);			
		}
		else if (tempMetric <= 2.0094304E08) {
			recommendations = resources.getString(R.string.storage_recommendations_green);
		}
		else {
			recommendations = resources.getString(R.string.storage_recommendations_yellow);
		}
		recommendationsContent.setText( Html.fromHtml(recommendations) );

		RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.linegauge);
		ProgressBarView bar = new ProgressBarView(getActivity());
		bar.percent = storageHeader.getScore();
		detailContent.setText(Html.fromHtml(totalStorage));
		// Status: 2 = red, 1 = yellow, 0 = green
		if (storageHeader.getStatus() == 0){
			// Status 0 is green, 1 is yellow, and anything else, including unexpected values, is
			// red.
			bar.barColor = Color.argb(255, 26, 165, 11);
		}else if (storageHeader.getStatus() == 1){
			bar.barColor = Color.argb(255, 255, 200, 0);
		}else{
			bar.barColor = Color.argb(255, 209, 14, 14);
		}
		bar.setBackgroundColor( Color.argb(255, 205, 205, 205));
		RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);  
		// Clearing the gauge container leaves this bar as its only child.
		relativeLayout.removeAllViews();
		relativeLayout.addView(bar,param);		

		gaugeTitle.setText( resources.getString(R.string.rating_storage));

		// The total size is boxed, so a null value fails at longValue; 157286400 bytes / 1048576.0
		// is 150.0, shown as "150".
		mainText.setText(resources.getString(R.string.storage_main_text, ""+latest.getAppLabel(), ""+decimalFormat.format(latest.getTotalStorageSize().longValue()/1048576.0)));
		TextView graphComment = (TextView) rootView.findViewById(R.id.graphComment);
		RelativeLayout graphholder = (RelativeLayout) rootView
				.findViewById(R.id.graphHolder);
		// The graph area, its title and the component gauge section are hidden on this screen.
		graphholder.setVisibility(View.GONE);
		TextView graphTitle = (TextView) rootView
				.findViewById(R.id.graphTitle);
		graphTitle.setVisibility(View.GONE);
		LinearLayout gaugelayout = (LinearLayout) rootView
				.findViewById(R.id.componentgauge);
		gaugelayout.setVisibility(View.GONE);

		//Carrier recommendations
		if(latest.getTotalStorageSize().longValue() > 308857600L){
			recommendations = resources.getString(R.string.storage_carrier_recommendations_red);
		}else if(latest.getTotalStorageSize().longValue() > 200943040L){
			recommendations = resources.getString(R.string.storage_carrier_recommendations_yellow);
		}else{
			recommendations = resources.getString(R.string.storage_carrier_recommendations_green);
		}
		recommendationsContent.setText( Html.fromHtml(recommendations) );

		TextView scoringTitle = (TextView) rootView
				.findViewById(R.id.scoringTitle);
		scoringTitle.setText(Html.fromHtml(resources.getString(R.string.detail_carrier_scoring_title)));
		// The carrier scoring text receives the same two thresholds in megabytes and replaces the
		// scoring text set earlier.
		scoringContent.setText( Html.fromHtml(resources.getString(R.string.storage_carrier_scoring, ""+wholeNumberFormat.format(storageHeader.storageModerateThreshold/1048576.0), ""+wholeNumberFormat.format(storageHeader.storageThreshold/1048576.0))) );

		return rootView;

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
	public void onClick(View v) {
		// Only these three views have this listener attached, so detailContent and the other views
		// never reach the toggle.
		int viewId = -1;
		if (v.getId() == R.id.mainText) {
			viewId = R.id.mainText;
		} else if (v.getId() == R.id.definitionContent) {
			viewId = R.id.definitionContent;
		}  else if (v.getId() == R.id.scoringContent) {
			viewId = R.id.scoringContent;
		}
		// Toggle between collapsed (2 lines) and expanded text
		if(viewId != -1){
			TextView tv = (TextView) v.findViewById (viewId);
			// A view showing 2 lines or fewer expands to 10 lines without ellipsis; a longer one
			// collapses back to 2 lines ending in an ellipsis.
			if(tv.getLineCount()<=2){
				tv.setEllipsize(null);
				tv.setMaxLines(10);
			}else{
				tv.setMaxLines(2);
				tv.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
