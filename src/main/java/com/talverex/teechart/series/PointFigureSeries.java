/*
 * Draws a point-and-figure chart from the candle high and low values. countColumns walks the
 * points and extends the current column while price moves on by at least a box. It starts a new
 * column when price reverses by reversalSize boxes, drawing rising columns with one pointer and
 * falling ones with the other. getXMax reruns the same walk without drawing, so the x range
 * matches the column count. The legend has two fixed entries, up and down.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.legend.LegendTextStyle;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.localization.Messages;

public class PointFigureSeries extends CandleSeries
{
	private double boxSize = 1;
	private double reversalSize = 3;

	private Pointer upPointer;
	private Pointer downPointer;

	public PointFigureSeries()
	{
		this((Chart) null);
	}

	public PointFigureSeries(Chart chart)
	{
		super(chart);

		upPointer = new Pointer(chart, this);
		upPointer.setStyle(AnchorPosition.DIAG_CROSS);
		upPointer.getPen().setColor(Color2.LIGHT);

		downPointer = new Pointer(chart, this);
		downPointer.setStyle(AnchorPosition.RECTANGLE);
		downPointer.getPen().setColor(Color2.DARK);

		getXValues().setOrder(FillStyle.NONE);
	}

	public double getReversalSize()
	{
		return reversalSize;
	}

	@Override
	public String formatLabel(int index, LegendTextStyle staticLabels)
	{
		return (index == 0) ?
				Messages.translate("Up") :
				Messages.translate("Down");
	}

	@Override
	public void setChart(Chart chart)
	{
		super.setChart(chart);
		
		if (upPointer != null)
		{
			upPointer.setChart(this.chart);
		}
		
		if (downPointer != null)
		{
			downPointer.setChart(this.chart);
		}
	}
	
	/**
	 * Draws markers from startValue upward one box at a time until past endValue, e.g. 10 to 12
	 * with box 1 draws at 10, 11 and 12; the do-while draws at least one, and 1000 iterations cap
	 * the loop.
	 */
	private void drawColumn(Pointer pointer, double startValue, double endValue, int xPos)
	{
		int tmp;
		int t;

		t = 0;

		do
		{
			tmp = calcYPosValue(startValue);
			pointer.applyStyle(chart.getGraphics(), pointer.getPenColor());
			pointer.drawAt(xPos, tmp, pointer.getPenColor());
			startValue += getBoxSize();

			t = t + 1;
		}
		while (!((startValue > endValue) || (t >= 1000)));
	}

	/**
	 * Returns the number of columns; with draw true it also paints them.
	 */
	private int countColumns(boolean draw)
	{
		int result = 0;
		int i;
		boolean isX;
		double currentMax;
		double testHi;
		double testLo;
		double tmpStart;
		double tmpEnd;
		int xPos = 0;

		if (getCount() > 0)
		{
			// Reversal distance in price, e.g. reversal 3 and box 1 give 3.
			tmpEnd = getReversalSize() * getBoxSize();
			currentMax = getLow().value[0];
			tmpStart = getHigh().value[0];

			if (draw)
			{
				xPos = calcXPosValue((double) 0);
				drawColumn(downPointer, currentMax, tmpStart, xPos);
			}

			// True means the current column is falling and extends down with new lows; false means
			// rising and extending up with new highs.
			isX = true;

			for (i = 1; i < getCount(); i++)
			{
				if (isX)
				{
					testLo = getLow().value[i];

					// A low one box below extends the falling column; otherwise a high at the
					// reversal distance above starts a rising column, e.g. low 10, box 1 and
					// reversal 3 need a high of 13.
					if (testLo <= (currentMax - getBoxSize()))
					{
						if (draw)
						{
							drawColumn(downPointer, testLo, currentMax - getBoxSize(), xPos);
						}
						
						currentMax = testLo;
					}
					else
					{
						testHi = getHigh().value[i];

						if (testHi >= (currentMax + tmpEnd))
						{
							result = result + 1;

							if (draw)
							{
								xPos = calcXPosValue((double) result);
								drawColumn(upPointer, currentMax + getBoxSize(), testHi, xPos);
							}

							tmpStart = testHi;
							isX = false;
						}
					}
				}
				else
				{
					testHi = getHigh().value[i];

					// Mirror of the falling case: new highs extend, and a drop by the reversal
					// distance starts a falling column.
					if (testHi >= (tmpStart + getBoxSize()))
					{
						if (draw)
						{
							drawColumn(upPointer, tmpStart + getBoxSize(), testHi, xPos);
						}
						
						tmpStart = testHi;
					}
					else
					{
						testLo = getLow().value[i];

						if (testLo <= (tmpStart - tmpEnd))
						{
							result = result + 1;

							if (draw)
							{
								xPos = calcXPosValue((double) result);
								drawColumn(downPointer, testLo, tmpStart - getBoxSize(), xPos);
							}

							currentMax = testLo;
							isX = true;
						}
					}
				}
			}

			// The column still open when the loop ends is counted.
			result = result + 1;
		}

		return result;
	}

	@Override
	protected void drawAllValues()
	{
		countColumns(true);
	}

	@Override
	protected void animateItems(int numValues)
	{
		super.animateItems(numValues);
	}

	@Override
	public double getXMax()
	{
		return countColumns(false) - 1;
	}

	@Override
	public double getXMin()
	{
		return 0;
	}

	@Override
	public Color2 getLabelColor(int index)
	{
		// Legend entry 0 uses the up pointer's pen color and every other index the down pointer's.
		return
				(index == 0) ?
						upPointer.getPen().getColor() :
						downPointer.getPen().getColor();
	}

	@Override
	public String getName()
	{
		return Messages.translate("GalleryPointFigure");
	}

	@Override
	public int getLabelCount()
	{
		return 2;
	}

	public double getBoxSize()
	{
		return boxSize;
	}
}
