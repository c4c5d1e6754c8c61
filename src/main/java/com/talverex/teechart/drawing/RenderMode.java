package com.talverex.teechart.drawing;

/**
 * How a pie slice body is rendered.
 */
public enum RenderMode {
	DEFAULT, FLAT, SMOOTH;

	public int getValue() {
		return ordinal();
	}
}
