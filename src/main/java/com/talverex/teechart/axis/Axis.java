/*
 * Maps data values to pixel positions along one chart axis and back, works out the axis range and
 * label step, reserves room for labels and title, and draws multi-line, rotated labels. The pixel
 * span (startPos, endPos, length, midPos) and the value span (currentMin, currentMax) feed
 * updateScale, which derives range, pixelsPerUnit, the log fields and posZ. Every mapping method
 * reads those derived fields, so updateScale must run after either span changes. resetBounds sets
 * the pixel span and calls recalcRange; updateRange copies the automatic or user bounds into the
 * current ones, then scales and rounds them. Step sizes come from measuring label text, which
 * calcStepFromPixels turns into a label count and calcStep into a 1-2-5 step or a step-table entry
 * for dates.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Arc;
import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Fill;
import com.talverex.teechart.OffsetMode;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.StepTable;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.SeriesAccess;
import com.talverex.teechart.series.SeriesList;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

import java.math.BigDecimal;
import java.text.DateFormat;

/**
 * Holds both the range the user sets (userMin, userMax, auto flags, increment) and per-layout
 * values that are recomputed from it; the transient fields are layout state.
 */
public class Axis extends ChartElement {
	/**
	 * One NullMapper is shared by all instances as the field default, but every constructor
	 * replaces it through setDefaultHandler with an AxisMapper bound to the new axis.
	 */
	private static final transient AxisHandler defaultHandler = new NullMapper();

	/**
	 * Pixel ends of the axis along its length; length is endPos minus startPos, refreshed by
	 * recalcRange and shrinkBounds.
	 */
	public transient int startPos;
	public transient int endPos;
	public transient int length;

	/**
	 * When set, valueToPosition and valueToPixelRaw use valueToPixelScaled, resetBounds spans 0 to
	 * the 3D width, getPixelSize uses the 3D height, and calcLabelMode takes its custom branch.
	 */
	public transient boolean custom;

	/**
	 * Depth coordinate given to the text calls in drawLabel; updateScale sets it from
	 * getPixelSize.
	 */
	public transient int posZ;

	private Axis parent;

	/**
	 * Zero or negative means calcStepSize derives the step from range and label count; a positive
	 * value is the starting step there and the floor in calcMinStep.
	 */
	private double increment;

	/**
	 * Bounds the user fixed, or, after updateRange, the bounds found from the series; currentMin
	 * and currentMax start as copies of these.
	 */
	private double userMax;
	private double userMin;

	private boolean logarithmic;

	private int innerOffset;

	private int tickSize;

	private StrokeStyle labelStyle;

	private StrokeStyle majorTickStyle;
	private StrokeStyle minorTickStyle;

	public int extraSpace;

	/**
	 * minPercent and maxPercent place the axis ends as percentages of the chart rectangle size,
	 * applied by setPercentBounds.
	 */
	private double minPercent;
	/**
	 * Shift of the axis line across its length, a percent of the crossing size when offsetMode is
	 * PERCENT and plain pixels otherwise; see applyShift.
	 */
	private double offsetPercent;
	/**
	 * Pixels per natural-log unit; with logMin and logMax (natural logs of the current bounds, 0
	 * for a bound at or below 0) it drives valueToPos and lengthPixels.
	 */
	private transient double logScale;
	private transient double pixelsPerUnit;
	private transient double logMax;
	private transient double logMin;

	/**
	 * Lower limit for a computed numeric step; resetEpsilon sets it to 1e-12.
	 */
	transient double epsilon;

	/**
	 * Pixel of the axis line across the axis (a y for horizontal axes, an x for vertical ones).
	 */
	transient int position;

	protected AxisTitle title;

	/**
	 * Pixel where the title is placed, set by adjustBounds or setLayout.
	 */
	transient int cachedPixel;

	protected AxisAnnotation annotation;

	public transient boolean dirty;

	public transient boolean changed;

	protected Brush gridPen;

	protected boolean inverted;

	/**
	 * Share of the chart depth, in percent, that getPixelSize turns into posZ.
	 */
	protected double percent;
	protected transient boolean dateTime;

	/**
	 * Pixel returned for every value while the range is empty.
	 */
	transient int midPos;

	transient double currentMax;

	transient double currentMin;

	/**
	 * currentMax minus currentMin, set by updateScale; logRange is logMax minus logMin.
	 */
	transient double range;
	transient double logRange;
	/**
	 * When setting axis range to (0.0 -> 0.0)
	 */
	public transient boolean empty;
	/**
	 * Created on first use by addRelatedSeries.
	 */
	transient SeriesList relatedSeries;

	transient public AxisTickPainter labelPainter;

	private boolean ready = false;

	protected boolean visible = true;

	private boolean autoRange = true;

	private boolean autoMax = true;

	private boolean autoMin = true;

	private double logBase = 10.0;

	private boolean roundMax = false;

	private boolean roundMin = false;

	private int labelDecimals = 3;

	private boolean labelsVisible = true;

	protected boolean labelsAuto = true;

	private double maxPercent = 100.0;

	private OffsetMode offsetMode = OffsetMode.PERCENT;

	transient protected AxisHandler handler = defaultHandler;

	private AxisLabels settings;

	protected GridSettings gridSettings;

	protected boolean horizontal;

	private boolean opposite;

	/** A depth axis runs along the 3D depth; every series belongs to it. */
	public boolean isDepthAxis;

	/** Grid lines skip the back wall part. */
	public boolean hideBackLine;

	/** Grid lines skip the depth part. */
	public boolean hideDepthLine;

	public Axis() {
		this((Chart) null);
	}

	/**
	 * The label, tick painter and grid helpers are created before setDefaultHandler, so the
	 * AxisMapper is built over an axis whose parts already exist.
	 */
	public Axis(Chart c) {
		super(c);

		settings = new AxisLabels(this);
		labelPainter = new AxisTickPainter(this);
		gridSettings = new GridSettings(c);

		resetEpsilon();

		setDefaultHandler();
	}

	/**
	 * setDefaultHandler runs again after horizontal and opposite are set, so the mapper is created
	 * for the final orientation.
	 */
	public Axis(boolean horizontal, boolean isopposite, Chart c) {
		this(c);

		this.horizontal = horizontal;
		this.opposite = isopposite;

		setDefaultHandler();
	}

	/**
	 * Width of the wider of the labels for the two ends, plus one space. With exact date-time or
	 * rounded first labels the ends are first cut to multiples of the minimum step; the long cast
	 * truncates toward zero, so with step 5, 12.3 becomes 10, 47 becomes 45 and -12.3 becomes -10.
	 */
	private int getMaxLabelSize() {
		double amin;
		double amax;

		if ((isDateTime() && settings.getExactDateTime())
				|| settings.getRoundFirstLabel()) {
			double step = getMinStepSize();

			amin = step * (long) (currentMin / step);
			amax = step * (long) (currentMax / step);
		} else {
			amin = currentMin;
			amax = currentMax;
		}

		int width_space = chart.getGraphics3D().textWidth(
				" ");

		return Math.max(chart.multiLineTextSize(settings.formatValue(amin)).width,
				chart.multiLineTextSize(settings.formatValue(amax)).width)
				+ width_space;
	}

	/**
	 * Hit-test rectangle: along the axis it spans the sorted start and end, across it runs from
	 * the labels position to 3 pixels beyond the axis line on whichever side the line lies.
	 */
	private Rectangle getBounds() {
		int a;
		int b;

		if (startPos > endPos) {
			a = endPos;
			b = startPos;
		} else {
			a = startPos;
			b = endPos;
		}

		int depth = 3;

		int c;
		int d;

		if (position > settings.position) {
			c = settings.position;
			d = position + depth;
		} else {
			c = position - depth;
			d = settings.position;
		}

		if (horizontal) {
			return Rectangle.fromBounds(a, c, b, d);
		}

		return Rectangle.fromBounds(c, a, d, b);
	}

