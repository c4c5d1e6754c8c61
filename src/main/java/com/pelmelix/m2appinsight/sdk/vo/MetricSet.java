/*
 * Groups a label with seven numbered doubles, read back through one getter per value.
 */
package com.pelmelix.m2appinsight.sdk.vo;

public class MetricSet {

    String label;

    double valueOne;

    double valueTwo;

    double valueThree;

    double valueFour;

    double valueFive;

    double valueSix;

    double valueSeven;

    /**
     * With only a label, all seven values keep the Java default 0.0.
     */
    public MetricSet(String _label) {
        label = _label;
    }

    public MetricSet(String _label, double _one, double _two, double _three, double _four,
                     double _five, double _six, double _seven){
        // Chains to the label constructor first, so the label is set the same way in both, then
        // fills the seven values in argument order.
        this(_label);

        valueOne = _one;
        valueTwo = _two;
        valueThree = _three;
        valueFour = _four;
        valueFive = _five;
        valueSix = _six;
        valueSeven = _seven;
    }

    public double getValueOne() {
        return valueOne;
    }

    public double getValueTwo() {
        return valueTwo;
    }

    public double getValueThree() {
        return valueThree;
    }

    public double getValueFour() {
        return valueFour;
    }

    public double getValueFive() {
        return valueFive;
    }

    public double getValueSix() {
        return valueSix;
    }

    public double getValueSeven() {
        return valueSeven;
    }
}
