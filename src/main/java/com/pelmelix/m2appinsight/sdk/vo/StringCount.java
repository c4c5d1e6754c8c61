/*
 * Pairs a string with an int count, starting at empty and zero.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class StringCount {
    public String value;
    public int count;

    public StringCount() {
        value = "";
        count = 0;
    }
}
