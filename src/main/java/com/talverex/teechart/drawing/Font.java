package com.talverex.teechart.drawing;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Shadow;

/**
 * Text font: face name, size in pixels (before zoom), style flags, colour and an optional shadow.
 */
public class Font extends ChartElement {

	private String name = "SansSerif";

	private int size = 12;

	private boolean bold;

	private boolean italic;

	private boolean underline;

	private boolean strikeout;

	private Color2 color = Color2.BLACK;

	private Shadow shadow;

	private transient Paint paint;

	private transient Marker marker;

	public Font(Chart chart) {
		super(chart);
	}

	/**
	 * Copies name, size, style and colour.
	 */
	public void assign(Font source) {
		name = source.name;
		size = source.size;
		bold = source.bold;
		italic = source.italic;
		underline = source.underline;
		strikeout = source.strikeout;
		color = source.color;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		name = setIfChanged(name, value);
	}

	public int getSize() {
		return size;
	}

	public void setSize(int value) {
		size = setIfChanged(size, value);
	}

	/**
	 * Line height of this font in pixels, unzoomed.
	 */
	public int getHeight() {
		Paint.FontMetrics m = getPaint(1f).getFontMetrics();
		return (int) Math.ceil(m.descent - m.ascent);
	}

	public boolean isBold() {
		return bold;
	}

	public void setBold(boolean value) {
		bold = setIfChanged(bold, value);
	}

	public boolean isItalic() {
		return italic;
	}

	public void setItalic(boolean value) {
		italic = setIfChanged(italic, value);
	}

	public boolean isUnderline() {
		return underline;
	}

	public void setUnderline(boolean value) {
		underline = setIfChanged(underline, value);
	}

	public boolean isStrikeout() {
		return strikeout;
	}

	public void setStrikeout(boolean value) {
		strikeout = setIfChanged(strikeout, value);
	}

	public Color2 getColor() {
		return color;
	}

	public void setColor(Color2 value) {
		color = setIfChanged(color, value);
	}

	public Shadow getShadow() {
		if (shadow == null) {
			shadow = new Shadow(chart);
		}
		return shadow;
	}

	public boolean isShadowVisible() {
		return shadow != null && shadow.isShown();
	}

	/**
	 * The fill text is drawn with: the font colour.
	 */
	public Marker getMarker() {
		if (marker == null) {
			marker = new Marker(chart);
		}
		marker.color = color;
		return marker;
	}

	@Override
	public void setChart(Chart value) {
		super.setChart(value);
		if (shadow != null) {
			shadow.setChart(value);
		}
	}

	/**
	 * An Android text paint for this font, its size multiplied by zoom (1 = 100%).
	 */
	public Paint getPaint(float zoom) {
		if (paint == null) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		}
		int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
		paint.setTypeface(Typeface.create(name, style));
		paint.setTextSize(size * zoom);
		paint.setColor(color.getArgb());
		paint.setUnderlineText(underline);
		paint.setStrikeThruText(strikeout);
		return paint;
	}

	public boolean hasShadow() {
		return isShadowVisible();
	}

	/**
	 * How far the text shadow is offset, in pixels; 0 without a shadow.
	 */
	public int getShadowSize() {
		return isShadowVisible() ? shadow.getOffsetX() : 0;
	}
}
