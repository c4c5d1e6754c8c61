/*
 * Draws one value as a linear gauge bar. The bar runs along the width when getActive() is true,
 * and otherwise along the height from bottom to top. calculateBounds shrinks clipRect to this
 * gauge's slot among the chart's series. updateBounds then centres a bar 80% as long as innerRect
 * inside it, and onAfterDraw draws the scale ticks, labels and limit bands from that bar.
 * valueToPixel turns a value into an offset along the bar using getMinimum() and span; the
 * range-label clip, the limit bands and the peak arrow use the same mapping.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

import java.text.DecimalFormat;

/** 
 * Chart series that draws a linear gage.
 *  
 */
public class LinearGauge extends PointerTool
{
	private Marker brush;

	/**
	 * Highest value passed to setValue. It starts at 0 and nothing in this class lowers it, so
	 * values at or below 0 never move the peak arrow.
	 */
	private double peak;
	private boolean inverted;
	/**
	 * Bar rectangle rebuilt by updateBounds at the start of each onAfterDraw. drawPointer,
	 * onDrawLabels and onDrawMarks all position their output from it.
	 */
	private Rectangle bounds;
	/**
	 * Peak arrow, created on first use by applyDefaultStyle.
	 */
	private ArrowShape pointer;

	
	/** 
	 * Creates a new <b>LinearGauge</b> series.
	 *  
	 */
	public LinearGauge()
	{
		this((Chart) null);
	}

	/** 
	 * Creates a new <b>LinearGauge</b> series for the chart passed 
	 * as a parameter.
	 * 
	 * @param chart The chart on which to insert a <b>LinearGauge</b> series.
	 *  
	 */
	public LinearGauge(Chart chart)
	{
		super(chart);

		// Fixed scale with a maximum of 100. The two bands drawn by onDrawMarks default to 80..100
		// (lowerLimit to leftLimit) and 0..40 (middleLimit to rightLimit).
		setMode(0);
		autoRange = false;
		maximum = 100.00;
		lowerLimit = 80.00;
		leftLimit = 100.00;
		middleLimit = 0.00;
		rightLimit = 40.00;
		inverted = false;

		setColors(darkColors);
		// The range-label shape stays hidden until onDrawLabels shows it for an inverted gauge.
		getRangeLabel().getShape().setVisible(false);
	}

	/**
	 * Builds the bar: 80% of innerRect's length along the value direction and as thick as the
	 * bottom label's height, centred in innerRect. For example, innerRect at (0, 0) sized 500 by
	 * 200 with label height 20, horizontal: width 400, left 250 - 200 = 50, top (200 - 20) / 2 =
	 * 90, giving (50, 90, 400, 20).
	 */
	private void updateBounds()
	{
		int topElem;
		int leftElem;
		int rectWidth;
		int rectHeight;

		//init size of rect
		if (getActive()) {
			rectHeight = getBottomLabel().getHeight();
			rectWidth = ChartUtils.roundToInt(innerRect.width * 0.8);
			leftElem = innerRect.left + innerRect.width / 2 - rectWidth / 2;
			topElem = innerRect.top + (innerRect.height - rectHeight) / 2;
		}
		else {
			rectHeight = ChartUtils.roundToInt(innerRect.height * 0.8);
			rectWidth = getBottomLabel().getHeight();
			leftElem = innerRect.left + innerRect.width / 2 - rectWidth / 2;
			topElem = innerRect.top + (innerRect.height - rectHeight) / 2;
		}

		bounds = new Rectangle(leftElem, topElem, rectWidth, rectHeight);
	}

	/**
	 * Returns an offset from the start of the bar, not an absolute coordinate; callers add
	 * bounds.left, or subtract the offset from the bottom when vertical. With width 400, minimum
	 * 0, span 100 and value 25 the result is 4 * 25 = 100 pixels. Values outside the scale give
	 * offsets outside the bar.
	 */
	private int valueToPixel(double value)
	{
		double newValue;
		if (getActive())
		{
			newValue = (bounds.getWidth() / span) * (value - getMinimum());
		}
		else
		{
			newValue = (bounds.getHeight() / span) * (value - getMinimum());
		}

		return ChartUtils.roundToInt(newValue);
	}

