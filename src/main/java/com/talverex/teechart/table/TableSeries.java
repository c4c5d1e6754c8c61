package com.talverex.teechart.table;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartFlaggedLabel;
import com.talverex.teechart.Direction;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.legend.LegendTextStyle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.PaletteSeries;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.utils.ChartUtils;

public class TableSeries extends ChartFlaggedLabel
{

	  /**
	   * Items placed simultaneously in two separate columns.
	   */
	private final static int NUMBER_COLUMNS = 2;
	private final static int LINE_WIDTH = 2;
	
	private final static int Y_OFFSET = 3;
	private final static int X_OFFSET = 8;
	private final static int MARK_SIZE = 11;

	/**
	 * 13 pixels: symbol plus line width.
	 */
	private final static int MARK_WIDTH = MARK_SIZE + LINE_WIDTH;
	private final static int COLUMN_GAP = 6;
	
	/**
	 * Position offset, as a percentage of the available space.
	 */
	private int percentage = 10;

	/** Series to become a legend for. */
	private transient Series2 series;

	/** Text of each row, split into its columns. */
	private transient String[][] cells;

	/**
	 * Series whose items are being drawn.
	 */
	private transient Series2 lastSeries;

	/**
	 * Default padding for legend items.
	 */
	private int padding;

	/** The index of the first visible item. */
	protected transient int firstIndex;

	/** The index of the last visible item. */
	protected transient int lastIndex;

	/** <c>true</c> to reserve room for the table in the chart rectangle. */
	private boolean showLabels = true;

	/**
	 * <c>true</c> to list all <c>Series</c>, with checkboxes, not only the
	 * active ones.
	 */
	private boolean showAll = false;

	/** Text style of the items. */
	private LegendTextStyle alignment = LegendTextStyle.LEFT_VALUE;

	/** Style in effect while painting. */
	public transient TableStyle mode;

	/** Width of each text column. */
	protected int[] columnWidths = new int[10];
	
	/**
	 * <c>true</c> to measure the column widths from the texts.
	 */
	protected boolean autoWidths = true;

	/** Style chosen by the user; automatic by default. */
	private TableStyle layoutMode = TableStyle.AUTO;

	/**
	 * <c>true</c> to page the values style by the chart's page settings.
	 */
	private boolean autoLayout = true;

	/** Maximum number of rows. */
	private int maxRows = 10;

	/** Where to place the legend. */
	private Placement placement = Placement.RIGHT;

	/** Horizontal margin in pixels; zero uses a percentage of the chart width. */
	private int leftMargin;
	
	/** Vertical margin in pixels; zero uses a percentage of the chart height. */
	private int topMargin;
	
	/**
	 * Extra horizontal space of each text column, in pixels.
	 */
	private int columnPadding = 2;


	/** The number of item columns. */
	private transient int columnCount;
	
	/** The number of item rows. */
	private transient int rowsPerColumn;
	
	/** The vertical size of each legend row. */
	private transient int rowSpan;
	
	/** The width of each item symbol. */
	private transient int textHeight;
	
	/**
	 * <c>true</c> to fit row based items into the full chart width.
	 */
	private boolean rightAligned;

	/**
	 * <c>true</c> to list the items in reverse order.
	 */
	private boolean reverseOrder;

	/** Pen of the lines drawn between items. */
	private Brush highlight;

	/**
	 * Title drawn above the items.
	 */
	private AxisLabels title;

	/** <c>true</c> to use the series or point color as text color. */
	private boolean showRowTitles;
	
	private transient int titleY;
	private transient int bodyY;
	private transient int markX;
	private transient int markWidth;
	private transient int columnSpan;
	private transient int maxLabelWidth;
	private transient int spaceWidth;
	
	private transient int currentX;
	private transient int currentY;
	
	private int boundsWidth;
	private int boundsHeight;
	
	private transient int visibleCount;
	
	private transient boolean advancePending;
	
	  /**
	   * Symbol settings of the items.
	   */
	  private AxisMargin layout2;
	  
	  private CellList cellList;

	public TableSeries(Chart chart)
	{
		super(chart);
		
		// reset allocates the cell store and sets mode to AUTO before anything paints.
		reset();

		this.getShadow().getPen().setColor(Color2.SHADOW_COLOR);
		
		shadow.setSize(3);
		shadow.setShown(true);
	}

	private Brush getDrawingArea()
	{
		return getBorder();
	}

	/**
	 * (Internal) Updates the <c>LegendStyle</c> according to the <c>Series</c>
	 * count and type whenever the user requests an automatic
	 * <c>LegendStyle</c>.
	 */
	private void resolveMode()
	{
		// What style shall we use?
		if (layoutMode == TableStyle.AUTO)
		{
			// the user wants an automatic LegendStyle
			// has he any Series?
			if (showAll || (chart.getActiveSeriesCount() > 1))
				mode = TableStyle.SERIES;
			else
			{
				// is it only a palette-Series?
				if (this.resolveSeries() instanceof PaletteSeries)
				{
					// Automatic style overwrites maxRows: 8 for a palette series, 10 otherwise.
					mode = TableStyle.PALETTE;
					maxRows = 8;
				}
				else
				{
					mode = TableStyle.VALUES;
					maxRows = 10;
				}
			}
		}
		else
			// the user wants a fixed LegendStyle
			mode = layoutMode;
	}

	private Series2 resolveSeries()
	{
		Series2 result;

		result = this.series;

		// If no Series currently attached, use the chart's default one.
		if (result == null)
			result = chart.getDefaultSeries();

		return result;
	}

