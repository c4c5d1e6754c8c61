/*
 * Base for functions that compute a destination series from one or more source series. calculate
 * merges several inputs through combineSeries. For one input it calls calculatePoints, which draws
 * a level line with addHighLow when period is zero and otherwise steps through groups with
 * calculateByPeriod. Subclasses provide the numbers by overriding valueAt or sourceValue, or by
 * replacing calculate. addValue orients each (position, value) pair to match the source. setPeriod
 * and refresh invalidate the destination so it recalculates.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.PeriodCheck;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;
import com.talverex.teechart.utils.ChartUtils;

import java.util.ArrayList;

/**
 * TeeFunction is the base class that provides the methods and properties for
 * the different mathematical, statistical and grouping functions. <p>
 */
public class TeeFunction extends ChartElement {

	/**
	 * Destination series; setSeries keeps its link to this function in both directions.
	 */
	protected transient Series2 series;
	protected transient boolean disabled;
	protected transient boolean initialized;
	public transient boolean inverted, keepOrder, accumulate;
	/** Whether the series recalculates this function each time it lays out its points. */
	public boolean autoCalculate = true;
	protected double period;
	private StepSource stepMode = StepSource.POINTS;
	private StepPosition stepPosition = StepPosition.CENTER;
	
	private void initialize() {
        initialized = true;
    }
	
	/**
	 * Takes positions from the input series with the most points (the earliest wins ties; null
	 * entries are skipped). For each index it asks sourceValue for the combined value and adds one
	 * point labelled with that series' text.
	 */
	private void combineSeries(ArrayList input) {
        Series2 s = (Series2) input.get(0);
        ValueList v = s.getNotMandatory();
        ArrayList rem;
        Object ob;
        
        for (int i = 0; i < input.size(); i++) {
        	ob = input.get(i);
            if ((ob != null)
                    && (((Series2) ob).getCount() > s
                            .getCount()))
            {
                s = (Series2) ob;
                v = s.getNotMandatory();
            }
        }

            if (v != null) {
                rem = new ArrayList();
                for (int h = 0; h < input.size(); h++)
                    rem.add(input.get(h));

                for (int j = 0; j < s.getCount(); j++) {
                    double visY = v.value[j];
                    double visX = v.value[j];
                    double freeY = sourceValue(rem, j);
                    if (!s.isYMandatory()) {
                        visX = freeY;
                    } else
                        visY = freeY;

                    series.addPoint(visX, visY,
                            s.getFormatter().getStringAt(j));
                }
            }
    }

    /**
     * Value for the source points from index to tempInt; the base returns 0, so subclasses supply
     * the real computation.
     */
    public double valueAt(Series2 source, int index, int tempInt)
    {
        return 0.0;
    }

    /**
     * Combined value at index i across the series in a; the base returns 0.
     */
    public double sourceValue(ArrayList a, int i)
    {
        return 0.0;
    }

    /**
     * Only a changed value triggers refresh, so setting the same period again does not invalidate
     * the series.
     */
    public void setPeriod(double value)  {
        if (period != value) {
            period = value;
            refresh();
        }
    }
    
    public TeeFunction()
    {
    	this((Chart) null);
    	initialize();
    }

    public TeeFunction(Chart c) {
    	super(c);
    }


    /**
     * Sets the "destination" series where the function places its data points.
     * 
     * @param s the destination series, or null
     */
    public void setSeries(Series2 s) {
		// The equality check makes repeat calls with the same series do nothing; otherwise the old
		// series is detached before the new one is attached.
		if (series != s) {
			if (series != null)
				series.setFunction((TeeFunction) null);

			series = s;
			if (s != null)
				s.setFunction(this);
		}
	}

    /**
     * Adds one point at position val, with its value computed by valueAt over the source points
     * first to last.
     */
    protected void addPoint(Series2 source, double val, int first, int last) {
        addValue(source.isYMandatory(), val, valueAt(source, first, last));
    }

