/*
 * Draws chart primitives onto an Android Canvas, which must be supplied through setCanvas before
 * any drawing call. A shape is first filled with the marker's paint when the marker is filled,
 * then outlined with the brush's paint when the brush should draw, so the outline sits on top.
 * moveTo, lineTo, line and the horizontal and vertical line calls share the pen position in lastX
 * and lastY. Each clip call pushes one canvas save counted in clipDepth, which unClip and
 * clearClipRegions pop; rotateCanvas pairs with restoreState through saveCount, and saveLayer
 * pairs with restore.
 */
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

public class CanvasGraphics extends AbstractCanvas
{
	/**
	 * Pen position: lineTo starts from here, and every line call moves it to that line's end
	 * point.
	 */
	protected int lastX, lastY;

	/**
	 * Save count returned by the last rotateCanvas; 0 means no rotation was saved, which
	 * restoreState treats as nothing to undo.
	 */
	int saveCount = 0;

	/**
	 * Clips in force: each clip call saves the canvas once, unClip restores one.
	 */
	private int clipDepth;

	/**
	 * Used only by polygon(Point[]), which resets it first; the other path builders allocate their
	 * own.
	 */
	private final transient Path path = new Path();

	/**
	 * Scratch objects overwritten by each text call, so their contents hold only until the next
	 * one.
	 */
	private final Dimensions textSize = new Dimensions(0, 0);

	private final Rect bounds2 = new Rect();

	/**
	 * Null until setCanvas receives a Canvas, and every drawing call dereferences it.
	 */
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
		// A hidden pen draws nothing, but the pen position still moves.
		if (brush.shouldDraw())
			canvas.drawLine(x0, y, x1, y, brush.getPaint());

