package com.pelmelix.m2batterywidget.report.carrier;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appinsight.sdk.vo.ProfileInfo;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

class RunningAppClickListener implements AdapterView.OnItemClickListener {

    final CarrierReportBatteryFragment fragment;

    RunningAppClickListener(CarrierReportBatteryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id)
    {

        // The message row that LoadAppsTask appends carries id -1 and ignores taps.
        ProfileInfo selectedApp = (ProfileInfo) adapterView.getItemAtPosition(position);
        // Message rows have no app
        if(selectedApp.id == -1)
            return;

        // On tablets the app id and the current list state go to the host activity, under the same
        // keys saveState uses, so the report can be restored. On phones a details activity is
        // opened instead.
        if (fragment.getResources().getBoolean(R.bool.isTablet))
        {
            Bundle bundle = new Bundle();
            if (fragment.listView != null)
            {
                int listScrollPosition = fragment.listView.getFirstVisiblePosition();
                bundle.putInt("scrollPosition", listScrollPosition);

                int top = 0;
                View firstView = fragment.listView.getChildAt(0);
                if (firstView != null)
                    top = firstView.getTop();
                bundle.putInt("top", top);

            }
            bundle.putInt("whichButtonSelected", fragment.selectedButton);
            fragment.listener.onResultBundle(((ProfileInfo) adapterView.getItemAtPosition(position)).id, bundle);
        }
        else
        {
            fragment.startActivity(IntentFactory.componentDetailsIntent(WidgetState.layoutSize,
                    ((ProfileInfo) adapterView.getItemAtPosition(position)).id));
        }

    }
}
