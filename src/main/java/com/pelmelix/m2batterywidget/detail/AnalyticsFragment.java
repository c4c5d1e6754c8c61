/*
 * Builds the analytics detail screen for the app whose score is the shared WidgetState's
 * latestRecord. onCreateView evaluates a criteria item against that record and the SDK's average
 * usage. The item's status (0, 1 or 2) then picks the recommendation text and the color of a
 * ProgressBarView, whose fill is the item's score. It also counts and lists the comma-separated
 * analytic providers on the record. The four tappable text views send taps to onClick, which
 * switches each between a two-line ellipsized form and a ten-line form.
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
import com.pelmelix.m2batterywidget.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;
import com.pelmelix.m2batterywidget.state.WidgetState;

public class AnalyticsFragment extends Fragment implements View.OnClickListener {

	/**
	 * Singleton that the battery and CPU detail fragments also use; onCreateView reads its
	 * latestRecord and insightSdk, so both must be set before the view is built.
	 */
	WidgetState dataManager = WidgetState.getInstance();
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
	
		// -1 marks a tap on a view this handler does not manage; such taps change nothing.
		int textID = -1;
		if (v.getId() == R.id.mainText) {
			textID = R.id.mainText;
		} else if (v.getId() == R.id.definitionContent) {
			textID = R.id.definitionContent;
		} else if (v.getId() == R.id.scoringContent) {
			textID = R.id.scoringContent;
		} else if (v.getId() == R.id.listOfAnalyticsContent) {
			textID = R.id.listOfAnalyticsContent;
		}
	

		if (textID != -1) {
			// Each handled id is v's own id, and View.findViewById checks the view itself first,
			// so text is the tapped view.
			TextView text = (TextView) v.findViewById(textID);

			// A view showing two or fewer lines is opened up to ten lines with no ellipsis, and
			// one showing more is cut back to two with a trailing ellipsis. Text that fits in two
			// lines gets maxLines 10 on every tap and looks the same.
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

		// With no container there is nothing to attach to, so no view is built and the record is
		// never read.
		if (container == null) {
			return null;
		}
		View mainView = null;
		
		
		ApplicationCriteriaItem analytics= new ApplicationCriteriaItem(10);
		
		
		mainView = inflater.inflate(R.layout.component_analytics_layout,
				container, false);
	
		Resources resources = getResources();

		String main = resources.getString(R.string.analytics_definition);
		// The three literal arguments fill the scoring resource's placeholders in order.
		String scoring = resources.getString(R.string.analytics_scoring, "No",
				"1", "2");

		TextView mainTextLabel = (TextView) mainView
				.findViewById(R.id.mainText);
		TextView definitionLabel = (TextView) mainView
				.findViewById(R.id.definitionContent);
		TextView analyticsRatingText = (TextView) mainView
				.findViewById(R.id.gaugeTitle);
		TextView analyticsScoreContent = (TextView) mainView
				.findViewById(R.id.scoringContent);

		mainTextLabel.setOnClickListener(this);
		definitionLabel.setOnClickListener(this);
		analyticsScoreContent.setOnClickListener(this);
		TextView recommendationContent = (TextView) mainView
				.findViewById(R.id.recommendationsContent);

		definitionLabel.setText(Html.fromHtml(main));
		analyticsScoreContent.setText(Html.fromHtml(scoring));

		String recommendations = "";
		
		
		// latestRecord is used without a null check; its providers, label and scores all feed this
		// screen.
		ApplicationScoreVO record = dataManager.latestRecord;
		// evaluate must run before any getStatus or getScore call below, since the status picks
		// texts and colors and the score fills the bar.
		analytics.evaluate(record,dataManager.insightSdk.getAverageUsage());
      // Statuses 0, 1 and 2 each append one string; any other status leaves recommendations empty.
      if(analytics.getStatus()==2)
       {
    	   recommendations += resources
           .getString(R.string.analytics_recommendations_red);
       }
      else if(analytics.getStatus()==1)
         {
      	   recommendations += resources
              .getString(R.string.analytics_recommendations_yellow);
          }
      else if(analytics.getStatus()==0)
        {
     	   recommendations += resources
             .getString(R.string.analytics_recommendations_green);
         }
		
		recommendationContent.setText(Html.fromHtml(recommendations));
		
		
		RelativeLayout lineGauge = (RelativeLayout) mainView
				.findViewById(R.id.linegauge);
		ProgressBarView barView = new ProgressBarView(getActivity());
		barView.percent = analytics.getScore();

		// Status 0 and 1 get their own colors; every other value, 2 included, takes the last
		// branch.
		if (analytics.getStatus()==0) {
			barView.barColor = Color.argb(0xff, 0x1a, 0xa5, 0x0b);
		} else if (analytics.getStatus() == 1) {
			barView.barColor = Color.argb(0xff, 0xff, 0xc8, 0x00);
		} else {
			barView.barColor = Color.argb(0xff, 0xd1, 0x0e, 0x0e);
		}

		barView.setBackgroundColor(Color.argb(0xff, 0xcd, 0xcd, 0xcd));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Removes any children the inflated layout put in linegauge, so only this bar shows.
		lineGauge.removeAllViews();
		lineGauge.addView(barView, params);

        String analyticslist=record.getAnalyticProviders();
		// Splitting an empty string yields one empty element, not zero, which is why the equals
		// check below sets the count to 0. For "A,B" the count is 2.
		String[] analyticNames =analyticslist.split(",");
        int numberofAnalytics=analyticNames.length;

        if(analyticslist.equals("")){
        	numberofAnalytics=0;
        }

	
		
		analyticsRatingText.setText(getResources().getString(
				R.string.rating_analytics));

		// The app label and the corrected provider count fill the main text's two placeholders.
		String contentString = resources.getString(R.string.analytics_main_text,""
				+ record.getAppLabel(), ""+numberofAnalytics);
		mainTextLabel.setText(contentString);
		
		
		
		TextView listofanalytics=(TextView)mainView.findViewById(R.id.listOfAnalyticsContent);
		listofanalytics.setOnClickListener(this);
	    
	    // Multi-line mode lets each newline-separated provider name show on its own row.
	    listofanalytics.setSingleLine(false);
		
		if(numberofAnalytics>0){

			String temp="";
			// Each name is followed by a newline, so "A,B" becomes "A\nB\n".
			for(int i=0,j=analyticNames.length;i<j;i++) {
				temp+=analyticNames[i]+"\n";
			}
			listofanalytics.setText(temp);
		}
		else {
			listofanalytics.setText(getResources().getString(
					R.string.no_analytics_detected));
		}
		LinearLayout componentGaugeParent = (LinearLayout) mainView
				.findViewById(R.id.componentgauge);
		// The component gauge block is hidden here; only the line gauge shows.
		componentGaugeParent.setVisibility(View.GONE);
		
		//Changing text for carrier app
	if(analytics.getStatus()==2)
		
	{
		// These carrier strings replace the text chosen earlier, and this second setText is what
		// stays on screen. A status outside 0 to 2 keeps recommendations empty.
		recommendations = resources
        .getString(R.string.analytics_carrier_recommendations_red);
	}
	else if(analytics.getStatus()==1)
		
	{
		recommendations = resources
        .getString(R.string.analytics_carrier_recommendations_yellow);
	}
	else if(analytics.getStatus()==0)
		
	{
		recommendations = resources
        .getString(R.string.analytics_carrier_recommendations_green);
	}
		
		
	
		recommendationContent.setText(Html.fromHtml(recommendations));
		
		TextView scoreTitle = (TextView) mainView
				.findViewById(R.id.scoringTitle);
		// The scoring title and content also switch to carrier resources, with the same three
		// placeholder values as before.
		scoreTitle.setText(Html.fromHtml(resources
				.getString(R.string.detail_carrier_scoring_title)));
		scoring = resources.getString(R.string.analytics_carrier_scoring, "No", "1", "2");
		analyticsScoreContent.setText(Html.fromHtml(scoring));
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
