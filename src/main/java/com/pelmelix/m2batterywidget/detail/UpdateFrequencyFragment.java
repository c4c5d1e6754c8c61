/*
 * Builds the update-frequency detail view for the app record in WidgetState.latestRecord, which
 * the holder fragment sets before adding this fragment. onCreateView scores that record with
 * criteria item 9. The resulting status (0 green, 1 yellow, 2 red) picks the recommendation text
 * and the colour of a ProgressBarView gauge, whose fill is the score. It also writes the update
 * count, the date of the last update and carrier-specific scoring text. Four text views share
 * onClick, which switches each between two lines and its full length.
 */
package com.pelmelix.m2batterywidget.detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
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

import java.util.Date;

public class UpdateFrequencyFragment extends Fragment implements View.OnClickListener {

	/**
	 * Shared singleton; its latestRecord and insightSdk must be set before onCreateView runs,
	 * since both are read there.
	 */
	WidgetState dataManager = WidgetState.getInstance();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// id stays -1 for any view other than the four text views, so such clicks change nothing;
		// the list of updates may open to 40 lines, the others to 10.
		int id = -1;
		int maxLines = 10;

		if (v.getId() == R.id.mainText) {
			id = R.id.mainText;
			maxLines = 10;
		} else if (v.getId() == R.id.definitionContent) {
			id = R.id.definitionContent;
			maxLines = 10;
		} else if (v.getId() == R.id.scoringContent) {
			id = R.id.scoringContent;
			maxLines = 10;
		} else if (v.getId() == R.id.listOfUpdatesContent) {
			id = R.id.listOfUpdatesContent;
			maxLines = 40;
		}

		if (id != -1) {
			// The clicked view carries this id, so findViewById returns the view itself.
			TextView widget = (TextView) v.findViewById(id);
			// Two lines or fewer counts as collapsed, so the view opens to maxLines with no
			// ellipsis; anything longer folds back to two lines ending in an ellipsis. A text that
			// fits in two lines looks the same on every click.
			if (widget.getLineCount() <= 2) {
				widget.setEllipsize(null);
				widget.setMaxLines(maxLines);
			} else {
				widget.setMaxLines(2);
				widget.setEllipsize(TextUtils.TruncateAt.END);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// With no container there is nowhere to show a view, so nothing is inflated.
		if (container == null) {
			return null;
		}

		View view = null;
		String definition;
		String impact;
		String recommendations;
		ApplicationScoreVO appInfo;
		
		// Type 9 is the same value the holder maps to this fragment; evaluate must run before
		// getStatus or getScore are read.
		ApplicationCriteriaItem criteriaItem = new ApplicationCriteriaItem(9);

		view = inflater.inflate(R.layout.component_update_layout, container, false);

		Resources res = getResources();
		definition = res.getString(R.string.update_definition);
		impact = res.getString(R.string.updates_scoring);
		recommendations = "";

		TextView mainText = (TextView) view.findViewById(R.id.mainText);
		TextView definitionContent = (TextView) view.findViewById(R.id.definitionContent);
		TextView gaugeTitle = (TextView) view.findViewById(R.id.gaugeTitle);
		TextView scoringContent = (TextView) view.findViewById(R.id.scoringContent);
		mainText.setOnClickListener(this);
		definitionContent.setOnClickListener(this);
		scoringContent.setOnClickListener(this);
		TextView recommendationsContent = (TextView) view.findViewById(R.id.recommendationsContent);

		definitionContent.setText(Html.fromHtml(definition));
		scoringContent.setText(Html.fromHtml(impact));

		// Evaluates the update criteria for the current app; the result drives the gauge.
		appInfo = dataManager.latestRecord;
		// Scores the record against the SDK's average usage; status 0, 1 or 2 selects green,
		// yellow or red text below, and any other status leaves the recommendation empty.
		criteriaItem.evaluate(appInfo, dataManager.insightSdk.getAverageUsage());
		
		if (criteriaItem.getStatus() == 2) {
			recommendations = res.getString(R.string.updates_recommendations_red);
		} else if (criteriaItem.getStatus() == 1) {
			recommendations = res.getString(R.string.updates_recommendations_yellow);
		} else if (criteriaItem.getStatus() == 0) {
			recommendations = res.getString(R.string.updates_recommendations_green);
		}

		recommendationsContent.setText(Html.fromHtml(recommendations));

		// Creates the gauge from data on Updates
		RelativeLayout l = (RelativeLayout) view.findViewById(R.id.linegauge);
		ProgressBarView mRect = new ProgressBarView(getActivity());
		mRect.percent = criteriaItem.getScore();

		// Unlike the text choice, every status other than 0 or 1 gives a red bar.
		if (criteriaItem.getStatus() == 0) {
			mRect.barColor = Color.argb(255, 26, 165, 11); // Green
		} else if (criteriaItem.getStatus() == 1) {
			mRect.barColor = Color.argb(255, 255, 200, 0); // Yellow
		} else {
			mRect.barColor = Color.argb(255, 209, 14, 14); // Red
		}
		mRect.setBackgroundColor(Color.argb(255, 205, 205, 205)); // Grey

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		l.removeAllViews();
		l.addView(mRect, params);

		int gaugeNumber = appInfo.getTotalUpdates();
		gaugeTitle.setText(getResources().getString(R.string.rating_updates));
		
		// Exactly one update uses the singular string; zero or more than one use the plural form,
		// each filled with the label and the count.
		if(gaugeNumber == 1) {
			mainText.setText(res.getString(R.string.updates_main_text_singular, "" + appInfo.getAppLabel(), "" + appInfo.getTotalUpdates()));
		} else {
			mainText.setText(res.getString(R.string.updates_main_text, "" + appInfo.getAppLabel(), "" + appInfo.getTotalUpdates()));
		}

		TextView listOfUpdates = (TextView) view.findViewById(R.id.listOfUpdatesContent);
		listOfUpdates.setOnClickListener(this);
		listOfUpdates.setSingleLine(false);

		// Shows the date of the latest update.
		if (appInfo.getTotalUpdates() > 0) {
			// getLastUpdate is passed to Date as milliseconds since the epoch and formatted as a
			// long date in the device's format, followed by the period string.
			Date d = new Date(appInfo.getLastUpdate());
			java.text.DateFormat df = DateFormat.getLongDateFormat(getActivity());
			listOfUpdates.setText(df.format(d) + getResources().getString(R.string.period));
		} else {
			listOfUpdates.setText(getResources().getString(R.string.no_updates_this_month));
		}

		LinearLayout compLayout = (LinearLayout) view.findViewById(R.id.componentgauge);
		compLayout.setVisibility(View.GONE);

		// Carrier specific text.
		if (criteriaItem.getStatus() == 2) {
			// Replaces the recommendation chosen above with the carrier text for the same status;
			// for a status outside 0 to 2 the empty text stays.
			recommendations = res.getString(R.string.updates_carrier_recommendations_red);
		} else if (criteriaItem.getStatus() == 1) {
			recommendations = res.getString(R.string.updates_carrier_recommendations_yellow);
		} else if (criteriaItem.getStatus() == 0) {
			recommendations = res.getString(R.string.updates_carrier_recommendations_green);
		}
		recommendationsContent.setText(Html.fromHtml(recommendations));

		TextView title = (TextView) view.findViewById(R.id.scoringTitle);
		// The scoring title and content are also switched to the carrier versions, replacing the
		// impact text set earlier.
		title.setText(Html.fromHtml(res.getString(R.string.detail_carrier_scoring_title)));

		scoringContent.setText(Html.fromHtml(res.getString(R.string.updates_carrier_scoring)));

		return view;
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
