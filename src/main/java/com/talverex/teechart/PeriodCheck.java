package com.talverex.teechart;

/**
 * Checks the period of a function before points are grouped by it.
 */
public final class PeriodCheck {

	private PeriodCheck() {
	}

	/**
	 * A negative period cannot group points and is rejected.
	 */
	public static void validate(double period) {
		if (period < 0)
			throw new IllegalArgumentException("Function period must not be negative: " + period);
	}
}
