/*
 * Builds a uniform cubic B-spline from added control points and samples it by a 0..1 parameter.
 * Any change clears the calculated flag, and calculate then runs lazily from getCurveCount or
 * interpolate. It copies points into curve, tripling flagged interior points, and in natural mode
 * solves a tridiagonal system so the spline passes through them. Phantom end points are added
 * last. curve is 1-based, with slots 0 and curveCount+1 holding those ends.
 */
package com.talverex.teechart.functions;

import com.talverex.teechart.DoublePoint;

public class SplineCurve2 {

	private DoublePoint[] points;

	private boolean[] flags;

	private int capacity;

	private int count;

	private int maxPoints;

	private DoublePoint[] curve;

	private boolean calculated;

	private boolean natural;

	private double[][] matrix;

	private int curveCount;

	private void clearCurve() {
		curve = null;
	}

	/**
	 * Reallocates the parallel points and flags arrays and copies the old contents over; addPoint
	 * grows capacity in steps of 25.
	 */
	private void setCapacity(int NewCapacity) {
		if (NewCapacity != capacity) {
			int oldCapacity = capacity;

			DoublePoint[] OldValues = points;
			boolean[] OldFlags = flags;

			points = null;
			flags = null;

			if (NewCapacity > 0) {
				points = new DoublePoint[NewCapacity];
				flags = new boolean[NewCapacity];

				if (capacity != 0) {
					System.arraycopy(OldValues, 0, points, 0, OldValues.length);
					System.arraycopy(OldFlags, 0, flags, 0, OldFlags.length);
				}
			}

			capacity = NewCapacity;
		}

	}

	/**
	 * Reflects the second point about the first (2·p1 - p2), and likewise at the far end, so the
	 * spline reaches the end points; e.g. curve (1,1),(2,3) puts (0,-1) in slot 0.
	 */
	private void extendEnds() {
		if (getCurveCount() > 1) {
			curve[0] = new DoublePoint(curve[1].x * 2 - curve[2].x, curve[1].y * 2
					- curve[2].y);
			curve[getCurveCount() + 1] = new DoublePoint(curve[getCurveCount()].x
					* 2 - curve[getCurveCount() - 1].x,
					curve[getCurveCount()].y * 2
							- curve[getCurveCount() - 1].y);
		}
	}

	public int getMaxPoints() {
		return maxPoints;
	}
	
	/**
	 * Forward elimination on the tridiagonal matrix with curve as the right-hand side, then back
	 * substitution into v, stored at float precision. It runs only for 3 to 249 curve points;
	 * otherwise curve keeps the raw points.
	 */
	private void solve() {

		if (curveCount < 250) {
			if (curveCount > 2) {
				double f;

				DoublePoint[] v = new DoublePoint[curveCount + 2];

				for (int n = 1; n <= curveCount; n++) {
					for (int m = n + 1; m <= curveCount; m++) {
						f = matrix[m][n] / matrix[n][n];
						for (int l = 1; l <= curveCount; l++) {
							matrix[m][l] = matrix[m][l] - matrix[n][l] * f;
						}
						curve[m] = new DoublePoint((float) (curve[m].x -  f
								* curve[m - 1].x), (float) (curve[m].y - f
								* curve[m - 1].y));
					}
				}

				v[curveCount] = new DoublePoint((float)(curve[curveCount].x
						/ matrix[curveCount][curveCount]), (float)(curve[curveCount].y
						/ matrix[curveCount][curveCount]));

				for (int n = curveCount - 1; n >= 1; n += -1) {
					v[n] = new DoublePoint((float) (1.0 / matrix[n][n]
							* (curve[n].x - matrix[n][n + 1]
									* v[n + 1].x)),
							(float)(( 1.0 / matrix[n][n]
									* (curve[n].y - matrix[n][n + 1]
											* v[n + 1].y))));
				}

				clearCurve();
				curve = v;
			}
		}
	}

	/**
	 * The first and last points are never special, so only interior points are tripled.
	 */
	private boolean isSpecial(int index) {
		if (index != 0 && index != count - 1) {
			return flags[index];
		}

		return false;
	}

