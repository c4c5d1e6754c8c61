package com.pelmelix.m2batterywidget.criteria;

/**
 * The system settings that SystemSettingsManager last read, which the toggles draw and the
 * battery-saver score counts. Brightness is on the 0 to 255 scale, the timeout in milliseconds.
 * sleepSaveOn is the app's own sleep-save switch, not a system setting.
 */
public class SettingsState
{
	public float brightness;
	public int brightnessMode;
	public long screenTimeout;
	public boolean wifiEnabled;
	public boolean mobileDataEnabled;
	public int ringerMode;
	public int ringVolume;
	public boolean vibrateEnabled;
	public boolean systemVibrateEnabled;
	public boolean gpsEnabled;
	public boolean bluetoothEnabled;
	public boolean airplaneModeOn;
	public boolean masterSyncEnabled;
	public boolean autoRotateEnabled;
	public boolean sleepSaveOn;
}
