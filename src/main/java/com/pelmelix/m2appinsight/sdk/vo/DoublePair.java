/*
 * Holds two doubles built from a score and a weight; only the second has a getter.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class DoublePair {

    double first;
    double second;

    public DoublePair (double score, double weight) {
        first = score;
        second = weight;
    }

    public double getSecond() {
        return second;
    }
}
