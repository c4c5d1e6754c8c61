package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

import java.util.Random;

/**
 * Base of the gauge series: one value between a minimum and a maximum, limit bands, labels and a
 * colour set.
 */
public class PointerTool extends Series2 {

	// Predefined colour sets, read by position through colorAt(int, Color2[])
	public static Color2[] defaultColors = {
			Color2.fromRgb(0, 0, 254), // 0
			Color2.fromRgb(170, 206, 255),
			Color2.fromRgb(26, 58, 104), // 2
			Color2.fromRgb(147, 172, 209),
			Color2.fromRgb(207, 220, 233),
			Color2.fromRgb(147, 172, 209),
			Color2.fromRgb(100, 40, 40),
			Color2.EMPTY, // 7
			Color2.EMPTY, Color2.EMPTY,
			Color2.EMPTY,
			Color2.fromRgb(30, 200, 30),
			Color2.fromRgb(171, 139, 72), // 12
			Color2.fromRgb(253, 190, 91),
			Color2.EMPTY,
			Color2.fromRgb(255, 213, 142),
			Color2.fromRgb(4, 85, 131),
			Color2.fromRgb(9, 92, 138),
			Color2.EMPTY, // 18
			Color2.fromRgb(22, 66, 112),
			Color2.fromRgb(207, 220, 233),
			Color2.fromRgb(207, 220, 233),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(128, 128, 128),
			Color2.fromRgb(192, 192, 192), // 25
			Color2.fromRgb(224, 224, 224) };

