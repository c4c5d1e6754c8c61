/*
 * Draws one arrow per point: the inherited X/Y values hold each arrow's start, and two extra value
 * lists hold its end. addArrowWithLabel stages the end coordinates before the base class stores
 * the point. buildArrow converts both ends to pixels, and both drawing (recalcItem) and hit
 * testing use it. The extent overrides widen the inherited minima and maxima to include the end
 * coordinates, so arrow heads fall inside the axis ranges.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

// / <summary>
// / ArrowSeries displays arrows at each X, Y position. Arrows point to the
// / end X,Y position.
// / </summary>

public class ArrowSeries extends Series{

	private ValueList arrowEndX;
	private ValueList arrowEndY;

	public ArrowSeries() {
		this((Chart) null);
	}

	public ArrowSeries(Chart chart) {
		super(chart);
		rangeSearch = false;

		arrowEndX = new ValueList(this, Messages.translate("ValuesArrowEndX"));
		arrowEndY = new ValueList(this, Messages.translate("ValuesArrowEndY"));

		brush.setVisible(false);
		getPointer().getPen().setVisible(false);
		getPointer().setClipped(true);
	}

	/**
	 * Start pixels come from the stored point, and end pixels come from converting the raw end
	 * values. valueIndex must therefore be below the item count of the end lists.
	 */
	private ArrowPoints buildArrow(int valueIndex) {
		ArrowPoints points = new ArrowPoints(this);
		points.start = new Point(calcXPos(valueIndex), calcYPos(valueIndex));
		points.end = new Point(
			calcXPosValue(arrowEndX.value[valueIndex]), calcYPosValue(arrowEndY.value[valueIndex]));
		return points;
	}

	public int addArrow(double startX, double startY, double endX, double endY) {
		return this.addArrowWithLabel(startX, startY, endX ,endY, "",
				Color2.EMPTY);
	}

	// / <summary>
	// / Adds a new point to the series with a start X,Y position, end X,Y
	// position,
	// / label and optionally a color.
	// / </summary>
	public int addArrowWithLabel(double startX, double startY, double endX, double endY, String text, Color2 color) {
		// The end values are placed in tempValue before super.addPoint runs, so they are already
		// set when the new point is stored.
		arrowEndX.tempValue = endX;
		arrowEndY.tempValue = endY;
		return super.addPoint(startX, startY, text, color);
	}

	// / <summary>
	// / Returns the Arrow clicked at the specified graphical point/ coordinate.
	// / Returns -1 if no Arrow clicked.
	// / </summary>
	@Override
	public int hitTest(int x, int y) {
		Point ptCursor;
		
		ptCursor = new Point(x, y);
		// Linear scan in index order. The first arrow whose segment passes within the pointer
		// brush width of the cursor wins, so a later arrow overlapping it is never reported. An
		// empty series returns -1.
		for (int i = 0; i < getItemCount(); i++) {
			ArrowPoints points = buildArrow(i);
			if (AbstractCanvas.isNearSegment(ptCursor, points.start, points.end, getPointer().getBrush()
					.getWidth())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void animateItems(int num) {
		AnimationState aniState = computeAnimation(num) ; 
		
		int tempYStep = ChartUtils.roundToInt(aniState.rangeY);
		// The X step spans all num items. For example, stepX 2.5 with num 4 rounds to 10. Each
		// start is the animation origin plus random multiples of these steps, and each end adds a
		// second random multiple to its start.
		int tempXStep = ChartUtils.roundToInt(aniState.stepX * num);
		
		for(int i=1; i<=num; i++){
			double x =aniState.x+(tempXStep)*aniState.random();
			double y = aniState.startY+(tempYStep)*aniState.random();
			
			addArrow(x, y, x+(tempXStep)*aniState.random(),y+(tempYStep)*aniState.random());
			
		}
		
	}

	@Override
	public void recalcItem(int valueIndex) {
		ArrowPoints points = buildArrow(valueIndex);
		Color2 penColor = getColor(valueIndex);
		com.talverex.teechart.drawing.Graphics g = chart.getGraphics();
		
  
		// In 3D the pointer style sets up the drawing. In 2D the pen is taken from the pointer
		// brush and recoloured with the point colour. The pointer's horizontal and vertical radii
		// size the arrow head.
		if (chart.getAspect().isView3D()){
			getPointer().applyStyle(g, penColor);
		}else{
			g.setPen(getPointer().getBrush());
			g.getPen().setColor(penColor);
		}
		
		g.arrow(chart.getAspect().isView3D(), points.start, points.end, getPointer().getHorizRadius(), getPointer().getVertRadius(), getMiddleZ());
	}

	@Override
	public double getYMax() {
		// The end values are included so that an arrow pointing beyond every start value still
		// fits on the axis.
		return Math.max(super.getYMax(), arrowEndY.getMaximum());
	}


	@Override
	public double getYMin() {
		return Math.min(super.getYMin(), arrowEndY.getMinimum());
		 
	}

	@Override
	public double getXMax() {
		return Math.max(super.getXMax(), arrowEndX.getMaximum());
		
	}
	@Override
	public double getXMin() {
		return Math.min(super.getXMin(), arrowEndX.getMinimum());
		
	}
	@Override
	public String getName() {
		return Messages.translate("GalleryArrow");

	}

}
