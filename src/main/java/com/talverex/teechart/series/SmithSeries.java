/*
 * Plots points on a Smith chart: pointOf maps each x value as the real part and each y value as
 * the imaginary part through (z - 1)/(z + 1), then scales the result by the series radii, and
 * calcXPos, calcYPos and recalcItem use it to place and join the points. In fireStartEvent only
 * the earliest horizontal Smith series in the chart acts. It first shrinks the chart rectangle for
 * labels, and after the superclass event it paints the frame ellipse and, when the axes are
 * visible and drawn behind, the grid. The grid has two families of circles drawn from fixed step
 * tables. The vertical axis styles and labels one family, the horizontal axis the other.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.AxisGrid;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;

/**
 * Draws a Smith chart.
 */
public class SmithSeries extends GalleryCircle {
	/**
	 * Steps for drawResistanceCircles, whose loop reads indexes 0 to 11, the 12 entries here.
	 */
	private static final double[] resistanceSteps = { 0.0, 0.1, 0.3, 0.5, 0.8, 1.0, 1.5, 2.0, 3.0, 5.0, 7.0,
			10.0 };
	/**
	 * Steps for drawReactanceCircles, whose loop reads indexes 0 to 6, the 7 entries here.
	 */
	private static final double[] reactanceSteps = { 0.0, 0.2, 0.5, 1.0, 2.0, 5.0, 10.0 };

	/**
	 * Fill for the cursor markers, read by applyCursorStyle and created on first use by fitAspect.
	 */
	private Brush highlightPen;
	/**
	 * Pixel of the item last handled by recalcItem, compared with the next item to skip repeated
	 * pixels.
	 */
	private transient int lastX;
	private transient int lastY;

	/**
	 * Marker that drawAllValues draws over every visible point and that hitTest checks, both only
	 * while its shading flag is set.
	 */
	private Pointer cursor;
	/**
	 * Fills the frame ellipse in drawFrame; starts white.
	 */
	private Brush labelPen;
	/**
	 * Appended to the labels of the arcs drawn from resistanceSteps.
	 */
	private String imaginarySuffix;

	/**
	 * Instantiates a new Smith series.
	 */
	public SmithSeries() {
		this(null);
	}

	/**
	 * Instantiates a new Smith series.
	 * 
	 * @param chart
	 *            owner chart
	 */
	public SmithSeries(Chart chart) {
		super(chart);

		getXValues().name = Messages.translate("SmithResistance"); 
		getXValues().setOrder(FillStyle.NONE);
		getYValues().name = Messages.translate("SmithReactance"); 

        cursor = new Pointer(this.chart, this);

        labelPen = new Brush(Color2.WHITE);
		imaginarySuffix = "i"; 

		setColor(Color2.DEFAULT);

		initialized = false;
	}

	/**
	 * Draws the constant-imaginary arcs using the vertical axis grid as the line style; the
	 * vertical axis label visibility decides whether each step is labelled.
	 */
	private void drawResistanceCircles() {
		chart.getGraphics().setAxisGrid(layoutLabels());

		int brushWidth = getMiddleZ();
		boolean resistanceVisible = isResistanceVisible();

		for (int i = 0; i <= 11; i++) {
			drawResistanceArc(resistanceSteps[i], brushWidth, resistanceVisible);
		}
	}

	/**
	 * Draws the constant-real circles using the horizontal axis grid, labelled when the horizontal
	 * axis labels are visible.
	 */
	private void drawReactanceCircles() {
		chart.getGraphics().setAxisGrid(getReactanceSource());
		
		for (int i = 0; i <= 6; i++) {
			drawReactanceArc(reactanceSteps[i], getMiddleZ(), isReactanceVisible());
		}
	}

	/**
	 * Each family is drawn only when its axis is visible: the vertical axis governs the arcs from
	 * resistanceSteps, the horizontal axis the circles from reactanceSteps.
	 */
	private void drawSmithGrid() {
		if (getYAxis().isVisible()) {
			drawResistanceCircles();
		}
		
		chart.getGraphics().resetState();

		if (getXAxis().isVisible()) {
			drawReactanceCircles();
		}
	}
	
