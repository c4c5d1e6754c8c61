/*
 * Bar-like series that coordinates with every other series of the same type on the chart.
 * fireStartEvent scans those siblings to set barCount, groupIndex and maxCount, and updateBarWidth
 * turns them into a pixel width. getStackedValue and calcPosition place each bar on top of the
 * values stacked below it. The stacking mode and centering are shared: setMode pushes them to
 * siblings and setChart copies them from the first sibling. adjustMin and adjustMax widen the
 * value range to the stacked totals.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

public class StackedSeries extends Series2 {
	protected com.talverex.teechart.drawing.Color2 pen;

	protected int barCount;

	protected int barWidth;
	/**
	 * Holds the distinct stackGroup values found during one fireStartEvent pass. It has a fixed
	 * capacity of 100, and groupCount gives how many entries are in use.
	 */
	private int[] groupIds;

	protected double baseValue;

	protected int fixedWidth;
	
	protected int groupCount;
	private int maxCount;
	private boolean gradient;
	private int stackGroup;

	private transient ColorProvider colorProvider;
	protected int groupIndex;
	protected int totalCount;

	private BarStyle direction = BarStyle.RECTANGLE;
	protected AxisMode mode = AxisMode.SIDE;
	protected boolean grouped = false;
	protected int baseIndex;

	// / <summary>
	// / Series bound rectangle
	// / </summary>
	protected com.talverex.teechart.Rectangle bounds = com.talverex.teechart.Rectangle.EMPTY;

	protected boolean useBase = true;

	/**
	 * Share of the default category slot, in percent, that the bars fill together.
	 */
	protected int percent = 70;

	private boolean fullWidth = true;

	protected boolean autoCenter = true;
	private Brush areaDrawing;
	private LabelAlignment labelPosition = LabelAlignment.End;
	private int offset;
	protected Brush fillArea;
	private boolean centered = true;
	/**
	 * Share of the series depth, in percent, kept by updateMargins.
	 */
	private int widthPercent = 100;

	public StackedSeries() {
		this((com.talverex.teechart.Chart) null);
	}

	public StackedSeries(Chart chart) {
		super(chart);
		brush = new com.talverex.teechart.drawing.Marker(chart);
		groupIds = new int[100];
		getAxisData().setVisible(true);
		marks.setVisible(true);
		marks.getArrow().setLength(20);
		sorted =false;
	}

	/**
	 * A fixed width wins. Otherwise the category axis length is split into maxCount slots (one
	 * extra when centered), scaled by percent, divided among barCount bars and rounded up to even.
	 * For example, axis 600, maxCount 5, centered gives 100; at 70 percent that is 70; with 2 bars
	 * it is 35, which becomes 36.
	 */
	private void updateBarWidth() {
		if (fixedWidth != 0) {
			barWidth = fixedWidth;
		} else if (maxCount > 0) {
			final Axis axis = yMandatory ? getXAxis() : getYAxis();
			if (centered) {
				// The increment changes the field itself; fireStartEvent resets it at the start of
				// each pass.
				maxCount++;
			}
			final int defWidth = axis.length / maxCount;
			barWidth = ChartUtils.roundToInt(0.01 * percent * defWidth) / Math.max(1, barCount);
			if (barWidth % 2 == 1)
				barWidth += 1;
		} else {
			barWidth = 0;
		}
	}

	/**
	 * Adds the values at the same index from same-type series with isHorizontal true and the same
	 * stackGroup, in chart order. It stops at this series unless includeCurrent is set. Only
	 * values of the current value's sign are counted. For example, if this value is 4 and earlier
	 * series hold 3 and -2, the sum is 3. Without a chart the result is 0.
	 */
	private double sumStacked(int valueIndex, boolean includeCurrent) {
		double v = yValues.value[valueIndex];
		if (chart != null) {
			double t = 0.0;
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				SeriesAccess s = chart.getSeries(i);
				if (!includeCurrent && s == this)
					break;
				if (s.isHorizontal() && isSameType(s)) {
					if (s.getItemCount() > valueIndex && ((StackedSeries) s).stackGroup == stackGroup) {
						double current = s.getValueAt(valueIndex);
						if (v < 0.0) {
							if (current < 0.0)
								t += current;
						} else {
							if (current > 0.0) 
								t += current;
						}
					}
				}
			}
			return t;
		} else {
			return 0;
		}
	}

	/**
	 * With fromSide false, mode and centered are copied from the first same-type series, which may
	 * be this series, and the loop stops. With fromSide true, they are pushed to every same-type
	 * series, including this one.
	 */
	private void syncSettings(boolean fromSide) {
		if (chart != null) {
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				StackedSeries s;
				Series2 s2 = chart.getSeries(i);
				if (isSameType(s2)) {
					s = (StackedSeries) s2;
					if (!fromSide) {
						mode = s.mode;
						centered = s.centered;
						return;
					} else {
						s.mode = mode;
						s.centered = centered;
						// SELF_STACK series are drawn with rangeSearch turned off.
						s.rangeSearch = mode != AxisMode.SELF_STACK;
					}
				}

			}
		}
	}

	/**
	 * In gradient mode the fill is blended toward pen by the fraction the value spans from the
	 * base (or minimum) to the maximum, and the fill's alpha is kept. For example, start 0, max
	 * 10, value 5 gives 0.5, so red 200 blended toward 100 becomes 150.
	 */
	private void updatePosition(int valueIndex) {
		double end;
		final DrawingStyle style = getPainter();
		if (gradient) {
			if (useBase) {
				end = baseValue;
			} else {
				end = yValues.getMinimum();
			}
			final double start = end;
			double overall = (yValues.value[valueIndex] - start) / (yValues.getMaximum() - start);
			final int r1 = style.getFillStyle().getRed();
			final int g1 = style.getFillStyle().getGreen();
			final int b1 = style.getFillStyle().getBlue();

			Color2 color2 = Color2.fromArgb(style.getFillStyle().getAlpha(), r1 + ChartUtils.roundToInt((pen.getRed() - r1) * overall),
					(g1 + ChartUtils.roundToInt((pen.getGreen() - g1) * overall)),
					((b1 + ChartUtils.roundToInt(overall * (pen.getBlue() - b1)))));
			style.setTextStyle(color2);
		} else {
			style.setTextStyle(pen);
		}
	}

	/**
	 * Returns true only the first time a group is seen in the current pass, which lets
	 * fireStartEvent count each stack group once.
	 */
	private boolean registerGroup(int group) {
		for (int i = 0; i < groupCount; i++) {
			if (groupIds[i] == group) {
				return false;
			}
		}
		groupIds[groupCount] = group;
		groupCount += 1;
		return true;
	}

	public AxisMode getMode() {
		return mode;
	}

	/** Fill of the bars. */
	protected com.talverex.teechart.drawing.Marker brush;

	public com.talverex.teechart.drawing.Marker getBrush() {
		return brush;
	}
	
	public com.talverex.teechart.drawing.Brush getTopDrawing() {
		if (fillArea == null) {
			fillArea = new com.talverex.teechart.drawing.Brush(chart, com.talverex.teechart.drawing.Color2.DEFAULT_BORDER);
		}
		return fillArea;
	}

	public com.talverex.teechart.drawing.Brush getBottomDrawing() {
		if (areaDrawing == null) {
			areaDrawing = new com.talverex.teechart.drawing.Brush(chart, com.talverex.teechart.drawing.Color2.DEFAULT_BORDER, false);
		}
		return areaDrawing;
	}
	
	public com.talverex.teechart.Rectangle getBounds() {
		return bounds;
	}

	protected int getCenter() {
		return (bounds.getLeft() + bounds.getRight()) / 2;
	}

	/**
	 * The width covers all barCount bars except in SIDE_ALL, and is halved when not centered. For
	 * example, 36 pixels times 2 bars gives 72, or 36 when not centered.
	 */
	public int getBarWidthPixels() {
		int w = this.barWidth;
		if (mode != AxisMode.SIDE_ALL ) {
			w *= barCount;
		}
		if (!centered)
			return w / 2;
		return w;
	}

	@Override
	public void calcVisibleRange() {
		updateIndexes(true);
	}

	@Override
	protected boolean hasSiblings() {
		if (mode == AxisMode.SELF_STACK) {
			return !getActiveAxis().isVisible();
		} else {
			return super.hasSiblings();
		}
	}

	/**
	 * STACKED_100 always ends at 100. In stacked modes the result is the highest stack top,
	 * meaning the value below plus the item's own value. With useBase, the base is included in the
	 * range.
	 */
	protected double adjustMax(double value) {
		double max = value;
		if (mode == AxisMode.STACKED_100) {
			max = 100;
		} else {
			if (mode == AxisMode.STACKED || mode == AxisMode.SELF_STACK) {
				for (int i = 0; i < getItemCount(); i++) {
					double current = getStackedValue(i, false) + yValues.value[i];
					if (current > max) {
						max = current;
					}
				}
			}

			if (useBase && max < baseValue)
				max = baseValue;
		}
		return max;

	}

	/**
	 * SELF_STACK stacks the earlier points of this series that share the current point's sign. For
	 * example, values 2, -1, 3 give 2 below index 2. Modes without stacking return baseValue.
	 */
	public double getStackedValue(int valueIndex, boolean includeCurrent) {
		if (mode == AxisMode.STACKED || mode == AxisMode.STACKED_100) {
			return sumStacked(valueIndex, includeCurrent);
		} else if (mode == AxisMode.SELF_STACK) {
			double r;
			if (yValues.value[valueIndex] >= 0) {
				r = 0.0;
				for (int i = 0; i < valueIndex; i++) {
					if (yValues.value[i] >= 0) r += yValues.value[i];
				}
			} else {
				r = 0.0;
				for (int i = 0; i < valueIndex; i++) {
					if (yValues.value[i] < 0)
						r += yValues.value[i];
				}
			}
			return r;
		} else
			return baseValue;
	}

	@Override
	public int hitTest(int x, int y) {
		Point t;
		if (chart != null) {
			t = chart.getGraphics().calc3DPoint(x, y, getStartZ());
			x = t.x;
			y = t.y;
		}
		// The cursor was first projected at the series start depth. Only visible indices are
		// tested, clipped to the item count.
		if (firstVisible > -1 && lastVisible > -1) {
			int m = getItemCount()-1;
			Point p = new Point(x, y);
			for (int i = firstVisible; i <= Math.min(lastVisible, m); i++) {
				if (containsPoint(i, p))
					return i;
			}
		}
		return -1;
	}

	/**
	 * For each axis tick lying strictly between y and next, drawEmpty is called with the bottom
	 * drawing as the pen.
	 */
	protected void drawStackedRange(int y, int next, BarStyle style) {
		if (getBottomDrawing().isVisible()
				) {
			chart.getGraphics().setPen(getBottomDrawing());
			final Axis a = getActiveAxis();
			for (int i = 0; i < a.labelPainter.getTickCount(); i++) {
				if ((a.labelPainter.tickPositions[i] > y) && (a.labelPainter.tickPositions[i] < next)) {
					drawEmpty(a.labelPainter.tickPositions[i], style);
				}
			}
		}
	}

	protected void drawEmpty(int i, BarStyle style) {
	}

	/**
	 * The colour is updated before painting. The outline is drawn afterwards with the fill turned
	 * off, so it does not cover the painted bar.
	 */
	protected void drawBar(int valueIndex, com.talverex.teechart.Rectangle r) {
		updatePosition(valueIndex);
		getPainter().drawWithStyle(chart.getGraphics(), r);
		if (getTopDrawing().isVisible()) {
			chart.getGraphics().getFill().setVisible(false);
			drawBounds(pen, bounds);
		}
	}

	/**
	 * With a visible border, the rectangle is shrunk to sit inside it: top-left moves in by 1, and
	 * bottom-right by the rounded pen width minus 1. getTopDrawing has just created fillArea, so
	 * it is not null here.
	 */
	protected void drawBarBetween(int valueIndex, Point topLeft, Point bottomRight) {
		if (getTopDrawing().isVisible()) {
			topLeft.x++;
			topLeft.y++;
			int penWidth = ChartUtils.roundToInt(fillArea.getWidth()) - 1;
			bottomRight.x -= penWidth;
			bottomRight.y -= penWidth;
		}
		updatePosition(valueIndex);
		getPainter().drawRectangle(chart.getGraphics(), topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
	}

	public void drawRectangle(com.talverex.teechart.drawing.Color2 color, int x1, int y1, int x2, int y2) {
		final com.talverex.teechart.drawing.Graphics g = chart.getGraphics();
		// A zero-width or zero-height bar becomes a line in the fill colour. A bar thinner than
		// the pen drops its fill and uses the fill colour for its outline, so it stays visible.
		if (brush.isVisible()) {
			if (x2 == x1 || y1 == y2) {
				g.getPen().setColor(g.getFill().getColor());
				g.getPen().setVisible(true);
				g.line(x1, y1, x2, y2);
			} else {
				if (Math.abs(x2 - x1) < g.getPen().getWidth() || Math.abs(y2 - y1) < g.getPen().getWidth()) {
					g.getPen().setColor(g.getFill().getColor());
					g.getPen().setVisible(true);
					g.getFill().setVisible(false);
				}
			}
		}
		g.rectangle(x1, y1, x2, y2);
	}

	public void drawBounds(com.talverex.teechart.drawing.Color2 color, com.talverex.teechart.Rectangle r) {
		drawRectangle(color, r.left, r.top, r.getRight(), r.getBottom());
	}

	// / <summary>
	// / Draw Marks for bar item at specified coordinates.
	// / </summary>
	@Override
	protected void drawMarker(Graphics g, int valueIndex, com.talverex.teechart.Rectangle r) {
		if (getBrush().getImage() != null) {
			g.getFill().setImage(brush.getImage());
		}
		super.drawMarker(g, valueIndex, r);
	}

	public void setMode(AxisMode value) {
		if (mode != value) {
			mode = value;
			syncSettings(true);
			notifyChanged();
		}
	}

	// / <summary>
	// / Changes the bar drawing style; the gradient style also turns the painter on.
	// / </summary>
	public void setDirection(BarStyle value) {
		if (direction != value) {
			direction = value;
			if (direction == BarStyle.GRADIENT) {
				getPainter().setActive(true);
			} else {
				getPainter().setActive(false);
			}
			notifyChanged();
		}
	}

	@Override
	public void setChart(Chart value) {
		// The owned brushes are moved to the new chart first. After that, syncSettings(false)
		// adopts the mode of any same-type series already on it.
		super.setChart(value);
		if (fillArea != null)
			fillArea.setChart(chart);
		if (brush != null)
			brush.setChart(chart);
		if (areaDrawing != null)
			areaDrawing.setChart(chart);
		syncSettings(false);
	}

	protected boolean containsPoint(int i, Point p) {
		return false;
	}

	/**
	 * Mirrors adjustMax: 0 for STACKED_100, otherwise the lowest stack top, extended down to the
	 * base when useBase is set.
	 */
	protected double adjustMin(double value) {
		double min = value;
		if (mode == AxisMode.STACKED_100) {
			min = 0;
		} else {
			if (mode == AxisMode.STACKED || mode == AxisMode.SELF_STACK) {
				for (int i = 0; i < getItemCount(); i++) {
					double current = getStackedValue(i, false) + yValues.value[i];
					if (current < min) {
						min = current;
					}
				}
			}
			if (useBase && min > baseValue)
				min = baseValue;
		}
		return min;
	}

	@Override
	public void setPreset(int value) {
		
		switch (value) {
		case 0:
			break;
		case 1:
			setClipped(true);
			break;
		case 2:
			setDirection(	BarStyle.PYRAMID);
			break;
		case 3:
			setDirection(BarStyle.ELLIPSE);
			break;
		case 4:
			setDirection(BarStyle.INVERTED_PYRAMID);
			break;
		case 5:
			setDirection( BarStyle.GRADIENT);
			break;
		// Presets above 5 pick a mode. If this is the chart's only series, a second instance of
		// the same class is added with the same percent and preset. That instance sees two series,
		// so it adds no further copies. Reflection errors are ignored.
		default:
			if (chart != null && chart.getSeriesCount() == 1) {
				animate(2);
				try {
					StackedSeries n = (StackedSeries) this.getClass().newInstance();
					getChart().addSeries(n);
					n.setTitle("");
					n.animate(2);
					n.getAxisData().setVisible(false);
					n.percent = percent;
					this.getAxisData().setVisible(false);
					n.setPreset(value);
				} catch (InstantiationException e) {

				}catch (IllegalAccessException e) {

				}	
				
			}
			int i;
			// Without sub-styles the preset is shifted by 3. For example, value 7 maps to 10,
			// which is SIDE_ALL.
			if (allowSubStyle())
				i = value;
			else
				i = value + 3;

			switch (i) {
			case 6:
				setMode(AxisMode.STACKED);
				break;
			case 7:
				setMode(AxisMode.STACKED_100);
				break;
			case 8:
				setMode(AxisMode.SELF_STACK);
				break;
			case 9:
				setMode( AxisMode.SIDE);
				break;
			case 10:
				setMode( AxisMode.SIDE_ALL);
				break;
			default:
				super.setPreset(i);
				break;
			}
		}
	}

	

	protected void drawSeries(Color2 c) {
		chart.getGraphics().setPen(fillArea);
		if (c.isValid())
			chart.getGraphics().getPen().setColor(c);
		if (getBrush().getGradient().isVisible())
			getBrush().setColor(getColor());
		chart.applyBrush(c,getBrush(),  getColor());

	}

	/**
	 * Unless the category axis is logarithmic, the visible window grows outward: forward while the
	 * next point is inside or shares the same X, then backward in the same way.
	 */
	protected void updateIndexes(boolean recursive) {
		super.calcVisibleRange();
		boolean noExpand = (yMandatory ? !getXAxis().isLogarithmic() : !getYAxis().isLogarithmic());
		if (noExpand) {
			while ((lastVisible < getItemCount() - 1) && (isPointInside(this.lastVisible + 1)))
				lastVisible++;
			while ((lastVisible > -1 && lastVisible < getItemCount() - 1) && xValues.value[lastVisible] == xValues.value[lastVisible + 1])
				lastVisible++;
			while ((firstVisible > 0) && (isPointInside(firstVisible - 1)))
				firstVisible--;
			while ((firstVisible > 0) && (xValues.value[firstVisible] == xValues.value[firstVisible - 1]))
				firstVisible--;
		}
		// In SIDE_ALL, each other series of exactly this class is updated without recursion, and
		// its lastVisible plus 1 is added. For example, 4 plus a sibling's 2 gives 7.
		if (this.getMode() == AxisMode.SIDE_ALL && recursive && chart != null) {
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				if ((chart.getSeries(i).getClass() == this.getClass()) && (!(chart.getSeries(i) == this))) {
					((StackedSeries) chart.getSeries(i)).updateIndexes(false);
					lastVisible = lastVisible + chart.getSeries(i).lastVisible + 1;
				}
			}
		}

	}

	protected int getOffset(int i) {
		return 0;
	}

	/**
	 * Stacked modes return the pixel for the value below this bar. STACKED_100 converts that value
	 * into a percentage of the index total, so 30 of 120 gives 25, and a total of 0 leaves the
	 * result at 0. Other modes use the base, or zero when useBase is off.
	 */
	protected int calcPosition(int index, int zero) {
		int result = 0;
		double value = getStackedValue(index, false);

		if ((mode == AxisMode.STACKED |  mode == AxisMode.SELF_STACK)) {
			result = calcPosValue(value);
		} else if (mode == AxisMode.STACKED_100) {
			double total = getStackedValue(index, true);
			if (total != 0)
				result = calcPosValue(100 * value / total);
		} else {
			result = useBase ? calcPosValue(value) : zero;
		}
		return result;
	}

	/**
	 * The bar width is recomputed before both margins are shifted, so the margins follow the
	 * current sibling counts.
	 */
	protected void addMargins(BoundsData rect) {
		updateBarWidth();
		int m = getBarWidthPixels();
		rect.min += m;
		rect.max += m;
	}

	protected boolean allowSubStyle() {
		return true;
	}

	protected BarStyle getPainterStyle(int i) {
		BarStyle style = direction;
		if (colorProvider != null) {
			return colorProvider.resolveStyle(this, i, style);
		} else
			return style;

	}

	protected com.talverex.teechart.Rectangle createColor(int index) {
		return ChartUtils.unitRect();
	}

	/**
	 * Resets the pass counters, then scans same-type series. The self flag turns true once this
	 * series is reached, so groupIndex and totalCount count only the series before it. Stacked
	 * modes count distinct stack groups rather than series.
	 */
	@Override
	protected void fireStartEvent() {
		super.fireStartEvent();
		groupIndex = 1;
		totalCount = 0;
		barCount = 0;
		maxCount = -1;
		groupCount = 0;
		boolean self = false;
		SeriesAccess s;

		for (int i = 0; i < chart.getSeriesCount() ; i++) {
			s = chart.getSeries(i);
			if (s.isHorizontal()
					&& isSameType(s) ){
				self = self | s == this;
				int temp = s.getItemCount();
				if (maxCount == -1 || temp > maxCount)
					maxCount = temp;
				if (mode == AxisMode.NONE) {
					barCount = 1;
				} else if (mode == AxisMode.SIDE | mode == AxisMode.SIDE_ALL) {
					barCount += 1;
					if (!self)
						groupIndex += 1;
				} else if (mode == AxisMode.STACKED | mode == AxisMode.STACKED_100) {
					if (registerGroup(((StackedSeries) s).stackGroup)) {
						barCount += 1;
						if (!self)
							groupIndex += 1;
					}
				} else if (mode == AxisMode.SELF_STACK)
					barCount = 1;
				if (!self)
					totalCount += temp;
			}
			// This loop and the page check run after every series in the outer loop. groupIndex
			// ends as the 1-based position of this series' stackGroup, and a positive page maximum
			// overrides maxCount.
			for (int x = 0; x < groupCount; x++)
				if (groupIds[x] == stackGroup) {
					groupIndex = x+1;
					break;
				}
			if (chart.getPage().getMaxPoints() > 0)
				maxCount = chart.getPage().getMaxPoints();

		}
	}

	/**
	 * Only the first same-type series with isHorizontal true that comes before this one is
	 * checked. If its left margin is set, this series adopts it as seriesIndex; otherwise the
	 * default ordering is used.
	 */
	@Override
	public void initOrder() {
		if (mode != AxisMode.NONE) {
			int left = -1;
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				SeriesAccess current = chart.getSeries(i);
				if (current.isHorizontal()) {
					int _left;
					if (current == this)
						break;
					else if (isSameType(current)) {
						_left = current.getMarginLeft();
						if ((_left != -1) && ((left == -1) || (_left < left)))
							left = _left;
						break;
					}
				}
			}
			if (left != -1)
				seriesIndex = left;
			else
				super.initOrder();
		} else {
			super.initOrder();
		}

	}

	@Override
	public int getDefaultCount() {

		// Matches the point count of the first other StackedSeries that has points, and falls back
		// to 6.
		if ((chart != null) && (chart.getSeriesCount() > 1)) {
			SeriesAccess t;
			for (int i = 0; i < chart.getSeriesCount() ; i++) {
				t = chart.getSeries(i);
				if ((t != this) && (t instanceof StackedSeries) && (t.getItemCount() > 0)) {
					return t.getItemCount();
				}
			}
		}
		return 6;
	}


	@Override
	protected boolean isPointInside(int i) {
		final com.talverex.teechart.Rectangle parentRect = chart.getChartRect();
		final com.talverex.teechart.Rectangle r = createColor(i);
		// empty rectangles are grown by one pixel so they can still intersect
		if (parentRect.width == 0) {
			parentRect.left = parentRect.getLeft()-1;
			parentRect.width++;
		}
		if (parentRect.height == 0) {
			parentRect.top = parentRect.getTop()-1;
			parentRect.height ++;
		}
		if (r.width == 0) {
			r.left = r.getLeft()-1;
			r.width ++;
		}
		if (r.height == 0) {
			r.top=r.getTop()-1;
			r.height ++;
		}
		return ChartUtils.intersects(parentRect, r);
	}

	/**
	 * offset is a percentage of the bar width. For example, 50 with a 36-pixel bar adds 18.
	 */
	protected int applyOffset(int value) {
		if (offset != 0)
			return value + ChartUtils.roundToInt(offset * barWidth * 0.01);
		else
			return value;
	}

	public boolean isGrouped() {
		return grouped;
	}

	@Override
	public void updateMargins() {
		super.updateMargins();
		// Half of the excluded share is removed from each end. For example, depth 40 at
		// widthPercent 50 trims 10 per side, and 100 trims nothing.
		if (widthPercent != 0) {
			final int s = (int) ((this.getEndZ() - this.getStartZ()) * (100 - widthPercent) * 0.005);
			setStartZ(this.getStartZ() + s);
			setEndZ(this.getEndZ() - s);
		}
	}

	/**
	 * Returns 0 when the series is empty or its axis data is hidden. Otherwise it is the axis data
	 * offset plus getOffset, plus twice the border width when the border shows.
	 */
	protected int getGroupOffset(int ix) {
		int result = 0;
		if (getItemCount() > 0 && getAxisData().isVisible()) {
			chart.getGraphics().setPen(getAxisData().getBorder());
			result = getAxisData().getOffset() + getOffset(ix);
			if (getAxisData().getBorder().isVisible())
				result = result + ChartUtils.roundToInt(getAxisData().getBorder().getWidth() * 2);
		}
		return result;
	}

	public LabelAlignment getLabelPosition() {
		return labelPosition;
	}

	public DrawingStyle getPainter() {
		return getBrush().getDrawingStyle();
	}

	public double getBase() {
		return baseValue;
	}

	public boolean isFullWidth() {
		return fullWidth;
	}

	/**
	 * Recomputes the window without recursion, so SIDE_ALL siblings are not added to the returned
	 * index.
	 */
	@Override
	public int getLastIndex() {
		updateIndexes(false);
		return lastVisible;
	}

	public BarStyle getDirection2() {
		return direction;
	}
}
