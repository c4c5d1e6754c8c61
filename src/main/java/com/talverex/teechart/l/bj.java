package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;

public class bj extends j {

	private transient ed d;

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
	private double a(int index, boolean includeAll) {
		double vPositive;
		double value;
		double old = G.c(index);
		double result = 0;
		int tmpCnt = y_2.V();

		// Series are summed in chart order. Without includeAll the loop stops at this series, so
		// only those before it count.
		for (int t = 0; t < tmpCnt; t++) {
			en tmpSeries = y_2.b(t);

			if (!includeAll && tmpSeries == this)
				break;
			vPositive = old;

			// Series too short to have a point at index are skipped.
			if (tmpSeries.az() && a_(tmpSeries)
					&& tmpSeries.au() > index) {
				value = tmpSeries.i(index);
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
	private int a(int index, double value) {
		int result;
		double total;

		double accum = a(index, false) + value;

		// Absolute stacking is capped at u(). Every other mode gives a percentage of the whole
		// stack: 30 below plus 20 here out of 80 gives 62.5. A zero total maps to u().
		if (k_4 == bl.c)
			result = Math.min(u(), e(accum));
		else {
			total = a(index, true);
			if (total != 0.0)
				result = e(accum * 100.0 / total);
			else
				result = u();

		}

		return result;
	}

	/**
	 * Applies the current stack mode to every bj series in the chart.
	 */
	private void t() {
		if (y_2 != null)
			for (int i = 0; i < y_2.V(); i++) {
				en s = y_2.b(i);
				// Every bj in the chart, this one included, gets the same mode so their stacks
				// agree.
				if (s instanceof bj)
					((bj) s).k_4 = this.k_4;
			}

	}

	private int u() {
		return ap() ? aM().B : aL().B;
	}

	protected int a_(int index) {
		int result;

		if (k_4 == bl.a || k_4 == bl.b)
			result = O ? (aM().q() ? aM().A : aM().B) : (aL()
					.q() ? aL().B : aL().A);
		else
			result = a(index, 0.0);

		return result;
	}

	protected boolean a_(en series) {
		return a((cq) series);
	}

	protected ex j_4;

	protected bl k_4;

	{
		k_4 = bl.a;
	}

	public bj() {
		this((com.talverex.teechart.r) null);
	}

	public bj(com.talverex.teechart.r chart) {
		super(chart);
	}

	@Override
	public void a(de listener) {
		super.a(listener);

		E().a(listener);
	}

	@Override
	public void b(en source) {
		if (source instanceof bj) {
			bj s = (bj) source;
			if (s.j_4 != null)
				E().a(s.j_4);

			k_4 = s.k_4;
		}

		super.b(source);

	}

	@Override
	public void a(com.talverex.teechart.r newChart) {
		super.a(newChart);
		if (j_4 != null)
			j_4.a(this.y_2);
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
	public boolean a(int index, int top, int bottom, int x, int y) {
		// The comparison is strict, so a distance equal to h() or k() is a miss. Returns false
		// when there is no marker.
		return j_4 != null
				&& Math.abs(top - x) < j_4.h()
				&& Math.abs(bottom - y) < j_4.k();
	}

	@Override
	public int f(int index) {
		return !ap() && k_4 != bl.a
				&& k_4 != bl.b ? a(
				index, A.b[index]) : super.f(index);
	}

	@Override
	public int g(int index) {
		return ap() && k_4 != bl.a
				&& k_4 != bl.b ? a(
				index, B.b[index]) : super.g(index);
	}

	@Override
	public double h() {
		return ap()
				&& k_4 == bl.d ? 0.0 : super
				.h();
	}

	@Override
	public double i() {

		double result;

		if (O)
			result = super.i();
		else if (k_4 == bl.d)
			result = 100.0;
		else {
			result = super.i();
			// For absolute stacking the maximum grows to the highest stack top. For example, 40
			// below plus 25 here gives 65.
			if (k_4 == bl.c)
				for (int index = 0; index < au(); index++)
					result = Math.max(result, a(index, false)
							+ aB().b[index]);
		}

		return result;
	}

	@Override
	public double j() {
		return !ap()
				&& k_4 == bl.d ? 0.0 : super
				.j();
	}

	/**
	 * Marker of the stacked bar, created on first use.
	 * 
	 * @return the marker
	 */
	public ex E() {
		if (j_4 == null)
			j_4 = new ex(y_2, this);
		return j_4;
	}

	/**
	 * Falls back to the bar markers when no bar is hit.
	 */
	@Override
	public int a(int x, int y) {
		int result;

		if (y_2 != null) {
			Point bary = y_2.I().d(x, y, aq());
			x = bary.x;
			y = bary.y;
		}

		result = super.a(x, y);

		if (result == -1)
			if (Z > -1)
				if (aa > -1) {
					// Scans from aa down to Z, so the highest index hit wins. The scan is skipped
					// unless both are non-negative.
					for (int t = this.aa; t >= Z; t--)
						if (a(t, f(t),
								g(t), x, y)) {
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
	protected ec a(int index, ec position) {
		return d != null ? d.a(this, index,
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
	public void a(int x, int y, com.talverex.teechart.drawing.e color, int index) {
		ec position;
		com.talverex.teechart.drawing.e markerColor;

		// j_4 is used directly, so E() must have created it first.
		j_4.a(y_2.I(), color);
		// The marker's own colour wins unless it equals the series colour, in which case the given
		// colour is used.
		markerColor = j_4.p() != this.at() ? j_4
				.p() : color;

		position = a(index, j_4.i());

		j_4.a(x, y, markerColor, position);
	}

	@Override
	protected void a(int position, String text, ev _bounds) {

		av().q = aq();
		super.a(position, text, ap() ? av()
				.a(_bounds) : _bounds);
	}

	/**
	 * Draws the legend box with the marker when the marker asks for it.
	 */
	@Override
	protected void a(com.talverex.teechart.drawing.n g, int index, com.talverex.teechart.ac rect) {

		if (E().g()) {
			com.talverex.teechart.drawing.e color = index == -1 ? this.at() : j(index);
			j_4.a(g, color, rect, false);
		} else
			super.a(g, index, rect);

	}

	/**
	 * Sets the stack mode and applies it to every bj series in the chart.
	 * 
	 * @param value
	 *            stack mode
	 */

	public void a(bl value) {
		if (k_4 != value) {
			k_4 = value;
			t();
			ab();
		}
	}

	@Override
	public void b(de listener) {
		super.b(listener);
		E().b(listener);
	}

	@Override
	public void f() {
		if (k_4 == bl.a)
			super.f();
		else
			F = y_2.R();

	}

	@Override
	public void d(int index) {
		if (!E(index) || n() == fq.c)
			a(f(index),
					g(index), j(index), index);
	}

	@Override
	public double g() {
		double result;
		int t;

		if (ap()) {
			if (k_4 == bl.d)
				result = 100.0;
			else {
				result = super.g();
				if (k_4 == bl.c)
					for (t = 0; t < au(); t++)
						result = Math.max(result, a(t, false)
								+ B.b[t]);
			}
		} else
			result = super.g();

		return result;
	}
}
