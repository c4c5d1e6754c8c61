/*
 * Draws each point as a vertical bar whose edges touch its neighbours, so the bars form a stepped
 * outline. getBarRect computes every bar's rectangle and is shared by recalcItem for drawing and
 * by hitTest for picking. The rectangle of each bar after the first starts at the right edge
 * stored in lastEnd, so bars must be computed in index order from getMarginTop onward. recalcItem
 * fills the bar with getBaseColor, outlines it with getBrush, and joins it to the previous bar
 * with getLinePen.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

/**
 * A Series component which displays values as vertical bars up to a specific
 * value, normally the minimum value of the Series.
 * 
 */
public class HistogramSeries extends GalleryBase {

	private Brush linePen;
	
	private int baseValue;
	private boolean useBaseValue;
	
	/**
	 * Right edge of the most recent bar from getBarRect; the next bar's left edge starts here so
	 * neighbouring bars share an edge with no gap or overlap.
	 */
	protected transient int lastEnd;

	/**
	 * Creates a new instance of this Series component.
	 */
	public HistogramSeries() {
		this(null);
	}

	/**
	 * Creates a new instance of this Series component associated to the <tt>chart</tt> Chart. 
	 * @param chart Chart
	 */
	public HistogramSeries(Chart chart) {
		super(chart);

		sorted = false;
		getBrush().setColor(Color2.BLACK);
		
		baseValue=0;
		useBaseValue = false;
	}	
	
	private void drawLine(int x0, int y0, int y1) {
		if (chart.getAspect().getView3D()) {
			chart.getGraphics().verticalLine3D(x0, y0, y1, getMiddleZ());
		} else {
			chart.getGraphics().verticalLine(x0, y0, y1);
		}
	}
	
	private void drawRectangle(int x0, int x1, int y1) {
		if (chart.getAspect().getView3D()) {
			chart.getGraphics().horizontalLine3D(x0, x1, y1, getMiddleZ());
		} else {
			chart.getGraphics().horizontalLine(x0, x1, y1);
		}
	}
	
	/**
	 * The index argument is not used; the result is the pixel position of baseValue when
	 * useBaseValue is set, otherwise the Y axis endPos.
	 */
	private int getBaseCoordinate(int index) {
		return useBaseValue ? calcPosValue((double)getBaseValue()) : getYAxis().endPos;
	}
	
	// Returns the number of bars sharing the space, or the point count when the chart reports none
	protected int getSeriesCount() {
		int k=chart.getMaxValuesCount();
		return k==0 ? getCount() : k;
	}
	
	/**
	 * Half-width delta is half the pixel distance to a neighbouring X position, so each bar
	 * reaches halfway to the next point. Example with X positions 100, 140 and 180: the first bar
	 * gets delta 20, left 80 and width 40, and lastEnd becomes 120; the second gets delta 20, left
	 * 120 and width round(20 + 140 - 120) = 40, and lastEnd becomes 160.
	 */
	protected Rectangle getBarRect(int index) {
		Rectangle r = new Rectangle();
		
		if (getSeriesCount() > 0)
		{
			double delta;
			
			// The first bar uses the gap to the following point because it has no previous point,
			// and the other bars use the gap to the previous point; the choice flips when
			// isForward is false.
			if (getSeriesCount()>1) {
				if (isForward()) {
					if (index==getMarginTop())
						delta = (calcXPos(index+1) - calcXPos(index)) / 2.0;
					else 
						delta = (calcXPos(index) - calcXPos(index-1)) / 2.0;
				}
				else {
					if (index==getMarginTop())
						delta = (calcXPos(index) - calcXPos(index-1)) / 2.0;
					else
						delta = (calcXPos(index+1) - calcXPos(index)) / 2.0;
				}
			}
			else delta = getXAxis().length / getSeriesCount() / 2.0;
			
			if (index==getMarginTop()) {
				double sX;
				
				if (isForward()) 
					sX = calcXPos(index) - delta;
				else
					sX = calcXPos(index) + delta;
				
				r.width = (int)(Math.round(Math.abs(delta * 2.0)));
				r.left = (int)(Math.round(sX));
			}
			else {
				// Later bars do not centre on their X position; they extend from the previous
				// bar's right edge to halfway past their own X position.
				r.left = lastEnd;
				if (isForward()) {
					r.width = (int)Math.round(delta + calcXPos(index) - r.left);
				}
				else {
					r.width = (int)Math.round(calcXPos(index) - delta - r.left);
				}
			}
			
			lastEnd = r.getRight();
			
			
			int eY = 0;
			
			r.top = calcYPos(index);

			if (getYAxis().isInverted())
				eY=getYAxis().startPos-r.top;
			else 
				eY=getBaseCoordinate(getBaseValue()) - r.top;				
			
			// A bar value beyond the base gives a negative height, so the top moves up by that
			// amount and the height becomes positive.
			if (eY<0) {
				r.top+=eY;
				r.height=-eY;
			}
			else
				r.height=eY;
			
			// The 2D rectangle is projected to the series' front depth (startZ) before it is
			// returned.
			return chart.getGraphics().calcRect3D(r, startZ);
		}
		
		return new Rectangle(0, 0, 0, 0);
	}

	
	@Override
	public void setChart(Chart c) {
		super.setChart(c);
		
		if (linePen!=null) 
			linePen.setChart(c);
		
		if (baseColor!=null) 
			baseColor.setChart(c);
	}
	