	/**
	 * A nonzero s is a fixed size and is returned unchanged. Otherwise the thickness is the font
	 * height when the text runs along the axis (0 or 180 degrees on a horizontal axis, 90 or 270
	 * on a vertical one) and the text width for other angles; an empty label stands for the tick
	 * labels, measured by getLabelsSize.
	 */
	private int measureLabel(Font labelFont, int rotation, String label, int s) {
		if (s == 0) {
			Graphics g = chart.getGraphics3D();

			if (horizontal) {
				switch (rotation) {
				case 0:
				case 180:
					s = g.fontTextHeight(labelFont);
					break;
				default: {
					if (label.length() == 0) {
						g.setFont(labelFont);
						s = getLabelsSize();
					} else {
						s = g.textWidth(labelFont, label);
					}
				}
					break;
				}
			} else {
				switch (rotation) {
				case 90:
				case 270:
					s = g.fontTextHeight(labelFont);
					break;

				default: {
					if (label.length() == 0) {
						g.setFont(labelFont);
						s = getLabelsSize();
					} else {
						s = g.textWidth(labelFont, label);
					}
				}
				}

			}
		}
		return s;
	}

	/**
	 * Counts the pieces of s split at the line separator, skipping one character past each
	 * separator and not counting an empty last piece. "a", separator, "b" gives 2; "a" followed by
	 * a separator gives 1; an empty string gives 1.
	 */
	private static int countLines(String s) {
		int pos;

		pos = s.indexOf(Messages.lineSeparator);

		int result;

		if (pos == -1) {
			result = 1;
		} else {
			String tmp = s;

			result = 0;
			while (pos != -1) {
				result++;
				tmp = s.substring(pos + 1);
				pos = tmp.indexOf(Messages.lineSeparator);

				s = tmp;
			}

			if (tmp.length() != 0) {
				result++;
			}
		}

		return result;
	}

	private MonthPosition moveBack(int months, MonthPosition d) {

		return subtractMonths(months, d.day, d.month, d.year);
	}

	/**
	 * Both directions return a position on day 1 of the target month.
	 */
	private MonthPosition moveDate(int months, MonthPosition d, boolean forward) {
		if (forward) {
			return moveForward(months, d);
		}

		return moveBack(months, d);
	}

	/**
	 * Draws s with the part after its first E or e as a smaller, raised exponent and returns s
	 * unchanged. With font size 12 the exponent is drawn at 12 minus 3, that is 9, and raised by
	 * (int)(11 * .5) minus 2, that is 3 pixels. Left alignment draws the base first and the
	 * exponent to its right; any other alignment draws the exponent at x and the base to its left.
	 * An E at index 0 becomes the base and the rest the exponent.
	 */
	private String drawSuperscript(int x, int y, int z, String s) {

		Graphics g = chart.getGraphics3D();

		int pos = s.toUpperCase().indexOf('E');

		if (pos == -1) {
			g.textOut(x, y, z, s);
		} else
			// chop string
		{
			String first_number;
			String mantissa;

			if (pos - 1 < 0) {
				first_number = s.substring(0, 1);
				mantissa = s.substring(1);
			} else {
				first_number = s.substring(0, pos);
				mantissa = s.substring(pos + 1);
			}

			// Save various things
			int tmp1 = g.getFont().getSize();
			// The font size is changed in place and set back to tmp1 after the exponent is drawn.
			int half = tmp1 - 1;

			// nudge mantissa up/down to appropriate level
			if (g.getTextAlign() == Alignment.LEFT) {
				g.textOut(x, y, z, first_number);

				float x_plus = g.textWidth(first_number) + 1;
				g.getFont()
						.setSize(
								g.getFont().getSize() - (int) (tmp1 * .25));
				g
						.textOut((int) (x_plus + x),
								(int) (y - half * .5) + 2, z, mantissa);
				g.getFont().setSize(tmp1);
			} else
			// reverse order (y-align = bottom)
			{
				g.getFont()
						.setSize(
								g.getFont().getSize() - (int) (tmp1 * .25));
				g.textOut(x, y - (int) (half * .5) + 2, z, mantissa);

				float x_plus = g.textWidth(mantissa) + 1;
				g.getFont().setSize(tmp1);
				g.textOut((int) (x - x_plus), y, z, first_number);
			}
		}

		return s;
	}

	/**
	 * Returns the new flag through setIfChanged. Turning a flag off always clears autoRange;
	 * turning it on sets autoRange only when the other end's flag (t2) is already on, so
	 * setAutoMax(true) with autoMin true makes the whole range automatic.
	 */
	private boolean updateAutoRange(boolean changing, boolean t2, boolean value) {
		boolean result = setIfChanged(changing, value);

		if (value) {
			if (t2) {
				autoRange = true;
			}
		} else {
			autoRange = false;
		}

		return result;
	}

