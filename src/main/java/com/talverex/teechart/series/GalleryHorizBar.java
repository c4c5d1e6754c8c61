/*
 * Draws a bar series whose bars run horizontally, with each bar's length set by its x value and
 * its row set by its y value. For each point, recalcItem builds the bar rectangle from calcYPos,
 * updatePosition and calcXPos, stores it in the shared bounds field, and passes it to drawShape.
 * drawShape then paints the bar style returned by getPainterStyle, in 3D or 2D. containsPoint
 * hit-tests the same geometry through hitTestBar and hitTestRange. The axis mode decides how bars
 * are stacked, set side by side or given as percentages.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;

/**
 * Horizontal bar series.
 * 
 */
public class GalleryHorizBar extends StackedSeries {

	/**
	 * Expects x <= xRight and reads the rectangle already stored in bounds by recalcItem. yValue
	 * is the bar's vertical centre, and the triangle tips and the arrow point at it.
	 */
	private void drawShape(int index, int x, int xRight) {

		final Graphics g = chart.getGraphics();
		drawSeries(pen);

		final Rectangle rect = bounds;

		final int yValue = (rect.top + rect.getBottom()) / 2;

		final BarStyle st = getPainterStyle(index);

		if (chart.getView().isThreeD()) {
			if (st == BarStyle.RECTANGLE) {
				g.cube(x, rect.top, xRight, rect.getBottom(),
						getStartZ(), getEndZ(), autoCenter);
			} else if (st == BarStyle.LEFT_TRIANGLE) {
				g.pyramid(false, x, rect.top, xRight,
						rect.getBottom(), getStartZ(), getEndZ(),
						autoCenter);
			} else if (st == BarStyle.RIGHT_TRIANGLE) {
				g.pyramid(false, xRight, rect.top, x,
						rect.getBottom(), getStartZ(), getEndZ(),
						autoCenter);
			} else if (st == BarStyle.CYLINDER) {
				g.cylinder(false, rect, getStartZ(), getEndZ(),
						autoCenter);
			} else if (st == BarStyle.FRAME) {
				g.drawRoundRect(rect, getMiddleZ());
			} else if (st == BarStyle.LINE) {
				g.arrow(true, new Point(x, yValue), new Point(xRight,
						yValue), rect.height, rect.height / 2, getMiddleZ());
			} else if (st == BarStyle.DOUBLE) {
				g.cube(x, rect.top, xRight, rect.getBottom(),
						getStartZ(), getEndZ(), autoCenter);

				// The edge between the two bar halves is found by projecting the corners at the
				// start depth, so it is only drawn where that projection gives usable screen
				// points.
				if (g.supportsFullRotation() || chart.getView().isOrthogonal()) {
					this.drawBarBetween(index, g.getPointAt(x, rect.top,
							getStartZ()), g.getPointAt(xRight, rect
							.getBottom(), getStartZ()));
				}
			} else if (st == BarStyle.TRIANGLE) {
				g.cylinder(false, bounds, getStartZ(), getEndZ(),
						autoCenter, baseIndex);
			}
		} else if (st == BarStyle.RECTANGLE | st == BarStyle.CYLINDER) {
			drawBounds(pen, this.bounds);
		} else if (st == BarStyle.LEFT_TRIANGLE | st == BarStyle.TRIANGLE) {
			g.drawPolygon(new Point[] { new Point(x, rect.top),
					new Point(xRight, yValue),
					new Point(x, rect.getBottom()) });
		} else if (st == BarStyle.RIGHT_TRIANGLE) {
			g.drawPolygon(new Point[] { new Point(xRight, rect.top),
					new Point(x, yValue),
					new Point(xRight, rect.getBottom()) });
		} else if (st == BarStyle.FRAME) {
			g.drawRectBorder(this.bounds);
		} else if (st == BarStyle.LINE) {
			g.arrow(true, new Point(x, yValue), new Point(xRight,
					yValue), rect.height, rect.height / 2, getMiddleZ());
		} else if (st == BarStyle.DOUBLE) {
			drawBar(index, new Rectangle(x, rect.top, xRight - x, rect.height));
		}

		// Runs after every style branch, so each style also gets its stacked-range overlay.
		drawStackedRange(x, xRight, st);
	}

