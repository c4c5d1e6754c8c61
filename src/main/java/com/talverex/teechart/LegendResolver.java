package com.talverex.teechart;

import com.talverex.teechart.table.ItemPosition;
import com.talverex.teechart.table.TableSeries;

/**
 * Lets an application change legend item texts and the legend bounds. Both are kept as they are
 * unless overridden.
 */
public interface LegendResolver {

	default String resolveItem(TableSeries legend, String text) {
		return text;
	}

	default Rectangle resolveBounds(TableSeries legend, Rectangle bounds) {
		return bounds;
	}

	/** The text and symbol position of a legend item. */
	default ItemPosition resolveItem(TableSeries legend, ItemPosition position) {
		return position;
	}
}
