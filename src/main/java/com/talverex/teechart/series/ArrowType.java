package com.talverex.teechart.series;

/**
 * Shape of a gauge hand or tick. Values below 14 are the pointer styles of AnchorPosition with
 * the same value; the gauge-only shapes start at 14.
 */
public enum ArrowType {
	ELLIPSE(1), PENTAGON(14), JOINED(15), SHAPE(16), SHAPE_FULL(17), MAJOR_TICK(18), MINOR_TICK(19), PIN(20),
	RANGE(21), CENTER(22);

	private final int value;

	ArrowType(int value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	/** Returns the type with the given value, or null when no type has it. */
	public static ArrowType fromValue(double value) {
		for (ArrowType t : values()) {
			if (t.value == value) {
				return t;
			}
		}
		return null;
	}
}
