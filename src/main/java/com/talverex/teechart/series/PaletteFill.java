/*
 * Draws one rectangle as four nested layers: the outer three use markers built from the first
 * three palette colors, and the innermost uses a black shadow marker. drawLayers fills the
 * rectangles, or only outlines them when filled is false, shrinking each layer by an amount scaled
 * from computeSize. Each color marker is created lazily on first request and reset by setColors.
 * getColors falls back to the graphics' default colors when the array is null or empty.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;

/**
 * Draws four nested rectangles: three with colors taken from the palette
 * and an innermost one with a fixed color.
 */
public class PaletteFill extends com.talverex.teechart.ChartElement
{
    private Color2[] colors;
    private Marker firstMarker, secondMarker, thirdMarker;
    private Marker shadowMarker;
    private int percentSize = 5;
    private boolean enabled = true;
    private boolean filled;
    
    /**
     * Constructor for creating new PaletteFill object.
     */
    public PaletteFill() {
        this((Chart) null, null);
    }

    /**
     * Constructor for creating new PaletteFill object.
     */
    public PaletteFill(Chart chart, Color2[] colors)
    {
        super(chart);
        shadowMarker = new Marker(chart, Color2.BLACK, true);
        this.colors = colors;
        filled = true;
    }

    public PaletteFill(Chart chart, Color2[] colors, boolean filled) {
        this(chart, colors);
        this.filled = filled;
    }
    
    /**
     * Sets the marker on the graphics and returns that same object, so the caller can chain onto
     * it.
     */
    public Graphics applyMarker(Graphics g, Marker m) {
        g.setMarker(m);
        return g;
    }
    
    /**
     * called by draw()
     */
    public void drawLayers(Graphics g, Rectangle rect) {
        // getFirstMarker runs first and goes through getColors, so colors is already filled before
        // the second and third markers read it directly.
        Graphics g2 = applyMarker(g, getFirstMarker());
        // Shrink steps are tenths of computeSize. E.g. for a 200x100 rect at 5 percent: size 5 and
        // increment 0.5, so the insets round to 1, 4 and 1.
        final double increment = computeSize(rect) / 10.0;
        if (filled) {
            g2.fillRectangle(rect);
        } else {
            g2.drawRectangle(rect);
        }
        g2 = applyMarker(g, getSecondMarker());
        // inflate is called on the passed rectangle itself, and each layer shrinks from the
        // previous one.
        rect.inflate((int) java.lang.Math.round(-java.lang.Math.round(increment * 1.0)), 
                     (int) java.lang.Math.round(-java.lang.Math.round(increment * 1.0)));
        if (filled) {
            g2.fillRectangle(rect);
        } else {
            g2.drawRectangle(rect);
        }
        g2 = applyMarker(g, getThirdMarker());
        rect.inflate((int) -java.lang.Math.round(increment * 7.0), 
                     (int) -java.lang.Math.round(increment * 7.0));
        if (filled) {
            g2.fillRectangle(rect);
        } else {
            g2.drawRectangle(rect);
        }
        g2 = applyMarker(g, shadowMarker);
        rect.inflate((int) -java.lang.Math.round(increment * 2.0), 
                     (int) -java.lang.Math.round(increment * 2.0));
        if (filled) {
            g2.fillRectangle(rect);
        } else {
            g2.drawRectangle(rect);
        }
    }

    public void setEnabled(boolean b) {
        enabled = b;
    } 
    
    public void setColors(Color2[] newColors) {
        // markers are rebuilt lazily from the new colors
        colors = newColors;
        // Clearing the markers makes the next getter rebuild them from the new colors.
        firstMarker = secondMarker = thirdMarker = null;
    }
    
    public Color2[] getColors() {
        if (colors == null || colors.length == 0) {
            colors = chart.getGraphics().getDefaultColors();
        }
        return colors;
    }

    public void draw(Rectangle rect) {
        drawLayers(chart.getGraphics(), rect);
    }
    
    public boolean isEnabled() {
        return enabled;
    }
        
    /**
     * Percent of the shorter side, rounded. E.g. min 100 at 5 percent gives 5.
     */
    public int computeSize(Rectangle rect) {
        return (int) java.lang.Math.round(
            java.lang.Math.min(rect.width, rect.height) / 100.0 * percentSize);
    }

    public Marker getFirstMarker() {
        if (firstMarker == null) {
            firstMarker = new Marker(chart, PointerTool.colorAt(0, getColors()), true);
        }
        return firstMarker;
    }

    public Marker getSecondMarker() {
        if (secondMarker == null) {
            // Palette index 1 is taken from the colors field as it stands.
            secondMarker = new Marker(chart, PointerTool.colorAt(1, colors), true);
        }
        return secondMarker;
    }

    public Marker getThirdMarker() {
        if (thirdMarker == null) {
            thirdMarker = new Marker(chart, PointerTool.colorAt(2, colors), true);
        }
        return thirdMarker;
    }
}
