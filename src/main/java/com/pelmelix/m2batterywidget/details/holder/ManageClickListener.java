/*
 * Forwards clicks on the manage button to the holder's openAppSettings, which opens the system
 * settings page for the shown app.
 */
package com.pelmelix.m2batterywidget.details.holder;

import android.view.View;

class ManageClickListener implements View.OnClickListener {

    final ComponentDetailsHolderFragment holder;


    ManageClickListener(ComponentDetailsHolderFragment holder) {
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        holder.openAppSettings(v);
    }

}
