package com.talverex.teechart.tools;

import com.talverex.teechart.AutoSizeMode;
import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartFlaggedLabel;
import com.talverex.teechart.EventResult;
import com.talverex.teechart.Fill;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ChartMessage;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/**
 * AnnotationTool draws textual information over the chart.
 * <p>
 * The text is drawn inside a rectangle, optionally with an arrow.
 * </p>
 * <p>
 * The position of the AnnotationTool is given by its Placement, or by the
 * position of its text shape.
 * </p>
 */
public class AnnotationTool extends ChartTool {

	private ChartFlaggedLabel textShape;

	private Arrow arrow;

	private Placement position = Placement.LEFT_TOP;

	private Alignment horizontalAlign = Alignment.LEFT;

	private EventResult defaultState = EventResult.DEFAULT;

	private boolean visible = true;

	private boolean customSize;

	private AutoSizeMode clip;
	
	/**
	 * Constructs a AnnotationTool with a default Chart parent.
	 */
	public AnnotationTool() {
		this((Chart) null);
	}

	/**
	 * Constructs a AnnotationTool to be child of aParent Chart.
	 */
	public AnnotationTool(Chart aParent) {
		super(aParent);
		getTextShape().setHidden(false);
		textShape.getShadow().setShown(true);
		getArrow().setChart(chart);
		clip = AutoSizeMode.PIXELS;
		textShape.setFlagged(false);
		// The label's own visible flag starts off, so the frame is skipped until it is set, while
		// text and arrow are still drawn.
		textShape.visible = false; 
	}

	private Rectangle calcBounds(
			AbstractCanvas c, 
			int[] numlines) {

		int paddingFlag;
		
		String tempS = getCaption();
		// An empty caption is measured as one space so the shape keeps one line's height.
		String text = (tempS.length() == 0) ? " " : tempS;
		
		c.setFont(textShape.getFont());
		int h = c.getFontHeight();
		Fill tempsize = measureText(c, text);
		int textWidth = tempsize.width;
		
		// numlines is an out array of at least four entries: line count, flag width, text x and
		// text y.
		numlines[0] = tempsize.lineCount;
		int textHeight = h * numlines[0];

		// Proper padding for pen when flag is chosen.
		if (textShape.getBorder().getVisible()) {
			// Half the pen width, rounded up: width 3 gives 2, width 1 gives 1.
			paddingFlag = (textShape.getBorder().getWidth() + 1) / 2;
		} else {
			paddingFlag = 0;
		}

		int flagHeight = textHeight + paddingFlag;
		int flagWidth = textWidth + paddingFlag;

		int tempX;
		int tempY;
		if (textShape.isFlagged()) {
			if (clip == AutoSizeMode.PIXELS) {
				// The +4/+2 here is undone by the -4/-2 in the returned bounds, so a custom pixel
				// position stays the shape's top-left.
				tempX = textShape.getBounds().getLeft() + 4;
				tempY = textShape.getBounds().getTop() + 2;
			} else {
				// Otherwise left and top are percentages of the chart size: 25 on an
				// 800-pixel-wide chart gives x 200.
				tempX = ChartUtils.roundToInt(textShape.getBounds().getLeft()
						* 0.01F * getChart().getWidth());
				tempY = ChartUtils.roundToInt(textShape.getBounds().getTop()
						* 0.01F * getChart().getHeight());
			}
		} else {
			int[] point = new int[2];
			computeSize(point, flagWidth, flagHeight, 4, 2);
			tempX = point[0];
			tempY = point[1];
		}

		int shapeWidth;
		int shapeHeight;
	
		if (customSize) {
			shapeWidth = textShape.getWidth();
			shapeHeight = textShape.getHeight();
		} else {
			// Text area plus 2 pixels above and below and 4 on each side. A 100x30 flag gives a
			// 108x34 shape.
			shapeHeight = flagHeight + 2 + 2;
			shapeWidth = flagWidth + 4 + 4;
		}

		numlines[1] = flagWidth;
		numlines[2] = tempX;
		numlines[3] = tempY;

		return Rectangle.fromBounds(
									tempX - 4, 
									tempY - 2, 
									tempX - 4 + shapeWidth, 
									tempY - 2 + shapeHeight);
	}

