package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;

import java.util.Random;

public class bi extends en {

	// Predefined colour sets, read by position through a(int, e[])
	public static com.talverex.teechart.drawing.e[] d = {
			com.talverex.teechart.drawing.e.a(0, 0, 254), // 0
			com.talverex.teechart.drawing.e.a(170, 206, 255),
			com.talverex.teechart.drawing.e.a(26, 58, 104), // 2
			com.talverex.teechart.drawing.e.a(147, 172, 209),
			com.talverex.teechart.drawing.e.a(207, 220, 233),
			com.talverex.teechart.drawing.e.a(147, 172, 209),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a, // 7
			com.talverex.teechart.drawing.e.a, com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(171, 139, 72), // 12
			com.talverex.teechart.drawing.e.a(253, 190, 91),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(255, 213, 142),
			com.talverex.teechart.drawing.e.a(4, 85, 131),
			com.talverex.teechart.drawing.e.a(9, 92, 138),
			com.talverex.teechart.drawing.e.a, // 18
			com.talverex.teechart.drawing.e.a(22, 66, 112),
			com.talverex.teechart.drawing.e.a(207, 220, 233),
			com.talverex.teechart.drawing.e.a(207, 220, 233),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(128, 128, 128),
			com.talverex.teechart.drawing.e.a(192, 192, 192), // 25
			com.talverex.teechart.drawing.e.a(224, 224, 224) };

