package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;

import java.util.Objects;

public class StackedBar extends Series2 {

	private transient PointModifier modifier;

	/**
	 * Returns the sum of the values stacked at a point, counting only values
	 * with the same sign as this series' value there.
	 * 
	 * @param index
	 *            point index
	 * @param includeAll
	 *            when false, the sum stops at this series
	 * @return the accumulated values of the stacked series.
	 */
	private double pointOrigin(int index, boolean includeAll) {
		double vPositive;
		double value;
		double old = mainValues.getValue(index);
		double result = 0;
		int tmpCnt = chart.getSeriesCount();

		// Series are summed in chart order. Without includeAll the loop stops at this series, so
		// only those before it count.
		for (int t = 0; t < tmpCnt; t++) {
			Series2 tmpSeries = (Series2) chart.getSeries(t);

			if (!includeAll && tmpSeries == this)
				break;
			vPositive = old;

			// Series too short to have a point at index are skipped.
			if (tmpSeries.isActive() && isSameStack(tmpSeries)
					&& tmpSeries.getCount() > index) {
				value = tmpSeries.getValueAt(index);
				// The sign comes from this series' own value. A negative value sums only negative
				// values, any other sums only positive ones, and zeros never add.
				if (vPositive < 0.0) {
					if (value < 0.0)
						result += value;
				} else if (value > 0.0)
					result += value;
			}

		}

		return result;
	}

	/**
	 * Position of a stacked point, as an absolute sum or as a percentage of
	 * the total.
	 * 
	 * @param index
	 *            point index
	 * @param value
	 *            value added on top of the series below
	 */
	private int calcStackedPos(int index, double value) {
		int result;
		double total;

		double accum = pointOrigin(index, false) + value;

		// Absolute stacking is capped at getMaxPos(). Every other mode gives a percentage of the
		// whole stack: 30 below plus 20 here out of 80 gives 62.5. A zero total maps to
		// getMaxPos().
		if (stackMode == AxisMode.STACKED)
			result = Math.min(getMaxPos(), calcPosValue(accum));
		else {
			total = pointOrigin(index, true);
			if (total != 0.0)
				result = calcPosValue(accum * 100.0 / total);
			else
				result = getMaxPos();

		}

		return result;
	}

	/**
	 * Applies the current stack mode to every StackedBar series in the chart.
	 */
	private void applyStackMode() {
		if (chart != null)
			for (int i = 0; i < chart.getSeriesCount(); i++) {
				Object s = chart.getSeries(i);
				// Every StackedBar in the chart, this one included, gets the same mode so their
				// stacks agree.
				if (s instanceof StackedBar)
					((StackedBar) s).stackMode = this.stackMode;
			}

	}

	private int getMaxPos() {
		return yMandatory ? getYAxis().endPos : getXAxis().endPos;
	}

	/**
	 * Screen position where the stack of the given point starts: the axis
	 * edge when not stacked, else the top of the series below.
	 */
	protected int getStackValue(int index) {
		int result;

		if (stackMode == AxisMode.NONE || stackMode == AxisMode.SIDE)
			result = yMandatory ? (getYAxis().isInverted() ? getYAxis().startPos : getYAxis().endPos) : (getXAxis()
					.isInverted() ? getXAxis().endPos : getXAxis().startPos);
		else
			result = calcStackedPos(index, 0.0);

		return result;
	}

	protected boolean isSameStack(Series2 series) {
		return isSameType(series);
	}

	protected Pointer marker;

	/** Pen of the line joining the points. */
	protected Brush brush;

	/** Fill of the area under the points. */
	protected Marker brush2;

	protected boolean dark3D = true;

	protected AxisMode stackMode;

	{
		stackMode = AxisMode.NONE;
	}

	public StackedBar() {
		this((Chart) null);
	}

	public StackedBar(Chart chart) {
		super(chart);
		// Both are created here unless a setter called during the Series2 constructor already
		// created them.
		getLinePen();
		getBrush2();
	}

	public Brush getLinePen() {
		if (brush == null)
			brush = new Brush(chart, Color2.BLACK);
		return brush;
	}

	public Marker getBrush2() {
		if (brush2 == null)
			brush2 = new Marker(chart);
		return brush2;
	}

	/** True when the 3D sides are drawn darker than the front. */
	public boolean isDark3D() {
		return dark3D;
	}

	@Override
	public void copyFrom(Series2 source) {
		if (source instanceof StackedBar) {
			StackedBar s = (StackedBar) source;
			if (s.marker != null)
				getPointer().copyFrom(s.marker);

			stackMode = s.stackMode;
		}

		super.copyFrom(source);

	}

	@Override
	public void setChart(Chart newChart) {
		super.setChart(newChart);
		if (marker != null)
			marker.setChart(this.chart);
		getLinePen().setChart(this.chart);
		getBrush2().setChart(this.chart);
	}

	/**
	 * Checks whether a point lies on the marker of the given bar.
	 * 
	 * @param index
	 *            the index of the bar
	 * @param top
	 *            top position of the bar
	 * @param bottom
	 *            bottom position of the bar
	 * @param x
	 *            clicked x coordinate
	 * @param y
	 *            clicked y coordinate
	 * @return <code>true</code> if it is hit; <code>false</code> otherwise.
	 */
	public boolean clickedPointer(int index, int top, int bottom, int x, int y) {
		// The comparison is strict, so a distance equal to a radius is a miss. Returns false
		// when there is no marker.
		return marker != null
				&& Math.abs(top - x) < marker.getHorizRadius()
				&& Math.abs(bottom - y) < marker.getVertRadius();
	}

