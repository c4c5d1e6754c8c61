package com.talverex.teechart.functions;

/**
 * Gives a FormulaFunction the value of the point at x.
 */
public interface Formula {
	double calculate(FormulaFunction function, double x);
}
