package com.pelmelix.m2batterywidget.criteria;

/**
 * The crowd-sourced battery rates: this device's drain rate, the carrier's (network) drain rate and
 * this device's charge rate, as stored in device_avg, network_avg and device_charge_avg.
 */
public class CrowdSourceData {

    public double deviceDrainRate;
    public double carrierDrainRate;
    public double deviceChargeRate;

    public CrowdSourceData(double deviceDrainRate, double carrierDrainRate, double deviceChargeRate) {
        this.deviceDrainRate = deviceDrainRate;
        this.carrierDrainRate = carrierDrainRate;
        this.deviceChargeRate = deviceChargeRate;
    }

    public double getDeviceAverage() {
        return deviceDrainRate;
    }

    /**
     * The same value as getDeviceAverage: the device's average discharge rate.
     */
    public double getDischargeAverage() {
        return deviceDrainRate;
    }

    public double getNetworkAverage() {
        return carrierDrainRate;
    }

    public double getChargeAverage() {
        return deviceChargeRate;
    }
}
