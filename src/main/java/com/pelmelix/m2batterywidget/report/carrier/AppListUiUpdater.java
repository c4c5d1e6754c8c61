/*
 * Applies a finished sort to the screen on the UI thread. It shows the overlay when overlayState
 * is 1 and hides it otherwise, attaches the adapter AppListSorter built, swaps the progress view
 * for the list, and then restores the saved scroll position.
 */
package com.pelmelix.m2batterywidget.report.carrier;

import android.view.View;

class AppListUiUpdater implements Runnable
{
    final AppListSorter sorter;
    AppListUiUpdater(final AppListSorter sorter)
    {
        this.sorter = sorter;
    }

    @Override
    public void run()
    {
        if (sorter.fragment.overlayState == 1)
        {
            sorter.fragment.overlayHolder.setVisibility(View.VISIBLE);
        }
        else if (sorter.fragment.overlayHolder.getVisibility() != View.GONE)
        {
            sorter.fragment.overlayHolder.setVisibility(View.GONE);
        }

        sorter.fragment.appsListView.setAdapter(sorter.fragment.listAdapter);
        sorter.fragment.appsListView.setVisibility(View.VISIBLE);
        sorter.fragment.progressHolder.setVisibility(View.GONE);

        // restore the scroll position after resort
        if (sorter.fragment.scrollPosition > 0 || sorter.fragment.scrollTop != 0)
        {
            // Scroll is restored only after the adapter is set. scrollTop is the pixel offset of
            // the first visible row, as saved by the fragment.
            sorter.fragment.appsListView.setSelectionFromTop(sorter.fragment.scrollPosition,
                                                             sorter.fragment.scrollTop);
        }
    }
}