	private int countVisibleItems()
	{
		int result;

		if ((mode == TableStyle.SERIES) || (mode == TableStyle.LAST_VALUES))
		{
			result = 0;

			for (int t = 0; t < chart.getSeriesCount(); t++)
			{
				Series2 s = this.chart.getSeries(t);

				if ((showAll) || (s.isActive()))
				{
					if (s.getShowInLegend())
						result++;
				}
			}

			// Items before firstIndex are not counted; the clamp below keeps the result at least
			// 0.
			result = result -this.firstIndex;
		}
		else
		{
			// Is there any Series?
			Series2 ls = resolveSeries();

			if ((ls != null) && (ls.getShowInLegend()))
				result = ls.getLabelCount() - this.firstIndex;
			else
				result = 0;
		}

		// Avoid negative values...
		if (result < 0)
			result = 0;

		return result;
	}

	private void layoutRows()
	{
		int tmpAutoWidth;
		// Auto width is label, padding and symbol per column, plus 10 and a gap between columns:
		// (60 + 2 + 12) * 3 + 10 + 2 * 6 = 244.
		if (isAutoSize())
			tmpAutoWidth = (maxLabelWidth + columnPadding + textHeight) * columnCount +
							10 + (columnCount - 1) * COLUMN_GAP;
		else
			// Calculate horizontal alignment. (Fixed size)
			tmpAutoWidth = boundsWidth;
			
		if (this.hasMarks())
		{
			// Checkboxes add 13 per column plus 12: 244 with 3 columns becomes 295.
			tmpAutoWidth = tmpAutoWidth + (columnCount * MARK_WIDTH + 4) + 8;
		}
		
		/* Avoid small legend */
		if (hasTitle())
			tmpAutoWidth = Math.max(tmpAutoWidth, this.getTitle().measureWidth());
			
		// Half width, at most half the chart width
		tmpAutoWidth = Math.min(chart.getWidth(), tmpAutoWidth) / 2;

		// adjust horizontal position
		if (!this.isFlagged())
		{
			// An auto-size table is centred, then shifted right by percentage of the spare width:
			// 600 - 2 * 147 = 306, of which 10 percent is 31.
			if (isAutoSize())
			{
				// calculate available width for legend
				int x = chart.getRight() - chart.getLeft();

				x -= (tmpAutoWidth * 2);

				x = ChartUtils.roundToInt((percentage * x) * 0.01);

				bounds.setLeft(x + (chart.getGraphics().getXCenter() - tmpAutoWidth));
			}
			else
				// Calculate horizontal alignment. (Fixed size)
				bounds.setLeft(chart.getGraphics().getXCenter() -  tmpAutoWidth);  
		}

		// Right is left plus twice the half width, so an odd width loses one pixel.
		setRight(tmpAutoWidth*2+bounds.left);

		int my_left = bounds.left;

		if (this.hasMarks())
		{
			markX = bounds.left + X_OFFSET / 2;
			my_left += MARK_WIDTH + LINE_WIDTH;
		}

		layoutHeaders(my_left);
		updateBoundsSizes();
	}

	private void computeColumnSizes()
	{
		maxLabelWidth = measureColumns(rowsPerColumn);

		// A column is the text width plus X_OFFSET and LINE_WIDTH, 10 pixels in all; auto size
		// adds padding, symbol width and 5, and a title can widen it.
		columnSpan = maxLabelWidth + X_OFFSET + LINE_WIDTH;

		textHeight = getSymbol().offsetFor(maxLabelWidth);

		if (isAutoSize())
		{
			columnSpan += columnPadding + textHeight + 5;
			if (hasTitle())
				columnSpan = Math.max(columnSpan, getTitle().measureWidth());
		}
		else
			// Calculate horizontal alignment. (Fixed size)
			columnSpan = boundsWidth;
	}

	private void layoutColumns()
	{
		int startOfLegend;

		// LEFT placement and flagged tables grow rightwards from their left edge; RIGHT placement
		// anchors the right edge and derives left from the column span.
		if (isFlagged() || placement==Placement.LEFT)
		{
			if (!isFlagged())
			{
				if (getDrawingArea().getVisible())
					bounds.setLeft(bounds.getLeft() + markWidth + 1/* pen */);
			}

			computeColumnSizes();
		}
		else
		{
			// leave room for the shadow
			if (getShadow().isShown())
				bounds.setRight(bounds.getRight() - Math.max(0, getShadow().getOffsetX()));

			if (getDrawingArea().getVisible())
				bounds.setRight(bounds.getRight() - markWidth + 1);

			computeColumnSizes();
			bounds.setLeft(bounds.getRight() - columnSpan);

			if (hasMarks())
				bounds.setLeft(bounds.getLeft() - MARK_SIZE + X_OFFSET / 2);
		}

		// update for markers
		if (hasMarks())
		{
			markX = bounds.getLeft() + X_OFFSET / 2;
			startOfLegend = markX + MARK_SIZE;
		}
		else
			startOfLegend = bounds.getLeft();

		// Right is recomputed from where the text starts, so the edges set above only fix the left
		// side.
		bounds.setRight(columnSpan + startOfLegend);

		layoutHeaders(startOfLegend);

		updateBoundsSizes();
		
	}

	private void drawCells()
	{
		// Series displayed (if any)
		lastSeries = this.resolveSeries();

		// A clean cache is emptied so drawItem refills it; a dirty one is kept and read.
		if (!this.getCellList().getDirty())
			cellList.clear();
		
		// Iterate the legend items.
		// Use back-to-front ordering?
		if (reverseOrder)
		{
			// Rows stay numbered from 0 at the top, so in reverse order the last item gets row 0.
			for (int t = lastIndex; t >= firstIndex; t--)
				drawItem(t, lastIndex - t);
		}
		else
		{
			// Default front-to-back order
			for (int t = firstIndex; t <= lastIndex; t++)
				drawItem(t, t - firstIndex);
		}
		
	}

	private void buildCellText()
	{
		// One row per shown item; the row order must match drawCells, since drawItem reads cells
		// by row.
		cells=new String[lastIndex - firstIndex + 1][10];

		// Use back-to-front ordering?
		if (getReverseOrder())
		{
			for (int t = lastIndex; t >= firstIndex; t--)
				splitRowText(lastIndex - t, t);
		}
		else
		{
			// Default front-to-back order
			for (int t = firstIndex; t <= lastIndex; t++)
				splitRowText(t - firstIndex, t);
		}		
	}

