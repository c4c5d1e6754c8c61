package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;

/**
 * <p>A series that draws 3D vectors (lines with arrows).</p>
 */
public class Vector3D extends PaletteSeries {
  private int arrowLength = 4;
  private int arrowWidth = 4;

  private ValueList xValues;
  private ValueList yValues;
  private ValueList zValues;

  private Brush startPointer;
  private Brush endPointer;

  private transient Color2 pointerStyle;
  private transient double sinAngle;
  private transient double cosAngle;

  /**
   * <p>Creates a new instance of a Vector3D series.</p>
   */
  public Vector3D() {
    this((Chart) null);
  }

  /**
   * <p>Creates a new instance of a Vector3D series and assigns the parent
   * chart.</p>
   *
   * @param aOwner Parent chart component.
   */
  public Vector3D(Chart aOwner) {
    super(aOwner);

    xValues = new ValueList(this, "EndXValues");
    yValues = new ValueList(this, "EndYValues");
    zValues = new ValueList(this, "EndZValues");
  }

  /**
   * Draws the two arrow wings from origin. It uses sinAngle and cosAngle, which recalcItem must
   * set before calling, and pointerStyle, which holds the color of the point being drawn. With the
   * default 4/4 sizes and an angle of 0 (sin 0, cos 1), the wing ends land at (-4, -4) and (-4,
   * +4) from origin.
   */
  private void drawArrow(Brush pointer, Point origin, int z) {
    final Graphics g = chart.getGraphics3D();

    if (pointer.getColor() == Color2.EMPTY) {
      g.getBrush().assign(pointer, pointerStyle);
    } else {
      g.getBrush().assign(pointer);
    }

    g.moveTo(origin.x + ChartUtils.roundToInt(-arrowWidth * cosAngle -
        arrowLength * sinAngle),
        origin.y + ChartUtils.roundToInt(arrowWidth * sinAngle -
            arrowLength * cosAngle));

    g.lineTo(origin);
    g.lineTo(origin.x + ChartUtils.roundToInt( -arrowWidth * cosAngle +
        arrowLength * sinAngle),
        origin.y + ChartUtils.roundToInt(arrowWidth * sinAngle +
            arrowLength * cosAngle));
  }

  /**
   * <p>Adds a new vector point to the Series.</p>
   *
   * @param x      <p>Starting X axis value.</p>
   * @param y      <p>Starting Y axis value.</p>
   * @param z      <p>Starting Z axis value.</p>
   * @param pEndX  <p>Ending X axis value.</p>
   * @param pEndY  <p>Ending Y axis value.</p>
   * @param pEndZ  <p>Ending Z axis value.</p>
   * @return <p>The index of the new vector in the series.</p>
   */
  public int addVector(double x, double y, double z, double pEndX, double pEndY,
                       double pEndZ) {
    // The end coordinates are written into each list's tempValue before addPoint(x, y, z) adds the point and
    // returns its index.
    getEndXValues().tempValue = pEndX;
    getEndYValues().tempValue = pEndY;
    getEndZValues().tempValue = pEndZ;

    return addPoint(x, y, z);
  }

  @Override
  protected void animateItems(int aCount) {
    // Demo data. step gives four full turns of angle over aCount points. With the default 250
    // points, step is about 0.1005 radians and maxxy is 150.
    final double maxxy = 0.6 * aCount;

    double step = 8 * Math.PI / aCount;

    double x = 0.0;
    double angle = 0.0;

    // x runs from 0 to aCount - 1 and is also used as the start Y, so the vectors climb one unit
    // per point.
    for (int t = 1; t <= aCount; t++) {
      final double startX = x + Math.sin(angle);
      final double startZ = Math.cos(angle);

      addVector(startX, x, startZ,
              Math.sin(angle) + startX,
              Math.cos(angle) * maxxy * Math.sin(angle) + x,
              Math.cos(angle) * x + startZ);

      x++;

      angle += step;
    }
  }

