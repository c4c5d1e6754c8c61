/*
 * Draws and hit-tests open, high, low and close values in one of four styles: candlestick,
 * open-close body, bar with open and close ticks, or a line through the close values. recalcItem
 * paints one point at a time, and hitTestPoint repeats the same pixel geometry to decide whether a
 * screen point touches that item. Both methods read and replace previousPoint in the LINE style,
 * so each must be called over visible indices in ascending order. The up and down colors are
 * chosen per point by findPrevVisible, and getYMin/getYMax narrow the axis range to close values
 * when the line style is active.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Candle series.
 * <p>Draws Open-High-Low-Close (OHLC) values as candles, as bars or as a line of the close values.</p>
 */
public class CandleSeries2 extends CandleSeries {
	
	/**
	 * Pixel position of the last close visited in the LINE style; recalcItem and hitTestPoint both
	 * overwrite it, so a drawing pass and a hit-test pass must not interleave.
	 */
	private transient Point previousPoint;
	
	private Color2 upColor = Color2.DEFAULT_UP;
	private Color2 downColor = Color2.DEFAULT_DOWN;
	/**
	 * Full candle width in pixels, split into r1 and r2 around the x position.
	 */
	private int width = 4;
	private CandleStyle style = CandleStyle.CANDLESTICK;
	private boolean showLeft = true;
	private boolean showRight = true;
	
	public CandleSeries2() {
		this((Chart)null);
	}

	public CandleSeries2(
			Chart aParent) {

		super(aParent);
		// The pen starts hidden, which also affects the 3D branch of hitTestPoint, since that
		// branch checks whether the pen is visible.
		getPen().setVisible(false);
	}

	/*
	 * Returns the color of the point at index: its own color, or the up or
	 * down color derived from the open and close values.
	 */
	private Color2 findPrevVisible(
			int index) {
		
		Color2 result = getColor(index);
		
		// The point's color is replaced only when it is the same object as the series color, so a
		// color set on the individual point is kept.
		if (result == getColor()) {
			// choose UpColor or DownColor
			if (openValues.value[index] > getCloses().value[index]) {
				result = downColor;
			} else if (openValues.value[index] < getCloses().value[index]) {
				result = upColor;
			} else {
				// Example: open 12 and close 12, with the previous close 14, gives downColor; a
				// previous close of 12 copies the previous point's color. The first point has no
				// previous close and defaults to upColor.
				if (index == 0) {
					result = upColor;
				} else {
					if (getCloses().value[index-1] > getCloses().value[index]) {
						result = downColor;
					} else if (getCloses().value[index-1] < getCloses().value[index]) {
						result = upColor;
					} else {
						result = getColor(index-1);
					}
				}
			}
		}
		
		return result;
	}

	@Override
	public int hitTest(
			int x, 
			int y) {

		return hitTest(new Point(x,y));
	}
	
	/**
	 * Choose the Candle Style.
	 * @param value the candle style
	 */
	public void setStyle(
			CandleStyle value) {
		
		if (style != value) {
			style = value;
			notifyChanged();
		}
	}

