/*
 * Reads, toggles and steps device settings through one shared SettingsState. The settings are
 * auto-rotate, brightness, screen timeout, Wi-Fi, mobile data, ringer, GPS, Bluetooth, airplane
 * mode and master sync. Each read method copies the current system value into state and returns
 * it. The toggles write the opposite of the cached value, so a read must come first or they act on
 * a stale value. The brightness and screen-timeout cycles change only state, and the matching
 * write method must then apply it; cycleRingerMode reads and applies through AudioManager itself.
 */
package com.pelmelix.m2batterywidget.chart;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.criteria.SettingsState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemSettingsManager {

    /**
     * Last values read from the system; the toggles and cycles branch on these fields.
     */
    public SettingsState state;


    private static SystemSettingsManager instance;
    WifiManager wifiManager;
    AudioManager audioManager;
    BluetoothAdapter bluetoothAdapter;
    LocationManager locationManager;
    ConnectivityManager connectivityManager;

    /**
     * Hidden ConnectivityManager methods found by reflection in initServices; either stays null
     * when its lookup fails.
     */
    Method setMobileDataMethod;
    Method getMobileDataMethod;

    /**
     * Registers itself as the single instance before initServices runs, so any later direct
     * construction throws and callers should use getInstance.
     */
    public SystemSettingsManager() throws Exception {
        state = new SettingsState();
        if (instance == null)
            instance = this;
        else
            throw new Exception("This is a singleton.  Only one instance should be created.");

        initServices();
    }

    /**
     * Creates the instance on first call. The constructor's check cannot fail in this branch
     * because instance is still null.
     */
    public static SystemSettingsManager getInstance() {

        if (instance == null) try {
            instance = new SystemSettingsManager();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return instance;
    }

    public void toggleMasterSync() {
        // Writes the opposite of the cached flag, so readMasterSync must run first for this to
        // flip the real value.
        ContentResolver.setMasterSyncAutomatically(!state.masterSyncEnabled);
    }

    public boolean isAutoRotateEnabled() {

        int n = 0;
        try {
            n = Settings.System.getInt(WidgetApplication.instance.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // A missing setting leaves n at 0, which reports auto-rotate as off.
        state.autoRotateEnabled = (n == 1) ? true : false;

        return state.autoRotateEnabled;
    }

    public void toggleAutoRotate() {
        // Writes the inverse of the cached flag; isAutoRotateEnabled should run first to refresh
        // it.
        if (state.autoRotateEnabled)
            Settings.System.putInt(WidgetApplication.instance.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        else
            Settings.System.putInt(WidgetApplication.instance.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
    }

    public String formatDuration(long duration) {
        long durationInMinutes;

        // Input is in milliseconds and division truncates: 90000 ms gives 90 s and then 1 min, and
        // 59999 ms gives 59 s.
        duration /= 1000;

        if (duration < 60) {
            return String.format(WidgetApplication.instance.getResources().getString(R.string.time_sec),
                    Long.toString(duration));
        }
        else {
            durationInMinutes = duration / 60;
            return String.format(WidgetApplication.instance.getResources().getString(R.string.time_min),
                    Long.toString(durationInMinutes));
        }
    }

    public void openLocationSettings(Context context) {
        if (context != null) {
            Intent gpsIntent = new Intent();
            gpsIntent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(gpsIntent);
        }
    }

    /**
     * Returns the next step strictly above the input, e.g. 20000 gives 30000 and exactly 15000
     * gives 30000.
     */
    public long snapTimeout(long currentMillis) {
        if (currentMillis < 15000)
            return 15000;
        if (currentMillis < 30000)
            return 30000;
        if (currentMillis < 60000)
            return 60000;
        if (currentMillis < 120000)
            return 120000;
        if (currentMillis < 600000)
            return 600000;
        // Values of 600000 or more wrap back to the shortest step, so repeated cycling loops.
        return 15000;
    }

    public void initServices() {
        wifiManager = (WifiManager) WidgetApplication.instance.getSystemService(Context.WIFI_SERVICE);
        audioManager = (AudioManager) WidgetApplication.instance.getSystemService(Context.AUDIO_SERVICE);
        // Null on devices without Bluetooth; the Bluetooth methods check for this.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        locationManager = (LocationManager) WidgetApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        connectivityManager = (ConnectivityManager) WidgetApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            // If a lookup throws, the fields not yet assigned stay null. The getter comes first:
            // newer Android keeps getMobileDataEnabled but no longer has setMobileDataEnabled.
            getMobileDataMethod = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled" );
            getMobileDataMethod.setAccessible(true);
            setMobileDataMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataMethod.setAccessible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void toggleAirplaneMode(Context context) {

        // From API 16 this only opens the airplane-mode settings screen; older versions write the
        // setting and broadcast the change.
        if (Build.VERSION.SDK_INT >= 16) { //Build.VERSION_CODES.JELLY_BEAN
            if (context != null) {
                context.startActivity(new Intent(android.provider.Settings.ACTION_AIRPLANE_MODE_SETTINGS));
            }
        } else {
            // Toggle airplane mode.
            Settings.System.putInt(WidgetApplication.instance.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,
                    (state.airplaneModeOn == true) ? 0 : 1);

            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            // The extra carries the new state, the opposite of the cached one, matching the value
            // just written.
            intent.putExtra("state", (state.airplaneModeOn == true) ? false : true);
            WidgetApplication.instance.sendBroadcast(intent);
        }
    }

    public int readBrightnessMode() {
        try {
            // On SettingNotFoundException the previous cached mode is returned unchanged.
            state.brightnessMode = Settings.System.getInt(WidgetApplication.instance.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return state.brightnessMode;
    }

    public void writeBrightnessMode() {
        Settings.System.putInt(WidgetApplication.instance.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS_MODE, state.brightnessMode);
    }

    public float readBrightness() {
        try {
            // As with the mode, a missing setting leaves the cached brightness as it was.
            state.brightness = Settings.System.getInt(WidgetApplication.instance.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return state.brightness;
    }

    public void writeBrightness() {
        // Brightness is held as a float on the 0..255 scale and rounded on write, e.g. 127.5
        // becomes 128.
        Settings.System.putInt(WidgetApplication.instance.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, Math.round(state.brightness));
    }

    /**
     * Mode 1 is automatic brightness; otherwise the 0..255 level is shown as a truncated
     * percentage, e.g. 127.5 / 2.55 gives 50.
     */
    public String getBrightnessLabel() {
        if (state.brightnessMode == 1)
            return WidgetApplication.instance.getResources().getString(R.string.auto);
        else
            return Integer.toString((int) (state.brightness / 2.55));
    }

    public void cycleBrightness() {
        // Leaving auto mode falls through to the manual branch in the same call, so the level also
        // advances one step.
        if (state.brightnessMode == 1)
            state.brightnessMode = 0;
        if (state.brightnessMode == 0) {
            // At full brightness the cycle wraps into auto mode with the level reset to 0.
            if (state.brightness >= 255) {
                state.brightnessMode = 1;
                state.brightness = 0;
            }
            else {
                // Rounds up to the next multiple of 25.5, a tenth of 255: 100 has remainder 23.5
                // and becomes 102, which has remainder 0 and so becomes 127.5.
                float remainder = state.brightness % 25.5f;
                if (remainder > 0)
                    state.brightness += 25.5f - remainder;
                else
                    state.brightness += 25.5f;
            }
        }
    }

    public long readScreenTimeout() {
        try {
            state.screenTimeout = Settings.System.getLong(WidgetApplication.instance.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return state.screenTimeout;
    }

    public void writeScreenTimeout() {
        // Zero or negative values are never written.
        if (state.screenTimeout > 0)
            Settings.System.putLong(WidgetApplication.instance.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT, state.screenTimeout);
    }

    public String getScreenTimeoutLabel() {
        return formatDuration(state.screenTimeout);
    }

    public long cycleScreenTimeout() {
        // Only state changes here; writeScreenTimeout applies it.
        state.screenTimeout = snapTimeout(state.screenTimeout);
        return state.screenTimeout;
    }

    /* WiFi */

    public boolean readWifiState() {
        // Without a WifiManager the cached flag is returned unchanged.
        if (wifiManager != null) state.wifiEnabled = wifiManager.isWifiEnabled();
        return state.wifiEnabled;
    }

    public void toggleWifi() {
        // Enables or disables based on the cached flag, so readWifiState should run first.
        if (wifiManager != null)
            wifiManager.setWifiEnabled(state.wifiEnabled == true ? false : true);
    }

    /* Mobile Data */

    public boolean readMobileData() {
        try {
            // Calls the hidden getter by reflection; on the caught exceptions the previous cached
            // value is returned.
            state.mobileDataEnabled = (Boolean) getMobileDataMethod.invoke(connectivityManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return state.mobileDataEnabled;
    }

    public void toggleMobileData() {
        try {
            setMobileDataMethod.invoke(connectivityManager, state.mobileDataEnabled ? false : true);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            // Also a missing setMobileDataEnabled (null method): the setting then stays as it is.
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /* Sound */

    public int readRingerMode() {
        if (audioManager != null)
            state.ringerMode = audioManager.getRingerMode();
        return state.ringerMode;
    }

    public int readVolume() {
        if (audioManager != null)
            state.ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        return state.ringVolume;
    }

    public boolean isSilentMode() {
        return (state.ringerMode == 1);
    }

    public void toggleSilent() {
        if (state.ringerMode == AudioManager.RINGER_MODE_VIBRATE)
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        else
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    }

    public void cycleRingerMode() {
        // Unlike the toggles, this refreshes mode and ring volume from the system first, so it
        // needs no prior read.
        state.ringerMode = audioManager.getRingerMode();
        state.ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);

        // Silent or vibrate returns to normal at whatever ring volume is current.
        if (state.ringerMode == AudioManager.RINGER_MODE_SILENT || state.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            state.ringerMode = AudioManager.RINGER_MODE_NORMAL;
            audioManager.setRingerMode(state.ringerMode);
        }
        else if (state.ringerMode == AudioManager.RINGER_MODE_NORMAL && state.ringVolume >= 7) {
            // Normal at volume 7 or more drops to silent and stores ring volume 1. For example,
            // normal at 6 steps to 7, and the next call goes silent.
            state.ringerMode = AudioManager.RINGER_MODE_SILENT;
            audioManager.setRingerMode(state.ringerMode);
            state.ringVolume = 1;
            audioManager.setStreamVolume(AudioManager.STREAM_RING, state.ringVolume,
                    AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
        }
        else {
            // Otherwise the mode stays normal and the ring volume rises by one.
            state.ringVolume++;
            audioManager.setStreamVolume(AudioManager.STREAM_RING, state.ringVolume,
                    AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
        }
    }

    public boolean readGpsState() {
        // Reports only the GPS provider, not other location sources.
        if (locationManager != null)
            state.gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return state.gpsEnabled;
    }

    /* Bluetooth */

    public boolean readBluetoothState() {
        if (bluetoothAdapter != null)
            state.bluetoothEnabled = bluetoothAdapter.isEnabled();
        return state.bluetoothEnabled;
    }

    public void toggleBluetooth() {
        if (bluetoothAdapter == null)
            return;
        // Turns Bluetooth off or on based on the cached flag, so readBluetoothState should run
        // first.
        if (state.bluetoothEnabled)
            bluetoothAdapter.disable();
        else
            bluetoothAdapter.enable();
    }



    @SuppressLint("NewApi")
    public boolean readAirplaneMode() {

        int n = 0;
        // From API 17 the setting is read from Settings.Global, before that from Settings.System;
        // both default to 0 (off) when absent.
        if (android.os.Build.VERSION.SDK_INT >= 17)
            n = Settings.Global.getInt(WidgetApplication.instance.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0);
        else
            n = Settings.System.getInt(WidgetApplication.instance.getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0);

        state.airplaneModeOn = (n == 1) ? true : false;
        return state.airplaneModeOn;
    }

    public boolean readMasterSync() {

        // Reads the device-wide automatic sync switch that toggleMasterSync inverts.
        state.masterSyncEnabled = ContentResolver.getMasterSyncAutomatically();

        return state.masterSyncEnabled;
    }
}