	private void buildMatrix() {
		if (curveCount > 2) {
			if (curveCount <= 250) {
				for (int i = 2; i < curveCount; i++) {
					matrix[i][i - 1] = 1.0f / 6.0f;
					matrix[i][i] = 2.0f / 3.0f;
					matrix[i][i + 1] = 1.0f / 6.0f;
				}

				matrix[1][1] = 1;
				matrix[curveCount][curveCount] = 1;

				int i = 3;

				// Starts at 3 and steps past each matched triple; rows for three coincident points
				// become identity rows so the solver keeps them as given.
				while (i < curveCount - 1) {
					// Three coincident points: keep them fixed
					if (Math.abs(curve[i].x - curve[i - 1].x) < 0.00001
							&& Math.abs(curve[i + 1].x - curve[i].x) < 0.00001
							&& Math.abs(curve[i].y - curve[i - 1].y) < 0.00001
							&& Math.abs(curve[i + 1].y - curve[i].y) < 0.00001) {
						for (int j = i - 1; j <= (i + 1); j++) {
							matrix[j][j - 1] = 0;
							matrix[j][j] = 1;
							matrix[j][j + 1] = 0;
						}

						i++;
					}

					i++;
				}
			}
		}
	}

	public void addPoint(double a, double b) {
		if (count == capacity) {
			setCapacity(capacity + 25);
		}

		setPoint(count, new DoublePoint(a, b));

		count++;
		setCalculated(false);
	}

	public void setMaxPoints(int value) {
		if (maxPoints != value) {
			// Caps the value at 600.
			maxPoints = Math.min(value, 600);
		}
	}

	public void setPoint(int index, DoublePoint newPoint) {
		points[index] = newPoint;
		setCalculated(false);
	}

	public void setFlag(int index, boolean value) {
		flags[index] = value;
		setCalculated(false);
	}

	public void setCalculated(boolean value) {
		// Clearing the flag drops the cached curve and zeroes curveCount, so the next read
		// recalculates.
		if (value == false) {
			if (calculated) {
				clearCurve();
			}

			curveCount = 0;
		}

		calculated = value;
	}

	public int getCurveCount() {
		if (!calculated) {
			calculate();
		}

		return curveCount;
	}

	public DoublePoint getPoint(int index) {
		return points[index];
	}

	public void setNatural(boolean value) {
		if (value != natural) {
			natural = value;
			setCalculated(false);
		}
	}

	public DoublePoint interpolate(double value) {
		DoublePoint result = new DoublePoint(0, 0);

		if (count >= 2) {
			if (!calculated) {
				calculate();
			}

			// Maps value 0..1 to position 1..curveCount and blends curve points within distance 2
			// using B-spline weights: 2/3 - d² + d³/2 for d<1 and (2-d)³/6 for d<2. E.g. value 0
			// gives pos 1, weighting slots 0, 1 and 2 by 1/6, 2/3 and 1/6.
			double pos = (getCurveCount() - 1) * value
					+ 1;

			int start = (int) pos - 1;

			if (start < 0) {
				start = 0;
			}

			final int end = start + 3;

			if (start > curveCount + 1) {
				start = curveCount + 1;
			}

			for (int t = start; t <= end; t++) {
				double dist = Math.abs((double)t - pos);

				if (dist < 2) {
					double value2;

					if (dist < 1) {
						value2 = 2.0 / 3.0 - dist * dist + 0.5
								* dist * dist * dist;
					} else {
						value2 = (2 - dist) * (2 - dist)
								* (2 - dist) / 6.0;
					}

					result.x += (float)(curve[t].x * value2);
					result.y += (float)(value2 * curve[t].y);
				}
			}
		}
		return result;
	}

	public void calculate() {
		int srcIndex, destIndex;

		if (count > 1) {
			clearCurve();
			curveCount = 0;

			// A special point takes three slots and the others one; two more slots are reserved
			// for extendEnds.
			for (int i = 0; i < count; i++)
				if (isSpecial(i)) {
					curveCount += 3;
				} else {
					curveCount++;
				}

			curve = new DoublePoint[curveCount + 2];

			srcIndex = 0;
			destIndex = 0;

			while (srcIndex < count) {
				DoublePoint n = getPoint(srcIndex);
				if (isSpecial(srcIndex)) {
					curve[destIndex + 1] = n;
					curve[destIndex + 2] = n;
					destIndex += 2;
				}

				curve[destIndex + 1] = points[srcIndex];
				destIndex++;
				srcIndex++;
			}

			if (natural) {
				matrix = new double[curveCount + 1][];
				for (int i = 1; i <= curveCount; i++) {
					matrix[i] = new double[curveCount + 1];
				}

				buildMatrix();

				solve();

				matrix = null;
			}
		}

		// Set before extendEnds because extendEnds calls getCurveCount, which would otherwise
		// re-enter calculate.
		calculated = true;
		extendEnds();
	}
}
