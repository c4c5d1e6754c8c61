/*
 * Computes the tick pixels and draws the labels and title of one axis, then hands the pixels to
 * its AxisGridPainter. calculate resets tickCount and picks a tick source: the axis's own marker
 * list, stepped values (linear or logarithmic), series point labels, or integer positions. Each
 * source walks its values, with currentValue holding the value being walked, and appends each
 * pixel to tickPositions through addTickPosition. The caller records the pixel when labels are
 * hidden; otherwise drawLabel records it. The grid painter then reads tickPositions and tickCount
 * to draw lines and marks.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Fill;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.StepTable;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.utils.ChartUtils;

public class AxisTickPainter extends ChartElement {
	/**
	 * Value being walked by the step and log routines; nextTick labels it and may advance it.
	 */
	protected double currentValue;

	/**
	 * Reset to axis.horizontal on each calculate and flipped for each auto-sized label, so
	 * consecutive labels alternate between two rows.
	 */
	public boolean alternate;

	/**
	 * Number of valid entries in tickPositions; reset in calculate and also written by
	 * AxisGridPainter.paint.
	 */
	int tickCount;
	Chart chart3;

	private double increment;

	private int stepStyle;

	private IncrementMode incrementMode;

	/**
	 * Tick pixels for the current pass; callers rely on fewer than 2000 ticks, the size of this
	 * array.
	 */
	public int[] tickPositions = new int[2000];

	protected Axis axis;

	public transient AxisGridPainter gridPainter;

	public AxisTickPainter() {
		this(null);
	}

	/**
	 * With a null axis nothing is bound and the grid painter also gets a null axis; calculate
	 * needs a bound axis.
	 */
	public AxisTickPainter(Axis axis) {
		super(axis != null ? axis.chart : null);
		if (axis != null) {
			this.axis = axis;
			setChart(this.axis.chart);
		}
		gridPainter = new AxisGridPainter(this, this.axis);
	}

	private static double roundToIncrement(double increment, int value) {
		return ChartUtils.power(increment, value);
	}

	private static double logIncrement(double base, double value) {
		return ChartUtils.logBase(value, base);
	}

	/**
	 * Counts ticks from currentValue upward while it stays at or below currentMax, and labels only
	 * values at or above currentMin. With test true, each step multiplies by increment (1, 10, 100
	 * for base 10). Otherwise each step adds a fixed amount: Math.pow of the base and logIncrement
	 * of the starting value minus value. Nothing happens unless increment exceeds 1.
	 */
	private int addTicks(boolean test, int value, double increment) {
		double tempIncr;
		int x;
		x = 0;
		tempIncr = Math
				.pow(axis.getLogBase(), logIncrement(axis.getLogBase(), currentValue) - value);
		if (increment > 1) {
			while (currentValue <= axis.currentMax) {
				if (currentValue >= axis.currentMin) {
					nextTick(false);
					x++;
				}
				if (test) {
					currentValue *= increment;
				} else {
					currentValue += tempIncr;
				}
			}
		}
		return x;

	}

	/**
	 * Asks each related series to recompute its visible range, then keeps the smallest
	 * getMarginTop (ignoring -1) and the largest getLastIndex. first stays Integer.MAX_VALUE when
	 * no series supplies a usable index.
	 */
	private TickRange computeRange(Rectangle client) {
		TickRange range = new TickRange(this, Integer.MAX_VALUE, -1);
		for (int i = 0; i < axis.relatedSeries.size(); i++) {
			Series2 s = axis.relatedSeries.get2(i);
			s.calcVisibleRange();
			if (s.getMarginTop() < range.first && s.getMarginTop() != -1)
				range.first = s.getMarginTop();
			if (s.getLastIndex() > range.last)
				range.last = s.getLastIndex();
		}
		return range;
	}

	// Aligns day and month of a positive date to the given step style.
	private static ChartDate adjustForStyle(ChartDate result, int stepstyle) {
		// Style 19 snaps to day 15 when the day is 15 or later and to day 1 otherwise, keeping the
		// month; the 20th becomes the 15th and the 10th becomes the 1st. Styles 20 to 24 snap to
		// day 1 of the month, 25 uses day 1 of month 1, and other styles keep year, month and day.
		int day = 15;
		int month = 1;
		if (!(result.toMillisDouble() <= 0)) {
			int year = result.getYear();
			int currentMonth = result.getMonth();
			int currentDay = result.getDay();
			switch (stepstyle) {
			case 19:
				if (currentDay >= 15) {
					month = currentMonth;
					break;
				}
				day = 1;
				month = currentMonth;
				break;
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
				day = 1;
				month = currentMonth;
				break;
			case 25:
				day = 1;
				break;
			default:
				day = currentDay;
				month = currentMonth;
				break;
			}
			result = new ChartDate(year, month, day);
		}
		return result;
	}

	/**
	 * tickCount serves both as the write index and as the count.
	 */
	private void addTickPosition(int tickPosition) {
		tickPositions[tickCount] = tickPosition;
		tickCount++;
	}

	/**
	 * Draws one label at pixel y along the axis, using the label's font when one is given and the
	 * axis font otherwise. Custom axes draw the text directly at getLabelPosition; built-in axes
	 * go through axis.drawTitle, with coordinates swapped for vertical axes.
	 */
	private void drawLabel(int y, String text, ChartTextLabel label) {
		int drawY;
		int drawX;

		if (axis.isLabelsVisible())
			addTickPosition(y);

		Chart c = axis.chart;
		drawY = y;
		Graphics g = c.getGraphics();
		if (label == null) {
			g.setFont(axis.getSettings().getFont());
		} else {
			g.setFont(label.getTextFont());
		}
		g.getPen().setEnabled(false);
		if (axis.custom) {
			g.setColor(axis.getTextColor());
			// Text moves by half its height when the 3D rotation is 360 or shadows are on.
			if (c.getView3D().getRotation() == 360 || c.getView3D().isShadowVisible())
				drawY = y + g.getTextHeight() / 2;
			drawX = axis.isOpposite() ? axis.getSettings().position :
				axis.getSettings().position - 2 - chart3.getGraphics().getTextWidth("W") / 2;
			g.drawText(drawX, getLabelPosition(), drawY, text);
		} else {
			// With auto-size on, every other label is shifted by one text height (horizontal axes)
			// or by the labels size (vertical axes), in a direction set by isOpposite; the flag
			// then flips for the next label.
			if (axis.getSettings().isAutoSize2()) {
				drawX = (alternate ? axis.getSettings().position :
				axis.horizontal
						? (axis.isOpposite()
								? axis.getSettings().position - g.getTextHeight()
								: axis.getSettings().position + g.getTextHeight())
						: axis.isOpposite() ? axis.getSettings().position + axis.getLabelsSize()
								: axis.getSettings().position - axis.getLabelsSize());
				alternate = !alternate ? true : false;
			} else {
				drawX = axis.getSettings().position;
			}
			if (axis.horizontal) {
				axis.drawTitle(y, drawX, axis.getSettings().rotation,
						text, label);
			} else {
				axis.drawTitle(drawX, y, axis.getSettings().rotation,
						text, label);
			}
		}
	}

	/**
	 * Across-axis pixel for custom-axis labels and tick marks: labelOffset inside the client
	 * bottom for opposite axes, or inside the client top otherwise.
	 */
	final int getLabelPosition() {
		return axis.isOpposite() ? chart3.getClientRect().getBottom() - axis.getLabelOffset()
				: chart3.getClientRect().getTop() + axis.getLabelOffset();
	}

	/**
	 * Draws one label per point index over the related series' index range, for the MARK and TEXT
	 * modes, and skips values outside currentMin..currentMax. With steps set, a label is drawn
	 * only when its half-width, plus 2 percent per step, clears the last drawn label. For width 40
	 * and steps 5 the half-width is 22, so after a label at 100 with half-width 20 the next needs
	 * y of at least 142, or at most 58 going down.
	 */
	private void drawLabels(Rectangle client) {
		int lastPos;
		int wHalf;
		int wDec;
		boolean textHorizontal;
		axis.addRelatedSeries();
		TickRange range = computeRange(client);
		if (range.first != Integer.MAX_VALUE) {
			lastPos = -1;
			wDec = 0;
			textHorizontal = axis.horizontal;
			// At 90 or 270 degrees the text runs across the axis, so its spacing width is computed
			// from its height.
			switch (axis.getSettings().rotation) {
			case 90:
			case 270:
				textHorizontal = !axis.horizontal;
			}
			for (int i = range.first; i <= range.last; ++i) {
				TickLabel lb = createTickLabel(i); 
				if (lb.valid) {
					double value = lb.value;
					String text = lb.text;
					if (value >= axis.currentMin && value <= axis.currentMax) {
						int y = axis.valueToLabelIndex(value);
						if (!axis.isLabelsVisible())
							addTickPosition(y);

						if (axis.getSettings().isShowLabels() && text.length() != 0) {
							Fill size = axis.chart.measureText(text);

							int w = size.width;
							int h = size.height;

							if (!textHorizontal)
								w = h * chart3.getGraphics().getTextHeight();
							if (axis.getSettings().steps == 0 || lastPos == -1) {
								drawLabel(y, text, null);
								wHalf = w / 2;
								wDec = wHalf;
								lastPos = y;
							} else {
								wHalf = (int) ((w + (int) (0.02 * w * axis.getSettings().steps))
										* 0.5);
								boolean overlap = y >= lastPos ? (y - wHalf >= lastPos + wDec) :
									(y + wHalf <= lastPos - wDec);
								if (overlap) {
									drawLabel(y, text, null);
									wDec = wHalf;
									lastPos = y;
								}
							}
						}
					}
				}
			} // for
			// relatedSeries is cleared here; computeRange and createTickLabel read it, so they
			// only work between addRelatedSeries and this reset.
			axis.relatedSeries = null;
		}
	}

	/**
	 * Returns a label from the first related series that covers index and yields non-empty text.
	 * MARK uses the point label and TEXT the formatter string, and a registered resolver may
	 * replace either. The value comes from the series' values for the axis when custom, otherwise
	 * X for horizontal and Y for vertical; valid stays false when no series yields text.
	 */
	private TickLabel createTickLabel(int index) {
		TickLabel lb = new TickLabel(this);
		lb.valid = false;
		for (int j = 0; j < axis.relatedSeries.size(); j++) {
			Series2 s = axis.relatedSeries.get2(j);
			
			if (index >= s.getMarginTop() &&
					index <= s.getLastIndex()) {
				if (incrementMode == IncrementMode.MARK)
					lb.text = s.getLabel(index);
				else if (incrementMode == IncrementMode.TEXT)
					lb.text = s.getFormatter().getStringAt(index);
				
				if (axis.chart.getAxisLabelResolver() != null)
					lb.text = axis.chart.getAxisLabelResolver()
							.resolveLabel(axis, s, index, lb.text);
				
				if (lb.text.length() != 0) {
					lb.valid = true;
					if (axis.custom)
						lb.value = s.getValuesFor(axis).value[index];
					else if (axis.horizontal)
						lb.value = s.getXValues().value[index];
					else
						lb.value = s.getYValues().value[index];
					return lb;
				}
			}
		}
		return lb;
	}

	/**
	 * Labels and records the pixel of currentValue when it lies strictly inside the axis ends or
	 * visible3 is set. Then, if increase is true, it steps currentValue through calcValue with
	 * increment and stepStyle.
	 */
	private void nextTick(boolean increase) {
		String s;
		int y = axis.valueToLabelIndex(currentValue);
		if (axis.getSettings().visible3 || (y > axis.startPos && y < axis.endPos)) {
			if (!axis.isLabelsVisible())
				addTickPosition(y);
			if (axis.getSettings().isShowLabels()) {
				s = axis.getSettings().formatValue(currentValue);
				drawLabel(y, s, null);
			}
		}
		if (increase) {
			currentValue = axis.calcValue(false, currentValue, increment,
					stepStyle);
		}
	}

	/**
	 * Draws the title only when it is visible and has text. Built-in axes place it at midPos along
	 * the axis and cachedPixel across it, swapped for vertical axes; custom axes place it at
	 * cachedPixel and the client bottom.
	 */
	private void drawTitle() {
		Rectangle client;
		int y, x;
		if (axis.title != null && axis.title.isVisible() && axis.title.getText().length() != 0) {
			client = axis.chart.getClientRect();
			if (axis.custom) {
				axis.drawTitleAt(axis.cachedPixel, client.getBottom());
			} else {
				if (axis.horizontal) {
					x = axis.midPos;
					y = axis.cachedPixel;
				} else {
					x = axis.cachedPixel;
					y = axis.midPos;
				}
				axis.drawTitleAt(x, y);
			}
		}
	}

	/**
	 * Linear stepping from the top down; nothing is drawn when the range spans 10000 or more
	 * increments. The start is the aligned currentMax date for date autoscale styles above 15
	 * other than 26. Otherwise it is a truncated multiple of increment when the first label is
	 * rounded (max 97 with increment 10 gives 90), or else currentMax itself. calcValue then steps
	 * it until it is no longer above currentMax.
	 */
	private void computeStep() {
		currentValue = axis.currentMax / increment;
		if (Math.abs(axis.range / increment) < 10000) {
			if (axis.dateTime && axis.getSettings().isAutoScale()
					&& stepStyle != 26 && stepStyle > 15) {
				currentValue = adjustForStyle(new ChartDate(axis.currentMax), stepStyle).toMillisDouble();
			} else if (Double.compare(axis.currentMin, axis.currentMax) != 0
					&& axis.getSettings().isRoundFirstLabel()) {
				currentValue = increment * (int) currentValue;
			} else {
				currentValue = axis.currentMax;
			}
			while (currentValue > axis.currentMax)
				currentValue = axis.calcValue(false, currentValue,
						increment, stepStyle);

			if (axis.empty) { 
				nextTick(false);
			} else {
				// A resolver sees the start value twice through resolveStep, each time wrapped in
				// a new AxisLabelValue with index -1; the second result becomes the start.
				if (axis.chart.getAxisLabelResolver() != null) {
					double value = currentValue;
					AxisLabelValue originalValue = new AxisLabelValue(-1, value,
							false);
					axis.chart.getAxisLabelResolver()
							.resolveStep(axis, -1, originalValue);
					value = originalValue.getValue();

					AxisLabelValue adjustedValue = new AxisLabelValue(-1, value, false);
					axis.chart.getAxisLabelResolver()
							.resolveStep(axis, -1, adjustedValue);
					currentValue = adjustedValue.getValue();
				}

				// A range narrower than epsilon gets one tick. When increment is too small to
				// change currentValue in floating point, the downward walk could not progress, so
				// a single tick is drawn instead.
				if (Math.abs(axis.currentMax - axis.currentMin) < axis.epsilon)
					nextTick(false);
				else if (Double.compare(currentValue, currentValue - increment) != 0) {
					// exit loop when less than min
					double iMin = (axis.currentMin - axis.epsilon) / (1 + axis.epsilon);
					// The loop ends only if each calcValue step lowers currentValue. A step
					// handler may move each value, and a value it moves below iMin gets no label.
					while (currentValue >= iMin) {
						if (axis.getHandler() != null) {
							StepValue sv = new StepValue(currentValue);
							axis.getHandler().adjustStep(axis, sv);
							currentValue = sv.getValue();
							if (currentValue >= iMin)
								nextTick(true);
						} else 
							nextTick(true);
					}
				} else {
					nextTick(false);
				}
			}
		}

	}

	/**
	 * Logarithmic stepping for a zero increment. A non-positive currentMin is replaced with 0.1
	 * when zero or a tiny positive value otherwise, and the log scale is refreshed. Otherwise the
	 * start is ChartUtils.power of the base and the rounded logIncrement of currentMin.
	 */
	private void computeLogStep() {
		double incr;
		double minAxis, maxAxis;
		boolean drawAxis;
		if (axis.currentMin != axis.currentMax) {
			if (axis.currentMin <= 0) {
				if (axis.currentMin == 0) {
					axis.currentMin = 0.1;
				} else {
					axis.currentMin = 0.0000000001;
				}
				axis.updateLog();
				currentValue = axis.currentMin;
			} else {
				incr = roundToIncrement(axis.getLogBase(), ChartUtils
						.roundToInt(logIncrement(axis.getLogBase(), axis.currentMin)));
				currentValue = incr;
			}

			// With a visible grid pen, extra pixels below currentMin and, after the walk, above
			// currentMax are recorded, so grid subdivisions also reach the partial intervals at
			// the ends.
			drawAxis = axis.gridPen != null && axis.gridPen.isVisible();

			if (drawAxis) {
				minAxis = currentValue;
				if (minAxis >= axis.currentMin) {
					minAxis = Math.pow(axis.getLogBase(),
							logIncrement(axis.getLogBase(), axis.currentMin) - 1);
				}
				if (minAxis < axis.currentMin)
					addTickPosition(axis.valueToLabelIndex(minAxis));

			}
			// Multiplying by the base is tried first; the additive pass runs only if that yields
			// no tick.
			if (addTicks(true, 0, axis.getLogBase()) == 0)
				addTicks(false, 1, axis.getLogBase());

			if (drawAxis && currentValue > axis.currentMax) {
				maxAxis = currentValue;
				addTickPosition(axis.valueToLabelIndex(maxAxis));
			}

		}

	}

	private void computeSteps() {
		if (axis.isLogarithmic() && axis.getIncrement() == 0)
			computeLogStep();
		else
			computeStep();
	}

	/**
	 * Asks the chart's label resolver for tick values one call at a time, using the call count as
	 * index, and ticks each value within currentMin..currentMax with a tolerance of 1e-7. With no
	 * resolver, or when the first reply is already finished, it falls back to computeSteps.
	 * DefaultLabelResolver returns its input, which starts finished, so with it this method always
	 * falls back.
	 */
	private void computeFromLabels() {
		int iCount;
		boolean fcres;
		currentValue = axis.currentMin;
		AxisLabelValue axis_label = new AxisLabelValue();
		axis_label.setFinished(true);
		iCount = 0;
		do {
			if (axis.chart.getAxisLabelResolver() != null) {
				axis_label = axis.chart.getAxisLabelResolver()
						.resolveStep(axis, iCount, axis_label);
				currentValue = axis_label.getValue();
			}
			if (axis_label.isFinished()) {
				if (iCount == 0)
					computeSteps();
				return;
			}
			fcres = currentValue >= (axis.currentMin - 1e-7)
					&& currentValue <= (axis.currentMax + 1e-7);
			if (fcres)
				nextTick(false);
			iCount++;

		} while (fcres || iCount < 2000 || !axis_label.isFinished());
	}

	/**
	 * One tick per whole number from currentMin to currentMax, placed through valueToHandlerIdx at
	 * currentMax - i - 0.5. Each tick is labelled with the chart's label text for that index,
	 * optionally rewritten by the resolver, and nothing happens when the chart has no series.
	 */
	private void computeIntegerTicks() {
		int p;
		if (axis.chart.getSeriesCount() > 0) {
			for (int i = (int) axis.currentMin; i <= axis.currentMax; i++) {
				p = axis.valueToHandlerIdx(axis.currentMax - i - 0.5);
				if (!axis.isLabelsVisible())
					addTickPosition(p);
				if (axis.getSettings().isShowLabels()) {
					String text = axis.chart.getLabelText(i, true);
					if (axis.chart.getAxisLabelResolver() != null) {
						text = axis.chart.getAxisLabelResolver()
								.resolveLabel(axis, null, i, text);
					}
					drawLabel(p, text, null);
				}
			}
		}
	}

	/**
	 * Uses the axis's own marker list instead of computed steps: each marker inside the user
	 * min..max gets a tick. A marker with empty text is labelled with its formatted value, and a
	 * hidden marker still gets a tick position when labels are hidden.
	 */
	private void computeSeriesMarks() {
		int p;
		String s;
		for (int iTick = 0; iTick < axis.getSettings().getTicks().size(); iTick++) {
			AxisMarker axis_mark = axis.getSettings().getTicks().get(iTick);
			if (axis_mark.getValue() >= axis.getUserMin() && axis_mark.getValue() <= axis.getUserMax()) {
				p = axis.valueToLabelIndex(axis_mark.getValue());
				if (!axis.isLabelsVisible())
					addTickPosition(p);
				if (axis_mark.isVisible()) {
					s = axis_mark.getText();
					if (s.equals("")) {
						s = axis.getSettings().formatValue(axis_mark.getValue());
					}
					drawLabel(p, s, axis_mark);
				}
			}
		}
	}

	public int getTickCount() {
		return tickCount;
	}

	/**
	 * The constructor calls this before gridPainter is assigned, hence the null check.
	 */
	@Override
	public void setChart(Chart c) {
		chart3 = c;
		if (gridPainter != null)
			gridPainter.setChart(c);
	}

	/**
	 * Per-pass entry point: optionally repositions the axis from the client area, draws the title,
	 * resets tickCount and the alternate flag, then collects ticks and labels by mode. It always
	 * hands the positions to the grid painter afterwards, even when no tick was found.
	 */
	public void calculate(boolean recalc) {
		axis.dateTime = axis.isDateTime();

		if (recalc)
			axis.position = axis.applyShift(axis.getStartEdge(axis.chart.getClientRect()), axis.chart.getClientRect());
		
		drawTitle();

		tickCount = 0;
		alternate = axis.horizontal;
		
		if (axis.getSettings().getTicks().size() == 0) {
			incrementMode = axis.getLabelMode();
			if (incrementMode != IncrementMode.NONE) {
				chart3.getGraphics().setFont(axis.getSettings().getFont());
				increment = axis.getMinStepSize();
				// For date-time autoscaled axes with a set increment, the step style starts at
				// that increment's index. Unless that index is 26, it advances while the minimum
				// step exceeds its StepTable entry, stopping at 25; all other axes use style 26.
				if (axis.dateTime && axis.getSettings().isAutoScale() && axis.getIncrement() != 0) {
					stepStyle = Axis.getStepIndex(axis.getIncrement());
					if (stepStyle != 26)
						while (increment > StepTable.values[stepStyle]) {
							if (stepStyle != 25)
								++stepStyle;
							else
								break;
						}
				} else
					stepStyle = 26;
				// Ticks are computed only with a positive step or a style from 19 to 25, and only
				// when currentMax is at least currentMin.
				if ((increment > 0 || stepStyle >= 19
						&& stepStyle <= 25) && axis.currentMax >= axis.currentMin) {
					if (incrementMode == IncrementMode.VALUE) {
						// values
						computeFromLabels();
					} else if (incrementMode == IncrementMode.MARK) {
						// marks
						drawLabels(axis.chart.getClientRect());
					} else if (incrementMode == IncrementMode.TEXT) {
						// Custom axes in integer mode get one tick per whole number; other
						// TEXT-mode axes use series labels.
						if (axis.custom && ((Axis3) axis).isIntegerMode())
							computeIntegerTicks();
						else
							drawLabels(axis.chart.getClientRect());
					}

				}
			}
		} else {
			// marks
			computeSeriesMarks();
		}

		gridPainter.paint(tickPositions, tickCount, currentValue);

	}

}
