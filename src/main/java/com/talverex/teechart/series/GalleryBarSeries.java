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
		// Draws one bar between bTop and bottom; recalcItem always passes the smaller value as
		// bTop. When chart settings are enabled, shapes are drawn with depth between start and end
		// Z. Otherwise flat polygons are used.
		setPen(itemColor);

		int center = getCenter();
		BarStyle barstyle = getPainterStyle(index);
		Graphics g = chart.getGraphics();
		Rectangle bounds = barRect;
	    boolean enabled = chart.getSettings().isEnabled();
	    
		if (enabled) {
			
			if (barstyle == BarStyle.Rectangle)
				g.drawRectangle(
						bounds.left,
						bTop,
						bounds.getRight(),
						bottom,
						getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.Cylinder)
				g.drawShape3D(true,
						bounds.left,
						bTop,
						bounds.getRight(),
						bottom,
						getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.Pyramid)
				g.drawShape3D(true,
						bounds.left,
						bottom,
						bounds.getRight(),
						bTop,
						getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.Cone)
				g.drawCylinder(true, bounds, getStartZ(), getEndZ(), autoCenter);
			else if (barstyle == BarStyle.Diamond)
				g.drawRoundRect(bounds, getMiddleZ());
			else if (barstyle == BarStyle.Triangle) {
				g.drawArrow(true, new Point(center, bottom), new Point(center, bTop),
						bounds.width, bounds.width / 2, getMiddleZ());
			} else if (barstyle == BarStyle.Arrow) {

				g.drawRectangle(bounds.left,
						bTop,
						bounds.getRight(),
						bottom,
						getStartZ(), getEndZ(), autoCenter);

				// The mark label is drawn only for high-quality graphics or when chart labels are
				// shown.
				if (g.isHighQuality() || chart.getSettings().isShowLabels())
					drawMarkLabelAt(index, g.calc3DPos(bounds.left,
							bTop, getStartZ()),
							g.calc3DPos(bounds.getRight(),
									bottom, getStartZ()));
			} else if (barstyle == BarStyle.Cross)
				g.drawRect3D(true, bounds, getStartZ(), getEndZ(), autoCenter, brush);
			else if (barstyle == BarStyle.Pyramid2) {
				// bounds is the barRect field itself, so this flip persists until recalcItem
				// assigns barRect again. Top 10 and height 40 become top 50 and height -40.
				double hei = bounds.getHeight();
				bounds.top = bounds.getBottom();
				bounds.height -= hei * 2;
				g.drawRect3D(true, bounds, getStartZ(), getEndZ(), autoCenter, brush);
			}
		} else {

            if (barstyle == BarStyle.Rectangle | barstyle == BarStyle.Cone)
                drawBarRectangle(itemColor, bounds);
            else if (barstyle == BarStyle.Cylinder | barstyle == BarStyle.Cross) {
                Point[] triPoints = new Point[] { new Point(bounds.left, bottom),
                        new Point(center, bTop),
                        new Point(bounds.getRight(), bottom) };
                g.drawPolygon(triPoints);
            } else if (barstyle == BarStyle.Pyramid | barstyle == BarStyle.Pyramid2) {
                Point[] triPoints = new Point[] { new Point(bounds.left, bTop),
                        new Point(center, bottom),
                        new Point(bounds.getRight(), bTop) };
                g.drawPolygon(triPoints);
            } else if (barstyle == BarStyle.Diamond)
                g.drawRoundRectFrame(bounds);
            else if (barstyle == BarStyle.Triangle)
                g.drawArrow(true, new Point(center, bottom), new Point(center, bTop),
                        bounds.width, bounds.width / 2, getMiddleZ());
            else if (barstyle == BarStyle.Arrow)
                drawMarkLabelAt(index, new Rectangle(bounds.left, bTop, bounds.getRight() - bounds.left, bottom - bTop));
        }

		drawBarEnds(bTop, bottom, barstyle);
	}

	@Override
	protected void drawBarSegments(int index, BarStyle barstyle) {
		super.drawBarSegments(index, barstyle);

		if (barstyle == BarStyle.Rectangle | barstyle == BarStyle.Arrow)
			chart.getGraphics().drawHorizontal(getBounds().getLeft(), getBounds().getRight(), index,
					zStart);
		else if (barstyle == BarStyle.Triangle) {
			// The triangle segment line is inset by a quarter of the width at each end: width 40
			// leaves 10 at each side.
			int quarter = getBounds().width / 4;
			chart.getGraphics().drawHorizontal(getBounds().getLeft() + quarter,
					getBounds().getRight() - quarter, index, zMiddle);
		}

		if (chart.getSettings().isEnabled())
			if ((barstyle == BarStyle.Rectangle) | (barstyle == BarStyle.Arrow)) {
                // The isClockwise checks pick which side of the bar faces the viewer; the depth
                // line is drawn on that side only.
                if (AbstractCanvas
                        .isClockwise(
                                chart.getGraphics().calc3DPoint(getBounds().getBottom(), getBounds().getRight(), zStart),
                                chart.getGraphics().calc3DPoint(getBounds().getBottom(), getBounds().getRight(), zEnd),
                                chart.getGraphics().calc3DPoint(getBounds().getRight(), getBounds().getTop(), zEnd))) {
                    if (AbstractCanvas
                            .isClockwise(
                                    chart.getGraphics().calc3DPoint(getBounds().getLeft(), getBounds().getBottom(), zStart),
                                    chart.getGraphics().calc3DPoint(getBounds().getLeft(), getBounds().getBottom(), zEnd),
                                    chart.getGraphics().calc3DPoint(getBounds().getLeft(), getBounds().getTop(), zEnd)))
                        chart.getGraphics().drawZLine(getBounds().getLeft(), index, zStart, zEnd);
                } else
                    chart.getGraphics().drawZLine(getBounds().getRight(), index, zStart, zEnd);
            }
	}

	@Override
	protected void drawMarkLabel(int valueIndex, String str,
			MarkPosition pos) {

		// Half the bar width moves the label from the bar's left edge to its centre.
		int wid = barWidth / 2;

		int ht = getSeriesAccess().getCallout().getLength()
				+ getSeriesAccess().getCallout().getDistance();

		if (!isNegativeDirection()) {
			// A label whose origin lies below the bar bottom is flipped to grow downward by the
			// callout length and distance plus its own height.
			if (pos.origin.getY() > getBarBottom(valueIndex)) {
				ht = - ht - pos.height;
				pos.origin.y += getSeriesAccess().getCallout().getDistance();
			} else
				pos.origin.y -= getSeriesAccess().getCallout().getDistance();

			pos.topLeft.x += wid;
			pos.topLeft.y -= ht;
			
			pos.anchor.x += wid;
			pos.anchor.y -= ht;
			
			pos.origin.x += wid;
			pos.origin.y--;

		} else {

			// In negative direction the mark frame is switched off for every label drawn after
			// this.
			getSeriesAccess().getFrame().setEnabled(false);

			pos.topLeft.x+=wid;

			int prevBarTop = getY(valueIndex);
			int currBarTop = getBarBottom(valueIndex);

			if (getLabelPosition() ==  LabelAlignment.Start) {

				if (getSeriesAccess().getAngle() == 90
						|| getSeriesAccess().getAngle() == 270)

					pos.topLeft.y -= prevBarTop
							- currBarTop
							+ 10
							+ ChartUtils.roundToInt(getSeriesAccess().getFont().getWidth() * 0.8);
				else
					pos.topLeft.y -= prevBarTop
							- currBarTop
							+ ChartUtils.roundToInt((getSeriesAccess().getFont().getWidth() / 2));

			} else if (getLabelPosition() ==  LabelAlignment.Center) {

				// Centres the label on the bar: tops at 100 and 40 give 70, minus half the text
				// extent. At 90 and 270 degrees the rotated text width is used instead of the font
				// width.
				if (getSeriesAccess().getAngle() == 90
						|| getSeriesAccess().getAngle() == 270)

					pos.topLeft.y = prevBarTop
							- (prevBarTop - currBarTop) / 2
							- getSeriesAccess().getTextWidth(valueIndex) / 2;

				else
					pos.topLeft.y = prevBarTop
							- (prevBarTop - currBarTop) / 2
							- getSeriesAccess().getFont().getWidth() / 2;

			} else if (getLabelPosition() ==  LabelAlignment.End) {

				if (getSeriesAccess().getAngle() == 90
						|| getSeriesAccess().getAngle() == 270)
					pos.topLeft.y += getSeriesAccess().getTextWidth(valueIndex);
				else
					pos.topLeft.y += Math.round(getSeriesAccess().getFont().getWidth() * 2.2);
			}
		}

		if (hasMarkClip())
			getSeriesAccess().applyItem(markFormat, valueIndex, pos);

		super.drawMarkLabel(valueIndex, str, pos);

	}

	@Override
	public void setMargins(BoundsData range) {
		super.setMargins(range);
		// Extra margins are added after the base margins.
		calcExtraMargins(range);
	}

	@Override
	protected boolean containsPoint(int index, Point p) {

		boolean contains = false;

		int x1 = getX(index);
		int x2 = x1 + barWidth;

		// The horizontal test includes both edges, x1 and x1 + barWidth.
		if (p.x >= x1 && p.x <= x2) {

			int y1 = getY(index);
			int y2 = getBarBottom(index);
			// After the swap y1 is the larger (lower on screen) value and y2 the smaller.
			if (y2 >= y1) {
				int tmp = y2;
				y2 = y1;
				y1 = tmp;

			}

			BarStyle barStyle = getStyle();

			if (barStyle == BarStyle.Pyramid)
				contains = AbstractCanvas.isNearTriangle(p, x1, x2, y2, y1);
			else if (barStyle == BarStyle.Cylinder | barStyle == BarStyle.Cross)
				contains = AbstractCanvas.isNearTriangle(p, x1, x2, y1, y2);
			else if (barStyle == BarStyle.Diamond) {
				Rectangle r = new Rectangle(x1, y2, x2, y1);
				contains = AbstractCanvas.isNearRect(p, r);
			} else
				contains = (p.y >= y2) && (p.y <= y1);
		}
		return contains;
	}

	@Override
	public void updateClipRect() {

		// The margin is a quarter of the clip width per X unit: width 400 over an X range of 10
		// gives 10. When max equals min, the double division gives infinity and the cast yields
		// Integer.MAX_VALUE.
		int margin = (int) (chart.getClipRect().getWidth() / ((getMaxXValue() - getMinXValue()) * 4));

		Rectangle r = ChartUtils.newRect(chart.getAxes().getY().getMin()
				- margin
				, 0,
				margin + (chart.getClipRect().getRight() +
						chart.getSettings().getMargin()), chart.getArea().getBottom());

		chart.getGraphics().setClipRect(r);
		
		super.updateClipRect();
	}

	@Override
	public void expandBounds(BoundsData range) {
		super.expandBounds(range);

		// A positive group offset, plus one, widens the range. Values below the base widen one
		// side; values above it, or any values when no base is used, widen the other.
		int size = getGroupOffset(0);

		if (size > 0) {
			size++;

			if (useBase && super.getMinimum() < baseValue)
				if (getAxis().isHorizontal())
					range.left += size;
				else
					range.top += size;

			if (!useBase || super.getMaximum() > baseValue)
				if (getAxis().isHorizontal())
					range.top += size;
				else
					range.left += size;
		}
	}

	@Override
	protected boolean isAxisUsed() {
	    // Centred bars take no axis part.
	    return direction ==  AxisMode.Center ? false : super.isAxisUsed();
	}

	@Override
	protected int getBarBottomLimit(int index) {
		return chart.getGraphics().getHeight();
	}
	
	
	public int getBarBottom(int index) {
		return calcPosition(index, getAxis().range);
	}
	
	@Override
	public void recalcItem(int index) {

	    itemColor = getValueColor(index);

	    if (itemColor != Color2.Empty) {

	        barRect = getRect(index);

	        int bottom = barRect.getBottom();

	        // Zero values are skipped in stacked, percent and range modes; any other value is
	        // drawn. Bars with an empty colour are never drawn.
	        if (values.getValue(index) != 0.0 || (getMode() != AxisMode.Stacked
	                && getMode() != AxisMode.Percent
	                && getMode() != AxisMode.Range)) {

	            // Orders the vertical ends so drawBar always gets the upper one first.
	            if (barRect.getTop() > bottom)
	                drawBar(index, bottom, barRect.getTop());
	            else
	                drawBar(index, barRect.getTop(), bottom);

	        }
	    }
	}

	@Override
	protected Rectangle getRect(int index) {

		Rectangle r;

		// An index past the item count yields a unit rectangle.
		if (index < getItemCount()) {

			int x = getX(index);

			int barRight;

			// Full-width bars with no group reach to the neighbouring bar's X. The last bar in the
			// scan direction uses barWidth instead.
			if (barWidthPercent != 100 || barCount != 0 || direction == AxisMode.Range
					|| direction == AxisMode.Side)
				barRight = x + barWidth;

			else
				if (getOtherAxis().isHorizontal())
					barRight = (index > 0) ? getX(index - 1) : x + barWidth;
				else
					barRight = (index < getItemCount() - 1) ? getX(index + 1) : x + barWidth;

			r = ChartUtils.newRect(x, getY(index), barRight, getBarBottom(index));

			// In flat drawing a visible pen needs one extra pixel of width.
			if (getPen().isVisible() && !chart.getSettings().isEnabled())
				++r.width;
		} else
			r = ChartUtils.unitRect();


		return r;
	}

	@Override
	public int getX(int index) {

		int x;

		if (direction ==  AxisMode.Center)
			x = getOtherAxis().calcPosValue(startIndex + index) - barWidth / 2;
		else
			if (direction ==  AxisMode.Range) 
				x = super.getX(getLowerBound()) - barWidth / 2;
	        else {
	            x = super.getX(index);

			    if (direction != AxisMode.Left)
			        x += ChartUtils.roundToInt(barWidth * (groupCount - valuesOffset * 0.5 - 1.0));
			    else
			        x -= barWidth / 2;
	        }

		return getOffsetPoint(x);
	}

	@Override
	public double getMaximum() {
		return calcMaxValue(super.getMaximum());
	}

	@Override
	public int getY(int index) {
		int result = 0;

		boolean fromLeft = direction ==  AxisMode.Left;
		boolean sideBySide = fromLeft | direction ==  AxisMode.Side;

		if (sideBySide | direction ==  AxisMode.Center)
			result = super.getY(index);
		else {
			// Stacked and range bars place the top at value plus the stack below it. Any other
			// mode scales that sum to a percentage of the total: 25 of 200 is 12.5. A zero total
			// leaves the result at 0.
			double val = end.values[index] + getStackedValue(index, false);

			if (direction ==  AxisMode.Stacked | direction ==  AxisMode.Range)
				result = getY(val);
			else {
				double sum = getStackedValue(index, true);

				if (sum != 0)
					result = getY(( (val * 100) / sum));
			}
		}

		return result;
	}

	@Override
	public double getMinimum() {
		return calcMinValue(super.getMinimum());
	}

	@Override
	public double getUpperLimit() {
		// Range mode caps at the lower bound. Center mode caps at the last index counted from
		// startIndex.
		return direction ==  AxisMode.Range ? getLowerBound() : (direction ==  AxisMode.Center ? startIndex + getItemCount() - 1 : super.getUpperLimit());
	}

	@Override
	public double getLowerBound() {
		return direction ==  AxisMode.Range ? getSourceRange().getLimit(this) : super.getLowerBound();
	}

	@Override
	public String getName() {
	    return Messages.instance.translate("GalleryBar");
	}
}
