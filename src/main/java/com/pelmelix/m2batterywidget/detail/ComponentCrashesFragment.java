/*
 * Builds the crash-detail screen for the app held in WidgetState's latestRecord. onCreateView
 * scores that record with criterion 5, then fills the definition, scoring, recommendation and
 * crash-history texts from string resources, and draws the score as a coloured ProgressBarView.
 * The shared WidgetState must already hold latestRecord and insightSdk when the view is created,
 * because both are read without checks. onClick lets the user expand or collapse the text views
 * registered with this fragment.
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
import com.pelmelix.m2batterywidget.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.chart3.ProgressBarView;

import java.util.Date;

public class ComponentCrashesFragment extends Fragment implements View.OnClickListener {

    /**
     * Singleton shared with the other detail fragments. onCreateView reads the latest score record
     * and the SDK's average usage from it.
     */
    WidgetState dataManager;

    /**
     * Android re-creates fragments through a public no-argument constructor, so the shared state
     * is fetched here rather than passed in.
     */
    public ComponentCrashesFragment() {
        dataManager = WidgetState.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // Without a parent container the fragment has no view to show, so it returns before
        // reading any shared state.
        if (container == null) {
            return null;
        }

        View view = null;

        // Criterion 5 rates crashes
        ApplicationCriteriaItem criteria = new ApplicationCriteriaItem(5);

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.component_crashes_layout, container,
                false);

        Resources resources = getResources();

        String commonDefinitionString = resources
                .getString(R.string.crashes_definition);
        // The "2" fills the format argument of the crashes_scoring string.
        String commonScoringString = resources.getString(
                R.string.crashes_scoring, "2");

        String mainTextString = "";
        String gaugeTitleString = "";
        String carrierRecommendationsString = "";

        TextView definitionText = (TextView) view
                .findViewById(R.id.definitionContent);
        TextView mainText = (TextView) view.findViewById(R.id.mainText);
        TextView gaugeTitle = (TextView) view.findViewById(R.id.gaugeTitle);
        TextView scoringText = (TextView) view.findViewById(R.id.scoringContent);
        definitionText.setOnClickListener(this);
        mainText.setOnClickListener(this);
        scoringText.setOnClickListener(this);
        TextView appRecommendations = (TextView) view
                .findViewById(R.id.recommendationsContent);

        definitionText.setText(Html.fromHtml(commonDefinitionString));
        scoringText.setText(Html.fromHtml(commonScoringString));

        ApplicationScoreVO appScore = dataManager.latestRecord;
        // evaluate must run before the getStatus and getScore calls below, since they read the
        // result it computes.
        criteria.evaluate(appScore, dataManager.insightSdk.getAverageUsage());

        // Status: 2 = red, 1 = yellow, 0 = green
        if (criteria.getStatus() == 2) {
            carrierRecommendationsString = resources
                    .getString(R.string.crashes_recommendations_red);
        } else if (criteria.getStatus() == 1) {
            carrierRecommendationsString = resources
                    .getString(R.string.crashes_recommendations_yellow);
        } else if (criteria.getStatus() == 0) {
            carrierRecommendationsString = resources
                    .getString(R.string.crashes_recommendations_green);
        }

        // If the status is outside 0 to 2, the string stays empty and the view shows nothing; the
        // carrier-recommendation step further down replaces this text.
        appRecommendations.setText(Html.fromHtml(carrierRecommendationsString));

        RelativeLayout gaugeGraph = (RelativeLayout) (view
                .findViewById(R.id.linegauge));
        ProgressBarView gauge = new ProgressBarView(getActivity());

        gauge.percent = criteria.getScore();

        // Any status other than 0 or 1 falls through to red here, whereas the text lookups need an
        // exact match.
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
        // Clears whatever the layout placed in the holder, so the new bar becomes its only child,
        // filling the holder and centred in it.
        gaugeGraph.removeAllViews();
        gaugeGraph.addView(gauge, layoutParams);

        gaugeTitleString = getResources().getString(R.string.rating_crashes);

        // The count decides both the wording and the history line. Exactly 1 picks the singular
        // string, and any other count, including 0, picks the plural one.
        int crashes = appScore.getCrashCount();
        gaugeTitle.setText(gaugeTitleString);

        if (crashes == 1) {
            mainTextString = resources.getString(
                    R.string.crashes_main_text_singular, ""
                            + appScore.getAppLabel(), "" + crashes);
        } else {
            mainTextString = resources.getString(R.string.crashes_main_text,
                    "" + appScore.getAppLabel(), "" + crashes);

        }

        mainText.setText(mainTextString);

        TextView listOfCrashes = (TextView) view
                .findViewById(R.id.listOfCrashesContent);
        listOfCrashes.setOnClickListener(this);
        listOfCrashes.setSingleLine(false);

        // The last crash date is read only when the count is positive. new Date treats it as
        // milliseconds since the epoch, and the result is shown in the device's long date style.
        if (crashes > 0) {
            Date date = new Date(appScore.getLastCrashDate().longValue());
            java.text.DateFormat df = DateFormat.getLongDateFormat(getActivity());
            String lastCrashDateStr = df.format(date);

            listOfCrashes.setText(getResources().getString(
                    R.string.has_crashed, lastCrashDateStr));
        } else {
            listOfCrashes.setText(getResources().getString(
                    R.string.has_not_crashed, appScore.getAppLabel()));
        }

        LinearLayout componentGauge = (LinearLayout) (view
                .findViewById(R.id.componentgauge));
        // The component gauge section is hidden on this screen.
        componentGauge.setVisibility(View.GONE);

        // Uses the same status-to-string mapping as above, but these carrier strings replace the
        // text set earlier in appRecommendations, so they are the ones left on screen.
        if (criteria.getStatus() == 2) {
            carrierRecommendationsString = resources
                    .getString(R.string.crashes_carrier_recommendations_red);
        } else if (criteria.getStatus() == 1) {
            carrierRecommendationsString = resources
                    .getString(R.string.crashes_carrier_recommendations_yellow);
        } else if (criteria.getStatus() == 0) {
            carrierRecommendationsString = resources
                    .getString(R.string.crashes_carrier_recommendations_green);
        }

        appRecommendations.setText(Html.fromHtml(carrierRecommendationsString));

        TextView scoringTitle = (TextView) view.findViewById(R.id.scoringTitle);
        scoringTitle.setText(Html.fromHtml(resources
                .getString(R.string.detail_carrier_scoring_title)));

        // Replaces the text set earlier from crashes_scoring, again passing "2" as the format
        // argument.
        String carrierScoringString = resources.getString(
                R.string.crashes_carrier_scoring, "2");
        scoringText.setText(Html.fromHtml(carrierScoringString));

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
     * Toggles a tapped text between collapsed and expanded. A view's findViewById matches its own
     * id first, so tv is the view that was tapped.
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
        } else if (view.getId() == R.id.listOfCrashesContent) {
            text = R.id.listOfCrashesContent;
        }

        if (text != -1) {
            TextView tv = (TextView) view.findViewById(text);
            // A text at two lines or fewer counts as collapsed and opens to at most 10 lines with
            // no ellipsis; otherwise it is cut back to 2 lines ending in an ellipsis. For example,
            // a 6-line text shrinks to 2 on one tap and returns to 6 on the next.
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
