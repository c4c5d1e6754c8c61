package com.talverex.teechart.canvas;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Dimensions;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.BitmapSurface;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;

/**
 * Draws chart primitives onto the Android Canvas passed to setCanvas; every drawing call needs
 * that canvas set first.
 */
public class CanvasGraphics extends AbstractCanvas
{
	/**
	 * Pen position read by lineTo and updated by moveTo and every line-drawing call.
	 */
	protected int lastX, lastY;

	/**
	 * Count returned by the save in rotateCanvas; restoreState rolls back only while it is above
	 * zero.
	 */
	int saveCount = 0;

	/**
	 * Shared scratch path, reset at the start of each drawPolygon call.
	 */
	private final transient Path path = new Path();

	private final Dimensions textSize = new Dimensions(0, 0);

	private final Rect bounds2 = new Rect();

	private Canvas canvas;

	public CanvasGraphics(Chart chart)
	{
		super(chart);
	}

	@Override
	public void
			begin()
	{

	}

	@Override
	public void
			moveTo(int x, int y)
	{
		lastX = x;
		lastY = y;
	}

	@Override
	public void
			drawHorizontalLine(int x0, int x1, int y)
	{
		canvas.drawLine(x0, y, x1, y, lineStyle.getPaint());

		lastX = x1;
		lastY = y;
	}

	@Override
	public void
			fillEmptyRect(int x0, int y0, int x1, int y1)
	{
	}

	@Override
	public void
			drawArc(int x0, int y0, int x1, int y1, double start, double len)
	{
		if (lineStyle.visible)
		{
			final RectF arc = new RectF(x0, y0, x1, y1);
			// Adding 180 moves the start half a turn from the 3 o'clock origin, so start 0 begins
			// at 9 o'clock; only the stroke is drawn.
			canvas.drawArc(arc, (float) start + 180, (float) len, false, lineStyle.getPaint());
		}
	}

	@Override
	public void
			drawPoint(int x, int y, int size, Color2 color)
	{
		final android.graphics.Paint paint = styleCache.getPaint();

		paint.setColor(color.getArgb());

		canvas.drawPoint(x, y, paint);
	}

	@Override
	public void
			drawImage(int x0, int y0, BitmapSurface image)
	{
		if (image.bitmap != null)
			canvas.drawBitmap(image.bitmap, x0, y0, null);
	}

	@Override
	public void
			drawRotatedText(int x, int y, String s, double angle)
	{
		// save/restore brackets the translate and rotate so later drawing is not rotated; the
		// angle is negated so positive values turn counterclockwise.
		canvas.save();

		canvas.translate(x, y);

		canvas.rotate(-(float) angle);

		textOut(0, 0, s);

		canvas.restore();
	}

	@Override
	protected void
			drawText(int x0, int y0, String s, Marker marker)
	{
		// Zoom percent becomes a scale factor, e.g. 150 gives 1.5.
		final android.graphics.Paint paint = AbstractCanvas.getTextPaint((float) (chart.getZoom().getPercent() * 0.01));

		paint.getTextBounds(s, 0, s.length(), bounds2);

		// Width gets two pixels of padding; height comes from the font height, not the measured
		// bounds.
		textSize.width = bounds2.width() + 2;
		textSize.height = getFontHeight();

		if (paint.getColor() != marker.getColor().getArgb())
			paint.setColor(marker.getColor().getArgb());

		Alignment alignment = getTextAlign();

		// CENTER shifts left by half the width, e.g. width 40 moves x0 by 20; RIGHT shifts by the
		// full width.
		if (alignment == Alignment.CENTER)
			x0 -= textSize.width / 2;
		else if (alignment == Alignment.RIGHT)
			x0 -= textSize.width;

		// drawText takes the baseline, so shift down by the text height
		canvas.drawText(s, x0, y0 + textSize.height - 2, paint);
	}

