package com.talverex.teechart.axis;

import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Chart;

public final class AxisTitle extends ChartTextLabel {
	private int anchor;
	private int index, length;
	private int angle;
	private int customSize;
	
	public AxisTitle(Chart chart) {
		super(chart);
	}
	
	public void setTitleText(String value) {
		// If it's null, use the old value instead.  
		if (value!=null) 
			super.setText(value);
	}
	
	/**
	 * The anchor always follows the index when it is set here.
	 */
	void setIndex(int i) {
		index = i; 
		anchor = index;
	}
	
	public int getIndex() {
		return index;
	}	
	
	public String getTitleText() {
		return super.getText();
	}
	
	public int getLength() {
		return length;
	}

	/**
	 * Rotation of the title text in degrees: 90 for a left axis, 270 for a right one.
	 */
	public int getAngle() {
		return angle;
	}

	public void setAngle(int value) {
		angle = setIfChanged(angle, value);
	}

	/**
	 * Fixed size of the title space; 0 measures the text.
	 */
	public int getCustomSize() {
		return customSize;
	}
}