	/**
	 * Hit-tests a triangle with its base at x and its tip at xRight. In 3D the tip lies at the
	 * middle depth and half a bar width down. Callers swap the two values for right-pointing
	 * triangles.
	 */
	private boolean hitTestBar(int x, int xRight, int yValue, Point point) {

		final Point[] points = new Point[3];
		final Graphics g = chart.getGraphics();
		boolean result;

		if (chart.getView().isThreeD()) {
			points[0] = g.getPointAt(x, yValue, getStartZ());
			points[1] = g.getPointAt(xRight, yValue + (barWidth / 2),
					getMiddleZ());
			points[2] = g.getPointAt(x, yValue + barWidth, getStartZ());

			result = AbstractCanvas.isInsidePolygon(point, points);

		} else {
			result = AbstractCanvas.isNearSideTriangle(point, yValue, yValue
					+ barWidth, x, xRight);
		}

		return result;
	}

	/**
	 * The vertical range is checked by the caller. The frame style only counts hits near the box
	 * outline, and every other style counts any point within the bar's horizontal extent.
	 */
	private boolean hitTestRange(Point point, int x, int xRight, int yValue) {

		if (getDirection2() == BarStyle.FRAME) {
			return AbstractCanvas.isNearBox(point, x, yValue, xRight, yValue
					+ barWidth);
		} else {
			return point.x >= x && point.x <= xRight;
		}

	}

	@Override
	protected void drawEmpty(int index, final BarStyle st) {
		super.drawEmpty(index, st);

		if (st == BarStyle.RECTANGLE | st == BarStyle.DOUBLE) {
			chart.getGraphics().verticalLine(index, getBounds().getTop(),
					getBounds().getBottom(), getStartZ());
		} else if (st == BarStyle.LINE) {
			// Shortens the line by a quarter of the height at each end; with a height of 20, quart
			// is 5 and the line runs from top+5 to bottom-5.
			final int quart = getBounds().height / 4;
			chart.getGraphics().verticalLine(index, getBounds().getTop() + quart,
					getBounds().getBottom() - quart, getMiddleZ());
		}

		if (chart.getView().isThreeD()
				& (st == BarStyle.RECTANGLE | st == BarStyle.DOUBLE)) {
			// Compares the projected corners to see which side of the bar faces the viewer, and
			// draws the depth edge along the top or the bottom to match.
			if (AbstractCanvas.isLeftOf(chart.getGraphics().calc3DPoint(
					getBounds().getTop(), getBounds().getLeft(), getStartZ()), chart
					.getGraphics().calc3DPoint(getBounds().getTop(), getBounds().getLeft(),
							getEndZ()), chart.getGraphics()
					.calc3DPoint(getBounds().getTop(), getBounds().getRight(),
							getEndZ()))) {

				if (AbstractCanvas.isLeftOf(chart.getGraphics()
						.calc3DPoint(getBounds().getLeft(), getBounds().getBottom(),
								getStartZ()), chart.getGraphics().calc3DPoint(
						getBounds().getLeft(), getBounds().getBottom(), getEndZ()), chart
						.getGraphics().calc3DPoint(getBounds().getBottom(),
								getBounds().getRight(), getEndZ()))) {
					chart.getGraphics().zLine(index, getBounds().getTop(),
							getStartZ(), getEndZ());

				}

			} else {
				chart.getGraphics().zLine(index, getBounds().getBottom(),
						getStartZ(), getEndZ());
			}
		}
	}

	@Override
	protected void drawMarkLabel(int index, String s, MarkPosition mp) {

		final int yLabel = barWidth / 2;
		int xLabel = getAxisData().getMarks().getMarginLeft()
				+ getAxisData().getMarks().getMarginRight();
		// sign is true for an ungrouped bar whose mark origin is left of the bar's start, which is
		// a bar drawn toward the left.
		final boolean sign = !isGrouped() && (mp.origin.x < updatePosition(index));

		if (!isGrouped()) {

			if (sign) {
				// For a leftward bar the label goes to the left by the margins plus its own width;
				// with margins 2+3 and width 40, xLabel becomes -45.
				xLabel = -xLabel - mp.width;
			}

			mp.topLeft.x += (mp.width / 2) + xLabel;
			mp.topLeft.y += (mp.height / 2) + yLabel;
			mp.anchor.x += xLabel;
			mp.anchor.y += yLabel;
			mp.origin.y += yLabel;

			if (sign) {
				mp.origin.x -= getAxisData().getMarks().getMarginRight();
			} else {
				mp.origin.x += getAxisData().getMarks().getMarginRight();
			}

		} else {
			// Grouped bars hide the mark arrow, and the label is placed horizontally by the label
			// alignment rather than beside the bar end.
			getAxisData().getArrow().setVisible(false);
			mp.topLeft.y += yLabel + (mp.height / 2);
			final int rightX = calcXPosValue(getXValues().getValue(index));

			if (getLabelPosition() == LabelAlignment.Start) {
				mp.topLeft.x = calcXPosValue(0D) + 1;
			} else if (getLabelPosition() == LabelAlignment.Center) {
				mp.topLeft.x = (updatePosition(index) + rightX) / 2;
			} else if (getLabelPosition() == LabelAlignment.End) {
				// Leaves room for the text plus 1.2 font heights, rounded; a font height of 10
				// reserves 12 pixels.
				mp.topLeft.x = rightX
						- getAxisData().getTextWidth(index)
						- ChartUtils.roundToInt(getAxisData().getFont().getHeight() * 1.2);
			}
		}

		super.drawMarkLabel(index, s, mp);
	}