		lastX = x1;
		lastY = y;
	}

	/**
	 * An empty rectangle: outline only, no fill.
	 */
	@Override
	public void
			drawRectangle(int x0, int y0, int x1, int y1)
	{
		if (brush.shouldDraw())
			canvas.drawRect(x0, y0, x1, y1, brush.getPaint());
	}

	@Override
	public void
			rectangle(int left, int top, int right, int bottom)
	{
		fillRect(Rectangle.fromBounds(left, top, right, bottom));
	}

	/**
	 * Filled slice of the ellipse in the bounds; angles in degrees, counterclockwise from 3
	 * o'clock.
	 */
	@Override
	public void
			pie(int left, int top, int right, int bottom, double startAngle, double endAngle)
	{
		// Android measures angles clockwise, so both start and sweep are negated: startAngle 0 and
		// endAngle 90 give start 0 and sweep -90, a slice from 3 o'clock up to 12 o'clock.
		final RectF oval = new RectF(left, top, right, bottom);
		final float start = (float) -startAngle;
		final float sweep = (float) -(endAngle - startAngle);

		if (marker.isFilled())
			canvas.drawArc(oval, start, sweep, true, marker.getPaint(Rectangle.fromBounds(left, top, right, bottom)));

		if (brush.shouldDraw())
			canvas.drawArc(oval, start, sweep, true, brush.getPaint());
	}

	@Override
	public void
			drawPixel(int x, int y, int z)
	{
		final Point p = calc3DPosition(x, y, z);

		canvas.drawPoint(p.x, p.y, brush.getPaint());
	}

	/**
	 * Marks the single point x, y at depth z with the pen.
	 */
	@Override
	public void
			frame(int x, int y, int z)
	{
		drawPixel(x, y, z);
	}

	@Override
	public void
			ellipse(int left, int top, int right, int bottom)
	{
		drawEllipse(left, top, right, bottom);
	}

	@Override
	public void
			drawArc(int x0, int y0, int x1, int y1, double start, double len)
	{
		if (brush.isVisible())
		{
			final RectF arc = new RectF(x0, y0, x1, y1);
			// The start is offset by 180 degrees and the sweep is passed as is, so start 0 begins
			// at 9 o'clock and a positive len runs clockwise.
			canvas.drawArc(arc, (float) start + 180, (float) len, false, brush.getPaint());
		}
	}

	@Override
	public void
			drawPoint(int x, int y, int size, Color2 color)
	{
		final android.graphics.Paint paint = marker.getPaint();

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
			textOut(int x, int y, String s, double angle)
	{
		// Save and restore confine the translation and rotation to this string; rotating by -angle
		// turns positive angles counterclockwise, so 90 draws text running upward.
		canvas.save();

		canvas.translate(x, y);

		canvas.rotate(-(float) angle);

		textOut(0, 0, s);

		canvas.restore();
	}

	@Override
	protected void
			textOut(int x0, int y0, String s, Marker marker)
	{
		// Font size follows the chart zoom: a zoom of 150 percent scales the paint by 1.5.
		final android.graphics.Paint paint = font.getPaint((float) (chart.getZoom().getPercent() * 0.01));

		paint.getTextBounds(s, 0, s.length(), bounds2);

		// Width is the measured bounds plus 2 pixels, while height comes from getFontHeight rather
		// than from the measured bounds.
		textSize.width = bounds2.width() + 2;
		textSize.height = getFontHeight();

		if (paint.getColor() != marker.getColor().getArgb())
			paint.setColor(marker.getColor().getArgb());

		Alignment alignment = getTextAlign();

		// Alignment moves the left edge: with a width of 40, CENTER shifts x0 left by 20 and RIGHT
		// by 40, and other alignments leave it.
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

		if (marker.isFilled())
		{
			// A texture, when present, is stretched over the whole rectangle in place of the paint
			// fill.
			BitmapSurface texture = marker.getTexture();

			if (texture != null)
				canvas.drawBitmap(texture.bitmap, null, rect, null);
			else
				canvas.drawRect(rect, marker.getPaint(r));
		}

		if (brush.shouldDraw())
			canvas.drawRect(rect, brush.getPaint());
	}

	@Override
	public void
			fillRoundRect(Rectangle r, int x, int y)
	{
		final RectF rectF = toRectF(r);

		if (marker.isFilled())
			canvas.drawRoundRect(rectF, x, y, marker.getPaint(r));

		if (brush.shouldDraw())
			canvas.drawRoundRect(rectF, x, y, brush.getPaint());

	}

	@Override
	public void
			drawShadowRect(Rectangle r, int shadowSize, boolean shadowSmooth)
	{
		final android.graphics.Paint paint = getFill()
				.getPaint();

		// A shadow size of zero or less falls back to a blur radius of 1.
		int radius = shadowSize <= 0 ? 1 : shadowSize;

		// The blur is set on the fill paint only for this draw and removed at the end, so later
		// draws with that paint are not blurred.
		paint
				.setMaskFilter(new BlurMaskFilter(radius,
						BlurMaskFilter.Blur.NORMAL));

		// A smooth shadow is drawn as the oval inside the bounds rather than as the rectangle.
		if (shadowSmooth)
			canvas.drawOval(toRectF(r), paint);
		else
			canvas.drawRect(toRect(r), paint);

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
			drawImage(Rectangle r, BitmapSurface image,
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

		// Android rotates clockwise, so 360 - angle turns the canvas angle degrees
		// counterclockwise about center: angle 90 rotates by 270.
		canvas.rotate((float) (360.0 - angle), center.x, center.y);
	}

	protected void
			skipRect(int top, int left, int width, int height)
	{

	}

	@Override
	protected
			void line(Brush style, Point lastPoint, Point currentPoint)
	{
		if (style.shouldDraw())
			canvas.drawLine(lastPoint.x, lastPoint.y,
				currentPoint.x, currentPoint.y, style.getPaint());
	}

	@Override
	public void
			textSize(Dimensions result, Font font, String s)
	{
		final android.graphics.Paint paint = font.getPaint((float) (chart.getZoom().getPercent() * 0.01));

		paint.getTextBounds(s, 0, s.length(), bounds2);

		result.width = bounds2.width() + 2;
		// Height is the measured bounds plus 2, so it can differ from the getFontHeight value
		// textOut uses to place the baseline.
		result.height = bounds2.height() + 2;
	}

	@Override
	public void
			setCanvas(Object diagram)
	{
		// Any other object is ignored and the current canvas stays; a new canvas starts with no
		// clips counted, since earlier saves belonged to the old one.
		if (diagram instanceof Canvas)
		{
			this.canvas = (Canvas) diagram;
			clipDepth = 0;
		}
	}

	@Override
	public void
			polygon(DoublePoint[] points)
	{
		// Needs at least one point, because points[0] is read without a check.
		final Path path = new Path();

		path.moveTo((float) points[0].x, (float) points[0].y);

		for (int t = 1; t < points.length; t++)
			path.lineTo((float) points[t].x, (float) points[t].y);

		if (marker.isFilled())
			canvas.drawPath(path, marker.getPaint(points));

		if (brush.shouldDraw())
			canvas.drawPath(path, brush.getPaint());
	}

	@Override
	public void
			drawShadowPolyline(DoublePoint[] points, int size)
	{
		final android.graphics.Paint paint = getFill()
				.getPaint();

		// The blur is on the fill paint only for the duration of the polygon call and is cleared
		// afterwards.
		paint.setMaskFilter(new BlurMaskFilter(size,
				BlurMaskFilter.Blur.NORMAL));

		polygon(points);

		paint.setMaskFilter(null);
	}

	@Override
	public void
			polygon(Point[] points)
	{
		path.reset();

		path.moveTo((float) points[0].x, (float) points[0].y);

		for (int t = 1; t < points.length; t++)
			path.lineTo((float) points[t].x, (float) points[t].y);

		if (marker.isFilled())
			canvas.drawPath(path, marker.getPaint(points));

		if (brush.shouldDraw())
			canvas.drawPath(path, brush.getPaint());
	}

	@Override
	public void
			endPaint()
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

		// INTERSECT only narrows the clip; it widens again only through unClip.
		canvas.save();
		// Counted right after the save, so unClip pops exactly the saves made by clip calls.
		clipDepth++;
		canvas.clipPath(path, Region.Op.INTERSECT);
	}

	@Override
	public void
			clipRectangle(Rectangle rectangle)
	{
		canvas.save();
		clipDepth++;
		canvas.clipRect(toRect(rectangle),
				Region.Op.INTERSECT);
	}

	@Override
	public void
			drawVerticalLine(int x, int y0, int y1)
	{
		if (brush.shouldDraw())
			canvas.drawLine(x, y0, x, y1, this.brush.getPaint());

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

		// The outline is drawn with the brush paint without the shouldDraw test that the other
		// shapes apply.
		canvas.drawPath(path, brush.getPaint());
	}

	@Override
	public void
			lineTo(int x, int y)
	{
		if (brush.shouldDraw())
			canvas.drawLine(lastX, lastY, x, y, this.brush.getPaint());

		lastX = x;
		lastY = y;
	}

	@Override
	public void
			drawEllipse(int x0, int y0, int x1, int y1)
	{
		final RectF oval = new RectF(x0, y0, x1, y1);

		if (marker.isFilled())
			canvas.drawOval(oval, marker.getPaint(new Rectangle(x0, y0, x1 - x0, y1 - y0)));

		if (brush.shouldDraw())
			canvas.drawOval(oval, brush.getPaint());
	}

	@Override
	public void
			clipOval(Rectangle rect)
	{
		final Path path = new Path();

		path.addOval(toRectF(rect),
				Path.Direction.CCW);

		canvas.save();
		clipDepth++;
		canvas.clipPath(path, Region.Op.INTERSECT);
	}

	@Override
	public void
			unClip()
	{
		// The guard stops extra unClip calls from popping saves made elsewhere, such as by
		// rotateCanvas or saveLayer.
		if (clipDepth > 0)
		{
			clipDepth--;
			canvas.restore();
		}
	}

	@Override
	public void
			clearClipRegions()
	{
		// Pops every clip save still counted, which returns the canvas to its state before the
		// first clip.
		while (clipDepth > 0)
			unClip();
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
		// restoreToCount pops the rotation's save together with any saves made after it.
		if (saveCount > 0)
			canvas.restoreToCount(saveCount);
	}

	@Override
	public void
			line(int x0, int y0, int x1, int y1)
	{
		if (brush.shouldDraw())
			canvas.drawLine(x0, y0, x1, y1, this.brush.getPaint());

		lastX = x1;
		lastY = y1;
	}

	@Override
	public void
			saveLayer()
	{
		// Saves the whole canvas state; it is counted in neither clipDepth nor saveCount, so it
		// must be paired with restore().
		canvas.save(Canvas.ALL_SAVE_FLAG);
	}

	@Override
	public void
			restore()
	{
		canvas.restore();
	}

}
