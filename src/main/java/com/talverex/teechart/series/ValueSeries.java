package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.localization.Messages;

/**
 * Series whose points carry a z value next to x and y. The z values back the maximum, the total
 * and any custom axis.
 */
public abstract class ValueSeries extends Series2 {

	private int groupIndex = 3;
	
	protected ValueList valuesZ;

	/** True for series whose points carry a z value. */
	protected boolean hasZValues;

	protected ValueSeries() {
		this(null);
	}
	
	protected ValueSeries(final Chart chart) {
		super(chart);
		hasZValues = true;
		rangeSearch = false;
		xValues
				.setOrder(FillStyle.NONE);

		// Keeps a z list already created through getValuesZ during super(chart).
		if (valuesZ == null) {
			valuesZ = new ValueList(this,Messages.translate("ValuesZ"));
        }
	}
	
	public ValueList getValuesZ() {
		if (valuesZ == null) {
			valuesZ = new ValueList(this,Messages.translate("ValuesZ"));
        }
		return valuesZ;
	}
	
	/**
	 * Adds a point to the series having a z-value and returns its index.
	 */
	public int addPoint(double x, double y, double z) {
		return addPointWithLabel(x, y, z, "", Color2.EMPTY);
	}

	/**
	 * Adds a point to the series having a z-value and returns its index.
	 */
	public int addPointWithLabel(double x, double y, double z, String label,
			Color2 color) {
		// z is staged in the z list before add, so it must be set before the call.
		getValuesZ().tempValue = z;
		return addPoint(x, y, label, color);
	}
	
	/**
	 * Returns the pixel position on the depth axis of the z-value of the specified point index.
	 */
	protected int getZPosition(int index) {
		return chart.getAxes().getDepth().calcPosValue(
				getValuesZ().value[index]);
	}

	/**
	 * Places the marks at the z-position of the point at the given index.
	 */
	@Override
	protected void drawMarkLabel(int index, String labelText,
			MarkPosition position) {
		getAxisData().setIndex(getZPosition(index));
		getAxisData().offsetItem(position);

		super.drawMarkLabel(index, labelText,
				position);
	}
	
	@Override
	protected void applyStyle(Graphics graphics, int position,
			Color2 color, Marker widget) {
		super.applyStyle(graphics, position, color, widget);

		if (chart.getLegend().getSymbol().getHidePen()) {
			graphics.getPen().setVisible(false);
        }
	}
	
	@Override
	public boolean isSameType(SeriesAccess value) {
		return value instanceof ValueSeries;
	}
	
	@Override
	public ValueList getValuesFor(final Axis axis) {
		// Custom axes read the z values; other axes use the base lists.
		return axis.custom ? getValuesZ() : super.getValuesFor(axis);
	}

	@Override
	public void prepare() {
		super.prepare();

		chart.setGroupIndex(groupIndex);
	}

	/**
	 * Maximum and total come from the z values, not from y.
	 */
	@Override
	public double getMaxValue() {
		return getValuesZ().getMaximum();
	}

	/** The lowest z value. */
	public double getMinZ() {
		return getValuesZ().getMinimum();
	}

	@Override
	public double getTotal() {
		return getValuesZ().getTotal();
	}
	
}
