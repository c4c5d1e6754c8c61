package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;

/**
 * A depth axis: it runs along the 3D depth of the chart, front to back. Axis code calls these
 * custom: their positions are depth offsets.
 */
public class Axis3 extends Axis {

	private boolean integerMode;

	public Axis3(boolean horizontal, boolean isOpposite, Chart chart) {
		super(horizontal, isOpposite, chart);
		isDepthAxis = true;
		custom = true;
		visible = false;
	}

	/**
	 * Labels one integer value per step (series indexes) instead of computed values.
	 */
	public boolean isIntegerMode() {
		return integerMode;
	}

	public void setIntegerMode(boolean value) {
		integerMode = setIfChanged(integerMode, value);
	}
}