	/**
	 * Paints the outer boundary as an ellipse of the series width and height around its centre,
	 * filled with getLabelPen. The outline is hidden when the series colour is set and there is no
	 * label format. Otherwise it uses the effective colour, rounded joins and the width of
	 * getTextFormat.
	 */
	private void drawFrame() {
		Graphics graphics = chart.getGraphics();

		if (!getColor().isEmpty() && getLabelFormat()==null) {
			graphics.getPen().setVisible(false);
		}
		else {
			graphics.getPen().setVisible(true);
			graphics.getPen().setRounded(true);
			graphics.getPen().setColor(getEffectiveColor());
			graphics.getPen().setWidth(getTextFormat().getWidth());
		}
		
		int halfWidth = getWidth() / 2;
		int halfHeight = getHeight() / 2;
		
		graphics.setBrush(getLabelPen());
		graphics.ellipse(getCenterX() - halfWidth, getCenterY() - halfHeight,
				halfWidth + getCenterX(), halfHeight + getCenterY(), getEndZ());
	}
	
	/**
	 * Double.toString plus the suffix, so -0.5 gives "-0.5i" and 2.0 gives "2.0i".
	 */
	private String formatValue2(double value) {
		return new Double(value).toString() + imaginarySuffix;
	}

	/**
	 * Labels a constant-real circle with the plain value, centred on the given point.
	 */
	private void drawReactanceLabel(double value, int x, int y) {
		
		if (getXAxis().isVisible()) {
			chart.getGraphics().setFont(getReactanceColor());
			chart.getGraphics().setAlignment(Alignment.CENTER);
			chart.getGraphics().drawText(x, y, getEndZ(), new Double(value).toString());
		}
	}

	/**
	 * Draws the circle where the real part equals value: its radius is the chart radius times 1/(1
	 * + value), and it touches the right edge of the bounds. For example, value 0 gives the full
	 * outer circle and value 1 gives half the radius. The label sits at the circle's leftmost
	 * point, on the centre line.
	 */
	private void drawReactanceArc(double value, int brushWidth, boolean drawLabel) {

		// Skips -1, where 1 + value would be zero.
		if (value != -1.0) {
			double scale = 1.0 / (1.0 + value);
			int deltaX = ChartUtils.roundToInt(getRadiusX() * scale);
			int deltaY = ChartUtils.roundToInt(scale * getRadiusY());

			chart.getGraphics().ellipse(getBounds().getRight() - deltaX * 2, getCenterY() - deltaY,
					getBounds().getRight(), deltaY + getCenterY(), brushWidth);
			
			if (drawLabel) {
				drawReactanceLabel(value, getBounds().getRight() - deltaX * 2, getCenterY());
			}
		}
	}

	/**
	 * Offsets and aligns the label from the point's angle, taken from angleAt and converted from
	 * radians to degrees. At 90 degrees the text is centred and raised by its full height. At 0
	 * degrees it is left aligned, raised by half its height and moved right by half the width of
	 * "0".
	 */
	private void drawResistanceLabel(double value, int x, int y) {

		if (getYAxis().isVisible()) {
			Graphics graphics = chart.getGraphics();

			graphics.setFont(getResistanceColor());
			int textHeight = graphics.getTextHeight();

			String text = formatValue2(value);

			double angle = 57.29577 * angleAt(x, y);

			// Folds one full turn back below 360.
			if (angle >= 360.0) {
				angle -= 360.0;
			}

			if (angle == 0.0 || angle == 180.0) {
				y -= textHeight / 2;
			} else if (angle > 0.0 && angle < 180.0) {
				y -= textHeight;
			}

			if (angle == 90.0 || angle == 270.0) {
				graphics.setAlignment(Alignment.CENTER);
			} else if (angle > 90.0 && angle < 270.0) {
				graphics.setAlignment(Alignment.RIGHT);
			} else {
				graphics.setAlignment(Alignment.LEFT);
			}

			int charWidth = graphics.textWidth("0") / 2;

			if (angle == 0.0) {
				x += charWidth;
			} else if (angle == 180.0) {
				x -= charWidth;
			}

			graphics.drawText(x, y, getEndZ(), text);
		}
	}

