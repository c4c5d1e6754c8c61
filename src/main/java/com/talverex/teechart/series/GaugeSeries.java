package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.SeriesChangeEvent;
import com.talverex.teechart.events.SeriesChangeListener;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.PointMath;

import java.text.DecimalFormat;
import java.util.Random;

/**
 * This series draws a single value as a gauge
 *  
 */
public class GaugeSeries extends GalleryCircle {

	/**
	 * Set on each drawGauge call that has a vertical axis; computeNeedle reads it.
	 */
	private transient Point center;

	private double minimum;
	private double maximum;
	private double angle2;
	private NeedleMode mode = NeedleMode.LINE;
	private int radiusOffset = 30;

	private Pointer centerLabel;
	private Pointer valueLabel;

	private int labelGap;

	private boolean insideLabels;

	private Brush needlePen;
	
	/**
	 * Builds a gauge with one value of 0 on a 0..100 scale and a 90 degree arc rotated by 135
	 * degrees.
	 */
	public GaugeSeries() {
		this(null);
	}

	/**
	 * @param c the chart
	 */
	public GaugeSeries(Chart c) {
		super(c);

		// Default values:
		setAnimated(true);
		// A gauge shows a single value, so it has no legend entry.
		setShowInLegend(false);
		insideLabels = true;

		valueLabel = new Pointer(c, this);
		valueLabel.getPen().setSolid(true);
		valueLabel.setColor(Color2.BLACK);
		valueLabel.setShading(true);
		valueLabel.setStyle(AnchorPosition.CIRCLE);
		valueLabel.setHorizRadius(8);
		valueLabel.setVertRadius(8);
		valueLabel.getShadowStyle().setVisible(true);
		valueLabel.getShadowStyle().setStartColor(Color2.WHITE);
		valueLabel.getShadowStyle().setEndColor(Color2.BLACK);

		centerLabel = new Pointer(c, this);
		centerLabel.setShading(false);
		centerLabel.getPen().setSolid(true);
		centerLabel.setColor(Color2.WHITE);
		centerLabel.setStyle(AnchorPosition.CIRCLE);
		centerLabel.setHorizRadius(3);
		centerLabel.setVertRadius(3);
		centerLabel.getShadowStyle().setVisible(false);

		// The value must exist before setMaximum, which reads and writes point 0 through
		// getCurrentValue.
		add(0);

		setMaximum(100);
		setAngle(90);
		setRotation(135);
	}

	// Notifies the registered change listeners.
	protected void fitAspect() {
		// The array holds class/listener pairs, so the loop steps by two from the last pair and
		// skips other listener types.
		Object[] os = listeners.getListenerList();

		for (int t = os.length - 2; t >= 0; t -= 2)			
			if (os[t] == SeriesChangeListener.class)
				((SeriesChangeListener) os[t + 1]).seriesChanged(new SeriesChangeEvent(this));
	}

	/**
	 * Works out the needle's tip, start and, in triangle mode, its two base corners.
	 */
	private NeedleGeometry computeNeedle() {
		double r;
		final NeedleGeometry result = new NeedleGeometry(this);
		
		final double diff = getMaximum() - getMinimum();
		// A zero range would divide by zero, so the needle points straight up (90 degrees)
		// instead.
		if (diff==0)
			r=0.5*Math.PI;
		else
			r=((360 - (getAngle() - 
					((getCurrentValue() - getMinimum()) * getAngle() / diff)) +
					getRotation())) * (Math.PI / 180);
		
		result.tip = pointOnArc(r, center, getRadiusX(),
				getRadiusY());

		// With the default offset of 30 and an unshaded center label, the tip sits 30 pixels
		// inside the rim.
		final int size = getRadiusOffset()+labelSpace(centerLabel);
		if (size>0)
			result.tip = PointMath.shortenLine(center, result.tip, size);
				
		// A shaded circle value label covers the center, so the needle starts at its edge rather
		// than at the center.
		if (valueLabel.isShading() &&
				valueLabel.getStyle() == AnchorPosition.CIRCLE)
			result.start = PointMath.shortenLine(result.tip, center, labelSpace(valueLabel) / 2);
		else
			result.start = center;

		if (getMode() == NeedleMode.TRIANGLE) {
			final double rx = getValueLabel().getHorizRadius();
			final double ry = getValueLabel().getVertRadius();

			final double a = Math.abs(PointMath.atan2(result.tip.y - result.start.y,
					result.tip.x - result.start.x));

			// The base corners lie 60 degrees either side of the needle direction, on an ellipse
			// of the value label's radii.
			result.corner1 = pointOnArc(a - Math.PI / 3, result.start, rx, ry);
			result.corner2 = pointOnArc(a + Math.PI / 3, result.start, rx, ry);
		}

		return result;
	}

