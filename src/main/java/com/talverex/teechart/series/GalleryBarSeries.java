/*
 * Draws one stacked bar per value, shaped by each index's bar style. recalcItem stores the pen and
 * bounds fields, with bounds coming from createColor via calcXPos, calcYPos and getBarBottom. It
 * then hands drawBar the bar's vertical edges, smaller first. drawBar draws a solid shape in 3D
 * view or a flat outline in 2D, then calls drawStackedRange. The axis mode steers calcXPos,
 * calcYPos, getXMin and getXMax, while clearBounds and updateClipRect pad the range and the clip.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Bar series whose bars can be drawn with one of several shapes.
 */
public class GalleryBarSeries extends StackedSeries {

	public GalleryBarSeries() {
		this((Chart) null);
	}

	public GalleryBarSeries(Chart parent) {
		super(parent);
	}

	/**
	 * Draws the bar of the given value index between the two vertical positions.
	 */
	public void drawBar(int index, int bTop, int bottom) {
		drawSeries(pen);

		int center = getCenter();
		BarStyle barstyle = getPainterStyle(index);
		Graphics g = chart.getGraphics();
		Rectangle bounds = this.bounds;
	    boolean enabled = chart.getSettings().getView3D();
	    
		if (enabled) {
			
			// Styles and calls do not pair by name: CYLINDER and PYRAMID both call pyramid,
			// differing only in whether bTop or bottom comes first, and CONE calls drawCylinder.
			if (barstyle == BarStyle.RECTANGLE)
				g.cube(
						bounds.left,
						bTop,
						bounds.getRight(),
						bottom,
						getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.CYLINDER)
				g.pyramid(true,
						bounds.left,
						bTop,
						bounds.getRight(),
						bottom,
						getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.PYRAMID)
				g.pyramid(true,
						bounds.left,
						bottom,
						bounds.getRight(),
						bTop,
						getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.CONE)
				g.drawCylinder(true, bounds, getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.DIAMOND)
				g.drawRoundRect(bounds, getMiddleZ());
			else if (barstyle == BarStyle.TRIANGLE) {
				g.drawArrow(true, new Point(center, bottom), new Point(center, bTop),
						bounds.width, bounds.width / 2, getMiddleZ());
			} else if (barstyle == BarStyle.ARROW) {

				// ARROW draws a cube, then in full-rotation or orthogonal views adds
				// drawBarBetween across the projected front corners at the start depth.
				g.cube(bounds.left,
						bTop,
						bounds.getRight(),
						bottom,
						getStartZ(), getEndZ(), autoCenter);

				if (g.supportsFullRotation() || chart.getSettings().isOrthogonal())
					drawBarBetween(index, g.calc3DPoint(bounds.left,
							bTop, getStartZ()),
							g.calc3DPoint(bounds.getRight(),
									bottom, getStartZ()));
			} else if (barstyle == BarStyle.CROSS)
				g.cylinder(true, bounds, getStartZ(), getEndZ(), autoCenter, baseIndex);
			else if (barstyle == BarStyle.INVERTED_PYRAMID) {
				// bounds is the bounds field itself, so this flip persists until recalcItem
				// assigns bounds again. Top 10 and height 40 become top 50 and height -40.
				double hei = bounds.getHeight();
				bounds.top = bounds.getBottom();
				bounds.height -= hei * 2;
				g.cylinder(true, bounds, getStartZ(), getEndZ(), autoCenter, baseIndex);
			}
		} else {

            // Non-short-circuit | gives the same outcome as || here: RECTANGLE and CONE get the
            // plain rectangle, CYLINDER and CROSS an apex-up triangle, PYRAMID and
            // INVERTED_PYRAMID an apex-down one.
            if (barstyle == BarStyle.RECTANGLE | barstyle == BarStyle.CONE)
                drawBounds(pen, bounds);
            else if (barstyle == BarStyle.CYLINDER | barstyle == BarStyle.CROSS) {
                Point[] triPoints = new Point[] { new Point(bounds.left, bottom),
                        new Point(center, bTop),
                        new Point(bounds.getRight(), bottom) };
                g.drawPolygon(triPoints);
            } else if (barstyle == BarStyle.PYRAMID | barstyle == BarStyle.INVERTED_PYRAMID) {
                Point[] triPoints = new Point[] { new Point(bounds.left, bTop),
                        new Point(center, bottom),
                        new Point(bounds.getRight(), bTop) };
                g.drawPolygon(triPoints);
            } else if (barstyle == BarStyle.DIAMOND)
                g.ellipse(bounds);
            else if (barstyle == BarStyle.TRIANGLE)
                g.drawArrow(true, new Point(center, bottom), new Point(center, bTop),
                        bounds.width, bounds.width / 2, getMiddleZ());
            else if (barstyle == BarStyle.ARROW)
                drawBar(index, new Rectangle(bounds.left, bTop, bounds.getRight() - bounds.left, bottom - bTop));
        }

		drawStackedRange(bTop, bottom, barstyle);
	}

