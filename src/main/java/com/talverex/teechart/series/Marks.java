/*
 * Draws the text labels of a series. Each drawMark call records the mark's position in a per-index
 * list, draws a connector through the marker Size object, fills the label box, may paint a small
 * header box in the point's colour, and writes the text one line at a time. The stored positions
 * let drawBlock push a mark off earlier ones and let findItem hit-test a screen point. Per-index
 * overrides come from labelList, and this object's own font, brush and shadow serve as the
 * defaults. items exists only after reset, which the constructor calls.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.utils.Strings;

public class Marks extends ChartTextLabel {

	private boolean percentMode;

	public boolean visible = true;

	private double angle;

	protected MarksStyle style = MarksStyle.LABEL;

	private MarkLabels labelList;

	private Size marker;

	private boolean clipped = false;

	/**
	 * In findItem only indexes that are multiples of step can match; 1 lets every mark match.
	 */
	private int step = 1;

	/**
	 * Passed as the extra depth argument to calc3DPoint and textOut; -1 until set.
	 */
	int index = -1;

	private ChartTextLabel header;

	/**
	 * Stored positions by point index; slots for indexes never drawn stay null.
	 */
	protected transient MarkPositionList items;
	protected boolean enabled;
	protected transient SeriesAccess series;

	/**
	 * Sets the default colours, a visible shadow and a 1-pixel border, starts hidden, and gives
	 * the connector size 10; reset runs last so items exists before any drawMark.
	 */
	public Marks(SeriesAccess series) {
		super(series.getChart());
		this.series = series;
		getBrush().setBackColor(Color2.MARKS_BACK);
		getShadow().setVisible(true);
		getBorder().setWidth(1);
		getBorder().getGradient().setStartColor(Color2.MARKS_FRAME);
		setVisible(false);
		marker = new Size(series);
		marker.restoreSize(10);
		labelList = new MarkLabels(this);
		reset();
	}

	/**
	 * Pads items with nulls up to id and creates the entry if needed. If the stored entry is
	 * detached, its geometry overwrites pos (pos keeps its own origin when hasClip is set);
	 * otherwise pos is copied into the store. A detached entry thus holds the mark in place on
	 * later draws.
	 */
	private void setItem(int id, MarkPosition pos) {
		while (id >= items.size()) {
			items.add(null);
		}
		if (items.getPosition(id) == null) {
			MarkPosition li = new MarkPosition();
			li.detached = false;
			items.setPosition(id, li);
		}
		MarkPosition olid = items.getPosition(id);
		if (olid.detached) {
			if (pos.hasClip) {
				Point point = new Point(pos.origin.x, pos.origin.y);
				pos.copyFrom(olid);
				pos.origin = point;
			} else {
				pos.copyFrom(olid);
			}
		} else {
			olid.copyFrom(pos);
		}
	}

	public MarksStyle getStyle() {
		return style;
	}

	private void drawText(Rectangle bounds, String text) {
		int offset = series.getChart().getGraphics().getFontHeight();
		int idx = text.indexOf(Messages.lineSeparator);
		int seplength;
		if (idx != -1) {
			seplength = Messages.lineSeparator.length();
			int count = 0;
			do {
				drawTextAt(text.substring(0, idx), bounds, count, offset);
				text = text.substring(idx + seplength, text.length());
				count++;
				idx = text.indexOf(Messages.lineSeparator);
			} while (idx != -1);
			if (text.length() != 0) {
				drawTextAt(text, bounds, count, offset);
			}
		} else {
			drawTextAt(text, bounds, 0, offset);
		}
	}

	private void drawTextAt(String text, Rectangle bounds, int line, int offset) {
		Point point = new Point();
		Point center = bounds.getCenter();
		if (angle != 0) {
			double rot = angle * (Math.PI / 180);
			double dsin = Math.sin(rot);
			double dcos = Math.cos(rot);
			int rhs = bounds.getBottom() - center.y;
			offset *= line;
			offset -= rhs;
			point.x = center.x + ChartUtils.roundToInt(dsin * offset);
			if (angle == 90) {
				point.x += 2;
			}
			point.y = center.y + ChartUtils.roundToInt(dcos * offset);
		} else {
			point.x = center.x;
			// Lines go down from the box top by one font height each; a font shadow moves the text
			// by its size on both axes.
			point.y = bounds.top + offset * line;
			if (getFont().hasShadow()) {
				point.x += getFont().getShadowSize();
				point.y += getFont().getShadowSize();
			}
		}
		Graphics g = series.getChart().getGraphics();
		g.setTextAlign(Alignment.CENTER);
		// Graphics that draw 3D themselves take the depth index; the others get plain 2D
		// coordinates.
		if (g.supports3D()) {
			if (angle == 0) {
				g.textOut(point.x, point.y, getIndex(), text);
			} else {
				g.textOut(point.x, point.y, getIndex(), text, angle);
			}
		} else {
			if (angle == 0) {
				g.textOut(point.x, point.y, text);
			} else {
				g.textOut(point.x, point.y, text, angle);
			}
		}
	}

	/**
	 * Grows the box to take in the font shadow and the box shadow: positive shadow width or height
	 * adds to the size, and a negative one moves left or top by its magnitude. left and top are
	 * then set to the point from adjustPoint, with width and height reduced by the same
	 * differences. When adjustPoint returns the corner unchanged, both differences are 0.
	 */
	private Rectangle calcBounds(int id, MarkPosition pos) {
		Rectangle bounds = pos.getBounds();
		ChartTextLabel mark = getItem(id);
		if (mark.getFont().hasShadow()) {
			bounds.width += mark.getFont().getShadowSize();
			bounds.height += mark.getFont().getShadowSize();
		}
		if (mark.getShadow().getWidth() > 0) {
			bounds.width += mark.getShadow().getWidth();
		} else if (mark.getShadow().getWidth() < 0) {
			bounds.left -= mark.getShadow().getWidth();
		}
		if (mark.getShadow().getHeight() > 0) {
			bounds.height += mark.getShadow().getHeight();
		} else if (mark.getShadow().getHeight() < 0) {
			bounds.top -= mark.getShadow().getHeight();
		}
		Point point = adjustPoint(pos, bounds.getLocation());
		int dif = bounds.left - point.x;
		bounds.left -= dif;
		bounds.width -= dif;
		dif = bounds.top - point.y;
		bounds.top -= dif;
		bounds.height -= dif;
		return bounds;
	}

	/**
	 * Created on first call; hasHeader also needs it visible and not transparent before it is
	 * drawn.
	 */
	public ChartTextLabel getHeader() {
		if (header == null) {
			header = new ChartTextLabel(chart);
		}
		return header;
	}

	/**
	 * Drops every stored position; per-index labels survive only when the label list is marked
	 * preserved.
	 */
	public void clearItems() {
		items.clear();
		if (!getLabelList().preserved) {
			getLabelList().clear();
		}
	}

	public Color2 getMarkColor() {
		return getColor();
	}

	public Brush getArrow() {
		return marker.getBrush();
	}

	public int getOffset() {
		return marker.getSize();
	}

	public boolean isClipped() {
		return clipped;
	}

	/** Sets whether marks are clipped to the chart rectangle. */
	public void setClip(boolean value) {
		clipped = setIfChanged(clipped, value);
	}

	public boolean isPercent() {
		return percentMode;
	}

	public int getStep() {
		return step;
	}

	public double getAngle() {
		return angle;
	}

	public int getIndex() {
		return index;
	}

	boolean hasHeader() {
		return header != null && header.isVisible() && !header.isTransparent();
	}

	/**
	 * Projects the point through calc3DPoint when a chart exists, then scans slots in order and
	 * returns the first index whose box contains it, skipping null slots. count always equals the
	 * slot index, so step 2 tests only 0, 2, 4 and so on; -1 means no match.
	 */
	public int findItem(int x, int y) {
		final int[] index = {0};
		int count = -1;
		if (series.getChart() != null) {
			Point point = series.getChart().getGraphics().calc3DPoint(x, y, getIndex());
			x = point.x;
			y = point.y;
		}
		while (index[0] < items.size()) {
			count++;
			MarkPosition li = items.getPosition(index[0]);
			if (count % step == 0 && li != null && li.getBounds().contains(x, y)) {
				return count;
			}
			index[0]++;
		}
		return -1;
	}

	public int findItemAt(Point point) {
		return findItem(point.x, point.y);
	}

	/**
	 * Acts only when the view is 3D and the graphics cannot draw 3D itself: it projects the anchor
	 * and moves point by the offset it had from the anchor. E.g. anchor (100,50), point (90,41),
	 * projected anchor (110,45) gives (100,36). point is changed in place and returned.
	 */
	protected Point adjustPoint(MarkPosition pos, Point point) {
		if (chart.getAspect().isView3D() && !chart.getGraphics().supports3D()) {
			int dif = pos.anchor.x - point.x;
			int difY = pos.anchor.y - point.y;
			Point projected = chart.getGraphics().calc3DPoint(pos.anchor, getIndex());
			point.x = projected.x - dif;
			point.y = projected.y - difY;
		}
		return point;
	}

	/**
	 * Raises box and anchor by connector size plus distance, but origin only by distance; e.g.
	 * size 10 and distance 5 lift topLeft and anchor by 15 and origin by 5.
	 */
	protected MarkPosition offsetItem(MarkPosition pos) {
		int off = marker.getSize() + marker.getDistance();
		pos.topLeft.y = pos.topLeft.y - off;
		pos.anchor.y = pos.anchor.y - off;
		pos.origin.y = pos.origin.y - marker.getDistance();
		return pos;
	}

	public String formatValue(int index, boolean percent) {
		ValueList vl = series.getMandatory();
		double sval = series.getSum(index);
		String text = series.formatValue(sval);
		if (percent) {
			String fs;
			if (this.percentMode) {
				fs = Messages.translate("DefaultPercentOf");
			} else {
				fs = Messages.translate("DefaultPercentOf");
			}
			// If joining with the series title throws, the translated DefValueFormat text is used
			// in its place.
			try {
				text = Strings.joinWithDouble(fs, text, vl.getTotal(), series.getTitle());
			} catch (Exception e) {
				text = Strings.joinWithDouble(fs, text, vl.getTotal(), Messages.translate("DefValueFormat"));
			}
		}
		return text;
	}

	public void setAngle(double value) {
		angle = setIfChanged(angle, value);
	}

	// Moves the mark vertically away from each earlier mark it overlaps.
	protected void drawBlock(int first, int last, MarkPosition pos) {
		if (first < last) {
			Rectangle block = new Rectangle();
			Rectangle bounds = calcBounds(last, pos);
			while (first < last) {
				MarkPosition item = getItems().getPosition(first);
				if (item != null) {
					Rectangle itembounds = calcBounds(first, item);
					Rectangle.intersection(itembounds, bounds, block);
					if (!block.isEmpty()) {
						int off;
						// Upper mark: off is its bottom minus the other's top, so it moves up.
						// Otherwise off is its top minus the other's bottom, negative when they
						// overlap, so it moves down. E.g. top 40, bottom 60 against a top of 50
						// moves up 10; top 55 against a bottom of 60 moves down 5.
						if (bounds.getTop() < itembounds.getTop()) {
							off = bounds.getBottom() - itembounds.top;
						} else {
							off = bounds.top - itembounds.getBottom();
						}
						pos.topLeft.y = pos.topLeft.y - off;
						pos.anchor.y = pos.anchor.y - off;
					}
				}
				++first;
			}
		}
	}

	protected void drawMark(int id, Color2 color, String text,
			MarkPosition pos) {
		// Runs first, so a detached stored position replaces pos before anything is drawn.
		setItem(id, pos);
		Chart c = series.getChart();
		Graphics g = c.getGraphics();
		ChartTextLabel mark = getItem(id);
		c.getAspect().isView3D();
		if (marker.getVisible() || marker.getBrush().isVisible()) {
			marker.draw(color, pos.origin, pos.anchor, getIndex());
		}
		if (mark.isTransparent()) {
			g.getBrush().setVisible(false);
		} else {
			g.apply(mark.getBrush());
		}
		g.apply(mark.getFont());
		// adjustPoint changes topLeft in place, so pos.getBounds below sees the projected corner.
		pos.topLeft = adjustPoint(pos, pos.topLeft);
		Rectangle bounds = new Rectangle(pos.topLeft.x, pos.topLeft.y,
				pos.width + 2, pos.height);
		mark.draw(g, bounds, (int) (angle % 360), getIndex());
		boolean hh = hasHeader();
		if (hh) {
			header.setColor(getSeries().getColor(id));
			int bb = g.getFontHeight();
			// Header box starts 4 right and 3 down from the corner, with sides of font height
			// minus 5; e.g. font height 12 gives 7 by 7.
			header.setBounds(Rectangle.fromBounds(pos.topLeft.x + 4,
					pos.topLeft.y + 3, pos.topLeft.x + bb - 1,
					bb + pos.topLeft.y - 2));
			header.paint(g, header.getBounds());
			bounds.left = (int) (bounds.left + (header.getBounds().getWidth() - 2.0D));
		}
		g.getBrush().setVisible(false);
		bounds = pos.getBounds();
		if (hh) {
			// Text starts past the header plus a 4-pixel gap, and its width shrinks by the same
			// amount.
			int shift = header.getBounds().width + 4;
			bounds.left += shift;
			bounds.width -= shift;
		}
		drawText(bounds, text);
	}

	public void setStyle(MarksStyle value) {
		if (style != value) {
			style = value;
			notifyChanged();
		}

	}

	@Override
	public void setChart(Chart value) {
		super.setChart(value);
		if (header != null) {
			header.setChart(value);
		}
	}

	@Override
	protected Object reset() {
		// Replaces the position list instead of clearing it.
		items = new MarkPositionList();
		return this;
	}

	public void setOffset(int value) {
		getMarks().setSize(value);
	}

	public void setIndex(int value) {
		this.index = setIfChanged(this.index, value);
	}

	/**
	 * Returns the largest textWidth among the pieces of the series label for id, measured with the
	 * graphics' current font; an empty label gives 0.
	 */
	public int getTextWidth(int id) {
		String ts = series.getLabel(id);
		int width = 0;
		int idx = ts.indexOf(Messages.lineSeparator);
		if (idx > 0) {
			do {
				String tsp = ts.substring(0, idx);
				width = Math.max(width, series.getChart().getGraphics().textWidth(tsp));
				idx++;
				ts = ts.substring(idx);
				idx = ts.indexOf(Messages.lineSeparator);
			} while (idx != -1);
		}
		if (ts.length() != 0) {
			width = Math.max(width, series.getChart().getGraphics().textWidth(ts));
		}
		return width;
	}

	/**
	 * Uses the per-index label when the list holds a non-null entry at id, otherwise this Marks
	 * object, whose font, brush and shadow act as defaults.
	 */
	protected ChartTextLabel getItem(int id) {
		return getLabelList().size() > id
				&& getLabelList().get(id) != null ? getLabelList().getLabel(
				id) : this;
	}

	@Override
	public String[] getLines() {
		return super.getLines();
	}

	public Size getMarks() {
		return marker;
	}

	public MarkLabels getLabelList() {
		return labelList;
	}

	public MarkPositionList getItems() {
		return items;
	}

	public SeriesAccess getSeries() {
		return series;
	}

}
