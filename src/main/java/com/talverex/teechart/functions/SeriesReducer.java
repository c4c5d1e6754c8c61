/*
 * Combines the values at one index across several source series. The first source long enough
 * supplies the starting value, and each later one is folded in with reduce. Shorter sources are
 * skipped, and with none the result is 0.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class SeriesReducer extends TeeFunction {

	@Override
	public double sourceValue(final ArrayList sources, final int index) {
		boolean b = true;
		double result = 0;

		Series2 s;

		for (int t = 0; t < sources.size(); t++) {
			s = (Series2) sources.get(t);
			final ValueList vList = getValues(s);

			if (vList.count > index) {
				if (b) {
					b = false;
					result = vList.value[index];
				} else {
					result = reduce(result, vList.value[index]);
				}
			}
		}
		return result;
	}

	/**
	 * Pairwise combining step, protected so a subclass can supply it; here it returns 0.0 for any
	 * pair.
	 */
	protected double reduce(final double first, final double second) {
		return 0.0;
	}
}
