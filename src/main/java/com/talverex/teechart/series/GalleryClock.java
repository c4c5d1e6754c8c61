/*
 * Draws an analogue clock on the polar circle. Each draw reads the local time and paints hour,
 * minute and second hands from the center, with the pointer marker at the second-hand tip. Axis
 * labels every 30 degrees become hour numbers in Roman or decimal form. startTicking posts
 * tickTask, a ClockTicker built on this clock, to the chart's parent after updateInterval;
 * setChart removes any pending post before switching charts and posts again, and onDetach removes
 * it.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

import java.util.Calendar;

public class GalleryClock extends PolarAxis {
	/**
	 * Only DECIMAL gives digits; any other mode indexes the Roman table.
	 */
	private ClockNumerals labelMode = ClockNumerals.ROMAN;

	private static final String[] romanNumerals = new String[] { "I", "II",
			"III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" };

	/**
	 * startTicking posts tickTask after this interval; stopTicking removes it.
	 */
	final int updateInterval = 1000;
	final Runnable tickTask;

	private Brush hourPen;
	private Brush minutePen;
	private Brush secondPen;

	public GalleryClock() {
		this(null);
	}

	public GalleryClock(Chart chart) {
		super(chart);

		tickTask = new ClockTicker(this);

		hourPen = new Brush(chart, Color2.BLACK);
		minutePen = new Brush(chart, Color2.BLACK);
		secondPen = new Brush(chart, Color2.BLACK);

		getGridPen().setVisible(false);
		getPointer().setVisible(false);

		getBaseColor().setVisible(true);
		getBaseColor().setSolid(true);

		this.setLabelsVisible(true);

		// With angle π/2, degree 0 maps to the top of the circle, where 12 sits.
		setRotation(90);

		setAnimated(true);
		// A single value gives the series something to draw.
		this.add(0);
	}

	private void startTicking() {
		if (chart != null && chart.getParent() != null) {
			chart.getParent().postDelayed(tickTask, updateInterval);
		}
	}

	private void stopTicking() {
		if (chart != null && chart.getParent() != null) {
			chart.getParent().removeCallbacks(tickTask);
		}
	}

	/** Posts the next repaint of the clock. */
	void scheduleTick() {
		startTicking();
	}

	private Point handPoint(double degrees, double divisor) {

		// The divisor scales the radius, so 1.3 puts the hour hand tip at 0.65 of each radius.
		return pointOnCircle(degrees * 0.017453292519943295,
				(getRadiusX() * divisor) * 0.5,
				(getRadiusY() * divisor) * 0.5);
	}

	@Override
	public void onDetach() {
		stopTicking();
		super.onDetach();
	}

	@Override
	protected String formatAngle(double value, int index) {
		// Example: value 270 gives 3, shown "III"; value 360 rounds to 0 and becomes 12.
		int mapped = ChartUtils.roundToInt((360.0 - value) / 30.0);

		if (mapped == 0)
			mapped = 12;

		if (labelMode == ClockNumerals.DECIMAL)
			return Integer.toString(mapped);
		else
			return romanNumerals[mapped - 1];
	}

	@Override
	public void setChart(Chart chart) {
		// Same chart is a no-op, so a second tickTask is not posted.
		if (this.chart != chart) {
			stopTicking();

			super.setChart(chart);

			if (this.chart != null) {
				getXAxis().setIncrement(30.0);
				this.chart.getLegend().setVisible(false);
			}

			this.hourPen.setChart(this.chart);
			this.minutePen.setChart(this.chart);
			this.secondPen.setChart(this.chart);

			startTicking();
		}
	}

	@Override
	protected void drawAllValues() {
		Calendar now = Calendar.getInstance();

		int hour = now.get(Calendar.HOUR_OF_DAY);
		int min = now.get(Calendar.MINUTE);
		int sec = now.get(Calendar.SECOND);
		int millisec = now.get(Calendar.MILLISECOND);

		final Graphics g = chart.getGraphics3D();

		g.setMarker(this.getBaseColor());
		g.getFill().setColor(getBaseColor().getColor());

		// draw hour hand

		if (this.hourPen.isVisible()) {
			g.setBrush(this.hourPen);
			// Half a degree per minute over 720 minutes: 15:30 gives 930 × 0.5 = 465, so -105,
			// which the 90-degree rotation turns to -15, between 3 and 4.
			double hourInDegrees = 360.0 - (hour * 60.0 + min) * 360.0 / 720.0;

			Point point = handPoint(hourInDegrees, 1.3);

			g.arrow(true, new Point(getCenterX(), getCenterY()), point, 14, 20,
					getMiddleZ());
		}

		// draw min hand
		if (this.minutePen.isVisible()) {
			g.setBrush(this.minutePen);

			// Whole minutes only, so the minute hand moves once a minute.
			double minInDegrees = 360.0 - min * 360.0 / 60.0;

			Point point = handPoint(minInDegrees, 1.7);

			g.arrow(true, new Point(getCenterX(), getCenterY()), point, 10, 16,
					getMiddleZ());
		}

		// draw second hand
		double secInDegrees = 360.0 - (sec + millisec / 1000.0) * 360.0 / 60.0;

		// Milliseconds make the hand move smoothly; the tip is computed even when the second pen
		// is hidden because the pointer uses it.
		Point point = handPoint(secInDegrees, 1.8);

		if (this.secondPen.isVisible()) {
			g.setBrush(this.secondPen);
			g.moveTo(getCenterX(), getCenterY(), getMiddleZ());
			g.lineTo(point, getMiddleZ());
		}

		// The pointer can still show at the second-hand tip when the second pen is hidden.
		if (pointer.getVisible()) {
			Color2 color = pointer.getPenColor();

			pointer.applyStyle(g, color);
			pointer.drawAtPoint(point, color);
		}
	}

	@Override
	protected Object init() {
		return super.init();
	}

	@Override
	public String getName() {
		return Messages.translate("GalleryClock");
	}

	@Override
	protected int getDefaultSize() {
		return 1;
	}

}
