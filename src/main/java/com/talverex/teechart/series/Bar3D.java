package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.localization.Messages;

/**
 * <p>Bar series with an additional offset value for each bar.</p>
 */
public class Bar3D extends GalleryBarSeries {
  private ValueList valuesOffset;

  /**
   * <p>Creates a new instance of a Bar3D series.</p>
   */
  public Bar3D() {
    this(null);
  }

  /**
   * <p>Creates a new instance of a Bar3D series.</p>
   * @param aOwner Parent chart object.
   */
  public Bar3D(Chart aOwner) {
    super(aOwner);

    valuesOffset = new ValueList(this, Messages.translate("ValuesOffset"));
  }

  @Override
  public double getStackedValue(int pWhichPoint, boolean includeNaN) {
    // The stacked value is the point's offset alone.
    return valuesOffset.value[pWhichPoint];
  }

  /**
   * <p>Adds a new point to the Bar3DSeries.</p>
   * @param x X value of the new point.
   * @param y Y value of the new point.
   * @param poffset <p>Offset value of the new point. This parameter can be
   * negative.</p>
   * @return <p>The index of the new point.</p>
   */
  public int addPoint(double x, double y, double poffset) {
    return addOffsetPoint(x, y, poffset, "", Color2.EMPTY);
  }

  /**
   * <p>Adds a new point to a Bar3D series, with more parameters than the simple
   * version.</p>
   * @param x X axis value.
   * @param y Y axis value.
   * @param poffset <p>Offset value.</p>
   * @param label <p>An optional text for the Bar3D.</p>
   * @param color <p>An optional color for the Bar3D.</p>
   * @return <p>The index for the added point.</p>
   */
  public int addOffsetPoint(double x, double y, double poffset, String label,
                            Color2 color) {
    // The offset is staged before addPoint adds the point, so it belongs to the new index.
    valuesOffset.tempValue = poffset;
    return addPoint(x, y, label, color);
  }

	@Override
	protected void animateItems(int aCount) {
    final AnimationState e = computeAnimation(aCount);

    for (int t = 1; t <= aCount; t++) {
      // Demo Y is 10 + |e.y|, so demo bars never sit below 10. The offset is an absolute value, so
      // it is never negative.
      e.y = e.rangeY * e.random();

      addPoint(e.x,
              10 + Math.abs(e.y),
              Math.abs(e.rangeY / (1 + 5 * e.random())));

      e.x += e.stepX;
    }
  }

  @Override
  public double getYMax() {
    double result = super.getYMax();

    // Offsets widen the upper range only when the bars are not stacked.
    if (mode == AxisMode.NONE ||
        mode == AxisMode.SIDE) {

      return Math.max(result, valuesOffset.getMaximum());
    } else {
        return result;
    }
  }

  @Override
  public double getYMin() {
    double result = super.getYMin();

    if (mode == AxisMode.NONE ||
        mode == AxisMode.SIDE) {

      // Only negative offsets can lower the minimum. yValues.value[t] of 10 with an offset of -3 gives a
      // candidate of 7.
      for (int t = 0; t < getCount(); t++) {
        if (valuesOffset.value[t] < 0) {
          result = Math.min(result, yValues.value[t] + valuesOffset.value[t]);
        }
      }
    }

    return result;
  }

  @Override
  public double getValueAt(int pValueIndex) {
    // The reported value includes the offset: a base value of 10 with an offset of 2.5 reads as
    // 12.5.
    return super.getValueAt(pValueIndex) + valuesOffset.value[pValueIndex];
  }

  @Override
  protected boolean allowSubStyle() {
    return false;
  }

  @Override
  public String getName() {
    return Messages.translate("GalleryBar3D");
  }
}
