/*
 * Builds a detail screen that explains the permissions rating of the record held in the shared
 * WidgetState singleton. onCreateView scores the record with an ApplicationCriteriaItem and colors
 * a progress bar by the resulting status. It splits the record's space-separated permission string
 * to count entries and to build an HTML list of short permission names, marking severe ones in
 * red. As with the other detail fragments, the carrier recommendation and scoring texts overwrite
 * the general ones before the view is returned. onClick expands or collapses the tapped text
 * views, the permission list up to 100 lines.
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

import java.util.HashSet;

import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;
import com.pelmelix.m2batterywidget.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.state.WidgetState;

/**
 * Detail fragment showing the permissions rating of the latest application record.
 */
public class PermissionsDetailFragment extends Fragment implements View.OnClickListener {

	WidgetState controller = WidgetState.getInstance();


	// Builds the permissions detail view for the latest application record
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		super.onCreateView( inflater, container, savedInstanceState );
		// The returned helper is not kept, and the call runs even when container is null and no
		// view is built.
		DatabaseHelper.getInstance(WidgetApplication.instance);


		if (container == null) {
			return null;
		}

		// evaluate must run on this item before its status and score are read.
		ApplicationCriteriaItem permissionsHeader = new ApplicationCriteriaItem(6);

		// Inflate the layout containing a title and body text.
		View rootView = inflater
				.inflate(R.layout.component_permissions_layout, container, false);

		Resources resources = getResources();

		String definition = resources.getString(R.string.permissions_definition);
		String scoring = resources.getString(R.string.permissions_scoring);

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

		definition_content.setText(Html.fromHtml(definition));
		scoringContent.setText(Html.fromHtml(scoring));


		ApplicationScoreVO latest = controller.latestRecord;
		permissionsHeader.evaluate(latest, controller.insightSdk.getAverageUsage());

		// Status: 2 = red, 1 = yellow, 0 = green
		String recommendations = "";
		// A status outside 0 to 2 leaves the text empty; the carrier recommendations set further
		// down replace this choice in every case.
		if (permissionsHeader.getStatus() == 2){
			recommendations = resources.getString(R.string.permissions_recommendations_red);
		}else if (permissionsHeader.getStatus() == 1){
			recommendations = resources.getString(R.string.permissions_recommendations_yellow);
		}else if (permissionsHeader.getStatus() == 0){
			recommendations = resources.getString(R.string.permissions_recommendations_green);
		}
		recommendationsContent.setText( Html.fromHtml(recommendations) );

		RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.linegauge);
		ProgressBarView bar = new ProgressBarView(getActivity());
		bar.percent = permissionsHeader.getScore();
		// Any status other than 0 or 1 falls through to the red bar.
		if (permissionsHeader.getStatus() == 0){
			bar.barColor = Color.argb(255, 26, 165, 11);
		}else if (permissionsHeader.getStatus() == 1){
			bar.barColor = Color.argb(255, 255, 200, 0);
		}else{
			bar.barColor = Color.argb(255, 209, 14, 14);
		}
		bar.setBackgroundColor( Color.argb(255, 205, 205, 205));
		RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);  
		// Removing earlier children leaves this bar as the only view in the gauge area.
		relativeLayout.removeAllViews();
		relativeLayout.addView(bar,param);		

		// Gets the permissions and number of defined permissions used
		String permissions = latest.getPermissions();
		// Splitting on single spaces keeps empty entries between consecutive spaces; the list loop
		// below skips them because their short name is empty. A null permission string would fail
		// here.
		String[] permissionList = permissions.split(" ");
		int numberOfDefined = controller.insightSdk.countRecords(permissions);

		int numberOfUndefined = 0;
		// For a non-empty string the count is the number of entries minus one: "a.B c.D e.F" gives
		// 3 entries and 2. For "" the count is 0.
		if(permissions.equals("")){
			numberOfUndefined = 0;
		}else{
			numberOfUndefined = permissionList.length - 1;
		}

		gaugeTitle.setText( getResources().getString(R.string.rating_permissions));

		// The format arguments are the label, then the entries-minus-one count, then the count
		// from countRecords on the full permission string.
		mainText.setText(resources.getString(R.string.permissions_main_text, ""+latest.getAppLabel(), ""+numberOfUndefined, ""+numberOfDefined));
		TextView listOfPermissionsContent = (TextView) rootView.findViewById(R.id.listOfPermissionsContent);
		listOfPermissionsContent.setOnClickListener(this);
		listOfPermissionsContent.setSingleLine(false);
		StringBuilder spannable = new StringBuilder();
		HashSet<String> listed = new HashSet<String>();
		// List each permission once by its short name, serious ones in red
		for(String permission : permissionList) {
			CharSequence connection;
			boolean serious = false;
			// Only a dot after the first character splits the name: "android.permission.CAMERA"
			// becomes "CAMERA", while ".X" and a name without a dot are kept whole.
			int lastdot = permission.lastIndexOf(".");
			if(lastdot>0){
				connection = permission.subSequence(lastdot+1, permission.length());
			}else{
				connection = permission;
			}
			if(connection.equals("No_Permissions")){
				connection = getResources().getString(R.string.none);
			}
			// Severity is looked up with the short name, after the No_Permissions substitution,
			// not with the full permission.
			if(controller.insightSdk.dataStore.isPermissionSevere(connection.toString())){
				serious=true;
			}

			// The duplicate check compares whole short names already listed, and empty names are
			// skipped. Each entry ends in <br> for Html.fromHtml below.
			if(connection.length() > 0 && listed.add(connection.toString())){
				if(serious)
					spannable.append("<font color='#FF0000'>"+connection.toString()+"</font>").append("<br>");
				else
					spannable.append(connection).append("<br>");
			}

		}
		// Html.fromHtml turns each <br> into a line break and applies the red font color; the last
		// entry also ends in a break.
		listOfPermissionsContent.setText(Html.fromHtml(spannable.toString()));





		LinearLayout gaugelayout = (LinearLayout) rootView
				.findViewById(R.id.componentgauge);
		gaugelayout.setVisibility(View.GONE);

		//Carrier recommendations
		if (permissionsHeader.getStatus() == 2){
			recommendations = resources.getString(R.string.permissions_carrier_recommendations_red);
		}else if (permissionsHeader.getStatus() == 1){
			recommendations = resources.getString(R.string.permissions_carrier_recommendations_yellow);
		}else if (permissionsHeader.getStatus() == 0){
			recommendations = resources.getString(R.string.permissions_carrier_recommendations_green);
		}
		recommendationsContent.setText( Html.fromHtml(recommendations) );

		TextView scoringTitle = (TextView) rootView
				.findViewById(R.id.scoringTitle);
		scoringTitle.setText(Html.fromHtml(resources.getString(R.string.detail_carrier_scoring_title)));
		scoringContent.setText( Html.fromHtml(resources.getString(R.string.permissions_carrier_scoring)) );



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
		// -1 marks a view this handler ignores; only the permission list may grow to 100 lines,
		// the others to 10.
		int viewId = -1;
		int maxlines = 10;
		if (v.getId() == R.id.mainText) {
			viewId = R.id.mainText;
		} else if (v.getId() == R.id.definitionContent) {
			viewId = R.id.definitionContent;
		}  else if (v.getId() == R.id.scoringContent) {
			viewId = R.id.scoringContent;
		}  else if (v.getId() == R.id.listOfPermissionsContent) {
			viewId = R.id.listOfPermissionsContent;
			maxlines = 100;
		}
		// Toggle between collapsed (2 lines) and expanded text
		if(viewId != -1){
			// The tapped view matches its own id, so tv is v itself.
			TextView tv = (TextView) v.findViewById (viewId);
			// A view showing 2 lines or fewer expands to maxlines without ellipsis; any longer
			// view collapses back to 2 lines ending in an ellipsis.
			if(tv.getLineCount()<=2){
				tv.setEllipsize(null);
				tv.setMaxLines(maxlines);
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
