/*
 * Click listener whose onClick does nothing, so clicks on its view have no effect.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    NoOpClickListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {

    }
}
