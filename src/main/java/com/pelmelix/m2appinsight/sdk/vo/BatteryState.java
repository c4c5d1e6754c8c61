/*
 * Carries one battery reading (percentage, charge and drain rates, charging-or-draining flag, time
 * span and timestamp) and writes it out as a JSONObject keyed by the field names.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryState {

    public double chargeRate;
    public double drainRate;

    public int chargingOrDraining;
    public double deltaTime;

    public float batteryPercentage;
    public long timeStamp;

    public JSONObject toJson() {
        JSONObject jsonOb = new JSONObject();

        try {
            jsonOb.put("chargeRate", chargeRate);
            jsonOb.put("drainRate", drainRate);
            jsonOb.put("deltaTime", deltaTime);

            jsonOb.put("chargingOrDraining", chargingOrDraining);
            jsonOb.put("batteryPercentage", batteryPercentage);

            jsonOb.put("timeStamp", timeStamp);

        } catch (JSONException e) {
            // A NaN or infinite rate makes put throw, so the keys after it are missing from the
            // returned object.
            e.printStackTrace();
        }

        return jsonOb;
    }
}
