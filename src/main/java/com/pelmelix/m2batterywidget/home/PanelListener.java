/*
 * Reacts to the home panel's state changes by toggling the arrow menu item on expand and collapse.
 * Slide, anchor and hide events do nothing, so the arrow keeps its last state there.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

class PanelListener implements SlidingUpPanelLayout.PanelSlideListener {

    final HomeFragment home;

    PanelListener(HomeFragment home) {
        this.home = home;
    }


    @Override
    public void onPanelExpanded(View panel) {
        if (home.arrowItem != null) {
            // The toggles show while the panel is expanded: expanding hides and disables the arrow,
            // and collapsing brings it back.
            home.arrowItem.setVisible(false);
            home.arrowItem.setEnabled(false);
        }
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelCollapsed(View panel) {
        // The listener is attached in onActivityCreated, and it can fire before
        // onCreateOptionsMenu has created arrowItem.
        if (home.arrowItem != null) {
            home.arrowItem.setVisible(true);
            home.arrowItem.setEnabled(true);
        }
    }

    @Override
    public void onPanelAnchored(View panel) {


    }

    @Override
    public void onPanelHidden(View panel) {


    }

}