	private void drawNeedle() {
		final NeedleGeometry point = computeNeedle();

		final Graphics g = chart.getGraphics();
		// The pen comes from layoutLabels and the brush from getBrush4, which fills only the
		// triangle.
		g.getPen().assign(layoutLabels());
		g.getFill().assign(getBaseColor());

		if (getMode() == NeedleMode.LINE)
			g.line(point.start, point.tip);
		else
			g.polygon(new Point[] { point.tip, point.corner1, point.corner2 });

		point.tip = PointMath.shortenLine(center, point.tip,
				-(labelSpace(centerLabel) / 2));

		// Pen and brush are assigned crosswise here, the same way drawGauge does it for the value
		// label; keep the two in step.
		if (centerLabel.isShading()) {
			g.getPen().assign(centerLabel.getBrush());
			g.getFill().getGradient().assign(centerLabel.getShadowStyle());
			g.getFill().assign(centerLabel.getPen());

			centerLabel.applyStyle(g, centerLabel.getPen().getColor());
			centerLabel.drawAtPointWithStyle(point.tip, centerLabel.getPen()
					.getColor(), centerLabel.getStyle());
		}
	}

	private void drawArc() {
		final Graphics g = chart.getGraphics();

		g.getPen().assign(getSeriesInfo().getGridSettings());
		// With the default rotation of 135 the arc starts at 45 degrees and sweeps 90, the same
		// span the ticks use.
		g.drawArc(getBounds().left, getBounds().top, getBounds().getRight(), getBounds().getBottom(), (180 - getRotation()), getAngle());
	}

	/**
	 * The gauge takes its tick, label, font and grid settings from the vertical axis.
	 */
	private Axis getSeriesInfo() {
		return getYAxis();
	}