    /**
     * Computes one value for the whole source (valueAt with -1, -1). A multi-point destination
     * gets it at both the minimum and maximum of the value list, forming a level line. A
     * single-point destination gets it once at the middle, e.g. values 2 to 8 place it at 5.
     */
    protected void addHighLow(Series2 source, ValueList value) {
        double v = valueAt(source, -1, -1);
        double tmp0;

        if (!series.isSinglePoint()) {
            tmp0 = value.getMinimum();
            addValue(source.isYMandatory(), tmp0, v);

            tmp0 = value.getMaximum();
            addValue(source.isYMandatory(), tmp0, v);
            return;
        }

        // single point at the middle of the value range
        if ((!source.isYMandatory()) && (series.isYMandatory())) {
            double dif = value.getMinimum() + 0.5 * value.getRange();
            series.addPointValues(dif, v);
        } else {
            double dif = value.getMinimum();
            dif += value.getRange() * 0.5;
            if (series.isYMandatory())
                addValue(source.isYMandatory(), dif, v);
            else
                series.addPointValues(v, dif);
        }
    }

    /**
     * Several inputs go to combineSeries before the empty checks, so an empty list or an empty
     * single series simply yields nothing.
     */
    public void calculate(ArrayList input) {
        if ((disabled) || (input == null))
            return;

        if (input.size() > 1) {
            combineSeries(input);
            return;
        }

        if (input.size() <= 0)
            return;

        Series2 s = (Series2) input.get(0);
        if (s.getCount() <= 0)
            return;

        calculatePoints(s, s.getNotMandatory());
    }

	/**
	 * vertical true adds (x, y); false swaps them so the computed value lands on the source's
	 * value axis.
	 */
	protected void addValue(boolean vertical, double x, double y) {
		if (vertical)
			series.addPointValues(x, y);
		else
			series.addPointValues(y, x);
	}

	public double getPeriod() {
		return period;
	}

	/**
	 * When the destination's mandatory list has a name, the source list with that name is used;
	 * otherwise, including when there is no destination, the source's mandatory list is used.
	 */
	protected ValueList getValues(Series2 source) {
		String ts;

		if (series != null)
			ts = series.getMandatory().name;
		else
			ts = "";

		return ts.length() == 0 ? source.getMandatory() : source
				.findValuesByName(ts);
	}
    
    protected void calculatePoints(Series2 source, ValueList values) {
        if (period == 0.0) {
            addHighLow(source, values);
        } else {
            calculateByPeriod(source, values);
        }
    }

	public Series2 getSeries() {
		return series;
	}
    
    /**
     * In POINTS mode each group covers period points starting at index; e.g. period 3 at index 0
     * spans indices 0 to 2, and with positions 0, 1, 2 the CENTER position puts the point at 1. A
     * trailing group with fewer than period points adds nothing.
     */
    protected void calculateByPeriod(Series2 source, ValueList values) {
        int index = 0;
        int last = source.getCount();
        double pe = values.value[0];
        PeriodCheck.validate(period);

        do {
            double now = 0;
            int ft;
            double nx;
            if (stepMode == StepSource.POINTS) {
                ft = ChartUtils.roundToInt(period) + index - 1;
                nx = values.value[index];
                if (ft < last)
                	now = values.value[ft];
            } else {
                now = pe - period * 0.001;
                for (ft = index; (ft < last - 1) && (values.value[ft + 1] < pe); ft++) {
                }
                nx = pe;
            }

            boolean valuesMatch;
            if (ft < last) {
                // FIRST keeps the group's first position, LAST takes its last, and any other
                // setting uses the midpoint of the two.
                if (stepPosition != StepPosition.FIRST) {
                    if (stepPosition == StepPosition.LAST)
                        nx = now;
                    else
                        nx = 0.5 * (now + nx);
                }
                valuesMatch = (stepMode == StepSource.RANGE)
                        && (values.value[index] < pe);
                if ((stepMode != StepSource.POINTS) && (!valuesMatch))
                    addValue(source.isYMandatory(), nx, 0.0);
                else
                    addPoint(source, nx, index, ft);
            } else
                valuesMatch = false;

            // POINTS always advances past the group; RANGE advances only when the group's values
            // matched.
            if ((stepMode == StepSource.POINTS) || (valuesMatch))
                index = ft + 1;

        } while (index <= last - 1);
    }
    
    /**
     * Invalidating the destination makes it recalculate; nothing happens while disabled or with no
     * destination.
     */
    public void refresh() {
		if (!disabled && series != null)
			series.invalidate();
	}

}
