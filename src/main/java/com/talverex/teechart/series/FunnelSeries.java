/*
 * Draws a funnel chart in which each point is one slice. Its quote value sets the slice's order,
 * and the ratio of its opportunity value to its quote value sets how much of the slice is filled
 * and which of three colors it gets. calcBounds sorts the values in descending order once and
 * derives maxValue, minValue and valueStep, which getSliceColor, drawAllValues and drawMarkLabel
 * all read, so it must run before drawing. getSliceColor writes the chosen slice outline into the
 * shared sliceCorners array and sliceCount, and recalcItem and hitTest call it and then read that
 * pair. drawAllValues adds the whole funnel outline and the dividers between slices.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.ChartBrush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.legend.LegendTextStyle;

import java.util.Random;

public class FunnelSeries extends Series2
{
  /**
   * A slice filled to 100 % or more uses exceedColor. Otherwise an unfilled share above
   * percentLimit percent picks belowColor, and anything else picks withinColor.
   */
  private Color2 exceedColor = Color2.EXCEED;
  private Color2 belowColor = Color2.BELOW;
  private Color2 withinColor = Color2.WITHIN;
  private double percentLimit = 30.0D;
  private boolean showValues = true;
  /**
   * The opportunity value per point, staged by addOpportunity before each point is added.
   */
  private ValueList opportunityValues;
  private Brush shadow;
  private Brush border;
  /**
   * The number of leading sliceCorners entries that form the current slice outline: 3, 4 or 5.
   */
  private transient int sliceCount;
  private transient Point[] sliceCorners;
  /**
   * The full trapezoid of the slice last computed; drawAllValues reuses these Points for the whole
   * funnel outline.
   */
  private transient Point[] baseCorners;
  private transient double maxValue;
  private transient double minValue;
  /**
   * How much each slice's top and bottom edges close in per slice, set by calcBounds.
   */
  private transient double valueStep;
  /**
   * The opportunity-to-quote ratio of the slice last computed.
   */
  private transient double percentFilled;
  /**
   * Set once the values are sorted and the x values filled, so calcBounds does not repeat that
   * work.
   */
  private transient boolean statsCalculated;
  private boolean ready;

  public FunnelSeries()
  {
    this(null);
  }

  public FunnelSeries(Chart chart)
  {
    super(chart);
    this.sliceCorners = new Point[5];
    this.baseCorners = new Point[4];
    this.opportunityValues = new ValueList(this, Messages.translate("OpportunityValues"));
    this.opportunityValues.setOrder(FillStyle.NONE);
    getXValues().setOrder(FillStyle.NONE);
    setTitle(Messages.translate("FunnelPercent"));
    // Descending order makes getFirst the largest value and getLast the smallest in calcBounds.
    getValues().setOrder(FillStyle.DESCENDING);
    getYValues().name = Messages.translate("QuoteValues");

    ready = false;
  }

  // Computes the corners of the slice at valueIndex and returns its color.
  private Color2 getSliceColor(int valueIndex)
  {
    // A zero quote value counts as an empty fill instead of dividing by zero.
    if (getValues().getValue(valueIndex) == 0.0D)
      this.percentFilled = 0.0D;
    else
      this.percentFilled = (this.opportunityValues.getValue(valueIndex) / getValues().getValue(valueIndex));

    // Entries start as null after construction or init, so Points are allocated on first use.
    for (int i = 0; i < this.baseCorners.length; i++) {
      if (this.baseCorners[i] == null) {
        this.baseCorners[i] = new Point();
      }
    }

    for (int i = 0; i < this.sliceCorners.length; i++) {
      if (this.sliceCorners[i] == null) {
        this.sliceCorners[i] = new Point();
      }
    }

    // Slice i is a trapezoid from x i-0.5 to i+0.5. Its top edge falls from max-step*i to
    // max-step*(i+1), and its bottom edge rises from step*i to step*(i+1). For example, max 100,
    // step 10 and i 1 give a left edge of 10..90 and a right edge of 20..80.
    this.baseCorners[0].x = calcXPosValue(valueIndex - 0.5D);
    this.baseCorners[0].y = calcYPosValue(this.maxValue - this.valueStep * valueIndex);
    this.baseCorners[1].x = calcXPosValue(valueIndex + 0.5D);
    this.baseCorners[1].y = calcYPosValue(this.maxValue - this.valueStep * (valueIndex + 1));
    this.baseCorners[2].x = this.baseCorners[1].x;
    this.baseCorners[2].y = calcYPosValue(this.valueStep * (valueIndex + 1));
    this.baseCorners[3].x = this.baseCorners[0].x;
    this.baseCorners[3].y = calcYPosValue(this.valueStep * valueIndex);

    // The fill level is the bottom of the left edge plus percentFilled times that edge's height;
    // in the example, pf 0.5 gives 80*0.5+10 = 50. The branches below treat a smaller pixel y as a
    // higher value.
    int j = calcYPosValue((this.maxValue - 2.0D * this.valueStep * valueIndex) * this.percentFilled + this.valueStep * valueIndex);
    // When the level is at or above the left top corner, the whole trapezoid is filled.
    if (j <= this.baseCorners[0].y) {
      this.sliceCount = 4;
      // Slots 2 and 3 now share Point objects with baseCorners. Slots 0 and 1 are copies because
      // later slices write through them.
      this.sliceCorners[0] = new Point(this.baseCorners[0].x, this.baseCorners[0].y);
      this.sliceCorners[1] = new Point(this.baseCorners[1].x, this.baseCorners[1].y);
      this.sliceCorners[2] = this.baseCorners[2];
      this.sliceCorners[3] = this.baseCorners[3];
    } else if ((j > this.baseCorners[0].y) && (j <= this.baseCorners[1].y)) {
      this.sliceCount = 5;
      this.sliceCorners[0].x = this.baseCorners[0].x;
      this.sliceCorners[0].y = j;
      // This is where the top edge's value equals the level: an offset of
      // (max-2*step*i)*(1-pf)/step from the left. For example, pf 0.95 gives level 86 and an
      // offset of 80*0.05/10 = 0.4, so x is 0.9.
      int crossX = calcXPosValue((this.maxValue - 2.0D * this.valueStep * valueIndex) * (1.0D - this.percentFilled) / this.valueStep + valueIndex - 0.5D);

      if (this.sliceCorners[1] == null) {
        this.sliceCorners[1] = new Point();
      }
      this.sliceCorners[1].x = crossX;
      this.sliceCorners[1].y = j;
      this.sliceCorners[2] = this.baseCorners[1];
      this.sliceCorners[3] = this.baseCorners[2];
      this.sliceCorners[4] = this.baseCorners[3];
    } else if (j > this.baseCorners[2].y) {
      this.sliceCount = 3;
      for (int i = 0; i < 2; i++) {
        if (this.sliceCorners[i] == null) {
          this.sliceCorners[i] = new Point();
        }
      }
      this.sliceCorners[0].x = this.baseCorners[0].x;
      this.sliceCorners[0].y = j;
      // This is where the bottom edge reaches the level: an offset of (max-2*step*i)*pf/step. For
      // example, pf 0.1 gives level 18 and an offset of 0.8.
      int crossX = calcXPosValue((this.maxValue - 2.0D * this.valueStep * valueIndex) * this.percentFilled / this.valueStep + valueIndex - 0.5D);

      this.sliceCorners[1].x = crossX;
      this.sliceCorners[1].y = j;
      this.sliceCorners[2] = this.baseCorners[3];
    } else {
      this.sliceCount = 4;
      this.sliceCorners[0].x = this.baseCorners[0].x;
      this.sliceCorners[0].y = j;
      this.sliceCorners[1].x = this.baseCorners[1].x;
      this.sliceCorners[1].y = j;
      this.sliceCorners[2] = this.baseCorners[2];
      this.sliceCorners[3] = this.baseCorners[3];
    }

    Color2 color;
    // With percentLimit 30, pf 0.75 leaves 25 % unfilled and gives within, while pf 0.6 leaves 40
    // % and gives below.
    if (this.percentFilled >= 1.0D)
      color = this.exceedColor;
    else {
      color = (1.0D - this.percentFilled) * 100.0D > this.percentLimit ? this.belowColor : this.withinColor;
    }
    return color;
  }

  public int addOpportunity(double value, double opportunity, String text, Color2 color, boolean update)
  {
    // Staged before addPoint appends the point.
    this.opportunityValues.tempValue = opportunity;
    int i = addPoint(value, text, color);

    // Sorting and sequencing here let calcBounds skip that step later.
    if (!this.ready) {
      getYValues().sort();
      getXValues().fillSequence();
      this.statsCalculated = true;
    }

    return i;
  }

  @Override
  public int hitTest(int x, int y)
  {
    int i = super.hitTest(x, y);
    // When the base test misses, each visible slice's outline is rebuilt through getSliceColor and
    // tested, and the first slice that contains the point wins. This leaves sliceCorners holding
    // the last slice tested.
    if ((i == -1) && (this.firstVisible > -1) && (this.lastVisible > -1))
      for (int j = this.firstVisible; j <= this.lastVisible; j++) {
        getSliceColor(j);
        if (AbstractCanvas.isInsidePolygon(new Point(x, y), AbstractCanvas.copyPoints(this.sliceCorners, this.sliceCount)))
          return j;
      }
    return i;
  }

  @Override
  public String formatLabel(int index, LegendTextStyle style)
  {
    String str;
    // Three legend entries that match getLabelColor: 0 is exceed, 1 is within, and any other index
    // is below. The last two are prefixed with the formatted limit.
    switch (index)
    {
    case 0:
      str = Messages.translate("FunnelExceed");

      break;
    case 1:
      str = this.percentFormatter.format(getPercentLimit()) + Messages.translate("FunnelWithin");
      break;
    default:
      str = this.percentFormatter.format(getPercentLimit()) + Messages.translate("FunnelBelow");
    }

    return str;
  }

  @Override
  protected void drawMarkLabel(int valueIndex, String text, MarkPosition position)
  {
    // Centres the mark on the slice's x and on half the maximum value, ignoring the incoming
    // position.
    position.topLeft.x = (calcXPosValue((double) valueIndex) - position.width / 2);
    position.topLeft.y = (calcYPosValue(this.maxValue * 0.5D) - position.height / 2);

    super.drawMarkLabel(valueIndex, text, position);
  }

  @Override
  public void setChart(Chart chart)
  {
    super.setChart(chart);

    // Only brushes that have already been created get the new chart.
    if (this.border != null) {
      this.border.setChart(this.chart);
    }
    if (this.shadow != null)
      this.shadow.setChart(this.chart);
  }

  @Override
  protected void drawAllValues()
  {
    super.drawAllValues();

    Graphics graphics = this.chart.getGraphics();
    // The fill is hidden, so only the outline is drawn.
    graphics.setPen(getShadowDrawing());
    graphics.getFill().setVisible(false);

    // Writes through the existing Point entries, which getSliceColor allocates. The right edge
    // runs from (max+min)/2 down to (max-min)/2, so its height equals min; for example, max 100
    // and min 20 give 60..40.
    this.baseCorners[0].x = calcXPosValue(-0.5D);
    this.baseCorners[0].y = calcYPosValue(this.maxValue);
    this.baseCorners[1].x = calcXPosValue(getItemCount() - 0.5D);
    this.baseCorners[1].y = calcYPosValue((this.maxValue + this.minValue) * 0.5D);
    this.baseCorners[2].x = this.baseCorners[1].x;
    this.baseCorners[2].y = calcYPosValue((this.maxValue - this.minValue) * 0.5D);
    this.baseCorners[3].x = this.baseCorners[0].x;
    this.baseCorners[3].y = calcYPosValue(0.0D);
    graphics.polygonZ(getMiddleZ(), this.baseCorners);

    if ((this.border != null) && (this.border.isVisible())) {
      graphics.setPen(this.border);
      // Draws one divider at each boundary i+0.5 between consecutive visible slices, so
      // lastVisible itself gets no divider after it.
      for (int i = this.firstVisible; i < this.lastVisible; i++)
        graphics.verticalLine(calcXPosValue(i + 0.5D), calcYPosValue(this.maxValue - this.valueStep * (i + 1)), calcYPosValue(this.valueStep * (i + 1)), getMiddleZ());
    }
  }

  @Override
  protected void animateItems(int count) {
    Random random = new Random();
    // Quote values rise with i as count*2.3*(i+1), while opportunities are random and can land
    // above or below the quotes.
    for (int i = 0; i < count; i++)
      addOpportunity(count * 2.3D * (i + 1), (2.3D - 2.0D * random.nextDouble()) * count * (i + 2), Messages.translate("FunnelSegment") + Double.toString(i + 1), Color2.EMPTY, true);
    calcBounds();
  }

  @Override
  public void recalcItem(int valueIndex)
  {
    Graphics graphics = this.chart.getGraphics();
    graphics.setBrush(getBaseColor());

    // getSliceColor must run first, because it fills the sliceCorners and sliceCount read below.
    graphics.getFill().setColor(getSliceColor(valueIndex));
    graphics.getFill().setVisible(true);

    Point[] corners = this.sliceCorners;

    // copyPoints trims to sliceCount, so leftover trailing entries are not drawn.
    if (this.chart.getAspect().getView3D())
      graphics.polygonZ(getMiddleZ(), AbstractCanvas.copyPoints(corners, this.sliceCount));
    else
      graphics.polygon(AbstractCanvas.copyPoints(corners, this.sliceCount));
  }

  @Override
  public void clearValues()
  {
    super.clearValues();
    if ((isShowMarks()) && (getAxisData() != null))
      getAxisData().setVisible(false);
  }

  @Override
  protected Object init()
  {
    // Fresh arrays with null entries; getSliceColor allocates their Points.
    this.sliceCorners = new Point[5];
    this.baseCorners = new Point[4];
    return super.init();
  }

  @Override
  public String getLabel(int valueIndex)
  {
    // The same ratio as percentFilled, expressed as a percent, and 0 for a zero quote value.
    return this.percentFormatter.format(getValues().getValue(valueIndex) == 0.0D ? 0.0D : 100.0D * this.opportunityValues.getValue(valueIndex) / getValues().getValue(valueIndex));
  }

  @Override
  public double getYMin()
  {
    return 0.0D;
  }

  @Override
  public double getXMax()
  {
    // Leaves a half-unit margin beyond slices centred on the integer positions 0..count-1.
    return getItemCount() - 0.5D;
  }

  @Override
  public double getXMin()
  {
    return -0.5D;
  }

  @Override
  public Color2 getLabelColor(int index) {
    Color2 color;
    switch (index)
    {
    case 0:
      color = this.exceedColor;
      break;
    case 1:
      color = this.withinColor;
      break;
    default:
      color = this.belowColor;
    }

    return color;
  }

  @Override
  public String getName() {
    return Messages.translate("FunnelSeries");
  }

  @Override
  public int getLabelCount()
  {
    // Matches the three entries that formatLabel and getLabelColor produce.
    return 3;
  }

  public Brush getShadowDrawing()
  {
    // Created on first use.
    if (this.shadow == null)
      this.shadow = new Brush(this.chart, Color2.DEFAULT_PEN);
    return this.shadow;
  }

  public ValueList getValues()
  {
    return this.yValues;
  }

  public double getPercentLimit()
  {
    return this.percentLimit;
  }

  public void calcBounds()
  {
    // Runs once, using the descending order set in the constructor.
    if (!this.statsCalculated) {
      getValues().sort();

      getXValues().fillSequence();

      this.statsCalculated = true;
    }

    // With no points, the previous bounds are kept.
    if (getItemCount() > 0) {
      this.maxValue = getValues().getFirst();
      this.minValue = getValues().getLast();
      // Half the spread between the largest and smallest value, split evenly across the slices.
      // For example, max 100, min 20 and 4 points give a step of 10.
      this.valueStep = (0.5D * (this.maxValue - this.minValue) / getItemCount());
    }
  }
}