	/**
	 * Draws the gauge...
	 * 
	 */
	@Override
	protected void drawAllValues() {
		final Graphics g = chart.getGraphics();

		center = new Point(g.getXCenter(), g.getYCenter());

		// Without a vertical axis, drawing skips straight to the needle step.
		if (getSeriesInfo() != null) {

			double n, a;

			double diff = getMaximum() - getMinimum();
			// A zero increment is replaced by a tenth of the range and written back to the axis:
			// 0..100 gives 10.
			if (getSeriesInfo().getIncrement() == 0) {
				n = 10;
				getSeriesInfo().setIncrement(diff / n);
			}
			n = getSeriesInfo().getIncrement();

			// The value label is drawn first, so the ticks and the needle paint over it.
			if (valueLabel.isShading()) {
				g.getPen().assign(valueLabel.getBrush());
				g.getFill().getGradient().assign(valueLabel.getShadowStyle());
				g.getFill().assign(valueLabel.getPen());

				valueLabel.applyStyle(g, valueLabel.getPen().getColor());
				valueLabel.drawAtWithStyle(center.x, center.y, valueLabel
						.getPen().getColor(), valueLabel.getStyle());
			}

			if (getSeriesInfo().getMajorTickStyle().isVisible()
					|| getSeriesInfo().getSettings().isVisible()) {
				g.getFont().assign(
						getSeriesInfo().getSettings().getFont());
				g.getPen().assign(getSeriesInfo().getMajorTickStyle());
				g.setBackColor(Color2.TRANSPARENT);

				double rx = getRadiusX()
						- this.getSeriesInfo().getMajorTickStyle().getLength();
				double ry = getRadiusY()
						- this.getSeriesInfo().getMajorTickStyle().getLength();

				final int l = g.getFontHeight();

				// a zero increment would never reach the maximum:
				if (n != 0) {
					a = getMinimum();

					// With a 360 degree arc the maximum lands on the minimum's spot, so its tick
					// and label are left out.
					do {
						double angle = 360 - (this.getAngle() - (double) ((a - this
							.getMinimum()) * this.getAngle() / diff)) +
							this.getRotation();

						final double x = angle * (Math.PI / 180);

						final Point p1 = pointOnArc(x, center, rx, ry);
						
						final Point p2 = pointOnArc(x, center, getRadiusX(),
								getRadiusY());

						if (getSeriesInfo().getMajorTickStyle().isVisible())
							g.line(p1, p2);

						if (getSeriesInfo().getSettings().isVisible()) {
							final DecimalFormat df = new DecimalFormat(
									getValueFormat());
							
							final String s = df.format(a);

							// Outside labels sit one font height beyond the rim; inside labels
							// start at the tick's inner end.
							Point ps = (this.isInsideLabels() == false) ?
									pointOnArc(x, center, getRadiusX() + l, 
											getRadiusY() + l) :
									p1;
							
							ps.x -= PointMath.round(g.textWidth(s) * 0.5);

							if (this.isInsideLabels())
							{
								// Brings the angle into 0..360 for the cos and sin tests; the
								// default 405..495 becomes 45..135.
								if (angle > 360)
									angle -= 360;

								if (angle < 0)
									angle += 360;
								
								// At 0 degrees the text starts at the point, at 180 it ends there,
								// and at 90 it stays centered.
								ps.x += PointMath.round(g.textWidth(s) * 0.5
										* Math.cos((Math.PI / 180) * angle));
							}
							
							// On the lower half sin is negative, so the text rises by up to one
							// font height (a full height at 270). Outside-label angles are not
							// normalized, so the default 405..495 never matches.
							if (angle > 180 && angle < 360)
								ps.y += PointMath.round(Math.sin(angle * (Math.PI / 180))
										* g.getFontHeight());
							
							g.textOut(ps.x, ps.y, s);
						}

						a += n;

					} while ((this.getAngle() >= 360) && (a < this.getMaximum())
							|| (this.getAngle() < 360) && (a <= this.getMaximum()));
				}
			}

			// getLabelDecimals gives the number of minor ticks between two major ones; zero turns
			// them off.
			if (getSeriesInfo().getLabelStyle().isVisible()
					&& getSeriesInfo().getLabelDecimals() > 0) {
				g.getPen().assign(getSeriesInfo().getLabelStyle());

				final double rx = getRadiusX()
						- this.getSeriesInfo().getLabelStyle().getLength()
						- getLabelGap();
				final double ry = getRadiusY()
						- this.getSeriesInfo().getLabelStyle().getLength()
						- getLabelGap();

				if (n != 0) {
					// Minor ticks split each interval into count+1 parts: increment 10 with 4
					// ticks gives ticks 2, 4, 6 and 8 past each major.
					final double w = (double) (n / (getSeriesInfo().getLabelDecimals() + 1));

					double aj = this.getMinimum();
					
					do {
						for (int i = 1; i <= getSeriesInfo().getLabelDecimals(); i++) {
							double rr = 360 - (this.getAngle() - (i * w + aj) * this.getAngle() / diff) +
									this.getRotation();

							rr *= Math.PI / 180;

							g.line(	
									pointOnArc(rr, center, rx, ry), 
									pointOnArc(rr, center, getRadiusX() - getLabelGap(),
											getRadiusY() - getLabelGap()));
									
						}
						
						aj += n;
					} while (aj <= this.getMaximum() - n);
				}
			}

			if (this.getSeriesInfo().isLabelsAuto()) {
				this.drawArc();
			}
		}

		// The needle is drawn whenever its brush is visible, even without an axis.
		if (layoutLabels().isVisible()) {
			this.drawNeedle();
		}
	}

	/**
	 * The label's diameter, plus the brush width when the brush is visible, or 0 when shading is
	 * off. The default value label gives 16 plus that width.
	 */
	private static int labelSpace(Pointer p) {
		int r = 0;

		if (p.isShading()) {
			r = (p.getVertRadius() * 2);

			if (p.getBrush().isVisible()) {
				r += p.getBrush().getWidth();
			}
		}

		return r;
	}

	/**
	 * Specifies the maximum value represented by the gauge.
	 * 
	 * @return double : the value
	 */
	public double getMaximum() {
		return maximum;
	}

