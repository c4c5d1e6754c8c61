package com.talverex.teechart;

/**
 * Which line of a cursor a point hits.
 */
public enum HitResult {
	NONE, HORIZONTAL, VERTICAL
}
