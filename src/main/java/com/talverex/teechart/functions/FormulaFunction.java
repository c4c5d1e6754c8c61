package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;

import java.util.ArrayList;

/**
 * Uses a Formula object to calculate the points of a result series.
 * <p>
 * Starting at the start value and stepping by the period, the function
 * asks the Formula object for the value of each point and adds these
 * values to the result series.<p>
 */
public class FormulaFunction extends TeeFunction {

	private double start;
	public double current;
	private Formula formula;
	private int pointCount;

	public FormulaFunction() {
		this((Chart) null);
	}

	public FormulaFunction(Chart ch) {
		super(ch);
		pointCount = 100;
		inverted = true;
		period = 1.0;
	}

	@Override
	public void calculate(ArrayList a) {
		if (disabled)
			return;

		getSeries().clear();
		current = start;
		double rv = 0.0;
		// Always adds exactly pointCount points at start, start + period, and so on. With the
		// defaults, X runs from 0 to 99.
		for (int i = 1; i <= pointCount; i++) {
			// With no formula, every point gets the value 0.
			if (formula != null)
				rv = formula.calculate(this, current);
			// A vertical series takes current as X; a horizontal one takes it as Y.
			if (getSeries().isYMandatory()) {
				getSeries().addPointValues(current, rv);
			} else
				getSeries().addPointValues(rv, current);
			current += getPeriod();
		}
	}
}
