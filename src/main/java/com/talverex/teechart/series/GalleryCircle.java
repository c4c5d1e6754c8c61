/*
 * Lays out a circular area inside the chart rectangle and tracks its center and radii. On each
 * start it copies the chart rectangle into bounds, evens and clamps the size, reserves margins for
 * axis labels, optionally fits the shape to the chart's aspect, then derives the radii. Angles are
 * radians offset by the rotation angle, so pointOnCircle and angleAt convert between screen points
 * and angles around the same center. While attached and active it adjusts the chart's 3D view
 * settings, keeping the previous ones in a static field and restoring them on detach, deactivation
 * or removal from the chart.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.TextFormat;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

public class GalleryCircle extends Series2 {
	/**
	 * Shared by all instances: a second circle finds it non-null and does not overwrite the
	 * settings captured first, and any restore clears it.
	 */
	private static View3DSettings savedState;

	private boolean autoSize = true;

	protected int width;
	protected int height;

	protected int radiusX;
	protected int radiusY;

	private Color2 color = Color2.EMPTY;

	protected int centerX;
	protected int centerY;

	private boolean animated;

	private int rotation;

	/**
	 * A nonzero fixed radius overrides the radius resetSize would derive from width or height;
	 * zero means derive.
	 */
	private int fixedRadiusX;
	private int fixedRadiusY;

	/**
	 * Rotation in radians, added to every angle in pointOnCircle and subtracted in angleAt.
	 */
	protected double angle;

	protected Rectangle bounds;

	private TextFormat textFormat;

	protected boolean initialized;

	public GalleryCircle(Chart chart) {
		super(chart);

		init();
	}

	/**
	 * Trims bounds on one axis so radiusX/radiusY follows the chart's width/height ratio corrected
	 * by the chart rectangle's aspect; resetSize first refreshes the radii from the current size.
	 */
	private void fitAspect() {
		// Double division, so a zero height gives infinity or NaN instead of throwing, and
		// scaleByAspect then returns it unchanged.
		double ratio = chart.getWidth() * 1.0 / chart.getHeight();
		ratio = scaleByAspect(ratio, chart);
		resetSize();

		int rounded = ChartUtils.roundToInt(radiusY * ratio);

		// Example: ratio 1.5, radiusX 100, radiusY 60 gives 90 < 100, so left moves in by 10 and
		// width shrinks by 20.
		if (rounded < radiusX) {
			int amount = radiusX - ChartUtils.roundToInt(ratio * radiusY);
			bounds.left += amount;
			bounds.width -= (amount * 2);
		} else {
			// Example: ratio 1.0, radiusX 50, radiusY 70 gives amount 20, trimmed from top and
			// bottom.
			int amount = radiusY - ChartUtils.roundToInt(radiusX * 1.0 / ratio);
			bounds.top += amount;
			bounds.height -= (amount * 2);
		}

		updateBounds();
	}

	/**
	 * Reserves the label margin on both sides of each axis: font height plus offset vertically,
	 * widest label plus one translated character horizontally, with twice the arrow width added
	 * when the arrow shows.
	 */
	private void layoutLabels() {
		int space = getAxisData().getOffset();

		if (getAxisData().getArrow().isVisible())
			space += ChartUtils.roundToInt(getAxisData().getArrow().getWidth() * 2);

		chart.getGraphics3D().setFont(getAxisData().getFont());

		// Apply vertical labels margin.
		int hVMarg = chart.getGraphics3D().getFontHeight() + space;
		bounds.top += hVMarg;
		bounds.height -= (hVMarg * 2);

		// Apply horizontal labels margin
		int hMarg = ChartUtils.roundToInt(space
				+ (getMaxLabelWidth() + chart.getGraphics3D().textWidth(Messages.translate("CharForHeight"))));

		bounds.left += hMarg;
		bounds.width -= (hMarg * 2);

		updateBounds();
	}

	/**
	 * Divides ratio by the chart rectangle's width/height; ratio 2.0 on a 400x200 rectangle
	 * becomes 1.0, and a zero height or width leaves it unchanged.
	 */
	private static double scaleByAspect(double ratio, Chart chart) {
		int h = chart.getChartRect().height;
		int w = chart.getChartRect().width;

		if (h != 0) {
			double aspect = w * 1.0 / h;

			if (aspect != 0.0) {
				ratio = 1.0 * ratio / aspect;
			}
		}

		return ratio;
	}

	public int getCenterX() {
		return centerX;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public Rectangle getBounds() {
		return bounds;
	}

	public Color2 getCircleColor() {
		return color;
	}

	public TextFormat getTextFormat() {
		if (this.textFormat == null) {
			this.textFormat = new TextFormat(this.chart);
		}
		return this.textFormat;
	}

	@Override
	public int hitTest(int x, int y) {
		Point point = new Point(x, y);
		// Tests the whole bounding rectangle, so corners outside the ellipse still count as item
		// 0.
		return bounds.contains(point) ? 0 : -1;
	}

	/**
	 * degrees is taken in radians; y is subtracted so positive angles go up on screen. With angle
	 * 0 and degrees 0 the point is (centerX + radius, centerY).
	 */
	public Point pointOnCircle(double degrees, double radius, double radiusY) {
		double fSin = Math.sin(angle + degrees);
		double fCos = Math.cos(angle + degrees);

		int xx = centerX + ChartUtils.roundToInt(fCos * radius);
		int yy = centerY - ChartUtils.roundToInt(fSin * radiusY);

		return new Point(xx, yy);
	}

	@Override
	protected void applyStyle(Graphics g, int valueIndex,
			Color2 color,
			Marker point) {
		getEffectiveColor();
	}

	@Override
	public void setChart(Chart chart) {
		// Restores before detaching, while this.chart still refers to the old chart.
		if (chart == null)
			updateChart(true);

		if (chart != this.chart) {
			super.setChart(chart);

			// Saves and adjusts 3D settings only when the chart actually changed and the new one
			// is non-null.
			if (this.chart != null) {
				updateChart(false);
			}
		}
	}

	@Override
	public boolean applyItem(Axis axis) {
		return true;
	}

	@Override
	public void setActive(boolean value) {
		super.setActive(value);
		// Deactivating restores the saved 3D settings; activating saves and adjusts them.
		updateChart(!active);
	}

	public void setCircleColor(Color2 value) {
		color = setIfChanged(color, value);
	}

	protected void updateChart(boolean restore) {
		if (this.chart != null) {
			Graphics g = this.chart.getGraphics3D();
			// 3D state is only touched when there is no graphics object or it has no full rotation.
			if (g == null || !g.getSupportsFullRotation()) {
				if (restore) {
					if (savedState != null) {
						this.chart.getAspect().assign(savedState);
					}
					savedState = null;
				} else {
					if (savedState == null) {
						savedState = new View3DSettings(null);
						View3DSettings current3D = this.chart.getAspect();

						savedState.assign(current3D);

						// Only an orthogonal view is switched to rotation 360, elevation 315 and
						// no perspective; tilt is zeroed either way.
						if (current3D.isOrthogonal()) {
							current3D.setOrthogonal(false);
							current3D.setRotation(360);
							current3D.setElevation(270 + 45);
							current3D.setPerspective(0);
						}
						current3D.setTilt(0);
					}
				}
			}
		}
	}

	public double angleAt(int x, int y) {
		/*
		 * Returns the angle in radians of the x,y point around the center,
		 * relative to the rotation angle.
		 */

		int deltaX = x - centerX;

		double result;

		if (deltaX == 0) {
			if (y > centerY)
				result = -(Math.PI / 2);
			else
				result = Math.PI / 2;
		} else {
			double deltaY = centerY - y;

			if (radiusY == 0 || radiusY == 0)
				result = 0;
			else
				result = ChartUtils.atan2(deltaY / radiusY, (double) deltaX / radiusX);
		}

		// atan2 gives -π..π, so negatives move into 0..2π before the rotation offset. A point
		// straight above the center gives π/2, which becomes 0 when angle is π/2.
		if (result < 0)
			result += (Math.PI * 2);

		// Result is relative to the rotation angle.

		result -= angle;

		return result < 0 ? result + (Math.PI * 2) : result;
	}

	public void setAnimated(boolean value) {
		animated = setIfChanged(animated, value);
	}

	public void setRotation(int value) {
		// % keeps the sign, so -30 stays -30; angle is the same value in radians.
		rotation = setIfChanged(rotation, value % 360);
		angle = rotation * 0.017453292519943295;
	}

	@Override
	protected Object init() {
		super.init();

		this.linked = false;
		this.rangeSearch = false;

		this.xValues.name = Messages.translate("ValuesAngle");

		initialized = true;

		return this;
	}

	/**
	 * Rounds odd sizes down to even and enforces a minimum of 4, so 7 becomes 6 and 3 becomes 4,
	 * then recenters.
	 */
	protected void updateBounds() {
		Rectangle bounds = this.bounds;

		if (bounds.width % 2 == 1)
			bounds.width--;

		if (bounds.height % 2 == 1)
			bounds.height--;

		// Fix too small issue
		if (bounds.width < 4)
			bounds.width = 4;

		if (bounds.height < 4)
			bounds.height = 4;

		this.width = bounds.width;
		this.height = bounds.height;

		Point center = this.bounds.getCenter();
		this.centerX = center.x;
		this.centerY = center.y;
	}

	/**
	 * Each step calls updateBounds again; resetSize runs last so the radii come from the final
	 * width and height, or from the fixed radii.
	 */
	protected void updateLayout() {
		updateBounds();

		// Gallery label margin
		if (getAxisData().isVisible() && initialized)
			layoutLabels();

		// Keep the gallery as round as possible
		if (animated)
			fitAspect();

		resetSize();
	}

	@Override
	public void onDetach() {
		updateChart(true);
	}

	protected Color2 getEffectiveColor() {
		Color2 result = this.color;

		// When color is empty, falls back to white on a monochrome canvas, then to the series
		// colour unless the back wall is transparent, and finally to the panel colour.
		if (result.isEmpty()) {
			if (this.chart.getGraphics3D().getMonochrome())
				result = Color2.WHITE;
			else {
				if (!chart.getWalls().getBack().isHidden()) {
					result = getColor();
				}
			}
		}

		if (result.isEmpty())
			result = this.chart.getPanel().getColor();

		return result;
	}

	public int getRadiusY() {
		return radiusY;
	}

	public int getCenterY() {
		return centerY;
	}

	public boolean isAnimated() {
		return animated;
	}

	protected TextFormat getLabelFormat() {
		return textFormat;
	}

	/**
	 * Rebuilds bounds around the current center from the radii; a width of 9 gives radius 4 and a
	 * bounds width of 8.
	 */
	protected void resetSize() {
		if (fixedRadiusX != 0) {
			radiusX = fixedRadiusX;
			width = radiusX * 2;
		} else
			radiusX = width / 2;

		if (fixedRadiusY != 0) {
			radiusY = fixedRadiusY;
			height = radiusY * 2;
		} else
			radiusY = height / 2;

		bounds.left = centerX - radiusX;
		bounds.width = radiusX * 2;
		bounds.top = centerY - radiusY;
		bounds.height = radiusY * 2;
	}

	void loadBounds() {
		// Must run before updateLayout, which reads and shrinks bounds.
		bounds = this.chart.getChartRect().copy();
	}

	@Override
	protected void fireStartEvent() {
		super.fireStartEvent();

		// Bounds are reloaded from the chart rectangle each start, so margins from an earlier pass
		// are not applied again.
		loadBounds();
		updateLayout();
	}

	public int getRotation() {
		return rotation;
	}

	public int getRadiusX() {
		return radiusX;
	}

}
