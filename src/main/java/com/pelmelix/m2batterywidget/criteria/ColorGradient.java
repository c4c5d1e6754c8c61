package com.pelmelix.m2batterywidget.criteria;

import android.graphics.Color;

/**
 * Container for a set of colors with a name and an offset
 *
 */
public class ColorGradient {
    /**
     * Default is two opaque colours, green then amber. The constructor keeps the caller's array
     * itself.
     */
    public int[] colors = new int[] { Color.argb(255, 26, 165, 11), Color.argb(255, 255, 200, 0) };
    public String name;
    public float offset = 0;

    public ColorGradient() {
        super();
    }

    public ColorGradient(int[] nColors, String nName, float nOffset) {
        super();
        colors = nColors;
        name = nName;
        offset = nOffset;
    }


}