	/**
	 * Custom axes start at TEXT and drop to VALUE as soon as an active series has an empty
	 * formatter or unequal top and right margins. Other axes start at NONE, become VALUE when an
	 * active series uses the axis, and become TEXT, stopping the scan, when such a series has
	 * values along this axis and a formatter whose first string is not empty.
	 */
	private IncrementMode calcLabelMode() {
		int idx;

		IncrementMode result = IncrementMode.NONE;

		if (custom) {
			result = IncrementMode.TEXT;

			for (idx = 0; idx < chart.getSeriesCount(); idx++) {
				Series2 series = chart.getSeries(idx);

				if (series.isActive()) {
					if ((series.getFormatter().isEmpty())
							|| (series.getMarginTop() != series.getMarginRight())) {
						return IncrementMode.VALUE;
					}
				}
			}
		} else {
			for (idx = 0; idx < chart.getSeriesCount(); idx++) {
				Series2 series = chart.getSeries(idx);

				if (series.isActive()) {
					if (series.applyItem(this)) {
						result = IncrementMode.VALUE;

						if (!series.getFormatter().isEmpty()) {
							if (horizontal
									&& (series.isYMandatory())
									|| (!horizontal && !(series
											.isYMandatory()))) {
								if (series.getFormatter() != null
										&& series.getFormatter().getStringAt(0).length() != 0) {
									result = IncrementMode.TEXT;
									break;
								}
							}
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Must follow any change of startPos or endPos, so that length, midPos and the scale agree
	 * with the new ends.
	 */
	private void recalcRange() {
		length = endPos - startPos;
		midPos = (startPos + endPos) / 2;

		updateScale();
	}

	/**
	 * Puts the user bounds back as current ones, dropping any rounding or resolver change made by
	 * updateRange.
	 */
	private void resetRange() {
		currentMax = userMax;
		currentMin = userMin;
		updateScale();
	}

	/**
	 * Moves the edge on the axis side of bounds inward by shift and returns the same object,
	 * changed in place. For a left vertical axis with left 10 and width 100, a shift of 20 gives
	 * left 30 and width 80; a bottom axis raises the bottom, a top axis lowers the top, a right
	 * axis pulls the right edge in.
	 */
	private Rectangle shiftBounds(int shift, Rectangle bounds) {
		int a = bounds.left;
		int b = bounds.top;
		int c = bounds.getRight();
		int d = bounds.getBottom();

		if (horizontal) {
			if (opposite) {
				b += shift;
			} else {
				d -= shift;
			}
		} else {
			if (opposite) {
				c -= shift;
			} else {
				a += shift;
			}
		}

		bounds.left = a;
		bounds.top = b;

		bounds.width = c - a;
		bounds.height = d - b;

		return bounds;
	}

	/**
	 * The day is dropped and the result is day 1. Month 2 minus 3 wraps to 12 minus 1, month 11 of
	 * the year before; month equal to x gives month 12 of the year before.
	 */
	private MonthPosition subtractMonths(int x, int day, int month, int year) {
		int tmpMonth;
		int tmpYear;

		if (month > x) {
			tmpMonth = month - x;
			tmpYear = year;
		} else {
			tmpMonth = 12 - (x - month);
			tmpYear = year - 1;
		}

		return new MonthPosition(this, tmpYear, tmpMonth, 1);
	}

	private MonthPosition moveForward(int months, MonthPosition d) {
		return addMonths(months, d.day, d.month, d.year);
	}

	/**
	 * Returns a for a horizontal inverted or a vertical non-inverted axis, otherwise b;
	 * pixelToValue uses it to map the log axis ends.
	 */
	private double selectByOrientation(double a, double b) {
		if ((horizontal && inverted) || (!horizontal && !(inverted))) {
			return a;
		} else {
			return b;
		}
	}

	/**
	 * shiftBounds edits bounds in place, so in adjustBounds each entry narrows the caller's
	 * rectangle and the next entry is placed beyond this one.
	 */
	private RangeEntry createEntry(int offset, Rectangle bounds) {
		RangeEntry result = new RangeEntry(this);
		result.bounds = shiftBounds(offset, bounds);
		result.position = getStartEdge(result.bounds);

		return result;
	}

	/**
	 * Carries over at most one year: month 11 plus 3 gives 14, which becomes month 2 of the next
	 * year, on day 1.
	 */
	private MonthPosition addMonths(int months, int day, int month, int year) {
		int tmpMonth = month + months;
		int tmpYear;

		if (tmpMonth > 12) {
			tmpMonth = tmpMonth - 12;
			tmpYear = year + 1;
		} else {
			tmpYear = year;
		}

		return new MonthPosition(this, tmpYear, tmpMonth, 1);
	}

	/**
	 * pixs is the number of labels that fit. The start step is the increment, or range divided by
	 * pixs plus 1, raised to at least 1 when a series on this axis has no more points than pixs.
	 * With range 100, pixs 4 and no increment: s is 20, 100 / 20 is 5, more than 4, so s becomes
	 * niceStep(20), 50, and 2 steps fit. A negative separation skips the loop and keeps the start
	 * step; a step that grows to infinity returns the whole range.
	 */
	private double calcStepSize(int pixs) {
		double result = 1.0;

		double s;

		if (increment <= 0) {
			if (range == 0) {
				s = 1;
			} else {
				s = Math.abs(range) / (pixs + 1);

				if (hasSeriesWithin(pixs)) {
					s = Math.max(1, s);
				}
			}
		} else {
			s = increment;
		}

		int ileStep = pixs + 1;

		if (Double.isInfinite(range)) {
			result = 1;
		} else {
			boolean showAll = false;

			if (settings.separation < 0) {
				showAll = false;
			} else
				do {
					// Step count rounded to an int only while it fits; a larger quotient enlarges
					// the step without counting.
					double rcit = range / s;

					if (Math.abs(rcit) < Integer.MAX_VALUE) {
						ileStep = ChartUtils.roundToInt(rcit);

						if (ileStep > pixs) {
							s = niceStep(s);
						}
					} else {
						s = niceStep(s);
					}

					showAll = Double.isInfinite(s);
				} while ((!(ileStep <= pixs)) && (s <= range) && (!(showAll)));

			if (showAll) {
				return range;
			} else {
				result = Math.max(s, epsilon);
			}
		}

		return result;
	}

	/**
	 * Moves startPos up by s and endPos down by r and recomputes length but not range, then maps
	 * the old end pixels through the new geometry. Start 0, end 100, range 0 to 100 on a
	 * horizontal axis, s and r 10: the new length is 80, so pixel 0 maps to -12.5 and pixel 100 to
	 * 112.5.
	 */
	private Arc shrinkBounds(int s, int r) {
		int save_s1 = startPos;
		int save_s2 = endPos;

		startPos = startPos + s;
		endPos = endPos - r;

		length = endPos - startPos;

		return new Arc(pixelToValue(save_s1), pixelToValue(save_s2));
	}

	/**
	 * Step for date-time axes. Starts from the larger of increment and the first table entry, caps
	 * the count at one million steps, then walks up the step table, doubling once past entry 25,
	 * until no more than pixels steps remain; the result is never below the first entry.
	 */
	private double calcMinStep(int pixels) {
		double s = Math.max(increment, StepTable.values[0]);

		if ((s > 0) && (pixels > 0)) {
			if (range / s > 1000000) {
				s = range / 1000000;
			}

			int itemsPerPage = ChartUtils.roundToInt(range / s);

			boolean v = itemsPerPage > pixels;

			if (v) {
				do {
					if (s < StepTable.values[25]) {
						s = nextStep(s);
					} else {
						s = s * 2;
					}

					itemsPerPage = ChartUtils.roundToInt(range / s);

					v = itemsPerPage > pixels;
				} while (v);
			}
		}

		return Math.max(s, StepTable.values[0]);
	}

	/**
	 * Start 50, edge 400, minPercent 25 and maxPercent 75 give 150 to 350; the defaults 0 and 100
	 * give 50 to 450.
	 */
	private void setPercentBounds(int start, int edge) {
		startPos = start
				+ ChartUtils.roundToInt(edge
						* 0.01 * minPercent);
		endPos = start + ChartUtils.roundToInt(edge * 0.01 * maxPercent);
	}

	/**
	 * True as soon as an active series on this axis, with its values along this axis, has no more
	 * points than pixs; false when none does.
	 */
	private boolean hasSeriesWithin(int pixs) {
		boolean result = false;

		for (int i = 0; i < chart.getSeriesCount(); i++) {
			Series2 series = chart.getSeries(i);

			if (series.isActive()) {

				if (((series.isYMandatory()) && (isHorizontal()))
						|| (!(series.isYMandatory()) && !(isHorizontal()))) {
					if (series.applyItem(this)) {
						if (series.getCount() <= pixs) {
							result = true;
						} else {
							result = false;
						}

						if (result) {
							break;
						}
					}
				}

			}
		}

		return result;
	}

	/**
	 * With no room for any label the smallest step is returned: the first table entry for dates,
	 * epsilon otherwise.
	 */
	private double calcStep(int pixels) {
		if (pixels > 0) {
			if (dateTime) {
				return calcMinStep(pixels);
			} else {
				return calcStepSize(pixels);
			}
		} else {
			if (dateTime) {
				return StepTable.values[0];
			} else {
				return epsilon;
			}
		}
	}

	/**
	 * Scans from index 24 down, so the highest index whose table entry lies within the first
	 * entry's size of value wins; 26 when none matches.
	 */
	public static int getStepIndex(double value) {
		int result;

		for (result = 24; result >= 0; result--) {
			if (Math.abs(StepTable.values[result] - value) < StepTable.values[0]) {
				return result;
			}
		}

		return 26;
	}

	/**
	 * Changes only the stored bound; the auto flags stay as they are.
	 */
	private void setUserMax(double newgg) {
		userMax = setIfChanged(userMax, newgg);
	}

	private void setUserMin(double newgg) {
		userMin = setIfChanged(userMin, newgg);
	}

	/**
	 * Non-inverted axes count from startPos upward, inverted ones back from endPos. Start 100, end
	 * 500, range 0 to 200 gives 2 pixels per unit, so value 50 maps to 200, or to 400 when
	 * inverted. The result is clamped to plus or minus 32767 before the int cast.
	 */
	private int valueToPixel(double value) {
		double result = ((value - currentMin) * pixelsPerUnit);

		if (inverted) {
			result = endPos - result;
		} else {
			result = startPos + result;
		}

		if (result > 32767) {
			result = 32767;
		} else if (result < -32767) {
			result = -32767;
		}

		return (int) result;
	}

	/**
	 * Runs the other way from valueToPixel: non-inverted axes count back from endPos, inverted
	 * ones up from startPos, so larger values sit higher on screen. With the same numbers value 50
	 * maps to 400.
	 */
	private int valueToPixelChecked(double value) {
		if (empty) {
			return midPos;
		}

		double resultd = ((value - currentMin) * pixelsPerUnit);
		int result;
		if (inverted) {
			resultd = resultd + startPos;
		} else {
			resultd = endPos - resultd;
		}

		if (resultd > 32767) {
			result = 32767;
		} else if (resultd < -32767) {
			result = -32767;
		} else {
			result = (int) resultd;
		}

		return result;
	}

	/**
	 * Returns the next 1-2-5 value above stepValue, scaling by ten to bring the mantissa into 1 to
	 * 10: 0.3 gives 0.5, 1 gives 2, 37 gives 50, 10 gives 20.
	 */
	private double niceStep(double stepValue) {
		if (stepValue >= 10.0) {
			return 10 * (niceStep(0.1 * stepValue));
		} else if (stepValue < 1) {
			return 0.1 * (niceStep(10 * stepValue));
		} else if (stepValue < 2) {
			return 2;
		} else {
			return stepValue < 5 ? 5 : 10;
		}
	}

	/**
	 * Returns the entry after the highest index t whose entry is at most stepValue; a value below
	 * the first entry finds none and gets entry 25. calcMinStep never passes a value below the
	 * first entry.
	 */
	private static double nextStep(double stepValue) {
		for (int t = 24; t >= 0; t--) {
			if (stepValue >= StepTable.values[t]) {
				return StepTable.values[t + 1];
			}
		}

		return StepTable.values[25];
	}

	public int getPosition() {
		return position;
	}

	public int getPositionValue() {
		return position;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}

	/**
	 * Created on first call; getMargin reads the field directly only after calling this getter.
	 */
	public StrokeStyle getMajorTickStyle() {

		if (majorTickStyle == null) {
			majorTickStyle = new StrokeStyle(chart);

			majorTickStyle.style = 4;
			majorTickStyle.mode = 4;
		}

		return majorTickStyle;
	}

	public StrokeStyle getMinorTickStyle() {

		if (minorTickStyle == null) {
			minorTickStyle = new StrokeStyle(chart);
		}

		return minorTickStyle;
	}

	public AxisTitle getTitle() {

		if (title == null) {
			title = new AxisTitle(chart);
		}

		return title;
	}

	public boolean isLabelsAuto() {
		return labelsAuto;
	}

	public boolean isAnnotated() {
		return getAnnotation().annotated;
	}

	public double getLogBase() {
		return logBase;
	}

	/**
	 * Created on first call as a dotted pen in the default grid colour.
	 */
	public Brush getGridPen() {
		if (gridPen == null) {
			gridPen = new Brush(chart, Color2.DEFAULT_GRID, false);
			gridPen.setStyle(Gradient.DOT);
		}

		return gridPen;
	}

	/**
	 * Returns the size in pixels needed by the axis labels.
	 * 
	 * @return
	 */
	public int getLabelsSize() {
		int i;
		int result = 0;

		// Without custom items the size follows the label mode: widest value label, widest mark or
		// widest text; NONE leaves 0.
		if (getSettings().getItems().size() == 0) {
			IncrementMode m = getLabelMode();

			if (m == IncrementMode.VALUE) {
				result = getMaxLabelSize();
			} else if (m == IncrementMode.MARK) {
				result = chart.getMaxMarkWidth();
			} else if (m == IncrementMode.TEXT) {
				result = chart.getMaxTextWidth();
			}
		} else {
			// Each item's own font is set on the graphics before measuring, so the graphics keep
			// the last item's font afterwards.
			for (i = 0; i < getSettings().getItems().size(); i++) {
				chart.getGraphics3D().setFont(
						getSettings().getItems().getItem(i).getFont());

				result = Math.max(result,
						chart.multiLineTextSize(getSettings().getItems().getItem(i).getText()).width);
			}
		}

		return result;
	}

	public int getTitleSize() {
		// Thickness of the tick label band; alternate labels are staggered in two rows, so the
		// band doubles.
		int base = measureLabel(settings.getFont(), settings.getAngle(), "", settings.getCustomSize());

		if (settings.getAlternate()) {
			base = base * 2;
		}

		return base;
	}

	/**
	 * Width 3D of 40 with percent 50 gives 20.
	 */
	public int getPixelSize() {
		double size = custom ? chart.getHeight3D() : chart.getAspect()
				.getWidth3D();

		return ChartUtils.roundToInt((size * percent * 0.01));
	}

	/**
	 * Adds the active series that belong to this axis to the related series
	 * list.
	 */
	protected void addRelatedSeries() {
		int i;

		// Series are appended to the list; it is created when first needed.
		if (relatedSeries == null) {
			relatedSeries = new SeriesList(chart);
		}

		for (i = 0; i < chart.getSeriesCount(); i++) {
			if (chart.getSeries(i).isActive()) {
				if (chart.getSeries(i).applyItem(this)) {
					relatedSeries.add(chart.getSeries(i));
				}
			}
		}
	}

	/**
	 * Label size of the two ends, converted to a step; alternating labels need only half as much
	 * room per label, so the step is halved, or divided by the log base on log axes.
	 */
	public double getMinStepSize() {
		double result = calcStepFromPixels(horizontal ? Math.max(
				settings.measureWidth(currentMin), settings.measureWidth(currentMax)) : Math
				.max(settings.measureHeight(currentMin),
						settings.measureHeight(currentMax)));

		if (settings.getAlternate()) {
			if (isLogarithmic()) {
				result = result / logBase;
			} else {
				result = result / 2;
			}
		}

		return result;
	}

	/**
	 * Gap between axis line and labels: grid width plus 1 when labels are automatic, plus the
	 * major tick style value, but at least the label style value. Grid width 1 and major style 4
	 * give 6.
	 */
	public int getMargin() {
		int result;

		result = 0;

		if (isLabelsAuto()) {
			result = gridSettings.getWidth() + 1;
		}

		if (getMajorTickStyle().getVisible()) {
			result = result + majorTickStyle.style;
		}

		if (getLabelStyle().getVisible()) {
			result = Math.max(result, labelStyle.style);
		}

		return result;
	}

	/**
	 * Length 300 over 1 to 1000 gives a logRange of ln 1000, about 6.91, and a logScale of about
	 * 43.4 pixels per unit.
	 */
	void updateLog() {
		if (logarithmic) {
			logMin = (currentMin <= 0) ? 0 : Math.log(currentMin);
			logMax = (currentMax <= 0) ? 0 : Math.log(currentMax);

			logRange = logMax - logMin;

			logScale = logRange != 0 ? length / logRange : 0;
		}
	}

	protected Alignment getAlignment() {
		if (opposite) {
			return Alignment.LEFT;
		}

		return Alignment.RIGHT;
	}

	/**
	 * AUTO is resolved by calcLabelMode on each call; any other style is returned as set.
	 */
	public IncrementMode getLabelMode() {
		if (this.getSettings().labelStyle == IncrementMode.AUTO) {
			return calcLabelMode();
		}

		return settings.labelStyle;
	}

	/**
	 * Custom axes run from 0 over the 3D width; others over the chart rectangle, horizontally or
	 * vertically, narrowed by the min and max percents.
	 */
	protected void resetBounds() {
		if (custom) {
			setPercentBounds(0, chart.getAspect()
					.getWidth3D());
		} else {
			Rectangle r = chart.getChartRect();

			if (horizontal) {
				setPercentBounds(r.left,
						chart.getChartRect().width);
			} else {
				setPercentBounds(r.top, chart
						.getChartRect().height);
			}
		}

		recalcRange();
	}

	/**
	 * Rounds the current maximum and minimum to multiples of the axis
	 * increment when rounding is enabled and the range is automatic.
	 */
	public void roundRange() {
		boolean dirtyvalues;

		dirtyvalues = false;

		// Nothing to round on a zero-length or empty axis.
		if (length == 0 || empty) {
			return;
		}

		boolean radj;

		radj = roundMax && (autoRange || autoMax);

		double ll;

		// dynamically recalculate axis increment value
		if (radj) {
			// The increment is computed once and reused for the minimum; with ll 5 a maximum of 47
			// is raised to 50.
			ll = this.calcIncrement();

			if (ll != 0) {
				currentMax = ll
						* Math.ceil(currentMax / ll);
				dirtyvalues = true;
			}
		} else {
			ll = 0;
		}

		radj = roundMin && (autoRange || autoMin);

		if (radj || roundMax && (autoRange || autoMax)) {
			dirtyvalues = true;
		}

		if (radj) {
			if (ll == 0) {
				ll = this.calcIncrement();
			}

			if (ll != 0) {
				// Floor rounds down, so with ll 5 a minimum of 12 becomes 10 and -12 becomes -15.
				currentMin = ll
						* Math.floor(currentMin / ll);
				dirtyvalues = true;
			}
		}

		// Rescales only when a bound may have moved, so pixelsPerUnit matches the new range.
		if (dirtyvalues) {
			updateScale();
		}
	}

	/**
	 * Measures the widest label among the two ends and either the midpoint (automatic increment)
	 * or the values one increment inside each end (fixed increment), then converts that size into
	 * a step through calcStepFromPixels.
	 */
	public double calcIncrement() {
		int val;

		if (horizontal) {
			val = Math.max(settings.measureWidth(currentMin),
					settings.measureWidth(currentMax));
		} else {
			val = Math.max(settings.measureHeight(currentMin),
					settings.measureHeight(currentMax));
		}

		int pixels;

		if (getIncrement() == 0) {
			if (horizontal) {
				pixels = Math.max(val, settings.measureWidth((currentMax + currentMin)
						* 0.5));
			} else {
				pixels = Math.max(val, settings.measureHeight((currentMax + currentMin)
						* 0.5));
			}
		} else {
			if (horizontal) {
				pixels = Math.max(Math.max(val, settings.measureWidth(currentMin
						+ getIncrement())), settings.measureWidth(currentMax
						- getIncrement()));
			} else {
				pixels = Math.max(Math.max(val, settings.measureHeight(currentMin
						+ getIncrement())), settings.measureHeight(currentMax
						- getIncrement()));
			}
		}

		double result = calcStepFromPixels(pixels);

		if (settings.getAlternate()) {
			if (logarithmic) {
				result = result / logBase;
			} else {
				result = result / 2;
			}
		}

		return result;
	}

	public Axis getParent() {
		return parent;
	}

	public boolean isReady() {
		return ready;
	}

	public double valueAt(int i) {
		return getHandler().valueAt(i);
	}

	/**
	 * Calendar stepping is used only when exact date-time labels are on, the axis holds dates and
	 * dimensionType is 19 or more.
	 */
	protected double calcValue(boolean forward, double value, double addToVal,
			int dimensionType) {
		return computeValue(settings.getExactDateTime() && dateTime
				&& (dimensionType >= 19), forward, value, addToVal, dimensionType);
	}

	/**
	 * Date steps work on year, month and day. Type 19 snaps a day after 15 to 15 and a day from 2
	 * to 15 to 1, and on day 1 moves one month and takes day 15; 20 to 24 move 1, 2, 3, 4 or 6
	 * months to day 1; 25 moves one year; other types add or subtract addToVal.
	 */
	public double computeValue(boolean isDateTime, boolean forward,
			double ss_Val, double addToVal, int dimensionType) {
		if (isDateTime) {
			ChartDate dt = new ChartDate(ss_Val);

			MonthPosition from = new MonthPosition(this, dt.getYear(),
					dt.getMonth(), dt.getDay());

			switch (dimensionType) {
			case 19:
				if (from.day > 15) {
					from.day = 15;
				} else if (from.day > 1) {
					from.day = 1;
				} else {
					from = moveDate(1, from, forward);
					from.day = 15;
				}
				break;

			case 20:
				from = moveDate(1, from, forward);
				break;

			case 21:
				from = moveDate(2, from, forward);
				break;

			case 22:
				from = moveDate(3, from, forward);
				break;

			case 23:
				from = moveDate(4, from, forward);
				break;

			case 24:
				from = moveDate(6, from, forward);
				break;

			case 25:
				if (forward) {
					from.year++;
				} else {
					from.year--;
				}
				break;
			default:
				return forward ? ss_Val + addToVal : ss_Val - addToVal;
			}

			return from.toDateTime();
		} else {
			double aa;
			if (forward) {
				aa = addToVal;
			} else {
				aa = -addToVal;
			}
			// Rounds the sum to 14 decimals with BigDecimal rounding mode 4 (half up), so 0.1 plus
			// 0.2 returns 0.3; an infinite or NaN sum makes the BigDecimal constructor throw
			// NumberFormatException.
			return new BigDecimal(ss_Val + aa).setScale(14, 4)
					.doubleValue();
		}
	}

	/**
	 * Custom axes give an offset from the axis start, log axes valueToPos counting from startPos,
	 * empty ranges midPos, others valueToPixel.
	 */
	public int valueToPosition(double value) {
		return isCustom() ? valueToPixelScaled(value) : (isLogarithmic() ? valueToPos(
				true, value) : (empty ? midPos : valueToPixel(value)));
	}

	/**
	 * A horizontal axis with percent mode, offset 10 and bounds 200 high gets pp 20 and moves up
	 * 20 pixels; the opposite side moves down. Vertical axes move right, or left when opposite.
	 */
	int applyShift(int result, Rectangle bounds) {
		int pp;

		if (offsetPercent != 0) {
			if (offsetMode == OffsetMode.PERCENT) {
				int size = horizontal ? bounds.height : bounds.width;
				pp = ChartUtils.roundToInt((0.01 * offsetPercent * size));
			} else

			{
				pp = ChartUtils.roundToInt(offsetPercent);
			}

			if (opposite) {
				pp = -pp;
			}

			return result + (horizontal ? -pp : pp);
		} else {
			return result;
		}
	}

	/**
	 * The chart rectangle edge the axis sits on: bottom or top for horizontal axes, left or right
	 * for vertical ones.
	 */
	int getStartEdge(Rectangle bounds) {
		return opposite ? (horizontal ? bounds.top : bounds.getRight()) : (horizontal ? bounds.getBottom()
				: bounds.left);
	}

	/**
	 * With logMin 0, logMax ln 1000 and length 300, value 10 lands about 100 pixels from startPos
	 * when addPos is set, or 100 back from endPos otherwise. Values at or below 0 go to an end
	 * chosen by addPos and inverted; a zero logRange gives midPos.
	 */
	public int valueToPos(boolean addPos, double Value) {
		if (logRange == 0) {
			return midPos;
		} else if (Value <= 0) {
			if ((addPos && inverted) || (!(addPos) && !(inverted))) {
				return endPos;
			} else {
				return startPos;
			}
		} else {
			double vlog = inverted ? ((logMax - ChartUtils.ln(Value)) * logScale)
					: ((ChartUtils.ln(Value) - logMin) * logScale);
			int val = ChartUtils.roundToInt(vlog);
			return addPos ? val + startPos : endPos - val;
		}
	}

	/**
	 * With paintBounds the method reserves room: the title, the label band and then margin plus
	 * axis offset each shrink r, and the remaining rectangle is returned for the plot. Without it,
	 * the axis line goes on r's edge, the labels one margin outward and the title one label band
	 * further.
	 */
	public Rectangle adjustBounds(Rectangle r, boolean paintBounds) {
		dateTime = isDateTime();

		if (paintBounds) {
			if (custom) {
				if (opposite) {
					cachedPixel = r.getRight();
				} else {
					cachedPixel = r.getLeft();
				}
			} else {
				if (title != null) {
					if ((title.getVisible())
							&& (title.getText().length() != 0)) {
						// createEntry shrinks r, so the label entry below is measured from inside
						// the title band.
						cachedPixel = createEntry(
								measureLabel(title.getFont(),
										(title.getAngle()),
										title.getText(),
										title.getCustomSize()), r).position;
					}
				}

			}

			if (settings.getVisible()) {
				RangeEntry range = createEntry(getTitleSize(), r);
				settings.position = range.position;
			}

			int offset = getMargin() + chart.getAxes().getAxisOffset(this);

			if (offset > 0) {
				r = shiftBounds(offset, r);
			}

			// The offset shift is applied last, to both the title pixel and the label position.
			cachedPixel = applyShift(cachedPixel, r);
			settings.position = applyShift(settings.position, r);
		} else {
			position = applyShift(getStartEdge(r), r);
			settings.position = offsetPixels(position, getMargin());
			cachedPixel = offsetPixels(settings.position,
					getTitleSize());
		}

		return r;
	}

	protected Object resetEpsilon() {
		epsilon = 1e-12;

		return this;
	}

	/**
	 * Non-symmetric scrolling always shifts; symmetric scrolling shifts only while data lies
	 * beyond the user bound in the scroll direction, so an increment of 0 does nothing. Both user
	 * bounds move by increment and all auto flags are turned off.
	 */
	public void scroll(double increment, boolean simmetric) {
		if ((!(simmetric))
				|| (increment > 0)
				&& (userMax < chart.getMinMaxValue(this, false, isHorizontal()))
				|| (increment < 0)
				&& (userMin > chart.getMinMaxValue(this, true, isHorizontal()))) {
			autoRange = false;
			autoMax = false;
			userMax = userMax + increment;

			autoMin = false;
			userMin = userMin + increment;

			notifyChanged();
		}
	}

	/**
	 * The values that shrinkBounds reads at the old ends become the range over the restored full
	 * bounds, so the old range occupies the inner pixels. Start 0, end 100, range 0 to 100, shrink
	 * by 10 each way: the axis becomes -12.5 to 112.5.
	 */
	public void setBoundsPixels(int left, int top, int width, int height) {
		Arc pair;

		if (horizontal) {
			pair = shrinkBounds(left, width);
		} else {
			pair = shrinkBounds(top, height);
		}

		resetBounds();

		currentMax = pair.max;
		currentMin = pair.min;

		// An inverted pixel span can give the values in reverse order, so they are swapped to keep
		// min below max.
		if (currentMin > currentMax) {
			double tmp = currentMin;
			currentMin = currentMax;
			currentMax = tmp;
		}

		updateScale();
	}

	public void drawTitle(int value, int yPos, int rotation, String text,
			ChartTextLabel label) {
		drawLabel(settings.getFont(), value, yPos, rotation, text, label);
	}

	/**
	 * Lays the axis out over a temporary range and increment with automatic range off, then puts
	 * back the user bounds, increment and auto flag; resetRange then makes the current bounds
	 * equal to the user ones.
	 */
	public void drawWithRange(int labelsPos, int titlePos, int pos, boolean annotationVisible,
			double min, double max, double inc, int start, int end) {
		double saved_min = userMin;
		double saved_max = userMax;
		double saved_increment = increment;
		boolean save_auto = autoRange;

		autoRange = false;
		userMin = min;
		userMax = max;
		increment = inc;
		resetRange();
		setLayout(labelsPos, titlePos, pos, annotationVisible, start, end);
		userMin = saved_min;
		userMax = saved_max;
		increment = saved_increment;
		autoRange = save_auto;
		resetRange();
	}

	/**
	 * Sets the pixel positions directly and rescales, then runs the tick painter with annotation
	 * visibility overridden just for that call and set back afterwards.
	 */
	public void setLayout(int labelsPos, int titlePos, int pos, boolean annotationVisible,
			int start, int end) {
		getSettings().position = labelsPos;
		cachedPixel = titlePos;
		position = pos;
		startPos = start;
		endPos = end;
		recalcRange();
		// getAnnotation creates the annotation when missing, so the field is usable on the next
		// lines.
		boolean ax = getAnnotation().getVisible();
		annotation.setVisible(annotationVisible);
		setLabelsPainted(false);
		annotation.setVisible(ax);
	}

	/**
	 * Lays the axis out as the other setLayout does, over the fixed range min..max in steps of
	 * increment. Polar series lay their radius axes out this way on the left axis scale.
	 */
	public void setLayout(int labelsPos, int titlePos, int pos, boolean annotationVisible, double min,
			double max, double increment, int start, int end) {
		drawWithRange(labelsPos, titlePos, pos, annotationVisible, min, max, increment, start, end);
	}

	public void setHandler(AxisHandler value) {
		handler = value;
	}

	/**
	 * Without a label box the axis label settings serve as the box and labelFont is kept; with
	 * one, its font replaces labelFont. The start point and alignment depend on side and rotation,
	 * shifted by the font height h and the line count.
	 */
	public void drawLabel(Font labelFont, int value, int yPos, int rotation,
			String text, ChartTextLabel label) {
		Graphics g = chart.getGraphics3D();
		// save alignment
		Alignment xa = g.getTextAlign();

		if (label == null) {
			label = getSettings();
		} else {
			labelFont = label.getFont();
		}

		g.setFont(labelFont);

		int h = g.getFontHeight();

		int start_x = value;
		int start_y = yPos;
		int z = posZ;

		int lines = countLines(text);

		Alignment aa;

		// On a top axis at rotation 0 with 2 lines and h 10, the start is yPos minus 30 and the
		// loop adds h before each line, so the lines sit at yPos minus 20 and minus 10, above the
		// axis.
		if (horizontal && opposite) {
			if ((rotation > 90) && (rotation <= 180)) {
				start_y = start_y + h;
				aa = Alignment.CENTER;
			} else if ((rotation > 0) && (rotation <= 90)) {
				start_x = start_x - h - (h * lines / 2);
				if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
					aa = Alignment.LEFT;
				} else {
					start_y = start_y - getLabelsSize();
					aa = Alignment.RIGHT;
				}
			} else if ((rotation > 180) && (rotation <= 270)) {
				start_x = start_x + h + (h * lines / 2);
				if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
					aa = Alignment.RIGHT;
				} else {
					start_y = start_y - getLabelsSize();
					aa = Alignment.LEFT;
				}
			} else {
				start_y = start_y - ((lines + 1) * h);
				aa = Alignment.CENTER;
			}
		} else if (horizontal) {
			if ((rotation > 90) && (rotation <= 180)) {
				start_y = start_y + h + (h * lines);
				aa = Alignment.CENTER;
			} else if ((rotation > 0) && (rotation <= 90)) {
				start_x = start_x - h - (h * lines / 2);
				if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
					aa = Alignment.RIGHT;
				} else {
					start_y = start_y + getLabelsSize();
					aa = Alignment.LEFT;
				}
			} else if ((rotation > 180) && (rotation <= 270)) {
				start_x = start_x + (h * lines / 2) + h;
				if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
					aa = Alignment.LEFT;
				} else {
					start_y = start_y + getLabelsSize();
					aa = Alignment.RIGHT;
				}
			} else {
				// A bottom axis at rotation 0 starts one line up, so the first line after the
				// loop's first step sits at yPos.
				start_y = start_y - h;
				aa = Alignment.CENTER;
			}
		} else
		// if vertical
		{
			if (opposite) {
				if (((rotation > 270) && (rotation <= 360))
						|| (rotation == 0)) {
					start_y = start_y - h - (h * lines / 2);
					if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
						aa = Alignment.LEFT;
					} else {
						start_x = start_x + getLabelsSize();
						aa = Alignment.RIGHT;
					}
				} else if ((rotation > 90) && (rotation <= 180)) {
					start_y = start_y + h + (h * lines / 2);
					if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
						aa = Alignment.RIGHT;
					} else {
						start_x = start_x + getLabelsSize();
						aa = Alignment.LEFT;
					}
				} else if ((rotation > 0) && (rotation <= 90)) {
					start_x = start_x - h;
					aa = Alignment.CENTER;
				} else {
					start_x = start_x + (lines + 1) * h;
					aa = Alignment.CENTER;
				}
			} else
			// if left
			{
				if (((rotation > 270) && (rotation <= 360))
						|| (rotation == 0)) {
					start_y = start_y - h - (h * lines / 2);
					if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
						aa = Alignment.RIGHT;
					} else {
						start_x = start_x - getLabelsSize();
						aa = Alignment.LEFT;
					}
				} else if ((rotation > 90) && (rotation <= 180)) {
					start_y = start_y + h + (h * lines / 2);
					if (getSettings().getLabelAlign() == LabelAlignment.DEFAULT) {
						aa = Alignment.LEFT;
					} else {
						start_x = start_x - getLabelsSize();
						aa = Alignment.RIGHT;
					}
				} else if ((rotation > 0) && (rotation <= 90)) {
					start_x = start_x - (lines + 1) * h;
					aa = Alignment.CENTER;
				} else {
					start_x = start_x + h;
					aa = Alignment.CENTER;
				}
			}
		}

