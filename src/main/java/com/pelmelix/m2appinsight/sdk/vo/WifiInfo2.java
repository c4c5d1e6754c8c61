/*
 * Records one Wi-Fi connection sample (network id, timestamp, SSID, IP address, link speed, signal
 * strength and frequency) and writes it out as a JSONObject.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiInfo2 {
    public int    networkId;
    public long   timeStamp;
    public String ssid;
    public String ipAddress;
    public int    connectionSpeed;
    public int    signalStrength;
    public int    frequency;

    public WifiInfo2() {
        // Numbers start at -1 and strings start empty.
        networkId = -1;
        timeStamp = -1;
        ssid = "";
        ipAddress = "";
        connectionSpeed = -1;
        signalStrength = -1;
        frequency = -1;
    }

    /* Public Utility Methods  */
    public JSONObject toJson(){
        JSONObject jsonOb = new JSONObject();

        try {
            // Three keys differ from the field names: networkId goes out as "id", signalStrength
            // as "wifiSignalStrength" and frequency as "connectedWifiBandFrequency".
            jsonOb.put("id", networkId);
            jsonOb.put("timeStamp", timeStamp);
            jsonOb.put("ssid", ssid);

            jsonOb.put("ipAddress", ipAddress);
            jsonOb.put("connectionSpeed", connectionSpeed);
            jsonOb.put("wifiSignalStrength", signalStrength);
            jsonOb.put("connectedWifiBandFrequency", frequency);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonOb;
    }
}
