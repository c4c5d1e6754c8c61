/*
 * Draws a pie chart. prepare sorts the values, folds values below a totals threshold into one
 * appended aggregate point and hides the folded points by setting their x to -1. drawAllValues
 * computes slice angles from absolute y values and shrinks the bounds for shifted slices. It then
 * paints the labels and the totals source, and draws each slice either in comparator order or
 * through the base loop. Slice offsets (percent of radius, moving a slice outward) and explode
 * values (percent of the z span, setting a slice's depth radius) are parallel per-point lists that
 * shiftBy swaps with the points. fireStartEvent saves the chart rectangle and may split it among
 * several pies, and fireEndEvent restores it, so they must bracket each draw.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.table.TableSeries;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.drawing.RenderMode;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

public class PieSeries extends GalleryCircle
{
	/**
	 * Total arc in degrees shared by all slices; computeSlices converts it to radians, so 180
	 * gives a half pie.
	 */
	int sweepDegrees = 360;
	private PieLabels sliceLabels;
	private boolean drawRim = true;
	private int bevel = 0;
	private RenderMode renderMode = RenderMode.DEFAULT;
	private boolean lightenSlices;
	private boolean highlightSlices;
	/**
	 * Per-point outward offsets as a percent of the radius; indexes past the list end read as 0.
	 */
	private SliceOffsetList sliceOffsets = new SliceOffsetList(this, 0);
	private Brush sliceBrush;
	private PieSortMode sortMode = PieSortMode.DEFAULT;
	private boolean marksVisible = true;
	/** Whether slices draw in a 60 percent shade of their color instead of lightened. */
	private boolean colorByValue;

	private PieConnectors connectors;
	private PieTotals totals;
	/**
	 * Per-point percentages of the z span that sliceRadius turns into a slice's depth radius.
	 */
	private SliceExplodeList explodeValues = new SliceExplodeList(this);
	/**
	 * Offset that applyExplode gives the maximum value's slice; drawAllValues reapplies it only
	 * when it is positive.
	 */
	private int explodeAmount;

	/**
	 * Indexed by point; computeSlices fills only firstVisible..lastVisible and leaves other entries
	 * null.
	 */
	public transient PieSlice[] slices;
	/**
	 * Point order for the 3D path, reused between draws and regrown only when shorter than the
	 * point count.
	 */
	transient int[] sortedIndex;

	/**
	 * Passed to the graphics slice calls; a nonzero depth without 3D view makes drawExplodedSlice
	 * draw a donut.
	 */
	protected int depth;

	/**
	 * Chart rectangle copied by fireStartEvent and put back by fireEndEvent, undoing layoutSeries.
	 */
	private Rectangle savedBounds;
	/**
	 * Recomputed on each draw; while false, sliceOffset returns a zero point, so no slice is
	 * shifted.
	 */
	private transient boolean offsetsActive;

	public PieSeries()
	{
		this((Chart) null);
	}

	public PieSeries(Chart chart)
	{
		super(chart);

		setActive(true);

		sliceBrush = new Brush(this.chart, Color2.NONE);

		getAxisData().setVisible(true);
		getAxisData().getMarks().getBrush().setColor(Color2.NONE);
		getAxisData().getMarks().getPen().setWidth(8);
		setClipped(true);

		// setValue on the explode list notifies this reference, so it has to be set before any
		// explode value changes.
		explodeValues.series = this;
	}

	@Override
	public Marker getBaseColor()
	{
		return baseColor;
	}

	public Brush getSliceBrush()
	{
		return sliceBrush;
	}

	public ValueList getValueList()
	{
		return yValues;
	}

	/**
	 * Created on first use; computeSlices, getLabelCount and mapIndex call this getter, while
	 * prepare reads the field and skips totals while it is null.
	 */
	public PieTotals getTotals()
	{
		if (totals == null)
		{
			totals = new PieTotals(this, chart, this);
		}

		return totals;
	}

	public PieLabels getLabels()
	{
		if (sliceLabels == null)
		{
			sliceLabels = new PieLabels(this, chart);
		}

		return sliceLabels;
	}

	public boolean isMarksVisible()
	{
		return marksVisible;
	}

	public PieConnectors getConnectors()
	{
		if (connectors == null)
		{
			connectors = new PieConnectors(chart, this);
		}
		return connectors;
	}

	public SliceOffsetList getSliceOffsets()
	{
		return sliceOffsets;
	}

	/**
	 * The angular slice search runs only when the base test returns 0; it yields -1 when no slice
	 * matches.
	 */
	@Override
	public int hitTest(int x, int y)
	{
		int result = super.hitTest(x, y);

		if (result == 0)
		{
			result = sliceAt(x, y);
		}

		return result;
	}

	/**
	 * Returns the index of the slice at (x,y) coordinates, or -1
	 */
	private int sliceAt(int x, int y)
	{
		// Converts the screen point to 2D coordinates at the series' start z before comparing
		// against the center.
		if (chart != null)
		{
			Point point = chart.getGraphics().calc2DPoint(x, y, getStartZ());

			x = point.x;
			y = point.y;
		}

		double angle = angleAt(x, y);

		for (int t = 0; t < getCount(); t++)
		{
			// Entries outside the visible range, or before the first computeSlices, are null and
			// are skipped.
			if ((slices == null) || (slices[t] == null))
			{
				continue;
			}

			Point point = sliceOffset(t);

			// A point matches when it lies inside the radius plus that slice's offset on each axis
			// (a box test, not an ellipse) and its angle falls within the slice.
			if ((Math.abs(x - getCenterX()) <= (getRadiusX() + point.x))
				&& (Math.abs(y - getCenterY()) <= (getRadiusY() + point.y)) && slices[t].containsAngle(angle))
			{
				return t;
			}
		}

		return -1;
	}

	@Override
	protected void drawMarkLabel(int index, String s, MarkPosition mark)
	{
		Point exploded;
		double midAngle;
		int extra;

		sliceOffset(index);

		if (isHidden(index))
		{
			return;
		}

		// Radii enlarged by the slice's offset percent, e.g. radius 100 and offset 20 give 120.
		exploded = explodedPoint(index);
		midAngle = slices[index].midAngle;

		getAxisData().setIndex(sliceRadius(index));

		mark.hasClip = true;

		// The anchor sits past the enlarged rim by mark distance plus size, the origin by the
		// distance alone, both along the slice's mid angle.
		extra = getAxisData().getMarks().getDistance() + getAxisData().getMarks().getSize();

		mark.anchor = pointOnCircle(midAngle, exploded.x + extra, exploded.y + extra);

		extra = getAxisData().getMarks().getDistance();

		mark.origin = pointOnCircle(midAngle, exploded.x + extra, exploded.y + extra);

		// The label box grows away from the center: it starts at the anchor on the right or lower
		// side, and ends at it (minus width or height) on the left or upper side.
		mark.topLeft.x = (mark.anchor.x > centerX) ? mark.anchor.x : mark.anchor.x - mark.width;
		mark.topLeft.y = (mark.anchor.y > centerY) ? mark.anchor.y : mark.anchor.y - mark.height;

		if (getConnectors().isVisible())
		{
			// With connectors visible, the anchor moves half the mark height further from the
			// center vertically.
			double halfHeight = mark.height / 2;

			if (mark.anchor.y > centerY)
				mark.anchor.y = (int) (mark.anchor.y + halfHeight);
			else
				mark.anchor.y = (int) (mark.anchor.y - halfHeight);
		}

		// With connector length 0 the mark is shown as placed; otherwise it is flagged hidden and
		// extra gets the connector's inner end.
		if (getConnectors().getLength() == 0)
		{
			mark.hidden = false;
			mark.extra.x = 0;
			mark.extra.y = 0;
		}
		else
		{
			mark.hidden = true;

			if (mark.anchor.x > centerX)
			{
				// If stepping in by the connector length would cross the origin, the anchor is
				// pushed out instead, e.g. origin.x 150, length 20, anchor 160 give extra.x 150
				// and anchor 170.
				if (mark.anchor.x - getConnectors().getLength() < mark.origin.x)
				{
					mark.extra.x = mark.origin.x;

					mark.anchor.x = mark.origin.x + getConnectors().getLength();
					mark.topLeft.x = mark.anchor.x;
				}
				else
					mark.extra.x = mark.anchor.x - getConnectors().getLength();
			}
			else
			{
				// Mirror of the right-side case for labels left of the center.
				if (mark.anchor.x + getConnectors().getLength() > mark.origin.x)
				{
					mark.extra.x = mark.origin.x;

					mark.anchor.x = mark.origin.x - getConnectors().getLength();
					mark.topLeft.x = mark.anchor.x - mark.width;
				}
				else
					mark.extra.x = mark.anchor.x + getConnectors().getLength();
			}

			mark.extra.y = mark.anchor.y;
		}

		// The block is drawn only when marks are visible, but the base label drawing runs either
		// way.
		if (isMarksVisible())
		{
			getAxisData().drawBlock(firstVisible, index, mark);
		}

		super.drawMarkLabel(index, s, mark);
	}

	public void drawSlice(int index, boolean last)
	{
		Point offset = sliceOffset(index);
		Graphics graphics = chart.getGraphics();

		// A partial sweep turns offsetsActive on for this and later slices until drawAllValues
		// resets it.
		if (sweepDegrees < 360)
		{
			offsetsActive = true;
		}

		graphics.pieSlice(centerX, centerY, offset.x, offset.y, radiusX, radiusY, getStartZ(),
			sliceRadius(index),
			angle + slices[index].startAngle,
			angle + slices[index].endAngle,
			drawRim, offsetsActive, depth, bevel, renderMode, last
		);

	}

	@Override
	protected void applyStyle(Graphics g, int valueIndex, Color2 color, Marker style)
	{
		super.applyStyle(g, valueIndex, color, style);
		// The slice brush replaces the brush the base style set; highlighted or flat graphics then
		// get a per-index marker style, others a flat one.
		applySliceColor(g, valueIndex);

		if (highlightSlices || g.isFlat())
		{
			style.setStyle(AbstractCanvas.getMarker(valueIndex));
		}
		else
		{
			style.setFlat(true);
		}
	}

	protected void setDepth(int depth)
	{
		this.depth = setIfChanged(this.depth, depth);
	}

	@Override
	public void setChart(Chart chart)
	{
		super.setChart(chart);

		// Each member is rebound only if it exists, since the labels are created lazily.
		if (sliceBrush != null)
		{
			sliceBrush.setChart(this.chart);
		}

		if (sliceLabels != null)
		{
			sliceLabels.setChart(this.chart);
		}
	}

	@Override
	protected void shiftBy(int index1, int index2)
	{
		super.shiftBy(index1, index2);

		// Swapping keeps offsets and explode values with their points; empty lists are left alone
		// so no zero entries are created.
		if (sliceOffsets.size() > 0)
		{
			sliceOffsets.swap(index1, index2);
		}

		if (explodeValues.size() > 0)
		{
			explodeValues.swap(index1, index2);
		}
	}

	public void setLightenSlices(boolean lighten)
	{
		this.lightenSlices = setIfChanged(lightenSlices, lighten);
	}

	/**
	 * Computes the start, end and middle angles of each slice
	 */
	private void computeSlices()
	{
		// With sweep 360 and values 10, 30 and 60, tot is 100, so the slices end at 0.2π, 0.8π and
		// exactly 2π.
		double sweepRadians = (Math.PI * 2 * sweepDegrees) / 360;
		double tot;

		// Without a totals mode the total covers only the visible range; otherwise it is the value
		// list's stored absolute total.
		if ((getTotals().getMode() == PieTotalMode.NONE) && (firstVisible != -1))
		{
			tot = 0;

			for (int t = firstVisible; t <= lastVisible; t++)
			{
				tot += Math.abs(yValues.getValueAt(t));
			}
		}
		else
		{
			tot = yValues.getTotalAbs();
		}

		// A zero total gives factor 0 instead of dividing by zero.
		double sliceFactor = (tot != 0) ? (sweepRadians / tot) : 0;
		double endAngle = 0;

		slices = new PieSlice[getCount()];

		for (int t = firstVisible; t <= lastVisible; t++)
		{
			slices[t] = new PieSlice();

			// Slices are contiguous: each starts where the previous one ended.
			slices[t].startAngle = (t == firstVisible) ? 0 : slices[t - 1].endAngle;

			if (tot != 0)
			{
				// Hidden points add nothing, so their slices have zero width.
				if (!isHidden(t))
				{
					endAngle += Math.abs(yValues.getValueAt(t));
				}

				if (endAngle == tot)
				{
					// Once the whole total is reached, end exactly at the sweep angle
					slices[t].endAngle = sweepRadians;
				}
				else
				{
					slices[t].endAngle = endAngle * sliceFactor;
				}

				// A slice never spans more than the sweep angle
				if ((slices[t].endAngle - slices[t].startAngle) > sweepRadians)
				{
					slices[t].endAngle = slices[t].startAngle + sweepRadians;
				}
			}
			else
			{
				// With a zero total every end is the sweep angle, so the first slice covers the
				// whole sweep and later ones are empty.
				slices[t].endAngle = sweepRadians;
			}

			slices[t].midAngle = (slices[t].startAngle + slices[t].endAngle) * 0.5;
		}

	}

	private void applySliceColor(Graphics g, int valueIndex)
	{
		// The brush color is changed only while the brush is visible, and otherwise keeps its last
		// value; it is set on the graphics in every case.
		if (sliceBrush.isVisible())
		{
			if (isColorByValue())
			{
				sliceBrush.color = ChartUtils.percentRect(getColor(valueIndex), 60);
			}
			else
			{
				if (lightenSlices)
				{
					Color2 color = getColor(valueIndex);
					// Lightening gives the point's color style index 128 before it becomes the
					// brush color.
					AbstractCanvas.setStyleIndex(color, 128);

					sliceBrush.color = color;
				}
			}
		}

		g.setBrush(sliceBrush);
	}

	/**
	 * Before refreshing the pie slice values, finds the detached mark of the first missing value
	 * so that its location can be reused for the "Other" aggregated slice.
	 */
	private MarkPosition findMissingMark()
	{
		MarkPosition result = null;

		for (int t = 0; t < getCount(); t++)
		{
			// missing value
			if (xValues.getValueAt(t) == 2.147483647E09)
			{
				MarkPosition pos = getAxisData().getItems().get(t);

				// Only a detached mark is copied, but the search stops at the first sentinel point
				// whether or not it has one.
				if ((pos != null) && pos.detached)
				{
					result = new MarkPosition();
					result.copyFrom(pos);
					result.detached = true;
				}

				break;
			}
		}

		return result;
	}

	@Override
	public double getSum(int index)
	{
		// The aggregate point, marked by the sentinel x, adds 0 to sums.
		return xValues.value[index] == 2.147483647E09 ? 0 : super.getSum(index);
	}

	@Override
	public String getName()
	{
		return Messages.translate("GalleryPie");
	}

	@Override
	protected int getDefaultSize()
	{
		return 8;
	}

	@Override
	public int getLabelCount()
	{
		int hidden = 0;

		for (int t = 0; t < getCount(); t++)
		{
			if (isHidden(t))
			{
				hidden++;
			}
		}

		// Counts visible points, but while this pie's totals source is the chart's saved table it
		// counts the hidden, folded points instead.
		if ((chart.getSavedTable() == null) || (chart.getSavedTable() != getTotals().getSource()))
		{
			return getCount() - hidden;
		}
		else
		{
			return hidden;
		}
	}

	public void setSweepDegrees(int degrees)
	{
		this.sweepDegrees = setIfChanged(sweepDegrees, degrees);
	}

	public void setExplodeAmount(int explodeAmount)
	{
		this.explodeAmount = setIfChanged(this.explodeAmount, explodeAmount);

		applyExplode();
	}

	/**
	 * Returns the radii enlarged by the slice offset percentage
	 */
	protected Point explodedPoint(int index)
	{
		double factor = 1 + (sliceOffsets.getValue(index) * 0.01);

		return new Point(ChartUtils.roundToInt(radiusX * factor),
			ChartUtils.roundToInt(radiusY * factor));
	}

	public void drawExplodedSlice(int index)
	{
		Point offset = sliceOffset(index);
		Graphics graphics = chart.getGraphics();

		if (!chart.getSettings().getView3D() && (depth != 0))
		{
			graphics.donut(
				centerX + offset.x,
				centerY - offset.y,
				radiusX, radiusY,
				angle + slices[index].startAngle, angle + slices[index].endAngle,
				depth
			);
		}
		else
		{
			graphics.pieSlice(centerX + offset.x, centerY - offset.y, 0, 0,
				radiusX,

				radiusY,
				getStartZ(),
				sliceRadius(index),

				angle + slices[index].startAngle, angle
					+ slices[index].endAngle, drawRim, false, depth, bevel, renderMode, false);

		}

	}

	public boolean isColorByValue()
	{
		return colorByValue;
	}

	public void setHighlightSlices(boolean highlight)
	{
		this.highlightSlices = setIfChanged(highlightSlices, highlight);
	}

	@Override
	public int mapIndex(int index)
	{
		int result = -1;
		boolean usingOther;

		// Label positions map to points by counting only visible points, or only hidden ones
		// during the totals pass; e.g. with points 0 and 2 of four hidden, label 1 maps to point
		// 3. An unmatched position is returned unchanged.
		if (chart.getSavedTable() != null && chart.getSavedTable() == getTotals().getSource())
			usingOther = true;
		else
			usingOther = false;

		for (int t = 0; t < getCount(); t++)
		{
			boolean hidden = isHidden(t);

			if (usingOther)
			{
				if (hidden)
				{
					if (++result == index)
					{
						return t;
					}
				}
			}
			else if (!hidden)
			{
				if (++result == index)
				{
					return t;
				}
			}
		}

		return index;
	}

	private int countSeriesBefore()
	{
		// Counts active same-type series placed before this one; the series itself is not counted.
		int index = 0;
		for (int t = 0; t < getChart().getSeriesCount(); t++)
		{
			if (chart.getSeries(t) == this)
				break;

			if (chart.getSeries(t).isActive() && isSameType(chart.getSeries(t)))
			{
				index++;
			}
		}

		return index;
	}

	private int countSeries()
	{
		// Counts every active same-type series, this one included if active.
		int index = 0;

		for (int t = 0; t < chart.getSeriesCount(); t++)
		{
			if (chart.getSeries(t).isActive())
			{
				if (isSameType(chart.getSeries(t)))
				{
					index++;
				}
			}
		}
		return index;
	}

	/**
	 * Resizes the bounds rectangle to fit in the same screen space when multiple Pie series need to
	 * be drawn in the same chart.
	 */
	private void layoutSeries()
	{
		int count = countSeries();

		if (count > 1)
		{
			int index = countSeriesBefore();

			Rectangle rect = chart.getChartRect();
			final int width = rect.width;
			final int height = rect.height;

			// Horizontal
			int grid = (int) Math.round(Math.sqrt(count));

			rect.left += (index % grid) * (width / grid);
			rect.width = (width / grid);

			// Vertical
			int rows = (int) Math.round(0.5 + Math.sqrt(count));

			// The row comes from index / grid, using the column count, while each row's height
			// divides by rows.
			rect.top += (index / grid) * (height / rows);
			rect.height = (height / rows);

			// The chart rectangle is replaced for this series' draw; fireEndEvent restores the
			// saved copy.
			rect = chart.getGraphics().calcRect3D(rect, 0);
			chart.setChartRect(rect);
		}
	}

	/**
	 * Marks the first missing value.
	 */
	private void handleMissing()
	{
		// Removes the first point whose x is the sentinel that prepare gives the aggregate, so an
		// earlier aggregate is dropped before totals are redone; at most one point is removed per
		// call.
		for (int t = 0; t < getCount(); t++)
		{
			// missing value
			if (xValues.getValueAt(t) == 2.147483647E09)
			{
				removeItem(t);
				break;
			}
		}
	}

	private double angleDistance(int index, double topAngle)
	{
		// Folds the rotated mid angle into a distance from the quarter point of topAngle, e.g.
		// topAngle 2π and mid angle π give π/2.
		double angle2 = slices[index].midAngle + angle;

		if (angle2 > topAngle)
		{
			angle2 = angle2 - topAngle;
		}

		double quarter = 0.25 * topAngle;

		if (angle2 > quarter)
		{
			angle2 = angle2 - quarter;

			if (angle2 > Math.PI)
			{
				angle2 = topAngle - angle2;
			}
		}
		else
		{
			angle2 = quarter - angle2;
		}

		return angle2;
	}

	/**
	 * Order matters: offsets are scanned and slices computed before any sliceOffset call, because
	 * sliceOffset reads midAngle and offsetsActive.
	 */
	@Override
	protected void drawAllValues()
	{
		int t, tmp, tmpmax;
		Graphics graphics;
		Rectangle clip;

		// Reapplying keeps the explode offset on the current maximum value.
		if (explodeAmount > 0)
		{
			applyExplode();
		}

		tmpmax = -1;
		tmp = 0;

		// Finds the point with the largest positive offset, e.g. offsets 0, 25, 10 give tmpmax 1;
		// all zeros leave -1.
		for (t = 0; t < sliceOffsets.size(); t++)
		{
			if (sliceOffsets.getValue(t) > tmp)
			{
				tmpmax = t;
				tmp = ChartUtils.roundToInt(sliceOffsets.getValue(t));
			}
		}

		computeSlices();
		offsetsActive = (tmpmax != -1) || (explodeValues.size() > 0);

		// Resize bounds to reserve right space for offsetted slices

		if (tmpmax != -1)
		{
			Point p = sliceOffset(tmpmax);

			// The bounds shrink by half the largest offset on each axis to leave room for the
			// shifted slice.
			getBounds().inflate(-Math.abs(p.x) / 2, -Math.abs(p.y) / 2);
			updateBounds();
			resetSize();
		}

		pointOnCircle(0, radiusX, radiusY);

		graphics = chart.getGraphics();

		// Draw Labels

		if ((sliceLabels != null) && sliceLabels.isEnabled() && !sliceLabels.getStyle().isHidden())
		{
			// Labels are drawn here only when they have a nonzero x or y setting.
			if ((sliceLabels.getX() != 0) || (sliceLabels.getY() != 0))
			{
				sliceLabels.drawLabels(graphics, bounds.left, bounds.top, bounds.getRight(),
					bounds.getBottom(), getEndZ() - 10);
			}
		}

		clip = chart.getChartRect();

		// Draw Total slice

		if ((getTotals().getSource() != null) && getTotals().getSource().isVisible())
		{
			// The totals source is laid out as the saved table and the previous one is restored
			// afterwards, so getLabelCount and mapIndex switch mode only for that pass.
			TableSeries saved = chart.getSavedTable();

			// The totals source is painted as the saved table, switching getLabelCount and
			// mapIndex to hidden points for that pass only.
			chart.setSavedTable(getTotals().getSource());
			getTotals().getSource().paint(graphics, clip);
			chart.setSavedTable(saved);
		}

		// In 3D without full rotation, slices are drawn through recalcItem in the order
		// PieSliceComparator sorts them.
		if (chart.getSettings().getView3D() && !graphics.supportsFullRotation())
		{
			if (sortedIndex == null || sortedIndex.length < getCount())
			{
				sortedIndex = new int[getCount()];
			}

			for (t = 0; t < getCount(); t++)
			{
				sortedIndex[t] = t;
			}

			ChartUtils.sortArray(sortedIndex, 0, getCount() - 1, new PieSliceComparator(this));

			for (t = 0; t < getCount(); t++)
			{
				recalcItem(sortedIndex[t]);
			}
		}
		else
		{
			super.drawAllValues();
		}
	}

	@Override
	protected void animateItems(int numValues)
	{
		// Each added value is 1 plus the rounded random()*1000, and labels cycle through the eight
		// samples by t % 8.
		String[] labels =
		{
			Messages.translate("PieSample1"),
			Messages.translate("PieSample2"),
			Messages.translate("PieSample3"),
			Messages.translate("PieSample4"),
			Messages.translate("PieSample5"),
			Messages.translate("PieSample6"),
			Messages.translate("PieSample7"),
			Messages.translate("PieSample8"),
		};

		AnimationState state = computeAnimation(numValues);

		for (int t = 0; t < numValues; t++)
		{
			addPoint(
				ChartUtils.roundToInt(state.random() * 1000) + 1,
				labels[t % 8]);
		}
	}

	@Override
	public void setPreset(int index)
	{
		// Applies one gallery variant per index; unlisted indexes change nothing, and case 4
		// replaces all points with two.
		switch (index)
		{
			case 1:
				setHighlightSlices(true);
			break;

			case 2:
				setExplodeAmount(30);
			break;

			case 3:
				getLabels().setEnabled(true);
				getLabels().setOffsetX(10);
				getLabels().setOffsetY(10);
			break;

			case 4:
				getAxisData().setEnabled(true);
				clear();
				addPoint(30, "A");
				addPoint(70, "B");
				break;

			case 5:
				// Sweep
				setSweepDegrees(180);
			break;

			case 6:
				getSliceBrush().setVisible(false);
			break;

			case 7:
				// Lighten
				setLightenSlices(true);
			break;
		}
	}

	@Override
	public void setActive(boolean value)
	{
		super.setActive(value);
	}

	@Override
	public void recalcItem(int index)
	{
		// Draws only when the series is wider and taller than 4 pixels and the point is not
		// hidden; the last point passes last = true.
		if ((getWidth() > 4) && (getHeight() > 4))
		{
			if (!isHidden(index)) // add check to not draw null values
			{
				Graphics graphics = chart.getGraphics();

				if (highlightSlices || graphics.isFlat())
				{
					baseColor.setStyle(AbstractCanvas.getMarker(index));
				}
				else
				{
					baseColor.setFlat(true);
				}

				// This local shadows the field: no color on flat graphics, and the field's
				// transparency carries over when above 0.
				Color2 baseColor = graphics.isFlat() ? Color2.NONE : getColor(index);

				if (this.baseColor.getTransparency() > 0)
				{
					baseColor = baseColor.transparent(this.baseColor.getTransparency());
				}

				chart.applyBrush(baseColor, this.baseColor, getEffectiveColor());

				applySliceColor(graphics, index);

				drawSlice(index, index == (getCount() - 1));
			}
		}
	}

	/**
	 * The detached mark of the old aggregate is copied before handleMissing removes that point, so
	 * the new aggregate can reuse its position.
	 */
	@Override
	public void prepare()
	{
		double other = 0;
		boolean aggregate = false;

		super.prepare();

		if (getValueList().getOrder() != FillStyle.NONE)
		{
			getValueList().sort();
		}

		// Existing mark of the missing slice
		MarkPosition pos = findMissingMark();

		// Mark missing values
		handleMissing();

		// X values are refilled in sequence here, before the threshold loop writes -1 on folded
		// points.
		getXValues().fillSequence();

		// Process slices totals:
		if ((totals != null) && (totals.getMode() != PieTotalMode.NONE) && (getYValues().getTotalAbs() > 0))
		{
			for (int t = 0; t < getCount(); t++)
			{
				double v = getYValues().value[t];

				// In percent mode, e.g. 5 of a total of 200 becomes 2.5 before the threshold test.
				if (totals.getMode() == PieTotalMode.PERCENT)
				{
					v = (v * 100) / getYValues().getTotalAbs();
				}

				// Values below the threshold are summed into other and hidden with x = -1.
				if (v < totals.getThreshold())
				{
					other += getYValues().value[t];
					getXValues().value[t] = -1;

					aggregate = true;
				}
			}

			if (aggregate)
			{
				// The aggregate point carries the summed value, the sentinel x and the totals
				// label.
				int index = addPoint(2.147483647E09,
					other,
					totals.getOtherLabel()
				);

				// The stored absolute total becomes the old total minus the folded sum.
				other = getYValues().getTotalAbs() - other;

				getYValues().setTotalAbs(other);

				// Assign old mark position to the new "other" slice mark
				if (pos != null)
				{
					getAxisData().getItems().set(index, pos);
				}
			}
		}
	}

	@Override
	protected void clearValues()
	{
		super.clearValues();

		// Per-point offsets and explode values are cleared with the points so no stale entries
		// remain.
		sliceOffsets.clear();
		explodeValues.clear();
	}

	/**
	 * Applies the explode amount as the offset of the selected slice
	 */
	private void applyExplode()
	{
		int index;

		// The point that indexOf finds for the maximum y gets the offset; if none is found nothing
		// changes.
		index = getYValues().indexOf(getYValues().getMaximum());

		if (index != -1)
		{
			sliceOffsets.setValue(index, explodeAmount);
		}
	}

	/**
	 * Calculates the XY offset of a slice when it is exploded
	 */
	private Point sliceOffset(int index)
	{
		Point p = new Point();

		// Returns a zero point when offsets are off or this point's offset is 0; otherwise it
		// projects the percent of each radius along the mid angle, e.g. radiusX 100, offset 20,
		// angle 0 give x 20, y 0.
		if (!offsetsActive)
		{
			return p;
		}

		double offset = sliceOffsets.getValue(index);

		if (offset > 0)
		{
			double sliceAngle = slices[index].midAngle;

			if (chart.getGraphics().supportsFullRotation())
			{
				// Full-rotation graphics turn the angle by a quarter of the sweep plus π.
				sliceAngle += Math.PI / 2 * sweepDegrees / 360.0 + Math.PI;
			}

			double sinExpl = Math.sin(angle + sliceAngle);
			double cosExpl = Math.cos(sliceAngle + angle);

			offset *= 0.01;

			p.x = ChartUtils.roundToInt(cosExpl * (radiusX * offset));
			p.y = ChartUtils.roundToInt(radiusY * offset * sinExpl);
		}

		return p;
	}

	/**
	 * Returns the radius of a slice (always the MaxRadius of the series if the slice has no
	 * explode value)
	 */
	private int sliceRadius(int index)
	{
		// E.g. z from 0 to 100 and explode 40 give 40; points past the list end use getEndZ.
		if (explodeValues.size() > index)
		{
			return getStartZ()
					+ ChartUtils.roundToInt((getEndZ() - getStartZ())
							* explodeValues.getValue(index) * 0.01);
		}
		else
		{
			return getEndZ();
		}
	}

	public boolean isHidden(int index)
	{
		// -1 is the x that prepare writes on values folded into the aggregate.
		return xValues.value[index] == -1.0;
	}

	@Override
	protected void fireEndEvent()
	{
		Chart parent = chart;

		// Restores the rectangle saved at start, undoing any layoutSeries split.
		parent.setChartRect(savedBounds);

		super.fireEndEvent();
	}

	@Override
	protected void fireStartEvent()
	{
		// The copy must be taken before layoutSeries changes the chart rectangle.
		savedBounds = chart.getChartRect().copy();

		// Pies are split across the chart area only in the default sort mode.
		if (sortMode == PieSortMode.DEFAULT)
		{
			layoutSeries();
		}

		super.fireStartEvent();
	}
}