	/**
	 * Sets the height of the table, moving its top or bottom edge.
	 */
	private void layoutTitle()
	{
		// resize the series rectangle
		int tmpAutoHeight = rowSpan * rowsPerColumn + 2;

		// Height is rows times rowSpan plus 2, then title height plus 2: 5 rows of 17 give 87.
		if (hasTitle())
		{
			tmpAutoHeight = tmpAutoHeight + getTitle().getHeight() + 2;
			if (!getTitle().isHidden())
				tmpAutoHeight += Math.abs(getTitle().getShadow().getOffsetY());
		}

		// BOTTOM placement keeps the bottom edge and moves the top; other placements keep the top.
		if ((getPlacement() == Placement.BOTTOM) && (!isFlagged()))
		{
			if (isAutoSize())
				setTop(bounds.getBottom() - tmpAutoHeight);
			else
				// Calculate vertical alignment. (Fixed size)
				setTop(bounds.getBottom() - boundsHeight);
		}
		else
		{
			if (isAutoSize())
				setBottom(bounds.getTop() + tmpAutoHeight);
			else
				// Calculate vertical alignment. (Fixed size)
				setBottom(bounds.getTop() + boundsHeight);
		}

		// This sets the auto height even in fixed size; updateBoundsSizes later replaces it with
		// the saved height.
		bounds.height = tmpAutoHeight;
	}

	private static int percentOf(int amount, int percentage, int size)
	{
		// numeric value indicates "pixels" offset
		// but 0 (zero) value indicates pecentage-offset...
		if (amount != 0)
			return amount;

		// Integer percent of size, rounded down: 3 percent of 600 gives 18.
		return percentage * size / 100;
	}

	private int maxItemsPerPage(int top, int bottom, int size, int startTop,
			int highestY)
	{
		int result;
		// Zero when the start is past the end or the item size is not positive, which also avoids
		// dividing by zero.
		if ((top >= bottom) || (highestY <= 0))
			result = 0;
		else
		{
			// Space from top to the far edge, less twice the border width, divided by the item
			// size and truncated: (300 - 2 - 20) / 17 gives 16. Right-aligned row layout uses the
			// whole chart width.
			result = (int)((double)(((!isColumnFirst() && this.getRightAligned()) ? chart.getWidth() : size) -
						2 * getDrawingArea().getWidth() - top + startTop) / highestY);
			result = Math.min(result, visibleCount);
		}

		return result;
	}

	private void applyStyle(int column, boolean alignment)
	{
		if (alignment)
		{
			chart.getGraphics().setTextAlign(Alignment.RIGHT);
			// Right alignment draws from the column's right edge, so currentX moves there now and
			// the later advance is skipped.
			currentX = currentX + columnWidths[column];
			advancePending = false;
		}
		else
			chart.getGraphics().setTextAlign(Alignment.LEFT);
	}

	private void drawMarker(Series2 p, int index, Rectangle aBounds)
	{
		// A zero symbol width draws nothing; without a series a plain rectangle in the symbol
		// color is drawn.
		if (textHeight > 0)
		{
			// Asks the owner Series to draw the item's swatch/Marker
			if (p != null)
			{
				p.drawPoint(index, aBounds);
			}
			else
			{
				chart.getGraphics().getBrush().setForeColor(Color2.SYMBOL_COLOR);
				chart.getGraphics().getBrush().setVisible(true);
				chart.getGraphics().rectangle(aBounds);
			}
		}
	}

	private int getContentOffset()
	{
		int result = getBounds().getTop();
		if (hasTitle())
		{
			result += getTitle().getHeight();
			if (!getTitle().isHidden())
				result += Math.abs(getTitle().getShadow().getOffsetY());
		}
		return result;
	}
	
	private void applyTextFont()
	{
		chart.setSeriesPen(getSymbol().getDefaultPen() ? null : getSymbol().getPen());
	}	

	private void updateBoundsSizes()
	{
		// Store the size of the bounds
		if (isAutoSize())
		{
			bounds.height = bounds.getBottom() - bounds.getTop();
			bounds.width = bounds.getRight() - bounds.getLeft();
		}
		else
		{
			// fixed size
			bounds.height = boundsHeight;
			bounds.width = boundsWidth;
		}
	}

	private static String removeAll(String S, String text)
	{
		String result=text;
		
		while(true)
		{
		int posStart = result.indexOf(S);
		
		if (posStart == -1) 
			break;
		
		// Each match drops one character at its position and the search repeats, so a
		// one-character separator is removed everywhere.
		result=result.substring(0, posStart) + result.substring(posStart + 1);
		}
		return result;
	}
	
	private void applyTitle(String value)
	{
       if (!getText().equals(value))
       {
           super.setText(value);           
           // Only a real change of text marks the cell cache dirty.
           getCellList().setDirty(true);
       }		
	}

	private int findRowAt(int rowHeight, int y)
	{
		int divisions = rowsPerColumn;
		// Reverse order maps the found row back to the item row: row 0 of 5 becomes 4.
		int mLastDivTop = -1;
		
		for (int t = 0; t < divisions; t++)
		{
			// Calculate position of the row
			int mTop = getContentOffset() + 1 + t * rowHeight;
			// Both row edges are inclusive, so a y on a boundary belongs to the upper row.
			if ((y >= mTop) && (y <= mTop+rowHeight))
			{
				// got it
				mLastDivTop = t;
				break;
			}
		}
		
		// no row!
		if (mLastDivTop==-1)
			return -1;
		
		// we got the row
		if (getReverseOrder())
			mLastDivTop = divisions - mLastDivTop - 1;
		
		return mLastDivTop;
	}
	
