package com.talverex.teechart;

/**
 * The date-time axis steps in days, from one millisecond (0) to one year (25); index 26 means no
 * step. Entries 19 to 25 are calendar steps: half month, one, two, three, four and six months, one
 * year.
 */
public final class StepTable {

	private static final double SECOND = 1.0 / 86400.0;

	public static final double[] values = { SECOND / 1000, SECOND, 5 * SECOND, 10 * SECOND, 15 * SECOND,
			30 * SECOND, 60 * SECOND, 300 * SECOND, 600 * SECOND, 900 * SECOND, 1800 * SECOND, 1.0 / 24,
			2.0 / 24, 6.0 / 24, 12.0 / 24, 1, 2, 3, 7, 15, 30, 60, 90, 120, 182, 365, 0 };

	private StepTable() {
	}
}