	/**
	 * The arrow marks the peak, not the current value. When horizontal its tip sits on the bar's
	 * bottom edge at left + offset. When vertical it sits on the right edge at top + height -
	 * offset, so larger values sit higher.
	 */
	private void drawPointer(Graphics graphics)
	{
		//don't draw a useless pointer
		if (applyDefaultStyle().getVisible() == false)
		{
			return;
		}

		//Calculate the pointer position at the peak value
		if (getActive())
		{
			applyDefaultStyle().drawPointer(
					graphics,
					false,
					bounds.getLeft() + valueToPixel(peak),
					bounds.getBottom(),
					applyDefaultStyle().getHorizRadius(),
					applyDefaultStyle().getVertRadius(),
					applyDefaultStyle().getPen().getColor(),
					applyDefaultStyle().getStyle());
		}
		else
		{
			applyDefaultStyle().drawPointer(
					graphics,
					false,
					bounds.getRight(),
					bounds.height - valueToPixel(peak) + bounds.getTop(),
					applyDefaultStyle().getHorizRadius(),
					applyDefaultStyle().getVertRadius(),
					applyDefaultStyle().getPen().getColor(),
					applyDefaultStyle().getStyle());

		}
	}

	/**
	 * The arrow shape that marks the peak value, created on first use.
	 */
	public ArrowShape applyDefaultStyle()
	{
		// The triangle direction is chosen from getActive() only when the pointer is first
		// created; a later change of orientation keeps the old direction.
		if (pointer == null)
		{
			pointer = new ArrowShape(getChart(), this);
			if (getActive())
			{
				pointer.setStyle(AnchorPosition.DOWN_TRIANGLE);
			}
			else
			{
				pointer.setStyle(AnchorPosition.RIGHT_TRIANGLE);
			}

			pointer.getPen().setVisible(true);
			pointer.getPen().setColor(Color2.BLACK);
			pointer.setHorizRadius(5);
		}
		return pointer;
	}

	/**
	 * The brush used when drawing the gage axis.
	 * 
	 * @return <b>Marker</b>  brush
	 */
	public Marker getBrush()
	{
		if (brush == null)
		{
			brush = new Marker(getChart(), false);
		}
		return brush;
	}

	/**
	 * Sets the value, remembering the highest value set so far as the peak.
	 */
	@Override
	public void setValue(double value)
	{
		// Only ever raises peak; lower values still reach the base setValue.
		if (value > peak)
		{
			peak = value;
		}

		super.setValue(value);
	}

	@Override
	protected void onBeforeDraw(Graphics graphics)
	{
		// Limits everything the series draws to the gauge's inner rectangle.
		graphics.setClip(innerRect);
	}

	@Override
	public void setChart(Chart chart)
	{
		super.setChart(chart);
		// Resets the layout rectangles and custom bounds so the next layout is computed for the
		// new chart, and moves the palette to that chart.
		clipRect = Rectangle.EMPTY;
		innerRect = Rectangle.EMPTY;
		hasCustomBounds = false;
		setAutoBounds(false);
		getPalette().setChart(chart);		
	}
	
