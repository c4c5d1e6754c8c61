/*
 * Hands axis label values through unchanged and routes each label's text to the owning
 * AxisBreaksTool's filterLabel, which may blank it.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.axis.AxisLabelValue;
import com.talverex.teechart.series.SeriesAccess;

class AxisBreaksLabelResolver implements com.talverex.teechart.axis.AxisLabelResolver {

  final AxisBreaksTool tool;

  AxisBreaksLabelResolver(AxisBreaksTool tool) {
    this.tool = tool;
  }

  @Override
  public AxisLabelValue resolveValue(Axis axis, int index, AxisLabelValue value) {
    return value;
  }

  @Override
  public String resolveLabel(Axis axis, SeriesAccess series, int index, String text) {

    // The tool compares the axis against its own, so labels of other axes come back as given.
    return tool.filterLabel(axis, series, index, text);
  }

}