	private void drawItem(int ItemIndex, int Row)
	{
		// cache bounds for this item index...
		Rectangle aBounds = new Rectangle();

		// draw only the items that fit
		if (Row < visibleCount)
		{			
			Graphics g = chart.getGraphics();
			
			g.getBrush().setForeColor(getColor());
			g.getBrush().setSolid(false);
			
			applyTextFont();
			
            // StartX begins at the text start (bodyY) and StartY at the symbol start (titleY), as
            // set by layoutHeaders.
            int StartX = bodyY;
            // Each line sits at the content top + 1 + padding / 2 + line * rowSpan.
            currentY = getContentOffset() + 1;
            int StartY = titleY;

			// Where is the correct Y position?
			int i = 0;
			// In column layout every item is its own line and i stays 0.
			int column = Row;
            if (!isColumnFirst())
            {
                column = Row / columnCount;

                int slotSize = maxLabelWidth + textHeight+ columnPadding + 4 + NUMBER_COLUMNS;

                if (hasMarks())
                    slotSize += MARK_WIDTH + LINE_WIDTH;

                i = (Row % columnCount) * slotSize;

                // move right
                StartX += i;
                StartY += i;
            }

			// Add current Y...
			currentY = currentY + padding / 2 + column * rowSpan;
			
			// A parent's legend resolver may move the text and symbol positions of each item.
			if (chart.getParent()!=null)
			{
			   ItemPosition value=new ItemPosition(ItemIndex,StartX,currentY,StartY);
			   value=chart.getParent().getLegendResolver().resolveItem(this,value);
			   StartX=value.getX();
			   currentY=value.getY();
			   StartY=value.getSymbolX();
			}

			currentX = StartX;

			// use the series or point color for the text?
			if (showRowTitles)
			{
				if ((mode == TableStyle.SERIES) || (mode == TableStyle.LAST_VALUES))
					g.getFont().setColor(chart.seriesAt(ItemIndex, !showAll).getColor());
				else
					g.getFont().setColor(this.lastSeries.getColor(ItemIndex));
			}
			
			int myWidth = 0;
			
			for (int t = 0; t < NUMBER_COLUMNS; t++)
			{
				String str = cells[Row][t];

				// A right alignment clears this after moving currentX across the column, so the
				// column width is not added twice.
				advancePending = true;

				if (str != null)
				{
					if (mode == TableStyle.SERIES)
						// no alignment
						g.setTextAlign(Alignment.LEFT);
					else
					{
						if (t == 0)
							// left "column"
						{
							// right-align the first column?
							if ((alignment == LegendTextStyle.X_VALUE) || (alignment == LegendTextStyle.VALUE)
									|| (alignment == LegendTextStyle.PERCENT) || (alignment == LegendTextStyle.X_AND_VALUE)
									|| (alignment == LegendTextStyle.X_AND_PERCENT) || (alignment == LegendTextStyle.LEFT_PERCENT)
									|| (alignment == LegendTextStyle.LEFT_VALUE))
								applyStyle(t, true);
							else
								applyStyle(t, false);
						}
						else if (t == 1)
						{
							// right "column"

							// right-align the second column?
							if ((alignment == LegendTextStyle.RIGHT_VALUE) || (alignment == LegendTextStyle.X_AND_VALUE)
									|| (alignment == LegendTextStyle.X_AND_PERCENT) || (alignment == LegendTextStyle.RIGHT_PERCENT))
								applyStyle(t, true);
							else
								applyStyle(t, false);
						}
					}
					
					if (str.length() != 0)
					{
                        int yOffset = 0;
                        if (hasMarks())
                            yOffset = 1;

                        // Cached values are read only when the cache is dirty and already holds
                        // this item; otherwise this pass writes them.
                        if (cellList.getDirty() && cellList.size()>ItemIndex)
                        {
                            // use cached values...
                            TableCell TCL=cellList.cellAt(ItemIndex);

                            if (t == 0)
                            {
                                // use cached value...
                                currentX = TCL.getXPosition();
                                myWidth = TCL.getWidth();
                                
                                str = TCL.getText();
                                g.setTextAlign(TCL.getStyle());
                            }
                            else
                            {
                                // use cached value...
                                str = TCL.getAltText();                                
                            }
                        }
                        else
                        {                        	
                            // cache values...
                            TableCell TCL=cellList.cellAt(ItemIndex);  
                            
                            // Only the first text column fills the cache; it stores the second
                            // column's text as the alternate text at the same time.
                            if (t == 0)
                            {
                                // cache value...
                                TCL.setXPosition(currentX);
                                TCL.setWidth(myWidth);                                
                                TCL.setText(str);                                
                                TCL.setAltText(this.getCellText(Row,1));
                                TCL.setStyle(g.getTextAlign());
                            }                        
                        }

                        g.textOut(currentX, currentY + yOffset, str);					
					}
				}

				if (advancePending)
					currentX = currentX + this.columnWidths[t];

				// spaceWidth is added after every column, whether or not it had text.
				currentX = currentX + this.spaceWidth;
			}
			
			// With a dirty cache the symbol reuses the cached bounds instead of recomputing them.
			if (cellList.getDirty())
				aBounds = cellList.cellAt(ItemIndex).getBounds();
			else
			{
				// The symbol box starts one row high, rowSpan 17 giving 18; the first row loses 2
				// at the top and the last padding + 3 at the bottom, and without autoSize every
				// row loses both: 18 - 2 - 3 = 13 with zero padding.
				aBounds.left = StartY;
				aBounds.width = textHeight;

				aBounds.top = currentY;
				aBounds.height = rowSpan + 1;

				// Legend adjust bounds
				if (!getSymbol().autoSize || Row == 0)
				{
					aBounds.top = aBounds.top + 2;
					aBounds.height = aBounds.height - 2;
				}

				if (!getSymbol().autoSize || Row == lastIndex - firstIndex)
					aBounds.height = aBounds.height - (padding + 3);
				
				// The bounds are stored so a later dirty paint can reuse them.
				cellList.cellAt(ItemIndex).setBounds(aBounds);
			}

			// to Series-owner
			if ((mode == TableStyle.SERIES) || (mode == TableStyle.LAST_VALUES))
			{
				if (showAll)
				{
					int yPos = markX;
					
					// With showAll the index counts all series, active or not, as
					// countVisibleItems does.
					lastSeries = chart.seriesAt(ItemIndex, false);

					if (!isColumnFirst())
						yPos += i;

					// The checkbox is drawn only on an AbstractCanvas; the symbol is drawn either
					// way.
					if (g instanceof AbstractCanvas)
					    ChartUtils.drawCheckbox(yPos, this.currentY + (rowSpan-padding-MARK_SIZE)/2-1,g,lastSeries.isActive(),true,this.getColor());

					this.drawMarker(lastSeries, -1, aBounds);
				}
				else
					this.drawMarker(chart.getActiveSeries(ItemIndex), -1, aBounds);
			}
			else if (lastSeries != null)
			{
				// Asks the lastSeries item to draw its swatch/mark/color.
				this.drawMarker(lastSeries, ItemIndex, aBounds);
			}
			else
			{
				this.drawMarker(null, -1, aBounds);
			}

			// Draw a separator line before the current item...
			if ((Row > 0) && (highlight != null) && highlight.getVisible())
			{
				g.setPen(highlight);
				// Column layout draws a horizontal line half the padding above the item.
				if (isColumnFirst())
						g.horizontalLine(
						this.getBounds().getLeft(), // x0
						this.getBounds().getRight(), // x1
						this.currentY - padding / 2); // Y

				else
				{// row based: vertical line before the item column
					g.verticalLine(
							this.getBounds().getLeft() + i + 2, // x
							this.getBounds().getTop(), // Y0
							this.getBounds().getBottom()); // Y1
				}
			}				
		}
	}

