package com.talverex.teechart.series;

import com.talverex.teechart.b_2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.series.en;

public class GalleryCircle extends en {
	/**
	 * Static, so every instance shares one snapshot: only the first non-restoring updateChart
	 * saves it, and any restore clears it.
	 */
	private static b_2 savedState;

	private boolean autoSize = true;

	protected int width;
	protected int height;

	protected int radiusX;
	protected int radiusY;

	private com.talverex.teechart.drawing.e color = com.talverex.teechart.drawing.e.a;

	protected int centerX;
	protected int centerY;

	private boolean animated;

	private int rotation;

	private int fixedRadiusX;
	private int fixedRadiusY;

	protected double angle;

	protected com.talverex.teechart.ac bounds;

	private com.talverex.teechart.drawing.i textFormat;

	protected boolean initialized;

	public GalleryCircle(com.talverex.teechart.r chart) {
		super(chart);

		f_();
	}

	private void fitAspect() {
		// Double division, so a zero Z() gives infinity or NaN instead of throwing, and
		// scaleByAspect then returns it unchanged.
		double ratio = y_2.aa() * 1.0 / y_2.Z();
		ratio = scaleByAspect(ratio, y_2);
		resetSize();

		int rounded = com.talverex.teechart.j.f.a(radiusY * ratio);

		// Shrinks the longer axis on both sides so the center stays put; e.g. radiusX 100, radiusY
		// 60, ratio 1 gives amount 40: left +40, width -80.
		if (rounded < radiusX) {
			int amount = radiusX - com.talverex.teechart.j.f.a(ratio * radiusY);
			bounds.b += amount;
			bounds.d -= (amount * 2);
		} else {
			int amount = radiusY - com.talverex.teechart.j.f.a(radiusX * 1.0 / ratio);
			bounds.c += amount;
			bounds.e -= (amount * 2);
		}

		updateBounds();
	}

	private void layoutLabels() {
		int space = av().w().d();

		if (av().j().d())
			space += com.talverex.teechart.j.f.a(av().j().i() * 2);

		y_2.I().a(av().u());

		// Apply vertical labels margin.
		int hVMarg = y_2.I().y() + space;
		// The offset is applied on each side, so twice the offset comes off the size.
		bounds.c += hVMarg;
		bounds.e -= (hVMarg * 2);

		// Apply horizontal labels margin
		int hMarg = com.talverex.teechart.j.f.a(space
				+ (ba() + y_2.I().b(com.talverex.teechart.h.a_2.a("CharForHeight"))));

		bounds.b += hMarg;
		bounds.d -= (hMarg * 2);

		updateBounds();
	}