	@Override
	protected void onAfterDraw(Graphics graphics)
	{
		int height;
		Point topArrow, bottomArrow, wrightArrow;

		// Must run first: every position below, and onDrawMarks at the end, is taken from bounds.
		updateBounds();

		//don't draw a useless auto axis
		if (getChart2() != null && getChart2().isLabelsAuto())
		{
			//if no increment force setting our value
			if (getChart2().getIncrement() == 0.00)
			{
				// With auto labels and no increment, uses a tenth of the span, e.g. span 100 gives
				// 10 and 11 major ticks. This is written into the axis, so it stays set for later
				// draws.
				getChart2().setIncrement(span / 10.0);
			}

			double incr = getChart2().getIncrement();

			graphics.setPen(getChart2().getGridSettings());
			graphics.setBrush(getBrush());

			if (getChart2().getGridSettings().isVisible() && getChart2().getGridSettings().getWidth() > 0)
			{
				// With a visible grid pen of width w, the bar is inflated by -w and shifted up and
				// left by w / 2 rounded; w = 2 shifts it by (-1, -1).
				bounds.inflate(
						-getChart2().getGridSettings().getWidth(),
						-getChart2().getGridSettings().getWidth());

				bounds.offset(
						-ChartUtils.roundToInt(getChart2().getGridSettings().getWidth() / 2.0),
						-ChartUtils.roundToInt(getChart2().getGridSettings().getWidth() / 2.0));
			}

			// height here is the bar's length along the value direction, whichever way it runs.
			if (getActive())
				height = bounds.width;
			else
				height = bounds.height;

			if (getChart2().getTitle().isVisible() == true && getChart2().getTitle().getText().length() > 0)
			{
				graphics.setFont(getChart2().getTitle().getFont());
				// labelHeight receives the title's measured width and textWidth its text height.
				// The title goes past the bar's bottom edge when horizontal, or rotated 90 degrees
				// past its right edge when vertical, offset from the bar's middle by 0.6 of its
				// width.
				int labelHeight = graphics.getTextWidth(getChart2().getTitle().getText());
				int textWidth = graphics.getTextHeight();

				if (getActive()) {
					graphics.drawText(
							ChartUtils.roundToInt(bounds.getLeft() + (height / 2) - labelHeight * 0.6),
							ChartUtils.roundToInt(bounds.getBottom() + textWidth * 0.5),
							getChart2().getTitle().getText());
				}
				else {
					graphics.drawTextRotated(
							ChartUtils.roundToInt(bounds.getRight() + textWidth * 0.5),
							ChartUtils.roundToInt(bounds.getTop() + (height / 2) + labelHeight * 0.6),
							getChart2().getTitle().getText(),
							90);

				}
			}

			//Draw the axis ticks and labels
			if (getChart2().getMajorTickStyle().isVisible() || getChart2().getSettings().isVisible())
			{
				// The major tick size and font are copied from the bottom label on every draw.
				getChart2().getMajorTickStyle().setSize(getBottomLabel().getHeight());
				getChart2().getMajorTickStyle().setFont(getBottomLabel().getFont());
				
				graphics.setFont(getChart2().getSettings().getFont());
				graphics.setFont(getBottomLabel().getFont());
				graphics.getTextHeight();

				// A zero increment would leave itemPos unchanged and the loops below would never
				// end; a zero span makes the pixel step undefined.
				if (span != 0 && incr != 0)
				{
					// itemPos starts at the minimum (horizontal) or maximum (vertical) value
					double itemPos;
					if (getActive()) {
						itemPos = getMinimum();
					}
					else {
						itemPos = getMaximum();
					}

					// Pixel distance between major ticks: height 400, span 100 and incr 10 give
					// 40.
					double increment = ((double)height / span) * incr;

					if (getActive())
					{
						int j = 0;
						// Values rise left to right from the minimum. Tick j sits at left +
						// round(j * increment) and spans the bar's thickness, with wings half the
						// label width wide. Its label is centred above it. The loop runs at least
						// once and stops once itemPos passes the maximum, so the example gives
						// labels 0..100 at 0..400 pixels.
						do
						{
							topArrow = new Point(
									bounds.left + ChartUtils.roundToInt((double)j * increment),
									bounds.top);

							bottomArrow = new Point(topArrow.x, topArrow.y + bounds.height);
							
							wrightArrow = new Point(topArrow.x - ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5), topArrow.y);
							Point wLeftArrow = new Point(topArrow.x + ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5), topArrow.y);
							Point wrightArrowBack = new Point(bottomArrow.x - ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5), bottomArrow.y);

							drawPointerArrow(
									graphics,
									topArrow,
									wLeftArrow,
									wrightArrow,
									bottomArrow,
									new Point(bottomArrow.x + ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5), bottomArrow.y),
									wrightArrowBack);

							if (getChart2().getSettings().isVisible())
							{
								// A new DecimalFormat is built from the getLabelFormat() pattern
								// for each label.
								String text = new DecimalFormat(getLabelFormat()).format(itemPos);
								double	labWidth = graphics.getTextWidth(text);

								graphics.drawText(
										topArrow.x - ChartUtils.roundToInt(labWidth * 0.6),
										topArrow.y - graphics.getTextHeight(),
										text);
							}
							itemPos += incr;
							j++;
						} while (itemPos <= getMaximum() || itemPos < getMaximum());
					}
					else
					{
						int j = 0;
						// Starts at the maximum at the bar's top and counts down by incr while
						// moving down by increment pixels, so labels read from maximum to minimum.
						// Each label goes left of the bar, ending 1.1 label widths before it,
						// raised by 0.4 of the text height.
						do
						{					
							topArrow = new Point(bounds.getLeft(), 
									bounds.getTop() + ChartUtils.roundToInt(j * increment));
							bottomArrow = new Point(topArrow.x + bounds.width, topArrow.y);
							wrightArrow = new Point(topArrow.x, topArrow.y - ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5));
							Point wLeftArrow = new Point(topArrow.x, topArrow.y + ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5));
							Point wrightArrowBack = new Point(bottomArrow.x, bottomArrow.y - ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5));
							
							//Draw the arrow
							drawPointerArrow(
									graphics,
									topArrow,
									wLeftArrow,
									wrightArrow,
									bottomArrow,
									new Point(bottomArrow.x, bottomArrow.y + ChartUtils.roundToInt(getBottomLabel().getWidth() * 0.5)),							
									wrightArrowBack);

							if (getChart2().getSettings().isVisible())
							{
								String text = new DecimalFormat(getLabelFormat()).format(itemPos);
								double labWidth = graphics.getTextWidth(text);
								double labHeight = graphics.getTextHeight();
								graphics.drawText(topArrow.x - ChartUtils.roundToInt(labWidth * 1.1), 
									topArrow.y - ChartUtils.roundToInt(labHeight * 0.4), text);
							}

							itemPos -= incr;
							j++;
						} while (itemPos >= getMinimum() || itemPos > getMinimum());
					}
				}

				//Draw the subticks
				if (span != 0 && getChart2().getLabelStyle().isVisible()
						&& getChart2().getLabelDecimals() > 0)
				{
					// Minor ticks are drawn only when getLabelDecimals() is above 0. That value is
					// used as the number of minor ticks inside each major interval.
					if (getActive()) {
						getChart2().getLabelStyle().setSize(getPointerLabel().getHeight());
					}
					else {
						getChart2().getLabelStyle().setSize(getPointerLabel().getWidth());
					}

					getChart2().getLabelStyle().setFont(getPointerLabel().getFont());
					graphics.setFont(getPointerLabel().getFont());

					if (incr != 0)
					{
						// With incr 10 and 4 minor ticks, decIncr is 10 / 5 = 2. With height 400
						// and span 100, decIncrJ is 8 and incrJ is 40, putting minor ticks at +8,
						// 16, 24 and 32 pixels in each interval.
						double decIncr = incr / (getChart2().getLabelDecimals() + 1);
						double decValue = getMinimum();
						int idx = 0;

						double decIncrJ = (height / span) * decIncr;
						double incrJ = (height / span) * incr;

						// idx and j offsets are rounded separately and summed. The loop stops
						// after the interval that starts at maximum - incr, so minimum 0, maximum
						// 100 and incr 10 give 10 intervals. Each minor tick starts getIndex()
						// pixels into the bar and reaches half of the bar thickness less the grid
						// width.
						do
						{
							for (int j = 1; j <= getChart2().getLabelDecimals(); j++)
							{
								if (getActive()) {
									topArrow = new Point(
											bounds.left + ChartUtils.roundToInt(idx * incrJ) + ChartUtils.roundToInt(j * decIncrJ),
											bounds.top + getIndex());

									bottomArrow = new Point(
											topArrow.x, 
											topArrow.y + (bounds.height - getChart2().getGridSettings().getWidth()) / 2);
								}
								else {
									topArrow = new Point(
											bounds.getLeft() + getIndex(), 
											bounds.getTop() + ChartUtils.roundToInt(idx * incrJ) + ChartUtils.roundToInt(j * decIncrJ));

									bottomArrow = new Point(
											topArrow.x + (bounds.width - getChart2().getGridSettings().getWidth()) / 2, 
											topArrow.y);							
								}
								drawTickLine(graphics, topArrow, bottomArrow);
							}
							idx++;
							decValue += incr;
						} while (decValue <= (getMaximum() - incr));
					}
				}
			}
		}
			
		//Draw the limit marks
		onDrawMarks(graphics);
	}	
	
	@Override
	public void drawAllValues()
	{
		// The base series draws first, then the peak arrow goes on top through the graphics
		// createShape returns for the pointer's brush and pen. The arrow is skipped when there is
		// no axis.
		super.drawAllValues();
		
		if (getChart2() != null) {
			Graphics aPolygon;
			aPolygon = createShape(this.applyDefaultStyle().getBrush(), this.applyDefaultStyle().getPen());
			drawPointer(aPolygon);
		}
	}
	

	@Override
	protected void onDrawLabels(Graphics graphics)
	{
		// The clip covers the bar from its start up to the current value (not the peak), measured
		// upward from the bottom when vertical and widened by half the grid width at the outer
		// edge. When inverted, the shape is made visible, anchored top or left, and given the
		// bar's corner points.
		if (getRangeLabel().isVisible()) {
			double ptr;

			if (getActive()) {
				ptr = (bounds.getWidth() / span) * (getValue() - getMinimum());
			}
			else {
				ptr = (bounds.getHeight() / span) * (getValue() - getMinimum());
			}
			graphics = createShape(getRangeLabel().getShape(), getRangeLabel().getOptions());

			if (inverted) {
				
				getRangeLabel().getShape().setVisible(true);
				
				if (getActive()) {
					getRangeLabel().getShape().setAnchor(Anchor.TOP);
				}
				else {
					getRangeLabel().getShape().setAnchor(Anchor.LEFT);
				}
				getRangeLabel().getShape().setPoints(ChartUtils.rectPoints(bounds));
			}
			else {
				
				getRangeLabel().getShape().setVisible(false);
			}

			if (getActive()) {
				graphics.setClip(Rectangle.fromBounds(
						bounds.getLeft(), bounds.getTop(), 
						bounds.getLeft() + ChartUtils.roundToInt(ptr), bounds.getBottom() + 
						ChartUtils.roundToInt(getChart2().getGridSettings().getWidth() / 2)));
			}
			else {
				graphics.setClip(Rectangle.fromBounds(bounds.getLeft(),
						bounds.height - ChartUtils.roundToInt(ptr) + bounds.getTop(), 
						bounds.getRight() + 
						ChartUtils.roundToInt(getChart2().getGridSettings().getWidth() / 2),
						bounds.getBottom() + 
						ChartUtils.roundToInt(getChart2().getGridSettings().getWidth() / 2)));
			}
		}
	}

	@Override
	protected void onDrawMarks(Graphics graphics)
	{
		// Two limit bands are drawn as strips outside the bar: below it when horizontal, right of
		// it when vertical. Each is set off by the grid width and is as thick as its label's
		// height. The cursor label spans lowerLimit..leftLimit and the right label spans
		// middleLimit..rightLimit. With the defaults, width 400, span 100 and minimum 0, these are
		// 320..400 and 0..160 pixels.
		if (getCursorLabel().isVisible())
		{
			double ptr;
			
			if (getActive()) {
				ptr = (bounds.getWidth() / span);
			}
			else {
				ptr = (bounds.getHeight() / span);
			}

			// When vertical, leftLim gives the band's top (bottom - leftLim) and lowerLim its
			// bottom.
			double lowerLim = ptr * (getLowerLimit() - getMinimum());
			double leftLim = ptr * (getLeftLimit() - getMinimum());

			graphics = createShape(getCursorLabel().getShape(), getCursorLabel().getOptions());
			if (getActive())
				graphics.setClip(Rectangle.fromBounds(bounds.getLeft() + ChartUtils.roundToInt(lowerLim),
						bounds.getBottom() + getChart2().getGridSettings().getWidth(),
						bounds.getLeft() + ChartUtils.roundToInt(leftLim), 
						bounds.getBottom() + getChart2().getGridSettings().getWidth() + getCursorLabel().getHeight()));
			else
				graphics.setClip(Rectangle.fromBounds(bounds.getRight() + getChart2().getGridSettings().getWidth(), 
						bounds.getBottom() - ChartUtils.roundToInt(leftLim),
						bounds.getRight() + getChart2().getGridSettings().getWidth() + getCursorLabel().getHeight(),
						bounds.getBottom() - ChartUtils.roundToInt(lowerLim)));
		}

		if (getRightLabel().isVisible()) {

			double ptr;
			
			if (getActive()) {
				ptr = (bounds.getWidth() / span);
			}
			else {
				ptr = (bounds.getHeight() / span);
			}

			double lowerLim = ptr * (getMiddleLimit() - getMinimum());
			double leftLim = ptr * (getRightLimit() - getMinimum());

			graphics = createShape(getRightLabel().getShape(), getRightLabel().getOptions());
			if (getActive()) {
				graphics.setClip(Rectangle.fromBounds(bounds.getLeft() + ChartUtils.roundToInt(lowerLim),
						bounds.getBottom() + getChart2().getGridSettings().getWidth(),
						bounds.getLeft() + ChartUtils.roundToInt(leftLim), 
						bounds.getBottom() + getChart2().getGridSettings().getWidth() + getRightLabel().getHeight()));
			}

			else {
				graphics.setClip(Rectangle.fromBounds(
						bounds.getRight() + getChart2().getGridSettings().getWidth(), bounds.getBottom() - ChartUtils.roundToInt(leftLim),
						bounds.getRight() + getChart2().getGridSettings().getWidth() + getRightLabel().getHeight(), 
						bounds.getBottom() - ChartUtils.roundToInt(lowerLim)));
			}
		}
	}

	@Override
	public String getName()
	{
		return Messages.translate("GalleryLinearGauge");
	}

	@Override
	protected void calculateBounds()
	{
		// calculateAxisRect rewrites clipRect before the inner rectangle and the base bounds are
		// calculated.
		calculateAxisRect();
		calculateInnerRect();
		super.calculateBounds();
	}

	@Override
	protected void calculateAxisRect()
	{	
		int mSize, ySize;
		// Starts from the clipRect the base computed. mSize is half the bar's cross size; ySize is
		// the cross size shared equally among all series.
		super.calculateAxisRect();

		//Minimum size of gage = Simple
		if (getActive()) {
			mSize = clipRect.height / 2;
		}
		else {
			mSize = clipRect.width / 2;
		}

		//Gage size when many series
		int seriesCount = super.getChart().getSeriesCount();
		int indexSeries = super.getChart().indexOf(this);

		if (getActive()) {
			ySize = clipRect.height / seriesCount;
		}
		else {
			ySize = clipRect.width / seriesCount;
		}


		//checkAnotherSeries
		boolean singleGage = true;
		for (int i = 0; i < seriesCount; i++)
		{
			// If any series is not a PointerTool, clipRect is left as the base computed it.
			if (!(super.getChart().getSeries(i) instanceof PointerTool))
			{
				singleGage = false;
				break;
			}
		}

		if (singleGage)
		{
			int gaugeWidth, gaugeHeight;

			if (getActive()) {
				// Example, horizontal clipRect of 600 by 300: with one series mSize is 150 and
				// ySize 300, so the thickness is 147 and iy moves down 75. With two series and
				// this one at index 1, ySize is 150 and iy moves down 150.
				gaugeHeight = Math.min(mSize, ySize) - 3; // 3 pixels spacing
				gaugeWidth = clipRect.width;
			}
			else {
				gaugeWidth = Math.min(mSize, ySize) - 3; // 3 pixels spacing
				gaugeHeight = clipRect.height;
			}

			//Fill new Rect for Bar
			int ix, iy;
			ix = clipRect.left;
			iy = clipRect.top;

			//Center point
			if (seriesCount == 1)
			{
				if (getActive())
				{
					iy += (mSize / 2);
				}
				else
				{
					ix += (mSize / 2);
				}
			}
			else
			{
				if (getActive())
				{
					iy += (ySize * indexSeries);
				}
				else
				{
					ix += (ySize * indexSeries);
				}
			}
			clipRect = new Rectangle(ix, iy, gaugeWidth, gaugeHeight);
		}
	}
	
	/** 
	 * The horizontal or vertical axis used to draw the gage axis.
	 * 
	 * @return <b>Axis</b>  ax
	 *  
	 */
	@Override
	public Axis getChart2()
	{
		// Ticks, title, grid pen and label settings in onAfterDraw all come from this axis: X when
		// getActive() is true, Y otherwise.
		return (getActive() ? super.getXAxis() : super.getYAxis());
	}
}
