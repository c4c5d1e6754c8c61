package com.talverex.teechart;

import java.io.Serializable;

/**
 * The order series are drawn in: inverted draws the last series first.
 */
public class SeriesOrder implements Serializable {
	private boolean inverted;

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean value) {
		inverted = value;
	}
}
