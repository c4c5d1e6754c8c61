/*
 * Label resolver that changes nothing: resolveStep returns the AxisLabelValue it receives, and
 * resolveLabel returns the label unchanged.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.series.SeriesAccess;

public class DefaultLabelResolver implements AxisLabelResolver {

	@Override
	public AxisLabelValue resolveStep(Axis axis, int labelIteration, AxisLabelValue axisLabel) {
		return axisLabel;
	}

	@Override
	public String resolveLabel(Axis axis, SeriesAccess series, int labelIteration, String label) {
		return label;
	}

}
