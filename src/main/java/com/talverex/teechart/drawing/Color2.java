package com.talverex.teechart.drawing;

import java.io.Serializable;

/**
 * A colour held as one ARGB int. The empty colour means "no colour set": fills and pens with it
 * take their default colour. Transparency is a percent, 0 opaque and 100 invisible.
 */
public class Color2 implements Serializable {

	private int argb;

	private boolean empty;

	public static final Color2 EMPTY = empty();

	public static final Color2 Empty = EMPTY;

	public static final Color2 NONE = EMPTY;

	public static final Color2 DEFAULT = EMPTY;

	public static final Color2 BLACK = fromRgb(0, 0, 0);

	public static final Color2 WHITE = fromRgb(255, 255, 255);

	public static final Color2 GRAY = fromRgb(128, 128, 128);

	public static final Color2 DARK = fromRgb(64, 64, 64);

	public static final Color2 LIGHT = fromRgb(224, 224, 224);

	public static final Color2 TRANSPARENT = fromArgb(0, 255, 255, 255);

	public static final Color2 SOLID = BLACK;

	public static final Color2 PLAIN = WHITE;

	public static final Color2 AXIS = BLACK;

	public static final Color2 TICK = fromRgb(128, 128, 128);

	public static final Color2 GRID = fromRgb(192, 192, 192);

	public static final Color2 DEFAULT_GRID = GRID;

	public static final Color2 LABEL = BLACK;

	public static final Color2 TITLE = BLACK;

	public static final Color2 TEXT = BLACK;

	public static final Color2 DEFAULT_TEXT = BLACK;

	public static final Color2 DEFAULT_PEN = BLACK;

	public static final Color2 DEFAULT_LINE = BLACK;

	public static final Color2 DEFAULT_BORDER = BLACK;

	public static final Color2 OUTLINE = BLACK;

	public static final Color2 POINTER_PEN = BLACK;

	public static final Color2 ARROW = BLACK;

	public static final Color2 DEFAULT_FILL = WHITE;

	public static final Color2 MARKS_BACK = fromRgb(255, 255, 180);

	public static final Color2 MARKS_FRAME = GRAY;

	public static final Color2 DEFAULT_SHADOW = fromRgb(169, 169, 169);

	public static final Color2 SHADOW_COLOR = DEFAULT_SHADOW;

	public static final Color2 DEFAULT_START = WHITE;

	public static final Color2 GRADIENT_MIDDLE = fromRgb(128, 128, 128);

	public static final Color2 GRADIENT_END = fromRgb(255, 255, 0);

	public static final Color2 DEFAULT_END = GRADIENT_END;

	public static final Color2 DEFAULT_UP = WHITE;

	public static final Color2 DEFAULT_DOWN = fromRgb(255, 0, 0);

	public static final Color2 PRIMARY = fromRgb(0, 0, 255);

	public static final Color2 SECONDARY = fromRgb(255, 0, 0);

	public static final Color2 HIGHLIGHT = fromRgb(255, 255, 0);

	public static final Color2 SYMBOL_COLOR = fromRgb(0, 128, 0);

	public static final Color2 DISPLAY = fromRgb(0, 255, 0);

	public static final Color2 WITHIN = fromRgb(0, 128, 0);

	public static final Color2 EXCEED = fromRgb(255, 0, 0);

	public static final Color2 BELOW = fromRgb(0, 0, 255);

	public Color2() {
		this(255, 0, 0, 0);
	}

	public Color2(int r, int g, int b) {
		this(255, r, g, b);
	}

	/**
	 * Alpha comes first, as in fromArgb.
	 */
	public Color2(int a, int r, int g, int b) {
		argb = ((a & 0xFF) << 24) | ((r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
	}

	private static Color2 empty() {
		Color2 c = new Color2(0, 255, 255, 255);
		c.empty = true;
		return c;
	}

	public static Color2 fromArgb(int a, int r, int g, int b) {
		return new Color2(a, r, g, b);
	}

	public static Color2 fromRgb(int r, int g, int b) {
		return new Color2(255, r, g, b);
	}

	/**
	 * The colour with the alpha of the first argument.
	 */
	public static Color2 withAlpha(int alpha, Color2 color) {
		return fromArgb(alpha, color.getRed(), color.getGreen(), color.getBlue());
	}

	public static Color2 blend(int alpha, Color2 color) {
		return withAlpha(alpha, color);
	}

	/**
	 * Parses "#RRGGBB" or "#AARRGGBB".
	 */
	public static Color2 fromString(String value) {
		long v = Long.parseLong(value.startsWith("#") ? value.substring(1) : value, 16);
		if (value.length() <= 7) {
			v |= 0xFF000000L;
		}
		Color2 c = new Color2();
		c.argb = (int) v;
		return c;
	}

	public int getArgb() {
		return argb;
	}

	public int getRGB() {
		return argb;
	}

	public int getAlpha() {
		return (argb >>> 24) & 0xFF;
	}

	public int getRed() {
		return (argb >> 16) & 0xFF;
	}

	public int getGreen() {
		return (argb >> 8) & 0xFF;
	}

	public int getBlue() {
		return argb & 0xFF;
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isNull() {
		return empty;
	}

	public boolean isDefault() {
		return empty;
	}

	public boolean isValid() {
		return !empty;
	}

	public boolean isOpaque() {
		return getAlpha() == 255;
	}

	public boolean isTransparent() {
		return getAlpha() == 0;
	}

	/**
	 * Percent of transparency, 0 (opaque) to 100.
	 */
	public int getTransparency() {
		return (int) Math.round((255 - getAlpha()) * 100.0 / 255.0);
	}

	/**
	 * Changes this colour in place.
	 */
	public void setTransparency(int percent) {
		int alpha = (int) Math.round(255.0 * (100 - percent) / 100.0);
		argb = (argb & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
	}

	/**
	 * A copy with the given transparency percent.
	 */
	public Color2 transparent(int percent) {
		Color2 c = copy();
		c.setTransparency(percent);
		return c;
	}

	public Color2 applyTransparency(int percent) {
		return transparent(percent);
	}

	public Color2 withTransparency(int percent) {
		return transparent(percent);
	}

	/**
	 * Each channel made darker by amount, not below zero.
	 */
	public Color2 applyDark(int amount) {
		return fromArgb(getAlpha(), Math.max(0, getRed() - amount), Math.max(0, getGreen() - amount),
				Math.max(0, getBlue() - amount));
	}

	public Color2 applyBright(int amount) {
		return fromArgb(getAlpha(), Math.min(255, getRed() + amount), Math.min(255, getGreen() + amount),
				Math.min(255, getBlue() + amount));
	}

	public Color2 copy() {
		Color2 c = new Color2();
		c.argb = argb;
		c.empty = empty;
		return c;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Color2 && ((Color2) o).argb == argb && ((Color2) o).empty == empty;
	}

	@Override
	public int hashCode() {
		return argb;
	}

	@Override
	public String toString() {
		return empty ? "Empty" : String.format("#%08X", argb);
	}

	/**
	 * The packed ARGB int of "#RRGGBB" or "#AARRGGBB", as android.graphics.Color.parseColor gives.
	 */
	public static int parseColor(String value) {
		return fromString(value).getArgb();
	}
}
