/*
 * A tap asks the hosting HomeScreenFragmentActivity to refresh its fragment. The call is skipped
 * while getActivity returns null, and the cast needs that host type.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

import com.pelmelix.m2batterywidget.activity.fragmentactivity.HomeScreenFragmentActivity;

class HomeClickListener implements View.OnClickListener {

    final ComponentTogglesFragment toggleFragment;

    HomeClickListener(ComponentTogglesFragment toggleFragment) {
        this.toggleFragment = toggleFragment;
    }

    @Override
    public void onClick(View v) {
        if(toggleFragment.getActivity() != null)
        {
            ((HomeScreenFragmentActivity)this.toggleFragment.getActivity()).refreshFragment();

        }
    }
}