		// Background box: from the start point, one line down, lines times h high and as wide as
		// the text; moved left by its full width for right alignment or half for centred, then
		// padded by a quarter of a W's width on each side and projected into 3D when z is not 0.
		if (!label.getTransparent()) {
			int xPix = g.textWidth("W") / 4;

			label.setLeft(start_x);
			label.setTop(start_y + h);

			Fill labelSize = chart.multiLineTextSize(text);

			int labelLength = labelSize.width;
			int labelHeight = labelSize.lines;

			label.setBottom(labelHeight * h + label.getTop());
			label.setRight(label.getLeft() + labelLength);

			if (aa == Alignment.RIGHT) {
				int adj = label.getRight() - label.getLeft();

				label.setLeft(label.getLeft() - adj);
				label.setRight(adj + label.getLeft());
			} else if (aa == Alignment.CENTER) {
				int adj = (label.getRight() - label.getLeft()) / 2;

				label.setLeft(label.getLeft() - adj);
			}

			label.setLeft(label.getLeft() - xPix);
			label.setRight(xPix + label.getRight());

			if (z != 0) {
				label.setShapeBounds(g.calcRect3D(label
						.getShapeBounds(), z));
			}

			label.draw(g, label.getShapeBounds(), getSettings()
					.getAngle(), z);

			// The brush is hidden after the box so the text that follows draws without a
			// background.
			g.getBrush().setVisible(false);
		}