	/*
	 * See if a point is on the visible lines within a given tolerance.
	 */
	public boolean hitTestPoint(
			int index, 
			Point point) {
		
		boolean result = false;
		
		int px = this.calcXPosValue(getDates().value[index]);
		int py0 = this.calcYPosValue(this.openValues.value[index]);
		int py1 = this.calcYPosValue(this.lowValues.value[index]);
		int py2 = this.calcYPosValue(this.highValues.value[index]);
		int py3 = this.calcYPosValue(this.getCloses().value[index]);

		/** provide a reasonable bias for small candles and truncation */
		int r1 = this.width / 2;
		// Example: width 5 gives r1 2 and r2 3, so the body spans px-2 to px+3; width 4 splits
		// into 2 and 2.
		int r2 = this.width - r1;

		Point temp = new Point();

		if ((this.style == CandleStyle.CANDLESTICK) || (this.style == CandleStyle.OPEN_CLOSE)) {
			if (this.chart.getAspect().getView3D() && this.getPen().getVisible()) {

				// Orders the pair so that py3 holds the smaller screen y, which the rectangle
				// below needs as its first vertical bound.
				if (py3 > py0) {
					int tmp = py3; py3 = py0; py0 = tmp;
				}

				if ((this.style == CandleStyle.CANDLESTICK) && 
						((AbstractCanvas.isNearLine(point, px, py0, px, py2, 3)) || (AbstractCanvas.isNearLine(point, px, py3, px, py1, 3)))){
					
					result = true;
				} else {
					Rectangle rect = Rectangle.fromBounds(px - r1, py3, px + r2, py0);
					result = rect.contains(point);
				}
			
			} else {
				
				if ((this.style == CandleStyle.CANDLESTICK) &&
						AbstractCanvas.isNearLine(point, px, py2, px, py1, 3)) {
					
					result = true;
				} else {
					
					if (py0 == py3) {
						// A flat candle, where open equals close, is given a height of one pixel
						// so that it can still be hit.
						py3 -=1 ;
					}
					
					if (chart.getAspect().getView3D()) {
						Rectangle rect = Rectangle.fromBounds (
											px - r1, 	
											py0, 		
											px + r2, 	
											py3);

						result = rect.contains (point);
					
					} else {
					
						// Without a brush only the outline is drawn, so the rectangle is grown by
						// one pixel to include the border line.
						if (!this.getBrush().getVisible()) {
							if (py0 < py3)
								py0 -= 1;
							if (py0 > py3)
								py3 -= 1;
						}
						
						Rectangle rect = Rectangle.fromBounds (
								px - r1, py0, px + r2+1, py3);
						result = rect.contains (point);
					}
				}
			}

		} else if (this.style == CandleStyle.LINE) {
			/** the first index has no previous point to join */
			int ii = this.firstVisible;

			// A segment from previousPoint to this close is tested only after firstVisible.
			// previousPoint is then replaced, so callers must go in ascending order.
			temp.x = px;
			temp.y = py3;

			if (index != ii) {
				// A point counts as a hit when it lies within 3 pixels of the segment from the
				// previous close to this close.
				result = AbstractCanvas.isNearLine(point, previousPoint.x,previousPoint.y, temp.x, temp.y, 3);
			} else {
				result = false;
			}
			
			this.previousPoint = temp;
		
		} else if (AbstractCanvas.isNearLine(point, px, py2, px, py1, 3) ||
				(this.showLeft && AbstractCanvas.isNearLine(point, px, py0, px - r1 - 1, py0, 3)) ||
				(this.showRight && AbstractCanvas.isNearLine(point, px, py3, px + r2 + 1, py3, 3)))
			result = true;

		return result;
	}

