package com.talverex.teechart.functions;

/**
 * How an aggregate function reduces each group of points.
 */
public enum AggregateMode {
	AVERAGE, MINIMUM, MAXIMUM, MIN_MAX, FIRST_MIN_MAX_LAST, FIRST_MIN_MAX_LAST_NULLS
}
