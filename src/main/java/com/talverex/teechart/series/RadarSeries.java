/*
 * Polar-axis series whose points are spread evenly around the circle, one angle step per value,
 * labelled by their text or index. prepare must run before angles are asked for, since it sets
 * sampleCount from the chart's largest value count.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.localization.Messages;

public class RadarSeries extends PolarAxis {

    public RadarSeries() {
        this((Chart) null);
    }

    public RadarSeries(Chart aChart) {
        super(aChart);
    }

    @Override
    protected String formatAngle(double angle, int labelIndex) {
        String result = labels.getStringAt(labelIndex);
        // An empty label is replaced by the index, e.g. "2".
        return result.length() == 0 ? Integer.toString(labelIndex) : result;
    }

    @Override
    protected void animateItems(int numValues) {
        String s1 = Messages.translate("PieSample1"); //$NON-NLS-1$
        String s2 = Messages.translate("PieSample2"); //$NON-NLS-1$
        String s3 = Messages.translate("PieSample3"); //$NON-NLS-1$
        String s4 = Messages.translate("PieSample4"); //$NON-NLS-1$
        String s5 = Messages.translate("PieSample5");

        String[] l = new String[] { s1, s2, s3, s4, s5 };

        AnimationState state = computeAnimation(numValues);

        for (int t = 0; t < numValues; t++) {
            // Labels cycle through the five samples, so point 6 gets the second one.
            addPoint(1000.0 * state.random(), l[t % 5]);
        }
    }

    @Override
    protected double getAngleRadians(int valueIndex) {
        double result = 0.0d;
        // Evenly spaced: with 5 samples each step is 72, so index 2 gives 144; with no samples the
        // result is 0.
        if (sampleCount > 0)
            result = valueIndex * (360.0d / (double) sampleCount);

        return result;
    }

    @Override
    public void prepare() {
        super.prepare();

        setRotation(90);

        sampleCount = chart.getMaxValuesCount();
        if (sampleCount > 0)
            setRadius(360.0d / sampleCount);
    }

    @Override
    public String getName() {
        return Messages.translate("GalleryRadar");
    }

    @Override
    protected int getDefaultSize() {
        return 5;
    }

}
