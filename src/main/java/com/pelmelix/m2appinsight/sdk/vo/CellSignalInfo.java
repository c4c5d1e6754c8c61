/*
 * Records one cellular signal sample: where and when it was taken, the phone and network type, and
 * cell and base station identifiers. It also holds signal readings for CDMA, EVDO, GSM, TD-SCDMA
 * and LTE, each paired with a count field of the same suffix. toJson copies every field into a
 * JSONObject, mostly under the field's own name.
 */
package com.pelmelix.m2appinsight.sdk.vo;

import org.json.JSONException;
import org.json.JSONObject;

public class CellSignalInfo {

    public int recordId;
    public double latitude;
    public double longitude;
    public long timeStamp;

    public String phoneType;
    public String networkType;
    public int baseStationId;
    /**
     * The base station coordinates are ints, unlike the double latitude and longitude of the
     * sample itself.
     */
    public int baseStationLatitude;
    public int baseStationLongitude;
    public int networkId;
    public int systemId;
    public int cellId;
    public int locationAreaCode;

    public float cdmaDbm;
    public float cdmaAsuLevel;
    public float cdmaEcio;

    /**
     * Each count pairs with the reading of the same suffix and is serialized beside it; nothing in
     * this class changes a count after construction.
     */
    public int countCdmaDbm;
    public int countCdmaAsuLevel;
    public int countCdmaEcio;

    public float evdoDbm;
    public float evdoAsuLevel;
    public float evdoEcio;

    public int countEvdoDbm;
    public int countEvdoAsuLevel;
    public int countEvdoEcio;

    public float gsmDbm;
    public float gsmAsuLevel;

    public int countGsmDbm;
    public int countGsmAsuLevel;

    public float tdScdmaDbm;
    public float tdScdmaAsuLevel;

    public int countTdScdmaDbm;
    public int countTdScdmaAsuLevel;

    public float lteDbm;
    public float lteRsrp;
    public float lteRsrq;
    public float lteAsuLevel;


    public int countLteDbm;
    public int countLteRsrp;
    public int countLteRsrq;
    public int countLteAsuLevel;

    public CellSignalInfo() {

        // Every identifier, timestamp and signal reading starts at -1, latitude and longitude at
        // 0.0, the type strings empty and every count at 0, so a fresh object reports -1 readings
        // with 0 counts.
        this.recordId = -1;
        this.latitude = 0.0;
        this.longitude = 0.0;

        this.timeStamp = -1;

        this.phoneType = "";
        this.networkType = "";

        this.baseStationId = -1;
        this.baseStationLatitude = -1;
        this.baseStationLongitude = -1;

        this.networkId = -1;
        this.systemId = -1;
        this.cellId = -1;
        this.locationAreaCode = -1;

        this.cdmaDbm = -1f;
        this.cdmaAsuLevel = -1f;
        this.cdmaEcio = -1f;

        this.countCdmaDbm = 0;
        this.countCdmaAsuLevel = 0;
        this.countCdmaEcio = 0;

        this.evdoDbm = -1f;
        this.evdoAsuLevel = -1f;
        this.evdoEcio = -1f;

        this.countEvdoDbm = 0;
        this.countEvdoAsuLevel = 0;
        this.countEvdoEcio = 0;

        this.gsmDbm = -1f;
        this.gsmAsuLevel = -1f;

        this.countGsmDbm = 0;
        this.countGsmAsuLevel = 0;

        this.tdScdmaDbm = -1f;
        this.tdScdmaAsuLevel = -1f;

        this.countTdScdmaDbm = 0;
        this.countTdScdmaAsuLevel = 0;

        this.lteDbm = -1f;
        this.lteRsrp = -1f;
        this.lteRsrq = -1f;
        this.lteAsuLevel = -1f;

        this.countLteDbm = 0;
        this.countLteRsrp = 0;
        this.countLteRsrq = 0;
        this.countLteAsuLevel = 0;
    }

    /* Public Utility Methods  */
    public JSONObject toJson(){
        JSONObject jsonOb = new JSONObject();

        try {
            // recordId goes out under the key "id", and further down cellId and locationAreaCode
            // go out under "cid" and "lac"; the other keys repeat the field names.
            jsonOb.put("id", recordId);
            jsonOb.put("latitude", latitude);
            jsonOb.put("longitude", longitude);

            jsonOb.put("timeStamp", timeStamp);
            jsonOb.put("phoneType", phoneType);
            jsonOb.put("networkType", networkType);

            jsonOb.put("baseStationId", baseStationId);
            jsonOb.put("baseStationLatitude", baseStationLatitude);
            jsonOb.put("baseStationLongitude", baseStationLongitude);

            jsonOb.put("networkId", networkId);
            jsonOb.put("systemId", systemId);
            jsonOb.put("cid", cellId);
            jsonOb.put("lac", locationAreaCode);

            // Float readings are passed to put as doubles, so the widened value is what gets
            // stored; 0.1f, for example, is stored as about 0.10000000149.
            jsonOb.put("cdmaDbm", cdmaDbm);
            jsonOb.put("cdmaAsuLevel", cdmaAsuLevel);
            jsonOb.put("cdmaEcio", cdmaEcio);

            jsonOb.put("countCdmaDbm", countCdmaDbm);
            jsonOb.put("countCdmaAsuLevel", countCdmaAsuLevel);
            jsonOb.put("countCdmaEcio", countCdmaEcio);

            jsonOb.put("evdoDbm", evdoDbm);
            jsonOb.put("evdoAsuLevel", evdoAsuLevel);
            jsonOb.put("evdoEcio", evdoEcio);

            jsonOb.put("countEvdoDbm", countEvdoDbm);
            jsonOb.put("countEvdoAsuLevel", countEvdoAsuLevel);
            jsonOb.put("countEvdoEcio", countEvdoEcio);

            jsonOb.put("gsmDbm", gsmDbm);
            jsonOb.put("gsmAsuLevel", gsmAsuLevel);

            jsonOb.put("countGsmDbm", countGsmDbm);
            jsonOb.put("countGsmAsuLevel", countGsmAsuLevel);

            jsonOb.put("tdScdmaDbm", tdScdmaDbm);
            jsonOb.put("tdScdmaAsuLevel", tdScdmaAsuLevel);

            jsonOb.put("countTdScdmaDbm", countTdScdmaDbm);
            jsonOb.put("countTdScdmaAsuLevel", countTdScdmaAsuLevel);

            jsonOb.put("lteDbm", lteDbm);
            jsonOb.put("lteRsrp", lteRsrp);
            jsonOb.put("lteRsrq", lteRsrq);
            jsonOb.put("lteAsuLevel", lteAsuLevel);

            jsonOb.put("countLteDbm", countLteDbm);
            jsonOb.put("countLteRsrp", countLteRsrp);
            jsonOb.put("countLteRsrq", countLteRsrq);
            jsonOb.put("countLteAsuLevel", countLteAsuLevel);

        } catch (JSONException e) {
            // If any put throws, for example on a NaN or infinite reading, the trace is printed
            // and the keys not yet added are missing from the returned object.
            e.printStackTrace();
        }

        return jsonOb;
    }
}
