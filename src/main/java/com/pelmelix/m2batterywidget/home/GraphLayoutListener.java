/*
 * One-shot global layout listener. It refreshes the overview graphs once the parent layout has a
 * measured height.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.ViewTreeObserver;

class GraphLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final OverviewFragment overview;

    GraphLayoutListener(OverviewFragment overview) {
        this.overview = overview;
    }

    @Override
    public void onGlobalLayout() {

        // Refresh UI once layout has been laid out
        overview.refreshData(false);

        // Removing itself keeps the refresh to the first layout pass. Without it, every later
        // layout would refresh again.
        OverviewFragment.removeGlobalLayoutListener(overview.appParentLayout, this);

    }
}
