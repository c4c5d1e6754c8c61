/*
 * Holds a value series with its bounds, average and spread; no logic.
 */
package com.pelmelix.m2batterywidget.criteria;

public class MetricRange {

    public double upperBound, lowerBound;
    public double average;
    public double spread;
    public double[] values;
}