	/**
	 * Splits the chart's text of an item into the text columns of a row, at the
	 * column separator.
	 */
	private void splitRowText(int row, int TXTCount)
	{
		int ColumnCount = 0;

		// At most two columns are kept, and one character is skipped after each separator, so it
		// is taken as one character. A, separator, B, separator, C gives A and B, and C is
		// dropped; a text with no separator fills only column 0.
		String text = getItemText(TXTCount);

		int pos;
		do
		{
			// Seek end of the actual string (text)
            pos=text.indexOf(Messages.columnSeparator);

			if (pos != -1)
			{
				// cut the first part.
				cells[row][ColumnCount] = text.substring(0, pos);
				// continue with the final, to loop until all is done...
				text = text.substring(pos + 1);
				ColumnCount++;
			}
		} while ((pos != -1) && (text.length() != 0) && (ColumnCount <= 1));

		if ((text.length() != 0) && (ColumnCount <= 1))
			cells[row][ColumnCount] = text;
	}

	/**
	 * (Internal) Calculates count of visible legend items per "page".
	 */
	private int computeCapacity(int startPos, int highestY)
	{
		int result;

		if (isColumnFirst())
		{
			if (isAutoSize())
				result = maxItemsPerPage(startPos, bounds.getBottom(), bounds.getBottom() - bounds.getTop(), bounds.getTop(), highestY);
			else
				// fixed size
				result = maxItemsPerPage(startPos, bounds.getTop() + boundsHeight, boundsHeight, bounds.getTop(), highestY);
		}
		else
		{
			if (isAutoSize())
				result = maxItemsPerPage(startPos, bounds.getRight(), bounds.getRight() - bounds.getLeft(), 0, highestY);
			else
				// fixed size
			{
				int cPoint = chart.getGraphics().getXCenter();
				
				result = maxItemsPerPage(startPos, cPoint - ChartUtils.roundToInt(boundsWidth / 2.0), boundsWidth, 0, highestY);
			}
		}

		return result;
	}

	/**
	 * (Internal) Returns the text of the given row and text column.
	 */
	private String getCellText(int Index, int TextIndex)
	{
		String result;

		if (isColumnFirst())
			result = cells[Index][TextIndex];
		else
			result = cells[Index][TextIndex];

		return result;
	}

	/**
	 * (Internal) Sets the horizontal start of the symbols and of the texts.
	 */
	private void layoutHeaders(int pos)
	{
		// Add horizontal margin/padding...

		pos = pos + LINE_WIDTH + X_OFFSET / 2;

		// pos has moved 6 pixels in. Symbols on the left put the text after the symbol, 4 pixels
		// and the padding; otherwise the symbols follow the widest label.
		if (getSymbol().position == SymbolPosition.LEFT)
		{
			titleY = pos;
			bodyY = pos + textHeight + 4 + columnPadding;
		}
		else
		{
			bodyY = pos;
			titleY = pos + maxLabelWidth + columnPadding;
		}
	}

	/**
	 * Measures needed space (in pixels) for the text columns of the items.
	 * 
	 * @return Size required for columns.
	 */
	private int measureColumns(int rowsToDraw)
	{
		// Auto widths overwrite the first two entries of columnWidths with the widest text plus
		// columnPadding, read from cells built for firstIndex to lastIndex.
		if (autoWidths)
		{
			Graphics g = chart.getGraphics();
			
			int[] sizes=columnWidths;
			
			for (int t = 0; t < NUMBER_COLUMNS; t++)
			{
				sizes[t] = 0;

				for (int i = firstIndex; i <= this.lastIndex; i++)
				{
					String str = cells[i - firstIndex][t];
					if (str != null)
					{
						// save cell width
						sizes[t] = Math.max(sizes[t], ChartUtils.roundToInt(g.textWidth(str)) + columnPadding);
					}
				}
			}
		}

		// The result is both widths plus twice spaceWidth less 1: 40 + 25 + 2 * 3 - 1 = 70.
		int offset = spaceWidth * 2 - 1; // column padding
		for (int t = 0; t < NUMBER_COLUMNS; t++)
			offset += columnWidths[t];

		return offset;
	}

