package com.talverex.teechart.axis;

import com.talverex.teechart.ChartDate;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Fill;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.localization.Messages;

import java.text.DecimalFormat;

public class AxisLabels extends ChartTextLabel {
	private boolean labelAutoSize;
	protected int rotation;
	protected boolean sizeFixed;
	protected int decimals;
	protected transient DecimalFormat formatter;
	private int offset;
	private boolean replaceSpaces;

	protected boolean labelsVisible = true;
	protected int steps = 10;
	public IncrementMode labelStyle = IncrementMode.AUTO;
	protected String valueFormat = Messages.translate("DefValueFormat");
	protected String customFormat = "";
	private LabelAlignment labelAlign = LabelAlignment.DEFAULT;
	private boolean autoScale = true;
	private boolean labelsEnabled = true;
	protected transient Axis axis;	
	private Ticks ticks;

	/** Pixel position of the labels across the axis, set at each layout. */
	public int position;

	/** Clip labels to the chart. */
	public boolean clip = true;

	/** Extra space between labels, as a percent of their size. */
	public int separation = 10;

	/** Keep ticks on the exact axis ends too. */
	public boolean visible3 = true;

	private boolean alternate;

	private int customSize;

	private boolean exactDateTime = true;

	private boolean exponent;

	private boolean roundFirstLabel = true;

	public AxisLabels(Axis axis) {
		super(axis.chart);
		this.axis = axis;
		transparent = true;

		ticks = new Ticks(axis);
		reset();
	}

	/**
	 * Returns the label's extent along the measured direction. When the text runs across that
	 * direction (vertical with rotation 90 or 270, horizontal with 0 or 180), the result is font
	 * height times measured height; otherwise it is the measured width.
	 */
	private int measureLabel(double value, boolean vertical) {
		int i=0;
		Fill textSize = this.chart.measureText(this.formatValue(value));
		int width = textSize.width;
		int height = textSize.height;
		if (vertical) {
			if (rotation==90 || rotation==270) i=1;
		} else {
			if (rotation==0 || rotation==180) i=1;
		}
		
		if(i!=0) {
			return this.chart.getFont().getHeight() * height;
		}else {
			return width;
		}
	}

	public IncrementMode getLabelStyle(){
		return this.labelStyle;
	}

	public boolean isEnabled(){
		return labelsEnabled;
	}

	public String getCustomFormat(){
		return this.customFormat;
	}
	
	public String getValueFormat(){
		return this.valueFormat;
	}
	
	public boolean isSizeFixed() {
		return sizeFixed;
	}
	
	public LabelAlignment getLabelAlign() {
		return labelAlign;
	}
	
	public Ticks getTicks() {
		return ticks;
	}
	
	public boolean isLabelAutoSize() {
		return labelAutoSize;
	}
	
	public int getDecimals() {
		return decimals;
	}
	
	public int measureWidth(double value) {
		return measureLabel(value, true);
	}
	
	public void setLabelStyle(IncrementMode o){
		if (this.labelStyle!= o) {
			this.labelStyle = o;
			this.notifyChanged();
		}
	}

	public int measureHeight(double value) {
		return measureLabel(value, false);
	}

	/**
	 * The remove argument is a regular expression, so characters such as '.' or '|' act as
	 * patterns, not literally.
	 */
	public String replaceText(String s, String remove){
	    return s.replaceAll(remove, Messages.lineSeparator);
	}

	@Override
	protected Object reset(){
		formatter = new DecimalFormat(Messages.translate("DefValueFormat"));		
		return this;
	}

	/**
	 * On a date-time axis, the value is formatted as a date: customFormat if set, else the
	 * axis date format for the current range, which is also the fallback when the custom pattern
	 * fails. Otherwise valueFormat is used, with the default pattern as fallback. The chart's
	 * label resolver then has the last word before spaces become line breaks.
	 */
	public String formatValue(double value) {
		String result;
		
		if(this.axis.dateTime)  {
			try {
				if (customFormat.length()==0) {
					ChartDate cd = new ChartDate(value);
					result = cd.formatWith(this.axis.getDateFormat(this.axis.range));
				}else {
					ChartDate cd = new ChartDate(value);
					result = cd.formatWith(this.customFormat);
				}
			}catch (Exception e) {
				ChartDate cd = new ChartDate(value);
				result = cd.formatWith(this.axis.getDateFormat(this.axis.range));				
			}
		} else {
			try {
				DecimalFormat frm = new DecimalFormat(getValueFormat());
				result = frm.format(value);
			}catch(Exception e) {
				DecimalFormat frm = new DecimalFormat(Messages.translate("DefValueFormat"));			
				result = frm.format(value);
			}

		}			

		if(this.chart.getAxisLabelResolver()!=null)
			result = this.chart.getAxisLabelResolver().resolveLabel(this.axis, null, -1, result);

		if(this.replaceSpaces)
			result = replaceText(result, " ");
		
		return result;
	}
	
	public void shiftOffset(int value) {
		offset = this.setIfChanged(offset, value);
	}
	
	public boolean isAutoScale() {
		return autoScale;
	}
	
	public int getRotation(){
		return rotation;
	}
	
	public boolean isLabelsVisible(){
		return labelsVisible;
	}

	public int getOffset(){
		return offset;
	}


	public Font getFont() {
		return getTextFont();
	}

	public int getAngle() {
		return rotation;
	}

	public void setAngle(int value) {
		rotation = setIfChanged(rotation, value);
	}

	/**
	 * Labels staggered over two rows.
	 */
	public boolean getAlternate() {
		return alternate;
	}

	public boolean isAutoSize2() {
		return alternate;
	}

	public void setAlternate(boolean value) {
		alternate = setIfChanged(alternate, value);
	}

	/**
	 * Fixed size of the label space across the axis; 0 measures the labels.
	 */
	public int getCustomSize() {
		return customSize;
	}

	public void setCustomSize(int value) {
		customSize = setIfChanged(customSize, value);
	}

	public boolean getExactDateTime() {
		return exactDateTime;
	}

	public boolean getExponent() {
		return exponent;
	}

	public boolean getRoundFirstLabel() {
		return roundFirstLabel;
	}

	public boolean isRoundFirstLabel() {
		return roundFirstLabel;
	}

	public Ticks getItems() {
		return ticks;
	}

	public boolean getVisible() {
		return labelsVisible;
	}

	public boolean isShowLabels() {
		return labelsVisible;
	}

	@Override
	public void setVisible(boolean value) {
		labelsVisible = setIfChanged(labelsVisible, value);
	}
}
