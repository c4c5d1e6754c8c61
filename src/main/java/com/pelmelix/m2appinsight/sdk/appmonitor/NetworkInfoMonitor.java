package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.CellSignalInfo;
import com.pelmelix.m2appinsight.sdk.vo.WifiInfo2;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects cell signal, cell location and Wi-Fi samples, buffers them in lists and writes them
 * through DatabaseHandler. As a location listener it keeps the latest fix in sdkModel.
 */
public class NetworkInfoMonitor implements LocationListener {
    ConnectivityManager connectivityManager;

    private HandlerThread handlerThread;
    Handler handler;

    SdkModel sdkModel = SdkModel.getInstance();

    /**
     * cellSamples holds cell-location records, pendingSamples holds finished signal baselines and
     * wifiSamples holds Wi-Fi records. CopyOnWriteArrayList lets callbacks add entries while a
     * flush iterates, without a ConcurrentModificationException.
     */
    CopyOnWriteArrayList cellSamples = new CopyOnWriteArrayList();
    CopyOnWriteArrayList pendingSamples = new CopyOnWriteArrayList();
    CopyOnWriteArrayList wifiSamples = new CopyOnWriteArrayList();

    DatabaseHandler dataCollector = DatabaseHandler.getInstance();

    PhoneStateListener phoneStateListener;

    WifiManager wifiManager;
    WifiInfo wifiInfo;
    /**
     * The baseline reading that nearby readings are averaged into. It is null before the first
     * signal reading and again after each pending flush.
     */
    CellSignalInfo lastSignal;

    LocationClient locationClient;
    LocationRequest locationRequest;

    /**
     * A cell location change sets this to false; isSignificantChange then sets it back to true and
     * starts a new baseline once.
     */
    boolean firstCellUpdate = true;
    /**
     * Set by flushSamples so that the next signal-strength callback also flushes pendingSamples.
     */
    boolean forceFlush = false;

    TelephonyManager telephonyManager;
    NetworkInfo mobileNetworkInfo;
    NetworkInfo wifiNetworkInfo;

    Runnable scanRunnable = new ScanRunnable(this);

    private BroadcastReceiver rssiReceiver = new RssiChangedReceiver(this);

    public NetworkInfoMonitor() {

        AppLog.broadcastLog(
                MonitorController.getContext(),
                "NetworkInfoMonitoringUtil",
                "Network Monitoring Started",
                "");
        
        // Startup work and posted runnables run on this dedicated thread, not on the thread that
        // constructs the monitor.
        handlerThread = new HandlerThread("NetworkInfoUtilThread", 10);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        connectivityManager = (ConnectivityManager) MonitorController.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        handler.post(new StartupRunnable(this));

    }