		g.setTextAlign(aa);
		int label_h = h * lines;

		boolean IsPrinter = chart.getAspect().isPrinting();

		int curpos_x = start_x;
		int curpos_y = start_y;
		String curLine = "";
		String aLabel = text;

		// output one text line per iteration
		for (int l = 1; l <= lines; l++) {
			int xPos = aLabel.indexOf(Messages.lineSeparator);

			if (xPos != -1) {
				curLine = aLabel.substring(0, xPos);
			} else {
				curLine = aLabel;
			}

			// Unrotated lines step down by h before each is drawn; rotated lines step sideways by
			// h in a direction that depends on the rotation quadrant.
			if (rotation == 0) {
				curpos_y = curpos_y + h;
				g.setFont(labelFont);
				if (settings.getExponent()) {
					drawSuperscript(curpos_x, curpos_y, z, curLine);
				} else {
					if (IsPrinter) {
						g
								.textOut(curpos_x, curpos_y, z,
										curLine);
					} else {
						g.textOut(curpos_x, curpos_y, curLine);
					}
				}
			} else {
				if ((rotation >= 0) && (rotation <= 90)) {
					curpos_x = curpos_x + h;
				} else if ((rotation > 90) && (rotation <= 180)) {
					curpos_y = curpos_y - h;
				} else if ((rotation > 180) && (rotation <= 270)) {
					curpos_x = curpos_x - h;
				} else if ((rotation > 270) && (rotation < 360)) {
					curpos_y = curpos_y + h;
				}

				g.rotateLabel(curpos_x, curpos_y, z, curLine, rotation);
			}

			// Without another separator aLabel is left as is; the loop runs lines times, which
			// countLines computed.
			if (xPos >= 0) {
				aLabel = aLabel.substring(xPos + 1);
			}
		}