	@Override
	public EventResult handleEvent(
			ChartMessage message, 
			EventResult defaultValue) {

		EventResult result = defaultValue;
		int type = message.getType();
		
		// For type 3 inside the shape, the message is rerouted to this tool with its owner
		// cleared.
		if (type == 3) {
			if (contains(message.getPoint())) {
				message.owner = null;
				message.setTool(this);
				dispatchRoute(new ToolEvent(this, type, message.getX(), message.getY()));
			}
		} else {
			if (type == 5) {
				if (contains(message.getPoint())) {
					// For type 5 inside the shape, defaultState replaces the passed result.
					result = defaultState;
				}
			}
		}
		return result;
	}

	public Arrow getArrow() {
		
		if (arrow == null) {
			// Created without a chart; the constructor and setChart attach it.
			arrow = new Arrow(null);
		}
		
		return arrow;
	}

	/**
	 * Measures the specified text.
	 * @param c Graphics device.
	 * @param text text to measure.
	 * @return text size info.
	 */
	protected Fill measureText(AbstractCanvas c, String text) {
		return chart.measureText(text);
	}

	/**
	 * Sets a custom width of the tool's shape and enables custom sizing.
	 * @param x width of the shape, in pixels.
	 */
	public void setOffsetX(
			int x) {
		
		// Any explicit size switches calcBounds to the label's stored width and height.
		customSize = true;
		textShape.setWidth(x);
	}

	@Override
	public void onChartEvent(
			ChartEvent anEvent) {

		super.onChartEvent(anEvent);
		if ((anEvent.getId() == 54874550) && (anEvent.getType() == 1))
			redraw();
	}

	/**
	 * Draws the AnnotationTool on the given canvas.
	 */
	public void drawAnnotation(
			AbstractCanvas c) {

		// Get size of font
		String t = getCaption();
		c.setFont(getTextShape().getFont());
		int h = c.getFontHeight();
		if (t.length() == 0) {
			t = " ";
		}
		
		int[] numlines = new int[4];
		Rectangle r = calcBounds(c, numlines);
		int w = numlines[1];
		int lines = numlines[0];
		int y = numlines[3];
		int x = numlines[2];
		
		// Bounds are swapped in for drawing and restored below. Unless customSize is set, the
		// restored rectangle keeps the old left/top with the new width and height, and contains()
		// then tests that.
		Rectangle oldBounds = textShape.getBounds().copy();
		textShape.setBounds(r);
		if (textShape.visible) {
			textShape.draw(c, r, 0, 0);
		}
		
		// Right alignment keeps one "W" width, divided by the canvas scale factor, as the right
		// margin.
		int wWidth = ChartUtils.roundToInt(c.textWidth("W"));
		// Convert horizontalAlignment.
		if (horizontalAlign.equals(Alignment.LEFT)) {// taLeftJustify
			x = 2 + textShape.getBounds().getLeft();
		} else if (horizontalAlign.equals(Alignment.RIGHT)) {// taRightJustify
			x = textShape.getBounds().getRight() - w
					- (ChartUtils.roundToInt(wWidth / c.getZoomFactor()));
		} else if (horizontalAlign.equals(Alignment.CENTER)) {// taCenter
			// Integer division happens before rounding, so an odd sum loses its half pixel.
			x = ChartUtils.roundToInt((textShape.getBounds().getLeft() + textShape.getBounds().getRight()) / 2)
					- ChartUtils.roundToInt(w / 2);
		}

		// The split must yield at least as many parts as the measured line count.
		String[] strArray = t.split(Messages.lineSeparator);
		for (int i = 1; i <= lines; i++) {
			drawTextLine(c, x, y, i, h, strArray);
		}

		// arrow
		if (this.arrow.getVisible() || this.arrow.getPen().getVisible()) {

			int tempWidth = this.arrow.getEndX();
			int tempHeigth = this.arrow.getEndY();
			
			Point pold = new Point(tempWidth, tempHeigth);
			Point p = this.arrow.getStartPoint(textShape.getBounds(), pold);
			Point c1 = null;
			
			// A nonzero length shortens the arrow through ChartUtils.shortenLine. A zero length
			// draws to the stored end point.
			if (this.arrow.getLength() != 0) {
				c1 = ChartUtils.shortenLine(p, pold, this.arrow.getLength());
			} else {
				c1 = pold;
			}

			this.arrow.draw(Color2.EMPTY, p, c1, this.arrow.getHeadVisible());
		}
		
		if (customSize) {
			r = oldBounds;
		} else {
			r = Rectangle.fromBounds(
						oldBounds.getLeft(), 
						oldBounds.getTop(), 
						textShape.getBounds().getRight() - textShape.getBounds().getLeft() + oldBounds.getLeft(), 
						textShape.getBounds().getBottom() - textShape.getBounds().getTop() + oldBounds.getTop());
		}
		
		textShape.setBounds(r);
	}


