/*
 * Holds map regions as polygon items in a SeriesItemList created on first use by initDefaults(),
 * which every method reaches it through. When the chart's auto-refresh setting is on, drawing
 * sorts items with MapItemComparator and MapItemSwapper and paints them from last to first;
 * otherwise the base series draws. hitTest scans items last to first and returns the index of the
 * first polygon containing the pixel. It first stores clipEnabled and clipBounds, which
 * isInsideClip reads. Axis extents are the minimum or maximum over every item's own series, and
 * animateItems fills the list with twelve fixed sample shapes.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.axis.IncrementMode;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

import java.util.Random;

/** 
 * Series that draws a map made of polygons.
 *  
 */
public class MapSeries extends PaletteSeries
{
	/** 
	 * The polygons of the map.
	 *  
	 */
	private SeriesItemList points;
	/**
	 * Holds the items only while drawSortedItems runs; its finally block sets it back to null even
	 * when drawing throws.
	 */
	SeriesItem[] items;

	/**
	 * Created on first use in addPoints.
	 */
	private transient Random random;
	/**
	 * Set by hitTest just before isInsideClip reads them.
	 */
	private transient boolean clipEnabled;
	private transient Rectangle clipBounds;
	private transient int lastIndex;
	
	public MapSeries()
	{
		this((Chart) null);
	}

	public MapSeries(Chart chart)
	{
		super(chart);

		rangeSearch = false;
		lastIndex = 0;
	}

