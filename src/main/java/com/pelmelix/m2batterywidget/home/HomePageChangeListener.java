package com.pelmelix.m2batterywidget.home;

import android.support.v4.view.ViewPager;

/**
 * Keeps the home fragment's current page in sync and refreshes its options menu.
 */
class HomePageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeFragment home;

    HomePageChangeListener(HomeFragment home) {
        this.home = home;
    }

    @Override
    public void onPageSelected(int position) {
        home.currentPage = position;
        // Rebuilding the menu reruns onPrepareOptionsMenu, which picks the arrow icon from the
        // currentPage just stored.
        home.getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
