/*
 * Draws arrow markers whose head shape follows an arrow type that is kept in step with the
 * inherited pointer style. Arrow types with a value below 14 map one-to-one onto AnchorPosition
 * values. For that reason getArrowType re-reads the inherited style and falls back to the stored
 * field only when that style is NOTHING. computeBounds fills the inherited box and the inset
 * corners that drawCurvedArrow and drawShape read, so it must run before those corners are used.
 * The shading draw methods save the pen color, pen hatch style and brush color, apply the pointer
 * style, and restore those settings after drawing.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.PointConverter;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.LineStyle;
import com.talverex.teechart.drawing.Point;

public class ArrowShape extends Pointer
{
	/**
	 * Created on the first call to getArrowPen, so read it through that getter rather than
	 * directly.
	 */
	private Shadow pen2; // arrow pen

	/**
	 * Holds the type last given to setArrowType; getArrowType overwrites it whenever the inherited
	 * style is not NOTHING.
	 */
	private ArrowType arrowType; // Computed
	/**
	 * In degrees: the atan of the arrow pen's width over its height, plus 90, set by
	 * computeBounds.
	 */
	private double arrowAngle;
	/**
	 * leftX, rightX and bottomY are the pentagon's inner corners, recomputed by each computeBounds
	 * call.
	 */
	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;
	/**
	 * The inherited style as last read by getArrowType.
	 */
	private AnchorPosition pointStyle;

	public ArrowShape(Chart c, Series2 s)
	{
		super(c, s);
	}

	/**
	 * The box is the centre plus or minus each radius, and the inner corners sit 2 px inside it
	 * horizontally and 2*hradius up from the bottom. For example, x=50, y=40, h=10, v=20 gives a
	 * box of 40..60 by 20..60, with leftX 42, rightX 58 and bottomY 40.
	 */
	private void computeBounds(int x, int y, int hradius, int vradius){
		// This is a double division, so a width of 4 and a height of 4 give atan(1) = 45 degrees,
		// and arrowAngle becomes 135.
		arrowAngle = Math.atan((double) getArrowPen().getWidth() / getArrowPen().getHeight()) * (180 / Math.PI);
		arrowAngle += 90; 

		left = x - hradius;
		right = x + hradius;
		top = y - vradius;
		bottom = y + vradius;

		leftX = left + 2;
		rightX = right - 2;
		topY = top + hradius * 2;
		bottomY = bottom - hradius * 2;
	}

	/**
	 * Values 0 to 13 convert by their numeric value; 14 and above have no pointer counterpart and
	 * become NOTHING.
	 */
	private AnchorPosition toPointStyle(ArrowType value)
	{
		return (value.getValue() < 14)
		? AnchorPosition.fromValue(value.getValue())
		: 
		AnchorPosition.NOTHING;
	}

	/**
	 * Calling this also refreshes the arrowType field, which drawArrowHead relies on before it
	 * reads the field directly.
	 */
	public ArrowType getArrowType()
	{
		// Estimate arrowType from inherited pointStyle property
		pointStyle = super.getStyle();

		// NOTHING means the style came from a type of 14 or above, or was never set, so the stored
		// field stands.
		if (pointStyle != AnchorPosition.NOTHING)
			arrowType = ArrowType.fromValue(pointStyle.getValue());

		return arrowType;
	}

	public void drawCurvedArrow(Graphics g, float endAngle, int centerx, int centery, int hradius, int vradius, ArrowType arrowType)
	{
		// Nothing is drawn while the arrow pen is hidden.
		if (getArrowPen().isVisible())
		{
			computeBounds(centerx, centery, hradius, vradius);

			if (getArrowType() == ArrowType.PENTAGON)
			{
				// Pentagon order: top-left, top-right, right inner corner, the tip at the centre's
				// x on the bottom edge, then the left inner corner.
				Point[] points = {new Point(left, top),
						new Point(right, top),
						new Point(rightX, bottomY),
						new Point(centerx, bottom),
						new Point(leftX, bottomY)
				};

				double correction = arrowAngle + 180;
				// Each degree between endAngle and arrowAngle shifts the shadow by 2*width/180 px.
				// For example, width 4, arrowAngle 135 and endAngle 180 give round(45*8/180) = 2.
				double adjustmentFactorAngle = ((double)getArrowPen().getWidth() * 2) / (double)180;
				double adjustmentFactorRadius = ((double)getArrowPen().getHeight() * 2) / (double)180;

				int leftRightOffset = (int) Math.round(adjustmentFactorAngle * (endAngle - arrowAngle));
				int topBottomOffset = (int) Math.round(adjustmentFactorRadius * (endAngle - arrowAngle));

				// Clamped to the range -width..width, so a large angle gap cannot push the offset
				// past the pen's own width.
				leftRightOffset = (leftRightOffset > getArrowPen().getWidth()) 
				? getArrowPen().getWidth()
						: 
							(leftRightOffset < getArrowPen().getWidth() * -1) ? getArrowPen().getWidth() * -1 : leftRightOffset;

				topBottomOffset = topBottomOffset > getArrowPen().getHeight() 
				? getArrowPen().getHeight() 
						: 
							(topBottomOffset < getArrowPen().getHeight() * -1) 
							? getArrowPen().getHeight() * -1 
							: 
								topBottomOffset;



								// Both offsets are passed negated, with the vertical one first.
								getArrowPen().drawOffsetPolygon(g, -topBottomOffset, -leftRightOffset, points);
			}
			else if (getArrowType() == ArrowType.ELLIPSE)
				getArrowPen().drawShadow(g, left, top, right, bottom);
		}
	}

	public void drawArc(Graphics g, int startAngle, int endAngle, Rectangle centerPoint)
	{
		drawArcWithDirection(g, startAngle, endAngle, centerPoint, true);
	}

	public void drawArcWithDirection(Graphics g, int startAngle, int endAngle, Rectangle from, boolean invert)
	{
		// With shading off, this method draws nothing.
		if (isShading())
		{
			Color2 brushColor = getBrush().getColor();
			Color2 penColor = getPen().getColor();
			com.talverex.teechart.drawing.HatchStyle pBrush = getPen().getHatchStyle();

			applyStyle(g, getPenColor());

			// One point is taken per whole degree, with angles shifted by 90 before sampling. For
			// example, 0 to 90 gives iStart 90 and iEnd 180, so 91 points go each way and 182 in
			// all.
			int arcAngle = Math.abs(endAngle - startAngle);
			int iStart = Math.round(startAngle) + 90;
			int iEnd = iStart + arcAngle;

			Point[] points = new Point[((iEnd - iStart) + 1) * 2];

			// iStart of top arc...
			int index = 0;
			// Copied so that the inflate below does not alter the caller's rectangle.
			from = from.copy();

			for (int i = iStart; i <= iEnd; i++)
			{
				points[index] = PointConverter.toPoint(g.pointOnArc(from, (double)i, 0, true));
				index++;
			}

			// When invert is true, which is drawArc's default, the path returns along a spiral
			// pulled in by vertRadius/100. Otherwise it returns along the same arc on a box
			// widened by 2*horizRadius, which closes the band.
			if (invert)
			{
				// End of down arc...
				for (int i = iEnd; i >= iStart; i--)
				{
					points[index] = PointConverter.toPoint(g.calcSpiralPoint(from, i * 1.0, (double) getVertRadius() / -100.0));
					index++;
				}
			}
			else
			{
				from.inflate(getHorizRadius() * 2, getHorizRadius() * 2);

				for (int i = iEnd; i >= iStart; i--) 
				{
					points[index] = PointConverter.toPoint(g.pointOnArc(from, i, 0, true));
					index++;
				}
			}


			if (points.length > 0)
			{
				// Apply Arrow Body Gradient
				if ((getShadowStyle() != null) && getShadowStyle().isVisible())
					g.getFill().getGradient().assign(getShadowStyle());

				g.polygon(points);

			}

			// Restores the colors and hatch style captured on entry.
			getPen().setColor(penColor);
			getPen().setStyle(pBrush);
			getBrush().setColor(brushColor);
		}
	}

	/**
	 *  Draws the arrow head.
	 * */
	public void drawArrowHead(Graphics g,  Point start, Point finish, Point bb, Point center, Point prevArrowStart, Point prevArrowEnd)
	{
		// getArrowType() runs first and refreshes the field that the second test and the drawShape
		// call then read.
		if ((getArrowType() != ArrowType.JOINED) && (arrowType != ArrowType.SHAPE_FULL))
			drawShape(g, 
					false,
					center.x,  
					(int) (center.y - Math.round(getVertRadius()/2)),
					(int) Math.round(getHorizRadius()/2), 
					(int) Math.round(getVertRadius()/2), 
					getPenColor(),
					arrowType);
		else
		{
			if ((getArrowType() == ArrowType.JOINED) && isShading())
			{
				Color2 brushColor = getBrush().getColor();
				Color2 penColor = getPen().getColor();
				com.talverex.teechart.drawing.HatchStyle pBrush = getPen().getHatchStyle();

				// The head fill takes the pen's transparency and the pointer's pen color.
				g.getBrush().setTransparency(getPen().getTransparency());
				g.getBrush().setColor(getPenColor().withTransparency(g.getBrush().getTransparency()));

				// Arrow Head
				g.polygon(new Point[] {prevArrowStart, prevArrowEnd, bb, finish});
				
				getPen().setColor(penColor);
				getPen().setStyle(pBrush);
				getBrush().setColor(brushColor);
			}
			else if ((getArrowType() == ArrowType.SHAPE_FULL) && (isShading()))
				drawShape(g, 
						false,
						center.x,  
						(int) (center.y),
						getHorizRadius(),
						getVertRadius(),
						getPenColor(),
						ArrowType.SHAPE);
		}
	}

	/**
	 * PENTAGON and ELLIPSE are drawn here, but which of the two appears depends on getArrowType(),
	 * not on style. Every other style goes to the inherited pointer drawing through toPointStyle.
	 */
	public void drawShape(Graphics g, boolean is3D, int x, int y, int hradius,
			int vradius, Color2 color, ArrowType style)
	{
		if ((style == ArrowType.PENTAGON) || (style == ArrowType.ELLIPSE))
		{
			if (isShading())
			{
				Color2 brush = getBrush().getColor();
				Color2 pen = getPen().getColor();
				com.talverex.teechart.drawing.HatchStyle pBrush = getPen().getHatchStyle();
				applyStyle(g, getPenColor());
				computeBounds(x, y, hradius, vradius);

				if (getArrowType() == ArrowType.PENTAGON)
				{
					g.polygon(new Point[] {new Point(left, top),
							new Point(right, top),
							new Point(rightX, bottomY),
							new Point(x, bottom),
							new Point(leftX, bottomY)
					});
				}
				else if (getArrowType() == ArrowType.ELLIPSE)
					g.ellipse(left, top, right, bottom);

				getPen().setColor(pen);
				getPen().setStyle(pBrush);
				getBrush().setColor(brush);
			}
		}
		else
			super.drawPointer(g, is3D, x, y, hradius, vradius, color, toPointStyle(style));
	}

	/**
	 * Keeps the inherited pointer style in step with the new type, then notifies the parent of the
	 * change.
	 */
	public void setArrowType(ArrowType value)
	{
		arrowType = value;
		super.setStyle(toPointStyle(arrowType));
		getParent().notifyChanged();
	}

	// arrow pen
	public Shadow getArrowPen()
	{
		// Created lazily and visible.
		if (pen2 == null)
		{
			// Visible from creation.
			pen2 = new Shadow(chart, 3);
			pen2.setVisible(true);
		}

		return pen2;
	}


}