	@Override
	public void
			fillRect(Rectangle r)
	{
		final Rect rect = new
				Rect(r.left, r.top, r.getRight(), r.getBottom());

		if (styleCache.isFilled())
		{
			BitmapSurface texture = styleCache.getTexture();

			// A texture replaces the solid fill and is stretched to the rectangle.
			if (texture != null)
				canvas.drawBitmap(texture.bitmap, null, rect, null);
			else
				canvas.drawRect(rect, styleCache.getPaint(r));
		}

		// Outline is drawn after the fill so it stays on top.
		if (lineStyle.shouldDraw())
			canvas.drawRect(rect, lineStyle.getPaint());
	}

	@Override
	public void
			fillRoundRect(Rectangle r, int x, int y)
	{
		final RectF rectF = toRectF(r);

		if (styleCache.isFilled())
			canvas.drawRoundRect(rectF, x, y, styleCache.getPaint(r));

		if (lineStyle.shouldDraw())
			canvas.drawRoundRect(rectF, x, y, lineStyle.getPaint());

	}

	@Override
	public void
			drawShadowRect(Rectangle r, int shadowSize, boolean shadowSmooth)
	{
		final android.graphics.Paint paint = getFill()
				.getPaint();

		// A negative shadow size falls back to a blur radius of 1.
		int radius = shadowSize < 0 ? 1 : shadowSize;

		paint
				.setMaskFilter(new BlurMaskFilter(radius,
						BlurMaskFilter.Blur.NORMAL));

		if (shadowSmooth)
			canvas.drawOval(toRectF(r), paint);
		else
			canvas.drawRect(toRect(r), paint);

		// The fill paint is shared, so the blur is cleared; left set, later fills would also be
		// blurred.
		paint.setMaskFilter(null);
	}

	private static final Rect
			toRect(Rectangle r)
	{
		return new Rect(r.left, r.top, r.getRight(), r.getBottom());
	}

	private static final RectF
			toRectF(Rectangle r)
	{
		return new RectF(r.left, r.top, r.getRight(), r.getBottom());
	}

	@Override
	public void
			drawImageRect(Rectangle r, BitmapSurface image,
					boolean z)
	{
		canvas.drawBitmap(image.bitmap, null,
				toRect(r), null);
	}

	@Override
	public void
			rotateCanvas(Point center, double angle)
	{
		// only the matrix is saved; restoreState() undoes the rotation
		saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// 360 - angle reverses the direction about center, e.g. 90 becomes a 270 degree clockwise
		// turn.
		canvas.rotate((float) (360.0 - angle), center.x, center.y);
	}

	@Override
	protected void
			skipRect(int top, int left, int width, int height)
	{

	}

	@Override
	protected
			void drawSegment(Brush style, Point lastPoint, Point currentPoint)
	{
		canvas.drawLine(lastPoint.x, lastPoint.y,
				currentPoint.x, currentPoint.y, style.getPaint());
	}

	@Override
	public void
			measureText(Dimensions result, Font font, String s)
	{
		final android.graphics.Paint paint = font.getPaint((float) (chart.getZoom().getPercent() * 0.01));

		paint.getTextBounds(s, 0, s.length(), bounds2);

		// Both sides get two pixels of padding, unlike drawText, which uses the font height.
		result.width = bounds2.width() + 2;
		result.height = bounds2.height() + 2;
	}

	@Override
	public void
			setCanvas(Object diagram)
	{
		// Anything other than a Canvas is ignored and the previous canvas stays in place.
		if (diagram instanceof Canvas)
			this.canvas = (Canvas) diagram;
	}

	@Override
	public void
			drawPolyline(DoublePoint[] points)
	{
		final Path path = new Path();

		// points must hold at least one entry; the path is left open.
		path.moveTo((float) points[0].x, (float) points[0].y);

		for (int t = 1; t < points.length; t++)
			path.lineTo((float) points[t].x, (float) points[t].y);

		if (styleCache.isFilled())
			canvas.drawPath(path, styleCache.getPaint(points));

		if (lineStyle.shouldDraw())
			canvas.drawPath(path, lineStyle.getPaint());
	}