	/**
	 * Symbol settings of the items, created on first use.
	 */
	public AxisMargin getSymbol()
	{
		if (layout2 == null)
			layout2 = new AxisMargin(this);

		return layout2;
	}

	/**
	 * <c>true</c> when the items are listed in reverse order.
	 */
	public boolean getReverseOrder()
	{
		return reverseOrder;
	}

	/**
	 * Where the legend is placed.
	 */
	public Placement getPlacement()
	{
		return placement;
	}

	/**
	 * Gets the index of the first visible item in the legend.
	 */
	public int getFirstIndex()
	{
		return firstIndex;
	}

	/**
	 * Maximum number of rows.
	 */
	public int getMaxRows()
	{
		return maxRows;
	}

	/**
	 * Horizontal margin in pixels; zero uses a percentage of the chart width.
	 */
	public int getLeftMargin()
	{
		return leftMargin;
	}

	/**
	 * Vertical margin in pixels; zero uses a percentage of the chart height.
	 */
	public int getTopMargin()
	{
		return topMargin;
	}

	/**
	 * <c>true</c> to reserve room for the table in the chart rectangle.
	 */
	public boolean getShowLabels()
	{
		return showLabels;
	}

	/**
	 * The style chosen by the user.
	 */
	public TableStyle getLayoutMode()
	{
		return layoutMode;
	}

	/**
	 * Title drawn above the items, created on first use.
	 */
	public AxisLabels getTitle()
	{
		if (title == null)
			title = new AxisLabels(chart);

		return title;
	}

	protected int getTitleHeight()
	{
		// Row height is the font height, at least 17 with checkboxes, plus padding, plus the
		// separator pen width in column layout.
		int result = chart.getGraphics().getFontHeight();

		if (hasMarks())
			result = Math.max(17, result);

		result += padding;

		if (isColumnFirst() && (highlight != null) && highlight.getVisible())
			result += ChartUtils.roundToInt(highlight.getWidth());

		return result;
	}

	protected boolean hasTitle()
	{
		return getTitle().visible && !"".equals(getTitle().getText());
	}

	public boolean hasMarks()
	{
		// Checkboxes show only when all series are listed and the style is not VALUES.
		return showAll && (mode != TableStyle.VALUES);
	}

	public boolean isColumnFirst()
	{
		// LEFT and RIGHT stack items in one column; TOP and BOTTOM lay them in rows of several.
		return placement==Placement.LEFT || placement==Placement.RIGHT;
	}

	public boolean getRightAligned()
	{
		return rightAligned;
	}

	public CellList getCellList()
	{
		if (cellList==null)
			cellList=new CellList(this);

		return cellList;
	}	
	
	/**
	 * Toggles the active state of the series at the given point.
	 * 
	 * @return <c>true</c> if a series was toggled.
	 */
	public boolean selectAt(Point value)
	{
		boolean result = false;

		if (hasMarks())
		{
			int i = hitTest(value);
			if (i != -1)
			{
				// The hit index counts all series, active or not, so an inactive series can be
				// switched back on.
				Series2 s = chart.seriesAt(i, false);

				boolean oldValue = s.isActive();
				result = !oldValue;

				s.setActive(result);
				// The result is true whenever a series was toggled, whichever way.
				result = true;
			}
		}

		return result;
	}

	/**
	 * Returns the index of the item at the given point, or -1 if there is none.
	 * 
	 * @param value
	 *            given pixel coordinates of mouse position.
	 * @return The item index, or -1.
	 */
	public int hitTest(Point value)
	{
		return findItemAt(value.x, value.y);
	}

	/**
	 * Returns the index of the item at the given coordinates, or -1 if there is
	 * none.
	 * 
	 * @param x
	 *            horizontal pixel coordinate.
	 * @param y
	 *            vertical pixel coordinate.
	 * @return The item index, or -1.
	 */
	public int findItemAt(int x, int y)
	{
		int item = -1;

		if (getBounds().contains(x, y))
		{
			// The font is set first because getTitleHeight measures the row height from it.
			chart.getGraphics().setFont(getTextFont());

			int itemY = getTitleHeight();

			if (isColumnFirst() == true)
			{
				// Make sure that there are rows (not 0 (zero) value)
				if (rowsPerColumn > 0)
					// get row at Y
					item = findRowAt(itemY, y);

				if (item != -1)
					item = item + firstIndex;
			}
			else
			{
				// Get the column count

				if (columnCount > 0)
				{
					// Width of each item column
					int rowWidth = (getBounds().getRight() - getBounds().getLeft()) / columnCount;

					// Each item column is the bounds width divided by columnCount, rounded down.
					for (int t = 0; t < columnCount; t++)
					{
						// Calculate the begins of the Column on the x0 Axis.
						int rowStart = getBounds().getLeft() + 1 + (t * rowWidth);

						if ((x >= rowStart) && (x <= (rowStart + rowWidth)))
						{
							// Get the Y value of the row
							item = findRowAt(itemY, y);
							
							// Make sure that in the row exist a item to be searched
							if (item != -1)
							{
								// Begins at 0 index in the same row to get the item index
								if (getReverseOrder())
								{
									// Calculate the index
									item = item * columnCount + (columnCount - t - 1);

									// Add the not painted items in the last row, due to
									// reverse order
									{
										int lastItems = (lastIndex - firstIndex + 1) % columnCount;
										if (lastItems > 0)
											item = item - (columnCount - lastItems);
									}
								}
								else
								{
									// Calculate the index
									item = item * columnCount + t;
								}

								// Discard an index beyond the displayed items
								if (item > (this.visibleCount - 1))
									item = -1;
								else
									item = item + firstIndex;
							}
						}
					}
				}
			}
		}
		
		return item;
	}	
	