	/**
	 * Excludes an item only by its vertical extent: false when both its top and bottom pixels lie
	 * above the clip top, or both lie below the clip bottom. For example, clip top 50 and pixels
	 * 20 and 40 give false. When clipping is off the result is always true.
	 */
	private boolean isInsideClip(ItemSeries item)
	{
		boolean result = true;
		if (clipEnabled)
		{
			Axis horizAxis = getXAxis();

			int xIzq = horizAxis.valueToLabelIndex(item.getXValues().getMinimum());
			if ((xIzq < clipBounds.getLeft() || xIzq > clipBounds.getRight()))
			{
				int xDer = horizAxis.valueToLabelIndex(item.getXValues().getMaximum());
				if (xIzq >= clipBounds.getLeft() && xDer > clipBounds.getRight() && xIzq > clipBounds.getRight())
				{
					// the horizontal position alone does not exclude the item
				}
			}

			Axis vertAxis = getYAxis();
			int yArriba = vertAxis.valueToLabelIndex(item.getYValues().getMaximum());
			int yAbajo;
			if (yArriba < clipBounds.getTop() || yArriba > clipBounds.getBottom())
			{
				yAbajo = vertAxis.valueToLabelIndex(item.getYValues().getMinimum());
				if ((yAbajo < clipBounds.getTop() && yArriba < clipBounds.getTop())
						|| (yAbajo > clipBounds.getBottom() && yArriba > clipBounds.getBottom()))
				{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Sorts the items and draws them from the last one to the first.
	 */
	private void drawSortedItems()
	{
		int size = initDefaults().size();
		if (size > 0)
		{
			items = new SeriesItem[size];
			try
			{
				for (int i = 0; i < size; i++)
				{
					items[i] = initDefaults().getItem(i);
				}
				// Items are sorted, then drawn from last to first. Each colour is updated before
				// the item is drawn.
				ChartUtils.sort(0, size - 1, new MapItemComparator(this), new MapItemSwapper(this));
				// The colour comes from the palette entry for the item's series index when
				// getParentBrush() is set, and from the item's own series otherwise. It is
				// assigned just before each item is drawn.
				for (int i = size - 1; i >= 0; i--)
				{
					if (items[i].getParentBrush())
					{
						items[i].setColor(getColor(items[i].getSeriesIndex()));
					}
					else
					{
						items[i].setColor(items[i].getSeries().getColor());
					}
					items[i].drawSeries(getChart().getGraphics(), items[i].getSeriesIndex());
				}
			}
			finally
			{
				items = null;
			}
		}
	}

	@Override
	public void clear()
	{
		super.clear();
		if (points != null)
			points.clear();
	}

	public void resetStyle()
	{
		if (getYAxis().getSettings().getLabelStyle() != IncrementMode.AUTO)
		{
			getYAxis().getSettings().setLabelStyle(IncrementMode.AUTO);
		}
	}

	@Override
	public int hitTest(int xPixel, int yPixel)
	{
		// Returns -1 when there is no chart or no polygon contains the point. Scanning from the
		// end returns the highest index among overlapping polygons.
		Graphics g;
		if (getChart() != null)
		{
			clipEnabled = getChart().getSettings().isClipPoints();
			clipBounds = getChart().getClipRect();
			for (int i = initDefaults().size() - 1; i >= 0; i--)
			{
				SeriesItem item = initDefaults().getItem(i);
				if (isInsideClip(item.getSeries()) == true)
				{
					g = getChart().getGraphics();
					g.drawPixel(xPixel, yPixel, getStartZ());
					if (AbstractCanvas.isInsidePolygon(new Point(xPixel, yPixel), item.updatePoints()))
					{
						return i;
					}
				}
			}
		}
		return -1;
	}

	@Override
	protected void drawMarkLabel(int valueIndex, String text, MarkPosition format)
	{
		int midX, midY;
		SeriesItem item;

		// Centres the mark on the item's bounds. Bounds 10..50 by 20..60 with a 20 by 10 label
		// give a centre of (30, 40) and a top-left of (20, 35). An index past the list leaves
		// format unchanged.
		if (initDefaults().size() > valueIndex)
		{
			item = initDefaults().getItem(valueIndex);
			Rectangle bounds = item.getBounds();
			midX = (bounds.getRight() + bounds.getLeft()) / 2;
			midY = (bounds.getBottom() + bounds.getTop()) / 2;
			format.topLeft.x = (midX - (format.width / 2));
			format.topLeft.y = (midY - (format.height / 2));
		}
		super.drawMarkLabel(valueIndex, text, format);
	}

	@Override
	public void resetBounds(BoundsData chartBounds)
	{
		// Shifts both ends by the brush width rather than widening the range: min 0, max 10 and
		// width 2 become 2..12.
		super.resetBounds(chartBounds);
		int add = 0;
		if (getBrush().isVisible() == true)
		{
			add = getBrush().getWidth();
			chartBounds.min += add;
			chartBounds.max += add;
		}
	}

	/** Number of sample shapes animateItems cycles through. */
	private int getPatternCount()
	{
		return 12;
	}

	public void addPoints(int[] x, int[] y, String title)
	{
		if (random == null)
		{
			random = new Random();
		}

		int rndX = 0;
		int rndY = 0;
		// Once more than 12 items exist, each new shape is offset by a random 0..11 in both x and
		// y. title must not be null, since equals is called on it.
		if (getItemCount() > getPatternCount())
		{
			rndX = random.nextInt(getPatternCount());
			rndY = random.nextInt(getPatternCount());
		}

		SeriesItem newItem = new SeriesItem(initDefaults(), getChart());
		for (int i = 0; i < x.length; i++)
		{
			newItem.addPointValues(x[i] + rndX, y[i] + rndY);
		}

		int index = initDefaults().addItem(newItem);

		// name
		if (title.equals(""))
			initDefaults().getItem(index).setTitle(Integer.toString(index));
		else
			initDefaults().getItem(index).setTitle(title);

		// Random value from 0 to 0.999 in steps of 0.001.
		initDefaults().getItem(index).setValue((double) random.nextInt(1000) / 1000);
	}

	@Override
	protected void shiftBy(int index1, int index2)
	{
		// After the base shift, the two items swap their series indexes and their places in the
		// list, so each item keeps matching the slot it now occupies.
		super.shiftBy(index1, index2);

		int aux;
		SeriesItem item1 = initDefaults().getItem(index1);
		SeriesItem item2 = initDefaults().getItem(index2);

		aux = item1.getSeriesIndex();
		item1.setSeriesIndex(item2.getSeriesIndex());
		item2.setSeriesIndex(aux);

		initDefaults().set(index1, item2);
		initDefaults().set(index2, item1);
	}

	@Override
	public void setPreset(int preset)
	{
		// Preset 2 keeps the current style instead of applying the base preset.
		if (preset == 2)
		{
		}
		else
		{
			super.setPreset(preset);
		}
	}

	@Override
	public void clearBounds(BoundsData chartBounds)
	{
		super.clearBounds(chartBounds);

		int add = 0;
		// Widens the range by one at the top, then shifts both ends by the brush width when the
		// brush is visible.
		chartBounds.max++;

		if (getBrush().isVisible())
		{
			add = getBrush().getWidth();
			chartBounds.min += add;
			chartBounds.max += add;
		}
	}

	@Override
	protected void drawAllValues()
	{
		// Sorted drawing is used only when auto-refresh is on.
		if (getChart().getSettings().isAutoRefresh())
		{
			drawSortedItems();
		}
		else
		{
			super.drawAllValues();
		}
	}

	@Override
	protected void animateItems(int numPoints)
	{
		int[] xA = { 1, 3, 4, 4, 5, 5, 6, 6, 4, 3, 2, 1, 2, 2 };
		int[] xB = { 5, 7, 8, 8, 7, 6, 5, 4, 4 };
		int[] xC = { 9, 10, 11, 11, 12, 9, 8, 7, 6, 6, 5, 5, 6, 7, 8, 8 };
		int[] xD = { 12, 14, 15, 14, 13, 12, 11, 11 };
		int[] xE = { 4, 6, 7, 7, 6, 6, 5, 4, 3, 3, 2 };
		int[] xF = { 7, 8, 9, 11, 10, 8, 7, 6, 5, 5, 6, 6 };
		int[] xG = { 10, 12, 12, 14, 13, 11, 9, 8, 7, 7, 8, 9 };
		int[] xH = { 17, 19, 18, 18, 17, 15, 14, 13, 15, 16 };
		int[] xI = { 15, 16, 17, 16, 15, 14, 14, 13, 12, 11, 10, 11, 12, 13, 14 };
		int[] xJ = { 15, 16, 16, 17, 17, 16, 15, 13, 12, 12, 14, 14 };
		int[] xK = { 17, 19, 20, 20, 19, 17, 16, 16, 17, 16 };
		int[] xL = { 19, 20, 21, 21, 19, 17, 17 };

		int[] yA = { 7, 5, 5, 7, 8, 9, 10, 11, 11, 12, 12, 11, 10, 8 };
		int[] yB = { 4, 4, 5, 6, 7, 7, 8, 7, 5 };
		int[] yC = { 5, 6, 6, 7, 8, 11, 11, 12, 11, 10, 9, 8, 7, 7, 6, 5 };
		int[] yD = { 5, 5, 6, 7, 7, 8, 7, 6 };
		int[] yE = { 11, 11, 12, 13, 14, 15, 16, 16, 15, 14, 13 };
		int[] yF = { 13, 14, 14, 16, 17, 17, 18, 18, 17, 16, 15, 14 };
		int[] yG = { 10, 12, 13, 15, 16, 16, 14, 14, 13, 12, 11, 11 };
		int[] yH = { 11, 13, 14, 16, 17, 15, 15, 14, 12, 12 };
		int[] yI = { 6, 6, 7, 8, 8, 9, 10, 11, 12, 11, 10, 9, 8, 7, 7 };
		int[] yJ = { 8, 8, 9, 10, 11, 12, 12, 14, 13, 12, 10, 9 };
		int[] yK = { 5, 5, 6, 8, 8, 10, 9, 8, 7, 6 };
		int[] yL = { 8, 8, 9, 11, 13, 11, 10 };

		for (int i = 0; i < numPoints; i++)
		{
			// Cycles through the 12 shapes by i mod 12; shape k gets title "A" + k.
			switch (i % getPatternCount())
			{
			case 0:
				addPoints(xA, yA, "A");
				break;

			case 1:
				addPoints(xB, yB, "B");
				break;

			case 2:
				addPoints(xC, yC, "C");
				break;

			case 3:
				addPoints(xD, yD, "D");
				break;

			case 4:
				addPoints(xE, yE, "E");
				break;

			case 5:
				addPoints(xF, yF, "F");
				break;

			case 6:
				addPoints(xG, yG, "G");
				break;

			case 7:
				addPoints(xH, yH, "H");
				break;

			case 8:
				addPoints(xI, yI, "I");
				break;

			case 9:
				addPoints(xJ, yJ, "J");
				break;

			case 10:
				addPoints(xK, yK, "K");
				break;

			case 11:
				addPoints(xL, yL, "L");
				break;
			}

			// Switches the Y axis labels from AUTO to MANUAL after adding sample data; resetStyle
			// switches them back.
			if (getYAxis().getSettings().getLabelStyle() == IncrementMode.AUTO)
			{
				getYAxis().getSettings().setLabelStyle(IncrementMode.MANUAL);
			}
		}
	}

	@Override
	public void recalcItem(int index)
	{
		// Only redraws when index is below the item count.
		if (initDefaults().size() > index)
		{
			initDefaults().getItem(index).drawSeries(getChart().getGraphics(), index);
		}
	}

	@Override
	public double getYMax()
	{
		double result;
		// 0.0 for an empty map; otherwise the largest Y maximum over all item series, e.g. maxima
		// 5, 9 and 7 give 9. The three methods below follow the same pattern.
		if (initDefaults().size() == 0)
		{
			result = 0.0;
		}
		else
		{
			result = initDefaults().getItem(0).getSeries().getYMax();
			for (int i = 1; i < initDefaults().size(); i++)
			{
				result = Math.max(result, initDefaults().getItem(i).getSeries().getYMax());
			}
		}
		return result;
	}

	@Override
	public double getYMin()
	{
		double result;
		if (initDefaults().size() == 0)
		{
			result = 0.0;
		}
		else
		{
			result = initDefaults().getItem(0).getSeries().getYMin();
			for (int i = 1; i < initDefaults().size(); i++)
			{
				result = Math.min(result, initDefaults().getItem(i).getSeries().getYMin());
			}
		}
		return result;
	}

	@Override
	public double getXMax()
	{
		double result;
		if (initDefaults().size() == 0)
		{
			result = 0.0;
		}
		else
		{
			result = initDefaults().getItem(0).getSeries().getXMax();
			for (int i = 1; i < initDefaults().size(); i++)
			{
				result = Math.max(result, initDefaults().getItem(i).getSeries().getXMax());
			}
		}
		return result;
	}

	@Override
	public double getXMin()
	{
		double result;
		if (initDefaults().size() == 0)
		{
			result = 0.0;
		}
		else
		{
			result = initDefaults().getItem(0).getSeries().getXMin();
			for (int i = 1; i < initDefaults().size(); i++)
			{
				result = Math.min(result, initDefaults().getItem(i).getSeries().getXMin());
			}
		}
		return result;
	}

	@Override
	public String getName()
	{
		return Messages.translate("MapSeries");
	}

	@Override
	protected int getDefaultSize()
	{
		// Matches the 12 sample shapes animateItems cycles through.
		return 12;
	}

	@Override
	public void removeItem(int index)
	{
		// The base removal runs first, then the matching polygon item at the same index is
		// removed.
		super.removeItem(index);
		if (initDefaults() != null)
		{
			initDefaults().remove(index);
		}
	}
	
	public SeriesItemList initDefaults()
	{
		// Creates the item list on first access, so callers always get a list.
		if (points == null)
		{			
			points = new SeriesItemList(this);
		}
		return points;
	}

}
