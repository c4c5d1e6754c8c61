package com.talverex.teechart.series;

import java.util.ArrayList;

/**
 * The value lists of a series, X first and Y second, then any extra dimensions.
 */
public final class ValueLists extends ArrayList<ValueList> {

	public ValueList getValueList(int index) {
		return get(index);
	}
}