	@Override
	public void setPreset(int style) {
		switch (style) {
		case 1: getBaseColor().setVisible(false); break;
		case 2: getBrush().setVisible(false); break;
		case 3: getLinePen().setVisible(true); break;
		case 4: setBarWidth(30); break;
		default: super.setPreset(style);
		}
	}

	/**
	 * @see GalleryBase#resetBounds(BoundsData)
	 */
	@Override
	public void resetBounds(BoundsData margins) {
		// Reserves room for the border pen width on the low side so the outline is not clipped.
		super.resetBounds(margins);
		// when it has a border pen...
		if (getBrush().isVisible())
			margins.min += getBrush().getWidth();
	}

	@Override
	public void clearBounds(BoundsData bounds) {

		super.clearBounds(bounds);

		// Widens both ends of the axis range by half of one bar slot so the outer halves of the
		// first and last bars stay visible; for example, an axis length of 400 with 10 values adds
		// 20 pixels. With no values the shift stays 0.
		int value = getSeriesCount();
		if (value > 0) {
			value = getXAxis().length / getSeriesCount() / 2;
		}

		bounds.min = bounds.min + value;
		bounds.max = bounds.max + value;

		if (getBrush().isVisible())
			bounds.max = bounds.max + getBrush().getWidth();
	}

