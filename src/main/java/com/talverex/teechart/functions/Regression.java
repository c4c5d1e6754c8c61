/*
 * Fits a PolynomialFit curve to a range of source points and fills the result series with samples
 * of that curve. calculate shifts the range's X by the smallest X and its values by the smallest
 * value before fitting. addCurvePoints then samples the fitted curve between neighbouring source X
 * values and adds the offsets back.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

/**
 * A function used to calculate regression curves on source series of values.
 */
public class Regression extends TeeFunction {
    private transient PolynomialFit curve;
    private int degree;
    private int step;
    private int fromIndex;
    private int toIndex;
    @SuppressWarnings("unused")
	private int stepOffset;
    @SuppressWarnings("unused")
	private int stepCount;
    /**
     * Smallest value of the source's value list; it is subtracted before fitting and added back to
     * every sample.
     */
    private transient double offset;
	
    public Regression() {
    	this(null);
    }

    public Regression(Chart ch)
    {
        super(ch);
        degree = 5;
        step = 1;
        fromIndex = -1;
        toIndex = -1;
        stepOffset = -1;
        stepCount = -1;
        offset = 0;
        initialize();
    }    
    
    private void initialize() {
        curve = new PolynomialFit();
    }

    private void addCurvePoints(Series2 source)
    {
        offset = getValues(source).getMinimum();
        double minX = source.getXValues().getMinimum();

        int from = 0;
        if (fromIndex != -1)
            from = Math.max(0, fromIndex);

        int to = source.getCount() - 1;
        if (toIndex != -1)
            to = Math.min(source.getCount() - 1, toIndex);

        // Each interval between neighbouring source X values gets step evenly spaced samples; e.g.
        // X 0 and 10 with step 4 give 0, 2.5, 5 and 7.5.
        for (int i = from; i < to; i++) {
            double ax = source.getXValues().value[i];
            double bx = source.getXValues().value[i + 1];

            double step = (bx - ax) / this.step;
            for (int j = 0; j < this.step; j++) {
                double value = ax + j * step;
                getSeries().addPointValues(value,
                        curve.evaluate(value - minX) + offset);
            }

        }
        // The loop stops before the last X, so that endpoint is added here.
        double value = source.getXValues().value[to];
        getSeries().addPointValues(value, curve.evaluate(value - minX) + offset);
    }

    @Override
    public void calculate(ArrayList a) {
        if ((disabled) || (a == null) || (a.size() <= 0)) {
            return;
        }
        Series2 src = (Series2) a.get(0);
        if (src.getCount() <= 0) {
            return;
        }
        getSeries().clear();
        ValueList values = getValues(src);
        double minX = src.getXValues().getMinimum();

        offset = values.getMinimum();

        int from;
        if (fromIndex != -1)
            from = Math.max(0, fromIndex);
        else
            from = 0;
        int to = src.getCount() - 1;
        if (toIndex != -1)
        	to = Math.min(src.getCount() - 1, toIndex);
        // to becomes the number of fitted points; e.g. 10 points with fromIndex 3 and toIndex -1
        // give indices 3 to 9, so 7 points. Zero or less means an empty range.
        to = to - from + 1;
        if (to <= 0) {
            return;
        }
        double[] xValues = new double[to];
        double[] yValues = new double[to];
        try {
        	int i;
            for (i = 0; i < to; i++) {
                // Fitting uses X relative to the smallest X, so addCurvePoints must evaluate at
                // value - minX to match.
                xValues[i] = (src.getXValues().value[(i + from)] - minX);
                yValues[i] = (values.value[(i + from)] - offset);
            }
            curve.fit(to, xValues, yValues);
            addCurvePoints(src);
        } finally {
        	xValues = null;
        	yValues = null;
        }
    }
}