    /**
     * Folds sig into lastSignal as a per-field running mean. lastSignal must be non-null, which
     * holds because the only caller first passes isSignificantChange.
     */
    CellSignalInfo updateAverages(CellSignalInfo sig) {
        // -1 is what SignalStrengthReader returns when it cannot read a value, so it counts as
        // unavailable along with the field's own marker. For example, a mean of -80 over 1 sample
        // plus a reading of -91 gives (-80 + -91) / 2 = -85 after integer truncation, with count
        // 2. An unavailable reading leaves a valid mean unchanged. If both are unavailable,
        // lastSignal takes the new marker and its count drops to 0.
        if (!(sig.cdmaDbm == -120 || sig.cdmaDbm == -1)) {
            lastSignal.cdmaDbm = (lastSignal.cdmaDbm * lastSignal.countCdmaDbm + sig.cdmaDbm) / (lastSignal.countCdmaDbm + 1);
            lastSignal.countCdmaDbm++;
        } else if (lastSignal.cdmaDbm == -120 || lastSignal.cdmaDbm == -1) {
            lastSignal.cdmaDbm = sig.cdmaDbm;
            lastSignal.countCdmaDbm = 0;
        }

        if (!(sig.cdmaAsuLevel == 99 || sig.cdmaAsuLevel == -1)) {
            lastSignal.cdmaAsuLevel = (lastSignal.cdmaAsuLevel * lastSignal.countCdmaAsuLevel + sig.cdmaAsuLevel) / (lastSignal.countCdmaAsuLevel + 1);
            lastSignal.countCdmaAsuLevel++;
        } else if (lastSignal.cdmaAsuLevel == 99 || lastSignal.cdmaAsuLevel == -1) {
            lastSignal.cdmaAsuLevel = sig.cdmaAsuLevel;
            lastSignal.countCdmaAsuLevel = 0;
        }

        if (!(sig.cdmaEcio == -160 || sig.cdmaEcio == -1)) {
            lastSignal.cdmaEcio = (lastSignal.cdmaEcio * lastSignal.countCdmaEcio + sig.cdmaEcio) / (lastSignal.countCdmaEcio + 1);
            lastSignal.countCdmaEcio++;
        } else if (lastSignal.cdmaEcio == -160 || lastSignal.cdmaEcio == -1) {
            lastSignal.cdmaEcio = sig.cdmaEcio;
            lastSignal.countCdmaEcio = 0;
        }

        if (!(sig.evdoDbm == -120 || sig.evdoDbm == -1)) {
            lastSignal.evdoDbm = (lastSignal.evdoDbm * lastSignal.countEvdoDbm + sig.evdoDbm) / (lastSignal.countEvdoDbm + 1);
            lastSignal.countEvdoDbm++;
        } else if (lastSignal.evdoDbm == -120 || lastSignal.evdoDbm == -1) {
            lastSignal.evdoDbm = sig.evdoDbm;
            lastSignal.countEvdoDbm = 0;
        }

        if (!(sig.evdoAsuLevel == 99 || sig.evdoAsuLevel == -1)) {
            lastSignal.evdoAsuLevel = (lastSignal.evdoAsuLevel * lastSignal.countEvdoAsuLevel + sig.evdoAsuLevel) / (lastSignal.countEvdoAsuLevel + 1);
            lastSignal.countEvdoAsuLevel++;
        } else if (lastSignal.evdoAsuLevel == 99 || lastSignal.evdoAsuLevel == -1) {
            lastSignal.evdoAsuLevel = sig.evdoAsuLevel;
            lastSignal.countEvdoAsuLevel = 0;
        }

        if (!(sig.evdoEcio == -160 || sig.evdoEcio == -1)) {
            lastSignal.evdoEcio = (lastSignal.evdoEcio * lastSignal.countEvdoEcio + sig.evdoEcio) / (lastSignal.countEvdoEcio + 1);
            lastSignal.countEvdoEcio++;
        } else if (lastSignal.evdoEcio == -160 || lastSignal.evdoEcio == -1) {
            lastSignal.evdoEcio = sig.evdoEcio;
            lastSignal.countEvdoEcio = 0;
        }

        if (!(sig.gsmDbm == -120 || sig.gsmDbm == -1)) {
            lastSignal.gsmDbm = (lastSignal.gsmDbm * lastSignal.countGsmDbm + sig.gsmDbm) / (lastSignal.countGsmDbm + 1);
            lastSignal.countGsmDbm++;
        } else if (lastSignal.gsmDbm == -120 || lastSignal.gsmDbm == -1) {
            lastSignal.gsmDbm = sig.gsmDbm;
            lastSignal.countGsmDbm = 0;
        }

        if (!(sig.gsmAsuLevel == 99 || sig.gsmAsuLevel == -1)) {
            lastSignal.gsmAsuLevel = (lastSignal.gsmAsuLevel * lastSignal.countGsmAsuLevel + sig.gsmAsuLevel) / (lastSignal.countGsmAsuLevel + 1);
            lastSignal.countGsmAsuLevel++;
        } else if (lastSignal.gsmAsuLevel == 99 || lastSignal.gsmAsuLevel == -1) {
            lastSignal.gsmAsuLevel = sig.gsmAsuLevel;
            lastSignal.countGsmAsuLevel = 0;
        }

        if (!(sig.lteDbm == Integer.MAX_VALUE || sig.lteDbm == Integer.MIN_VALUE || sig.lteDbm == -1)) {
            lastSignal.lteDbm = (lastSignal.lteDbm * lastSignal.countLteDbm + sig.lteDbm) / (lastSignal.countLteDbm + 1);
            lastSignal.countLteDbm++;
        } else if (lastSignal.lteDbm == Integer.MAX_VALUE || lastSignal.lteDbm == -1) {
            lastSignal.lteDbm = sig.lteDbm;
            lastSignal.countLteDbm = 0;
        }

        if (!(sig.lteAsuLevel == 255 || sig.lteAsuLevel == -1)) {
            lastSignal.lteAsuLevel = (lastSignal.lteAsuLevel * lastSignal.countLteAsuLevel + sig.lteAsuLevel) / (lastSignal.countLteAsuLevel + 1);
            lastSignal.countLteAsuLevel++;
        } else if (lastSignal.lteAsuLevel == 255 || lastSignal.lteAsuLevel == -1) {
            lastSignal.lteAsuLevel = sig.lteAsuLevel;
            lastSignal.countLteAsuLevel = 0;
        }

        if (!(sig.lteRsrp == Integer.MAX_VALUE || sig.lteRsrp == Integer.MIN_VALUE || sig.lteRsrp == -1)) {
            lastSignal.lteRsrp = (lastSignal.lteRsrp * lastSignal.countLteRsrp + sig.lteRsrp) / (lastSignal.countLteRsrp + 1);
            lastSignal.countLteRsrp++;
        } else if (lastSignal.lteRsrp == Integer.MAX_VALUE || lastSignal.lteRsrp == -1) {
            lastSignal.lteRsrp = sig.lteRsrp;
            lastSignal.countLteRsrp = 0;
        }

        if (!(sig.lteRsrq == Integer.MAX_VALUE || sig.lteRsrq == Integer.MIN_VALUE || sig.lteRsrq == -1)) {
            lastSignal.lteRsrq = (lastSignal.lteRsrq * lastSignal.countLteRsrq + sig.lteRsrq) / (lastSignal.countLteRsrq + 1);
            lastSignal.countLteRsrq++;
        } else if (lastSignal.lteRsrq == Integer.MAX_VALUE || lastSignal.lteRsrq == -1) {
            lastSignal.lteRsrq = sig.lteRsrq;
            lastSignal.countLteRsrq = 0;
        }

        if (!(sig.tdScdmaDbm == Integer.MAX_VALUE || sig.tdScdmaDbm == Integer.MIN_VALUE || sig.tdScdmaDbm == -1)) {
            lastSignal.tdScdmaDbm = (lastSignal.tdScdmaDbm * lastSignal.countTdScdmaDbm + sig.tdScdmaDbm) / (lastSignal.countTdScdmaDbm + 1);
            lastSignal.countTdScdmaDbm++;
        } else if (lastSignal.tdScdmaDbm == Integer.MAX_VALUE || lastSignal.tdScdmaDbm == -1) {
            lastSignal.tdScdmaDbm = sig.tdScdmaDbm;
            lastSignal.countTdScdmaDbm = 0;
        }

        if (!(sig.tdScdmaAsuLevel == 255 || sig.tdScdmaAsuLevel == -1)) {
            lastSignal.tdScdmaAsuLevel = (lastSignal.tdScdmaAsuLevel * lastSignal.countTdScdmaAsuLevel + sig.tdScdmaAsuLevel) / (lastSignal.countTdScdmaAsuLevel + 1);
            lastSignal.countTdScdmaAsuLevel++;
        } else if (lastSignal.tdScdmaAsuLevel == 255 || lastSignal.tdScdmaAsuLevel == -1) {
            lastSignal.tdScdmaAsuLevel = sig.tdScdmaAsuLevel;
            lastSignal.countTdScdmaAsuLevel = 0;
        }

        return lastSignal;
    }

