package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;

/**
 *  Base class for series with a brush and handling of null values.
 */
abstract class GalleryBase extends Series2 {
	protected Brush brush;
	protected NullStyle fillMode;

	protected boolean ignoreNaN;

	protected GalleryBase() {
		this((Chart) null);
	}

	protected GalleryBase(Chart aOwner) {
		super(aOwner);
		fillMode = NullStyle.SKIP;

		ignoreNaN = false;
	}

	/**
	 * Only non-null values are counted, or all values when the fill mode is IGNORE. The first
	 * counted value seeds the result: values 3, 7, 5 give 3 for min and 7 for max. If none are
	 * counted, the result is 0.
	 */
	protected double getExtremeValue(boolean getMin) {
		double result = 0;
		double val;
		boolean first = true;

		for (int t = 0; t < getCount(); t++) {
			if ((isNull(t) == false)
					|| (getFillMode() == NullStyle.IGNORE)) {
				val = mainValues.value[t];

				if (first) {
					result = val;
					first = false;
				} else if (getMin) {
					result = Math.min(result, val);
				} else {
					result = Math.max(result, val);
				}
			}
		}

		return result;
	}

	public void setFillMode(NullStyle value) {
		// invalidate() runs only on an actual change.
		if (fillMode != value) {
			fillMode = value;
			invalidate();
		}
	}

	@Override
	public void setChart(Chart aCHart) {
		super.setChart(aCHart);
		// Rebinds the brush to the new chart, creating it first if missing.
		getBrush().setChart(chart);
	}

	@Override
	public int addPointValues(double pX, double pY) {
		int result = super.addPointValues(pX, pY);

		if (ignoreNaN) {
			// The found index is returned unchanged, even when setNullColor(result) is called for a
			// NaN value.
			if (Double.isNaN(altValues.value[result])) {
				setNullColor(result);
			}
		}
		return result;
	}

	@Override
	public void copyFrom(Series2 aSource) {
		if (aSource instanceof GalleryBase) {
			GalleryBase gb = ((GalleryBase) aSource);

			// A source without a brush leaves this series' brush as it is.
			if (gb.brush != null) {
				getBrush().assign(gb.brush);
			}

			fillMode = gb.getFillMode();
		}

		// Call inherited method after internal fields initialization
		super.copyFrom(aSource);
	}

	public Brush getBrush() {
		if (brush == null) {
			brush = new Brush(chart, Color2.EMPTY);
		}

		return brush;
	}

	public NullStyle getFillMode() {
		return fillMode;
	}

	protected boolean isShadeOnly() {
		// ignoreNaN overrides the fill mode. With it set, isFilled is always true and isShadeOnly
		// always false.
		return (fillMode == NullStyle.IGNORE)
				&& !ignoreNaN;
	}

	protected boolean isFilled() {
		return ((fillMode == NullStyle.SKIP)
				|| ignoreNaN);
	}
}