	@Override
	public void
			drawShadowPolyline(DoublePoint[] points, int size)
	{
		final android.graphics.Paint paint = getFill()
				.getPaint();

		paint.setMaskFilter(new BlurMaskFilter(size,
				BlurMaskFilter.Blur.NORMAL));

		drawPolyline(points);

		paint.setMaskFilter(null);
	}

	@Override
	public void
			drawPolygon(Point[] points)
	{
		path.reset();

		path.moveTo((float) points[0].x, (float) points[0].y);

		for (int t = 1; t < points.length; t++)
			path.lineTo((float) points[t].x, (float) points[t].y);

		if (styleCache.isFilled())
			canvas.drawPath(path, styleCache.getPaint(points));

		if (lineStyle.shouldDraw())
			canvas.drawPath(path, lineStyle.getPaint());
	}

	@Override
	public void
			end()
	{
	}

	@Override
	public void
			clipPolygon(Point[] points)
	{
		final Path path = new Path();

		path.moveTo((float) points[0].x, (float) points[0].y);

		for (int t = 1; t < points.length; t++)
			path.lineTo((float) points[t].x, (float) points[t].y);

		// INTERSECT only narrows the clip; it widens again only through a restore.
		canvas.clipPath(path, Region.Op.INTERSECT);
	}

	@Override
	public void
			clipRect(Rectangle rectangle)
	{
		canvas.clipRect(toRect(rectangle),
				Region.Op.INTERSECT);
	}

	@Override
	public void
			drawVerticalLine(int x, int y0, int y1)
	{
		canvas.drawLine(x, y0, x, y1, this.lineStyle.getPaint());

		lastX = x;
		lastY = y1;

	}

	@Override
	public Object
			getCanvas()
	{
		return canvas;
	}

	@Override
	public void
			strokePolygon(Point[] points)
	{
		final Path path = new Path();

		path.moveTo((float) points[0].x,
				(float) points[0].y);

		for (int t = 1; t < points.length; t++)
			path.lineTo((float) points[t].x,
					(float) points[t].y);

		canvas.drawPath(path, lineStyle.getPaint());
	}

	@Override
	public void
			lineTo(int x, int y)
	{
		canvas.drawLine(lastX, lastY, x, y, this.lineStyle.getPaint());

		lastX = x;
		lastY = y;
	}

	@Override
	public void
			drawEllipse(int x0, int y0, int x1, int y1)
	{
		final RectF oval = new RectF(x0, y0, x1, y1);

		// The fill paint gets the bounding box as a Rectangle, e.g. (10,20,50,60) becomes 40x40 at
		// 10,20.
		if (styleCache.isFilled())
			canvas.drawOval(oval, styleCache.getPaint(new Rectangle(x0, y0, x1 - x0, y1 - y0)));

		if (lineStyle.shouldDraw())
			canvas.drawOval(oval, lineStyle.getPaint());
	}

	@Override
	public void
			clipOval(Rectangle rect)
	{
		final Path path = new Path();

		path.addOval(toRectF(rect),
				Path.Direction.CCW);

		canvas.clipPath(path, Region.Op.INTERSECT);
	}

	@Override
	public void
			flush()
	{
	}

	@Override
	public void
			restoreState()
	{
		// Restoring to this count also drops any saves made after rotateCanvas; saveCount is not
		// reset here.
		if (saveCount > 0)
			canvas.restoreToCount(saveCount);
	}

	@Override
	public void
			drawLineTo(int x0, int y0, int x1, int y1)
	{
		canvas.drawLine(x0, y0, x1, y1, this.lineStyle.getPaint());

		lastX = x1;
		lastY = y1;
	}

	@Override
	public void
			saveLayer()
	{
		// Paired with restore(); saves matrix and clip together.
		canvas.save(Canvas.ALL_SAVE_FLAG);
	}

	@Override
	public void
			restore()
	{
		canvas.restore();
	}

}