	/**
	 * (Internal) Applies <c>Left</c>, <c>Right</c>, <c>Top</c> &amp;
	 * <c>Bottom</c> margins.
	 */
	public Rectangle adjustBounds(Rectangle r)
	{
		// Cuts the table's space out of r, changing r itself and returning it.
		int left = r.getLeft();
		int top = r.getTop();
		int right = r.getRight();
		int bottom = r.getBottom();
		
		if (getShowLabels() && (!this.isFlagged()))
		{
			if (this.placement==Placement.LEFT)
			{
				left = bounds.getRight();
				right = r.getRight();			
			}
			else			
				if (this.placement==Placement.RIGHT)
				{
					right = bounds.getLeft();
					
					// Only a negative shadow width moves the right edge.
					if (getShadow().isShown())
						right = right + Math.min(0, getShadow().getOffsetX());
				}
			else
				if (this.placement==Placement.TOP)
				{
					top = bounds.getBottom();
					if (getShadow().isShown())
						top = top + Math.max(0, getShadow().getOffsetY());
				}
			else
				if (this.placement==Placement.BOTTOM)
					bottom = bounds.top;
		}
		
		// Adjust Left & Right Margins...
		if (isColumnFirst())
		{
			// The margin is leftMargin pixels, or 3 percent of the chart width when zero: 18 on
			// 600.
			int Offset = percentOf(getLeftMargin(), Y_OFFSET, chart.getWidth());
			if (this.getPlacement()==Placement.LEFT)
				left = left + Offset;
			else
				right = right - Offset;
		}
		else
		// RowFirst...
		{
			// Adjust top & Bottom margins...
			int Offset = percentOf(this.getTopMargin(), 4, chart.getHeight());
			// Row layout uses topMargin pixels, or 4 percent of the chart height when zero.
			if (this.getPlacement()==Placement.TOP)
				top = top + Offset;
			else
				bottom = bottom - Offset;			
		}
		
		r.left=left;
		r.top=top;
		r.width=right-left;
		r.height=bottom-top;
		
		return r;
	}	
	
	/**
	 * Returns the text for the specified <c>Series</c> and item.
	 * 
	 * @param series
	 *            A valid ChartSeries instance
	 * @param index
	 *            The item index, or -1 for an empty text.
	 * @return String with the item text.
	 */
	
	public String formatItem(Series2 series, int index)
	{
		String result;
		
		// -1 gives an empty text without asking the series.
		if (index != -1)
		{
			String S = series.formatLabel(index,this.getAlignment());
			
			// remove line separators
			result = removeAll(Messages.lineSeparator, S);
		}
		else
			result = "";

		return result;
	}
	
	public void setLayoutMode(TableStyle value)
	{
		if (this.layoutMode != value)
		{
			this.layoutMode = value;
			// Resolved at once so mode matches the new style before the next paint.
			resolveMode();
			notifyChanged();
		}
	}

	public void setShowAll(boolean value)
	{
		showAll = setIfChanged(showAll, value);
	}

	public void setSeries(Series2 value)
	{
		series = value;
		notifyChanged();
	}
	
	/**
	 * Attaches the legend to a <c>Chart</c> object, and the legend lives inside
	 * that <c>Chart</c>.
	 */
	@Override
	public void setChart(Chart c)
	{
		super.setChart(c);
		
		// An existing symbol settings object is rebound to this table.
		if (layout2!=null)
			layout2.owner=this;
	}
	
	@Override
	public void setText(String value)
	{
		applyTitle(value);
	}
	
	@Override
	public void setLines(String[] values)
	{
		super.setLines(values);
	}
	
