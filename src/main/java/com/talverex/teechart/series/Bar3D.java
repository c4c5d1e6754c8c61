package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.localization.Messages;

/**
 * <p>Bar series with an additional offset value for each bar.</p>
 */
public class Bar3D extends GalleryBarSeries {
  private fu valuesOffset;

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

    valuesOffset = new fu(this, Messages.translate("ValuesOffset"));
  }

  @Override
  public double getStackedValue(int pWhichPoint, boolean includeNaN) {
    // The stacked value is the point's offset alone.
    return valuesOffset.b[pWhichPoint];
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
    return addOffsetPoint(x, y, poffset, "", Color2.a);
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
    // The offset is staged before a(...) adds the point, so it belongs to the new index.
    valuesOffset.k = poffset;
    return a(x, y, label, color);
  }

	@Override
	protected void calculatePoints(int aCount) {
    final AnimationState e = C(aCount);

    for (int t = 1; t <= aCount; t++) {
      // Demo Y is 10 + |e.c|, so demo bars never sit below 10. The offset is an absolute value, so
      // it is never negative.
      e.c = e.e * e.a();

      addPoint(e.a,
              10 + Math.abs(e.c),
              Math.abs(e.e / (1 + 5 * e.a())));

      e.a += e.b;
    }
  }

  @Override
  public double getMaxY() {
    double result = super.getMaxY();

    // Offsets widen the upper range only under the dm.a and dm.b modes.
    if (d == dm.a ||
        d == dm.b) {

      return Math.max(result, valuesOffset.j());
    } else {
        return result;
    }
  }

  @Override
  public double getMinY() {
    double result = super.getMinY();

    if (d == dm.a ||
        d == dm.b) {

      // Only negative offsets can lower the minimum. B.b[t] of 10 with an offset of -3 gives a
      // candidate of 7.
      for (int t = 0; t < au(); t++) {
        if (valuesOffset.b[t] < 0) {
          result = Math.min(result, B.b[t] + valuesOffset.b[t]);
        }
      }
    }

    return result;
  }

  @Override
  public double getValueAt(int pValueIndex) {
    // The reported value includes the offset: a base value of 10 with an offset of 2.5 reads as
    // 12.5.
    return super.getValueAt(pValueIndex) + valuesOffset.b[pValueIndex];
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
