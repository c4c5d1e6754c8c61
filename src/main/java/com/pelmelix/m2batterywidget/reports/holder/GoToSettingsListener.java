/*
 * Click listener attached to the settings button on the opt-out message.
 */
package com.pelmelix.m2batterywidget.reports.holder;

import android.view.View;

class GoToSettingsListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }
}
