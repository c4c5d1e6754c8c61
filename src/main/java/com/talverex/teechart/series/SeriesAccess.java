/*
 * Declares the series properties and operations that other classes in the package call, covering
 * value lists, formatting, depth positions, colours, margins, labels, totals and recalculation.
 * The interface holds no state of its own. Code that depends on it uses these members without
 * needing the concrete series class.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartAxis;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color2;

/**
 * Interface for internal package access to Series properties
 * 
 */
public interface SeriesAccess {
	void applyFormat(ValueList fmt);

	boolean applyItem(Axis ax);

	boolean applyObject(Object o);

	StringList getFormatter();

	ValueList getXValues();

	ValueList getYValues();

	boolean isReversed();

	boolean isYMandatory();

	int getStartZ();

	int getMiddleZ();

	int getEndZ();

	Color2 getColor();

	int getItemCount();

	Marks getAxisData();

	ValueList getNotMandatory();

	ValueList getMandatory();

	String getTitle();

	String formatValue(double d);

	void recalcItem(int index);

	int getMarginLeft();

	int getMarginTop();

	int getMarginRight();

	ChartAxis getChartAxis();

	void notifyChanged();

	Chart getChart();

	void resetLayout();

	/**
	 * Returns the colour of a single point, unlike the no-argument getColor, which takes none.
	 */
	Color2 getColor(int index);

	double getTotal();

	double getSum(int index);

	String getLabel(int index);

	double getValueAt(int index);

	double getMaxValue();

	boolean isHorizontal();

	boolean isClipped();
}