	public static com.talverex.teechart.drawing.e[] e_4 = {
			com.talverex.teechart.drawing.e.a(40, 40, 40),
			com.talverex.teechart.drawing.e.a(50, 50, 50),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(15, 15, 15),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(15, 15, 15),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(150, 50, 10),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 30, 30),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100) };

	public static com.talverex.teechart.drawing.e[] f_4 = {
			com.talverex.teechart.drawing.e.a(40, 40, 40),
			com.talverex.teechart.drawing.e.a(50, 50, 50),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(170, 170, 130),
			com.talverex.teechart.drawing.e.a(170, 170, 130),
			com.talverex.teechart.drawing.e.a(170, 170, 130),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(150, 50, 10),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 30, 30),
			com.talverex.teechart.drawing.e.a(40, 40, 40),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100) };

	public static com.talverex.teechart.drawing.e[] g_4 = {
			com.talverex.teechart.drawing.e.a(5, 55, 125),
			com.talverex.teechart.drawing.e.a(10, 120, 200),
			com.talverex.teechart.drawing.e.a(5, 90, 160),
			com.talverex.teechart.drawing.e.a(10, 10, 10),
			com.talverex.teechart.drawing.e.a(10, 10, 10),
			com.talverex.teechart.drawing.e.a(10, 10, 10),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(150, 50, 10),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 30, 30),
			com.talverex.teechart.drawing.e.a(255, 30, 30),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100) };

	private int ae;
	protected com.talverex.teechart.ac a;
	protected com.talverex.teechart.ac b;
	protected double c_4;
	protected double h;
	protected double i;
	protected double j_4;
	protected double k;
	protected double l;
	protected double m;

	private boolean af;
	private cb s;
	private cb ad;
	private cb ac_2;
	private cb r_3;
	private com.talverex.teechart.drawing.b q;
	private cb t;
	private fl o;
	private com.talverex.teechart.drawing.e[] p;

	private com.talverex.teechart.ac n = com.talverex.teechart.ac.a;

	public bi(com.talverex.teechart.r r1) {
		super(r1);
		{
			// Starts active, which makes U() pick the j.a style.
			af = true;
		}
	}

	/**
	 * Applies the default chart style.
	 */
	private void X() {

		u().m().c(true);

		u().e().a(true);
		u().e().u().a(com.talverex.teechart.drawing.e.e);
		u().F().u().a(com.talverex.teechart.drawing.e.e);
		u().F().a(true);
		u().e().u().a("Verdana");
		u().F().b("");
		u().e().u().a(8);
		u().e().u().a(false);

		u().D().a(4);
		u().z().a(2);
	}

	/**
	 * Returns the colour at the given position, wrapping indexes past the end
	 * of the array.
	 * 
	 * @param index
	 *            position in colors
	 * @param colors
	 *            colour array
	 * @return the colour found at index
	 */
	public static com.talverex.teechart.drawing.e a(int index, com.talverex.teechart.drawing.e[] colors) {
		// Wraps only indexes past the end. With the 24 colours of e_4, index 25 gives colour 1 and
		// index 50 gives colour 2.
		while (index > colors.length - 1)
			index -= colors.length;

		return colors[index];
	}

	/**
	 * Checks whether the chart still has its plain default style.
	 * 
	 * @return true if the chart style is the default one
	 */
	protected boolean A() {
		// Each test below runs only while result is still true, so a null u() stops the chain
		// before any call is made on it.
		boolean result = true;

		if (u() != null)
			result = true;
		else
			result = false;

		if (result)
			if (u().e().a())
				result = true;
			else
				result = false;

		if (result)
			result = u().e().u().a()
					.equals("Default");
		// 11 is the size A() treats as default, while x() sets sizes of 16 and 12.
		if (result)
			if (u().e().u().b() == 11)
				result = true;
			else
				result = false;
		if (result)
			if (!u().e().u().c())
				result = true;
			else
				result = false;
		if (result)
			if (!u().e().u().d())
				result = true;
			else
				result = false;
		// Either of these two colours counts as the default text colour.
		if (result)
			if ((u().e().u().g()
					.equals(com.talverex.teechart.drawing.e.a(255, 0, 0, 0)) || u().e()
					.u().g().equals(com.talverex.teechart.drawing.e.e)))
				result = true;
			else
				result = false;
		if (result)
			if (!u().e().u().f())
				result = true;
			else
				result = false;
		if (result)
			if (!u().e().u().e())
				result = true;
			else
				result = false;
		if (result)
			if (u().F().a())
				result = true;
			else
				result = false;

		if (result)
			result = u().F().u().a()
					.equals("Default");
		if (result)
			if (u().F().x().length() == 0)
				result = true;
			else
				result = false;
		if (result)
			if (u().F().u().b() == 11)
				result = true;
			else
				result = false;
		if (result)
			if (!u().F().u().c())
				result = true;
			else
				result = false;
		if (result)
			if (!u().F().u().d())
				result = true;
			else
				result = false;
		if (result)
			if ((u().F().u().g()
					.equals(com.talverex.teechart.drawing.e.a(255, 0, 0, 0)) || u().F()
					.u().g().equals(com.talverex.teechart.drawing.e.e)))
				result = true;
			else
				result = false;
		if (result)
			if (!u().F().u().f())
				result = true;
			else
				result = false;
		if (result)
			if (!u().F().u().e())
				result = true;
			else
				result = false;
		if (result)
			result = u().m().f()
					.equals(com.talverex.teechart.drawing.e.a(255, 64, 64, 64));
		if (result)
			if (u().m().i() == 2)
				result = true;
			else
				result = false;
		if (result)
			if (u().m().d())
				result = true;
			else
				result = false;
		if (result)
			if (u().m().h() == com.talverex.teechart.drawing.f.a)
				result = true;
			else
				result = false;
		if (result)
			if (u().m().g() == com.talverex.teechart.drawing.r.a)
				result = true;
			else
				result = false;
		if (result)
			if (u().m().a() == com.talverex.teechart.drawing.g.a)
				result = true;
			else
				result = false;
		if (result)
			if (u().m().e() == 0)
				result = true;
			else
				result = false;

		return result;
	}

	public int C() {
		return ae;
	}

	/**
	 * Right limit, capped at the maximum.
	 */
	public double D() {
		return Math.min(m, S());
	}

	/**
	 * Middle limit, capped at the maximum.
	 */
	public double E() {
		return Math.min(l, S());
	}

	/**
	 * Left limit, capped at the maximum.
	 */
	public double F() {
		return Math.min(k, S());
	}

	/**
	 * Lower limit, raised to the minimum.
	 */
	public double G() {
		// For example, with j_4 at -5 and R() at 0 this returns 0.
		return Math.max(j_4, R());
	}

	@Override
	public void I() {
		// X() calls through u(), so it runs only when u() is non-null.
		if (u() != null)
			X();

		super.I();
	}

	public cb L() {
		// This reads p directly rather than through V(), as do N(), O(), P(), T() and x(), so p
		// must already be set when they first run.
		if (ac_2 == null) {
			ac_2 = new cb(y_2, this);

			ac_2.a(ca.u);

			ac_2.d(5);
			ac_2.r().b(true);
			ac_2.r().c(com.talverex.teechart.drawing.e.e);
			ac_2.l().b(true);
			ac_2.l().a(com.talverex.teechart.drawing.j.b);
			ac_2.l().a(a(8, p));

			ac_2.l().b(a(7, p));
			ac_2.l().c(a(6, p));

		}
		return ac_2;
	}

	public boolean M() {
		return af;
	}


	public cb N() {
		if (ad == null) {
			ad = new cb(y_2, this);
			ad.a(ca.q);
			ad.d(5);
			ad.r().b(true);
			ad.r().c(com.talverex.teechart.drawing.e.e);
			ad.l().b(true);
			ad.l().a(com.talverex.teechart.drawing.j.b);
			ad.l().a(a(11, p));

			ad.l().b(a(10, p));
			ad.l().c(a(9, p));
		}
		return ad;
	}



	public cb O() {
		if (t == null) {
			t = new cb(y_2, this);
			t.b(true);
			t.a(ca.q);
			t.r().b(true);
			t.r().c(com.talverex.teechart.drawing.e.o);
			t.r().a(50);
			t.q().b(a(12, p));
		}
		return t;
	}

	public cb P() {
		if (s == null) {
			s = new cb(y_2, this);
			s.a(ca.t);
			s.a(com.talverex.teechart.drawing.e.c);
			s.d(2);
			s.c(2);

			s.q().b(a(23, p));
		}
		return s;
	}

	/**
	 * Current pointer value, capped at the maximum. B(0) is called first when
	 * the series has no points.
	 * 
	 * @return current value
	 */
	public double Q() {
		if (au() == 0)
			B(0);
		// Point 0 holds the value, and anything stored above S() is reported as S().
		return Math.min(this.G.c(0), S());

	}

	/**
	 * Minimum value.
	 */
	public double R() {
		return h;
	}

	/**
	 * Maximum value.
	 */
	public double S() {
		return i;
	}

	public cb T() {
		if (r_3 == null) {
			r_3 = new cb(y_2, this);
			r_3.a(ca.s);
			r_3.a(com.talverex.teechart.drawing.e.c);
			r_3.d(20);
			r_3.q().b(a(22, p));
		}

		return r_3;
	}

	/**
	 * Marker style, built on first use from colours 3 to 5 of the current
	 * colour set.
	 */
	public com.talverex.teechart.drawing.b U() {
		if (q == null) {
			q = new com.talverex.teechart.drawing.b(y_2);

			q.b(true);
			q.a(true);
			q.a(0);

			q.d().b(true);
			q.d().a(a(3, V()));
			q.d().b(
					a(4, V()));
			q.d().c(
					a(5, V()));
			q.d().b(true);

			// M() is read only when q is built. A later b(boolean) leaves the marker's style as it
			// is until a(e[]) drops q.
			if (M())
				q.d().a(com.talverex.teechart.drawing.j.a);
			else
				q.d().a(com.talverex.teechart.drawing.j.b);

		}

		return q;
	}

	/**
	 * 
	 * @return the current colour set, taken from the chart when none is set.
	 */
	
	public com.talverex.teechart.drawing.e[] V() {
		// A null or empty set is replaced by the chart's colours and cached, so this returns the
		// same set until a(e[]) replaces it.
		if (p == null || p.length == 0)
			p = y_2.I().o();

		return p;
	}

	public fl W() {
		// Built once from the colour set current at that time. a(e[]) passes later sets on to it.
		if (o == null)
			o = new fl(this.ac(), V(), false);
		return o;
	}

	@Override
	public int a(int _x, int _y) {
		// Hit test over the whole clip rectangle: 0 for any point inside a, -1 otherwise, so a
		// must have been set by an earlier n().
		return a.d(_x, _y) ? 0 : -1;
	}

	/**
	 * Applies the given styles to the chart canvas.
	 * 
	 * @return the chart canvas
	 */
	protected com.talverex.teechart.drawing.n a(com.talverex.teechart.drawing.d brush,
			com.talverex.teechart.drawing.b marker) {
		com.talverex.teechart.drawing.n g = y_2.I();

		g = a(g, brush, marker);

		return g;
	}

	protected com.talverex.teechart.drawing.n a(com.talverex.teechart.drawing.n graphics,
			com.talverex.teechart.drawing.d brush, com.talverex.teechart.drawing.b marker) {
		if (brush != null)
			graphics.a(brush);

		if (marker != null)
			graphics.a(marker);

		return graphics;
	}

	/**
	 * Sets the current pointer value.
	 * 
	 * @param _value
	 *            new value
	 */
	public void a(double _value) {
		// The compare is against the capped value from Q(), which also calls B(0) on an empty
		// series. ab() runs only when the value changes.
		if (Q() != _value) {
			this.G.b(0, _value);
			ab();
		}

	}

	/**
	 * Sets the bounds rectangle. When empty, the chart's own rectangle is used.
	 * 
	 * @param _rectangle
	 *            bounds rectangle
	 */

	public void a(com.talverex.teechart.ac _rectangle) {
		n = _rectangle;
	}

	/**
	 * Hook called from e(n) with the marker style applied.
	 * 
	 * @param graphics
	 *            the canvas
	 */
	protected void a(com.talverex.teechart.drawing.n graphics) {
	}

	/**
	 * Draws the pointer label's arrow head.
	 * 
	 * @param graphics
	 *            the canvas
	 * @param from
	 *            the location
	 * @param to
	 *            the location
	 */
	protected void a(com.talverex.teechart.drawing.n graphics, Point from, Point to) {

		Point left;
		Point right;
		Point leftBottom;
		Point rightBottom;

		// The two upper points sit half of P().h() either side of from. With h() at 8 that is 4
		// units each way, and the two bottom points are P().k() further down.
		left = new Point(from.x + com.talverex.teechart.j.f.a(P().h() / 2.0),
				from.y);

		right = new Point(from.x - com.talverex.teechart.j.f.a(P().h() / 2.0),
				from.y);

		leftBottom = new Point(from.x
				+ com.talverex.teechart.j.f.a(P().h() / 2.0), from.y
				+ P().k());

		rightBottom = new Point(from.x
				- com.talverex.teechart.j.f.a(P().h() / 2.0), from.y
				+ P().k());

		P().a(graphics, from, left, right, to,
				leftBottom, rightBottom);
	}

	/**
	 * Draws the bottom label's arrow head.
	 * 
	 * @param canvas
	 *            the canvas to draw onto
	 */
	
	protected void a(com.talverex.teechart.drawing.n canvas, Point from, Point to,
			Point left, Point right, Point leftBottom, Point rightBottom) {

		T().a(canvas, from, to, left, right,
				leftBottom, rightBottom);

	}

	/**
	 * Replaces the colour set and drops the labels and marker built from the
	 * previous one.
	 * 
	 * @param colors
	 *            new colour set
	 */
	public void a(com.talverex.teechart.drawing.e[] colors) {
		// p is stored before W() is called, so a W() built here for the first time starts from the
		// new set.
		this.p = colors;
		W().a(this.p);
		// Only these four are rebuilt from the new set on next use. P() and T() keep the colours
		// they were built with.
		ac_2 = null;
		ad = null;
		t = null;
		q = null;
		ab();
	}

	/**
	 * Hook called from e(n) with the grid settings applied.
	 * 
	 * @param g
	 *            the canvas
	 */
	protected void b(com.talverex.teechart.drawing.n g) {
	}

	/**
	 * Sets the active state.
	 * 
	 * @param _value
	 *            boolean
	 */
	public void b(boolean _value) {
		af = a(af, _value);
		x();
	}

	@Override
	public void c() {
		// The chart canvas must be a drawing.k for this cast to succeed.
		e((com.talverex.teechart.drawing.k) y_2.I());
	}

	@Override
	protected void c(int index) {
		Random rand = new Random();
		// An unbounded maximum is replaced by 1000, so with R() at 0 the value lies in [0, 1000).
		// nextDouble never returns 1, so the maximum itself is never picked.
		double localMax = (S() == Double.POSITIVE_INFINITY) ? 1000
				: S();
		a((localMax - R()) * rand.nextDouble() + R());
	}

	/**
	 * Hook called last from e(n), with no style applied.
	 * 
	 * @param g
	 *            the canvas
	 */
	protected void c(com.talverex.teechart.drawing.n g) {
	}

	protected void d(com.talverex.teechart.drawing.n graphics) {
	}

	@Override
	public void e() {

		x();

		super.e();
	}

	/**
	 * Recalculates the bounds, draws the palette and then calls the drawing
	 * hooks with their styles applied.
	 * 
	 * @param g
	 *            the canvas
	 */
	public void e(com.talverex.teechart.drawing.n g) {
		if (u() != null) {
			// n() must run first, because f(g) draws into a and the hooks follow from the bounds
			// it recomputes.
			n();
			f(g);
			// Each hook gets the same canvas with a different style applied, and none with the
			// last one. The casts need g to be a drawing.k, or a ClassCastException is thrown.
			a((com.talverex.teechart.drawing.k) a(g, null, U()));
			b((com.talverex.teechart.drawing.k) a(g, u().m(), null));
			c((com.talverex.teechart.drawing.k) a(g, (com.talverex.teechart.drawing.d) null,
					(com.talverex.teechart.drawing.b) null));
		}
	}

	protected void f(com.talverex.teechart.drawing.n g) {
		if (W().b())
			W().a(g, a);

	}

	/**
	 * Order matters here. o() sets a and p() derives b from a, so swapping them would build b from
	 * the previous bounds.
	 */
	protected void n() {
		o();
		p();

		c_4 = S() - R();

		// When the palette is shown, b is adjusted on both axes by the negated W().c(b).
		if (W().b()) {
			b.a(-W().c(b),
					-W().c(b));

		}
	}

	/**
	 * Takes the clip rectangle from the set bounds, or from the chart when no
	 * bounds are set.
	 */
	protected void o() {
		// a is built as a new rectangle from n's fields, so later changes to a leave the set
		// bounds as they were.
		if (!n.j()) {
			com.talverex.teechart.ac rect = t();
			a = new com.talverex.teechart.ac(rect.b, rect.c, rect.d,
					rect.e);
		} else {
			a = ac().U();
		}

	}

	protected void p() {
		b = com.talverex.teechart.ac.a(a.c(), a.e(),
				a.d(), a.f());

	}

	public com.talverex.teechart.ac t() {
		return n;
	}

	public com.talverex.teechart.b.c u() {
		return null;
	}

	public bi() {
		super((com.talverex.teechart.r) null);

	}

	/**
	 * When the chart still has its plain style, restyles it with colours 20
	 * and 21 of the current colour set.
	 */

	protected void x() {
		// Restyling happens only while A() still sees the plain default style. It takes colours 20
		// and 21 from the current set.
		if (A()) {

			u().m().c(true);

			u().e().a(true);
			u().e().u()
					.a(a(20, p));

			u().F().a(true);
			u().F().u().a(12);
			u()
					.F()
					.u()
					.a(a(21, p));

			u().e().u().a("Arial");
			u().e().u().a(16);
			u().e().u().a(true);

		}
	}
}
