/*
 * Stores a radius for each point next to X and Y, and draws each point as a marker whose pixel
 * size comes from that radius. addValue stages the radius on the bubbleRadius list, then the base
 * addPoint stores the point. recalcItem and setBubblePosition turn the radius into pixel radii
 * through the axes. The vertical radius always uses the Y axis, and while inverted is true the
 * horizontal one does too, so one radius gives equal pixel width and height. getYMin and getYMax
 * widen the Y range by each radius, and clickedPointer hit-tests against a box or shape sized from
 * the same radii.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/** Bubble Series.
 * 
 *
 */
public class BubbleSeries extends Series {
	
	/**
	 * Radius of each point in Y axis units, indexed like the X and Y values.
	 */
	private ValueList bubbleRadius;
    private boolean inverted=true;
	
	public BubbleSeries() { this(null); }
	
	public BubbleSeries(Chart chart) {
		super(chart);
		bubbleRadius=new ValueList(this, Messages.translate("ValuesBubbleRadius"));
		// The marker draws unclipped, while clipped=true applies to the series and is what
		// isClipped returns.
		marker.setClipped(false);
		marker.setStyle(AnchorPosition.CIRCLE);
		marker.stroked=false;
		clipped=true;
	}
	
	/**
	 * Folds each value plus or minus its radius into lastmax, so the result is never narrower than
	 * the base range, and with no points lastmax comes back unchanged; for example, y 10 with
	 * radius 3 gives 13 for the maximum and 7 for the minimum.
	 */
	private double findBoundary(double lastmax, ValueList list, boolean max) {
		double result = lastmax;

		for (int t = 0; t < getItemCount(); t++) {
			if (max) {
			    result = Math.max(result, list.value[t] + bubbleRadius.value[t]);
			}
			else {
			    result = Math.min(result, list.value[t] - bubbleRadius.value[t]);
			}
		}
		return result;
	}
	
	private void setBubblePosition(int i) {
		int hw=getYAxis().lengthPixels(bubbleRadius.getValue(i));
		if (inverted) getPointer().setHorizRadius(hw);
		else getPointer().setHorizRadius(getXAxis().lengthPixels(bubbleRadius.getValue(i)));
		getPointer().setVertRadius(hw);
	}
	
	/** Add a new value to Y in the series. 
	 * 	@param x - value to add.
	 * 	@param y - value to add.
	 * 	@param r - bubble radius in Y axis units
	 * 	@see com.talverex.teechart.series.Series2#addPoint(double, double, String, com.talverex.teechart.drawing.Color2)  
	 */
	public int addValue(double x, double y, double r) {
		return addValue(x,y,r,"",Color2.PLAIN);
	}
	
	/** Add a new value to Y in the series. 
	 * 	@param x - value to add.
	 * 	@see com.talverex.teechart.series.Series2#addPoint(double, double, String, com.talverex.teechart.drawing.Color2)  
	 */
	public int addValue(double x, double y, double r, String name, Color2 color) {
		// The radius is staged before the base addPoint, which stores x and y.
		bubbleRadius.tempValue=r;
		return addPoint(x,y,name,color);
	}
	
	@Override
	protected void drawMarker(Graphics g, int ind, Rectangle r) {
		// Both radii take the smaller side of r, so the symbol keeps equal radii even in a box
		// that is not square.
		int rad=Math.min(r.width,r.height);
		marker.setHorizRadius(rad);
		marker.setVertRadius(rad);
		super.drawMarker(g, ind, r);
	}
	
