package com.talverex.teechart.axis;

import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Chart;

public final class AxisTitle extends ChartTextLabel {
	private int anchor;
	private int index, length;
	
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
}
