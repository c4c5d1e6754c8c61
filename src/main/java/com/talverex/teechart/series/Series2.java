package com.talverex.teechart.series;

import com.talverex.teechart.ChartDate;
import com.talverex.teechart.CursorType;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;

/** 
Base class for chart series.
<P>
This class holds the series point values, colors and labels and manages the
series graphical representation, such as color, marks, etc.
*/

public class Series2 extends com.talverex.teechart.ChartElement implements SeriesAccess, Cloneable {

	/**
	 * Shared by every instance. init assigns it as the default text filter.
	 */
	private final static transient TextFilter defaultTextFilter = new DefaultTextFilter();

    /** String list for Labels. */
	protected StringList labels;

    /** Color list for Points. */
	protected ColorList colors;

    /** @exclude */
	protected boolean clipped;

    /** @exclude */
	public transient int seriesIndex;

    /** Main values of all points */
	protected transient ValueList mainValues;

    /** Alternate values of all points */
	protected transient ValueList altValues;

    /** @exclude */
	public boolean recalcPending;

    /** Mark's appearance of all points */
	protected Marks marks;

    /** @exclude */
	protected transient int startZ;

    /** @exclude */
	protected transient int middleZ;

    /** @exclude */
	protected transient int endZ;

    /** @exclude */
	protected transient DecimalFormat percentFormatter;

    /** @exclude */
	public transient boolean reversed;

    /** @exclude */
	protected transient int firstVisible;

    /** @exclude */
	protected transient int lastVisible;

    /** Default number of sample points */
	protected transient int sampleCount;

    /** @exclude */
	private transient int batchDepth;

    /** @exclude */
	private com.talverex.teechart.axis.Axis customXAxis;

    /** @exclude */
	private com.talverex.teechart.axis.Axis customYAxis;

    /** @exclude */
	private transient com.talverex.teechart.axis.Axis xAxis;

    /** @exclude */
	private transient com.talverex.teechart.axis.Axis yAxis;

    /** @exclude */
	private transient ValueLists extraValues;

    /** @exclude */
	private transient boolean hovering;

    /** @exclude */
	private com.talverex.teechart.functions.TeeFunction function;

    /** @exclude */
	private Object source;

    /** @exclude */
	protected transient com.talverex.teechart.events.ListenerList listeners;

    /** @exclude */
	protected transient TextFilter textFilter;

    /** Defines the series color. */
	protected com.talverex.teechart.drawing.Marker baseColor = new com.talverex.teechart.drawing.Marker(null, com.talverex.teechart.drawing.Color2.EMPTY);

    /** @exclude */
	protected boolean active = true;

    /** Series Name (internal use) */
	private String title = "";

    /** Horizontal axis mode. */
	private HorizontalAxis xAxisMode = HorizontalAxis.BOTTOM;

    /** Vertical axis mode. */
	private VerticalAxis yAxisMode = VerticalAxis.LEFT;

    /** @exclude */
	private int fixedIndex = -1;

    /** @exclude */
	private int fixedSlot = -1;

    /** Use this property to Hide or Show the Series marks. */
	private boolean showMarks = true;

    /** @exclude */
	public transient boolean sorted = true;

    /** @exclude */
	protected transient boolean yMandatory = true;

    /** @exclude */
	transient boolean stackable = true;

    /** @exclude */
	public transient boolean linked = true;

    /** @exclude */
	protected transient boolean useClipping = true;

    /** @exclude */
	protected transient boolean rangeSearch = true;

    /** Format used to display numeric values of this series */
	protected String valueFormat;

    /** @exclude */
	protected String labelPrefix;

    /** @exclude */
	protected String labelSuffix = "";

    /** @exclude */
	protected String percentPattern;

    /** @exclude */
	private CursorType displayMode = CursorType.DEFAULT;

    /** @exclude */
	private com.talverex.teechart.drawing.Marker tempColor = null;

    /** @exclude */
	private transient DecimalFormat valueFormatter = null;

    /** @exclude */
	private double tolerance = 0.0;

    /** @exclude */
	protected ValueList xValues;

    /** @exclude */
	protected ValueList yValues;

    private Series2() {
		this((com.talverex.teechart.Chart)null);
	}

    /**
     * Order matters here. valueFormat must be set before valueFormatter is built from it. init
     * must choose the main and alternate value lists before attaching, because initAfterAttach
     * reaches getItemCount through resetLayout.
     */
    protected Series2(com.talverex.teechart.Chart chart) {
		super(chart);

		this.valueFormat = com.talverex.teechart.localization.Messages.translate("DefValueFormat");
		this.labelPrefix = "";
		this.percentPattern = com.talverex.teechart.localization.Messages.translate("DefPercentFormat");
		this.setColor(com.talverex.teechart.drawing.Color2.EMPTY);
		// extraValues is created before the X and Y lists. Extra-dimension loops elsewhere start
		// at index 2 and handle X and Y separately.
		this.ensureExtraValues();
		this.xValues = new ValueList(this, com.talverex.teechart.localization.Messages.translate("ValuesX"));
		this.xValues.setOrder(FillStyle.ASCENDING);
		this.yValues = new ValueList(this, com.talverex.teechart.localization.Messages.translate("ValuesY"));
		this.valueFormatter = new DecimalFormat(this.valueFormat);
		this.tolerance = 0.0;
		this.init();
		// Attaching happens only when a chart was given. addSeries runs before initAfterAttach, so
		// defaultName counts this series too.
		if (this.chart != null) {
			this.baseColor.setChart(this.chart);
			this.chart.addSeries(this);
			this.initAfterAttach();
		}
	}

    /** @exclude */
	private double axisValue(int logicX, int logicY, int phisX, int phisY) {
		com.talverex.teechart.axis.Axis pAxis;

		if(this.yMandatory) {
			pAxis = this.xAxis;
		} else {
			pAxis = this.yAxis;
		}

		// Without axis offsets the pixel converts directly. An inverted axis reads the opposite
		// edge.
		if(this.yMandatory) {
			if((pAxis.getStartOffset() == 0) && (pAxis.getEndOffset() == 0))
				return pAxis.isInverted() ? pAxis.pixelToValue(phisX) : pAxis.pixelToValue(logicX);
			else {
				// The order of the passed edges decides whether the start offset is subtracted or
				// the end offset is added before conversion.
				if(logicX > phisX)
					return pAxis.isInverted() ? pAxis.pixelToValue(phisX - pAxis.getStartOffset()) : pAxis.pixelToValue(logicX - pAxis.getStartOffset());
				else
					return pAxis.isInverted() ? pAxis.pixelToValue(pAxis.getEndOffset() + phisX) : pAxis.pixelToValue(pAxis.getEndOffset() + logicX);
			}
		} else {
			if(pAxis.isInverted())
				pAxis.pixelToValue(logicY);
			else
				pAxis.pixelToValue(phisY);
			if((pAxis.getStartOffset() == 0) && (pAxis.getEndOffset() == 0))
				return pAxis.isInverted() ? pAxis.pixelToValue(logicY) : pAxis.pixelToValue(phisY);
			else {
				if(logicY > phisY)
					return pAxis.isInverted() ? pAxis.pixelToValue(pAxis.getEndOffset() + logicY) : pAxis.pixelToValue(pAxis.getEndOffset() + phisY);
				else
					return pAxis.isInverted() ? pAxis.pixelToValue(logicY - pAxis.getStartOffset()) : pAxis.pixelToValue(phisY - pAxis.getStartOffset());
			}
		}
	}

