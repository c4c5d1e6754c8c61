/*
 * Replaces a source series with a smooth spline through its points. calculate loads every point
 * into a SplineCurve2, sets its sample count to pointsPerValue per source point, and adds the
 * interpolated samples to the function's series. A single point is copied as is.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.ValueList;

import java.util.ArrayList;

public class SplineCurve extends TeeFunction {
	private boolean closed = true;
	private int pointsPerValue = 4;

	public SplineCurve() {
		this(null);
	}

	public SplineCurve(final Chart c) {
		super(c);

		initialized = false;

		keepOrder = true;

		period = 1;
	}

	@Override
	public void calculate(final ArrayList sources) {
		int t;

		if (!this.disabled && sources != null && sources.size() > 0) {
			final Series2 source = (Series2) sources.get(0);
			getSeries().clear();

			if (source.getCount() > 0) {

				final ValueList values = getValues(source);

				if (source.getCount() == 1) {
					final double x = source.getNotMandatory().value[0];
					final double y = values.value[0];

					// When the output is not Y-mandatory, X and Y are swapped, as for the samples
					// below.
					if (getSeries().isYMandatory()) {
						getSeries().addPointValues(x, y);
					} else {
						getSeries().addPointValues(y, x);
					}
					return;
				}

				final SplineCurve2 theSpline = new SplineCurve2();

				for (t = 0; t < source.getCount(); t++) {

					theSpline.addPoint(source.getNotMandatory().value[t],
							values.value[t]);
					theSpline.setFlag(t, false);
				}

				theSpline.setNatural(closed);
				theSpline.setMaxPoints(source.getCount() * pointsPerValue);

				// Samples the parameter from 0 to 1 inclusive, so maxPoints + 1 points are added:
				// 5 source points at 4 each give 20 steps of 0.05 and 21 points.
				for (t = 0; t <= theSpline.getMaxPoints(); t++) {
					final DoublePoint aPoint = theSpline.interpolate(
							(double) t / theSpline.getMaxPoints());

					if (getSeries().isYMandatory()) {
						getSeries().addPointValues(aPoint.x, aPoint.y);
					} else {
						getSeries().addPointValues(aPoint.y, aPoint.x);
					}
				}
			}
		}
	}
}
