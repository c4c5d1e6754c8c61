/*
 * Lays out and draws a chart label's text lines inside a given rectangle, each line placed left,
 * centred or right. computeSize must run before paint2, because resizeBounds takes the label
 * height it stored. paint2 then sets the bounds, draws the frame through the inherited draw, and
 * calls drawLabels. drawLabels fills the spacing and character-size fields that drawLabel reads
 * for each line. measureWidth returns the width that these same insets need.
 */
package com.talverex.teechart.table;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartTextLabel;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.TextLayout;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.utils.ChartUtils;

public class AxisLabels extends ChartTextLabel
{

	private Alignment alignment;
	/**
	 * spacing, labelLeft, charWidth and charHeight are scratch values that each drawLabels call
	 * rewrites and drawLabel reads.
	 */
	private int spacing;
	private int labelLeft;
	private int charWidth;
	private int charHeight;


	public AxisLabels(Chart aChart)
	{
		super();
		alignment = Alignment.CENTER;
		super.setChart(aChart);
		getFont().setColor(Color2.BLACK);
		getFont().setBold(true);
		getFont().getShadow().setColor(Color2.BLACK);
		getBorder().setVisible(false);
	}

        private void resizeBounds(Rectangle TempRect)
        {
		// Insets the rectangle by 2 on the left, top and right; putting the bottom at top + 4 +
		// height makes the box exactly the stored height plus 2 tall.
		setBounds(Rectangle.fromBounds(TempRect.getLeft() + 2,
				  TempRect.getTop() + 2,
				  TempRect.getRight() - 2,
				  TempRect.getTop() + 4 + getHeight()));
                if(! isHidden())
                    if(getShadow().isShown())
                    {
                        // A positive shadow offset narrows the box by that offset; negative
                        // offsets instead move the passed rectangle's left and top edges, after
                        // the bounds were already taken from it.
                        if(getShadow().getOffsetX() > 0)
                            setWidth(getWidth() - getShadow().getOffsetX());
                        else
                            TempRect.left -= getShadow().getOffsetX();
                        if(getShadow().getOffsetY() < 0)
                            TempRect.top -= getShadow().getOffsetY();
                    }
        }

	public void paint2(Graphics g, Rectangle rect)
	{
                resizeBounds(rect);
                draw(g, getBounds(), 0,0);
		drawLabels();
	}

	public void drawLabel(int Index)
	{
		String s = getLines()[Index];
                int y = getBounds().getTop() + (charHeight * Index + spacing);
                // Right alignment keeps half a character of margin, so right edge 200, text width
                // 50 and charWidth 10 give x 145; for left alignment labelLeft keeps the value
                // drawLabels set.
                if(alignment == Alignment.RIGHT)
                    labelLeft = getBounds().getRight() - ChartUtils.roundToInt(getChart().getGraphics().textWidth(s)) - (int)(charWidth/2);
                else
                if(alignment == Alignment.CENTER)
                    labelLeft = ChartUtils.roundToInt((getBounds().getLeft() + getBounds().getRight()) / 2) - ChartUtils.roundToInt(getChart().getGraphics().textWidth(s)/2);

                getChart().getGraphics().textOut(labelLeft, y, s);
	}

	public void computeSize()
	{
		// The label font is copied onto the chart graphics first so that textHeight measures with
		// it.
		getChart().getGraphics().getFont().assign(getFont());
		// Three lines of 12-pixel text give 36, being shown adds 2 for 38, and a visible 1-pixel
		// border adds 2 more for 40.
		setHeight(ChartUtils.roundToInt(getChart().getGraphics().textHeight("W") * getLines().length));
		if(!isHidden())
		{
			setHeight(getHeight() + 2);
			if(getBorder().isVisible())
				setHeight(getHeight() + getBorder().getWidth() * 2);
		}
	}


	public void drawLabels()
	{
                if(getBorder().isVisible())
                    spacing = getBorder().getWidth();
                else
                    spacing = 1;
		charWidth = ChartUtils.roundToInt(getChart().getGraphics().textWidth("W"));
                charHeight = ChartUtils.roundToInt(getChart().getGraphics().textHeight("W"));
                if(alignment == Alignment.LEFT)
                    labelLeft = getBounds().getLeft() + (int)(charWidth / 2);

                // normal layout draws line by line, otherwise the whole text at once
                if(getLayout() == TextLayout.NORMAL)
                    for(int Index = 0; Index < getLines().length; Index++)
                        drawLabel(Index);
                else
                {
                    // Other layouts hand alignment to the graphics and draw the whole text at one
                    // anchor, so centring needs only the midpoint and not each line's width.
                    getChart().getGraphics().setTextAlign(alignment);
                    if(alignment == Alignment.CENTER)
                        labelLeft = (getBounds().getLeft() + getBounds().getRight()) / 2;
                    getChart().getGraphics().textOut(labelLeft, getBounds().getTop() + spacing, getText());
                }
	}

	public int measureWidth()
	{
	    int width = 0;
            getChart().getGraphics().getFont().assign(getFont());
            for(int Index = 0; Index < getLines().length; Index++)
                width = Math.max(width,ChartUtils.roundToInt(getChart().getGraphics().textWidth(getLines()[Index])));
            // One extra character width covers the half-character margin that drawLabel leaves at
            // a side: a widest line of 62 with a 10-wide W gives 72.
            width+=ChartUtils.roundToInt(getChart().getGraphics().textWidth("W"));
            if(!isHidden())
            {
               if(getBorder().isVisible())
                   width+= getBorder().getWidth() * 2;
               if(getShadow().isShown())
                    width+= getShadow().getOffsetX();
            }
            return width;
	}

}