		// restore alignment
		g.setTextAlign(xa);
	}

	/**
	 * autoRange takes each bound from the chart's data, whatever the per-end flags; otherwise each
	 * end follows its own auto flag.
	 */
	public void getBoundsInto(Arc result) {
		if (autoRange || (autoMax)) {
			result.max = chart.getMinMaxValue(this, false, horizontal);
		} else {
			result.max = userMax;
		}

		if (autoRange || (autoMin)) {
			result.min = chart.getMinMaxValue(this, true, horizontal);
		} else {
			result.min = userMin;
		}
	}

	@Override
	public void setChart(Chart c) {
		super.setChart(c);

		// settings and labelPainter are null until the constructor body assigns them, so the
		// checks keep this method usable before that.
		if (settings != null) {
			settings.setChart(this.chart);
		}

		if (settings != null) {
			settings.axis = this;
		}

		if (labelPainter != null) {
			labelPainter.setChart(this.chart);
		}
	}

	public void setInverted(boolean value) {
		inverted = value;
	}

	/**
	 * A point only hits an axis that the chart reports as visible.
	 */
	public boolean containsPoint(int xx, int yy) {
		if (chart.isAxisVisible(this)) {
			return getBounds().contains(xx, yy);
		} else {
			return false;
		}
	}

	public boolean containsPoint(Point point) {
		return containsPoint(point.x, point.y);
	}

	/**
	 * On log axes the two end pixels return the bounds exactly and other pixels are interpolated
	 * in log space and exponentiated. On linear axes, start 100, end 500 and range 0 to 200, pixel
	 * 200 gives 50 horizontally and 150 vertically; a length of 0 or less gives 0.
	 */
	public double pixelToValue(int pos) {
		double result;

		result = 0;

		if (logarithmic) {
			if (pos == startPos) {
				result = selectByOrientation(currentMax, currentMin);
			} else if (pos == endPos) {
				result = selectByOrientation(currentMin, currentMax);
			} else {
				if (logRange == 0) {
					result = currentMin;
				} else {
					double ad;

					if (inverted) {
						ad = ((endPos - pos) * logRange) / length;
					} else {
						ad = ((pos - startPos) * logRange) / length;
					}

					result = ChartUtils.exp(horizontal ? (ad + logMin) : (logMax - ad));
				}
			}
		} else if (length > 0) {
			double ad;

			if (inverted) {
				ad = endPos - pos;
			} else {
				ad = pos - startPos;
			}

			ad = ad * (range / length);
			result = horizontal ? (ad + currentMin) : (currentMax - ad);
		}

		return result;
	}

	/**
	 * Like valueToPosition, but linear and log values count back from endPos.
	 */
	public int valueToPixelRaw(double value) {
		return isCustom() ? valueToPixelScaled(value) : (isLogarithmic() ? valueToPos(
				false, value) : (empty ? midPos : valueToPixelChecked(value)));
	}

	public AxisHandler getHandler() {
		return handler;
	}

	/**
	 * Sorts the two values so newgg is the larger, turns all auto flags off and keeps a span of at
	 * least 1e-10: (5, 5) gives 5 to 5 plus 1e-10.
	 */
	public void setRangeSafe(double newgg, double value) {
		autoRange = false;
		autoMin = false;
		autoMax = false;

		if (!(newgg > value)) {
			double tmp = value;
			value = newgg;
			newgg = tmp;
		}

		setUserMin(value);
		setUserMax(newgg);

		if ((userMax - userMin) < 1e-10) {
			setUserMax(userMin + 1e-10);
		}
	}

	public void setAutoBoth(boolean value) {
		autoRange = setIfChanged(autoRange, value);
		autoMin = value;
		autoMax = value;
	}

	/**
	 * pixels is the size of one label; a positive separation adds that percent of spacing. Length
	 * 400, label 30 and separation 10 give 33 pixels per label and a count of 12, which calcStep
	 * turns into a step.
	 */
	public double calcStepFromPixels(int pixels) {
		int ile;

		if (pixels > 0) {
			int am;

			if (settings.separation > 0) {
				am = pixels
						+ ChartUtils.roundToInt(0.01
								* (settings.separation) * pixels);
			} else {
				am = pixels;
			}

			ile = ChartUtils.roundToInt((1.0 * length) / am);
		} else {
			ile = 1;
		}

		return calcStep(ile);
	}

	/**
	 * Moves pos away from the plot: down for a bottom axis, up for a top one, left for a left
	 * axis, right for a right one.
	 */
	public int offsetPixels(int pos, int offset) {
		return (horizontal) ? (opposite ? (pos - offset) : (pos + offset))
				: (opposite ? (pos + offset) : (pos - offset));
	}

	public void setDefaultHandler() {
		setHandler(new AxisMapper(this));
	}

	public void setIncrement(double newgg) {
		increment = setIfChanged(increment, newgg);
	}

	public void setAutoMax(boolean value) {
		autoMax = updateAutoRange(autoMax, (autoMin), value);
	}

	public double getRange() {
		return range;
	}

	public void setMaximumValue(double newgg) {
		setUserMax(newgg);
	}

	public void setCachedPixel(int value) {
		cachedPixel = value;
	}

	/**
	 * Reads the title field directly, so getTitle must have created it first. Custom axes draw
	 * plain text at half the 3D width as depth; others turn label clipping off for the title and
	 * restore it.
	 */
	public void drawTitleAt(int xx, int yy) {
		if (custom) {
			Graphics g = chart.getGraphics3D();
			g.setTextAlign(getAlignment());

			g.setFont(title.getFont());
			g.textOut(xx, yy, (chart.getAspect()
					.getWidth3D()) / 2, title.getText());
		} else {
			boolean up = settings.clip;

			settings.clip = false;
			drawLabel(title.getFont(),
					xx, yy, title.getAngle(),
					title.getText(), null);
			settings.clip = up;
		}
	}

	public void setAutoMin(boolean value) {
		autoMin = updateAutoRange(autoMin, (autoMax), value);
	}

	/**
	 * Returns the settings object of this axis.
	 * 
	 * @return
	 */
	public AxisLabels getSettings() {
		return settings;
	}

	public void setMinimumValue(double newgg) {
		setUserMin(newgg);
	}

	public void setLabelsVisible(boolean value) {
		labelsVisible = setIfChanged(labelsVisible, value);
	}

	/**
	 * Returns an offset from the axis start, not a screen pixel: 2 pixels per unit and value 50
	 * give 100, or 300 when inverted over a maximum of 200. No clamping is applied.
	 */
	public int valueToPixelScaled(double value) {
		int aa;

		if (empty) {
			aa = midPos;
		} else {
			double aaa = pixelsPerUnit;

			aa = (inverted) ? (int) ((currentMax - value) * aaa)
					: (int) ((value - currentMin) * aaa);
		}

		return aa;
	}

	public void setLabelsAuto(boolean value) {
		labelsAuto = setIfChanged(labelsAuto, value);
	}

	public boolean isAutoRange() {
		return autoRange;
	}

	public void setLabelsPainted(boolean value) {
		// The painter is created when missing, so the call works on a painter that was cleared.
		if (labelPainter == null) {
			labelPainter = new AxisTickPainter(this);
		}

		labelPainter.calculate(value);
	}

	/**
	 * Horizontal axes ask the handler's indexOf, vertical ones its positionOf.
	 */
	public int valueToLabelIndex(double value) {
		return horizontal ? valueToHandlerPos(value) : valueToHandlerIdx(value);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public int valueToHandlerPos(double value) {
		return getHandler().indexOf(value);
	}

	public boolean isOpposite() {
		return opposite;
	}

	public int valueToHandlerIdx(double value) {
		return getHandler().positionOf(value);
	}

	/**
	 * Length 400 over a range of 200 gives 2 pixels per unit; a zero range sets empty and leaves
	 * pixelsPerUnit at 0, so the mapping methods return midPos.
	 */
	public void updateScale() {
		range = currentMax - currentMin;
		empty = range == 0;
		pixelsPerUnit = empty ? 0 : length / range;

		if (logarithmic) {
			logMin = currentMin <= 0 ? 0 : ChartUtils.ln(currentMin);
			logMax = currentMax <= 0 ? 0 : ChartUtils.ln(currentMax);

			logRange = logMax - logMin;

			logScale = logRange != 0 ? length / logRange : 0;
		}

		posZ = getPixelSize();
	}

	/**
	 * Values at or below 0 and zero ranges give 0. On log axes the length is ln(value) times
	 * logScale, the distance from value 1: logScale 43.4 and value 10 give 100.
	 */
	public int lengthPixels(double value) {
		int result;

		result = 0;

		if (value > 0) {
			if (logarithmic) {
				if (logRange != 0) {
					result = ChartUtils.roundToInt(ChartUtils.ln(value) * logScale);
				}
			} else {
				if (range != 0) {
					result = ChartUtils.roundToInt(pixelsPerUnit * value);
				}
			}
		}

		return result;
	}

	/**
	 * The found bounds overwrite the user bounds as well as the current ones. A resolver may
	 * change only currentMax, before scaling; roundRange runs last, after updateScale, so rounding
	 * sees the final scale.
	 */
	public void updateRange() {
		Arc r = new Arc();
		getBoundsInto(r);

		userMin = r.min;
		userMax = r.max;

		currentMax = userMax;
		currentMin = userMin;

		if (chart.getAxisLabelResolver() != null) {
			double maxPos = currentMax;
			AxisLabelValue value = new AxisLabelValue(-1, maxPos, false);
			chart.getAxisLabelResolver().resolveValue(this, -1,
					value);
			// The resolver may change the maximum before scaling.
			currentMax = value.getValue();
		}

		updateScale();

		roundRange();
	}

	/**
	 * Short style (DateFormat constant 3) for both: a time format for values up to 1, a date
	 * format above.
	 */
	public DateFormat getDateFormat(double value) {
		if (value <= 1) {
			return DateFormat.getTimeInstance(3);
		} else {
			return DateFormat.getDateInstance(3);
		}
	}

	public boolean isAutoMax() {
		return autoMax;
	}

	public boolean isAutoMin() {
		return autoMin;
	}

	public GridSettings getGridSettings() {
		return gridSettings;
	}

	/**
	 * Created on first call; setLayout and isAnnotated rely on this.
	 */
	public AxisAnnotation getAnnotation() {
		if (annotation == null) {
			annotation = new AxisAnnotation(chart);
		}

		return annotation;
	}

	/**
	 * Returns whether the first active series of this axis has date-time
	 * values along this axis.
	 * 
	 * @return
	 */
	public boolean isDateTime() {
		// Only the first active series on this axis decides: its X values for a horizontal axis,
		// its Y values for a vertical one.
		int i;

		for (i = 0; i < chart.getSeriesCount(); i++) {
			Series2 series = chart
					.getSeries(i);

			if (series.isActive()) {
				if (series.applyItem(this)) {
					return isHorizontal() ? series.getXValues().isDateTime() : series
							.getYValues().isDateTime();
				}
			}
		}

		return false;
	}

	public double getIncrement() {
		return increment;
	}

	public boolean isInverted() {
		return inverted;
	}

	public boolean isLogarithmic() {
		return logarithmic;
	}

	public boolean isCustom() {
		return custom;
	}

	public int getInnerOffset() {
		return innerOffset;
	}

	public double getUserMax() {
		return userMax;
	}

	public double getEpsilon() {
		return epsilon;
	}

	public double getUserMin() {
		return userMin;
	}

	public int getTickSize() {
		return tickSize;
	}

	public int getLabelDecimals() {
		return labelDecimals;
	}

	/**
	 * Created on first call; getMargin reads labelStyle.style only after this getter.
	 */
	public StrokeStyle getLabelStyle() {
		if (labelStyle == null) {
			labelStyle = new StrokeStyle(chart);

			labelStyle.style = 2;
			labelStyle.mode = 2;
		}

		return labelStyle;
	}


	public Chart getParentChart() {
		return chart;
	}

	/**
	 * True when an active series uses this axis.
	 */
	public boolean hasVisibleSeries() {
		// Stops at the first active series that uses this axis.
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			Series2 s = chart.getSeries(t);
			if (s.isActive() && s.applyItem(this)) {
				return true;
			}
		}
		return false;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	/**
	 * Distance of custom axis labels from the chart edge.
	 */
	public int getLabelOffset() {
		return getSettings().getOffset();
	}

	public Color2 getTextColor() {
		return getSettings().getFont().getColor();
	}

	public AxisLabels getLabels() {
		return getSettings();
	}

	public AxisAnnotation getGrid() {
		return getAnnotation();
	}

	/**
	 * Fixed range from min to max; turns automatic range off.
	 */
	public void setMinMax(double min, double max) {
		// Argument order does not matter, since setRangeSafe sorts the two values.
		setRangeSafe(max, min);
	}

	public double getMinimum() {
		return currentMin;
	}

	public double getMaximum() {
		return currentMax;
	}

	/**
	 * The pixel of value along this axis.
	 */
	public int calcPosValue(double value) {
		// Same path as toPixel: handler indexOf on horizontal axes, positionOf on vertical ones.
		return valueToLabelIndex(value);
	}

	public int toPixel(double value) {
		return valueToLabelIndex(value);
	}

	public int calcXPos(double value) {
		return valueToHandlerPos(value);
	}

	public int getXPixel(double value) {
		return valueToHandlerPos(value);
	}

	public int calcYPos(double value) {
		return valueToHandlerIdx(value);
	}

	public int getYPixel(double value) {
		return valueToHandlerIdx(value);
	}

	/**
	 * The axis value at a pixel.
	 */
	public double calcPosPoint(int pixel) {
		// Delegates to the handler, as toValue does.
		return valueAt(pixel);
	}

	public double toValue(int pixel) {
		return valueAt(pixel);
	}

	/**
	 * Length in pixels of a value span.
	 */
	public int calcSizeValue(double value) {
		return lengthPixels(value);
	}

	public boolean getInverted() {
		return inverted;
	}

	/**
	 * Pixels kept free at the start and end of the axis; none.
	 */
	public int getStartOffset() {
		return 0;
	}

	public int getEndOffset() {
		return 0;
	}

	/**
	 * Whether the axis shows stacked values, so grid bands are centred on its labels.
	 */
	public boolean isStacked() {
		return stacked;
	}

	public void setStacked(boolean value) {
		stacked = setIfChanged(stacked, value);
	}

	/**
	 * Defaults to false.
	 */
	private boolean stacked;

	/**
	 * Pixel of value on a horizontal axis (measured from startPos).
	 */
	public int calcXPosValue(double value) {
		// Custom, logarithmic and empty axes each take their own path inside valueToPosition.
		return valueToPosition(value);
	}

	/**
	 * Pixel of value on a vertical axis (measured back from endPos, so larger values sit higher).
	 */
	public int calcYPosValue(double value) {
		// Custom, logarithmic and empty axes take their own path inside valueToPixelRaw; linear
		// values go through valueToPixelChecked.
		return valueToPixelRaw(value);
	}
}