	/**
	 * Draws current legend (&amp; its items) and titles (or <c>Series</c> titles).
	 * 
	 * @param g
	 *            - Graphics instance to draw the legend.
	 * @param rect
	 *            - Bounds for the legend.
	 */
	@Override
	public void paint(Graphics g, Rectangle rect)
	{
		// In fixed-size mode the user's width and height are saved here, before setBounds below
		// replaces them with the chart rectangle.
		if (!isAutoSize())
		{
			boundsWidth=bounds.width;
			boundsHeight=bounds.height;
		}
		
		// A flagged table keeps its own left and top and takes only the size of rect; otherwise
		// rect becomes the bounds outright.
		if (flagged)
			setBounds(new Rectangle(bounds.getLeft(),bounds.getTop(),
					rect.width,rect.height));
		else
			setBounds(rect);
		
		// The mode must be resolved before counting items, because countVisibleItems and hasMarks
		// both depend on it.
		resolveMode();

		// Paged values?
        boolean isPaged = (mode == TableStyle.VALUES) && (autoLayout);
        
        if (isPaged)
            isPaged =chart.getPage().getMaxPointsPerPage()>0;

        // Paging takes the first item from the current page, counted from 1: page 3 with 20 points
        // per page starts at item 40.
        if (isPaged)
        {
            // Use paged legend
            firstIndex =(chart.getPage().getCurrent()-1)*chart.getPage().getMaxPointsPerPage();
        }

        visibleCount =countVisibleItems();

        // The count is capped by the page size; the last page may still show fewer items.
        if (isPaged)
            visibleCount =Math.min(visibleCount /*of superset*/, chart.getPage().getMaxPointsPerPage() /*by pages*/);
        					
		// Select a font for text measuring...
		
		g.setFont(getTextFont());
		
		// Get the space width...
		spaceWidth=ChartUtils.roundToInt(g.textWidth(" "))-1;
				
		// Get the text measures
		rowSpan=getTitleHeight();
		
		if (hasTitle())
			getTitle().computeSize();
		
		if (getDrawingArea().getVisible())
			markWidth=ChartUtils.roundToInt(getDrawingArea().getWidth());
		else
			markWidth=0;
		
		// use the decoration size when it has a direction
		if (getDecoration().horizontal != Direction.NONE)
			markWidth=this.getDecoration().getSize();
		
		// Calculate the legend width & height..
		if (isColumnFirst())
		{
			if (!this.flagged)
			{
              // Column layout pushes the top down by percentage of the height: 10 percent of 400
              // pixels gives 40.
              int offset = (int)(percentage * bounds.height * 0.01);
              bounds.top += offset;
              bounds.height -= offset;          
			}
			
			// get column count
			columnCount = 1;
			
			// Calculate dependencies..
			rowsPerColumn = computeCapacity(getContentOffset(), rowSpan);
			
			// Get item index
			lastIndex = firstIndex + Math.min(visibleCount,rowsPerColumn) - 1;

			// Cells are built after lastIndex is known and before layoutColumns measures them;
			// with no rows lastIndex is firstIndex - 1 and the array has no rows.
			buildCellText();
		}
		else // (ColumnBased)
		{	
			// get item index
			lastIndex = firstIndex + this.visibleCount -1;
			
			// Row layout builds the text of every visible item first, since the column widths are
			// needed before the items per row can be counted.
			buildCellText();
			
			// get maxWidth
			maxLabelWidth = measureColumns(-1); 
			
			textHeight = this.getSymbol().offsetFor(maxLabelWidth); 
					
			if (!this.flagged)
			{
				if (getPlacement()==Placement.BOTTOM)
				{
					int yOffset = getShadow().getOffsetY() + markWidth - LINE_WIDTH / 2;
					bounds.setBottom(rect.getBottom() - yOffset);
					
					// leave room for the shadow
					if (getShadow().isShown())
						bounds.setBottom(bounds.getBottom()- getShadow().getOffsetY());
				}
				else
				{					
					int start = rect.getTop() + markWidth + LINE_WIDTH / 2;
					/* Limit origin to the border */
					bounds.setTop(start);
				}
			}
			
			// Each item slot is label plus symbol width plus X_OFFSET; checkboxes add 27, and a
			// positive columnPadding adds 16 more when counting.
			int maxWidth = maxLabelWidth + textHeight + X_OFFSET;
			
			if (hasMarks())
				maxWidth = maxWidth + 27;

			
			/* Calculate items per row */
			if (columnPadding>0)
				columnCount = computeCapacity(X_OFFSET, maxWidth + (columnPadding + 4 + 12));
			else
				columnCount = computeCapacity(X_OFFSET, maxWidth);
			
			// Rows are the item count divided by items per row, rounded up: 7 items at 3 per row
			// give 3 rows; maxRows then caps it.
			if (columnCount > 0)
			{
				if (this.isAutoSize())
				{
					rowsPerColumn = visibleCount/columnCount;
					
					if (visibleCount % columnCount > 0)
						rowsPerColumn++;
				}
				else
				{
					// Calculate items per column
					rowsPerColumn = ChartUtils.roundToInt(Math.floor((double)boundsHeight / rowSpan));
				}
				
				rowsPerColumn = Math.min(rowsPerColumn,maxRows);
			}
			else
				rowsPerColumn = 0;
			
			// Items that do not fit in columnCount times rowsPerColumn slots are left off this
			// paint.
			lastIndex = firstIndex + Math.min(visibleCount,columnCount*rowsPerColumn) - 1;
		}

		// When nothing fits, lastIndex is firstIndex - 1 and the table is neither laid out nor
		// painted.
		if (lastIndex >= firstIndex)
		{
			// layoutTitle sets only the vertical edges; the horizontal ones come from
			// layoutColumns or layoutRows.
			layoutTitle();
			
			if (isColumnFirst())
				layoutColumns();
			else
				layoutRows();

			// User defined area here...,
			if (chart.getParent()!=null)
			{
				// A parent's legend resolver may replace the computed bounds, after layout and
				// before painting.
				Rectangle bds = chart.getParent().getLegendResolver().resolveBounds(this,getBounds());
				this.setBounds(bds);
			}
			
			// the Pen & Dimensions for this instance...
			super.paint(g,this.getBounds());

			// draw the title
			if (this.hasTitle())
			{
				getTitle().paint2(g, this.getBounds());
				// Painting the title changes the shared font, so the item font is restored before
				// the cells are drawn.
				g.getFont().assign(this.getTextFont());
			}
		
			drawCells();
		}
	}	
	
	  /**
	   * Resets the style and the text cells.
	   */
	  @Override
	  protected Object reset()
	  {
		mode=TableStyle.AUTO;
		// Initial cell store; paint replaces it with one sized to the shown rows.
		cells=new String[100][10];
		return this;
	  }	
		  
	public void setRightAligned(boolean value)
	{
		rightAligned = value;
	}
	
	public String getItemText(int aIndex)
	{
		Chart c = this.chart;		
		
		if (mode == TableStyle.SERIES)
			return c.getSeriesTitle(aIndex, !getShowAll());
		else
		{
			if (mode == TableStyle.VALUES)
				return c.getValueText(resolveSeries(), aIndex);
			else
			{
				if (mode == TableStyle.LAST_VALUES)
				{
					Series2 s = c.seriesAt(aIndex, !getShowAll());
					return c.getValueText(s, s.getCount() - 1);
				}
				else
					if (mode == TableStyle.PALETTE)
						return c.getValueText(resolveSeries(), aIndex);
					else
						return "";
			}
		}
	}
	
	@Override
	public String getText()
	{
		return super.getText();
	}
	
	@Override
	public String[] getLines()
	{
		return super.getLines();
	}
	
	public LegendTextStyle getAlignment()
	{
		return alignment;
	}

	public int getLastIndex() {
		return this.lastIndex;
	}
	
	public boolean getShowAll() {
		return showAll;
	}
	/** What the legend lists for a palette series: the first value of each step, ranges or a scale. */
	private LegendStyle textStyle = LegendStyle.FIRST_VALUE;

	public LegendStyle getTextStyle() {
		return textStyle;
	}

	public void setTextStyle(LegendStyle value) {
		textStyle = value;
	}
} // end of class
