/*
 * Reacts to an app being uninstalled while its detail screen is open, reading and updating the
 * holder's uid, activity and listener fields.
 */
package com.pelmelix.m2batterywidget.details.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmelix.m2batterywidget.R;

class PackageRemovedReceiver extends BroadcastReceiver {

    final ComponentDetailsHolderFragment holder;


    PackageRemovedReceiver(ComponentDetailsHolderFragment holder) {
        super();
        this.holder = holder;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // Removals that are part of an update carry EXTRA_REPLACING set to true and are ignored.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);
            // If the removed app is the one currently shown, a tablet switches to another app
            // and a phone closes the screen.
            if (holder.uid == uid) {
                if (holder.getResources().getBoolean(R.bool.isTablet)) {

                    // On a tablet the next flagged app after the removed uid becomes the shown
                    // one, and the host activity is told so it can reload; a phone closes the
                    // screen.
                    holder.uid = holder.dataManager.insightSdk.dataStore.getNextFlaggedAppUid(2, uid);

                    holder.backButtonListener.onUidChanged(holder.uid);
                } else {
                    holder.activity.finish();
                }
            }
        }
    }
}
