/*
 * Pairs a long timeStamp with a double value; the no-arg form sets both to zero.
 */
package com.pelmelix.m2appinsight.sdk.vo;

// Represents a value and a timestamp

public class TimedValue {
    public long timeStamp;
    public double value;

    public TimedValue () {
        timeStamp = 0;
        value = 0;
    }

    public TimedValue (long tme, double val) {
        timeStamp = tme;
        value = val;
    }
}
