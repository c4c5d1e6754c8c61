package com.talverex.teechart.series;

/**
 * Lets the mark text of each point be changed before it is drawn.
 */
public interface TextFilter {

	String filter(int valueIndex, String text);
}
