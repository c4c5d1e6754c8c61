package com.pelmelix.m2appinsight.sdk.appmonitor;

import com.pelmelix.m2appinsight.sdk.vo.CellSignalInfo;

import java.lang.reflect.Method;

/**
 * Reads signal values by reflection, so getters missing on a given platform build are skipped
 * instead of failing to link.
 */
public class SignalStrengthReader {
    
    /**
     * Returns -1 when the method is not int-typed, throws, returns null or returns non-numeric
     * text. The monitor treats -1 as an unavailable reading.
     */
    public static int invokeIntGetter(Method method, Object obj) {
        int retVal = -1;
        try {
            if (method.getReturnType().toString().equals("int")) {
                Object temp = method.invoke(obj);
                if (temp != null) {
                    retVal = Integer.parseInt(temp.toString());
                }
            }
        } catch (Exception e) {
        }

        return retVal;
    }

    /**
     * Matches public getters by name, ignoring case. Fields with no matching getter keep their
     * CellSignalInfo defaults. Returns null when cl or obj is null; the caller ignores the return
     * value and keeps using its own snapshot object.
     */
    public static CellSignalInfo populateSignalStrength(Class cl, Object obj, CellSignalInfo signalStrengthSnapshot) {
        if (cl != null && obj != null)  {
            Method[] methods=cl.getMethods();
            for(Method method:methods) {
            	method.setAccessible(true);
                method.getReturnType();
                method.getName();
                if (method.getName().equalsIgnoreCase("getLteRsrp")) {
                    signalStrengthSnapshot.lteRsrp = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getLteRsrq")) {
                    signalStrengthSnapshot.lteRsrq = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getLteDbm")) {
                    signalStrengthSnapshot.lteDbm = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getLteAsuLevel")) {
                    signalStrengthSnapshot.lteAsuLevel = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getCdmaDbm")) {
                    signalStrengthSnapshot.cdmaDbm = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getCdmaAsuLevel")) {
                    signalStrengthSnapshot.cdmaAsuLevel = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getCdmaEcio")) {
                    signalStrengthSnapshot.cdmaEcio = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getEvdoDbm")) {
                    signalStrengthSnapshot.evdoDbm = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getEvdoAsuLevel")) {
                    signalStrengthSnapshot.evdoAsuLevel = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getEvdoEcio")) {
                    signalStrengthSnapshot.evdoEcio = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getGsmDbm")) {
                    signalStrengthSnapshot.gsmDbm = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getGsmAsuLevel")) {
                    signalStrengthSnapshot.gsmAsuLevel = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getTdScdmaDbm")) {
                    signalStrengthSnapshot.tdScdmaDbm = invokeIntGetter(method, obj);
                } else if (method.getName().equalsIgnoreCase("getTdScdmaAsuLevel")) {
                    signalStrengthSnapshot.tdScdmaAsuLevel = invokeIntGetter(method, obj);
                }
            }
        } else {
            signalStrengthSnapshot = null;
        }
        
        return signalStrengthSnapshot;
    }

}
