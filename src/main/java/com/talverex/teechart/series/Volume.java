package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DashStyle;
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
        outlined = false;
        dark3D = false;
        getPointer().setVisible(false);
    }

  private void prepareBase(Graphics g, boolean forcePen, Color2 pColor)
  {
          // The pen is reapplied only when forced, or when pColor is a different Color2 reference
          // than baseStyle. The comparison is by reference, not by value.
          if (forcePen || (pColor != baseStyle))
          {
                  g.setBrush(getLinePen());
                  g.getBrush().setColor(pColor);
          }
  }
 
  
  private void applyBase(boolean forcePen, Color2 pColor)
  {
          prepareBase(chart.getGraphics3D(), forcePen, pColor);
  }
  
  public int getTopPosition() {
      if (showTop)
          return calcYPosValue(getBaseLevel());
      else if (getYAxis().isInverted())
          return Math.round(getYAxis().startPos);
      else
          return Math.round(getYAxis().endPos);
  }

  @Override
  public int hitTest(int x, int y) {
      if (chart != null) {

          Point p = chart.getGraphics3D().calc3DPoint(x, y, getMiddleZ());

          int xx = p.x;
          int yy = p.y;
          
          int top = getTopPosition();
          
          // Scans firstVisible..lastVisible inclusive, and only when both are set (not -1). It returns
          // the first index whose line lies within the line pen width of the point, otherwise -1.
          if (firstVisible>-1 && lastVisible>-1)
            for (int t = firstVisible; t <= lastVisible; t++) {
                int xPos = calcXPos(t);
                if (AbstractCanvas.isNearSegment(p, new Point(xPos, top),
                        new Point(xPos, calcYPos(t)), getLinePen().getWidth())) {
                    notifyPoint(t, xx, yy);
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
	  getLinePen().setColor(color);
  }
  
  @Override
  protected void drawMarker(Graphics g, int style, Rectangle r) {
	  prepareBase(g, true, getColor(style));
      // The marker is a horizontal line through the middle of r: top 10 and bottom 20 give y 15.
      g.horizontalLine(r.left, r.getRight(), ( r.top + r.getBottom() )/2, 0);
  }
  
  @Override
  public void setPreset(int option) {
	  // Options 1 to 3 are handled here. Any other option falls back to AreaSeries.
	  switch (option) {
	  case 1: getLinePen().setStyle(DashStyle.DOT);
 	  		  break;
	  case 2: setStacked(true);
	  		  break;
	  case 3: setShowTop(true);
	  		  break;
	  default: super.setPreset(option);
	  		  break;
	  }
  }
  
  @Override
  protected void animateItems(int aCount) {

    final AnimationState e = computeAnimation(aCount);

    for (int t = 1; t <= aCount; t++) {

      // Demo values: with a rangeY of 300 the factor is 20, multiplied by a random number.
      addPointValues(e.x,
              ChartUtils.roundToInt(e.rangeY / 15) * (e.random()));

      e.x += e.stepX;
    }
  }
  
  @Override
  public void recalcItem(int pOwnIndex) {

    final Graphics g = chart.getGraphics3D();

    g.setBrush(getLinePen());

    // The pen is forced at index firstVisible, so it is set there whatever the color check says.
    applyBase(pOwnIndex == firstVisible, getColor(pOwnIndex));

    int zero;
    // This is the same base choice as getTopPosition. Keep the two in step, or hit testing will
    // disagree with the drawn lines.
    if (showTop) {
      zero = calcYPosValue(baseLevel);
    } else if (getYAxis().isInverted()) {
      zero = getYAxis().startPos;
    } else {
      zero = getYAxis().endPos;
    }
    
    if (chart.getAspect().isView3D()) {
       g.verticalLine(calcXPos(pOwnIndex), calcYPos(pOwnIndex), zero, getStartZ());
    } else {
      g.verticalLine(calcXPos(pOwnIndex), zero, calcYPos(pOwnIndex), 0);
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
  public int getDefaultCount() {
      return 40;
  }

  public double getBaseLevel() {
      return baseLevel;
  }
}
