/*
 * Click handler for the community button. It logs an analytics event through the overview
 * fragment's alert manager and opens the community reports page with an ACTION_VIEW intent.
 */
package com.pelmelix.m2batterywidget.home;

import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CommunityClickListener implements View.OnClickListener {
    private final OverviewFragment overview;

    CommunityClickListener(OverviewFragment overview) {
        this.overview = overview;
    }

    @Override
    public void onClick(View view) {
        // Log link click
        overview.batteryInfo.analytics.logEvent("CommunityFeed");

        // Open community link in user's default browser
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(HttpConnectionUtils.serverUrl("http://reports.example/better-app-community-reports/")));
        // The fragment starts the activity, so the fragment must be attached to an activity when
        // this runs.
        overview.startActivity(browserIntent);
    }
}