	/**
	 * Specifies the lowest value represented by the gauge.
	 * 
	 * @return double : the value
	 */
	public double getMinimum() {
		return minimum;
	}

	/**
	 * The format (or style) of the needle to draw.
	 * 
	 * @return NeedleMode : the type of the needle
	 */
	public NeedleMode getMode() {
		return mode;
	}

	/**
	 * The pixel distance of the minor ticks from the gauge perimeter.
	 * 
	 * @return int : the value
	 */
	public int getLabelGap() {
		return labelGap;
	}

	/**
	 * Specifies the pixel distance the needle end is away from the edge of the
	 * gauge perimeter.
	 * 
	 * @return int : the value
	 */
	public int getRadiusOffset() {
		return radiusOffset;
	}

	/**
	 * Indicates if automatic labels are to be positioned inside or outside of
	 * the gauge perimeter.
	 * 
	 * @return boolean : the value
	 */
	public boolean isInsideLabels() {
		return insideLabels;
	}

	/**
	 * The pointer drawn at the gauge center.
	 * 
	 */
	public Pointer getValueLabel() {
		return valueLabel;
	}

	/**
	 * Returns the angle of the complete arc of the gauge.
	 * 
	 * @return double: the angle
	 */
	public double getAngle() {
		return angle2;
	}

	/**
	 * The current Gauge value
	 */
	public double getCurrentValue() {
		// Reading the value adds a point when the series is empty, so index 0 always exists
		// afterwards.
		if (getCount() == 0)
			add(0);

		return mainValues.value[0];		
	}

	/**
	 * Returns a Brush used to draw the gauge's needle.
	 * Gauge draws the needle when it is visible.
	 * 
	 * @return Brush
	 **/	
	public Brush layoutLabels() {
		if (needlePen == null) {
			needlePen = new Brush(chart, Color2.BLACK);
		}
		
		return needlePen;
	}

	/**
	 * Sets the length of the complete circle arc, in degrees.
	 * 
	 * @param Angle
	 *            : the value
	 */
	public void setAngle(double Angle) {
		this.angle2 = setIfChanged(this.angle2, Angle);
	}

	/**
	 * Associates the new chart with the Series. 
	 * 
	 */
	@Override
	public void setChart(Chart c) {
		super.setChart(c);

		if (this.valueLabel != null)
			this.valueLabel.setChart(c);
		if (this.centerLabel != null)
			this.centerLabel.setChart(c);

		// Attaching the gauge switches the chart to a 2D view.
		if (this.chart != null)
			this.chart.getAspect().setView3D(false);
	}

	/**
	 * Sets a new value as the current value for the gauge.
	 * 
	 * <p>The value determines the direction of the needle in the gauge.</p>
	 * 
	 * @param value :
	 *            the value
	 */
	public void setCurrentValue(double value) {
		// Only a changed value repaints and notifies listeners.
		if (getCurrentValue() != value) {
			 mainValues.value[0]=value;			
			invalidate();
			fitAspect();
		}
	}

	/**
	 * Sets the maximum value axis.
	 * 
	 * @param Maximum :
	 *            the value
	 */
	public void setMaximum(double Maximum) {
		maximum = setIfChanged(maximum, Maximum);
		// Lowering the maximum pulls the current value down to it; raising it leaves the value as
		// it is.
		setCurrentValue(Math.min(this.getMaximum(), getCurrentValue()));
	}

	/**
	 * Sets the current value to a random value between minimum and maximum.
	 * 
	 */
	@Override
	protected void animateItems(int n) {
		Random r = new Random();
		// Random.nextDouble lies in [0,1), so the value falls in [minimum, maximum). The count is
		// ignored.
		setCurrentValue(getMinimum() + (getMaximum() - getMinimum())
				* r.nextDouble());
	}
	
	/**
	 * Internally used (returns Series name).
	 * 
	 */
	@Override
	public String getName() {
		return Messages.translate("GalleryGauge");
	}
	
	private static Point pointOnArc(double r, Point center, double Rx, double Ry)
	{
        // Y is subtracted because screen y grows downward, so angles turn counterclockwise: 0
        // points right, PI/2 points up.
        return new Point(center.x + PointMath.round(Math.cos(r) * Rx), 
                         center.y - PointMath.round(Math.sin(r) * Ry));
	}
}
