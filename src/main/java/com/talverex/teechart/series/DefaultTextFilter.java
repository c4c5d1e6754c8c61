package com.talverex.teechart.series;

/**
 * Text filter that leaves every mark text as it is.
 */
public class DefaultTextFilter implements TextFilter {

	public String filter(int valueIndex, String text) {
		return text;
	}
}