	@Override
	public void resetBounds(BoundsData bd) {
		super.resetBounds(bd);
		// The group offset is widened by one pixel when it is positive, for example from 20 to 21.
		int x = getGroupOffset(-1);

		if (x > 0) {
			x++;
		}

		// With a base value, the extra room is added below only when the data dips under the base.
		// Without a base, or when data rises above it, the room goes on the max side, or on the
		// min side for an inverted axis.
		if (useBase & (super.getXMin() < baseValue)) {
			bd.min += x;
		}

		if ((!useBase) | (super.getXMax() > baseValue)) {
			if (getActiveAxis().isInverted()) {
				bd.min += x;
			} else {
				bd.max += x;
			}
		}
	}

	@Override
	protected boolean containsPoint(int index, Point point) {
		boolean result = false;

		final int yValue = calcYPos(index);

		// in 2D the point must lie within the bar's vertical range
		if (!chart.getView().isThreeD()) {
			if (point.y < yValue || point.y > yValue + barWidth) {
				return result;
			}
		}

		// Orders the two ends so that x is the left edge whichever way the bar runs.
		int xRight = calcXPos(index);
		int x = updatePosition(index);

		if (x >= xRight) {
			final int temp = x;
			x = xRight;
			xRight = temp;
		}

		final BarStyle st = getDirection2();

		if (st == BarStyle.RIGHT_TRIANGLE) {
			result = hitTestBar(xRight, x, yValue, point);
		} else if (st == BarStyle.LEFT_TRIANGLE | st == BarStyle.TRIANGLE) {
			result = hitTestBar(x, xRight, yValue, point);
		} else {
			if (chart.getView().isThreeD()) {

				// Converts the 3D screen point back to 2D at the start depth and writes the result
				// into the caller's point before the vertical band test.
				final int yoriginal = point.x;
				final int xoriginal = point.y;

				final Point recpoint = chart.getGraphics().calc2DPoint(
						yoriginal, xoriginal, getStartZ());

				point.x = recpoint.x;
				point.y = recpoint.y;

				if (point.y < yValue || point.y > yValue + barWidth) {
					return result;
				}

				result = hitTestRange(point, x, xRight, yValue);
			} else {

				result = hitTestRange(point, x, xRight, yValue);
			}
		}

		return result;
	}

	@Override
	public void clearBounds(BoundsData bd) {
		super.clearBounds(bd);
		// Adds the series margins after the parent has reset the bounds.
		addMargins(bd);
	}

	@Override
	protected int getOffset(int index) {
		int result = 0;

		// An index of -1 asks for the widest mark in the chart; any other index uses that point's
		// label text width.
		if (index == -1) {
			result = chart.getMaxMarkWidth();
		} else {
			result = getAxisData().getTextWidth(index);
		}
		return result;
	}

	@Override
	public void recalcItem(int index) {
		super.recalcItem(index);
		pen = getColor(index);

		final Rectangle r = new Rectangle();

		// When the point's colour is EMPTY, top keeps the default from new Rectangle().
		if (pen != Color2.EMPTY) {
			r.top = calcYPos(index);
		}

		// At 100 percent, each bar after the first reaches down to the previous bar's position, so
		// neighbouring bars touch.
		if (percent == 100 && index > 0) {
			r.height = calcYPos(index - 1) - r.top;
		} else {
			r.height = barWidth + 1;
		}

		r.left = updatePosition(index);
		// The width is negative when the bar ends left of its start; the drawing branch below
		// swaps the edges for that case.
		r.width = calcXPos(index) - r.left;

		// With no top drawing, the bar grows by one pixel on its right edge, or moves its left
		// edge right by one for a leftward bar, and is one pixel taller.
		if (!getTopDrawing().isEnabled()) {
			if (r.getRight() > r.left) {
				r.width += 1;
			} else {
				r.left += 1;
			}

			++r.height;
		}

		bounds = r;

		// Points with an x value of exactly zero get bounds but no drawn shape.
		if (xValues.getValue(index) != 0) {
			if (r.getRight() > r.left) {
				drawShape(index, r.left, r.getRight());
			} else {
				drawShape(index, r.getRight(), r.left);
			}
		}
	}

