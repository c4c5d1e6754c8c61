package com.pelmelix.m2appinsight.sdk.appmonitor;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.pelmelix.m2appinsight.sdk.vo.CellSignalInfo;

/**
 * Turns telephony callbacks into samples for the owning monitor.
 */
class CellStateListener extends PhoneStateListener {
    final NetworkInfoMonitor monitor;

    CellStateListener(NetworkInfoMonitor outer) {
        monitor = outer;
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        super.onCellLocationChanged(location);

        // Forces the next signal reading to start a new baseline.
        monitor.firstCellUpdate = false;

        CellSignalInfo sigInfo = new CellSignalInfo();
        sigInfo.networkType = monitor.networkTypeName(monitor.telephonyManager.getNetworkType());
        sigInfo.phoneType = monitor.phoneTypeName(monitor.telephonyManager.getPhoneType());

        monitor.recordCellLocation(monitor.telephonyManager.getPhoneType(), location, sigInfo);
        sigInfo.timeStamp = System.currentTimeMillis();
        monitor.cellSamples.add(sigInfo);
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);

        CellSignalInfo currentSignal = new CellSignalInfo();
        Class cl = signalStrength.getClass();
        SignalStrengthReader.populateSignalStrength(cl, signalStrength, currentSignal);

        // A nearby reading only updates lastSignal's averages. Otherwise the old baseline is
        // queued and this reading becomes the new one, stamped with the current fix and time.
        if (monitor.isSignificantChange(currentSignal)) {
            if (currentSignal.longitude == 0) currentSignal.longitude = monitor.sdkModel.longitude;
            if (currentSignal.latitude == 0) currentSignal.latitude = monitor.sdkModel.latitude;
            monitor.updateAverages(currentSignal);
        } else {
            if (monitor.lastSignal != null) monitor.pendingSamples.add(monitor.lastSignal);
            currentSignal.longitude = monitor.sdkModel.longitude;
            currentSignal.latitude = monitor.sdkModel.latitude;
            currentSignal.timeStamp = System.currentTimeMillis();
            monitor.lastSignal = currentSignal;
        }

        // Flushes after 20 queued baselines or after flushSamples has run. Clearing lastSignal
        // makes the next reading start a fresh baseline.
        if (monitor.forceFlush || monitor.pendingSamples.size() >= 20) {
            monitor.forceFlush = false;
            monitor.pendingSamples.add(monitor.lastSignal);
            monitor.flushPendingSamples();
            monitor.lastSignal = null;
        }
    }
}
