package com.talverex.teechart;

/**
 * Bevel direction of a frame.
 */
public enum Direction {
	NONE, RAISED, LOWERED
}
