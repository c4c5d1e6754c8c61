package com.talverex.teechart.axis;

import com.talverex.teechart.series.SeriesAccess;

/**
 * Lets an application change axis label values, steps and texts. The value and step methods pass
 * the value through unless overridden.
 */
public interface AxisLabelResolver {

	String resolveLabel(Axis axis, SeriesAccess series, int labelIteration, String label);

	default AxisLabelValue resolveStep(Axis axis, int labelIteration, AxisLabelValue axisLabel) {
		return axisLabel;
	}

	default AxisLabelValue resolveValue(Axis axis, int labelIteration, AxisLabelValue axisLabel) {
		return axisLabel;
	}
}