    /**
     * Maps TelephonyManager.PHONE_TYPE_* codes to names. Any code outside 0 to 3 gets the failure
     * string.
     */
    String phoneTypeName(int type) {
        switch (type) {
            case 0:
                return "NONE";
            case 1:
                return "GSM";
            case 2:
                return "CDMA";
            case 3:
                return "SIP";
            default:
                return "failed to find phoneType";
        }
    }

    /**
     * Only GSM and CDMA phones get cell location fields. NONE, SIP and any other type leave the
     * sample's location fields untouched.
     */
    final void recordCellLocation(int phoneType, CellLocation location, CellSignalInfo samp) {
        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM:
                fillLocation(phoneType, location, samp);
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                fillLocation(phoneType, location, samp);
                break;
            case TelephonyManager.PHONE_TYPE_NONE:
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                break;
        }
    }

    /**
     * Returns false only when location is a different CellLocation subclass. A null location casts
     * without error, so it gets -1 in every field and returns true, and no fallback follows.
     */
    private boolean fillCdmaLocation(CellLocation location, CellSignalInfo sig) {
        boolean retval = true;

        CdmaCellLocation loc = null;
        try {
            loc = (CdmaCellLocation) location;
        } catch (ClassCastException e) {
            retval = false;
            e.printStackTrace();
        }

        if (loc != null) {
            sig.baseStationId = loc.getBaseStationId();
            sig.baseStationLongitude = loc.getBaseStationLongitude();
            sig.baseStationLatitude = loc.getBaseStationLatitude();
            sig.networkId = loc.getNetworkId();
            sig.systemId = loc.getSystemId();
        } else {
            sig.baseStationId = -1;
            sig.baseStationLongitude = -1;
            sig.baseStationLatitude = -1;
            sig.networkId = -1;
            sig.systemId = -1;
        }

        return retval;
    }

    /**
     * Maps TelephonyManager.NETWORK_TYPE_* codes 0 to 15 to names. Any higher code gets the
     * failure string.
     */
    String networkTypeName(int type) {
        switch (type) {
            case 0:
                return "UNKNOWN";
            case 1:
                return "GPRS";
            case 2:
                return "EDGE";
            case 3:
                return "UMTS";
            case 4:
                return "CDMA";
            case 5:
                return "EVDO_0";
            case 6:
                return "EVDO_A";
            case 7:
                return "1xRTT";
            case 8:
                return "HSDPA";
            case 9:
                return "HSUPA";
            case 10:
                return "HSPA";
            case 11:
                return "IDEN";
            case 12:
                return "EVDO_B";
            case 13:
                return "LTE";
            case 14:
                return "EHRPD";
            case 15:
                return "HSPAP";
            default:
                return "failed to find networkType";
        }
    }

    /**
     * Listening starts whenever the device reports a mobile network, connected or not. Without
     * one, telephonyManager stays null and stopPhoneStateListening does nothing.
     */
    final void startPhoneStateListening() {
        mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetworkInfo != null) {
            if (mobileNetworkInfo.isConnected()) {}
            phoneStateListener = new CellStateListener(this);
            telephonyManager = (TelephonyManager) MonitorController.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS | PhoneStateListener.LISTEN_CELL_LOCATION);
        }
    }

    /**
     * Tries the cast that matches the reported phone type first. If that cast fails it falls back
     * to the other one, so a mismatched type still yields location fields.
     */
    private void fillLocation(int phoneType, CellLocation location, CellSignalInfo signal) {
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            boolean success = fillCdmaLocation(location, signal);
            if (!success) fillGsmLocation(location, signal);
        } else {
            boolean success = fillGsmLocation(location, signal);
            if (!success) fillCdmaLocation(location, signal);
        }
    }

    private boolean fillGsmLocation(CellLocation location, CellSignalInfo signal) {
        boolean retval = true;
        GsmCellLocation loc = null;
        try {
            loc = (GsmCellLocation) location;
        } catch (ClassCastException e) {
            retval = false;
            e.printStackTrace();
        }

        if (loc != null) {
            signal.cellId = loc.getCid();
            signal.locationAreaCode = loc.getLac();
        } else {
            signal.cellId = -1;
            signal.locationAreaCode = -1;
        }

        return retval;
    }

    /**
     * Returns true only when a baseline exists, the current fix is within 0.0001 degrees of the
     * baseline's position, and every signal field differs from it by 20 or less. In that case the
     * reading is averaged into lastSignal; otherwise it starts a new baseline.
     */
    boolean isSignificantChange(CellSignalInfo sig) {
        if (lastSignal == null) {
            return false;
        }
        if (lastSignal.longitude - sdkModel.longitude > 0.0001) return false;
        if (lastSignal.longitude - sdkModel.longitude < -0.0001) return false;
        if (lastSignal.latitude - sdkModel.latitude > 0.0001) return false;
        if (lastSignal.latitude - sdkModel.latitude < -0.0001) return false;

        if (Math.abs(sig.cdmaDbm - lastSignal.cdmaDbm) > 20) return false;
        if (Math.abs(sig.cdmaAsuLevel - lastSignal.cdmaAsuLevel) > 20) return false;
        if (Math.abs(sig.cdmaEcio - lastSignal.cdmaEcio) > 20)	return false;

        if (Math.abs(sig.evdoDbm - lastSignal.evdoDbm) > 20) return false;
        if (Math.abs(sig.evdoAsuLevel - lastSignal.evdoAsuLevel) > 20) return false;
        if (Math.abs(sig.evdoEcio - lastSignal.evdoEcio) > 20)	return false;

        if (Math.abs(sig.gsmDbm - lastSignal.gsmDbm) > 20) return false;
        if (Math.abs(sig.gsmAsuLevel - lastSignal.gsmAsuLevel) > 20) return false;

        if (Math.abs(sig.lteDbm - lastSignal.lteDbm) > 20) return false;
        if (Math.abs(sig.lteAsuLevel - lastSignal.lteAsuLevel) > 20) return false;
        if (Math.abs(sig.lteRsrp - lastSignal.lteRsrp) > 20) return false;
        if (Math.abs(sig.lteRsrq - lastSignal.lteRsrq) > 20) return false;

        if (Math.abs(sig.tdScdmaDbm - lastSignal.tdScdmaDbm) > 20)	return false;
        if (Math.abs(sig.tdScdmaAsuLevel - lastSignal.tdScdmaAsuLevel) > 20) return false;

        // Consumes a cell location change. The first reading that passes every other check still
        // returns false, which forces one new baseline per cell change.
        if (!firstCellUpdate) {
            firstCellUpdate = true;
            return false;
        }

        return true;
    }

    private void stopPhoneStateListening() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    final void startWifiRssiReceiver() {
        IntentFilter intentFilter = new IntentFilter(WifiManager.RSSI_CHANGED_ACTION);
        MonitorController.getContext().registerReceiver(rssiReceiver, intentFilter);
    }

    /**
     * rssiReceiver is never null here. unregisterReceiver throws IllegalArgumentException unless
     * startWifiRssiReceiver registered it first.
     */
    private void stopWifiRssiReceiver() {
        if (rssiReceiver != null) {
            MonitorController.getContext().unregisterReceiver(rssiReceiver);
        }
    }

    /**
     * Records a sample only when Wi-Fi is connected and the SSID is non-empty.
     */
    final void recordWifiInfo() {
        wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
            if (wifiManager == null) {
                wifiManager = (WifiManager) MonitorController.getContext().getSystemService(Context.WIFI_SERVICE);
			}
            
            wifiInfo = wifiManager.getConnectionInfo();

            if (wifiInfo != null) {
                if (! TextUtils.isEmpty(wifiInfo.getSSID())) {
                    WifiInfo2 sample = new WifiInfo2();

                    // the IP address is reported as a little-endian int
                    ByteBuffer bb = ByteBuffer.allocate(4);
                    bb.order(ByteOrder.LITTLE_ENDIAN);
                    bb.putInt(wifiInfo.getIpAddress());

                    try {
                        sample.ipAddress = InetAddress.getByAddress(bb.array()).getHostAddress();
                    } catch (Exception e) {
                    	// If the conversion fails, the raw int is stored as a decimal string.
                    	sample.ipAddress = String.valueOf(wifiInfo.getIpAddress());
                    }

                    sample.connectionSpeed = wifiInfo.getLinkSpeed();
                    sample.signalStrength = wifiInfo.getRssi();

                    List<ScanResult> scanResults = wifiManager.getScanResults();
                    // getSSID can return the name wrapped in quotes, so containment is used
                    // instead of equality. If several entries match, the last one wins. If none
                    // match, ssid and frequency keep their defaults.
                    for (ScanResult scanResult : scanResults) {
                        if (wifiInfo.getSSID().contains(scanResult.SSID) &&
                                scanResult.BSSID.equals(wifiInfo.getBSSID())) {
                            sample.ssid = scanResult.SSID;
                            sample.frequency = scanResult.frequency;
                        }
                    }

                    sample.timeStamp = System.currentTimeMillis();
                    wifiSamples.add(sample);
                }
            }
        }
    }

    /**
     * Does nothing unless the Play services library is present and reports SUCCESS.
     */
    final void startLocationUpdates() {
        if (!MonitorController.isGooglePlayLibIncluded()) {
            Log.d("GOOGLE_PLAY_SERVICES", "does not have google play");
        } else {
            try {
                try {
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(MonitorController.getContext()) != ConnectionResult.SUCCESS) {
                        return;
                    }
                } catch (IllegalStateException e) {
                    // Clearing the flag makes later calls take the early "does not have google
                    // play" branch.
                    Log.e("GOOGLE_PLAY_SERVICES", e.getMessage());
                    MonitorController.setGooglePlayLibIncluded(false);
                    return;
                }

                Log.d("GOOGLE_PLAY_SERVICES", "google play services success");

                AppLog.broadcastLog(
                        MonitorController.getContext(),
                        "NetworkInfoMonitoringUtil",
                        "Location Info Started",
                        "");

                PlayServicesConnectionCallbacks connectionCallbacks
                        = new PlayServicesConnectionCallbacks(this);
                PlayServicesConnectionFailedListener onConnectionFailedListener
                        = new PlayServicesConnectionFailedListener(this);
                locationClient = new LocationClient(
                        MonitorController.getContext(),
                        connectionCallbacks,
                        onConnectionFailedListener);

                locationClient.connect();
            } catch (NoClassDefFoundError ex) {
                if (ex.toString().contains("java.lang.NoClassDefFoundError")) {
                    Log.e("GOOGLE_PLAY_SERVICES", "caught exception");
                    MonitorController.setGooglePlayLibIncluded(false);
                }
            }
        }
    }

    /**
     * locationClient is null when Play services were unavailable at start.
     */
    private void stopLocationUpdates() {
        if (locationClient != null) {
            locationClient.removeLocationUpdates(this);
            locationClient.disconnect();
        }

        AppLog.broadcastLog(
                MonitorController.getContext(),
                "NetworkInfoMonitoringUtil",
                "Location Info Stopped",
                "");
    }

    /**
     * Cell samples are written only when a mobile network was seen at start; otherwise they stay
     * buffered. Wi-Fi samples are always written and cleared.
     */
    final void flushSamples() {
        if (mobileNetworkInfo != null) {
            Object[] writtenCells = cellSamples.toArray();
            for (Object obj : writtenCells) {
                CellSignalInfo sig = (CellSignalInfo) obj;
                dataCollector.insertMobileInfo(sig);
            }

            cellSamples.removeAll(Arrays.asList(writtenCells));
        }
        
        Object[] writtenWifi = wifiSamples.toArray();
        for (Object obj : writtenWifi) {
            WifiInfo2 sample = (WifiInfo2) obj;
        	dataCollector.insertWifiInfo(sample);
        }

        wifiSamples.removeAll(Arrays.asList(writtenWifi));
        // The next signal callback will also push the current baseline to storage.
        forceFlush = true;
    }

    /**
     * Null entries are skipped because stopMonitoring may queue a null lastSignal.
     */
    final void flushPendingSamples() {
        if (mobileNetworkInfo != null) {
            for (Object obj : pendingSamples) {
                CellSignalInfo sig = (CellSignalInfo) obj;
                if (sig != null) dataCollector.insertMobileSignal(sig);
            }

            pendingSamples.clear();
        }
    }

    /**
     * Drops every pending message, then waits up to 5 seconds for the looper thread to end.
     */
    private void stopHandlerThread() {
        handler.removeCallbacksAndMessages(null);
        try {
            handlerThread.quit();
            handlerThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handlerThread = null;
    }

    public void stopMonitoring() {
        AppLog.broadcastLog(
                MonitorController.getContext(),
                "NetworkInfoMonitoringUtil",
                "Network Monitoring Stopped",
                "");

        // Sources are stopped before flushing so no new samples are added while the buffers are
        // written.
        stopPhoneStateListening();
        stopWifiRssiReceiver();
        stopLocationUpdates();
        handler.removeCallbacks(scanRunnable);

        flushSamples();

        // flush out any leftover signal strengths
        pendingSamples.add(lastSignal);
        flushPendingSamples();

        // reset the last known location
        sdkModel.latitude = 0;
        sdkModel.longitude = 0;

        stopHandlerThread();
    }

    /**
     * Stores the fix in sdkModel, where the signal code reads it.
     */
    @Override
    public void onLocationChanged(Location location) {
        sdkModel.latitude = location.getLatitude();
        sdkModel.longitude = location.getLongitude();

        AppLog.broadcastLog(
                MonitorController.getContext(),
                "NetworkInfoMonitoringUtil",
                "onLocationChanged",
                sdkModel.latitude + " : " + sdkModel.longitude);
    }
}