	/**
	 * Draws the arcs for imaginary parts +value and -value. These are circles of radius chart
	 * radius / value, centred on the right edge of the bounds, one above and one below the centre
	 * line, clipped to the bounds. Their labels sit where each circle meets the outer circle,
	 * found with pointOf(0, ±value).
	 */
	private void drawResistanceArc(double value, int brushWidth, boolean drawLabel) {
		final Graphics graphics = chart.getGraphics();

        Point startPoint = new Point();
        Point endPoint = new Point();

		// Zero would give an infinite radius, so the else branch draws a straight line across the
		// bounds at the centre instead.
		if (value != 0.0) {
			double scale = 1.0 / value;
            Point textPoint = pointOf(0.0, value);

			if (drawLabel) {
				drawResistanceLabel(value, textPoint.x, textPoint.y);
			}

			pointOf(100.0, value);

			// Example: value 2 gives half the radii, so the upper circle spans centerY - radiusY
			// to centerY vertically.
			int deltaX = ChartUtils.roundToInt(getRadiusX() * scale);
			int deltaY = ChartUtils.roundToInt(scale * getRadiusY());

			startPoint.x = getBounds().getRight() - deltaX;
			endPoint.x = getBounds().getRight() + deltaX;
			startPoint.y = getCenterY();
			endPoint.y = startPoint.y - deltaY * 2;
			graphics.setClipRect(getBounds());

			graphics.drawArc(startPoint.x, endPoint.y, endPoint.x, startPoint.y, 0.0, 360.0);

			Point negarivePoint = pointOf(0.0, -value);

			// Moving both vertical bounds down by 2 * deltaY mirrors the circle below the centre
			// line for -value.
			graphics.drawArc(startPoint.x, endPoint.y + deltaY * 2, endPoint.x,
					startPoint.y + deltaY * 2, 0.0, 360.0);

			graphics.resetState();

			if (drawLabel) {
				drawResistanceLabel(-value, negarivePoint.x, negarivePoint.y);
			}
		} else {
			startPoint.x = getBounds().left;
			endPoint.x = getBounds().getRight();
			startPoint.y = getCenterY();
			graphics.line(startPoint.x, startPoint.y, endPoint.x, startPoint.y, getMiddleZ());

			if (drawLabel) {
				drawResistanceLabel(0.0, startPoint.x, startPoint.y);
			}
		}
	}

	/**
	 * Maps the normalized value x + jy to (z - 1)/(z + 1) scaled by the radii, with the imaginary
	 * part subtracted from centerY. Example: (1, 0) gives the centre. (0, 1) gives value 1 and
	 * scale 0.5, which is the point radiusY above the centre at the same x.
	 */
	private Point pointOf(double x, double y) {
		double value = x * x + y * y;
		double scale = 1.0 / (2.0 * x + value + 1.0);

		int centerX = getCenterX();
		int px = centerX + ChartUtils.roundToInt((value - 1.0) * scale * getRadiusX());

		int py = getCenterY() - ChartUtils.roundToInt(scale * (2.0 * y) * getRadiusY());
		return new Point(px, py);
	}

	/**
	 * Fills with the highlight brush in the point's colour, or in the series colour when index is
	 * -1; while that brush is hidden, the fill is turned off.
	 */
	private void applyCursorStyle(int index) {
		Graphics graphics = chart.getGraphics();

		if (fitAspect().isVisible()) {
			graphics.setBrush(fitAspect());
			graphics.getFill().setColor(index==-1 ? getColor() : getColor(index));
		} else {
			graphics.getFill().setVisible(false);
		}
	}

		public Marker getBrush() {
		return baseColor;
	}

	/**
	 * Returns the Brush used to highlight the series points, created on first use.
	 * 
	 * @return Brush
	 */
	public Brush fitAspect() {
		if (highlightPen == null) {
			highlightPen = new Brush(chart);
		}

		return highlightPen;
	}

	/**
	 * Returns the grid of the vertical axis, used to draw the resistance circles.
	 * 
	 * @return AxisGrid
	 */
	public AxisGrid layoutLabels() {
		return getYAxis().getGrid();
	}
	
	/**
	 * Horizontal axis grid, the line style for the constant-real circles.
	 */
	public AxisGrid getReactanceSource() {
		return getXAxis().getGrid();
	}
	
	/**
	 * The Brush used to fill the chart frame.
	 * 
	 * @return Brush
	 */
	public Brush getLabelPen() {
		if (labelPen == null) {
			labelPen = new Brush(chart);
		}

		return labelPen;
	}

	/**
	 * Determines whether Resistance labels are visible (drawn) or not.
	 * 
	 * @return boolean
	 */
	public boolean isResistanceVisible() {
		return getYAxis().getLabels().getVisible();
	}

	/**
	 * Determines whether Reactance labels are visible (drawn) or not.
	 * 
	 * @return boolean
	 */
	public boolean isReactanceVisible() {
		return getXAxis().getLabels().getVisible();
	}

	/**
	 * Returns the visual attributes used to draw Resistance labels.
	 * 
	 * @return Font
	 */
	public Font getResistanceColor() {
		return getYAxis().getLabels().getFont();
	}

	/**
	 * Returns the visual attributes used to draw Reactance labels.
	 * 
	 * @return Font
	 */
	public Font getReactanceColor() {
		return getXAxis().getLabels().getFont();
	}