    /** 
	 Creates a new series instance and attaches it to the chart.
	 Series class is specified in the first parameter.
	 Function class is specified in the second parameter.
	 Function class can be null, in which case, no function is created.
	 */
	public static Series2 create(com.talverex.teechart.Chart chart, Class seriesClass, Class functionClass)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		return Series2.create(chart, seriesClass, functionClass, 0);
	}

    /** 
	 Creates a new series instance and attaches it to the chart.
	 Series class is specified in the first parameter.
	 Function class is specified in the second parameter.
	 Function class can be null, in which case, no function is created.
	 Order can be specified in the third parameter (ignored when 0).
	 */
	public static Series2 create(com.talverex.teechart.Chart chart, Class seriesClass, Class functionClass, int order)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		return Series2.create(chart, seriesClass, functionClass, order, null);
	}

    /** 
	 Creates a new series instance and attaches it to the chart.
	 Series class is specified in the first parameter.
	 Function class is specified in the second parameter.
	 Function class can be null, in which case, no function is created.
	 Order can be specified in the third parameter (ignored when 0).
	 When an owner is passed, the series is created with the constructor
	 that takes the owner.
	 */
	public static Series2 create(com.talverex.teechart.Chart chart, Class seriesClass, Class functionClass, int order,
			Object owner) throws IllegalAccessException, InstantiationException, NoSuchMethodException,
					InvocationTargetException {

		Series2 result;
		// Without an owner, the public no-argument constructor is used. With an owner,
		// getConstructor needs a parameter type equal to the owner's runtime class, and a subtype
		// throws NoSuchMethodException.
		if (owner == null) {
			result = Series2.createInstance(seriesClass);
		} else {
			result = (Series2)seriesClass.getConstructor(owner.getClass()).newInstance(owner);
		}
		// The chart is attached after construction, which runs initAfterAttach.
		result.setChart(chart);

		if (functionClass != null) {
			result.setFunction((com.talverex.teechart.functions.TeeFunction)functionClass.newInstance());
		}

		// An order of 0 leaves the order untouched.
		if (order != 0) {
			result.setOrder(order);
		}

		return result;
	}

    /** @exclude */
	private String formatNumber(double value) {
		String result;
		// Any exception from valueFormatter falls back to a new formatter built from the default
		// pattern.
		try {
			result = this.valueFormatter.format(value);
		} catch (Exception e) {
			result = new DecimalFormat(com.talverex.teechart.localization.Messages.translate("DefValueFormat")).format(
					value);
		}
		return result;
	}

    /** @exclude */
	private void recalcItemAt(SeriesAccess s, int position) {
		// Only series reporting isHorizontal, with the same z order, and holding the index are
		// recalculated.
		if (s.isHorizontal() && (s.getMarginLeft() == getMarginLeft()) && (position < s.getItemCount())) {
			s.recalcItem(position);
		}
	}

    /** @exclude */
	private boolean startUpdate(boolean updating, com.talverex.teechart.Rectangle r) {
		// Clip regions are cleared so the series cube is the only clip. The true result tells
		// endUpdate to unclip.
		if (this.chart.canClip()) {
			this.chart.getGraphics3D().clearClipRegions();
			this.chart.getGraphics3D().clipCube(r, 0, this.chart.getAspect().getDepth());
			updating = true;
		}
		return updating;
	}

    /** 
	 Creates a new series instance of the specified class type.
	 */

	public static Series2 createInstance(Class seriesClass) throws IllegalAccessException, InstantiationException {
		return (Series2)seriesClass.newInstance();
	}

    /** @exclude */
	private String formatLabel(double value) {
		String result;
		if (mainValues.isDateTime()) {
			// Date-time values below 1 show only the time text. Larger values show the date text.
			result = (value < 1) ? new ChartDate(value).getTimeText() : new ChartDate(value).getDateText();
		} else {
			result = formatNumber(value);
		}
		return result;
	}

    /** @exclude */
	private boolean endUpdate(boolean updating) {
		// Unclips only when startUpdate set the flag, and always returns false.
		if (updating) {
			this.chart.getGraphics3D().unClip();
			updating = false;
		}
		return updating;
	}

    /** @exclude */
	private void refreshIfActive(Series2 source, int position) {
		if (this.active) {
			this.invalidate();
		}
	}

    /** @exclude */
	private void copyValues(Series2 other) {
		int count = other.getItemCount();
		if (count > 0) {
			for (int t = 0; t < count; t++) {
				this.copyItem(other, t);
			}
		}
	}

    /** @exclude */
	private String labelOrValue(int valueIndex) {

		// A null label list or empty label falls back to the formatted point value.
		String resultStr = labels == null ? "" : labels.getStringAt(valueIndex);
		if (resultStr.length() == 0) {
			resultStr = formatNumber(getSum(valueIndex));
		}
		return resultStr;
	}

    /** @exclude */
	private String formatValueAt(int valueIndex) {
		String result;
		if (this.xAxis != null) {
			// Date-time X values use the axis value format when it is non-empty, otherwise the
			// date format for the axis range. Any exception falls back to the default numeric
			// format.
			if (this.xValues.isDateTime()) {
				try {
					result = this.xAxis.getSettings().getValueFormat().equals("") ? new ChartDate(this.xValues.value[valueIndex])
							.format(this.xAxis.getDateFormat(this.xAxis.getRange())) : new ChartDate(
							this.xValues.value[valueIndex]).format(this.xAxis.getSettings().getValueFormat());
				} catch (Exception e) {
					result = new DecimalFormat(com.talverex.teechart.localization.Messages.translate("DefValueFormat"))
							.format(this.xValues.value[valueIndex]);
				}
			} else {
				result = formatNumber(this.xValues.value[valueIndex]);
			}
		} else {
			result = formatNumber(this.xValues.value[valueIndex]);
		}
		return result;
	}

    /** @exclude */
	private void useDefaultValues() {
		this.mainValues = yValues;
		this.altValues = xValues;
	}

    /** @exclude */
	private String formatSum(int valueIndex) {
		return formatNumber(getSum(valueIndex));
	}

    /** @exclude */
	private void ensureExtraValues() {
		if (this.extraValues == null) {
			this.extraValues = new ValueLists();
		}
	}

    /** @exclude */
	private void repaintFrom(int minIndex) {
		// Recalculates one point index on this series and on every later series in the chart. The
		// order is reversed when isForwardOrder reports an inverted series order.
		int f = this.chart.indexOf(this);
		int l = this.chart.getSeriesCount() - 1;
		// An index beyond this series' count always runs forward, because later series may still
		// hold that index.
		if (minIndex < getItemCount()) {
			if (this.isForwardOrder(minIndex)) {
				for (int t = f; t <= l; t++) {
					recalcItemAt((SeriesAccess)this.chart.getSeries(t), minIndex);
				}
			} else {
				for (int t = l; t >= f; t--) {
					recalcItemAt((SeriesAccess)this.chart.getSeries(t), minIndex);
				}
			}
		} else {
			for (int t = f; t <= l; t++) {
				recalcItemAt((SeriesAccess)this.chart.getSeries(t), minIndex);
			}
		}
	}

    /** @exclude */
	private boolean isFirstOfKind() {
		// True only for a series reporting isHorizontal when no earlier series with the same z
		// order also reports it. The loop stops at this series.
		boolean result = false;
		if (isHorizontal()) {
			for (int t = 0; t < this.chart.getSeriesCount(); t++) {
				SeriesAccess ser = this.chart.getSeries(t);
				if (ser == this) {
					break;
				} else if (ser.isHorizontal()) {
					if (ser.getMarginLeft() == getMarginLeft()) {
						return result;
					}
				}
			}
			return true;
		} else {
			return result;
		}
	}

    /** @exclude */
	private String formatWithAxis(int valueIndex) {
		if (this.xAxis != null) {
			return this.xAxis.getSettings().formatValue(this.xValues.value[valueIndex]);
		} else {
			return formatNumber(this.xValues.value[valueIndex]);
		}
	}

    /** @exclude */
	private void applySource() {
		if (this.source instanceof Series2) {
			ArrayList<Series2> array = new ArrayList<Series2>();
			array.add((Series2)this.source);
			this.assignSeries(array);
		} else {
			if (this.source instanceof ArrayList) {
				ArrayList<Object> array = (ArrayList<Object>)this.source;
				if ((array.size() > 0) && (array.get(0) instanceof Series2)) {
					this.assignSeries(array);
				}
			} else {
				if (this.source instanceof Series2[]) {
					ArrayList<Series2> array = new ArrayList<Series2>();
					Series2[] items = (Series2[])this.source;
					for (int t = 0; t < items.length; t++) {
						array.add(items[t]);
					}
					this.assignSeries(array);
				} else {
					if (this.source instanceof com.talverex.teechart.shapefile.ShapeSource) {
						((com.talverex.teechart.shapefile.ShapeSource)this.source).load();
					} else if (com.talverex.teechart.shapefile.DataSources.load(this)) {

					}
				}
			}
		}
	}

    /** @exclude */
	private String defaultName() {
		// Example: getName "serie" as the only series of its class gives "serie1". A leading
		// capital is lowered and spaces, dots and ampersands are removed before the count is
		// added.
		if (this.chart != null) {
			String name = this.getName();
			if (Character.isUpperCase(name.charAt(0))) {
				name = Character.toLowerCase(name.charAt(0)) + name.substring(1);
			}
			name = name.replace(" ", "").replace(".", "").replace("&", "");

			int count = 0;
			for (int t = 0; t < this.chart.getSeriesCount(); t++) {
				if (this.chart.getSeries(t).getClass() == this.getClass()) {
					count++;
				}
			}
			return name + String.valueOf(count);
		} else {
			return super.toString();
		}
	}


    /** @exclude */
	protected com.talverex.teechart.drawing.Color2 colorAt(int valueIndex) {
		com.talverex.teechart.drawing.Color2 result;
		// In palette mode each point takes the palette color for its index, with the series
		// transparency when the series color is set. Otherwise every point uses the series color.
		if (this.clipped) {
			result = this.chart.getGraphics3D().getDefaultColor(valueIndex);
			if (!this.getColor().isEmpty()) {
				result = result.transparent(this.baseColor.getTransparency());
			}
		} else {
			result = this.getColor();
		}
		return result;
	}

    /** 
	 Series base color.
	 */

	public com.talverex.teechart.drawing.Marker getBaseColor() {
		return this.baseColor;
	}

    /** @exclude */
	public int positionOf(int valueIndex) {
		// Appends a point whose coordinate on the other axis is the item count and whose value is
		// valueIndex.
		if (this.yMandatory) {
			return this.addPointValues(getItemCount(), valueIndex);
		} else {
			return this.addPointValues(valueIndex, getItemCount());
		}
	}

    /** 
	 Removes all series points.
	 */

	public void clear() {
		clearValues();
		if (this.batchDepth == 0) {
			notifyChanged();
		}
	}

    /** @exclude */
	protected AnimationState computeAnimation(int amount) {
		AnimationState result = new AnimationState();

		result.startY = 0;
		double startX = 0;
		double stopY = 0;
		double stepScreen;

		// In this method stopX holds the Y maximum and stopY holds the X maximum. The names do not
		// match their contents, so check which axis a value comes from before editing.
		double stopX = 1000;

		if ((this.chart != null) && (this.chart.getActiveSeriesCount() > 0)) {

			result.startY = this.chart.minYValue(this.yAxis);
			stopX = this.chart.maxYValue(this.yAxis);
			// When the Y range is flat, an all-zero range becomes 0..1000 and any other range is
			// doubled. Example: min = max = 5 gives a stop of 10 and a range of 5.
			if (stopX == result.startY) {
				if (stopX == 0) {
					stopX = 1000;
				} else {
					stopX = 2 * result.startY;
				}
			}

			startX = this.chart.minXValue(this.xAxis);
			stopY = this.chart.maxXValue(this.xAxis);

			if (stopY == startX) {
				if (stopY == 0) {
					stopY = amount;
				} else {
					stopY = 2 * startX;
				}
			}

			// When yMandatory is false (set by useHorizontalValues), the X and Y ranges are swapped
			// so the random values land on the main axis.
			if (!this.yMandatory) {
				stepScreen = result.startY;
				result.startY = startX;
				startX = stepScreen;
				stepScreen = stopX;
				stopX = stopY;
				stopY = stepScreen;
			}
		} else {
			// With no active series, sample X values run from 0 to amount-1. For date-time X they
			// start at the current time in milliseconds and advance by 1 per point.
			if (this.xValues.isDateTime()) {
				ChartDate d = ChartDate.now();
				startX = d.toMillisDouble();
				stopY = startX + amount - 1;
			} else {
				startX = 0;
				stopY = amount - 1;
			}
		}

		// A negative infinity minimum or maximum is replaced by 0 so the steps and ranges below
		// stay finite.
		if (ChartUtils.compareDoubles(Double.NEGATIVE_INFINITY, result.startY) == 0) {
			result.startY = 0;
		}

		if (ChartUtils.compareDoubles(Double.NEGATIVE_INFINITY, startX) == 0) {
			startX = 0;
		}

		if (ChartUtils.compareDoubles(Double.NEGATIVE_INFINITY, stopX) == 0) {
			stopX = 0;
		}

		if (ChartUtils.compareDoubles(Double.NEGATIVE_INFINITY, stopY) == 0) {
			stopY = 0;
		}

		// Step between sample X values. Example: start 0, stop 24, amount 25 gives a step of 1.
		// With amount 1 the step is the whole span and there is no division by zero.
		result.stepX = stopY - startX;
		if (amount > 1) {
			result.stepX /= amount - 1;
		}

		result.rangeY = stopX - result.startY;

		// rangeY is clamped to plus or minus Integer.MAX_VALUE so that animateItems can round
		// rangeY / 4 to an int without overflowing.
		if (result.rangeY > Integer.MAX_VALUE) {
			result.rangeY = Integer.MAX_VALUE;
		} else if (result.rangeY < -Integer.MAX_VALUE) {
			result.rangeY = -Integer.MAX_VALUE;
		}

		result.y = result.startY + result.rangeY * result.random();
		result.x = startX;

		return result;
	}

    /** 
	 Adds sample points to the series with random data.
	 */

	public void animate(int amount) {
		// An amount of 0 uses sampleCount. If that is not positive, getDefaultCount is used.
		if (amount == 0) {
			amount = this.sampleCount;
			if (amount <= 0) {
				amount = getDefaultCount();
			}
		}

		// The series is cleared before the batch opens, so clearAll notifies right away.
		this.clear();

		this.beginBatch();
		// finally keeps the batch depth balanced even if adding points throws.
		try {
			this.animateItems(amount);
			this.finishPoints();
		} finally {
			this.endBatch();
		}
		this.recalcPending = false;
	}

    /** How null points are treated when the series is drawn. */
	protected NullStyle fillMode = NullStyle.SKIP;

    /** 
	 Returns how null points are treated when the series is drawn.
	 */

	public NullStyle getFillMode() {
		return this.fillMode;
	}

    /** 
	 Sets how null points are treated when the series is drawn.
	 */

	public void setFillMode(NullStyle value) {
		if (this.fillMode != value) {
			this.fillMode = value;
			this.invalidate();
		}
	}

    /** 
	 Returns true if passed valueIndex is a null point.
	 */

	public boolean isNull(int valueIndex) {
		// A null point is one whose stored color is exactly TRANSPARENT. A negative index, no list
		// or an index past the list end gives false.
		return (valueIndex >= 0) && (this.colors != null) && (this.colors.getCount() > valueIndex)
				&& (this.colors.getColorAt(valueIndex) == com.talverex.teechart.drawing.Color2.TRANSPARENT);
	}

    /** 
     * Marks the point at valueIndex as a null point.
     * @param valueIndex
	 */

	public void setNullColor(int valueIndex) {
		getColorList().setColorAt(valueIndex, com.talverex.teechart.drawing.Color2.TRANSPARENT);
	}

    /** 
	 Fills firstVisible and lastVisible fields with visible indexes of series points.
	 */

	public void calcVisibleRange() {

		// Both indexes stay -1 when the series is empty or no point falls inside the chart
		// rectangle. recalcAll and drawing treat -1 as "nothing to draw".
		this.firstVisible = -1;
		this.lastVisible = -1;

		if (getItemCount() > 0) {

			int l = getItemCount() - 1;

			// The binary-free linear search only runs when rangeSearch is on and the alternate
			// values are ordered. Otherwise every point counts as visible.
			if (this.rangeSearch && (this.altValues.getOrder() != FillStyle.NONE)) {

				com.talverex.teechart.Rectangle r = this.chart.getChartRect();
				double logMinExt = this.axisValue(r.left, r.top, r.getRight(), r.getBottom());
				this.firstVisible = 0;

				// If the first value is already past the minimum extent, firstVisible stays 0.
				// Otherwise it advances past every value below the minimum.
				if (this.altValues.getFirst() <= logMinExt) {
					do {
						if (this.altValues.value[this.firstVisible] < logMinExt) {
							this.firstVisible++;
						} else {
							break;
						}
					} while (this.firstVisible <= l);

					// Every value lies below the minimum, so nothing is visible and lastVisible
					// stays -1.
					if (this.firstVisible > l) {
						this.firstVisible = -1;
					}
				}

				if (this.firstVisible >= 0) {
					// The edges are passed in reverse order to get the maximum extent. The
					// variable is reused for it.
					logMinExt = this.axisValue(r.getRight(), r.getBottom(), r.left, r.top);

					if (this.altValues.getLast() <= logMinExt) {
						this.lastVisible = l;
					} else {
						// lastVisible stops at the first value that is not below the maximum, and
						// that point is kept. Example: values 0..10 in steps of 1 with extents
						// 2.5..7.5 give firstVisible 3 and lastVisible 8.
						this.lastVisible = this.firstVisible;
						do {
							if (this.lastVisible < l) {
								if (this.altValues.value[this.lastVisible] < logMinExt) {
									this.lastVisible++;
								} else {
									break;
								}
							} else {
								break;
							}
						} while (true);

						// Only for unsorted series, lastVisible steps back while its value exceeds
						// the maximum extent.
						while (!this.sorted && (this.lastVisible > 0)
								&& (this.altValues.value[this.lastVisible] > logMinExt)) {
							this.lastVisible--;
						}
					}
				}
			} else {
				this.firstVisible = 0;
				this.lastVisible = l;
			}
		}
	}

    /** 
	 Detaches the series from its chart (if attached), its function and its
	 source.
	 */

	public void detach() {
		// The function is released first, then the source is unlinked, then the series leaves the
		// chart.
		if (this.function != null) {
			this.function.setSeries(null);
		}
		this.setSource(null);
		this.setChart(null);
	}

    /** @exclude */
	public boolean isForward() {
		// For a series with Y as main values, direction follows the X axis and flips again when
		// the chart series order is inverted. Otherwise it is backward only when the Y axis is
		// inverted.
		boolean result = true;
		if (this.mainValues == this.yValues) {
			boolean forwardOrder = !this.xAxis.isInverted();
			if (this.chart.getSeriesOrder().isInverted()) {
				if (forwardOrder) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = forwardOrder;
			}
		} else {
			if (this.yAxis.isInverted()) {
				result = false;
			}
		}
		return result;
	}

    /** 
	 Adds a new point to the series. Returns the new point index.
	 
	 @param valueX
     * @param valueY
	 @param color
	 */

	public int addPoint(double valueX, double valueY, com.talverex.teechart.drawing.Color2 color) {
		return this.addPoint(valueX, valueY, "", color);
	}

    /** 
	 Adds a new point to the series. Returns the new point index.
	 
	 @param valueX
     * @param valueY
	 @param label
	 */

	public int addPoint(double valueX, double valueY, String label) {
		return this.addPoint(valueX, valueY, label, com.talverex.teechart.drawing.Color2.EMPTY);
	}

    /** 
	 Adds a new point to the series. Returns the new point index.
	 
	 @param valueX
     * @param valueY
	 @param label
	 @param color
	 */

	public int addPoint(double valueX, double valueY, String label, com.talverex.teechart.drawing.Color2 color) {
		// The color list is only written for non-empty colors, so it can be shorter than the point
		// count. getColor and removeItem check its size for that reason.
		int result = this.addPointValues(valueX, valueY);
		if (!color.isEmpty()) {
			this.getColorList().add(result, color);
		}

		if (label != null) {
			// For unordered X, the label is stored at the point's index. For ordered X, only
			// non-empty labels are inserted, at the point's index.
			if (getXValues().getOrder() == FillStyle.NONE) {
				getFormatter().setPadded(result, label);
			} else {
				if (label.length() != 0) {
					getFormatter().insertPadded(result, label);
				}
			}
		}
		return result;
	}

    /** 
	 Adds a new point to the series. Returns the new point index.
	 
	 @param valueY
	 @param label
	 */

	public int addPoint(double valueY, String label) {
		// The item count becomes the coordinate on the other axis. Example: with 3 points the new
		// point gets X = 3, or Y = 3 when yMandatory is false.
		if (this.yMandatory) {
			return this.addPoint(getItemCount(), valueY, label);
		} else {
			return this.addPoint(valueY, getItemCount(), label);
		}
	}

    /** 
	 Adds a new point to the series. Returns the new point index.
	 
	 @param valueY
     * @param label
	 @param color
	 */

	public int addPoint(double valueY, String label, com.talverex.teechart.drawing.Color2 color) {
		if (this.yMandatory) {
			return this.addPoint(getItemCount(), valueY, label, color);
		} else {
			return this.addPoint(valueY, getItemCount(), label, color);
		}
	}

    /** 
	 Returns the index of the point at the X, Y position, or -1.
	 */

	public int hitTest(int x, int y) {
		// The base version never reports a point, so hovering never starts unless hitTest is
		// overridden.
		return -1;
	}

    /** @exclude */
	protected int copyPointFrom(Series2 series, int i) {
		double valueX = series.getXValues().value[i];
		double valueY = series.getYValues().value[i];
		double tmpDouble;
		// When the two series differ in orientation, X and Y are swapped so the value stays on
		// each series' main axis.
		if (this.yMandatory != series.yMandatory) {
			// Swap valueX & valueY
			tmpDouble = valueY;
			valueY = valueX;
			valueX = tmpDouble;
		}

		// The X value goes in through the ordered insert. Y and the extra values are inserted at
		// the same returned index to keep the lists aligned.
		int result = this.xValues.addChartValue(valueX);
		this.getYValues().insertChartValue(result, valueY);

		// Extra dimensions from index 2 on are copied where the source has them and set to 0
		// otherwise. Example: this series has 4 lists and the source has 3, so list 2 is copied
		// and list 3 gets 0.
		int extra1 = this.extraValues.size();
		if (extra1 > 2) {
			int extra2 = series.extraValues.size() - 1;
			for (int t = 2; t < extra1; t++) {
				if (t <= extra2) {
					tmpDouble = series.extraValues.getValueList(t).value[i];
				} else {
					tmpDouble = 0;
				}
				this.extraValues.getValueList(t).insertChartValue(result, tmpDouble);
			}
		}

		return result;
	}

    /** @exclude */
	public CursorType adjustMode(com.talverex.teechart.events.PointerEvent e, CursorType editorMode) {
		return editorMode;
	}

    /** @exclude */
	public CursorResult updateHover(CursorType editorMode, int x, int y) {
		CursorResult result = new CursorResult(editorMode, false);
		// Hover work is only done when a custom cursor or a mouse listener exists.
		if (getCursor() != CursorType.DEFAULT || hasListener(com.talverex.teechart.events.SeriesMouseListener.class)) {
			if (hitTest(x, y) != -1) {
				if (getCursor() != CursorType.DEFAULT) {
					result.cursor = getCursor();
				}
				// The enter and exit events fire only on transitions, tracked by hovering.
				if (!this.hovering) {
					this.hovering = true;
					this.dispatchEvent(new com.talverex.teechart.events.SeriesMouseEvent(this, 982383863, -1, new Point(x, y)));
				}
				result.handled = true;
			} else if (this.hovering) {
				this.hovering = false;
				this.dispatchEvent(new com.talverex.teechart.events.SeriesMouseEvent(this, 982383864, -1, new Point(x, y)));
			}
		}
		return result;
	}

    /** 
	 Returns the formatted label for a specified series point, using the
	 given style.
	 
	 @param valueIndex
	 @param style
	 */

	public String getFormattedLabel(int valueIndex, com.talverex.teechart.styles.PointLabelStyle style) {

		String tmpStr;
		String result;

		valueIndex = this.mapIndex(valueIndex);

		if (this.labels == null) {
			result = "";
		} else {
			result = this.labels.getStringAt(valueIndex);
		}

		// LABEL returns the stored label, possibly empty. Styles that are not listed also return
		// it unchanged.
		if (style == com.talverex.teechart.styles.PointLabelStyle.LABEL) {
			return result;
		}

		double sum = getSum(valueIndex);
		// The separator is only added when a label exists. The percent styles format through
		// formatValue.
		if (style == com.talverex.teechart.styles.PointLabelStyle.VALUE_LABEL) {
			if (result.length() != 0) {
				tmpStr = com.talverex.teechart.localization.Messages.columnSeparator + result;
			} else {
				tmpStr = result;
			}
			result = formatLabel(sum) + tmpStr;
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.LABEL_VALUE) {
			if (result.length() != 0) {
				tmpStr = result + com.talverex.teechart.localization.Messages.columnSeparator;
			} else {
				tmpStr = result;
			}
			result = tmpStr + formatLabel(sum);
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.PERCENT_LABEL) {
			if (result.length() != 0) {
				tmpStr = com.talverex.teechart.localization.Messages.columnSeparator + result;
			} else {
				tmpStr = result;
			}
			result = formatValue(sum) + tmpStr;
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.LABEL_PERCENT) {
			if (result.length() != 0) {
				tmpStr = result + com.talverex.teechart.localization.Messages.columnSeparator;
			} else {
				tmpStr = result;
			}
			result = tmpStr + formatValue(sum);
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.X_VALUE) {
			result = formatWithAxis(valueIndex);
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.VALUE) {
			result = formatLabel(sum);
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.PERCENT) {
			result = formatValue(sum);
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.X_AND_VALUE) {
			result = formatWithAxis(valueIndex) + com.talverex.teechart.localization.Messages.columnSeparator
					+ formatLabel(sum);
		} else if (style == com.talverex.teechart.styles.PointLabelStyle.X_AND_PERCENT) {
			result = formatWithAxis(valueIndex) + com.talverex.teechart.localization.Messages.columnSeparator
					+ formatValue(sum);
		}
		return result;
	}

    /** @exclude */
	public void drawLabel(int valueIndex, com.talverex.teechart.DoublePoint point, int offset, com.talverex.teechart.axis.Axis ax) {
	}

    /** @exclude */
	public void notifyEvent(int valueIndex, com.talverex.teechart.events.PointerEvent p) {
		this.dispatchEvent(new com.talverex.teechart.events.SeriesMouseEvent(this, 982383862, valueIndex, p.getPoint()));
	}

    /** @exclude */
	protected void drawMarkLabel(int valueIndex, String text, MarkPosition mp) {
		this.marks.drawMark(valueIndex, this.getColor(valueIndex), text, mp);
	}

    /** @exclude */
	protected void layoutMark(com.talverex.teechart.ChartTextLabel mark, String text, int cX, int cY, MarkPosition pos) {

		// Mark box size: text width plus a font height when the header is visible plus half a
		// sample character; height is rows times font height. Example: width 40, 2 rows, font 12,
		// no header, sample width 8, no border gives 44 x 25 with the top-left corner at (cX-22,
		// cY-25).
		com.talverex.teechart.drawing.Graphics g = this.chart.getGraphics3D();

		com.talverex.teechart.Fill fData = this.chart.measureText(text);
		int rows = fData.lines;
		int w = fData.width;
		if ((this.marks.getHeader() != null) && this.marks.getHeader().isVisible()) {
			w += g.getFontHeight();
		}

		w += Math.round(g.textWidth(com.talverex.teechart.localization.Messages.translate("CharForHeight")) * 0.5);
		int h = rows * g.getFontHeight();

		if (mark.getBorder().isVisible()) {
			// A visible border adds twice its width to both sides. Without a border the height
			// grows by 1.
			int b = Math.round(mark.getBorder().getWidth()) * 2;
			w += b;
			h += b;
		} else {
			h++;
		}

		pos.width = w;
		pos.height = h;

		pos.anchor.x = cX;
		pos.anchor.y = cY;

		// origin and anchor become the same object here, so a later change to one moves the other.
		pos.origin = pos.anchor;

		pos.topLeft.x = pos.anchor.x - w / 2;
		pos.topLeft.y = pos.anchor.y - h;

		// The header box is a square of font height minus 4, inset 2 pixels from the mark's
		// top-left corner.
		if (this.marks.getHeader() != null) {
			this.marks.getHeader().setTop(pos.topLeft.y + 2);
			this.marks.getHeader().setLeft(pos.topLeft.x + 2);

			this.marks.getHeader().setBottom(this.marks.getHeader().getTop() + g.getFontHeight() - 4);
			this.marks.getHeader().setRight(this.marks.getHeader().getLeft() + g.getFontHeight() - 4);
		}
	}

    /** @exclude */
	protected void dispatchEvent(com.talverex.teechart.events.SeriesPaintEvent event) {
		// Listeners are stored as (class, listener) pairs and walked from the last pair backwards.
		// Only type-3 events are handled, and id 54874549 (from fireStartEvent) goes to
		// seriesPainting while 54874550 (from fireEndEvent) goes to seriesPainted.
		Object[] ll = this.listeners.getListenerList();
		for (int i = ll.length - 2; i >= 0; i -= 2) {
			if (ll[i] == com.talverex.teechart.events.SeriesPaintListener.class) {
				switch (event.getType()) {
					case 3:
						if (event.getId() == 54874549) {
							((com.talverex.teechart.events.SeriesPaintListener)ll[i + 1]).seriesPainting(event);
						} else if (event.getId() == 54874550) {
							((com.talverex.teechart.events.SeriesPaintListener)ll[i + 1]).seriesPainted(event);
						}
						break;
					default:
						break;
				}
			}
		}
	}

    /** @exclude */
	protected void dispatchEvent(com.talverex.teechart.events.SeriesMouseEvent event) {
		// Id 982383862 goes to seriesClicked, 982383863 to mouseEntered and 982383864 to
		// mouseExited. Unknown ids are ignored.
		Object[] ll = this.listeners.getListenerList();
		for (int i = ll.length - 2; i >= 0; i -= 2) {
			if (ll[i] == com.talverex.teechart.events.SeriesMouseListener.class) {
				switch (event.getId()) {
					case 982383862:
						((com.talverex.teechart.events.SeriesMouseListener)ll[i + 1]).seriesClicked(event);
						break;
					case 982383863:
						((com.talverex.teechart.events.SeriesMouseListener)ll[i + 1]).mouseEntered(event);
						break;
					case 982383864:
						((com.talverex.teechart.events.SeriesMouseListener)ll[i + 1]).mouseExited(event);
						break;
					default:
						break;
				}
			}
		}
	}

    /** 
	 Adds a listener for the series paint events.
	 */

	public void addListener(com.talverex.teechart.events.SeriesPaintListener listener) {
		this.listeners.add(com.talverex.teechart.events.SeriesPaintListener.class, listener);
	}

    /** 
	 The Series color.
	 */

	public void setColor(com.talverex.teechart.drawing.Color2 color) {
		this.baseColor.setColor(color);

		if (this.chart != null) {
			this.chart
					.broadcastSeriesChange(this, SeriesChange.COLOR);
		}
	}

    /** @exclude */
	protected void prepareGraphics(com.talverex.teechart.drawing.Graphics g, int valueIndex, com.talverex.teechart.Rectangle r) {

        // The rectangle is drawn with the current brush first.
        g.rectangle(r);

        // brush has the panel color: draw the outline only
        if (g.getFill().getColor() == this.chart.getPanel().getColor()) {
            com.talverex.teechart.drawing.Color2 pColor = g.getBrush().getColor();
            if (g.getFill().getColor() == com.talverex.teechart.drawing.Color2.BLACK)
                g.getBrush().setColor(com.talverex.teechart.drawing.Color2.WHITE);
            g.getFill().setVisible(false);

            g.rectangle(r);

            g.getBrush().setColor(pColor);
        }
	}

    /** @exclude */
	protected void applyStyle(com.talverex.teechart.drawing.Graphics g, int valueIndex, com.talverex.teechart.drawing.Color2 defaultColor, com.talverex.teechart.drawing.Marker color) {
	}

    /** 
	 Specifies a new function to attach to the series.<p><p> If a function
	 is already attached to the series, it is replaced. The series is then
	 recalculated.
	 
	 @param function
	 */

	public void setFunction(com.talverex.teechart.functions.TeeFunction function) {

		// Setting the same instance does nothing. A new function gets this series and the points
		// are recalculated.
		if (this.function != function) {
			this.function = function;

			if (this.function != null) {
				this.function.setSeries(this);
			}

			this.resetLayout();
		}
	}

    /** 
	 The collection of each Series Point color.
	 */

	public void setColorList(ColorList list) {
		this.colors = list;
	}

    /** @exclude */
	public void resetBounds(BoundsData bounds) {
		bounds.min = 0; 
		bounds.max = 0; 
	}

    /** 
	 Adds a ValueList to the series extra dimension values list.
	 
	 @param format
	 */

	@Override
	public void applyFormat(ValueList format) {
		this.ensureExtraValues();
		this.extraValues.add(format);
	}

    /** 
	 Specifies which vertical axis the series uses.
	 
	 @param value
	 */

	public void setYAxisMode(VerticalAxis value) {
		if (this.yAxisMode != value) {
			this.yAxisMode = value;
			// Leaving custom mode drops the custom axis.
			if (this.yAxisMode != VerticalAxis.CUSTOM) {
				this.customYAxis = null;
			}
			this.updateAxes();

			this.notifyChanged();
		}
	}

    /** 
	 The parent chart of the series. The series is removed from its previous
	 chart and added to the new one.
	 
	 @param chart
	 */

	@Override
	public void setChart(com.talverex.teechart.Chart chart) {
		// The series is removed from the old chart before super.setChart replaces the field, so
		// removeSeries receives the old chart.
		if (this.chart != chart) {
			if (this.chart != null) {
				this.chart.removeSeries(this);
			}

			super.setChart(chart);

			if (this.baseColor != null) {
				this.baseColor.setChart(this.chart);
			}

			// addSeries runs before initAfterAttach, which picks a free color, updates the axes,
			// sets a default title and recalculates.
			if (this.chart != null) {
				this.chart.addSeries(this);
				this.initAfterAttach();
			}

			if (this.marks != null) {
				this.marks.series = this;
				this.marks.setChart(this.chart);
				this.marks.getMarks().setChart(this.chart);
			}

			if (this.function != null) {
				this.function.setChart(this.chart);
			}

			if (this.chart != null) {
				this.chart.invalidate();
			}

			// Every extra value list is pointed back at this series and the new chart.
			for (int t = 0; t < this.extraValues.size(); t++) {
				this.extraValues.getValueList(t).series = this;
				this.extraValues.getValueList(t).setChart(this.chart);
			}
		}
	}

    /** @exclude */
	protected void assignSeries(ArrayList others) {
		// Only the first source series sets the date-time flags and orders and provides the copied
		// values. The whole list goes to the function.
		Series2 s = (Series2)others.get(0);
		if (this.isDifferent(s)) {
			this.beginBatch();

			this.clear();
			if (this.function == null) {
				// Without a function, sources of the other orientation have their X and Y flags
				// swapped, matching copyPointFrom.
				if (this.yMandatory != s.yMandatory) {
					this.xValues.dateTime = s.yValues.dateTime;
					this.yValues.dateTime = s.xValues.dateTime;
					this.xValues.setOrder(s.yValues.getOrder());
					this.yValues.setOrder(s.xValues.getOrder());
				} else {
					this.xValues.dateTime = s.xValues.dateTime;
					this.yValues.dateTime = s.yValues.dateTime;
					this.xValues.setOrder(s.xValues.getOrder());
					this.yValues.setOrder(s.yValues.getOrder());
				}
				this.copyValues(s);
			} else {
				this.xValues.dateTime = s.xValues.dateTime;
				this.yValues.dateTime = s.yValues.dateTime;
				this.xValues.setOrder(s.xValues.getOrder());
				this.yValues.setOrder(s.yValues.getOrder());
				this.function.calculate(others);
			}

			this.endBatch();
		}
	}

    /** @exclude */
	@Override
	public boolean applyItem(com.talverex.teechart.axis.Axis state) {
		// A series belongs to an axis when linked and the axis is its own X or Y, or the mode is
		// BOTH. Depth axes always match.
		return this.linked
				&& ((state.isHorizontal() && (this.xAxis == state || (this.xAxisMode == HorizontalAxis.BOTH)))
						|| (!state.isHorizontal() && (this.yAxis == state || (this.yAxisMode == VerticalAxis.BOTH))) || state.isDepthAxis);
	}

    /** @exclude */
	protected boolean isSameType(SeriesAccess element) {
		return (this.getClass() == element.getClass());
	}

    /** @exclude */
	public boolean isDifferent(Series2 obj) {
		return this != obj;
	}

    /** @exclude */
	public boolean updateMarks(Series2 s, boolean updating) {
		// Marks are drawn only for a non-empty, visible set, clipped to the chart clip rectangle
		// when the marks clip.
		if ((s.getItemCount() > 0) && (s.marks != null) && s.getAxisData().isVisible()) {
			if (s.getAxisData().isClipped()) {
				updating = this.startUpdate(updating, this.chart.getClipRect());
			}

			s.drawMarks();

			if (s.getAxisData().isClipped()) {
				updating = this.endUpdate(updating);
			}
		}
		return updating;
	}

    /** @exclude */
	protected boolean hasListener(Class clazz) {
		Object[] ll = this.listeners.getListenerList();
		boolean result;
		for (int i = ll.length - 2; i >= 0; i -= 2) {
			if (ll[i] == clazz) {
				result = true;
				return result;
			}
		}
		result = false;
		return result;
	}

    /** @exclude */
	@Override
	public boolean applyObject(Object type) {
		// True when the object is the source itself or is in its series list.
		boolean result = false;
		if (this.source != null) {
			if (this.source == type) {
				result = true;
			} else {
				ArrayList list = this.getSourceList();
				if (list != null) {
					result = list.contains(type);
				}
			}
		}
		return result;
	}

    /** 
	 Labels specified for each series point.
	 */

	@Override
	public StringList getFormatter() {
		// Created on first use, sized to the current count or the default capacity.
		if (this.labels == null) {
			this.labels = new StringList(this.getItemCount() > 0 ? this.getItemCount() : ValueList.DEFAULT_CAPACITY);
		}
		return this.labels;
	}

    /** 
	 List of series X values.
	 */

	@Override
	public ValueList getXValues() {
		return this.xValues;
	}

    /** 
	 List of series Y values.
	 */

	@Override
	public ValueList getYValues() {
		return yValues;
	}

    /** 
	 Returns true if the series points are drawn in reverse order from last to
	 first.
	 */

	@Override
	public boolean isReversed() {
		return this.reversed;
	}

    /** 
	 Returns the Z order of the series.
	 */

	@Override
	public int getMarginLeft() {
		// A fixedIndex of -1 means the automatic seriesIndex is used as the z order.
		return this.fixedIndex == -1 ? this.seriesIndex : this.fixedIndex;
	}

    /** 
	 Returns the index of the first visible point.
	 */

	@Override
	public int getMarginTop() {
		return this.firstVisible;
	}

    /** 
	 Returns the index of the last visible point.
	 */

	@Override
	public int getMarginRight() {
		return this.lastVisible;
	}

    /** 
	 Series chart axis interface.
	 */

	@Override
	public com.talverex.teechart.ChartAxis getChartAxis() {
		return new SeriesAxisValues(this);
	}

    /** 
	 X Axis where the Series points X values are referred to.
	 */

	public com.talverex.teechart.axis.Axis getXAxis() {
		return this.xAxis;
	}

    /** 
	 Y Axis where the Series points Y values are referred to.
	 */

	public com.talverex.teechart.axis.Axis getYAxis() {
		return this.yAxis;
	}

    /** 
	 The collection of each Series Point color.
	 */

	public ColorList getColorList() {
		if (this.colors == null) {
			this.colors = new ColorList(this.getItemCount() > 0 ? this.getItemCount() : ValueList.DEFAULT_CAPACITY);
		}
		return this.colors;
	}

    /** 
	 Returns true if this series can be stacked.
	 */

	public boolean isStackable() {
		return this.stackable;
	}

    /** 
	 Specifies a collection of additional dimension values for the series.
	 */

	public ValueLists getExtraValues() {
		return this.extraValues;
	}

    /** 
	 Returns the Axis associated with the series.
	 */

	public com.talverex.teechart.axis.Axis getActiveAxis() {
		return this.yMandatory ? getYAxis() : getXAxis();
	}

    /** 
	 Custom Y Axis used when the YAxisMode is set to custom.
	 */

	public com.talverex.teechart.axis.Axis getCustomYAxis() {
		return this.customYAxis;
	}

    /** 
	 Specifies the prefix string for any text shown with marks.
	 
	 @see Series2#getLabelSuffix
	 */

	public String getLabelPrefix() {
		return this.labelPrefix;
	}

    /** 
	 Specifies the suffix string for any text shown with marks.
	 */

	public String getLabelSuffix() {
		return this.labelSuffix;
	}

    /** @exclude */
	public boolean isLinked() {
		return this.linked;
	}

    /** 
	 Recalculates the series that use this series as source, then
	 invalidates this series.
	 
	 @see Series2#invalidate
	 */

	public void refreshAll() {
		if (this.chart != null) {
			SeriesAccess listener;
			int t = 0;
			// Every series whose source includes this one is recalculated, then this one is
			// invalidated.
			while (t < this.chart.getSeriesCount()) {
				listener = this.chart.getSeries(t);
				if (listener.applyObject(this)) {
					listener.resetLayout();
				}
				t++;
			}
			this.invalidate();
		}
	}

    /** @exclude */
	public void beginBatch() {
		this.batchDepth++;
	}

    /** @exclude */
	public void endBatch() {
		// Batches nest. Only the outermost endBatch refreshes dependent series and notifies. Each
		// beginBatch needs exactly one endBatch, or notifications stay suppressed.
		this.batchDepth--;
		if (this.batchDepth == 0) {
			this.refreshAll();
			this.notifyChanged();
		}
	}

    /** @exclude */
	public ArrayList getSourceList() {
		// Each call returns a new list that callers may change. Any other source, including an
		// empty list, gives null.
		if (this.source instanceof ArrayList) {
			ArrayList<Object> array = (ArrayList<Object>)this.source;
			if ((array.size() > 0) && (array.get(0) instanceof Series2)) {
				ArrayList<Object> result = new ArrayList<Object>();
				int t = 0;
				while (t < array.size()) {
					result.add(array.get(t));
					t++;
				}
				return result;
			}
		} else {
			if (this.source instanceof Series2) {
				ArrayList<Object> result = new ArrayList<Object>();
				result.add(this.source);
				return result;
			} else {
				if (this.source instanceof Series2[]) {
					ArrayList<Series2> result = new ArrayList<Series2>();
					Series2[] items = (Series2[])this.source;
					for (int t = 0; t < items.length; t++) {
						result.add(items[t]);
					}
					return result;
				}
			}
		}
		return null;
	}

    /** @exclude */
	public boolean isActive() {
		return this.active;
	}

    /** 
	 Returns the index of the point at the passed position, or -1.
	 */

	public int hitTest(Point pos) {
		return this.hitTest(pos.x, pos.y);
	}

    /** @exclude */
	protected void shiftBy(int offsetX, int offsetY) {

		// The same exchange is applied to every extra list, colors and labels so they stay
		// aligned.
		for (int t = 0; t < this.extraValues.size(); t++) {
			this.extraValues.getValueList(t).exchange(offsetX, offsetY);
		}

		if (this.colors != null) {
			this.colors.swapColors(offsetX, offsetY);
		}

		if (this.labels != null) {
			this.labels.swap(offsetX, offsetY);
		}
	}

    /** @exclude */
	public void setActive(boolean value) {
		// The change is broadcast even when the value did not change.
		this.active = setIfChanged(this.active, value);

		if (this.chart != null) {
			this.chart.broadcastSeriesChange(this, SeriesChange.ACTIVE);
		}
	}

    /** 
	 Recalculates the series points from its source or function. Without
	 source or function, sample values are added when the chart requests them.
	 */

	@Override
	public void resetLayout() {
		// Sources take priority over functions, and functions over sample data. Sample points are
		// only generated when no recalculation is pending and the chart auto-fills samples.
		if (this.source != null) {
			this.applySource();
		} else if (this.function != null) {
			// A function recalculates only when autoCalculate is set. The clear and calculate
			// steps are batched to produce a single notification.
			if (this.function.autoCalculate) {
				this.beginBatch();

				this.clear();
				this.function.calculate((ArrayList)null);
				this.endBatch();
			}
		} else if (!this.recalcPending) {
			if (isAttached()) {
				this.reload();
			}
		}
	}

    /** @exclude */
	@Override
	public boolean isYMandatory() {
		return this.yMandatory;
	}

    /** @exclude */
	@Override
	public int getStartZ() {
		return this.startZ;
	}

    /** @exclude */
	@Override
	public int getMiddleZ() {
		return this.middleZ;
	}

    /** @exclude */
	@Override
	public int getEndZ() {
		return this.endZ;
	}

    /** @exclude */
	@Override
	public com.talverex.teechart.drawing.Color2 getColor() {
		return baseColor.getColor();
	}

    /** @exclude */
	@Override
	public int getItemCount() {
		return this.mainValues.count;
	}

    /** 
	 The marks of the series.
	 */

	@Override
	public Marks getAxisData() {
		if (this.marks == null) {
			this.marks = new Marks(this);
			this.marks.index = this.middleZ;
		}
		return this.marks;
	}

    /** @exclude */
	@Override
	public ValueList getMandatory() {
		return this.mainValues;
	}

    /** @exclude */
	@Override
	public ValueList getNotMandatory() {
		return this.altValues;
	}

    /** @exclude */
	public String getValueFormat() {
		return this.valueFormat;
	}

    /** @exclude */
	@Override
	public boolean isHorizontal() {
		return this.active;
	}

    /** @exclude */
	public int addPointValues(double valueX, double valueY) {

		// addChartValue returns the index where X landed, which need not be the end. Y and each
		// extra dimension are inserted at that same index.
		int result = this.xValues.addChartValue(valueX);
		this.yValues.insertChartValue(result, valueY);

		int extra1 = this.extraValues.size();
		if (extra1 > 2) {
			for (int t = 2; t < extra1; t++) {
				ValueList format = this.extraValues.getValueList(t);
				format.insertChartValue(result, format.tempValue);
			}
		}

		// Change notification is deferred while a batch is open. endBatch sends one notification
		// instead.
		if (this.batchDepth == 0) {
			this.notifyChanged();
		}
		return result;
	}

    /** 
	 Adds a new point to the series (at the end of the series points list).
	 
	 @param value
	 @param color
	 */

	public int addPoint(double value, com.talverex.teechart.drawing.Color2 color) {
		if (this.yMandatory) {
			return this.addPoint(getItemCount(), value, color);
		} else {
			return this.addPoint(value, getItemCount(), color);
		}
	}

    /** @exclude */
	public ValueList getValuesFor(com.talverex.teechart.axis.Axis axis) {
		return this.applyItem(axis) ? (axis.isHorizontal() ? this.xValues : this.yValues) : null;
	}

    /** @exclude */
	public ValueList findValuesByName(String name) {
		// The search is case-insensitive, over extra dimensions from index 2 only, and falls back
		// to Y, so it never returns null.
		String nameUp = name.toUpperCase();
		ValueList result;
		for (int t = 2; t < this.extraValues.size(); t++) {
			if (nameUp.equals(this.extraValues.getValueList(t).name.toUpperCase())) {
				result = this.extraValues.getValueList(t);
				return result;
			}
		}
		result = this.yValues;
		return result;
	}

    /** @exclude */
	public void drawMarks() {

		com.talverex.teechart.drawing.Graphics g = this.chart.getGraphics3D();

		View3DSettings options = this.chart.getAspect();

		// Mark fonts are scaled by the zoom only in a 3D view that zooms text and cannot draw 3D
		// text. Example: zoom 150 and size 10 give 15, never less than 1.
		boolean zoomAnnotations = options.isView3D() && !g.supports3DText() && options.isZoomText()
				&& options.getZoom() != 100;

		int height;
		int width;

		String text;

		for (int t = this.firstVisible; t <= this.getLastIndex(); t++) {

			// Only every step-th point is marked, and null points and empty texts are skipped.
			if (((t % this.marks.getStep()) == 0) && !this.isNull(t)) {

				text = this.getLabel(t);

				if (text.length() != 0) {
					com.talverex.teechart.ChartTextLabel mark = this.marks.getItem(t);

					if (mark.isVisible()) {
						g.setFont(mark.getFont());

						if (zoomAnnotations) {
							com.talverex.teechart.drawing.Font f = g.getFont();
							f.setSize(Math.max(1, ChartUtils.roundToInt(0.01 * options.getZoom()
									* f.getSize())));
						}

						int fontHeight = g.getFontHeight();

						com.talverex.teechart.Fill fData = this.chart.measureText(text);
						width = fData.width;
						height = fData.lines * fontHeight;

						if (this.marks.hasHeader()) {
							width += fontHeight;
						}

						g.setBrush(mark.getBorder());

						if (mark.getBorder().isVisible()) {
							int b = ChartUtils.roundToInt(mark.getBorder().getWidth()) * 2;
							width += b;
							height += b;
						} else {
							height++;
						}

						MarkPosition pos = new MarkPosition();
						pos.width = width;
						pos.height = height;
						pos.anchor.x = this.calcXPos(t);
						pos.anchor.y = this.calcYPos(t);

						pos.origin.x = pos.anchor.x;
						pos.origin.y = pos.anchor.y;

						pos.topLeft.x = pos.anchor.x - width / 2;
						// The box sits centred above the point and overlaps it by one pixel.
						pos.topLeft.y = pos.anchor.y - height + 1;

						if (this.marks.getHeader() != null) {
							com.talverex.teechart.Rectangle r = this.marks.getHeader().getShapeBounds();
							r.top = pos.topLeft.y + 2;
							r.left = pos.topLeft.x + 2;

							r.width = fontHeight;
							r.height = fontHeight;
						}

						this.drawMarkLabel(t, text, pos);
					}
				}
			}
		}
	}

    /** @exclude */
	protected void notifyPoint(int valueIndex, int x, int y) {
		this.dispatchEvent(new com.talverex.teechart.events.SeriesMouseEvent(this, 982383862, valueIndex,
				new Point(x, y)));
	}

    /** @exclude */
	public void drawPoint(int valueIndex, com.talverex.teechart.Rectangle rect) {
		this.drawMarker(this.chart.getGraphics3D(), valueIndex, rect);
	}

    /** 
	 Sends a click event for the point at valueIndex to the attached mouse
	 listeners, with p as payload.
	 
	 @param valueIndex
	 @param p
	 */

	public void notifyEventAt(int valueIndex, com.talverex.teechart.events.PointerEvent p) {
		this.dispatchEvent(new com.talverex.teechart.events.SeriesMouseEvent(this, 982383862, valueIndex, p.getPoint()));
	}

    /** @exclude */
	public void setOrder(int newBarWidth) {
	}

    /** @exclude */
	protected void drawMarker(com.talverex.teechart.drawing.Graphics g, int valueIndex, com.talverex.teechart.Rectangle rect) {

		// Index -1 uses the series color, and it is skipped when palette colors are in use.
		if ((valueIndex == -1) && this.isClipped()) {
			return;
		}

		com.talverex.teechart.drawing.Color2 pointColor;
		if (valueIndex == -1) {
			pointColor = this.getColor();
		} else {
			pointColor = this.getPointColor(valueIndex);
		}

		g.getFill().setColor(pointColor);

		// An empty point color only sets the brush, and nothing is drawn.
		if (!pointColor.isEmpty()) {
			com.talverex.teechart.drawing.Color2 pen = this.chart.getPanel().getColor();

			// tempColor is reused across calls and re-assigned from baseColor each time, so
			// applyStyle can change it per point without touching the series color.
			if (this.tempColor == null) {
				this.tempColor = new com.talverex.teechart.drawing.Marker(this.chart);
			}

			this.tempColor.assign(this.baseColor);

			this.applyStyle(g, valueIndex, pen, this.tempColor);

			// A chart-wide series pen replaces whatever pen applyStyle set.
			if (this.chart.getSeriesPen() != null) {
				g.setBrush(this.chart.getSeriesPen());
			}

			if (pen.isEmpty()) {
				pen = this.chart.getPanel().getColor();
				if (pen.isEmpty()) {
					pen = this.chart.getBackPanel().getColor();
				}
			}

			this.tempColor.setAlignment(com.talverex.teechart.drawing.Alignment.CENTER);

			this.chart.applyBrush(g.getFill().getGradient(), this.tempColor, pen);
			
			prepareGraphics(g, valueIndex, rect);
			
		}
	}

    /** @exclude */
	public void clearBounds(BoundsData bounds) {
		bounds.min = 0; 
		bounds.max = 0; 
	}

    /** 
	 Assigns values and properties from the other series.
	 
	 @param other
	 */

	public void copyFrom(Series2 other) {
		this.title = other.title;

		this.baseColor.assign(other.baseColor);
		this.clipped = other.clipped;
		this.showMarks = other.showMarks;
		this.valueFormat = other.valueFormat;
		this.valueFormatter = new DecimalFormat(this.valueFormat);
		this.percentPattern = other.percentPattern;
		// The percent formatter instance is shared with the other series, while the value
		// formatter is rebuilt from the copied format.
		this.percentFormatter = other.percentFormatter;
		this.active = other.active;

		// Without a source, the points are copied from the other series. With a source, only the
		// label prefix and the extra-list data members are taken, and this series needs at least
		// as many extra lists as the other.
		if (this.source == null) {
			this.assignFrom((Series2)other);
		} else {
			this.labelPrefix = other.labelPrefix;
			for (int t = 0; t < other.getExtraValues().size(); t++) {
				this.getExtraValues().getValueList(t).dataMember = other.getExtraValues().getValueList(t).dataMember;
			}
		}

		this.resetLayout();
	}

    /** @exclude */
	protected void copyItem(Series2 sourceSeries, int valueIndex) {
		int position = this.copyPointFrom(sourceSeries, valueIndex);

		if (sourceSeries.colors != null) {
			this.getColorList().setColorAt(position,
					sourceSeries.getColorList().getColorAt(valueIndex));
		}

		if (sourceSeries.labels != null) {
			this.getFormatter().setPadded(position, sourceSeries.labels.getStringAt(valueIndex));
		}

		this.refreshIfActive((Series2)this, position);
	}

    /** 
	 Sets the object the series obtains its values from: another series, an
	 array or list of series, or a shape source. Any other source removes
	 the series function. The series is then recalculated.
	 
	 @param newSource
	 */

	public void setSource(Object newSource) {

		// The old ShapeSource is unlinked before it is replaced and the new one is linked to this
		// series. Any source that is not a series, a series array or a list drops the function,
		// including null.
		if (this.source != newSource) {
			if (this.source instanceof com.talverex.teechart.shapefile.ShapeSource) {
				((com.talverex.teechart.shapefile.ShapeSource)this.source).setSource(null);
			}

			this.source = newSource;

			if (this.source instanceof com.talverex.teechart.shapefile.ShapeSource) {
				((com.talverex.teechart.shapefile.ShapeSource)this.source).setSource((Series2)this);
			}

			if (!(this.source instanceof Series2) && !(this.source instanceof Series2[]) && !(this.source instanceof ArrayList)) {
				this.setFunction((com.talverex.teechart.functions.TeeFunction)null);
			}

			this.resetLayout();
		}
	}

    /** @exclude */
	public int getMaxLabelWidth() {
		int siCount = this.getItemCount();
		int result = 0;
		for (int i = 0; i < siCount; i++) {
			result = Math.max(result, this.getAxisData().getTextWidth(i));
		}
		return result;
	}

    /** @exclude */
	public double getTolerance() {
		return this.tolerance;
	}

    /** @exclude */
	public void invalidate() {
		this.notifyChanged();
	}

    /** @exclude */
	public HorizontalAxis getXAxisMode() {
		return this.xAxisMode;
	}

    /** @exclude */
	public VerticalAxis getYAxisMode() {
		return this.yAxisMode;
	}

    /** @exclude */
	public void recalcAll() {
		// In a 3D view with sibling series at the same z order, only the first of them draws. It
		// draws point by point across all siblings so their points interleave; the other siblings
		// draw nothing here.
		if (this.chart.getAspect().isView3D() && this.hasSiblings()) {
			if (this.isFirstOfKind()) {
				boolean updating = this.chart.getAspect().isClipPoints() ? this.startUpdate(false, this.chart.getChartRect()) : false;

				int f = this.chart.indexOf(this);
				int maxVisibleIndex = -1;
				int minVisibleIndex = -1;
				Series2 ser;
				for (int t = f; t < this.chart.getSeriesCount(); t++) {
					ser = this.chart.getSeries(t);
					if (ser.isHorizontal()) {
						if (ser.getMarginLeft() == getMarginLeft()) {
							ser.calcVisibleRange();
							if (ser.getMarginTop() != -1) {
								// minVisibleIndex keeps the smallest first-visible index of the
								// siblings, and maxVisibleIndex keeps the largest last-visible
								// index.
								if (minVisibleIndex == -1) {
									minVisibleIndex = ser.getMarginTop();
								} else {
									minVisibleIndex = Math.min(minVisibleIndex, ser.getMarginTop());
								}

								if (maxVisibleIndex == -1) {
									maxVisibleIndex = ser.getMarginRight();
								} else {
									maxVisibleIndex = Math.max(maxVisibleIndex, ser.getMarginRight());
								}

								ser.fireStartEvent();
							}
						}
					}
				}

				// Each point index is redrawn for every sibling, ascending or descending according
				// to isForward.
				int t;
				if (minVisibleIndex != -1) {
					if (this.isForward()) {
						t = minVisibleIndex;
						while (t <= maxVisibleIndex) {
							this.repaintFrom(t);
							t++;
						}
					} else {
						t = maxVisibleIndex;
						while (t >= minVisibleIndex) {
							this.repaintFrom(t);
							t--;
						}
					}
				}

				// Clipping is released before marks are drawn. Marks apply their own clipping
				// through updateMarks.
				updating = this.endUpdate(updating);

				for (t = 0; t < this.chart.getSeriesCount(); t++) {

					ser = this.chart.getSeries(t);
					if (ser.isHorizontal()) {
						if (ser.getMarginLeft() == getMarginLeft()) {
							if (ser.getMarginTop() != -1) {

								if (!ser.getAxisData().isClipped()) {

									updating = this.updateMarks(ser, updating);
								}

								ser.fireEndEvent();
							}
						}
					}
				}
			}
		} else {

			// The single-series path: find the visible range, fire the start event, draw the
			// points, then draw the marks and fire the end event. Nothing fires when no point is
			// visible.
			this.calcVisibleRange();

			if (this.firstVisible != -1) {
				this.fireStartEvent();

				boolean updating = false;

				if (this.linked) {
					if (this.chart.getAspect().isClipPoints()) {
						updating = this.startUpdate(updating, this.chart.getChartRect());
					}
				}
				this.drawAllValues();

				updating = this.endUpdate(updating);

				if (!this.getAxisData().isClipped()) {
					this.updateMarks((Series2)this, updating);
				}

				this.fireEndEvent();
			}
		}
	}

    /** @exclude */
	protected boolean isAttached() {
		return this.chart != null && this.chart.isAutoFillSamples();
	}

    /** @exclude */
	public Object getSource() {
		return this.source;
	}

    /** @exclude */
	protected void updateAxes() {
		// Axes default to bottom and left. Custom mode without a custom axis keeps the default.
		this.xAxis = this.chart != null ? this.chart.getAxes().getBottom() : null;
		this.yAxis = this.chart != null ? this.chart.getAxes().getLeft() : null;
		if (this.xAxisMode == HorizontalAxis.TOP) {
			this.xAxis = this.chart.getAxes().getTop();
		} else if (this.xAxisMode == HorizontalAxis.CUSTOM && this.customXAxis != null) {
			this.xAxis = this.customXAxis;
		}
		if (this.yAxisMode == VerticalAxis.RIGHT) {
			this.yAxis = this.chart.getAxes().getRight();
		} else if (this.yAxisMode == VerticalAxis.CUSTOM && this.customYAxis != null) {
			this.yAxis = this.customYAxis;
		}
	}

    /** @exclude */
	protected void initAfterAttach() {
		if (this.getColor().isEmpty()) {
			this.setColor(this.chart.getFreeSeriesColor(true));
		}
		this.updateAxes();
		if ("".equals(this.title)) {
			this.title = this.defaultName();
		}
		this.resetLayout();
	}

    /** 
	 The series title.
	 */

	public String getTitle() {
		return this.title;
	}

    /** @exclude */
	protected void useHorizontalValues() {
		this.mainValues = this.xValues;
		this.altValues = this.yValues;
		this.yMandatory = false;
	}

    /** 
	 Adds a null point to the series.
	 */

	public int addNullPoint() {
		// The null point's value is the tolerance, 0 unless changed, with the TRANSPARENT color
		// that isNullColor checks for.
		return this.addPoint(this.getTolerance(), com.talverex.teechart.drawing.Color2.TRANSPARENT);
	}

    /** @exclude */
	public boolean hasMouseListeners() {
		return this.hasListener(com.talverex.teechart.events.SeriesMouseListener.class);
	}

    /** @exclude */
	public void finishPoints() {
		// Sorting only applies to ordered main values. The alternate values are renumbered as a
		// sequence unless they are bound to a data member.
		if (this.mainValues.getOrder() != FillStyle.NONE) {
			this.mainValues.sort();
			if (this.altValues.dataMember.length() == 0) {
				this.altValues.fillSequence();
			}
			this.invalidate();
		}
	}

    /** @exclude */
	public int getDefaultCount() {
		return this.getDefaultSize();
	}

    /** 
	 Fills the series with the default number of sample points.
	 */

	public void reload() {
		this.animate(this.getDefaultCount());
	}

    /** 
	 The function attached to the series, or null.
	 */

	public com.talverex.teechart.functions.TeeFunction getFunction() {
		return this.function;
	}

    /** @exclude */
	public int getFixedSlot() {
		return this.fixedSlot;
	}

    /** Whether the series is listed in the chart legend. */
	private boolean showInLegend = true;

    /** 
	 Returns true when the series is listed in the chart legend.
	 */

	public boolean getShowInLegend() {
		return this.showInLegend;
	}

    /** 
	 Lists the series in the chart legend or hides it there.
	 */

	public void setShowInLegend(boolean value) {
		this.showInLegend = setIfChanged(this.showInLegend, value);
	}

    /** @exclude */
	public boolean isShowMarks() {
		return this.showMarks;
	}

    /** @exclude */
	public int getFirstDrawIndex() {
		return this.isForward() ? this.firstVisible : this.lastVisible;
	}

    /** @exclude */
	public int getLastDrawIndex() {
		return this.isForward() ? this.lastVisible : this.firstVisible;
	}

    /** @exclude */
	public CursorType getCursor() {
		return this.displayMode;
	}

    /** @exclude */
	protected void drawAllValues() {
		int t;
		// A chart point painter takes over drawing. Otherwise recalcItem draws each visible point
		// in the order isForward gives.
		if (this.chart.getPointPainter() != null) {
			if (this.isForward()) {
				t = this.firstVisible;
				while (t <= this.lastVisible) {
					this.chart.getPointPainter().drawValue(this, t);
					t++;
				}
			} else {
				t = this.lastVisible;
				while (t >= this.firstVisible) {
					this.chart.getPointPainter().drawValue(this, t);
					t--;
				}
			}
		} else {
			if (this.isForward()) {
				t = this.firstVisible;
				while (t <= this.lastVisible) {
					this.recalcItem(t);
					t++;
				}
			} else {
				t = this.lastVisible;
				while (t >= this.firstVisible) {
					this.recalcItem(t);
					t--;
				}
			}
		}
	}

    /** 
     * Adds amount random points.
     * @param amount
	 */

	protected void animateItems(int amount) {

		// Random walk for sample data: each step moves y by up to a quarter of the Y range around
		// the previous value. Math.abs keeps it non-negative and the cast truncates it to whole
		// numbers. Example: rangeY 100 gives dAmount 25, so y changes by random*25 - 12 (25 / 2 is
		// integer division).
		AnimationState state = this.computeAnimation(amount);

		int dAmount = ChartUtils.roundToInt(state.rangeY / 4.0);

		int currX = 1;
		while (currX <= amount) {
			state.y = (int)Math.abs(state.y + dAmount * state.random() - dAmount / 2);

			if (this.yMandatory) {
				this.addPointValues(state.x, state.y);
			} else {
				this.addPointValues(state.y, state.x);
			}

			state.x += state.stepX;

			currX++;
		}
	}

    /** @exclude */
	public void setCustomYAxis(com.talverex.teechart.axis.Axis customAxis) {
		this.customYAxis = customAxis;

		// Passing null returns the series to the left axis.
		this.yAxisMode = this.customYAxis != null ? VerticalAxis.CUSTOM : VerticalAxis.LEFT;

		this.updateAxes();

		this.invalidate();
	}

    /** @exclude */
	public void assignFrom(Series2 other) {
		ArrayList<Series2> array = new ArrayList<Series2>();
		array.add(other);
		this.assignSeries(array);
	}

    /** 
	 Sets the format of percentages shown by marks.
	 */

	public void setPercentPattern(String value) {
		this.percentPattern = setIfChanged(this.percentPattern, value);
		this.percentFormatter = new DecimalFormat(this.percentPattern);
	}

    /** 
	 Sets whether the series uses the chart palette colors for its points.
	 When turned off and no point is null, the point colors are cleared.
	 
	 @param value
	 */

	public void setClipped(boolean value) {

		this.clipped = setIfChanged(this.clipped, value);

		// Palette mode can only be turned off this way when no point is null. Null points are
		// stored as transparent colors, so clearing the list would lose them.
		if (!this.clipped) {
			for (int t = 0; t < this.getItemCount(); t++) {
				if (this.isNull(t)) {
					return;
				}
			}
			this.colors = null;
			this.notifyChanged();
		}
	}

    /** @exclude */
	@Override
	public Object clone() {
		Series2 result;
		Class functionClass;
		if (this.getFunction() != null) {
			functionClass = this.getFunction().getClass();
		} else {
			functionClass = null;
		}
		try {
			// The clone attaches to this series' chart. Any failure while creating or copying
			// returns null.
			result = Series2.create(this.chart, this.getClass(), functionClass);
			result.copyFrom(this);
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

    /** @exclude */
	public ValueList findExtraValue(String name) {
		ValueList result;
		// Unlike findValuesByName, this search is case-sensitive, includes all lists and returns
		// null when nothing matches.
		for (int t = 0; t < this.extraValues.size(); t++) {
			if (this.extraValues.getValueList(t).name.equals(name)) {
				result = this.extraValues.getValueList(t);
				return result;
			}
		}
		result = null;
		return result;
	}

    /** 
	 Returns the passed value as a formatted percent of the total of the
	 main values.
	 
	 @param value
	 */

	@Override
	public String formatValue(double value) {
		// Percent of the main-value total. Example: 25 of a total of 200 is formatted as 12.5. A
		// zero total gives 100.
		return this.percentFormatter.format((this.mainValues.getTotal() != 0) ? (100 * value / this.mainValues
				.getTotal()) : 100);
	}

    /** @exclude */
	@Override
	public void recalcItem(int valueIndex) {
	}

    /** 
	 Returns the screen position of the passed value on the series main axis.
	 
	 @param position
	 */

	public int calcPosValue(double position) {
		if (this.yMandatory) {
			return this.calcYPosValue(position);
		} else {
			return this.calcXPosValue(position);
		}
	}

    /** @exclude */
	public void prepare() {
	}

    /** 
	 Applies one of the gallery sub-styles of the series. The base series has none.
	 
	 @param index
	 */

	public void setPreset(int index) {
	}

    /** 
	 The series title.
	 
	 @param value
	 */

	public void setTitle(String value) {
		this.title = setIfChanged(this.title, value);

		if (this.chart != null) {
			this.chart
					.broadcastSeriesChange(this, SeriesChange.TITLE);
		}
	}

    /** 
	 Returns the horizontal screen pixel for the passed value.
	 
	 @param position
	 */

	public int calcXPosValue(double position) {
		return this.xAxis.valueToPosition(position);
	}

    /** 
	 Returns the horizontal screen pixel of the point at valueIndex.
	 
	 @param valueIndex
	 */

	public int calcXPos(int valueIndex) {
		return this.calcXPosValue(this.xValues.value[valueIndex]);
	}

    /** @exclude */
	public void initOrder() {
		// In automatic mode a 3D view gives each call the next chart z order, and 2D uses 0. A
		// fixed index raises the chart maximum to cover it.
		if (this.fixedIndex == -1) {
			if (this.chart.getAspect().isView3D()) {
				this.chart.setMaxZOrder(this.chart.getMaxZOrder() + 1);

				this.seriesIndex = this.chart.getMaxZOrder();
			} else {
				this.seriesIndex = 0;
			}
		} else {
			this.chart.setMaxZOrder(Math.max(this.chart.getMaxZOrder(), this.getMarginLeft()));
		}
	}

    /** @exclude */
	protected Object init() {
		this.ensureExtraValues();
		this.listeners = new com.talverex.teechart.events.ListenerList();
		this.textFilter = defaultTextFilter;
		this.sorted = true;
		this.yMandatory = true;
		this.stackable = true;
		this.linked = true;
		this.useClipping = true;
		this.rangeSearch = true;
		this.percentFormatter = new DecimalFormat(com.talverex.teechart.localization.Messages.translate("DefPercentFormat"));
		this.useDefaultValues();
		this.updateAxes();
		return this;
	}

    /** 
	 Returns the mark text of the point at valueIndex, according to the
	 marks style.
	 
	 @param valueIndex
	 @see Series2#getLabelText
	 */

	@Override
	public String getLabel(int valueIndex) {
		String result;
		String tmpStr;
		// Percent marks put the value on a new line, and the other combined styles separate with a
		// space.
		if (this.marks.isPercent()) {
			tmpStr = com.talverex.teechart.localization.Messages.lineSeparator;
		} else {
			tmpStr = " ";
		}
		if (this.marks.style == MarksStyle.VALUE) {
			result = this.formatSum(valueIndex);
		} else if (this.marks.style == MarksStyle.PERCENT) {
			result = this.marks.formatValue(valueIndex, false);
		} else if (this.marks.style == MarksStyle.LABEL) {
			result = this.labelOrValue(valueIndex);
		} else if (this.marks.style == MarksStyle.LABEL_PERCENT) {
			result = this.labelOrValue(valueIndex) + tmpStr + this.marks.formatValue(valueIndex, false);
		} else if (this.marks.style == MarksStyle.LABEL_VALUE) {
			result = this.labelOrValue(valueIndex) + tmpStr + this.formatSum(valueIndex);
		} else if (this.marks.style == MarksStyle.CHART) {
			result = this.chart.getMarkText(this, valueIndex);
		} else if (this.marks.style == MarksStyle.PERCENT_TOTAL) {
			result = this.marks.formatValue(valueIndex, true);
		} else if (this.marks.style == MarksStyle.LABEL_PERCENT_TOTAL) {
			result = this.labelOrValue(valueIndex) + tmpStr + this.marks.formatValue(valueIndex, true);
		} else if (this.marks.style == MarksStyle.X_VALUE) {
			result = this.formatValueAt(valueIndex);
		} else if (this.marks.style == MarksStyle.X_AND_VALUE) {
			result = this.formatValueAt(valueIndex) + tmpStr + this.formatSum(valueIndex);
		} else if (this.marks.style == MarksStyle.SERIES_TITLE) {
			result = this.toString();
		} else if (this.marks.style == MarksStyle.POINT_INDEX) {
			result = String.valueOf(valueIndex);
		} else if (this.marks.style == MarksStyle.PERCENT_RELATIVE) {
			// Relative percent compares each value with the first point, which is always 100.
			// Example: value 30 with a first value of 20 gives 150.
			double d = (valueIndex == 0) ? 1 : getSum(valueIndex) / getSum(0);
			result = this.percentFormatter.format(d * 100);
		} else {
			result = "";
		}
		// Every mark text passes through textFilter, which init sets to the shared default filter.
		result = this.textFilter.filter(valueIndex, result);
		return result;
	}

    /** 
	 The minimum Y value in the series.
	 
	 @see Series2#getXMin
	 */

	public double getYMin() {
		return this.yValues.getMinimum();
	}

    /** 
	 Returns the vertical screen pixel for the passed value.
	 */

	public int calcYPosValue(double position) {
		return this.yAxis.calcYPosValue(position);
	}

    /** 
	 Returns the vertical screen pixel of the point at valueIndex.
	 
	 @param valueIndex
	 */

	public int calcYPos(int valueIndex) {
		return this.calcYPosValue(this.getYValues().value[valueIndex]);
	}

    /** @exclude */
	public void setActiveState(boolean value) {
		this.setActive(value);
	}

    /** @exclude */
	protected boolean isForwardOrder(int valueIndex) {
		return !this.chart.getSeriesOrder().isInverted();
	}

    /** 
	 The maximum Y value in the series.
	 
	 @see Series2#getXMax
	 */

	public double getYMax() {
		return this.yValues.getMaximum();
	}

    /** 
	 Use this property to Hide or Show the Series marks.
	 */

	public void setShowMarks(boolean value) {
		this.showMarks = setIfChanged(this.showMarks, value);
	}

    /** @exclude */
	protected boolean hasSiblings() {
		boolean result = false;
		// Siblings exist only in an orthogonal view. They report isHorizontal, are not reversed
		// and share this z order.
		if (this.chart.getAspect().isOrthogonal()) {
			for (int t = 0; t < this.chart.getSeriesCount(); t++) {
				SeriesAccess ser = this.chart.getSeries(t);
				if (ser == this) {
					continue;
				}
				if (ser.isHorizontal() && !ser.isReversed()
						&& (ser.getMarginLeft() == getMarginLeft())) {
					return true;
				}
			}
			return result;
		} else {
			return result;
		}
	}

    /** 
	 Adds a point with the passed value at the end of the series.
	 
	 @param position
	 */

	public int add(double position) {
		if (this.yMandatory) {
			return this.addPointValues(getItemCount(), position);
		} else {
			return this.addPointValues(position, getItemCount());
		}
	}

    /** 
	 The minimum X value in the series.
	 
	 @see Series2#getYMin
	 */

	public double getXMin() {
		return this.xValues.getMinimum();
	}

    /** @exclude */
	@Override
	public double getValueAt(int valueIndex) {
		return getSum(valueIndex);
	}

    /** @exclude */
	public int xToIndexRound(double position) {
		return this.xAxis.calcSizeValue(position);
	}

    /** @exclude */
	@Override
	public double getMaxValue() {
		return getMarginLeft();
	}

    /** 
	 The maximum X value in the series.
	 
	 @see Series2#getYMax
	 */

	public double getXMax() {
		return this.xValues.getMaximum();
	}

    /** @exclude */
	public int yToIndexRound(double position) {
		return this.yAxis.calcSizeValue(position);
	}

    /** @exclude */
	@Override
	public com.talverex.teechart.drawing.Color2 getColor(int valueIndex) {
		com.talverex.teechart.drawing.Color2 result;
		// The color list may be shorter than the point count, and empty entries fall back to
		// colorAt.
		if ((this.colors != null) && (this.colors.size() > valueIndex)) {
			result = this.colors.getColorAt(valueIndex);
			if (ChartUtils.isEmpty(result)) {
				result = this.colorAt(valueIndex);
			}
		} else {
			result = this.colorAt(valueIndex);
		}
		return result;
	}

    /** @exclude */
	public com.talverex.teechart.drawing.Color2 getPointColor(int valueIndex) {
		return this.getColor(valueIndex);
	}

    /** @exclude */
	public String getName() {
		return "serie";
	}

    /** @exclude */
	protected int getDefaultSize() {
		return 25;
	}

    /** @exclude */
	public void removeItem(int valueIndex) {

		// Each list is trimmed independently. Labels, colors and marks can be shorter than the
		// values, hence the size checks.
		for (int t = 0; t < this.extraValues.size(); t++) {
			this.extraValues.getValueList(t).removeAt(valueIndex);
		}

		if ((this.labels != null) && (this.labels.size() > valueIndex)) {
			this.labels.remove(valueIndex);
		}

		if ((this.colors != null) && (this.colors.size() > valueIndex)) {
			this.colors.remove(valueIndex);
		}

		if (this.marks != null) {
			if (this.marks.getItems().size() > valueIndex) {
				this.marks.getItems().remove(valueIndex);
			}

			if (this.marks.getLabelList().size() > valueIndex) {
				this.marks.getLabelList().remove(valueIndex);
			}
		}

		if (this.batchDepth == 0) {
			this.notifyChanged();
		}
	}

    /** @exclude */
	protected boolean isPointInside(int valueIndex) {
		Point pos = new Point(this.calcXPos(valueIndex), this.calcYPos(valueIndex));
		return this.chart.getChartRect().contains(pos.x, pos.y);
	}

    /** @exclude */
	public int getCount() {
		return getItemCount();
	}

    /** @exclude */
	public void updateMargins() {
		// Example: series depth 10 and seriesIndex 2 give startZ 20, endZ 30 (without a fixed
		// slot) and middleZ 25.
		int w = this.chart.getAspect().getDepth();
		this.setStartZ(this.seriesIndex * w);
		if (this.getFixedSlot() == -1) {
			this.setEndZ(w + this.getStartZ());
		} else {
			this.setEndZ(this.getStartZ() + this.getFixedSlot());
		}

		this.setMiddleZ((this.getStartZ() + this.getEndZ()) / 2);
		if (this.marks != null) {
			this.marks.index = this.getMiddleZ();
		}
	}

    /** @exclude */
	public void onDetach() {
	}

    /** @exclude */
	@Override
	public double getTotal() {
		return getMarginLeft();
	}

    /** @exclude */
	@Override
	public double getSum(int valueIndex) {
		return this.mainValues.value[valueIndex];
	}

    /** @exclude */
	@Override
	public boolean isClipped() {
		return this.clipped;
	}

    /** @exclude */
	public int mapIndex(int valueIndex) {
		return valueIndex;
	}

    /** 
	 Returns the series title, or a default description when the title is
	 empty.
	 
	 @see Series2#setTitle
	 */

	@Override
	public String toString() {
		// An empty or null title shows the translated "Series" word plus the chart index.
		String result = (this.title == null) ? "" : this.title;

		if (result.length() == 0) {
			if (this.chart != null) {
				result = com.talverex.teechart.localization.Messages.translate("Series")
						+ Integer.toString(this.chart.indexOf(this));
			} else {
				result = super.toString();
			}
		}
		return result;
	}

    /** @exclude */
	public double getXAxisValue(int valueIndex) {
		return xAxis.pixelToValue(valueIndex);
	}

    /** @exclude */
	public double getYAxisValue(int valueIndex) {
		return this.yAxis.pixelToValue(valueIndex);
	}

    /** @exclude */
	protected void fireEndEvent() {
		this.dispatchEvent(new com.talverex.teechart.events.SeriesPaintEvent(this, 54874550, 3));
	}

    /** @exclude */
	protected void fireStartEvent() {
		this.dispatchEvent(new com.talverex.teechart.events.SeriesPaintEvent(this, 54874549, 3));
	}

    /** @exclude */
	public int getLastIndex() {
		return this.lastVisible;
	}

    /** @exclude */
	public String getLabelText(int valueIndex) {
		return this.getLabel(valueIndex);
	}

    /** @exclude */
	public void setStartZ(int newStartZ) {
		this.startZ = newStartZ;
	}

    /** @exclude */
	public void setMiddleZ(int newMiddleZ) {
		this.middleZ = newMiddleZ;
	}

    /** @exclude */
	public void setEndZ(int newEndZ) {
		this.endZ = newEndZ;
	}

    /** @exclude */
	protected void clearValues() {
		for (int t = 0; t < this.extraValues.size(); t++) {
			this.extraValues.getValueList(t).clear();
		}

		if (this.labels != null) {
			this.labels.clear();
		}

		if (this.colors != null) {
			this.colors.clear();
		}

		if (this.marks != null) {
			this.marks.clearItems();
		}
	}

    /** When false, a series with a single point draws nothing; line series need two points. */
	protected boolean allowSinglePoint = true;

    /** Whether the series can show a single point on its own. */
	public boolean isSinglePoint() {
		return this.allowSinglePoint;
	}

    /** Returns the number of legend rows the series shows: one per point. */
	public int getLabelCount() {
		return this.getCount();
	}

    /** Returns the legend symbol color of row index: the color of that point. */
	public com.talverex.teechart.drawing.Color2 getLabelColor(int index) {
		return this.getColor(index);
	}

    /** 
	 Returns the legend text of row index in the given style, formatted as getFormattedLabel does
	 (the LEFT_ styles put the value before the label, the RIGHT_ styles after it).
	 */
	public String formatLabel(int index, com.talverex.teechart.legend.LegendTextStyle style) {
		String[] names = { "LABEL", "VALUE_LABEL", "LABEL_VALUE", "PERCENT_LABEL", "LABEL_PERCENT" };
		String name = (style.ordinal() < names.length) ? names[style.ordinal()] : style.name();
		return this.getFormattedLabel(index, com.talverex.teechart.styles.PointLabelStyle.valueOf(name));
	}
}
