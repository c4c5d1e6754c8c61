/*
 * Supplies the home pager's pages: the page count equals the number of tab titles, and titles are
 * shown upper-cased. getItem builds each page fragment once and then returns the cached instance:
 * an OverviewFragment at position 0, and at position 1 a CarrierReportTopUsersFragment with
 * resource_selected set to 0. Only positions 0 and 1 produce a fragment; any other position
 * returns null.
 */
package com.pelmelix.m2batterywidget.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelmelix.m2batterywidget.report.carrier.CarrierReportTopUsersFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    final HomeFragment home;

    public HomePagerAdapter(HomeFragment home, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.home = home;
    }

    @Override
    public int getCount() {
        return home.tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase without arguments uses the device's default locale.
        return home.tabTitles[position].toUpperCase();
    }

    /**
     * Per-position cache; each slot is filled at most once per adapter instance.
     */
    private Fragment[] fragments = new Fragment[2];

    @Override
    public Fragment getItem(int position) {
        Fragment rFragment = null;
        switch (position) {
            case 0:
                if (fragments[0] == null) {
                    fragments[0] = new OverviewFragment();
                    Bundle args = new Bundle();
                    fragments[0].setArguments(args);
                }
                rFragment = fragments[0];
                break;

            case 1:
                if (fragments[1] == null) {
                    fragments[1] = new CarrierReportTopUsersFragment();
                    Bundle args = new Bundle();
                    fragments[1].setArguments(args);
                    // The argument is written only when the fragment is first created.
                    fragments[1].getArguments().putInt("resource_selected", 0);
                }
                rFragment = fragments[1];
                break;
        }
        return rFragment;
    }

}
