/*
 * Pairs a name with a double; both can be set at once, and the no-arg form gives an empty name and
 * 0.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class NamedValue {

    public String name = "";
    public double value = 0;

    public NamedValue () {
        name = "";
        value = 0;
    }

    public NamedValue (String n, double v) {
        name = n;
        value = v;
    }

    public void setNameAndValue(String n, double v) {
        name = n;
        value = v;
    }
}
