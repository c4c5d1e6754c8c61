package com.talverex.teechart.drawing;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Rectangle;

/**
 * Colour gradient of a fill, from the start colour through an optional middle colour to the end
 * colour. The static constants are shared style markers (also used as pen line styles) and are
 * never drawn.
 */
public class Gradient extends ChartElement {

	public static final Gradient DEFAULT = new Gradient(true);

	public static final Gradient SOLID = new Gradient(true);

	public static final Gradient DOT = new Gradient(true);

	public static final Gradient ALTERNATE = new Gradient(true);

	public static final Gradient NONE = new Gradient(true);

	private final transient boolean constant;

	private boolean visible;

	private Color2 startColor = Color2.WHITE;

	private Color2 middleColor = Color2.EMPTY;

	private Color2 endColor = Color2.GRADIENT_END;

	private Anchor direction = Anchor.TOP;

	private int radialX;

	private int radialY;

	private Gradient(boolean constant) {
		super(null);
		this.constant = constant;
	}

	public Gradient(Chart chart) {
		super(chart);
		this.constant = false;
	}

	boolean isConstant() {
		return constant;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean value) {
		visible = setIfChanged(visible, value);
	}

	public Color2 getStartColor() {
		return startColor;
	}

	public void setStartColor(Color2 value) {
		startColor = setIfChanged(startColor, value);
	}

	public Color2 getMiddleColor() {
		return middleColor;
	}

	public void setMiddleColor(Color2 value) {
		middleColor = setIfChanged(middleColor, value);
	}

	public Color2 getEndColor() {
		return endColor;
	}

	public void setEndColor(Color2 value) {
		endColor = setIfChanged(endColor, value);
	}

	public Anchor getDirection() {
		return direction;
	}

	public void setDirection(Anchor value) {
		if (direction != value) {
			direction = value;
			notifyChanged();
		}
	}

	public void setRadialX(int value) {
		radialX = setIfChanged(radialX, value);
	}

	public void setRadialY(int value) {
		radialY = setIfChanged(radialY, value);
	}

	/**
	 * Copies colours, direction and visibility.
	 */
	public void assign(Gradient source) {
		visible = source.visible;
		startColor = source.startColor;
		middleColor = source.middleColor;
		endColor = source.endColor;
		direction = source.direction;
		radialX = source.radialX;
		radialY = source.radialY;
	}

	/**
	 * A shader for the rectangle: vertical (top to bottom) by default, horizontal for LEFT and
	 * HORIZONTAL, radial for RADIAL.
	 */
	public Shader createShader(Rectangle r) {
		int[] colors;
		if (middleColor == null || middleColor.isEmpty()) {
			colors = new int[] { startColor.getArgb(), endColor.getArgb() };
		} else {
			colors = new int[] { startColor.getArgb(), middleColor.getArgb(), endColor.getArgb() };
		}
		if (direction == Anchor.RADIAL) {
			float cx = r.left + r.width / 2f + radialX;
			float cy = r.top + r.height / 2f + radialY;
			float radius = Math.max(1f, Math.max(r.width, r.height) / 2f);
			return new RadialGradient(cx, cy, radius, colors, null, Shader.TileMode.CLAMP);
		}
		if (direction == Anchor.LEFT || direction == Anchor.HORIZONTAL) {
			return new LinearGradient(r.left, r.top, r.getRight(), r.top, colors, null, Shader.TileMode.CLAMP);
		}
		return new LinearGradient(r.left, r.top, r.left, r.getBottom(), colors, null, Shader.TileMode.CLAMP);
	}

	/**
	 * Fills the rectangle with this gradient, with no outline. The graphics' fill and pen are left
	 * as they were.
	 */
	public void draw(Graphics g, Rectangle r) {
		Marker fill = g.getCurrentMarker();
		Brush pen = g.getBrush();
		Gradient oldGradient = fill.gradient;
		boolean oldFill = fill.visible;
		boolean oldPen = pen.visible;
		fill.gradient = this;
		fill.visible = true;
		pen.visible = false;
		g.fillRect(r);
		fill.gradient = oldGradient;
		fill.visible = oldFill;
		pen.visible = oldPen;
	}

	/**
	 * Applies the gradient shader to the paint, or removes any shader when not visible.
	 */
	public void applyTo(Paint paint, Rectangle r) {
		paint.setShader(visible && r != null && r.width > 0 && r.height > 0 ? createShader(r) : null);
	}
}