  @Override
  public void recalcItem(int pOwnIndex) {
    final Point p1 = new Point();
    Point tmpPoint = new Point();
    final Point p2 = new Point();

    final Graphics g = chart.getGraphics3D();
    pointerStyle = getColor(pOwnIndex);

    if (getBrush().getColor() == Color2.BLACK) {
      g.getBrush().assign(getBrush(), pointerStyle);
    } else {
      g.getBrush().assign(getBrush());
    }

    p1.x = calcXPos(pOwnIndex);
    p1.y = calcYPos(pOwnIndex);

    final int startZ = getZPosition(pOwnIndex);

    g.moveTo(p1, startZ);

    p2.x = calcXPosValue(getEndXValues()
        .value[pOwnIndex]);
    p2.y = calcYPosValue(getEndYValues()
        .value[pOwnIndex]);

    final int zPos = chart.getAxes().getDepth().valueToPosition(getEndZValues()
        .value[pOwnIndex]);

    if (getBrush().isVisible()) {
      g.lineTo(p2.x, p2.y, zPos);
    }

    // Both ends are converted only when an arrow will be drawn. After this block p1 and p2 hold
    // the converted points, not the axis positions.
    if (getStartPointer().isVisible() || getEndPointer().isVisible()) {
      // Convert both ends to screen coordinates
      tmpPoint = g.calc3DPoint(p1.x, p1.y, startZ);
      p1.x = tmpPoint.x;
      p1.y = tmpPoint.y;

      tmpPoint = g.calc3DPoint(p2.x, p2.y, zPos);
      p2.x = tmpPoint.x;
      p2.y = tmpPoint.y;

      // The Y difference is start minus end while the X difference is end minus start, so the
      // angle is measured with Y growing upwards on screen.
      final double a = ChartUtils.atan2(p1.y - p2.y, p2.x - p1.x);

      // These are cached in fields because drawArrow reads them for both arrows of this vector.
      sinAngle = Math.sin(a);
      cosAngle = Math.cos(a);

      if (getStartPointer().isVisible()) {
        drawArrow(getStartPointer(), p1, startZ);
      }

      if (getEndPointer().isVisible()) {
        drawArrow(getEndPointer(), p2, zPos);
      }
    }
  }

  @Override
  public double getYMax() {
    // The range covers both the start points from super and the end values, so no end falls
    // outside the axis.
    return Math.max(super.getYMax(), yValues.getMaximum());
  }

  @Override
  public double getYMin() {
    return Math.min(super.getYMin(), yValues.getMinimum());
  }

  @Override
  public double getXMax() {
    return Math.max(super.getXMax(), xValues.getMaximum());
  }
  
  @Override
  public double getMaxValue() {
	  return Math.max(super.getMaxValue(), zValues.getMaximum());
  }

  @Override
  public double getXMin() {
    return Math.min(super.getXMin(), xValues.getMinimum());
  }

  @Override
  public String getName() {
    return Messages.translate("GalleryVector3D");
  }

  @Override
  public int getDefaultCount() {
    return 250;
  }

  /**
   * <p>Contains the ending X coordinate values for the Vectors.</p>
   */
  public ValueList getEndXValues() {
    return xValues;
  }

  /**
   * <p>Contains the ending Y coordinate values for the Vectors.</p>
   */
  public ValueList getEndYValues() {
    return yValues;
  }

  /**
   * <p>Contains the ending Z coordinate values for the Vectors.</p>
   */
  public ValueList getEndZValues() {
    return zValues;
  }

  @Override
  public double getMinZ() {
    return Math.min(super.getMinZ(), zValues.getMinimum());
  }

  /**
   * <p>Arrow drawn at the ending point of the vector.</p>
   */
  public Brush getEndPointer() {
    // Created on first use, so this getter never returns null. The same holds for getStartPointer.
    if (endPointer == null) {
      endPointer = new Brush(chart, true);
    }

    return endPointer;
  }

  /**
   * <p>Arrow drawn at the starting point of the vector.</p>
   */
  public Brush getStartPointer() {
    if (startPointer == null) {
      startPointer = new Brush(chart, false);
    }

    return startPointer;
  }
}
