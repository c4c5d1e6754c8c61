/*
 * Builds the Intents that open the app's screens. Each one uses the application object as its
 * context and targets a fixed activity class. Some set extras that tell the target which fragment,
 * tab or component to show. Launch flags are added where the intent needs them.
 */
package com.pelmelix.m2batterywidget.chart;

import android.content.Intent;

import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.activity.ToSActivity;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2batterywidget.details.holder.ComponentDetailsHolderFragment;

public class IntentFactory {

    public static Intent homeScreenIntent() {
        Intent intent = new Intent(WidgetApplication.instance, HomeScreenFragmentActivity.class);
        return intent;
    }

    /**
     * The whichFragment value is passed through unchecked under the "whichFragment" key.
     * FLAG_ACTIVITY_NEW_TASK lets the activity be started from the application context, which is
     * not an Activity.
     */
    public static Intent reportIntent(int whichFragment) {
        Intent intent = new Intent(WidgetApplication.instance, ReportSingleHolderFragmentActivity.class);
        intent.putExtra("whichFragment", whichFragment);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent componentDetailsIntent(int which, int uid) {
        Intent intent = new Intent(WidgetApplication.instance, ComponentDetailsFragmentActivity.class);
        intent.putExtra(ComponentDetailsHolderFragment.EXTRA_WHICH_COMPONENT, which);
        intent.putExtra(ComponentDetailsHolderFragment.EXTRA_UID, uid);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY keeps the details screen out of the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        return intent;
    }

    public static Intent overviewTabIntent() {
        Intent intent = new Intent(WidgetApplication.instance, HomeScreenFragmentActivity.class);
        // The two tab intents differ by action, not only by the "whichTab" extra. Intent equality
        // ignores extras, so PendingIntents built from them stay distinct.
        intent.setAction("overview_tab_pending_intent");
        intent.putExtra("whichTab", 0);
        return intent;
    }

    public static Intent reportsTabIntent() {
        Intent intent = new Intent(WidgetApplication.instance, HomeScreenFragmentActivity.class);
        intent.setAction("reports_tab_pending_intent");
        intent.putExtra("whichTab", 1);
        return intent;
    }

    public static Intent termsOfServiceIntent() {
        Intent intent = new Intent(WidgetApplication.instance, ToSActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

}
