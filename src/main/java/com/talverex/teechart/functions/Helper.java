package com.talverex.teechart.functions;

import com.talverex.teechart.ChartDate;
import com.talverex.teechart.series.Series2;

/**
 * Supplies the date a PeriodGrouping uses for a source point instead of its X value.
 */
public interface Helper {
	ChartDate getDate(Series2 source, int index);
}
