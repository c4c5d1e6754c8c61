/*
 * Annotation set up as a borderless, shadowless title in Arial, with the given text, size,
 * colours, placement and horizontal alignment. computeSize places the text relative to the public
 * bounds rectangle, which must be set before it runs. Only the CENTER placement switches to a
 * centred layout with an offset.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Alignment;
import com.talverex.teechart.drawing.Color2;

public class TitleTool extends AnnotationTool {
	public Rectangle bounds;
	private boolean enabled =false;
	private boolean multiline =true;
	private double widthFactor = (double)(0.4);
	private double heightFactor = 0.3333333333333333;
	private double maxWidthFactor = (double)0.8;
    private boolean endAligned = false;

	/**
	 * Defaults: empty text, size 11, bottom-left placement, centred alignment, black text on
	 * white.
	 */
	public TitleTool(){
		this(null ,"", 11,  Placement.BOTTOM_LEFT,  Alignment.CENTER, 
		Color2.BLACK,Color2.WHITE);
	}
	
	public TitleTool(Chart c,final String text, 
	int fontSize, final Placement pos, final Alignment halign, 
	final Color2 fontColor, final Color2 bColor) {
		super(c);
		enabled = true;
		endAligned = false;

		getTextShape().getFont().setName("Arial");
		
        setHorizontalAlign(halign);
		setText(text);
		getTextShape().getFont().setSize(fontSize);
		getTextShape().getShadow().setShown(false);

		getTextShape().getFont().setColor(fontColor);
		getTextShape().setColor(bColor);
		getTextShape().getBorder().setVisible(false);
		this.setPosition(pos);
        
        // Only CENTER placement turns on the centred branch of computeSize.
        if (this.getPosition()==Placement.CENTER)
        {
        	endAligned = true;
        }
	}

	public TitleTool(final String text, int fontSize, 
	final Placement pos, final Alignment halign, final Color2 fontColor, 
	final Color2 bColor) {
		this(null, text, fontSize, pos, halign, fontColor, bColor);
	}

	/**
	 * Black text on white, kept marginX pixels from the sides and marginY from the top and bottom
	 * of its text shape.
	 */
	public TitleTool(final String text, int fontSize, final Placement pos, final Alignment halign,
			int marginX, int marginY) {
		this(null, text, fontSize, pos, halign, Color2.BLACK, Color2.WHITE);
		getTextShape().setMarginX(marginX);
		getTextShape().setMarginY(marginY);
	}
	
	@Override
	protected void drawTextLine(AbstractCanvas ca, int tmpX, int tmpY, int tmpWidth, int tmpHeight, String[] line) {
		super.drawTextLine(ca, tmpX, tmpY, tmpWidth, tmpHeight, line);
	}

	@Override
	protected void computeSize(int[] result, int left, int top, 
			int right, int bottom) {
		// The right and bottom arguments act as margins: x positions stay 2*right from the sides
		// and y positions 4*bottom from the top or bottom. With bounds ending at 200, left 50 and
		// right 5, tmpWidth is 140.
		int tmpWidth = bounds.getRight() - left - 2 * right;
		int tmpHeight = bounds.getBottom() - top - 4 * bottom;

        // Centred layout: the X offset is the bounds width less two margins, and y is halfway down
        // what remains after top. A height of 100, top 20 and bounds top 0 give 40.
        if (endAligned)
        {
        	setOffsetX(bounds.width - (2 * right));
        	setOffsetY(top);

            result[0] = bounds.getLeft() + (2 * right);
            result[1] = (int)Math.round((double)(bounds.getHeight() - top) / 2) + bounds.getTop();
        }
         else if (getPosition().equals( Placement.TOP_LEFT))
        {
            result[0] = bounds.getLeft() + (2 * right);
            result[1] = bounds.getTop()+ (4 * bottom);
        }
         else if (getPosition().equals(Placement.BOTTOM_LEFT))
        {
            result[0] = bounds.getLeft() + (2 * right);
            result[1] = tmpHeight;
        }
        else if (getPosition().equals(Placement.TOP_RIGHT))
        {
            result[0] = tmpWidth;
            result[1] = bounds.getTop() + (4 * bottom);
        }
        else
        {
            result[0] = tmpWidth;
            result[1] = tmpHeight;
        }
	}

	public boolean getEnabled() {
		return enabled;
	}
}
