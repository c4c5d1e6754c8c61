/*
 * Draws a highlight mark on a calendar as a rectangle-style pointer. drawHighlight paints between
 * points a and b at depth z with a lazily made highlight brush. OPEN and CLOSED draw a rounded
 * rectangle whose corners have radius size, and PLAIN draws a line. With PLAIN and shading on, the
 * pointer shape is also drawn at a.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;

public class CalendarHighlight extends Pointer {	
	private Brush highlightPen;

    private HighlightStyle highlightStyle=HighlightStyle.PLAIN;

    private int offset = 0;

    /**
     * Corner size of rounded highlights
     */
    private int size=8;
	
	public CalendarHighlight(SeriesAccess s) {
		super(s!=null ? s.getChart() : null,s);
		setStyle(AnchorPosition.RECTANGLE);
		getPen().setColor(Color2.GRID);
		rounded=false;
		shading=true;
	}

	public Brush getHighlightPen() {
		if (highlightPen == null) {
           // Made on first use, with the chart that is current at that moment.
           highlightPen = new Brush(chart, Color2.HIGHLIGHT);
         }

         return highlightPen;
	}
	
	public void drawHighlight(Color2 color, Point a, Point b, int z) {
		Graphics g = chart.getGraphics();

		// With the highlight brush disabled, only the shaded pointer below can still be drawn.
		if (getHighlightPen().isEnabled()) {
			applyStyle(g,getPenColor());
			g.setBrush(getHighlightPen());

	        if(highlightStyle == HighlightStyle.OPEN)
	            g.roundRectangle(com.talverex.teechart.Rectangle.fromBounds(a.x, a.y, b.x, b.y), size, size, z, z);
	        else if(highlightStyle == HighlightStyle.CLOSED)
	            g.roundRectangle(com.talverex.teechart.Rectangle.fromBounds(a.x, a.y, b.x, b.y), size, size, z, z);
	        else if(highlightStyle == HighlightStyle.PLAIN)
	            if(chart.getSettings().is3D())
	            {
	            	g.moveTo(a,z);
	            	g.lineTo(b, z);
	            }
	            else
	            	g.drawLine(a, b);
	       }
	       if(highlightStyle== HighlightStyle.PLAIN && isShading())
	       {
	    	   applyStyle(g, getPenColor());
	           if(chart.getSettings().is3D())
	               a=g.toScreen(a, z);
	           super.drawPointer(g,chart.getSettings().is3D(), a.x, a.y, getHorizRadius(), getVertRadius(), getPenColor(),getStyle());
	       }		
	}

	public int getOffset() {		
		return offset;
	}

}
