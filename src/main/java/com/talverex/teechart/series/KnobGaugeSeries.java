/*
 * Draws a knob-style circular gauge: a value disk with two ring segments, a scale arc with
 * arrow-shaped major ticks, optional labels and minor ticks, and low and high pointer arcs. When
 * the series has no bounds and every series of the chart is a knob gauge, updateBounds2 gives each
 * one an equal slice of the client area. fitAspect sizes the value label, pin and pointers from
 * the gauge size, and updateLayout reserves room for ticks and labels before the base layout runs.
 * drawValueBack draws the rings and then refreshes knobBounds from the value label radii.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

public class KnobGaugeSeries extends CircularGauge {

	/**
	 * Marker created on demand by hasDefaultStyle and used to fill the rings.
	 */
	private Marker background;
	/**
	 * Box around the centre sized by the value label radii, rebuilt by refreshScale on each
	 * drawValueBack.
	 */
	private Rectangle knobBounds;
	private boolean showCenterCap;
	int gridIndexX;
	int gridIndexY;
	/**
	 * When true, tick labels are drawn by the base class instead of by the custom scale here.
	 */
	private boolean useBaseRender;

	public KnobGaugeSeries() {
		this((Chart) null);
	}

	public KnobGaugeSeries(Chart chart) {
		super(chart);
		this.showCenterCap = false;
		this.gridIndexX = -1;
		this.gridIndexY = -1;
		// Knob defaults: full arc width, no pin arrow, no value text and no arcs.
		this.setArcWidth(100);
		this.getPin().getArrowPen().setVisible(false);
		this.useBaseRender = false;
		this.setValueVisible(false);
		this.getArcs().setEnabled(false);

	}

	/**
	 * Fills a ring segment. Points run along the ellipse in clipRect from the first to the last
	 * degree, then back along a larger, shifted ellipse from last-20 down to first+20, so the
	 * second edge is 20 degrees shorter at each end.
	 */
	private void drawDialRing(AbstractCanvas g, Rectangle clipRect, int first, int last, boolean outer) {
		// points is shared, so it is cleared before each ring.
		this.points.clear();
		boolean old = g.getFill().getStyle().isTransparent();
		g.getFill().getStyle().setTransparent(false);
		Rectangle r = clipRect.copy();

		for (int angle = first; angle <= last; ++angle) {
			this.points.add(g.pointOnEllipse(r, (double) angle, 0));
		}

		// Example: a 100 by 100 box becomes 125 by 125, and its left and top move by about 24 for
		// the outer ring or about 1 for the inner one.
		r.width = ChartUtils.roundToInt(r.getWidth() * 1.25D);
		r.height = ChartUtils.roundToInt(r.getHeight() * 1.25D);
		if (outer) {
			r.left = ChartUtils.roundToInt(r.left - r.getWidth() * 0.19D);
			r.top = ChartUtils.roundToInt(r.top - r.getHeight() * 0.19D);
		} else {
			r.left = ChartUtils.roundToInt(r.left - r.getWidth() * 0.01D);
			r.top = ChartUtils.roundToInt(r.top - r.getHeight() * 0.01D);
		}

		for (int angle = last - 20; angle >= first + 20; --angle) {
			this.points.add(g.pointOnEllipse(r, (double) angle, 0));
		}

		// The ring takes its colours from the marker of hasDefaultStyle.
		g.setMarker(this.hasDefaultStyle());
		DoublePoint[] polygon = new DoublePoint[this.points.size()];
		this.points.toArray(polygon);
		g.fillPolygon(polygon);
		// Fill transparency is put back to what it was before this ring.
		g.getFill().getStyle().setTransparent(old);
	}

	private void refreshScale() {
		// Example: centre (200, 150) with radii 60 and 40 gives a 120 by 80 box at (140, 110).
		this.knobBounds = new Rectangle(this.toPoint().x - this.getValueLabel().getHorizRadius(),
				this.toPoint().y - this.getValueLabel().getVertRadius(), this.getValueLabel().getHorizRadius() * 2,
				this.getValueLabel().getVertRadius() * 2);
	}

	@Override
	protected void fitAspect() {
		// Example: a gauge 300 wide and 240 high gets value label radii of 100 and 80 and a pin
		// radius of 30; both pointers take the major tick length.
		super.fitAspect();
		this.getValueLabel().setHorizRadius(super.getWidth() / 3);
		this.getValueLabel().setVertRadius(super.getHeight() / 3);
		this.getPin().setHorizRadius(super.getWidth() / 10);
		this.getLowPointer().setHorizRadius(this.getSettings().getMajorTickStyle().getLength());
		this.getHighPointer().setHorizRadius(this.getSettings().getMajorTickStyle().getLength());
	}

	@Override
	protected void updateBounds2() {
		// Slicing happens only while no bounds are set, so bounds already given are kept.
		if (this.getBounds().equals(Rectangle.EMPTY)) {
			Rectangle drawX = this.getChart().getClientRect();
			boolean horizontal = drawX.getWidth() > drawX.getHeight();
			int count = this.getChart().getSeriesCount();
			// One-based position of this series in the chart's list.
			int index = this.getChart().getSeriesList().indexOf(this) + 1;

			// Stack the gauges only when every series of the chart is a knob gauge.
			boolean continuar = true;
			for (int i = 0; i < count; i++) {
				if (!(super.getChart().getSeries(i) instanceof KnobGaugeSeries)) {
					continuar = false;
					break;
				}
			}

			if (continuar) {
				// Example: a 600-wide client area with 3 gauges gives 200-pixel slices. Laid out
				// horizontally, series 1 takes the rightmost slice and series 2 the next one to
				// its left.
				int width = (int) (drawX.getWidth() / count);
				int height = (int) (drawX.getHeight() / count);
				int left;
				int top;
				int right;
				int bottom;

				if (horizontal) {
					left = drawX.getRight() - width * index;
					top = drawX.getTop();
					bottom = (int) (top + drawX.getHeight());
					right = width + left;
				} else {
					left = drawX.getLeft();
					bottom = drawX.getBottom() - (index - 1) * height;
					top = bottom - height;
					right = (int) (left + drawX.getWidth());
				}

				this.bounds = Rectangle.fromBounds(left, top, right, bottom);
			}
		}

		// The bounds are updated before the base class continues with them.
		this.updateBounds();
		super.updateBounds2();
	}

	public boolean isBlank(String text) {
		return text == null || text.length() == 0;
	}

	public boolean applyFontStyle() {
		return this.useBaseRender;
	}

	public Point toPoint() {
		return new Point(this.getCenterX(), this.getCenterY());
	}

	/**
	 * Built once. Its fill and text take the value label brush colour at that moment, with a fixed
	 * light line colour and centred position.
	 */
	public Marker hasDefaultStyle() {
		if (this.background == null) {
			this.background = new Marker(this.getChart());
			DrawingStyle style = this.background.getStyle();
			style.setActive(true);
			style.setFillStyle(this.getValueLabel().getBrush().getColor());
			style.setLineStyle(Color2.fromArgb(255, 253, 245, 230));
			style.setTextStyle(this.getValueLabel().getBrush().getColor());
			style.setPosition(Anchor.CENTER);
		}

		return this.background;
	}

	@Override
	protected void drawLowHighPointers(AbstractCanvas g) {
		// Each visible pointer draws an arc from its value to its end value, both turned into
		// pixels, on the gauge bounds.
		if (this.getLowPointer().getVisible()) {
			this.getLowPointer().drawArcWithDirection(g, this.valueToPixel(this.getLowValue()), this.valueToPixel(this.getLowEnd()),
					this.bounds, false);
		}

		if (this.getHighPointer().getVisible()) {
			this.getHighPointer().drawArcWithDirection(g, this.valueToPixel(this.getHighValue()), this.valueToPixel(this.getHighEnd()),
					this.bounds, false);
		}

	}

	@Override
	protected void drawTickLabels(AbstractCanvas g) {
		// useBaseRender selects the base drawing; otherwise the scale is drawn here when settings
		// are visible.
		if (this.applyFontStyle()) {
			super.drawTickLabels(g);
		} else if (this.getSettings() != null && this.getSettings().isVisible()) {
			g.drawArc(this.bounds.left, this.bounds.top, this.bounds.getRight(), this.bounds.getBottom(), this.startAngle - 90.0F, this.getTotalSweepF());
			double increment = this.getSettings().getIncrement();
			// An increment of 0 is treated as 10.
			if (increment == 0.0D) {
				increment = 10.0D;
			}

			// The title sits left of centre by a fifth of the bounds width plus half the text
			// width, and is centred vertically.
			if (this.getSettings().getTitle().isVisible() && !this.isBlank(this.getSettings().getTitle().getText())) {
				g.setFont(this.getSettings().getTitle().getFont());
				float textWidth = g.textWidth(this.getSettings().getTitle().getText());
				float textHeight = g.getTextHeight();
				g.drawText(
						this.center.x - ChartUtils.roundToInt(this.bounds.getWidth() / 2.0D / 2.5D + textWidth / 2.0D),
						this.center.y - ChartUtils.roundToInt(textHeight / 2.0D), this.getSettings().getTitle().getText());
			}

			if (this.getSettings().getMajorTickStyle().isVisible() || this.getSettings().getSettings().getVisible()) {
				this.getSettings().getMajorTickStyle().setFont(this.getLabelFormat().getFont());
				this.getSettings().getMajorTickStyle().assign(this.getLabelFormat().getPen());
				g.setFont(this.getSettings().getSettings().getFont());
				g.setPen(this.getLabelFormat().getPen());
				// Major ticks reach outward from the bounds edge by the major tick length.
				double radiusX = this.bounds.getWidth() / 2.0D + this.getSettings().getMajorTickStyle().getLength();
				double radiusY = this.bounds.getHeight() / 2.0D + this.getSettings().getMajorTickStyle().getLength();
				int fontHeight = g.getTextHeight();
				// A range of 0 would divide by zero in the angle formula, so no ticks are drawn
				// then.
				if (this.range != 0.0D && increment != 0.0D) {
					double value = 0.0D;

					do {
						// Example: startAngle 135, sweep 270, range 100 and value 25 give 135 - 90
						// + 67.5 = 112.5 degrees.
						double angle = this.startAngle - 90.0F + this.getSweep() * value / this.range;
						// Degrees to radians.
						double radians = 0.017453292519943295D * angle;
						Point outer = offsetPoint(radians, this.center, radiusX, radiusY);
						Point inner = offsetPoint(radians, this.center, this.bounds.getWidth() / 2.0D,
								this.bounds.getHeight() / 2.0D);
						// Each tick is an arrow. The outer point gets two side points spread by a
						// tenth of the label format width in degrees, and the inner point two
						// spread by a fifth.
						this.drawHandArrow(g, outer,
								offsetPoint(0.017453292519943295D * (this.getLabelFormat().getWidth() * 0.1D + angle),
										this.center, radiusX, radiusY),
								offsetPoint(0.017453292519943295D * (angle - this.getLabelFormat().getWidth() * 0.1D),
										this.center, radiusX, radiusY),
								inner,
								offsetPoint(0.017453292519943295D * (this.getLabelFormat().getWidth() * 0.2D + angle),
										this.center, this.bounds.getWidth() / 2.0D,
										this.bounds.getHeight() / 2.0D),
								offsetPoint(0.017453292519943295D * (angle - this.getLabelFormat().getWidth() * 0.2D),
										this.center, this.bounds.getWidth() / 2.0D,
										this.bounds.getHeight() / 2.0D));
						if (this.getSettings().getSettings().getVisible()) {
							// The label shows minimum plus the offset, formatted by
							// Double.toString, so 10 appears as "10.0".
							String label = Double.toString(this.getMinimum() + value);
							double labelWidth = g.textWidth(label);
							if (this.isShowLabels()) {
								Point position;
								if (this.isValueVisible()) {
									position = offsetPoint(radians - this.centralAngle(inner, labelWidth) / 2.0D,
											this.center,
											radiusX - fontHeight / 4 - this.getSettings().getMajorTickStyle().getLength(),
											radiusY - fontHeight / 4 - this.getSettings().getMajorTickStyle().getLength());
								} else {
									position = offsetPoint(radians - this.centralAngle(inner, labelWidth) / 3.0D,
											this.center,
											this.bounds.getWidth() / 2.0D + fontHeight
													+ this.getSettings().getMajorTickStyle().getLength(),
											this.bounds.getHeight() / 2.0D + fontHeight
													+ this.getSettings().getMajorTickStyle().getLength());
								}

								// Rotated labels are turned by 90 minus the tick angle.
								g.textOut(position.x, position.y, label, 90.0D - angle);
							} else {
								Point position;
								if (this.isValueVisible()) {
									position = offsetPoint(radians, this.center, radiusX - fontHeight / 2,
											radiusY - fontHeight / 2);
									double offset = angle - 90.0D;
									if (offset < 0.0D) {
										offset *= -1.0D;
									}

									// Shifted up by |angle - 90| / 180 of the font height.
									position.y -= ChartUtils.roundToInt(offset * 0.005555555555555556D * fontHeight);
								} else {
									position = offsetPoint(radians, this.center,
											fontHeight + this.bounds.getWidth() / 2.0D,
											fontHeight + this.bounds.getHeight() / 2.0D);
								}

								// The angle is folded into 0 to 180 and made positive, then the
								// label shifts left by that fraction of 180 of its width; at 270
								// degrees it folds to 90 and the label moves left by half its
								// width.
								if (angle > 180.0D) {
									angle = 180.0D - (angle - 180.0D);
								}

								if (angle < 0.0D) {
									angle *= -1.0D;
								}

								position.x -= ChartUtils.roundToInt(angle * 0.005555555555555556D * labelWidth);
								g.drawText(position.x, position.y, label);
							}
						}

						// Up to 360 degrees of sweep, the tick at value == range is drawn; beyond
						// 360 it is left out.
						value += increment;
					} while (value <= this.range && this.getSweep() <= 360.0D
							|| value < this.range && this.getSweep() > 360.0D);
				}
			}

			// Minor ticks: getLabelDecimals is used as the count of ticks between two major ticks.
			if (this.range != 0.0D && this.getSettings().getLabelStyle().isVisible()
					&& this.getSettings().getLabelDecimals() > 0) {
				this.getSettings().getLabelStyle().setFont(this.getTextFormat().getFont());
				this.getSettings().getLabelStyle().assign(this.getTextFormat().getPen());
				g.setPen(this.getTextFormat().getPen());
				double radiusX = this.bounds.getWidth() / 2.0D + this.getSettings().getLabelStyle().getLength()
						+ this.getTickGap();
				double radiusY = this.bounds.getHeight() / 2.0D + this.getSettings().getLabelStyle().getLength()
						+ this.getTickGap();
				if (increment != 0.0D) {
					// Example: an increment of 10 and 4 ticks give a step of 2, so ticks fall at
					// 2, 4, 6 and 8 past each major value.
					double step = increment / (this.getSettings().getLabelDecimals() + 1);
					double base = 0.0D;

					do {
						for (int i = 1; i <= this.getSettings().getLabelDecimals(); ++i) {
							double radians = 0.017453292519943295D
									* (this.startAngle - 90.0F + (i * step + base) * this.getSweep() / this.range);
							Point outer = offsetPoint(radians, this.center, radiusX, radiusY);
							Point centerPoint = this.center;
							double halfWidth = this.bounds.getWidth() / 2.0D;
							double innerX = this.getTickGap() + halfWidth;
							double halfHeight = this.bounds.getHeight() / 2.0D;
							this.drawHand(g, outer, offsetPoint(radians, centerPoint, innerX, this.getTickGap() + halfHeight));
						}

						// With range 100 and increment 10, base runs from 0 to 90, covering ten
						// intervals.
						base += increment;
					} while (base <= this.range - increment);

					return;
				}
			}
		}
	}

	@Override
	protected void drawValueBack(AbstractCanvas g) {
		super.drawValueBack(g);
		if (this.getValueLabel().getVisible()) {
			Rectangle r = Rectangle.fromBounds(this.getCenterX() - this.getValueLabel().getHorizRadius(),
					this.getCenterY() - this.getValueLabel().getVertRadius(),
					this.getCenterX() + this.getValueLabel().getHorizRadius(),
					this.getCenterY() + this.getValueLabel().getVertRadius());
			// The ring box is shrunk by a fifteenth of its width and height before both ring
			// segments are drawn.
			r.inflate((int) -(r.getWidth() / 15.0D), (int) -(r.getHeight() / 15.0D));
			// Inner ring on 90 to 180 degrees, outer ring on 270 to 360.
			this.drawDialRing(g, r, 90, 180, false);
			this.drawDialRing(g, r, 270, 360, true);
			this.refreshScale();
		}

	}

	@Override
	public String getName() {
		return Messages.translate("GalleryKnobGauge");
	}

	@Override
	protected void updateLayout() {
		int border = 0;
		if (this.getSettings().getLabelStyle().isVisible()) {
			border = this.getSettings().getLabelStyle().getLength();
		}

		// The major tick length replaces the label length rather than adding to it; the label font
		// width is then added when labels are visible. Example: label length 5, major length 8 and
		// font width 6 give a border of 14.
		if (this.getSettings().getMajorTickStyle().isVisible()) {
			border = this.getSettings().getMajorTickStyle().getLength();
		}

		if (this.getSettings().getSettings().getVisible()) {
			border += this.getChart().getGraphics().fontWidth(this.getSettings().getSettings().getFont());
		}

		// Bounds are shrunk before super.updateLayout, so the base layout works inside the reduced
		// area.
		this.bounds.inflate(-border, -border);
		super.updateLayout();
	}
}
