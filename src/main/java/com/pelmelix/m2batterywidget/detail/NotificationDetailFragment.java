/*
 * Builds a detail screen that explains the notification rating of the record held in the shared
 * WidgetState singleton. onCreateView inflates the layout and scores the record with an
 * ApplicationCriteriaItem. It then fills the text views, a colored progress bar and a list of
 * notification capabilities found in the permission string. The recommendation and scoring texts
 * are each set twice, and the carrier variants written last are the ones left on screen. onClick
 * switches the tapped text views between a two-line ellipsized form and an expanded one.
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

/**
 * Detail fragment showing the notification rating of the latest application record.
 */
public class NotificationDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * The singleton is fetched when the fragment is constructed, but latestRecord and insightSdk
	 * are only read in onCreateView, so the view shows whatever record is current at that moment;
	 * latestRecord must be non-null then, since its permissions and label are dereferenced
	 * directly.
	 */
	WidgetState controller = WidgetState.getInstance();

	// Builds the notification detail view for the latest application record
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		super.onCreateView( inflater, container, savedInstanceState );


		// With no container the fragment builds no view, so nothing is inflated or evaluated.
		if (container == null) {
			return null;
		}
		
		ApplicationCriteriaItem notificationHeader = new ApplicationCriteriaItem(8);

		// Inflate the layout containing a title and body text.
		View rootView = inflater
				.inflate(R.layout.component_notification_layout, container, false);

		Resources resources = getResources();
		
		String definition = resources.getString(R.string.notification_definition);
		String scoring = resources.getString(R.string.notification_scoring);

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
		// This general scoring text is replaced by the carrier scoring text near the end of
		// onCreateView.
		scoringContent.setText(Html.fromHtml(scoring));


		ApplicationScoreVO latest = controller.latestRecord;
		// evaluate must run before getStatus and getScore are read below, because both come from
		// this evaluation.
		notificationHeader.evaluate(latest, controller.insightSdk.getAverageUsage());

		// Status: 2 = red, 1 = yellow, 0 = green
		String recommendations = "";
		// A status other than 0, 1 or 2 leaves the text empty; this choice is itself overwritten
		// by the carrier recommendations before the view is returned.
		if (notificationHeader.getStatus() == 2){
			recommendations = resources.getString(R.string.notification_recommendations_red);
		}else if (notificationHeader.getStatus() == 1){
			recommendations = resources.getString(R.string.notification_recommendations_yellow);
		}else if (notificationHeader.getStatus() == 0){
			recommendations = resources.getString(R.string.notification_recommendations_green);
		}
		recommendationsContent.setText( Html.fromHtml(recommendations) );

		RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.linegauge);
		ProgressBarView bar = new ProgressBarView(getActivity());
		bar.percent = notificationHeader.getScore();
		// Unlike the text chain, any status other than 0 or 1, including unexpected values, gives
		// the red bar.
		if (notificationHeader.getStatus() == 0){
			bar.barColor = Color.argb(255, 26, 165, 11);
		}else if (notificationHeader.getStatus() == 1){
			bar.barColor = Color.argb(255, 255, 200, 0);
		}else{
			bar.barColor = Color.argb(255, 209, 14, 14);
		}
		bar.setBackgroundColor( Color.argb(255, 205, 205, 205));
		RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_IN_PARENT);  
		// Clearing the gauge container first leaves this bar as its only child, filling it edge to
		// edge.
		relativeLayout.removeAllViews();
		relativeLayout.addView(bar,param);		


		// Number of notification methods found in the permissions
		int numberOfNotificationMethods = notificationHeader.countNotificationMethods(latest.getPermissions());

		gaugeTitle.setText( getResources().getString(R.string.rating_notification));

		// The counts are passed as strings through ""+, so a null label is shown as the text
		// "null".
		mainText.setText(resources.getString(R.string.notification_main_text, ""+latest.getAppLabel(), ""+numberOfNotificationMethods));
		
		TextView listOfNotificationsContent = (TextView) rootView.findViewById(R.id.listOfNotificationsContent);
		listOfNotificationsContent.setOnClickListener(this);
		// Multi-line mode lets the entries joined by the new_line resource appear on separate
		// lines.
		listOfNotificationsContent.setSingleLine(false);
		
		// A separator is added only once something is already listed, so the list never starts
		// with one; a record matching STATUS_BAR and NOTIFICATION but not INSTALL_SHORTCUT gives
		// send_notif_to_status_bar, new_line, send_notifications. If the count is positive but
		// none of the three checks match, the view gets an empty string.
		String notificationList = "";
		if(numberOfNotificationMethods > 0){
			if(notificationHeader.containsText(latest.getPermissions(), "INSTALL_SHORTCUT")){
				notificationList  =  getResources().getString(R.string.install_shortcuts);
			}
			if(notificationHeader.containsText(latest.getPermissions(), "STATUS_BAR")){
				if(!notificationList.equalsIgnoreCase(""))
					notificationList +=  getResources().getString(R.string.new_line);
				notificationList +=  getResources().getString(R.string.send_notif_to_status_bar);
			}
			if(notificationHeader.containsText(latest.getPermissions(), "NOTIFICATION")){
				if(!notificationList.equalsIgnoreCase(""))
					notificationList +=  getResources().getString(R.string.new_line);
				notificationList +=  getResources().getString(R.string.send_notifications);
			}
			// Set as plain text, not through Html.fromHtml like the other sections.
			listOfNotificationsContent.setText(notificationList);
		}
		else{
			listOfNotificationsContent.setText(getResources().getString(R.string.no_notification_methods_detected));
		}

		LinearLayout gaugelayout = (LinearLayout) rootView
				.findViewById(R.id.componentgauge);
		gaugelayout.setVisibility(View.GONE);

		//Carrier recommendations
		if (notificationHeader.getStatus() == 2){
			recommendations = resources.getString(R.string.notification_carrier_recommendations_red);
		}else if (notificationHeader.getStatus() == 1){
			recommendations = resources.getString(R.string.notification_carrier_recommendations_yellow);
		}else if (notificationHeader.getStatus() == 0){
			recommendations = resources.getString(R.string.notification_carrier_recommendations_green);
		}
		// Carrier text chosen by the same status replaces the general recommendation set earlier.
		recommendationsContent.setText( Html.fromHtml(recommendations) );

		TextView scoringTitle = (TextView) rootView
				.findViewById(R.id.scoringTitle);
		// The scoring title and content switch to the carrier variants, overwriting the general
		// scoring text set earlier.
		scoringTitle.setText(Html.fromHtml(resources.getString(R.string.detail_carrier_scoring_title)));
		scoringContent.setText( Html.fromHtml(resources.getString(R.string.notification_carrier_scoring)) );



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
		// -1 marks a view this handler ignores; the notification list may expand to 40 lines,
		// every other handled view to 10.
		int viewId = -1;
		int maxlines = 10;
		if (v.getId() == R.id.mainText) {
			viewId = R.id.mainText;
		} else if (v.getId() == R.id.definitionContent) {
			viewId = R.id.definitionContent;
		}  else if (v.getId() == R.id.scoringContent) {
			viewId = R.id.scoringContent;
		}  else if (v.getId() == R.id.listOfNotificationsContent) {
			viewId = R.id.listOfNotificationsContent;
			maxlines = 40;
		}
		// Toggle between collapsed (2 lines) and expanded text
		if(viewId != -1){
			// A view's findViewById returns the view itself when its own id matches, so tv is the
			// tapped TextView.
			TextView tv = (TextView) v.findViewById (viewId);
			// The current line count decides the direction: a view showing 2 lines or fewer is
			// expanded to maxlines without ellipsis, and one showing more, say 5, collapses to 2
			// lines ending in an ellipsis.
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