	@Override
	public int calcXPos(int index) {
		return !yMandatory && stackMode != AxisMode.NONE
				&& stackMode != AxisMode.SIDE ? calcStackedPos(
				index, xValues.value[index]) : super.calcXPos(index);
	}

	@Override
	public int calcYPos(int index) {
		return yMandatory && stackMode != AxisMode.NONE
				&& stackMode != AxisMode.SIDE ? calcStackedPos(
				index, yValues.value[index]) : super.calcYPos(index);
	}

	@Override
	public double getYMin() {
		return yMandatory
				&& stackMode == AxisMode.STACKED_100 ? 0.0 : super
				.getYMin();
	}

	@Override
	public double getXMax() {

		double result;

		if (yMandatory)
			result = super.getXMax();
		else if (stackMode == AxisMode.STACKED_100)
			result = 100.0;
		else {
			result = super.getXMax();
			// For absolute stacking the maximum grows to the highest stack top. For example, 40
			// below plus 25 here gives 65.
			if (stackMode == AxisMode.STACKED)
				for (int index = 0; index < getCount(); index++)
					result = Math.max(result, pointOrigin(index, false)
							+ mainValues.value[index]);
		}

		return result;
	}

	@Override
	public double getXMin() {
		return !yMandatory
				&& stackMode == AxisMode.STACKED_100 ? 0.0 : super
				.getXMin();
	}

	/**
	 * Marker of the stacked bar, created on first use.
	 * 
	 * @return the marker
	 */
	public Pointer getPointer() {
		if (marker == null)
			marker = new Pointer(chart, this);
		return marker;
	}

	/**
	 * Falls back to the bar markers when no bar is hit.
	 */
	@Override
	public int hitTest(int x, int y) {
		int result;

		if (chart != null) {
			Point bary = chart.getGraphics3D().calc3DPoint(x, y, getMiddleZ());
			x = bary.x;
			y = bary.y;
		}

		result = super.hitTest(x, y);

		if (result == -1)
			if (firstVisible > -1)
				if (lastVisible > -1) {
					// Scans from lastVisible down to firstVisible, so the highest index hit wins.
					// The scan is skipped unless both are non-negative.
					for (int t = this.lastVisible; t >= firstVisible; t--)
						if (clickedPointer(t, calcXPos(t),
								calcYPos(t), x, y)) {
							result = t;
							break;
						}
				}

		return result;
	}

	/**
	 * Lets the modifier, if any, change the given position.
	 * 
	 * @return the modified position, or the given one without a modifier.
	 */
	protected AnchorPosition applyModifier(int index, AnchorPosition position) {
		return modifier != null ? modifier.getPointerStyle(this, index,
				position) : position;
	}

	/**
	 * Draws the marker at the given position.
	 * 
	 * @param x
	 * @param y
	 * @param color
	 * @param index
	 */
	public void setMarkerColor(int x, int y, Color2 color, int index) {
		AnchorPosition position;
		Color2 markerColor;

		// getPointer() creates the marker if it does not exist yet.
		getPointer().applyStyle(chart.getGraphics3D(), color);
		// The marker's own colour wins unless it equals the series colour, in which case the given
		// colour is used.
		markerColor = !Objects.equals(marker.getPenColor(), this.getColor()) ? marker
				.getPenColor() : color;

		position = applyModifier(index, marker.getStyle());

		marker.drawAtWithStyle(x, y, markerColor, position);
	}

	@Override
	protected void drawMarkLabel(int position, String text, MarkPosition _bounds) {

		getAxisData().index = getMiddleZ();
		super.drawMarkLabel(position, text, yMandatory ? getAxisData()
				.offsetItem(_bounds) : _bounds);
	}

	/**
	 * Draws the legend box with the marker when the marker asks for it.
	 */
	@Override
	protected void drawMarker(Graphics g, int index, Rectangle rect) {

		if (getPointer().getVisible()) {
			Color2 color = index == -1 ? this.getColor() : getColor(index);
			marker.drawBox(g, color, rect, false);
		} else
			super.drawMarker(g, index, rect);

	}

	/**
	 * Sets the stack mode and applies it to every StackedBar series in the chart.
	 * 
	 * @param value
	 *            stack mode
	 */

	public void setStackMode(AxisMode value) {
		if (stackMode != value) {
			stackMode = value;
			applyStackMode();
			invalidate();
		}
	}

	public AxisMode getStackMode() {
		return stackMode;
	}

	@Override
	public void initOrder() {
		if (stackMode == AxisMode.NONE)
			super.initOrder();
		else
			seriesIndex = chart.getMaxZOrder();

	}

	@Override
	public void recalcItem(int index) {
		if (!isNull(index) || getFillMode() == NullStyle.IGNORE)
			setMarkerColor(calcXPos(index),
					calcYPos(index), getColor(index), index);
	}

	@Override
	public double getYMax() {
		double result;
		int t;

		if (yMandatory) {
			if (stackMode == AxisMode.STACKED_100)
				result = 100.0;
			else {
				result = super.getYMax();
				if (stackMode == AxisMode.STACKED)
					for (t = 0; t < getCount(); t++)
						result = Math.max(result, pointOrigin(t, false)
								+ yValues.value[t]);
			}
		} else
			result = super.getYMax();

		return result;
	}
}