	@Override
	protected void drawEmpty(int index, BarStyle barstyle) {
		super.drawEmpty(index, barstyle);

		if (barstyle == BarStyle.RECTANGLE | barstyle == BarStyle.ARROW)
			chart.getGraphics().horizontalLine(getBounds().getLeft(), getBounds().getRight(), index,
					startZ);
		else if (barstyle == BarStyle.TRIANGLE) {
			// TRIANGLE trims a quarter of the width from each end: width 40 gives a line from left
			// + 10 to right - 10.
			int quarter = getBounds().width / 4;
			chart.getGraphics().horizontalLine(getBounds().getLeft() + quarter,
					getBounds().getRight() - quarter, index, middleZ);
		}

		// In 3D one depth line is added. If isLeftOf holds for three projected right-face corners,
		// the left face is tested the same way, and the line goes on the left edge only if that
		// holds too; otherwise it goes on the right edge.
		if (chart.getSettings().getView3D())
			if ((barstyle == BarStyle.RECTANGLE) | (barstyle == BarStyle.ARROW)) {
                if (AbstractCanvas
                        .isLeftOf(
                                chart.getGraphics().calc3DPoint(getBounds().getRight(), getBounds().getBottom(), startZ),
                                chart.getGraphics().calc3DPoint(getBounds().getRight(), getBounds().getBottom(), endZ),
                                chart.getGraphics().calc3DPoint(getBounds().getRight(), getBounds().getTop(), endZ))) {
                    if (AbstractCanvas
                            .isLeftOf(
                                    chart.getGraphics().calc3DPoint(getBounds().getLeft(), getBounds().getBottom(), startZ),
                                    chart.getGraphics().calc3DPoint(getBounds().getLeft(), getBounds().getBottom(), endZ),
                                    chart.getGraphics().calc3DPoint(getBounds().getLeft(), getBounds().getTop(), endZ)))
                        chart.getGraphics().zLine(getBounds().getLeft(), index, startZ, endZ);
                } else
                    chart.getGraphics().zLine(getBounds().getRight(), index, startZ, endZ);
            }
	}

	@Override
	protected void drawMarkLabel(int valueIndex, String str,
			MarkPosition pos) {

		// The non-inverted branch moves topLeft, anchor and origin right by half a bar, the
		// inverted branch only topLeft.
		int wid = barWidth / 2;

		int ht = getAxisData().getMarks().getSize()
				+ getAxisData().getMarks().getDistance();

		if (!getActiveAxis().isInverted()) {
			// A label origin below the bar bottom flips the label under the bar: size 10, distance
			// 5 and height 12 give ht -27, so topLeft and anchor move down 27.
			if (pos.origin.getY() > getBarBottom(valueIndex)) {
				ht = - ht - pos.height;
				pos.origin.y += getAxisData().getMarks().getDistance();
			} else
				pos.origin.y -= getAxisData().getMarks().getDistance();

			pos.topLeft.x += wid;
			pos.topLeft.y -= ht;
			
			pos.anchor.x += wid;
			pos.anchor.y -= ht;
			
			pos.origin.x += wid;
			pos.origin.y--;

		} else {

			// Inverted axes hide the arrow and move topLeft by label alignment, Start and Center
			// measuring from calcYPos and getBarBottom, using text width instead of font size at
			// angles 90 and 270.
			getAxisData().getArrow().setVisible(false);

			pos.topLeft.x+=wid;

			int prevBarTop = calcYPos(valueIndex);
			int currBarTop = getBarBottom(valueIndex);

			if (getLabelPosition() ==  LabelAlignment.Start) {

				if (getAxisData().getAngle() == 90
						|| getAxisData().getAngle() == 270)

					pos.topLeft.y -= prevBarTop
							- currBarTop
							+ 10
							+ ChartUtils.roundToInt(getAxisData().getFont().getSize() * 0.8);
				else
					pos.topLeft.y -= prevBarTop
							- currBarTop
							+ ChartUtils.roundToInt((getAxisData().getFont().getSize() / 2));

			} else if (getLabelPosition() ==  LabelAlignment.Center) {

				// Center aims at the midpoint less half the text: tops 200 and 100 with font size
				// 12 give 150 - 6 = 144.
				if (getAxisData().getAngle() == 90
						|| getAxisData().getAngle() == 270)

					pos.topLeft.y = prevBarTop
							- (prevBarTop - currBarTop) / 2
							- getAxisData().getTextWidth(valueIndex) / 2;

				else
					pos.topLeft.y = prevBarTop
							- (prevBarTop - currBarTop) / 2
							- getAxisData().getFont().getSize() / 2;

			} else if (getLabelPosition() ==  LabelAlignment.End) {

				if (getAxisData().getAngle() == 90
						|| getAxisData().getAngle() == 270)
					pos.topLeft.y += getAxisData().getTextWidth(valueIndex);
				else
					pos.topLeft.y += Math.round(getAxisData().getFont().getSize() * 2.2);
			}
		}

		if (getAxisData().isVisible())
			getAxisData().drawBlock(firstVisible, valueIndex, pos);

		super.drawMarkLabel(valueIndex, str, pos);

	}

