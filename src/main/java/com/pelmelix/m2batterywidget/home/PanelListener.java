package com.pelmelix.m2batterywidget.home;

import android.view.View;

import com.sothree.slidinguppanel.e;

/**
 * Shows or hides the action-bar arrow item as the pull-down panel changes state.
 */
class PanelListener implements e {

    final HomeFragment home;

    PanelListener(HomeFragment home) {
        this.home = home;
    }


    @Override
    public void a(View panel) {
        // arrowItem stays null until the options menu is first created.
        if (home.arrowItem != null) {
            // a(View) hides and disables the arrow, and b(View) brings it back.
            home.arrowItem.setVisible(false);
            home.arrowItem.setEnabled(false);
        }
    }

    @Override
    public void a(View panel, float slideOffset) {

    }

    @Override
    public void b(View panel) {
        if (home.arrowItem != null) {
            home.arrowItem.setVisible(true);
            home.arrowItem.setEnabled(true);
        }
    }

    @Override
    public void c(View panel) {


    }

    @Override
    public void d(View panel) {


    }

}
