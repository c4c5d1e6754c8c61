package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/**
 * A Series component that shows vertical and/or horizontal lines
 * (ticks) for each value on the X axis.
 * This Series component shows both high and low values from each point.
 * 
 * 
 */
public class HighLowSeries extends Series2 {

	private Brush linePen;
	
	private Brush openPen;	
	private Brush closePen;	
	
	private Marker upBrush;
	private Marker downBrush;
	
	private ValueList lowValues;
	
	// internally used drawing values...
	private transient int prevX;
	/**
	 * The previous item's pixel positions, carried between recalcItem calls; they hold only when
	 * items are drawn in order from the first visible one.
	 */
	private transient int prevHigh;
	private transient int prevLow;
	
	/**
	 * Creates a new instance of this Series component.
	 */
	public HighLowSeries() {
		this(null);
	}

	/**
	 * Creates a new instance of this Series component associated
	 * to the Chart <tt>chart</tt>.
	 * @param chart Chart
	 */
	public HighLowSeries(Chart chart) {
		super(chart);
		
		sorted = false;
		
		getLinePen().setColor(Color2.EMPTY);
		
		// Low Value List
		lowValues=new ValueList(this, Messages.translate("ValuesLow"));
	}
	
	/**
	 * Draws from the previous point's (prevX, endY) to (endX, y); the open pen joins successive
	 * highs and the close pen successive lows.
	 */
	private void drawTick(Brush o, int endY, int y, int endX) {
		Graphics g = chart.getGraphics();

		if (o.isVisible()) {
			g.setPen(o);

			if (chart.getAspect().getView3D()) {
				g.moveTo3D(prevX, endY, getMiddleZ());
				g.lineTo3D(endX, y, getMiddleZ());
			} else {
				g.moveTo(prevX, endY);
				g.lineTo(endX, y);
			}
		}
	}

	/**
	 * 
	 * Appends a x, high and low value to the Series.
	 * 
	 * @param x
	 *            double X value
	 * @param high
	 *            double High value
	 * @param low
	 *            double Low value
	 */
	public int addPoint(double x, double high, double low) {
		return addPoint(x, high, low, "", Color2.EMPTY);
	}
	
	/**
	 * 
	 * Appends a x, high and low value to the Series.
	 * 
	 * @param x
	 *            double X value
	 * @param high
	 *            double High value
	 * @param low
	 *            double Low value
	 * @param label
	 *            String Label for the point
	 * @param color
	 * 			  Color of the point
	 */
	public int addPoint(double x, double high, double low, String label, Color2 color) {
		// The low value is staged before add, which stores it together with x and high.
		lowValues.tempValue=low;
		return addPoint(x, high, label, color);
	}
	
	@Override
	public void setChart(Chart c) {
		super.setChart(c);
		
		if (linePen != null) {
			linePen.setChart(c);
		}
		
		if (openPen != null) {
			openPen.setChart(c);
		}
		
		if (closePen != null) {
			closePen.setChart(c);
		}
				
		if (upBrush != null) {
			upBrush.setChart(c);
		}
		
		if (downBrush != null) {
			downBrush.setChart(c);
		}
	}

	@Override
	public void setPreset(int style) {
		switch (style) {
		case 1: getUpBrush().setVisible(true); getDownBrush().setVisible(true); break;
		case 2: getLinePen().setVisible(false);  break;
		case 3: getOpenPen().setVisible(false); break;
		case 4: getClosePen().setVisible(false); break;
		default: super.setPreset(style);
		}
	}
	
	/**
	 * Creates n random values, each with a different X and Y.
	 */
	@Override
	protected void animateItems(int numValues) {
		AnimationState sR = computeAnimation(numValues);

		// A random walk: with difY 100 each step is random() * 20 - 10, and the low falls up to
		// random() * 20 below the high.
		double value = sR.rangeY * sR.random();

		for (int t = 1; t <= numValues; t++) {
			value += sR.random() * ChartUtils.roundToInt(sR.rangeY / 5.0) -
					sR.rangeY / 10.0;
			addPoint(sR.x, value, 
					value - sR.random() * ChartUtils.roundToInt(sR.rangeY / 5.0));
			sR.x += sR.stepX;
		}
	
	}
	
