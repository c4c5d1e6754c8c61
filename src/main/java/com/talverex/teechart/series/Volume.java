package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;

/**
 * Displays each value as a vertical line starting at a base position.
 */
public class Volume extends AreaSeries {
    private double baseLevel;
    private Color2 baseStyle;
    private boolean showTop = false;


    public Volume() {
        this(null);
    }
    
    /**
     * Constructor
     */
    public Volume(Chart aOwner) {
        super(aOwner);

        // Turns off the filled area inherited from AreaSeries, so each value is drawn as a line.
        filled = false;
        N = false;
        b(false);
        E().d(false);
    }

  private void prepareBase(Graphics g, boolean forcePen, Color2 pColor)
  {
          // The pen is reapplied only when forced, or when pColor is a different Color2 reference
          // than baseStyle. The comparison is by reference, not by value.
          if (forcePen || (pColor != baseStyle))
          {
                  g.a(m());
                  g.i().b(pColor);
          }
  }
 
  
  private void applyBase(boolean forcePen, Color2 pColor)
  {
          prepareBase(chart.I(), forcePen, pColor);
  }
  
  public int getTopPosition() {
      if (showTop)
          return g(getBaseLevel());
      else if (aM().q())
          return Math.round(aM().A);
      else
          return Math.round(aM().B);
  }

  @Override
  public int hitTest(int x, int y) {
      if (chart != null) {

          Point p = chart.I().d(x, y, aq());

          int xx = p.x;
          int yy = p.y;
          
          int top = getTopPosition();
          
          // Scans Z..aa inclusive, and only when both are set (not -1). It returns the first index
          // whose line lies within the pen's i() tolerance of the point, otherwise -1.
          if (Z>-1 && aa>-1)
            for (int t = Z; t <= aa; t++) {
                int xPos = f(t);
                if (AbstractCanvas.isNearSegment(p, new Point(xPos, top),
                        new Point(xPos, g(t)), m().i())) {
                    b(t, xx, yy);
                    return t;
                }
            }
      }
      return -1;
  }
  
  /**
   * Sets the base level used when showTop is true.<br> 
   *  The default value is 0.
   */
  public void setBaseLevel(double pValue) {
    baseLevel = setIfChanged(baseLevel, pValue);
  }
  
  @Override
  public void setColor(Color2 color) {
	  super.setColor(color);
	  m().b(color);
  }
  
  @Override
  protected void drawMarker(Graphics g, int style, Rectangle r) {
	  prepareBase(g, true, getColor(style));
      // The marker is a horizontal line through the middle of r: top 10 and bottom 20 give y 15.
      g.a(r.left, r.getRight(), ( r.top + r.getBottom() )/2);
  }
  
  @Override
  public void setPreset(int option) {
	  // Options 1 to 3 are handled here. Any other option falls back to AreaSeries.
	  switch (option) {
	  case 1: m().b(Gradient.b);
 	  		  break;
	  case 2: c_(true);
	  		  break;
	  case 3: setShowTop(true);
	  		  break;
	  default: super.setPreset(option);
	  		  break;
	  }
  }
  
  @Override
  protected void calculatePoints(int aCount) {

    final AnimationState e = C(aCount);

    for (int t = 1; t <= aCount; t++) {

      // Demo values: with e.e of 300 the factor is 20, multiplied by e.a().
      b(e.a,
              ChartUtils.roundToInt(e.e / 15) * (e.a()));

      e.a += e.b;
    }
  }
  
  @Override
  public void recalcItem(int pOwnIndex) {

    final Graphics g = chart.I();

    g.a(m());

    // The pen is forced at index Z, so it is set there whatever the color check says.
    applyBase(pOwnIndex == Z, getColor(pOwnIndex));

    int zero;
    // This is the same base choice as getTopPosition. Keep the two in step, or hit testing will
    // disagree with the drawn lines.
    if (showTop) {
      zero = g(baseLevel);
    } else if (aM().q()) {
      zero = aM().A;
    } else {
      zero = aM().B;
    }
    
    if (chart.H().o()) {
       g.e(f(pOwnIndex), g(pOwnIndex), zero, ar());
    } else {
      g.b(f(pOwnIndex), zero, g(pOwnIndex));
    }

  }

  /**
   * When True, each line starts at the base level instead of the axis edge.
   */
  public void setShowTop(boolean pValue) {
     showTop = setIfChanged(showTop, pValue);
  }
  
  @Override
  public String getName() {
	  return Messages.translate("GalleryVolume");
  }
  
  @Override
  protected int getDefaultCount() {
      return 40;
  }

  public double getBaseLevel() {
      return baseLevel;
  }
}
