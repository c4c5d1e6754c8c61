/*
 * Handles the OK button of the notifications-off dialog; the click does nothing, and the dialog
 * closes.
 */
package com.pelmelix.m2batterywidget.details.holder;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    final ComponentDetailsHolderFragment holder;


    DialogOkListener(ComponentDetailsHolderFragment holder) {
        this.holder = holder;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