	public static Color2[] darkColors = {
			Color2.fromRgb(40, 40, 40),
			Color2.fromRgb(50, 50, 50),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(15, 15, 15),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(15, 15, 15),
			Color2.fromRgb(100, 40, 40),
			Color2.EMPTY,
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.EMPTY,
			Color2.fromRgb(30, 200, 30),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(150, 50, 10),
			Color2.fromRgb(130, 130, 130),
			Color2.fromRgb(130, 130, 130),
			Color2.EMPTY,
			Color2.fromRgb(30, 30, 30),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100) };

	public static Color2[] warmColors = {
			Color2.fromRgb(40, 40, 40),
			Color2.fromRgb(50, 50, 50),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(170, 170, 130),
			Color2.fromRgb(170, 170, 130),
			Color2.fromRgb(170, 170, 130),
			Color2.fromRgb(100, 40, 40),
			Color2.EMPTY,
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.EMPTY,
			Color2.fromRgb(30, 200, 30),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(150, 50, 10),
			Color2.fromRgb(130, 130, 130),
			Color2.fromRgb(130, 130, 130),
			Color2.EMPTY,
			Color2.fromRgb(30, 30, 30),
			Color2.fromRgb(40, 40, 40),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100) };

	public static Color2[] blueColors = {
			Color2.fromRgb(5, 55, 125),
			Color2.fromRgb(10, 120, 200),
			Color2.fromRgb(5, 90, 160),
			Color2.fromRgb(10, 10, 10),
			Color2.fromRgb(10, 10, 10),
			Color2.fromRgb(10, 10, 10),
			Color2.fromRgb(100, 40, 40),
			Color2.EMPTY,
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.EMPTY,
			Color2.fromRgb(30, 200, 30),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(200, 115, 60),
			Color2.fromRgb(150, 50, 10),
			Color2.fromRgb(130, 130, 130),
			Color2.fromRgb(130, 130, 130),
			Color2.EMPTY,
			Color2.fromRgb(30, 30, 30),
			Color2.fromRgb(255, 30, 30),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100),
			Color2.fromRgb(100, 100, 100) };

	private int index;
	protected Rectangle clipRect;
	protected Rectangle innerRect;
	protected double span;
	protected double minimum;
	protected double maximum;
	protected double lowerLimit;
	protected double leftLimit;
	protected double middleLimit;
	protected double rightLimit;

	private boolean active;
	private GaugeLabel pointerLabel;
	private GaugeLabel rightLabel;
	private GaugeLabel rangeLabel;
	private GaugeLabel bottomLabel;
	private Marker marker;
	private GaugeLabel cursorLabel;
	private GaugePalette palette;
	private Color2[] colors;

	private Rectangle bounds = Rectangle.EMPTY;

	/** When true, the minimum and maximum follow the data. */
	protected boolean autoRange = true;

	/** When true, the gauge sizes itself to the chart. */
	protected boolean autoSize = true;

	/** Set when the layout must be recalculated. */
	protected boolean dirty;

	/** True while bounds set through setBounds are in use. */
	protected boolean hasCustomBounds;

	/** DecimalFormat pattern of the scale and value labels. */
	protected String numberFormat = "#,##0.###";

	private int mode;

	private boolean frozen;

	public PointerTool(Chart r1) {
		super(r1);
		{
			// Starts active, which makes getMarker() pick the TOP direction.
			active = true;
		}
	}

	/**
	 * Applies the default chart style.
	 */
	private void applyDefaultStyle() {

		getChart2().getGridPen().setVisible(true);

		getChart2().getSettings().setVisible(true);
		getChart2().getSettings().getFont().setColor(Color2.BLACK);
		getChart2().getTitle().getFont().setColor(Color2.BLACK);
		getChart2().getTitle().setVisible(true);
		getChart2().getSettings().getFont().setName("Verdana");
		getChart2().getTitle().setText("");
		getChart2().getSettings().getFont().setSize(8);
		getChart2().getSettings().getFont().setBold(false);

		getChart2().getMajorTickStyle().setLength(4);
		getChart2().getMinorTickStyle().setLength(2);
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
	public static Color2 colorAt(int index, Color2[] colors) {
		// Wraps only indexes past the end. With the 24 colours of darkColors, index 25 gives
		// colour 1 and index 50 gives colour 2.
		while (index > colors.length - 1)
			index -= colors.length;

		return colors[index];
	}

	/**
	 * Checks whether the chart still has its plain default style.
	 * 
	 * @return true if the chart style is the default one
	 */
	protected boolean isDefaultStyle() {
		// Each test below runs only while result is still true, so a null getChart2() stops the
		// chain before any call is made on it.
		boolean result = true;

		if (getChart2() != null)
			result = true;
		else
			result = false;

		if (result)
			if (getChart2().getSettings().isVisible())
				result = true;
			else
				result = false;

		if (result)
			result = getChart2().getSettings().getFont().getName()
					.equals("Default");
		// 11 is the size isDefaultStyle() treats as default, while restyle() sets sizes of 16
		// and 12.
		if (result)
			if (getChart2().getSettings().getFont().getSize() == 11)
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getSettings().getFont().isBold())
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getSettings().getFont().isItalic())
				result = true;
			else
				result = false;
		// Either of these two colours counts as the default text colour.
		if (result)
			if ((getChart2().getSettings().getFont().getColor()
					.equals(Color2.fromArgb(255, 0, 0, 0)) || getChart2().getSettings()
					.getFont().getColor().equals(Color2.BLACK)))
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getSettings().getFont().isStrikeout())
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getSettings().getFont().isUnderline())
				result = true;
			else
				result = false;
		if (result)
			if (getChart2().getTitle().isVisible())
				result = true;
			else
				result = false;

		if (result)
			result = getChart2().getTitle().getFont().getName()
					.equals("Default");
		if (result)
			if (getChart2().getTitle().getText().length() == 0)
				result = true;
			else
				result = false;
		if (result)
			if (getChart2().getTitle().getFont().getSize() == 11)
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getTitle().getFont().isBold())
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getTitle().getFont().isItalic())
				result = true;
			else
				result = false;
		if (result)
			if ((getChart2().getTitle().getFont().getColor()
					.equals(Color2.fromArgb(255, 0, 0, 0)) || getChart2().getTitle()
					.getFont().getColor().equals(Color2.BLACK)))
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getTitle().getFont().isStrikeout())
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getTitle().getFont().isUnderline())
				result = true;
			else
				result = false;
		if (result)
			result = getChart2().getGridPen().getColor()
					.equals(Color2.fromArgb(255, 64, 64, 64));
		if (result)
			if (getChart2().getGridPen().getWidth() == 2)
				result = true;
			else
				result = false;
		if (result)
			if (getChart2().getGridPen().isVisible())
				result = true;
			else
				result = false;
		if (result)
			if (getChart2().getGridPen().getDashStyle() == com.talverex.teechart.drawing.DashStyle.SOLID)
				result = true;
			else
				result = false;
		if (result)
			if (!getChart2().getGridPen().isGradientVisible())
				result = true;
			else
				result = false;
		if (result)
			if (getChart2().getGridPen().getTransparency() == 0)
				result = true;
			else
				result = false;

		return result;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Right limit, capped at the maximum.
	 */
	public double getRightLimit() {
		return Math.min(rightLimit, getMaximum());
	}

	/**
	 * Middle limit, capped at the maximum.
	 */
	public double getMiddleLimit() {
		return Math.min(middleLimit, getMaximum());
	}

	/**
	 * Left limit, capped at the maximum.
	 */
	public double getLeftLimit() {
		return Math.min(leftLimit, getMaximum());
	}

	/**
	 * Lower limit, raised to the minimum.
	 */
	public double getLowerLimit() {
		// For example, with lowerLimit at -5 and getMinimum() at 0 this returns 0.
		return Math.max(lowerLimit, getMinimum());
	}

	/**
	 * Restores the default axis style of the gauge.
	 */
	public void resetStyle() {
		// applyDefaultStyle() calls through getChart2(), so it runs only when getChart2() is
		// non-null.
		if (getChart2() != null)
			applyDefaultStyle();
	}

	public GaugeLabel getRangeLabel() {
		// This reads colors through getColors(), as do getRightLabel(), getCursorLabel(),
		// getPointerLabel(), getBottomLabel() and restyle(), so a missing set is taken from the
		// chart when they first run.
		if (rangeLabel == null) {
			rangeLabel = new GaugeLabel(chart, this);

			rangeLabel.setStyle(AnchorPosition.RECTANGLE);

			rangeLabel.setHeight(5);
			rangeLabel.getShape().setVisible(true);
			rangeLabel.getShape().setColor(Color2.BLACK);
			rangeLabel.getGradient().setVisible(true);
			rangeLabel.getGradient().setDirection(Anchor.LEFT);
			rangeLabel.getGradient().setStartColor(colorAt(8, getColors()));

			rangeLabel.getGradient().setMiddleColor(colorAt(7, getColors()));
			rangeLabel.getGradient().setEndColor(colorAt(6, getColors()));

		}
		return rangeLabel;
	}

	public boolean getActive() {
		return active;
	}


	public GaugeLabel getRightLabel() {
		if (rightLabel == null) {
			rightLabel = new GaugeLabel(chart, this);
			rightLabel.setStyle(AnchorPosition.TRIANGLE);
			rightLabel.setHeight(5);
			rightLabel.getShape().setVisible(true);
			rightLabel.getShape().setColor(Color2.BLACK);
			rightLabel.getGradient().setVisible(true);
			rightLabel.getGradient().setDirection(Anchor.LEFT);
			rightLabel.getGradient().setStartColor(colorAt(11, getColors()));

			rightLabel.getGradient().setMiddleColor(colorAt(10, getColors()));
			rightLabel.getGradient().setEndColor(colorAt(9, getColors()));
		}
		return rightLabel;
	}



	public GaugeLabel getCursorLabel() {
		if (cursorLabel == null) {
			cursorLabel = new GaugeLabel(chart, this);
			cursorLabel.setVisible(true);
			cursorLabel.setStyle(AnchorPosition.TRIANGLE);
			cursorLabel.getShape().setVisible(true);
			cursorLabel.getShape().setColor(Color2.GRAY);
			cursorLabel.getShape().setTransparency(50);
			cursorLabel.getOptions().setColor(colorAt(12, getColors()));
		}
		return cursorLabel;
	}

	public GaugeLabel getPointerLabel() {
		if (pointerLabel == null) {
			pointerLabel = new GaugeLabel(chart, this);
			pointerLabel.setStyle(AnchorPosition.DOWN_TRIANGLE);
			pointerLabel.setColor(Color2.WHITE);
			pointerLabel.setHeight(2);
			pointerLabel.setWidth(2);

			pointerLabel.getOptions().setColor(colorAt(23, getColors()));
		}
		return pointerLabel;
	}

	/**
	 * Current pointer value, capped at the maximum. A point of value 0 is added first when
	 * the series has no points.
	 * 
	 * @return current value
	 */
	public double getValue() {
		if (getCount() == 0)
			add(0);
		// Point 0 holds the value, and anything stored above getMaximum() is reported as
		// getMaximum().
		return Math.min(this.mainValues.getValue(0), getMaximum());

	}

	/**
	 * Minimum value.
	 */
	public double getMinimum() {
		return minimum;
	}

	/**
	 * Maximum value.
	 */
	public double getMaximum() {
		return maximum;
	}

	public GaugeLabel getBottomLabel() {
		if (bottomLabel == null) {
			bottomLabel = new GaugeLabel(chart, this);
			bottomLabel.setStyle(AnchorPosition.LINE);
			bottomLabel.setColor(Color2.WHITE);
			bottomLabel.setHeight(20);
			bottomLabel.getOptions().setColor(colorAt(22, getColors()));
		}

		return bottomLabel;
	}

	/**
	 * Marker style, built on first use from colours 3 to 5 of the current
	 * colour set.
	 */
	public Marker getMarker() {
		if (marker == null) {
			marker = new Marker(chart);

			marker.setVisible(true);
			marker.setSolid(true);
			marker.setTransparency(0);

			marker.getGradient().setVisible(true);
			marker.getGradient().setStartColor(colorAt(3, getColors()));
			marker.getGradient().setMiddleColor(
					colorAt(4, getColors()));
			marker.getGradient().setEndColor(
					colorAt(5, getColors()));
			marker.getGradient().setVisible(true);

			// getActive() is read only when marker is built. A later setHorizontal leaves the
			// marker's direction as it is until setColors drops marker.
			if (getActive())
				marker.getGradient().setDirection(Anchor.TOP);
			else
				marker.getGradient().setDirection(Anchor.LEFT);

		}

		return marker;
	}

	/**
	 * 
	 * @return the current colour set, taken from the chart when none is set.
	 */
	
	public Color2[] getColors() {
		// A null or empty set is replaced by the chart's colours and cached, so this returns the
		// same set until setColors replaces it.
		if (colors == null || colors.length == 0)
			colors = chart.getGraphics3D().getDefaultColors();

		return colors;
	}

	public GaugePalette getPalette() {
		// Built once from the colour set current at that time. setColors passes later sets on to
		// it.
		if (palette == null)
			palette = new GaugePalette(this.getChart(), getColors(), false);
		return palette;
	}

	@Override
	public int hitTest(int _x, int _y) {
		// Hit test over the whole clip rectangle: 0 for any point inside clipRect, -1 otherwise,
		// so clipRect must have been set by an earlier calculateBounds().
		return clipRect.contains(_x, _y) ? 0 : -1;
	}

	/**
	 * Applies the given styles to the chart canvas.
	 * 
	 * @return the chart canvas
	 */
	protected Graphics createShape(Brush brush,
			Marker marker) {
		Graphics g = chart.getGraphics3D();

		g = applyShape(g, brush, marker);

		return g;
	}

	protected Graphics applyShape(Graphics graphics,
			Brush brush, Marker marker) {
		if (brush != null)
			graphics.setBrush(brush);

		if (marker != null)
			graphics.setMarker(marker);

		return graphics;
	}

	/**
	 * Sets the current pointer value.
	 * 
	 * @param _value
	 *            new value
	 */
	public void setValue(double _value) {
		// The compare is against the capped value from getValue(), which also adds point 0 to
		// an empty series. invalidate() runs only when the value changes.
		if (getValue() != _value) {
			this.mainValues.setValue(0, _value);
			invalidate();
		}

	}

	/**
	 * Sets the bounds rectangle. When empty, the chart's own rectangle is used.
	 * 
	 * @param _rectangle
	 *            bounds rectangle
	 */

	public void setBounds(Rectangle _rectangle) {
		bounds = _rectangle;
		hasCustomBounds = true;
	}

	/**
	 * Hook called from draw(Graphics) with the marker style applied.
	 * 
	 * @param graphics
	 *            the canvas
	 */
	protected void onBeforeDraw(Graphics graphics) {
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
	protected void drawTickLine(Graphics graphics, Point from, Point to) {

		Point left;
		Point right;
		Point leftBottom;
		Point rightBottom;

		// The two upper points sit half of the label width either side of from. With a width of
		// 8 that is 4 units each way, and the two bottom points are the label height further down.
		left = new Point(from.x + ChartUtils.roundToInt(getPointerLabel().getWidth() / 2.0),
				from.y);

		right = new Point(from.x - ChartUtils.roundToInt(getPointerLabel().getWidth() / 2.0),
				from.y);

		leftBottom = new Point(from.x
				+ ChartUtils.roundToInt(getPointerLabel().getWidth() / 2.0), from.y
				+ getPointerLabel().getHeight());

		rightBottom = new Point(from.x
				- ChartUtils.roundToInt(getPointerLabel().getWidth() / 2.0), from.y
				+ getPointerLabel().getHeight());

		getPointerLabel().drawArrow(graphics, from, left, right, to,
				leftBottom, rightBottom);
	}

	/**
	 * Draws the bottom label's arrow head.
	 * 
	 * @param canvas
	 *            the canvas to draw onto
	 */
	
	protected void drawPointerArrow(Graphics canvas, Point from, Point to,
			Point left, Point right, Point leftBottom, Point rightBottom) {

		getBottomLabel().drawArrow(canvas, from, to, left, right,
				leftBottom, rightBottom);

	}

	/**
	 * Replaces the colour set and drops the labels and marker built from the
	 * previous one.
	 * 
	 * @param colors
	 *            new colour set
	 */
	public void setColors(Color2[] colors) {
		// colors is stored before getPalette() is called, so a palette built here for the first
		// time starts from the new set.
		this.colors = colors;
		getPalette().setColors(this.colors);
		// The labels and the marker are rebuilt from the new set on next use.
		rangeLabel = null;
		pointerLabel = null;
		bottomLabel = null;
		rightLabel = null;
		cursorLabel = null;
		marker = null;
		invalidate();
	}

	/**
	 * Hook called from draw(Graphics) with the grid settings applied.
	 * 
	 * @param g
	 *            the canvas
	 */
	protected void onAfterDraw(Graphics g) {
	}

	/**
	 * Sets the active state.
	 * 
	 * @param _value
	 *            boolean
	 */
	public void setHorizontal(boolean _value) {
		active = setIfChanged(active, _value);
		restyle();
	}

	@Override
	protected void drawAllValues() {
		draw(chart.getGraphics3D());
	}

	@Override
	protected void animateItems(int index) {
		if (frozen)
			return;
		Random rand = new Random();
		// An unbounded maximum is replaced by 1000, so with getMinimum() at 0 the value lies in
		// [0, 1000). nextDouble never returns 1, so the maximum itself is never picked.
		double localMax = (getMaximum() == Double.POSITIVE_INFINITY) ? 1000
				: getMaximum();
		setValue((localMax - getMinimum()) * rand.nextDouble() + getMinimum());
	}

	/**
	 * Hook called last from draw(Graphics), with no style applied.
	 * 
	 * @param g
	 *            the canvas
	 */
	protected void onDrawLabels(Graphics g) {
	}

	protected void onDrawMarks(Graphics graphics) {
	}

	@Override
	public void prepare() {

		restyle();

		super.prepare();
	}

	/**
	 * Recalculates the bounds, draws the palette and then calls the drawing
	 * hooks with their styles applied.
	 * 
	 * @param g
	 *            the canvas
	 */
	public void draw(Graphics g) {
		if (getChart2() != null) {
			// calculateBounds() must run first, because drawPalette(g) draws into clipRect and the
			// hooks follow from the bounds it recomputes.
			calculateBounds();
			drawPalette(g);
			// Each hook gets the same canvas with a different style applied, and none with the
			// last one.
			onBeforeDraw(applyShape(g, null, getMarker()));
			onAfterDraw(applyShape(g, getChart2().getGridPen(), null));
			onDrawLabels(applyShape(g, (Brush) null,
					(Marker) null));
		}
	}

	protected void drawPalette(Graphics g) {
		if (getPalette().isVisible())
			getPalette().draw(g, clipRect);

	}

	/**
	 * Order matters here. calculateAxisRect() sets clipRect and calculateInnerRect() derives
	 * innerRect from clipRect, so swapping them would build innerRect from the previous bounds.
	 */
	protected void calculateBounds() {
		calculateAxisRect();
		calculateInnerRect();

		span = getMaximum() - getMinimum();

		// When the palette is shown, innerRect is adjusted on both axes by the negated band width.
		if (getPalette().isVisible()) {
			innerRect.inflate(-getPalette().getWidth(innerRect),
					-getPalette().getWidth(innerRect));

		}
	}

	/**
	 * Takes the clip rectangle from the set bounds, or from the chart when no
	 * bounds are set.
	 */
	protected void calculateAxisRect() {
		// clipRect is built as a new rectangle from bounds' fields, so later changes to clipRect
		// leave the set bounds as they were.
		if (!bounds.isEmpty()) {
			Rectangle rect = getCustomBounds();
			clipRect = new Rectangle(rect.left, rect.top, rect.width,
					rect.height);
		} else {
			clipRect = getChart().getChartRect();
		}

	}

	protected void calculateInnerRect() {
		innerRect = Rectangle.fromBounds(clipRect.getLeft(), clipRect.getTop(),
				clipRect.getRight(), clipRect.getBottom());

	}

	/** Style variant of the gauge. */
	public void setMode(int value) {
		mode = setIfChanged(mode, value);
	}

	public int getMode() {
		return mode;
	}

	/** 0 lays the gauge out horizontally, any other value vertically. */
	public void setOrientation(int value) {
		setHorizontal(value == 0);
	}

	/** With true the chart rectangle is used again instead of the bounds set by setBounds. */
	public void setAutoBounds(boolean value) {
		hasCustomBounds = !value;
		if (value)
			bounds = Rectangle.EMPTY;
	}

	/** While frozen the value is kept when sample values are added. */
	public void setFrozen(boolean value) {
		frozen = value;
	}

	public boolean isFrozen() {
		return frozen;
	}

	/** DecimalFormat pattern used for the labels. */
	public String getLabelFormat() {
		return numberFormat;
	}

	/**
	 * Size of the gauge relative to a 200 pixel one, used to scale fonts and margins. 1 before
	 * the first layout.
	 */
	public double getScale() {
		return (clipRect == null || clipRect.isEmpty()) ? 1.0
				: Math.min(clipRect.width, clipRect.height) / 200.0;
	}

	/** Returns value multiplied by scale, rounded. */
	public static int scaled(int value, double scale) {
		return ChartUtils.roundToInt(value * scale);
	}

	/** The axis the gauge scale is drawn on: horizontal when the gauge is horizontal. */
	public Axis getDefaultAxis() {
		return getActive() ? getXAxis() : getYAxis();
	}

	public Rectangle getCustomBounds() {
		return bounds;
	}

	public Axis getChart2() {
		return getDefaultAxis();
	}

	public PointerTool() {
		super((Chart) null);

	}

	/**
	 * When the chart still has its plain style, restyles it with colours 20
	 * and 21 of the current colour set.
	 */

	protected void restyle() {
		// Restyling happens only while isDefaultStyle() still sees the plain default style. It
		// takes colours 20 and 21 from the current set.
		if (isDefaultStyle()) {

			getChart2().getGridPen().setVisible(true);

			getChart2().getSettings().setVisible(true);
			getChart2().getSettings().getFont()
					.setColor(colorAt(20, getColors()));

			getChart2().getTitle().setVisible(true);
			getChart2().getTitle().getFont().setSize(12);
			getChart2()
					.getTitle()
					.getFont()
					.setColor(colorAt(21, getColors()));

			getChart2().getSettings().getFont().setName("Arial");
			getChart2().getSettings().getFont().setSize(16);
			getChart2().getSettings().getFont().setBold(true);

		}
	}
}