	@Override
	public int hitTest(
			Point point) {

		int result = -1;

		if ((this.firstVisible > -1) && (this.lastVisible > -1)) {

			// The screen point is projected to 2D at the series' middle depth, so that it compares
			// with the same coordinates that were used for drawing.
			if (this.chart != null)
				point = this.chart.getGraphics3D().calc2DPoint(point.x, point.y, this.getMiddleZ());

			// Check index of point
			for (int t = this.firstVisible; t <= this.lastVisible; t++) {
				if (this.hitTestPoint(t, point)) {
					result = t;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public void setPreset(
			int tool) {
		
		// Presets 1 to 5 pick a style; 2 hides the open tick and 3 hides the close tick. Any other
		// value is passed to the superclass.
		switch (tool) {
			case 1:
				setStyle(CandleStyle.BAR);
				break;
			case 2:
				getBrush().setVisible(true);
				setStyle(CandleStyle.BAR);
				showLeft = false;
				break;
			case 3:
				getBrush().setVisible(true);
				setStyle(CandleStyle.BAR);
				showRight = false;
				break;
			case 4:
				setStyle(CandleStyle.CANDLESTICK);
				getBrush().setVisible(false);
				break;
			case 5:
				setStyle(CandleStyle.LINE);
				break;
			default:
				super.setPreset(tool);
				break;
		}
	}
	
	@Override
	public void recalcItem(int index) {
		
		// Null points draw nothing and leave previousPoint unchanged, so the next line segment
		// joins across the gap.
		if (!isNull(index)) {
			
			this.applyModifier(index, AnchorPosition.RECTANGLE);

			Graphics g = this.chart.getGraphics3D();

			this.getPointer().applyStyle(g, Color2.EMPTY);

			int px = this.calcXPosValue(getDates().value[index]);
			int py0 = this.calcYPosValue(this.openValues.value[index]);
			int py1 = this.calcYPosValue(this.lowValues.value[index]);
			int py2 = this.calcYPosValue(this.highValues.value[index]);
			int py3 = this.calcYPosValue(this.getCloses().value[index]);

			/** provide a reasonable bias for small candles and truncation */
			int r1 = this.width / 2;
			int r2 = this.width - r1;

			if ((this.style == CandleStyle.CANDLESTICK) || (this.style == CandleStyle.OPEN_CLOSE)) {
				if (this.chart.getAspect().getView3D() && this.getPointer().getVisible()) {

					// top gets the larger screen y of open and close, and bot gets the smaller.
					// The first wick runs from top to the high, and the second from bot to the
					// low, around a cube from the start depth to the middle depth.
					int top =  ((py3 > py0) ? py3 : py0);
					int bot = ((py3 < py0) ? py3 : py0);

					if (style == CandleStyle.CANDLESTICK) {
						g.verticalLine3D(px,top,py2,this.getMiddleZ());
					}

					g.getFill().setColor(findPrevVisible(index));
					
					if (py0 == py3)
						g.getBrush().setColor(findPrevVisible(index));

					// Transparency is applied only for a positive level.
					if (this.getLevel() > 0)
						g.getFill().setTransparency(this.getLevel());

					g.cube(px - r1, bot, px + r2, top, 
							this.getStartZ(), 
							this.getMiddleZ(), 
							this.isDark3D());

					if (style == CandleStyle.CANDLESTICK ) {
						g.verticalLine3D(px
								,bot
								,py1
								,this.getMiddleZ());
					}
				} else {
					if (this.style == CandleStyle.CANDLESTICK) {
						if (this.chart.getAspect().getView3D())
							g.verticalLine3D(px,py2,py1,this.getMiddleZ());
						else 
							g.verticalLine(px, py2, py1);
					}

					if (py0 == py3) {
						// As in hitTestPoint, equal open and close are separated by one pixel so
						// that the body is drawn.
						py3 -= 1;
					}

					g.getFill().setColor(findPrevVisible(index));
					
					if (getLevel() > 0)
						g.getFill().setTransparency(getLevel());

					if (chart.getAspect().getView3D()) {
						g.rectangle(new Rectangle(
												px - r1, 
												py0, 
												r1 + r2, 
												(py3 - py0)), this.getMiddleZ());
					} else  {
						if (!this.getPointer().getBrush().getVisible()) {
							if (py0 < py3) {
								py0 -= 1;
							} else {
								py3 -= 1;
							}
						}
						g.rectangle(px - r1, py0, px + r2+1, py3);
					}
				}

			} else if (this.style == CandleStyle.BAR) {
				// Bars use the pointer's brush, recolored for each point, for the high-low stroke
				// and both ticks.
				g.setBrush(this.getPointer().getBrush());
				g.getBrush().setColor(findPrevVisible(index));
				if (this.chart.getAspect().getView3D()) {
					g.verticalLine3D(px, py2, py1,this.getMiddleZ());
					if (this.showLeft)
						g.horizontalLine3D(px, px - r1 - 1, py0,this.getMiddleZ());
					if (this.showRight)
						g.horizontalLine3D(px, px + r2 + 1, py3,this.getMiddleZ());
				} else {
					g.verticalLine(px, py2, py1);
					if (this.showLeft)
						g.horizontalLine(px, px - r1 - 1, py0);
					if (this.showRight)
						g.horizontalLine(px, px + r2 + 1, py3);
				}
			} else {

				Point temp = new Point(px, py3);

				// No segment is drawn at this index; it only seeds previousPoint. It is the first
				// index in drawing order.
				int old = getFirstDrawIndex();
				if ((index != old) && (!isNull(index))) {

					g.setBrush(this.getBrush ());
					g.getBrush().setColor(findPrevVisible(index));
					
					if (this.chart.getAspect().getView3D()) {
						g.line(previousPoint, temp,this.getMiddleZ());
					} else {
						g.line(previousPoint, temp);
					}
				}
				
				this.previousPoint = temp;
			}
		}
	}
	
	@Override
	public double getYMax() {
		
		// In the line style only closes are plotted, so the axis range ignores highs and lows.
		return (getStyle() == CandleStyle.LINE) ? 
				
				super.getCloses().getMaximum(): 
					super.getYMax();
	}
	
	@Override
	public double getYMin() {
		
		return (getStyle() == CandleStyle.LINE) ? 
				
				super.getCloses().getMinimum(): 
					super.getYMin();
	}
  
	@Override
	public String getName() {
		
		return com.talverex.teechart.localization.Messages.translate("GalleryCandle");
	}
	
	/**
	 *  Returns the Candle Style.
	 */
	public CandleStyle getStyle() {
		
		return style;
	}
	
	public Brush getBrush() {
		
		// Returns the pen's brush rather than a brush of its own.
		return this.getPen().getBrush();
	}
}