	/**
	 * Maps the click to 2D at the series' start depth, then asks the superclass. If that finds
	 * nothing and the cursor is shaded, it returns the first visible point whose pixel lies
	 * strictly within the cursor's horizontal and vertical radii. Otherwise it returns the
	 * superclass result.
	 */
	@Override
	public int hitTest(int x, int y) {
		if (chart != null) {
		    Point point = chart.getGraphics().calc2DPoint(x, y, getStartZ());
		    x = point.x;
		    y = point.y;
		}

        int index = super.hitTest(x, y);

		if (index == -1 && firstVisible > -1 && lastVisible > -1 && cursor.isShading()) {
			for (int i = firstVisible; i <= lastVisible; i++) {				
				if ((Math.abs(calcXPos(i) - x) < cursor.getHorizRadius())
						&& (Math.abs(calcYPos(i) - y) < cursor.getVertRadius())) {
					return i;
				}
			}
		}								

		return index;
	}
	
    @Override
	public void setChart(Chart chart) {
        super.setChart(chart);

		// Gives the cursor the same chart as the series.
		if (cursor != null) {
			cursor.setChart(chart);
		}
		
		// A Smith chart is drawn flat, so its chart is switched to 2D.
		if (this.chart!=null && this.chart.getAspect() != null) {
			this.chart.getAspect().setView3D(false);
		}
	}

	/**
	 * After the base drawing, draws the cursor at each visible point in that point's colour.
	 */
	@Override
	protected void drawAllValues() {
		super.drawAllValues();

		if (cursor.isShading()) {
			for (int i = firstVisible; i <= lastVisible; i++) {
				Color2 color = getColor(i);

				cursor.applyStyle(chart.getGraphics(), color);
				cursor.drawAt(calcXPos(i), calcYPos(i), color);
			}
		}
	}

	/**
	 * Adds count + 1 points. The x value rises linearly from 0 to 6.5, and the y value is (i *
	 * state.random() + 3.8) / count.
	 */
	@Override
	protected void animateItems(int count) {
		AnimationState state = computeAnimation(count);

		for (int i = 0; i <= count; i++) {			
			addPointValues(6.5 * i / count, (i * state.random() + 3.8) / count);
		}
	}

	@Override
	public void recalcItem(int index) {
        // Uses the same mapping as calcXPos and calcYPos, so the line passes through the
        // hit-tested pixels.
        Point point = pointOf(xValues.getValue(index), yValues.getValue(index));

		applyCursorStyle(index);

		// lastX and lastY carry across calls, so items must arrive in index order starting at
		// firstVisible. Repeated pixels are skipped to avoid zero-length segments.
		if (index == firstVisible) {
			chart.getGraphics().moveTo(point, getStartZ());
		} else if (point.x != lastX || point.y != lastY) {
			chart.getGraphics().lineTo(point, getStartZ());
		}

		lastX = point.x;
		lastY = point.y;
	}

    /**
     * Recomputes pointOf on every call; calcYPos does the same and keeps y.
     */
    @Override
	public int calcXPos(int index) {
        return pointOf(xValues.getValue(index), yValues.getValue(index)).x;
    }

	@Override
	public int calcYPos(int index) {
        return pointOf(xValues.getValue(index), yValues.getValue(index)).y;
    }

	@Override
	public String getName() {
		return Messages.translate("GallerySmith");
	}
	
	/**
	 * Both passes scan the chart's series list. first stays true only until a horizontal Smith
	 * series other than this one is met, so only the earliest such series changes the rectangle
	 * and draws the frame.
	 */
	@Override
	protected void fireStartEvent() {
		boolean first = true;
		
		for (int i=0; i<chart.getSeriesCount(); i++) {
			SeriesAccess series = chart.getSeries(i); 

			if (series.isHorizontal() && series instanceof SmithSeries) {
				if (series==this) {
					if (first && isResistanceVisible()) {
						Rectangle bounds = chart.getChartRect();
						
						// Passes negative amounts to inflate2: the width of "360" across, and two
						// less than the text height down.
						bounds.inflate2(-chart.getGraphics().textWidth("360"), -chart.getGraphics().getTextHeight() + 2);
						chart.setChartRect(bounds);
					}
					
					break;
				}

				first = false;
			}
		}
		
		super.fireStartEvent();

		first = true;
		
		for (int i=0; i<chart.getSeriesCount(); i++) {
			SeriesAccess series = chart.getSeries(i); 

			if (series.isHorizontal() && series instanceof SmithSeries) {
				if (series==this) {
					if (first) {	
						drawFrame();
						
				    	// The grid is drawn here only when the axes are visible and drawn behind.
				    	if (chart.getAxes().getVisible() && chart.getAxes().getDrawBehind()) {
				    		drawSmithGrid();
				    	}
					}

					break;
				}

				first = false;
			}
		}

	}
	
}
