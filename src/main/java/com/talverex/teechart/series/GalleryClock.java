package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.series.ad;
import com.talverex.teechart.series.ae;
import com.talverex.teechart.series.ar;
import com.talverex.teechart.l_2;

public class GalleryClock extends ar {
	private ae labelMode = ae.b;

	private static final String[] romanNumerals = new String[] { "I", "II",
			"III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" };

	/**
	 * startTicking passes this interval with tickTask; stopTicking passes -1 for the same task.
	 */
	final int updateInterval = 1000;
	final Runnable tickTask;

	private com.talverex.teechart.drawing.d hourPen;
	private com.talverex.teechart.drawing.d minutePen;
	private com.talverex.teechart.drawing.d secondPen;

	public GalleryClock() {
		this(null);
	}

	public GalleryClock(com.talverex.teechart.r chart) {
		super(chart);

		tickTask = new ad(this);

		hourPen = new com.talverex.teechart.drawing.d(chart, com.talverex.teechart.drawing.e.e);
		minutePen = new com.talverex.teechart.drawing.d(chart, com.talverex.teechart.drawing.e.e);
		secondPen = new com.talverex.teechart.drawing.d(chart, com.talverex.teechart.drawing.e.e);

		w_().d(false);
		h(false);

		A_().b(true);
		A_().a(true);

		this.d(true);

		// With rotation 90, 360 degrees (12 o'clock) points straight up.
		setRotation(90);

		setAnimated(true);
		this.B(0);
	}

	private void startTicking() {
		if (y_2 != null) {
			y_2.X().a(updateInterval, tickTask);
		}
	}

	private void stopTicking() {
		if (y_2 != null) {
			y_2.X().a(-1, tickTask);
		}
	}

	private Point handPoint(double degrees, double divisor) {

		// Converts degrees to radians. Half of radius times divisor sets the hand length: 0.65,
		// 0.85 and 0.9 of the radius for hour, minute and second.
		return pointOnCircle(degrees * 0.017453292519943295,
				(getRadiusX() * divisor) * 0.5,
				(getRadiusY() * divisor) * 0.5);
	}

	@Override
	public void I() {
		// Stops the timer before the base teardown.
		stopTicking();
		super.I();
	}

	@Override
	protected String a(double value, int index) {
		// E.g. value 270 gives 3, "III", and 360 gives 0, shown as 12. The Roman lookup needs
		// mapped within 1..12.
		int mapped = com.talverex.teechart.j.d.b((360.0 - value) / 30.0);

		if (mapped == 0)
			mapped = 12;

		if (labelMode == ae.a)
			return Double.toString(mapped);
		else
			return romanNumerals[mapped - 1];
	}

	@Override
	public void a(com.talverex.teechart.r chart) {
		if (this.y_2 != chart) {
			// Stops ticking on the old chart before switching; the pens are rebound and ticking
			// restarts on the new one.
			stopTicking();

			super.a(chart);

			a(30.0);

			if (this.y_2 != null) {
				this.y_2.L().a(false);
			}

			this.hourPen.a(this.y_2);
			this.minutePen.a(this.y_2);
			this.secondPen.a(this.y_2);

			startTicking();
		}
	}

	@Override
	protected void c() {
		l_2 now = l_2.i();

		int hour = now.e();
		int min = now.f();
		int sec = now.g();
		int millisec = now.h();

		final com.talverex.teechart.drawing.n g = y_2.I();

		g.a(this.A_());
		g.j().c(at());

		// draw hour hand

		if (this.hourPen.d()) {
			g.a(this.hourPen);
			// Minutes past midnight over a 720-minute dial: 3:00 gives 360 - 90 = 270, which with
			// rotation 90 points right of center; 15:00 gives -90, the same direction.
			double hourInDegrees = 360.0 - (hour * 60.0 + min) * 360.0 / 720.0;

			Point point = handPoint(hourInDegrees, 1.3);

			g.a(true, new Point(getCenterX(), getCenterY()), point, 14, 20,
					as());
		}

		// draw min hand
		if (this.minutePen.d()) {
			g.a(this.minutePen);

			double minInDegrees = 360.0 - min * 360.0 / 60.0;

			Point point = handPoint(minInDegrees, 1.7);

			g.a(true, new Point(getCenterX(), getCenterY()), point, 10, 16,
					as());
		}

		// draw second hand
		double secInDegrees = 360.0 - (sec + millisec / 1000.0) * 360.0 / 60.0;

		Point point = handPoint(secInDegrees, 1.8);

		if (this.secondPen.d()) {
			g.a(this.secondPen);
			g.g(getCenterX(), getCenterY(), as());
			g.d(point, as());
		}

		if (l.g()) {
			com.talverex.teechart.drawing.e color = l.r().f();

			l.a(g, color);
			l.a(point, color);
		}
	}

	@Override
	protected Object f_() {
		return super.f_();
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryClock");
	}

	@Override
	protected int l() {
		return 1;
	}

}
