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
		getPen().setVisible(false);
	}

        /**
         * The shape is inset 2 pixels from the left, top and right of TempRect, and is the text
         * height plus 2 tall. For example, top 10 and height 30 give 12 to 44. For an opaque label
         * with a visible shadow, a positive horizontal shadow narrows the shape. Negative shadow
         * sizes instead shift the left or top edge of TempRect, which changes the caller's
         * rectangle.
         */
        private void resizeBounds(Rectangle TempRect)
        {
		setShapeBounds(Rectangle.fromBounds(TempRect.getLeft() + 2,
				  TempRect.getTop() + 2,
				  TempRect.getRight() - 2,
				  TempRect.getTop() + 4 + getHeight()));
                if(! isTransparent())
                    if(getShadow().isVisible())
                    {
                        if(getShadow().getHorizSize() > 0)
                            setWidth(getWidth() - getShadow().getHorizSize());
                        else
                            TempRect.left -= getShadow().getHorizSize();
                        if(getShadow().getVertSize() < 0)
                            TempRect.top -= getShadow().getVertSize();
                    }
        }

	/**
	 * The bounds are set before the frame is drawn, and the text is drawn after the frame so it
	 * lies on top.
	 */
	public void paint2(Graphics g, Rectangle rect)
	{
                resizeBounds(rect);
                draw(g, getShapeBounds(), 0,0);
		drawLabels();
	}

	/**
	 * This relies on drawLabels having set charHeight, charWidth and spacing first. Line Index
	 * sits charHeight*Index + spacing below the top. RIGHT keeps half a character clear of the
	 * right edge. LEFT reuses the labelLeft set in drawLabels.
	 */
	public void drawLabel(int Index)
	{
		String s = getLines()[Index];
                int y = getShapeBounds().getTop() + (charHeight * Index + spacing);
                if(alignment == Alignment.RIGHT)
                    labelLeft = getShapeBounds().getRight() - ChartUtils.roundToInt(getChart4().getGraphics().textWidth(s)) - (int)(charWidth/2);
                else
                if(alignment == Alignment.CENTER)
                    labelLeft = ChartUtils.roundToInt((getShapeBounds().getLeft() + getShapeBounds().getRight()) / 2) - ChartUtils.roundToInt(getChart4().getGraphics().textWidth(s)/2);

                getChart4().getGraphics().textOut(labelLeft, y, s);
	}

	/**
	 * The label font is assigned before measuring so that the height uses it. For example, 3 lines
	 * of 12 pixels give 36, and an opaque label with a visible pen of width 1 gives 40.
	 */
	public void computeSize()
	{
		getChart4().getGraphics().getFont().assign(getFont());
		setHeight(ChartUtils.roundToInt(getChart4().getGraphics().textHeight("W") * getLines().length));
		if(!isTransparent())
		{
			setHeight(getHeight() + 2);
			if(getPen().isVisible())
				setHeight(getHeight() + getPen().getWidth() * 2);
		}
	}


	public void drawLabels()
	{
                // The gap above the first line is the pen width when the pen shows, else 1 pixel.
                if(getPen().isVisible())
                    spacing = getPen().getWidth();
                else
                    spacing = 1;
		// One "W" sets the character cell used for line pitch and the left and right insets.
		charWidth = ChartUtils.roundToInt(getChart4().getGraphics().textWidth("W"));
                charHeight = ChartUtils.roundToInt(getChart4().getGraphics().textHeight("W"));
                if(alignment == Alignment.LEFT)
                    labelLeft = getShapeBounds().getLeft() + (int)(charWidth / 2);

                // normal layout draws line by line, otherwise the whole text at once
                if(getTextLayout() == TextLayout.NORMAL)
                    for(int Index = 0; Index < getLines().length; Index++)
                        drawLabel(Index);
                else
                {
                    getChart4().getGraphics().setTextAlign(alignment);
                    getChart4().getGraphics().textOut(labelLeft, getShapeBounds().getTop() + spacing, getText());
                }
	}

	/**
	 * The result is the widest line plus one "W" of slack. An opaque label adds the pen on both
	 * sides and the horizontal shadow size. With no lines it is just the "W" width.
	 */
	public int measureWidth()
	{
	    int width = 0;
            getChart4().getGraphics().getFont().assign(getFont());
            for(int Index = 0; Index < getLines().length; Index++)
                width = Math.max(width,ChartUtils.roundToInt(getChart4().getGraphics().textWidth(getLines()[Index])));
            width+=ChartUtils.roundToInt(getChart4().getGraphics().textWidth("W"));
            if(!isTransparent())
            {
               if(getPen().isVisible())
                   width+= getPen().getWidth() * 2;
               if(getShadow().isVisible())
                    width+= getShadow().getHorizSize();
            }
            return width;
	}

}
