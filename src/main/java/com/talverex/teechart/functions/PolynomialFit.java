/*
 * Fits a polynomial to points by least squares and evaluates it. fit builds the power table of the
 * x values and forms the normal equations (the table times its transpose, and the table times y).
 * solve then writes the result into coefficients. evaluate sums coefficients times powers of its
 * argument. degree counts terms, not the highest power: the default 5 gives terms up to x^4.
 */
package com.talverex.teechart.functions;

public class PolynomialFit {

	/**
	 * Size of the coefficient buffer and of the normal matrix; degree must not exceed it.
	 */
	public static int maxTerms = 20;

	private int degree = 5;
	public double[] coefficients;
	private double[] powers;

	public PolynomialFit() {
		super();

		if (coefficients == null) {
			coefficients = new double[maxTerms];
		}

		if (powers == null) {
			powers = new double[maxTerms];
		}
	}

	/*
	 * Solve the assumed system of simultaneous linear equations aX = b by
	 * Gaussian elimination and back-substitution.
	 */

	private double solve(final double tolerance, final double a[][],
			final double b[], final double ans[]) {

		int i;
		int j;
		int k;
		int index;
		int nChanges;
		double ratio;
		double sum;
		double biggest;
		double value;

		value = 0.0;
		nChanges = 0;

		// Gaussian elimination with partial pivoting: for each column, the row with the largest
		// absolute entry is swapped up to limit rounding error.
		for (i = 0; i < degree - 1; i++) {
			index = i;
			biggest = Math.abs(a[i][i]);
			for (j = i + 1; j < degree; j++) {
				if (Math.abs(a[j][i]) > biggest) {
					biggest = Math.abs(a[j][i]);
					index = j;
				}
			}
			if (index != i) {
				for (j = i; j < degree; j++) {
					value = a[i][j];
					a[i][j] = a[index][j];
					a[index][j] = value;
				}
				value = b[i];
				b[i] = b[index];
				b[index] = value;
				nChanges++;
			}
			// A pivot below tolerance means the system is singular. Returning 0 here leaves ans
			// untouched, so coefficients keep their earlier values.
			if (Math.abs(a[i][i]) < tolerance) {
				value = 0.0;
				return value;
			}

			for (j = i + 1; j < degree; j++) {
				ratio = a[j][i] / a[i][i];
				for (k = i + 1; k < degree; k++) {
					a[j][k] = a[j][k] - ratio * a[i][k];
				}
				b[j] = b[j] - ratio * b[i];
			}
		}

		if (Math.abs(a[degree - 1][degree - 1]) < tolerance) {
			value = 0.0;
			return value;
		} else {
			value = 1.0;
			// Back-substitution runs from the last row up. The product of the pivots, sign-flipped
			// for an odd number of row swaps, is the determinant returned.
			for (i = degree - 1; i >= 0; i = i - 1) {
				sum = 0;
				for (j = i + 1; j < degree; j++) {
					sum = sum + a[i][j] * ans[j];
				}

				ans[i] = (b[i] - sum) / a[i][i];

				value = value * a[i][i];
			}
			if (nChanges % 2 == 1) {
				value = -1 * value;
			}
		}

		return value;
	}

	private double[] powerVector(final double aValue) {

		final double[] aResult = new double[degree];

		aResult[0] = 1.0;

		int t;

		for (t = 1; t < degree; t++) {
			aResult[t] = aResult[t - 1] * aValue;
		}

		return aResult;
	}

	/**
	 * Example: coefficients 1, 2, 0, 0, 0 at value 3 give 1 + 2*3 = 7.
	 */
	public double evaluate(final double value) {

		double aResult = 0;

		powers = powerVector(value);

		int t;

		for (t = 0; t < degree; t++) {
			aResult += coefficients[t] * powers[t];
		}

		return aResult;

	}

	public void fit(final int nPoints, final double[] x, final double[] y) {

		int i;
		int k;
		int j;

		final double[] u = new double[maxTerms];
		// Row k holds x_i^k for each point i. The extra column beyond nPoints stays 0 and is never
		// read by the sums.
		final double[][] v = new double[degree][];

		for (i = 0; i < degree; i++) {
			v[i] = new double[nPoints + 1];
			for (j = 0; j <= nPoints; j++) {
				v[i][j] = 0;
			}
		}

		final double[][] matrix1 = new double[maxTerms][];
		for (k = 0; k < maxTerms; k++) {
			matrix1[k] = new double[maxTerms];
		}

		try {
			for (i = 0; i < nPoints; i++) {
				powers = powerVector(x[i]);
				for (k = 0; k < degree; k++) {
					v[k][i] = powers[k];
				}
			}

			// find matrix1 = a.transpose * a
			for (i = 0; i < degree; i++) {
				for (k = 0; k < degree; k++) {
					matrix1[k][i] = 0;
					for (j = 0; j < nPoints; j++) {
						matrix1[k][i] = matrix1[k][i] + v[k][j] * v[i][j];
					}
					// The normal matrix is symmetric, so each entry is mirrored.
					matrix1[i][k] = matrix1[k][i];
				}

			}

			// find u = a.transpose * y
			for (i = 0; i < degree; i++) {
				u[i] = 0;
				for (j = 0; j < nPoints; j++) {
					u[i] = u[i] + v[i][j] * y[j];
				}
			}

			// solve matrix1*Coefficients = u
			solve(1E-15, matrix1, u, coefficients);

		} catch (final Throwable e) {
			throw e;
		}

	}

}