	@Override
	public int calcXPos(int index) {
		int result = 0;

		if (mode == AxisMode.NONE | mode == AxisMode.SIDE
				| mode == AxisMode.SIDE_ALL) {
			result = super.calcXPos(index);
		} else {
			// Modes other than none, side and side-all place the bar at its x value plus the
			// stacked value.
			final double yValue = xValues.value[index]
					+ getStackedValue(index, false);

			if (mode == AxisMode.STACKED | mode == AxisMode.SELF_STACK) {
				result = calcXPosValue(yValue);
			} else {
				final double st = getStackedValue(index, true);

				// Percent modes scale the bar end against the value from getStackedValue(index,
				// true); for 50 against 200 the bar ends at 25. If that value is zero the result
				// stays 0.
				if (st != 0) {
					result = calcXPosValue(yValue * 100 / st);
				}
			}
		}

		return result;
	}

	@Override
	public double getYMax() {
		if (mode == AxisMode.SELF_STACK) {
			return getYMin();
		} else {
			if (mode == AxisMode.SIDE_ALL) {
				// Side-all bars take positions totalCount to totalCount+count-1; with totalCount 5
				// and 3 items the max is 7, matching calcYPos.
				return totalCount + getItemCount() - 1;
			} else {
				return super.getYMax();
			}
		}
	}

	@Override
	public int calcYPos(int index) {
		int result;

		if (mode == AxisMode.SIDE_ALL) {
			result = getYAxis().valueToPosition(totalCount + index) - barWidth
					/ 2;
		} else {
			if (mode == AxisMode.SELF_STACK) {
				result = super.calcYPosValue(getYMin()) - barWidth / 2;
			} else {
				result = super.calcYPos(index);

				if (mode != AxisMode.NONE) {
					// Shifts each bar within its row by its group slot; with barWidth 10, barCount
					// 3 and groupIndex 1 the shift is 10*(1.5-3) = -15 pixels.
					result += ChartUtils.roundToInt(barWidth
							* ((barCount * 0.5) - (barCount + 1 - groupIndex)));
				} else {
					result -= barWidth / 2;
				}
			}
		}

		return applyOffset(result);
	}

	@Override
	protected boolean isForwardOrder(int index) {
		boolean result = true;

		if (mode != AxisMode.NONE) {
			// Side-all bars are always drawn in reverse order.
			if (mode == AxisMode.NONE | mode == AxisMode.SIDE_ALL) {
				result = false;
			} else if (mode == AxisMode.STACKED | mode == AxisMode.SELF_STACK) {
				// In stacked modes a point is drawn forward when its value is non-negative, and
				// the opposite way when the axis is inverted.
				final boolean pos = xValues.value[index] >= 0;

				if (getActiveAxis().isInverted()) {
					result = !pos;
				} else {
					result = pos;
				}
			} else {
				if (getActiveAxis().isInverted()) {
					result = false;
				}
			}
		}

		return result;
	}

	@Override
	public double getYMin() {
		if (mode == AxisMode.SELF_STACK) {
			// Self-stacked bars start at the chart's minimum for this series.
			return getChart().indexOf(this);
		} else {
			return super.getYMin();
		}
	}

	@Override
	public double getXMax() {
		return adjustMax(super.getXMax());
	}

	@Override
	public double getXMin() {
		return adjustMin(super.getXMin());
	}

	@Override
	public String getName() {
		return Messages.translate("GalleryHorizBar"); //$NON-NLS-1$
	}

	protected int updatePosition(int index) {
		// Gives the x pixel where the bar begins, which calcPosition derives from the point and
		// the x axis start position.
		return calcPosition(index, getXAxis().startPos);
	}

	/**
	 * Constructs a new GalleryHorizBar.
	 */
	public GalleryHorizBar() {
		this((Chart) null);
	}

	/**
	 * Constructs a new GalleryHorizBar.
	 * 
	 * @param c
	 *            The chart
	 */
	public GalleryHorizBar(Chart c) {
		super(c);
		this.init();

		// Y values are kept in ascending order because they give the row positions; x values, the
		// bar lengths, are left unsorted.
		this.yValues.setOrder(FillStyle.ASCENDING);
		this.xValues.setOrder(FillStyle.NONE);

		getPainter().setPosition(Anchor.CENTER);
	}

}