	private static double scaleByAspect(double ratio, com.talverex.teechart.r chart) {
		int h = chart.Z();
		int w = chart.aa();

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

	public com.talverex.teechart.ac getBounds() {
		return bounds;
	}

	public com.talverex.teechart.drawing.e getColor() {
		return color;
	}

	public com.talverex.teechart.drawing.i getTextFormat() {
		if (this.textFormat == null) {
			this.textFormat = new com.talverex.teechart.drawing.i(this.y_2);
		}
		return this.textFormat;
	}

	@Override
	public int a(int x, int y) {
		// Any point inside bounds hits value 0; otherwise -1.
		Point point = new Point(x, y);
		return com.talverex.teechart.drawing.k.a(point, bounds) ? 0 : -1;
	}

	public Point pointOnCircle(double degrees, double radius, double radiusY) {
		// Screen y grows downward, so the sine term is subtracted; angle adds the rotation.
		double fSin = Math.sin(angle + degrees);
		double fCos = Math.cos(angle + degrees);

		int xx = centerX + com.talverex.teechart.j.f.a(fCos * radius);
		int yy = centerY - com.talverex.teechart.j.f.a(fSin * radiusY);

		return new Point(xx, yy);
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n g, int valueIndex,
			com.talverex.teechart.drawing.e color,
			com.talverex.teechart.drawing.b point) {
		getEffectiveColor();
	}

	@Override
	public void a(com.talverex.teechart.r chart) {
		// Restores before detaching, while y_2 still refers to the old chart.
		if (chart == null)
			updateChart(true);

		if (chart != this.y_2) {
			super.a(chart);

			if (this.y_2 != null) {
				updateChart(false);
			}
		}
	}

	@Override
	public boolean a(com.talverex.teechart.b.c axis) {
		return true;
	}

	@Override
	public void a_(boolean value) {
		super.a_(value);
		updateChart(!x);
	}

	public void setColor(com.talverex.teechart.drawing.e value) {
		if (w_2.a() != 0)
			color = value.b(w_2.a());
		else
			color = a(color, value);
	}

	protected void updateChart(boolean restore) {
		if (this.y_2 != null) {
			com.talverex.teechart.drawing.n g = this.y_2.I();
			// 3D state is only touched when there is no graphics object or g.w() is false.
			if (g == null || !g.w()) {
				if (restore) {
					if (savedState != null) {
						this.y_2.H().a(savedState);
					}
					savedState = null;
				} else {
					if (savedState == null) {
						savedState = new b_2();
						b_2 current3D = this.y_2.H();

						savedState.a(current3D);

						// The previous settings were saved just above, so updateChart(true) undoes
						// these overrides.
						if (current3D.f()) {
							current3D.a(false);
							current3D.a(360);
							current3D.b(270 + 45);
							current3D.e(0);
						}
						current3D.c(0);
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

		// On a vertical line, a point below the center (larger y) gives -π/2, which is wrapped
		// below to 3π/2.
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
				result = com.talverex.teechart.j.f.c(deltaY / radiusY, (double) deltaX / radiusX);
		}

		if (result < 0)
			result += (Math.PI * 2);

		// Result is relative to the rotation angle.

		result -= angle;

		// Wraps once more; e.g. result π/4 with angle π/2 gives -π/4, which is returned as 7π/4.
		return result < 0 ? result + (Math.PI * 2) : result;
	}

	public void setAnimated(boolean value) {
		animated = a(animated, value);
	}

	public void setRotation(int value) {
		// Java % keeps the sign: 450 becomes 90 (angle π/2), and -90 stays -90.
		rotation = b(rotation, value % 360);
		angle = rotation * 0.017453292519943295;
	}

	@Override
	protected Object f_() {
		super.f_();

		this.Q = false;
		this.S = false;

		this.A.n = com.talverex.teechart.h.a_2.a("ValuesAngle");

		initialized = true;

		return this;
	}

	protected void updateBounds() {
		com.talverex.teechart.ac bounds = this.bounds;

		// Odd positive sizes drop by one so resetSize halves them exactly, e.g. 101 becomes 100,
		// radius 50. Sizes under 4, including negative odd ones, become 4.
		if (bounds.d % 2 == 1)
			bounds.d--;

		if (bounds.e % 2 == 1)
			bounds.e--;

		// Fix too small issue
		if (bounds.d < 4)
			bounds.d = 4;

		if (bounds.e < 4)
			bounds.e = 4;

		this.width = bounds.d;
		this.height = bounds.e;

		Point center = this.bounds.a();
		this.centerX = center.x;
		this.centerY = center.y;
	}

	protected void updateLayout() {
		// Order matters: updateBounds sets the center first, the label and aspect passes each
		// recompute it, and resetSize runs last to derive radii from the final size.
		updateBounds();

		// Gallery label margin
		if (av().a() && initialized)
			layoutLabels();

		// Keep the gallery as round as possible
		if (animated)
			fitAspect();

		resetSize();
	}

	@Override
	public void o_() {
		updateChart(true);
	}

	protected com.talverex.teechart.drawing.e getEffectiveColor() {
		com.talverex.teechart.drawing.e result = this.color;

		// When color.a() holds, falls back to e.u, then to at() unless K().c().i(), and finally to
		// z().g().
		if (result.a()) {
			if (this.y_2.i())
				result = com.talverex.teechart.drawing.e.u;
			else {
				if (!y_2.K().c().i()) {
					result = this.at();
				}
			}
		}

		if (result.a())
			result = this.y_2.z().g();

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

	/**
	 * Can return null until getTextFormat has created the format.
	 */
	protected com.talverex.teechart.drawing.i getLabelFormat() {
		return textFormat;
	}

	protected void resetSize() {
		// A nonzero fixed radius overrides the size; otherwise the radius is half the size,
		// rounded down.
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

		// Bounds are rebuilt from the radii around the current center.
		bounds.b = centerX - radiusX;
		bounds.d = radiusX * 2;
		bounds.c = centerY - radiusY;
		bounds.e = radiusY * 2;
	}

	void loadBounds() {
		bounds = this.y_2.U().b();
	}

	@Override
	protected void v() {
		super.v();

		// Bounds are reloaded from the chart on every call and then laid out again.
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
