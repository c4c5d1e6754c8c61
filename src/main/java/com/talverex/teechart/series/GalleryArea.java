package com.talverex.teechart.series;

import com.talverex.teechart.series.aq;
import com.talverex.teechart.series.bl;
import com.talverex.teechart.series.dl;
import com.talverex.teechart.series.en;

public class GalleryArea extends aq {
	private boolean limited;
	private double limit;
	private int index = 0;

	public GalleryArea() {
		this(null);
	}

	public GalleryArea(com.talverex.teechart.r chart) {
		super(chart);

		h = true;
		P = false;

		E().d(false);

		e_4 = new com.talverex.teechart.drawing.d(y_2, com.talverex.teechart.drawing.e.e);
		d = new com.talverex.teechart.drawing.b(y_2, com.talverex.teechart.drawing.e.a);
	}

	public dl getStyle() {
		// Any k_4 other than bl.c or bl.d reads back as dl.a, so setStyle(dl.a) does nothing in
		// that case and k_4 keeps its value.
		return k_4 == bl.c ? dl.b : k_4 == bl.d ? dl.c : dl.a;
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n g, int valueIndex,
			com.talverex.teechart.drawing.e color,
			com.talverex.teechart.drawing.b point) {
		int a = g.j().e();

		b(a);

		com.talverex.teechart.drawing.d brush = getBrush3();

		g.a(brush);

		getPen();
	}

	public void setStyle(dl value) {
		if (value != getStyle()) {
			if (value == dl.a) {
				a(bl.a);
			} else if (value == dl.b) {
				a(bl.c);
			} else if (value == dl.c) {
				a(bl.d);
			}
		}
	}

	@Override
	protected int a_(int valueIndex) {
		// With a limit set, every index returns e(limit), whatever valueIndex is.
		return limited ? e(limit) : super.a_(valueIndex);
	}

	@Override
	protected boolean a_(en other) {
		boolean result = super.a_(other);
		// Another GalleryArea counts as a match only if it also has the same index.
		if ((other instanceof GalleryArea))
			return ((GalleryArea) other).getIndex() == index & result;
		else
			return result;
	}

	@Override
	public void b(int action) {
		switch (action) {
		case 1:
			c(true);
			break;
		case 2:
			av().a(true);
			break;
		case 3:
			c_(true);
			break;
		case 4:
			getPen().b(false);
			break;
		case 5:
			getBrush3().c(false);
			break;
		case 6:
			setStyle(dl.b);
			break;
		case 7:
			setStyle(dl.c);
			break;
		case 8:
			E().b(true);
			break;
		case 9:
			getPenFont().b(true);
			break;

		default:
			break;
		}
	}

	public com.talverex.teechart.drawing.b getPen() {
		return d;
	}

	public com.talverex.teechart.drawing.d getBrush3() {
		return e_4;
	}

	public com.talverex.teechart.drawing.i getPenFont() {
		return getPen().d();
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void f() {
		if (getStyle() == dl.a)
			super.f();
		else if (y_2 != null) {
			int firstStack = -1;

			// Scans series in chart order and stops at this one, so only an earlier series with
			// az() true that passes a_ decides the result.
			for (int t = 0; t < y_2.V(); t++) {
				en ser = y_2.b(t);

				if (ser.az()) {
					if (ser == this)
						break;
					else if (a_(ser)) {
						firstStack = ser.aE();
						break;
					}
				}
			}

			// With no earlier match, the base calculation runs as if k_4 were bl.a, and finally
			// restores k_4 even if super.f() throws.
			if (firstStack == -1) {
				bl oldStacks = k_4;
				k_4 = bl.a;
				try {
					super.f();
				} finally {
					k_4 = oldStacks;
				}
			} else
				F = firstStack;
		}
	}

	@Override
	public double g() {
		double result = super.g();

		// g and i raise results below limit up to limit, and h and j lower results above it; O
		// picks which pair clamps.
		return (O && limited && result < limit) ? limit : result;
	}

	@Override
	public double h() {
		double result = super.h();
		return (O && limited && result > limit) ? limit : result;
	}

	@Override
	public double i() {
		double result = super.i();

		return ((!O && limited && result < limit)) ? limit : result;
	}

	@Override
	public double j() {
		double result = super.j();

		return (!O && limited && result > limit) ? limit : result;
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryArea");
	}

}