	@Override
	public boolean clickedPointer(int i, int x, int y, int xi, int yi) {
		boolean result;
		Rectangle r;
		AnchorPosition a;
		Point point;

		a = getPointer().getStyle();
		setBubblePosition(i);

		a = applyModifier(i, marker.getStyle());

		// Box centred on the bubble at (x,y) and twice each pixel radius across; (xi,yi) is the
		// point being tested.
		r = new Rectangle(x - getPointer().getHorizRadius(), y - getPointer().getVertRadius(), getPointer().getHorizRadius() * 2,
					getPointer().getVertRadius() * 2);

		result = true;
		point = new Point();
		point.x = xi;
		point.y = yi;

		Point center = r.getCenter();
		// shape ids of the marker style
		switch ((int) a.getValue()) {
			// Diamond through the midpoints of the box sides.
			case 7:
				result = AbstractCanvas.isInsidePolygon(point, new Point[]{
					new Point(center.x, r.getTop()),
					new Point(r.getRight(), center.y),
					new Point(center.x, r.getBottom()),
					new Point(r.getLeft(), center.y)}
						);
				break;
			// Cases 2 and 3 pass top and bottom in opposite order, as cases 10 and 11 do with
			// right and left.
			case 2:
				result = AbstractCanvas.isNearQuad(point, r.getLeft(), r.getRight(), r.getBottom(), r.getTop());
				break;
			case 3: 
				result = AbstractCanvas.isNearQuad(point, r.getLeft(), r.getRight(), r.getTop(), r.getBottom());
				break;
			case 14:
				result=AbstractCanvas.isNearRect(point,r);			
				break;
			case 10: 
				result = AbstractCanvas.isNearSideTriangle(point, r.getTop(), r.getBottom(), r.getRight(),  r.getLeft());
				break;	
			case 11: 
				result = AbstractCanvas.isNearSideTriangle(point, r.getTop(), r.getBottom(), r.getLeft(),  r.getRight());
				break;	
			case 1: 
				result = AbstractCanvas.isNearRect(point,r);
				break;
			default:
				// Other styles use a box test that is strict on both axes: with a horizontal
				// radius of 10, a bubble at x 100 misses a click at 110; the NOTHING style never
				// hits.
				if (a == AnchorPosition.NOTHING || Math.abs(x - xi) >= getPointer().getHorizRadius() || Math.abs(y - yi) >= getPointer().getVertRadius()) {
					result = false;
				}
				break;
		}
		return result;
	}
	
	
	@Override
	protected void animateItems(int count) {
		
		AnimationState state=computeAnimation(count);
		
		for (int t = 1; t <= count; t++) {
			// Each animated point gets y equal to the rounded product of rangeY and random, and a
			// radius of rangeY/15 plus the rounded rangeY/(10+15*random); with rangeY 150 and
			// random 0 that radius is 10+15=25.
			addValue(state.x, ChartUtils.roundToInt(state.rangeY * state.random()),
					state.rangeY / 15.0 + ChartUtils.roundToInt(state.rangeY / (10.0 + 15.0 * state.random())));
			
			state.x+=state.stepX;
		}
		
	}

	@Override
	public void recalcItem(int i) {
		int h=getYAxis().lengthPixels(bubbleRadius.value[i]);
		if (inverted) marker.setHorizRadius(h);
		else marker.setHorizRadius(getXAxis().lengthPixels(bubbleRadius.value[i]));
		marker.setVertRadius(h);
		// Once the radii are set, setMarkerColor gets the pixel position and colour of point i.
		setMarkerColor(calcXPos(i),calcYPos(i),getColor(i),i);
	}
	
	@Override
	public double getYMax() {
		return findBoundary(super.getYMax(),yValues, true);
	}
	
	@Override
	public double getYMin() {
	    return findBoundary(super.getYMin(), yValues, false);
	}
	
	@Override
	public double getMaxValue() {
		// When the marker is rounded, the largest radius is reported instead of the base maximum;
		// getTotal returns that value negated in the same case.
		return marker.isRounded() ? bubbleRadius.getMaximum() : super.getMaxValue();
	}

    @Override
	public String getName() { return Messages.translate("GalleryBubble"); }
    
    @Override
	protected int getDefaultSize() { return 8; }

	@Override
	public double getTotal() {
		return marker.isRounded() ? -bubbleRadius.getMaximum() : super.getTotal();
	}
	
	@Override
	public boolean isClipped() { return clipped; }
	
}
