package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.tools.ChartTool;
import com.talverex.teechart.tools.Placement;
import com.talverex.teechart.tools.TitleTool;
import com.talverex.teechart.tools.ToolList;

/**
 * A gauge series that draws a numeric value with title and unit labels.
 */

public class NumericGauge extends PointerTool {
	/**
	 * Default palette of the gauge.
	 */
	public static Color2[] defaultPalette = { Color2.fromRgb(40, 40, 40),
			Color2.fromRgb(50, 50, 50), Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(170, 170, 130), Color2.fromRgb(170, 170, 130),
			Color2.fromRgb(170, 170, 130), Color2.fromRgb(100, 40, 40),
			Color2.EMPTY, Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100), Color2.EMPTY,
			Color2.fromRgb(30, 200, 30), Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60), Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(150, 50, 10), Color2.fromRgb(130, 130, 130),
			Color2.fromRgb(130, 130, 130), Color2.EMPTY,
			Color2.fromRgb(30, 30, 30), Color2.fromRgb(40, 40, 40),
			Color2.fromRgb(100, 100, 100), Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100) };

	/**
	 * Blue palette of the gauge.
	 */
	public static Color2[] bluePalette = { Color2.fromRgb(5, 55, 125),
		Color2.fromRgb(10, 120, 200), Color2.fromRgb(5, 90, 160),
		Color2.fromRgb(10, 10, 10), Color2.fromRgb(10, 10, 10),
		Color2.fromRgb(10, 10, 10), Color2.fromRgb(100, 40, 40),
		Color2.EMPTY, Color2.fromRgb(100, 100, 100),
		Color2.fromRgb(100, 100, 100), Color2.EMPTY,
		Color2.fromRgb(30, 200, 30), Color2.fromRgb(200, 115, 60),
		Color2.fromRgb(200, 115, 60), Color2.fromRgb(200, 115, 60),
		Color2.fromRgb(150, 50, 10), Color2.fromRgb(130, 130, 130),
		Color2.fromRgb(130, 130, 130), Color2.EMPTY,
		Color2.fromRgb(30, 30, 30), Color2.fromRgb(255, 30, 30),
		Color2.fromRgb(100, 100, 100), Color2.fromRgb(100, 100, 100),
		Color2.fromRgb(100, 100, 100) };
	
	/**
	 * A list of objects that display the title, units, and actual value 
	 * of the gauge.
	 */
	public ToolList labels;
	/**
	 * Only valueLabel is ever drawn; the unit and title labels are sized and styled but never
	 * drawn.
	 */
	private TitleTool valueLabel, unitLabel, titleLabel;

	// ** Constructor not associated to a chart.
	public NumericGauge() {
		this((Chart) null);
	}

	// Overload constructor that takes the specified Chart 
	// this NumericGauge belongs to.
	public NumericGauge(Chart chart) {
		super(chart);
		setOrientation(0);
		setColors(defaultPalette);
		// An infinite maximum leaves the gauge with no finite upper bound.
		maximum = Double.POSITIVE_INFINITY;
		
		numberFormat = "N";
		
		labels = new ToolList(chart);

		// Create the label to show value
		valueLabel = new TitleTool("", 36, Placement.VALUE, Alignment.VALUE,
				PointerTool.scaled(20, getScale()),
				PointerTool.scaled(4, getScale()));
		// The constructor fills labels with TitleTool instances only, and onDrawLabels depends on
		// that.
		labels.add(valueLabel);
		
		// Create the label to show units
		unitLabel = new TitleTool("MHz", 18, Placement.UNIT, Alignment.CAPTION,
				PointerTool.scaled(20, getScale()),
				PointerTool.scaled(4, getScale()));
		labels.add(unitLabel);

		// Create the label to show measure
		titleLabel = new TitleTool("FREQ", 11, Placement.TITLE, Alignment.CAPTION,
				PointerTool.scaled(4, getScale()),
				PointerTool.scaled(20, getScale()));
		labels.add(titleLabel);

		getDefaultAxis().getGridPen().setVisible(true);
	}

	/**
	 * Resets default NumericGauge values.
	 */
	@Override
	public void resetStyle() {
		// Every label is detached before the base style is reset.
		for (int i = 0; i < labels.size(); i++) {
			labels.getTool(i).detach();
		}
		super.resetStyle();
	}

	/**
	 * Returns the label that shows the value.
	 */
	public TitleTool applyDefaultStyle() {
		return valueLabel;
	}

	/**
	 * Returns the list of labels used to display information.
	 */
	public ToolList getLabels() {
		if (labels == null)
			labels = new ToolList(getChart());
		return labels;
	}
	
	// ** Overridden draw function 
	@Override
	protected void onBeforeDraw(Graphics g) {
		g.setClip(innerRect);
	}

	/**
	 * Associates the specified NumericGauge to a Chart. 
	 */
	@Override
	public void setChart(Chart c) {
		super.setChart(c);

		if (c != null) {
			autoSize = false;
			setFrozen(false);
			dirty = false;

			applyDefaultStyle().setChart(c);
			// This goes through getLabels rather than the field, so a null list is created before
			// it is attached to the chart.
			getLabels().setChart(c);
		}
	}

	/**
	 * Helper function to truncate a double to 2 decimal places. 
	 */
	public double roundToHundredths(double val) {
		// Truncates toward zero through a float, so 12.349 gives 12.34 and -1.239 gives -1.23.
		int number = new Float(val * (double) 100).intValue();
		return (double) number / 100;
	}

	// ** Overridden ondrawlabels to paint the labels.
	@Override
	protected void onDrawLabels(Graphics g) {

		for (int t = 0; t < labels.size(); t++) {
			ChartTool tool = labels.getTool(t);
			if (tool.isEnabled()) {
				// An enabled tool that is not a TitleTool throws ClassCastException here.
				TitleTool label = (TitleTool) tool;
				// Each label is laid out against a copy, so changes to its bounds leave innerRect
				// untouched.
				label.bounds = innerRect.copy();

				// The title label gets its font and style sizes swapped
				// compared to the other labels
				if (label.getEnabled()) {
					if (label == titleLabel) {
						label.getTextShape().getFont().setSize(
								PointerTool.scaled(4, getScale()));

						label.getTextShape().setMarginY(
								PointerTool.scaled(20,
										getScale()));
					} else {

						label.getTextShape().getFont().setSize(
								PointerTool.scaled(20,
										getScale()));

						label
								.getTextShape().setMarginY(
										PointerTool.scaled(4,getScale()));
					}
				}
				
				label.getTextShape().getFont().setName("Arial");
				
				// Only the value label has its text refreshed and is painted, showing the current
				// value truncated to two decimals.
				if (applyDefaultStyle() == label) {
					applyDefaultStyle().setText(
							Double.toString(roundToHundredths(getValue())));
				
					applyDefaultStyle().drawAnnotation((AbstractCanvas) g);
				}
			}
		}
	}
	
	/**
	 * Returns a textual description of this NumericGauge.
	 */
	@Override
	public String getName() {
		return Messages.translate("GalleryNumericGauge");
	}
	
	@Override
	protected void calculateAxisRect() {
		super.calculateAxisRect();

		// The gauge layout is computed only when the chart rectangle is empty; otherwise the base
		// layout stands.
		if (getCustomBounds().isEmpty()) {

			Rectangle crect = clipRect;
			boolean onlyNumericGauges = true;
			int ccount = getChart().getSeriesCount();
			int cindex = getChart().indexOf(this);

			int halfHeight = crect.height / 2;
			int availHeight = crect.height / ccount;
			
			//check whether every series of the chart is a gauge
			for (int j = 0; j < ccount; j++)
				if (!(super.getChart().getSeries(j) instanceof PointerTool)) {
					onlyNumericGauges = false;
					break;
				}

			// Example: crect is 600 by 300 and there are 3 gauges. halfHeight is 150 and
			// availHeight is 100, so height is 97, width is 400 and left is crect.left + 100.
			if (onlyNumericGauges) {
				int height = Math.min(halfHeight, availHeight) -3;
				int width = Math.round(((crect.width / 3)  * 2));
				
				//shift left by a sixth of the width
				int left = crect.left + Math.round(crect.width/6);
				
				int top;
				// For a single gauge, height is 147 and top is crect.top + 75. Otherwise the gauge
				// at index 2 starts at crect.top + 200.
				if(ccount == 1 ) //a single gauge is centred vertically, otherwise gauges are stacked
					top = crect.top + (halfHeight / 2 );
				else
					top = crect.top + availHeight * cindex;
					
				clipRect = new Rectangle(left, top, width, height);
			}
		}
	}

	/**
	 * This just returns the default axis for this series. Series with multiple
	 * possible axes will return the required one.
	 */

	@Override
	public Axis getChart2() {
		return getDefaultAxis();
	}
}