	@Override
	public void recalcItem(int index) {
		Rectangle r = getBarRect(index);
		AbstractCanvas g = (AbstractCanvas)chart.getGraphics();
		
		int FirstPos = getBaseCoordinate(index);
		
		if (getBaseColor().isVisible()) {
			g.setBrush(getBaseColor());
			
			// The pen is hidden while the fill is painted, so the fill gets no outline of its own,
			// and then restored to its earlier visibility; the outline is drawn separately below.
			boolean PenPain;			
			
			Color2 pColor = getColor(index);
			
			// getBarWidth holds the fill transparency, so a value above zero makes the fill colour
			// partly transparent.
			if (getBarWidth() > 0) 
				pColor = pColor.transparent(getBarWidth());
						
			g.getFill().setColor(pColor);
			
			PenPain=g.getPen().isVisible();			
			g.getPen().setVisible(false);
			
			g.rectangle(r);
			
			g.getPen().setVisible(PenPain);
		}

		if (getBrush().isVisible()) {
			g.setPen(getBrush());
			
			// For vertical bars the left edge runs from the previous bar's top to this bar's top,
			// which makes a single stepped outline. The closing right edge is drawn only for the
			// last index (getMarginRight). The other branch draws the same shape turned on its
			// side.
			if (yMandatory) {
				if (index==getMarginTop())
					drawLine(r.left, r.getBottom(), r.top);
				else if (isForward())
					if (getYAxis().isInverted())
						drawLine(r.left, calcYPos(index-1), r.getBottom());
					else
						drawLine(r.left, r.top, calcYPos(index-1));
				else
					drawLine(r.left, r.top, calcYPos(index+1));
				
				
				if (getYAxis().isInverted())
					drawRectangle(r.left, r.getRight(), r.getBottom());
				else if (getYValues().getValue(index)>=getBaseValue()) {
					if (r.getTop()<FirstPos)
						drawRectangle(r.left, r.getRight(), (int)(FirstPos-r.getHeight()));
					else
						drawRectangle(r.left, r.getRight(), (int)(FirstPos+r.getHeight()));
				}
				
				if (index==getMarginRight())
					drawLine(r.getRight(), r.top, r.getBottom());
			}
			else {
				if (index==getMarginTop())
					drawRectangle(r.getLeft(), r.getRight(), r.getBottom());
				else if (isForward())
					if (getXAxis().isInverted())
						drawRectangle(r.getLeft(), calcXPos(index-1), r.getBottom());
					else
						drawRectangle(calcXPos(index-1), r.getRight(), r.getBottom());
				else 
					drawRectangle(calcXPos(index+1), r.getRight(), r.getBottom());
				
				if (getXAxis().isInverted())
					drawLine(r.getLeft(), r.getTop(), r.getBottom());
				else
					drawLine(r.getRight(), r.getTop(), r.getBottom());

				if (index==getMarginRight())
					drawRectangle(r.getLeft(), r.getRight(), r.getTop());
			}
		}
		
		// Connecting lines need a previous bar, so the first bar in drawing order is skipped.
		boolean check;
		if (isForward())
			check = (index>getMarginTop());
		else
			check = (index<getMarginTop());

		if (check)
			if (linePen!=null && linePen.isVisible()) {
				int v;
				
				if (yMandatory) {
					if (isForward()) 
						v=calcYPos(index-1);
					else
						v=calcYPos(index+1);
					
					// The line end is clamped to whichever of this bar's top and the previous
					// value lies nearer the base, so the line does not rise above the lower of the
					// two bars.
					if (getYAxis().isInverted())
						v=Math.min(r.top, v);
					else
						v=Math.max(r.top, v);
					
					// Without the border pen, the line is extended by one pixel.
					if (!getBrush().isVisible())
						v--;
					
					g.setPen(linePen);
					drawLine(r.left, r.getBottom(), v);
				}
				else {
					if (isForward())
						v=calcXPos(index-1);
					else
						v=calcXPos(index+1);
					
					if (getXAxis().isInverted())
						v=Math.max(r.getRight(), v);
					else
						v=Math.max(r.getLeft(), v);				
					
					if (!getBrush().isVisible())
						v--;
					
					g.setPen(linePen);
					drawRectangle(r.getLeft(), v, r.getBottom());
				}
			}
	}

	/**
	 * Returns the name of the Series.
	 * @return String the name to identify the Series
	 */
	@Override
	public String getName() {
		return Messages.translate("GalleryHistogram");
	}

	/**
	 * The Brush that draws the lines between bars.
	 * @return Brush
	 */
	public Brush getLinePen() {
		if (linePen==null) {
			linePen = new Brush(chart, Color2.BLACK);
		}
		return linePen;
	}

	/**
	 * The value from which all the bars of the Series get drawn. By default, it is 0.
	 * @return int
	 * 
	 */
	public int getBaseValue() {
		return baseValue;
	}

	/**
	 * The Brush used to fill the bars.
	 * @return Marker
	 */
	@Override
	public com.talverex.teechart.drawing.Marker getBaseColor() {
		return baseColor;
	}

	/**
	 * The style index of the bar brush.
	 * @return int
	 * 
	 */
	public int getBarWidth() {
		// Returns the transparency of the bar fill rather than a pixel width; setBarWidth sets
		// this same value.
		return baseColor.getTransparency();
	}

	/**
	 * @see Series2#hitTest(int,int)
	 */
	@Override
	public int hitTest(int x, int y) {
		int r = super.hitTest(x, y);
		Rectangle bounds = Rectangle.EMPTY;

		if ((firstVisible == -1) || (lastVisible == -1))
			return r;

		if (chart != null) {
			Point point = chart.getGraphics().calc3DPoint(x, y, startZ);
			
			// Bars are tested in ascending order because getBarRect places each bar after the
			// first at the previous bar's right edge through lastEnd.
			for (int t = firstVisible; t <= lastVisible; t++) {
				bounds = getBarRect(t);

				if (bounds.contains(point))
					return t;
			}
		}

		return r;
	}

	/**
	 * Sets the style index of the bar brush and repaints the Series.
	 * @param width int
	 * @see #getBarWidth()
	 * 
	 */	
	public void setBarWidth(int width) {
		baseColor.setTransparency(width);
		invalidate();
	}
}