	@Override
	public void resetBounds(BoundsData range) {
		super.resetBounds(range);
		addMargins(range);
	}

	/**
	 * Tests the column from calcXPos to calcXPos + barWidth, edges included, then the shape of
	 * getDirection2, a series-wide style rather than the per-index one drawBar uses.
	 */
	@Override
	protected boolean containsPoint(int index, Point p) {

		boolean contains = false;

		int x1 = calcXPos(index);
		int x2 = x1 + barWidth;

		if (p.x >= x1 && p.x <= x2) {

			int y1 = calcYPos(index);
			int y2 = getBarBottom(index);
			// Puts the larger y in y1: top 50 and bottom 120 become y1 120 and y2 50, so a point
			// at y 80 lies inside.
			if (y2 >= y1) {
				int tmp = y2;
				y2 = y1;
				y1 = tmp;

			}

			BarStyle barStyle = getDirection2();

			// The opposite end order from CYLINDER and CROSS matches the apex-down and apex-up
			// triangles drawn in 2D.
			if (barStyle == BarStyle.PYRAMID)
				contains = AbstractCanvas.isNearTriangle(p, x1, x2, y2, y1);
			else if (barStyle == BarStyle.CYLINDER | barStyle == BarStyle.CROSS)
				contains = AbstractCanvas.isNearTriangle(p, x1, x2, y1, y2);
			else if (barStyle == BarStyle.DIAMOND) {
				Rectangle r = new Rectangle(x1, y2, x2 - x1, y1 - y2);
				contains = AbstractCanvas.isNearRect(p, r);
			} else
				contains = (p.y >= y2) && (p.y <= y1);
		}
		return contains;
	}

	public void updateClipRect() {

		// The margin is a quarter of the clip width per X unit: width 400 over an X range of 10
		// gives 10. With a single X value there is no range, and no margin.
		int margin = getXMax() == getXMin() ? 0 : (int) (chart.getClipRect().getWidth() / ((getXMax() - getXMin()) * 4));

		// Widens the clip by margin on both sides, the right edge also moved by the horizontal 3D
		// offset, and runs from 0 down to the chart rectangle's bottom.
		Rectangle r = ChartUtils.newRect(chart.getAxes().getBottom().startPos
				- margin
				, 0,
				margin + (chart.getClipRect().getRight() +
						chart.getSettings().getHorizOffset()), chart.getChartRect().getBottom());

		chart.getGraphics().setClipRect(r);
	}

	@Override
	public void clearBounds(BoundsData range) {
		super.clearBounds(range);

		// Pads by the group offset plus one, so an offset of 4 adds 5. The below-base side is
		// padded when the base is used and data dip under it, the above side when the base is
		// unused or data rise over it; both can apply. Horizontal axes pad min for below, vertical
		// axes max.
		int size = getGroupOffset(0);

		if (size > 0) {
			size++;

			if (useBase && super.getYMin() < baseValue)
				if (getActiveAxis().isHorizontal())
					range.min += size;
				else
					range.max += size;

			if (!useBase || super.getYMax() > baseValue)
				if (getActiveAxis().isHorizontal())
					range.max += size;
				else
					range.min += size;
		}
	}

	@Override
	public boolean isLinked() {
	    return mode == AxisMode.SIDE_ALL ? false : super.isLinked();
	}

	protected int getBarBottomLimit(int index) {
		return chart.getHeight();
	}
	
	
	public int getBarBottom(int index) {
		return calcPosition(index, getActiveAxis().endPos);
	}
	
