package com.talverex.teechart.table;

/**
 * Side of the text the legend symbol is drawn on.
 */
public enum SymbolPosition {
	LEFT
}