	void drawTextLine(
			AbstractCanvas c, 
			int x, 
			int y, 
			int line, 
			int h, 
			String[] strArray) {
		
		c.textOut(x, y + (h * (line - 1)), strArray[line - 1]);
	}


	/**
	 * Sets the horizontal caption (label text) alignment inside the tool.
	 * @param value alignment of the text.
	 */
	public void setHorizontalAlign(
			Alignment value) {
		
		if (horizontalAlign != value) {
			horizontalAlign = value;
			notifyChanged();
		}
	}

	/**
	 * Sets where the tool appears on the chart.
	 * 
	 * @param value
	 *            the placement of the tool.
	 */
	public void setPosition(
			Placement value) {
		
		if (position != value) {
			position = value;
			// Choosing a placement drops any custom position, so computeSize applies on the next
			// draw.
			textShape.setFlagged(false);
			notifyChanged();
		}
	}

	@Override
	public void setChart(Chart aParent) {
		super.setChart(aParent);

		getTextShape().setChart(chart);
		getArrow().setChart(chart);
	}

	/**
	 * Sets the Text property.
	 * <p>
	 * You can add any text to the tool inside this property.
	 * </p>
	 * 
	 * @param value
	 *            the Text property.
	 */
	public void setText(
			String value) {
		getTextShape().setText(value);
	}
	
	/**
	 * Computes the position of the tool for the current placement and sets it inside the array.
	 * @param values array to fill with the position of the tool.
	 * @param width width of the tool.
	 * @param height height of the tool.
	 * @param sidespace space between the left/right side of the chart.
	 * @param topspace space between the top/bottom side of the chart.
	 */
	protected void computeSize(
			int[] values, 
			int width, 
			int height, 
			int sidespace, 
			int topspace) {

		// Right and bottom placements use the leftover space. A 600-pixel chart, a 101-pixel tool
		// and side space 4 give x 491. The vertical margin counts topspace four times.
		int rWidth = this.chart.getWidth() - width - (sidespace * 2);
		int rHeight = this.chart.getHeight() - height - (topspace * 4);
		
		if (position.equals(Placement.LEFT_TOP)) {
			values[0] = 10;
			values[1] = 10;
		} else if (position.equals(Placement.LEFT_BOTTOM)) {
			values[0] = 10;
			values[1] = rHeight;
		} else if (position.equals(Placement.RIGHT_TOP)) {
			values[0] = rWidth;
			values[1] = 10;
		} else {
			// Any placement other than the three above lands at right-bottom.
			values[0] = rWidth;
			values[1] = rHeight;
		}
	}

	/**
	 * Tests whether the point is on the AnnotationTool bounds.
	 * @param p point on screen to check.
	 * @return if the point is inside the painted AnnotationTool rectangle.
	 */
	public boolean contains(
			Point p) {
		return getTextShape().getBounds().contains(p);
	}

	/**
	 * Current position of the Tool.
	 */
	public Placement getPosition() {
		
		return position;
	}

	/**
	 * Sets a custom height of the tool's shape and enables custom sizing.
	 * @param y height of the shape, in pixels.
	 */
	public void setOffsetY(
			int y) {
		
		customSize = true;
		textShape.setHeight(y);
	}


	/**
	 * Text to draw inside the AnnotationTool.
	 */
	public ChartFlaggedLabel getTextShape() {
		if (textShape == null) {
			textShape = new ChartFlaggedLabel(this.chart);
		}
		return textShape;
	}
	

	protected String getText() {

		return textShape.getText();
	}

	public String getCaption() {

		return getText();
	}

	@Override
	public String getToolName() {
		return Messages.translate("AnnotationTool");
	}

	public void redraw() {
		com.talverex.teechart.drawing.Graphics grah = this.getChart().getGraphics3D();
		// Draws straight onto the chart's 3D graphics, which must be an AbstractCanvas.
		drawAnnotation((AbstractCanvas) grah);

	}
}
