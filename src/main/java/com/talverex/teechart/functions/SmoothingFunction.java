/*
 * Smooths a series by blending each value with the one before it, weighted by the smoothing
 * factor.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

/**
 * Smooths out the values of all series points.
 */
public class SmoothingFunction extends ExtendedIndicator {

	private double smoothing = 0.2;
	
	public SmoothingFunction()
	{
		this(null);		
	}
	
	public SmoothingFunction(Chart ch)
	{
		super(ch);
		period = 1;		
	}

    @Override
    public double valueAt(Series2 source, int first, int last)
    {
        ValueList values = getValues(source);
        double rv = values.getValue(last);

        if (last > 0)
        {
            // Blends with the previous raw value, not the previous result: with smoothing 0.2,
            // values 10 then 20 give 20*0.2 + 10*0.8 = 12. Index 0 is returned unchanged.
            double minusOne = values.getValue(last - 1) * (1 - smoothing);
            rv = rv * smoothing + minusOne;
        }

        return rv;
    }
}