	@Override
	public void recalcItem(int index) {
		final Graphics g = chart.getGraphics();
		
		final int xPoint = calcXPos(index);
		final int highPoint = calcYPos(index);
		final int lowPoint = calcYPosValue(lowValues.getValue(index));
		
		final Color2 color = getColor(index);
		
		// Draw the open and close ticks
		if (index != getMarginTop()) {

			Marker markerColor;
			// The up brush fills when low < high; equal or reversed values use the down brush.
			if (lowValues.getValue(index) < this.getHighValues().getValue(index))
				markerColor = upBrush;
			else
				markerColor = downBrush;
			
			if (markerColor!= null && markerColor.isVisible()) {
				g.getPen().setVisible(false);
				
				// The fill starts past the previous vertical line by the width of the line pen.
				int val = prevX;
				if (getLinePen().isVisible())
					val += getLinePen().getWidth();
				
				g.setBrush(markerColor);
				
				// A marker with an empty color takes the point's color.
				if (g.getFill().getColor().isEmpty()) 
					g.getFill().setColor(color);

				// fill the area between the previous and the current point....				
				g.plane(new Point(val, prevHigh),
						new Point(val, prevLow),
						new Point(xPoint, lowPoint),
						new Point(xPoint, highPoint),
						getMiddleZ());
			}

			drawTick(getOpenPen(), prevHigh, highPoint, xPoint);
			drawTick(getClosePen(), prevLow, lowPoint, xPoint);
		}

		// "line" pointer brush used to draw the vertical line:
		if (getLinePen().isVisible()) {
			Color2 p = linePen.getColor();

			// The constructor sets the line color to empty, so by default each vertical line uses
			// its point's color.
			if (p.isEmpty()) {
				p = color;
			}

			g.setPen(linePen);
			g.getPen().setColor(p);

			if (chart.getAspect().getView3D()) {
				g.verticalLine3D(xPoint, highPoint, lowPoint, getMiddleZ());
			} else {
				g.verticalLine(xPoint, highPoint, lowPoint);
			}
		}
		// Saved only after drawing, so the next item can join to this one.
		prevX = xPoint;
		prevHigh = highPoint;
		prevLow = lowPoint;
	}

	/**
	 * Returns the highest point on the Series.
	 * 
	 */
	@Override
	public double getYMax() {
		// Lows may be above highs, so both lists take part in the axis range.
		return Math.max(super.getYMax(), lowValues.getMaximum());
	}

	/**
	 * Returns the lowest point on the Series.
	 */
	@Override
	public double getYMin() {
		return Math.min(super.getYMin(), lowValues.getMinimum());
	}
	
	
	/**
	 * The name of the Series.
	 * @return String the name to identify the Series
	 */
	@Override
	public String getName() {
		return Messages.translate("GalleryHighLow");
	}

	/**
	 * The brush used to draw the Series line.
	 * @return Brush
	 * 
	 */
	public Brush getLinePen() {
		if (linePen==null) 
			linePen = new Brush(chart);
		
		return linePen;
	}

	/**
	 * The brush used to draw the Series open tick.
	 * @return Brush
	 * 
	 */
	public Brush getOpenPen() {
		if (openPen==null) 
			openPen = new Brush(chart,Color2.BLACK);
		
		return openPen;
	}

	/**
	 * The brush used to draw the Series close tick.
	 * @return Brush
	 * 
	 */
	public Brush getClosePen() {
		if (closePen==null) 
			closePen =  new Brush(chart,Color2.BLACK);
		
		return closePen;
	}
		
	/**
	 * The ValueList containing the high values for each data point on the 
	 * Series.
	 * @return ValueList
	 */
	public ValueList getHighValues() {
		return yValues;
	}

	/**
	 * The marker brush that fills the area between two points when the low
	 * value is less than the high value.
	 * @return Marker
	 */
	public Marker getUpBrush() {
		if (upBrush==null) 
			upBrush = new Marker(chart, Color2.EMPTY, false);
		
		return upBrush;
	}

	/**
	 * The marker brush that fills the area between two points when the low
	 * value is not less than the high value.
	 * @return Marker
	 */
	public Marker getDownBrush() {
		if (downBrush==null) 
			downBrush = new Marker(chart, Color2.EMPTY, false);
		
		return downBrush;
	}
}
