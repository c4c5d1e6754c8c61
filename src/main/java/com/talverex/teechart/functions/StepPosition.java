package com.talverex.teechart.functions;

/**
 * Which point of each period a function result is placed at.
 */
public enum StepPosition {
	FIRST, CENTER, LAST
}
