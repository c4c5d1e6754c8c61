/*
 * Click handler for the Bluetooth toggle. It logs the requested state, locks the holder, starts
 * the animation, and then toggles Bluetooth.
 */
package com.pelmelix.m2batterywidget.home;

import android.view.View;

class BluetoothToggleListener implements View.OnClickListener {
    private final ComponentTogglesFragment settings;

    BluetoothToggleListener(ComponentTogglesFragment settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        settings.preferenceStore.analytics.logEventWith2Params("ToggleMenu", "ToggleName", "BlueTooth", "isOn",
                Boolean.toString(!settings.batteryStatus.state.bluetoothEnabled));
        // Clicks are blocked before the toggle starts, so a second tap during the change is
        // ignored.
        settings.bluetoothHolder.setClickable(false);
        settings.bluetoothAnim.start();
        settings.batteryStatus.toggleBluetooth();
    }
}
