/*
 * Forwards clicks on the flag toggle to the holder's toggleFlagging, which stores or reverts the
 * flag.
 */
package com.pelmelix.m2batterywidget.details.holder;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final ComponentDetailsHolderFragment holder;


    ToggleClickListener(ComponentDetailsHolderFragment holder) {
        this.holder = holder;
    }


    @Override
    public void onClick(View v) {
        holder.toggleFlagging(v);
    }
}