	@Override
	public void recalcItem(int index) {

	    // drawBar reads the pen and bounds fields set here; an Empty colour skips the item.
	    pen = getColor(index);

	    if (pen != Color2.Empty) {

	        bounds = createColor(index);

	        int bottom = bounds.getBottom();

	        // STACKED, STACKED_100 and SELF_STACK skip zero values; other modes draw them at zero
	        // height.
	        if (mainValues.getValue(index) != 0.0 || (getMode() != AxisMode.STACKED
	                && getMode() != AxisMode.STACKED_100
	                && getMode() != AxisMode.SELF_STACK)) {

	            // Top 80 and bottom 30 are passed as 30, 80.
	            if (bounds.getTop() > bottom)
	                drawBar(index, bottom, bounds.getTop());
	            else
	                drawBar(index, bounds.getTop(), bottom);

	        }
	    }
	}

	@Override
	protected Rectangle createColor(int index) {

		Rectangle r;

		if (index < getItemCount()) {

			int x = calcXPos(index);

			int barRight;

			// Bars keep barWidth unless percent is 100, barCount is 0 and mode is neither
			// SELF_STACK nor SIDE. In that case each bar reaches the next item's x, or the
			// previous one's on an inverted axis, and the item with no neighbour that way falls
			// back to barWidth.
			if (percent != 100 || barCount != 0 || mode == AxisMode.SELF_STACK
					|| mode == AxisMode.SIDE)
				barRight = x + barWidth;

			else
				if (!getXAxis().isInverted())
					barRight = (index < getItemCount() - 1) ? calcXPos(index + 1) : x + barWidth;
				else
					barRight = (index > 0) ? calcXPos(index - 1) : x + barWidth;

			r = ChartUtils.newRect(x, calcYPos(index), barRight, getBarBottom(index));

			if (getTopDrawing().isVisible() && !chart.getSettings().getView3D())
				++r.width;
		} else
			r = ChartUtils.unitRect();


		return r;
	}

	@Override
	public int calcXPos(int index) {

		int x;

		// SIDE_ALL places the bar at X value totalCount + index, SELF_STACK at the series' chart
		// index, both centred by half a bar.
		if (mode == AxisMode.SIDE_ALL)
			x = getXAxis().valueToPosition(totalCount + index) - barWidth / 2;
		else
			if (mode == AxisMode.SELF_STACK) 
				x = calcXPosValue(getXMin()) - barWidth / 2;
	        else {
	            x = super.calcXPos(index);

			    // Grouped bars shift by barWidth * (groupCount - barCount/2 - 1): width 20,
			    // groupCount 1 and barCount 2 give -20.
			    if (mode != AxisMode.NONE)
			        x += ChartUtils.roundToInt(barWidth * (groupCount - barCount * 0.5 - 1.0));
			    else
			        x -= barWidth / 2;
	        }

		return applyOffset(x);
	}

	@Override
	public double getYMax() {
		return adjustMax(super.getYMax());
	}

	@Override
	public int calcYPos(int index) {
		int result = 0;

		boolean fromLeft = mode == AxisMode.NONE;
		boolean sideBySide = fromLeft | mode == AxisMode.SIDE;

		if (sideBySide | mode == AxisMode.SIDE_ALL)
			result = super.calcYPos(index);
		else {
			// Other modes stack on the total below this item. STACKED and SELF_STACK plot it
			// directly, the rest as a percent of getStackedValue(index, true): value 30 with 20
			// below and sum 200 gives 25. A zero sum leaves 0.
			double val = mainValues.value[index] + getStackedValue(index, false);

			if (mode == AxisMode.STACKED | mode == AxisMode.SELF_STACK)
				result = calcPosValue(val);
			else {
				double sum = getStackedValue(index, true);

				if (sum != 0)
					result = calcPosValue(( (val * 100) / sum));
			}
		}

		return result;
	}

	@Override
	public double getYMin() {
		return adjustMin(super.getYMin());
	}

	@Override
	public double getXMax() {
		// Range mode caps at the lower bound. Center mode caps at the last index counted from
		// totalCount.
		return mode == AxisMode.SELF_STACK ? getXMin() : (mode == AxisMode.SIDE_ALL ? totalCount + getItemCount() - 1 : super.getXMax());
	}

	@Override
	public double getXMin() {
		// In SELF_STACK getXMin and getXMax both return the chart index, so updateClipRect uses
		// margin 0 there.
		return mode == AxisMode.SELF_STACK ? chart.indexOf(this) : super.getXMin();
	}

	@Override
	public String getName() {
	    return Messages.translate("GalleryBar");
	}
}
