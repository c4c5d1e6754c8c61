/*
 * Click listener for the info button that shows the overview fragment's community info dialog.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class InfoButtonListener implements View.OnClickListener {
    private final OverviewFragment overview;

    InfoButtonListener(OverviewFragment overview) {
        this.overview = overview;
    }

    @Override
    public void onClick(View view) {
        overview.showCommunityDialog();
    }

}
