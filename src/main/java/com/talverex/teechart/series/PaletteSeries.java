/*
 * Colors points by their Y value, either by interpolating between a start color, an optional
 * middle color and an end color across the Y range, or by looking values up in a sorted list of
 * palette steps, and turns those steps into legend rows. prepare builds the steps if none exist
 * yet and caches the reciprocal of the Y range, which colorAt uses to map a value into 0..1.
 * computeDeltas caches the per-channel color differences that interpolateColor adds. rebuildSteps
 * regenerates the steps from the mode, a start value and a step width. getColor, formatLabel,
 * getLabelColor and getLabelCount all read the same step list, so legend text and colors line up.
 */
package com.talverex.teechart.series;

import java.text.DecimalFormat;
import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.palette.PaletteType;
import com.talverex.teechart.palette.PaletteUtils;
import com.talverex.teechart.legend.LegendTextStyle;
import com.talverex.teechart.table.LegendStyle;
import com.talverex.teechart.utils.ChartUtils;

/**
 * Base class for series colored from a palette of steps or from start, middle and end colors.
 *
 */
public class PaletteSeries extends ValueSeries {

  /**
   * Created lazily by getBrush and kept on the series' chart by setChart.
   */
  private Brush brush;
  /**
   * Kept in ascending order of value by addStep; findStepColor and the legend methods rely on that
   * order.
   */
  private PaletteSteps steps;
  
  private Color2 startColor;
  private Color2 middleColor;
  private Color2 endColor;

  /**
   * When true, rebuildSteps starts at startValue instead of the Y minimum.
   */
  private boolean useStartValue;
  private double startValue;
  /**
   * Width between consecutive steps; zero makes rebuildSteps derive it from totalRange, or from
   * the Y range when totalRange is also zero.
   */
  private double step;
  private double totalRange;

  /**
   * Start and middle colors as captured by computeDeltas; interpolateColor adds the deltas to
   * these.
   */
  private transient Color2 midRef;
  private transient Color2 startRef;
  

  /**
   * Per-channel (alpha, red, green, blue) differences from the start color to the middle color, or
   * to the end color when there is no middle color.
   */
  private transient int deltaA;
  private transient int deltaB;
  private transient int deltaC;
  private transient int deltaD;
  
  /**
   * Per-channel differences from the middle color to the end color, set only when a middle color
   * exists.
   */
  private transient int tailDeltaA;
  private transient int tailDeltaB;
  private transient int tailDeltaC;
  private transient int tailDeltaD;
  

  /**
   * Reciprocal of the Y range cached by prepare, or 0 when the range is 0.
   */
  private transient double invStep;

  private PaletteMode mode;
  
  protected boolean stepColors;
  /**
   * Number of steps built by ensureSteps, ContourSeries2.generate and setPaletteSize.
   */
  protected int paletteSize = 32;
  protected boolean autoColor = true;
  
  /**
   * Divisors of the angle for the red, green and blue curves in rebuildSteps.
   */
  private double sineScaleX = 2.0;
  private double sineScaleY = 1.0;
  private double sineScaleZ = 1.0;
  
  public PaletteSeries() {
    this((Chart)null);
  }
  
  public PaletteSeries(Chart chart) {
    super(chart);
    initDefaults();
  }
  
  /**
   * Returns the first step at or above val, and the last step for values above all of them.
   * Example: steps 0, 10, 20 and val 12 give the color of step 20. Callers must ensure the list is
   * not empty.
   */
  private Color2 findStepColor(double val) {
    for (int i = 0;i < steps.size(); i++) {
      PaletteStep paletteStep = steps.getStep(i);
      if (paletteStep.value >= val) {
        return paletteStep.color;
      }
    }
    return steps.getStep(steps.size()-1).color;
  }

  /**
   * Interpolates a color between the start, middle and end colors.
   * @param t double
   * @return Color2
   */
  private Color2 interpolateColor(double t) {
    // t runs from 0 to 1. With no middle color the color moves linearly from start to end;
    // otherwise the first half covers start to middle at twice the rate and the second half covers
    // middle to end. Alpha stays that of the start or middle color. Example: red values 0, 100,
    // 200 at t = 0.75 give 100 + round(0.5·100) = 150.
    if (middleColor.isEmpty()) {
      return Color2.fromArgb(startRef.getAlpha(),
          startRef.getRed() + ChartUtils.roundToInt(deltaB * t),
          startRef.getGreen() + ChartUtils.roundToInt(deltaC * t),
          startRef.getBlue() + ChartUtils.roundToInt(deltaD * t));
    } else if (t < 0.5) {
      return Color2.fromArgb(startRef.getAlpha(),
          startRef.getRed() + ChartUtils.roundToInt(2*t*deltaB),
          startRef.getGreen() + ChartUtils.roundToInt(2*t*deltaC),
          startRef.getBlue() + ChartUtils.roundToInt(2*t*deltaD));
    } else {
      return Color2.fromArgb(midRef.getAlpha(),
          midRef.getRed() +
          ChartUtils.roundToInt((t-0.5)*2* tailDeltaB),
          midRef.getGreen() +
          ChartUtils.roundToInt((t-0.5)*2* tailDeltaC),
          midRef.getBlue() +
          ChartUtils.roundToInt((t-0.5)*2* tailDeltaD));
    }
  }

  private void initDefaults() {
    steps = new PaletteSteps();
    mode = PaletteMode.SINE;

    endColor = Color2.DEFAULT_END;
    startColor = Color2.DEFAULT_START;
    middleColor = Color2.EMPTY;

    // Defaults to SINE steps and a two-color gradient, with the deltas computed to match.
    computeDeltas();
  }

  /**
   * Steps are built only once there are points to take the Y range from, and only if none exist,
   * so steps the user has added are kept.
   */
  private void ensureSteps() {
    if (getCount() > 0) {
      if (steps.size() == 0) {
        rebuildSteps(paletteSize);
      }
    }
  }

	public Marks getBackgroundBrush() {
    return marks;
  }

	public Brush getBrush() {
    if (brush == null) {
      brush = new Brush(chart, Color2.DEFAULT_FILL);
    }
    return brush;
  }

  public double getSineScaleY() {
    return sineScaleY;
  }

  public double getSineScaleZ() {
    return sineScaleZ;
  }

  public Color2 getStartColor() {
    return startColor;
  }

  public Color2 getMiddleColor() {
    return middleColor;
  }
  
  public Color2 getEndColor() {
    return endColor;
  }

  public PaletteSteps getSteps() {
    return steps;
  }

  /**
   * Must run again whenever the start, middle or end color changes, because interpolateColor uses
   * only these cached values.
   */
  protected void computeDeltas() {

    startRef = getStartColor();

    if (!getMiddleColor().isEmpty()) {
      midRef = getMiddleColor();

      tailDeltaA = getEndColor().getAlpha() - midRef.getAlpha();
      tailDeltaB = getEndColor().getRed() - midRef.getRed();
      tailDeltaC = getEndColor().getGreen() - midRef.getGreen();
      tailDeltaD = getEndColor().getBlue() - midRef.getBlue();

      deltaA = midRef.getAlpha() - startRef.getAlpha();
      deltaB = midRef.getRed() - startRef.getRed();
      deltaC = midRef.getGreen() - startRef.getGreen();
      deltaD = midRef.getBlue() - startRef.getBlue();
    } else {
      deltaA = getEndColor().getAlpha() - startRef.getAlpha();
      deltaB = getEndColor().getRed() - startRef.getRed();
      deltaC = getEndColor().getGreen() - startRef.getGreen();
      deltaD = getEndColor().getBlue() - startRef.getBlue();
    }
  }

  public void clearSteps() {
    if (steps != null) {
      steps.clear();
    }
  }

  /**
   * Indicates whether point colors are interpolated between the start, middle and end colors.
   * @return boolean
   */
  public boolean isAutoColor() {
    return autoColor;
  }

  /**
   * Indicates whether point colors are taken from the palette steps.
   * @return boolean
   */
  public boolean isStepColors() {
    return stepColors;
  }

  /**
   * Inserts before the first larger value, so equal values go after existing ones, and returns the
   * new position. Example: with steps 0 and 10, adding 5 returns 1.
   */
  public int addStep(double value, Color2 s) {
    for (int t = 0; t < steps.size(); t++) {
      if (value < steps.getStep(t).value){
        steps.add(t, new PaletteStep(value, s));
        return t;
      }
    }
    steps.add(new PaletteStep(value, s));
    return steps.size() - 1;
  }

  @Override
  public String formatLabel(int index, LegendTextStyle table) {
    String result;

    // Rows list step values from the highest step down. In SCALED and RANGE styles the first and
    // last rows show the top and bottom steps, and the rows between sample steps at an integer
    // stride: with 32 steps and 10 rows the stride is 31/9 = 3, so row 4 shows step 3·5 = 15.
    // FIRST_VALUE repeats step 0, and with no steps the text is empty.
    if (getCount() > 0 && (autoColor || stepColors)) {

      int size = getLabelCount();

      if ((chart.getLegend().getTextStyle() == LegendStyle.SCALED ||
          chart.getLegend().getTextStyle() == LegendStyle.RANGE) && size > 0 && steps.size() > 0) {
        int pos=size -1;
        int size2 = steps.size() - 1;
        size--;
        int newIndex = size == 0 ? 0 : size2/size * (pos - index);
        if (index == 0) {
          result = new DecimalFormat(getValueFormat()).format(steps.getStep(steps.size()-1).value);
        } else if (index == pos) {
          result = new DecimalFormat(getValueFormat()).format(steps.getStep(0).value);
        } else {
          result = new DecimalFormat(getValueFormat()).format(steps.getStep(newIndex).value);
        }
      } else if (chart.getLegend().getTextStyle() == LegendStyle.FIRST_VALUE && steps.size() > 0) {
        result = new DecimalFormat(getValueFormat()).format(steps.getStep(0).value);
      } else if (steps.size() > 0) {
        result = new DecimalFormat(getValueFormat()).format(steps.getStep(steps.size() - index -1).value);
      } else {
        result = "";
      }
    } else {
      result = super.formatLabel(index, table);
    }

    return result;
  }

  protected void paintRange(int numSlices, double start, double step) {

    // One step is added per slice at start + x·step, colored with the x-th color of the chart's
    // RANGE palette.
    PaletteUtils.applyPalette(getChart(), PaletteType.RANGE);

    for (int x = 0; x < numSlices; x++) {
      this.addStep(x * step + start, getChart().getPalette().getColor(x));
    }
  }
  
  @Override
  protected void drawMarker(Graphics g, int index, Rectangle r) {
    // For the series symbol (index -1) with autoColor, fills the box without an outline, then
    // draws a style made of the start, middle and end colors shifted by one pixel.
    if (index == -1 && isAutoColor()) {
      g.getPen().setVisible(false);
      g.setBrush(new Brush(Color2.DEFAULT_FILL));
      
      g.rectangle(r);
      DrawingStyle drawingStyle = new DrawingStyle();
      drawingStyle.setFillStyle(getStartColor());
      drawingStyle.setLineStyle(getMiddleColor());
      drawingStyle.setTextStyle(getEndColor());
      r.offset(1, 1);
      drawingStyle.drawWithStyle(g, r);
    } else {
      super.drawMarker(g, index, r);
    }
  }

  @Override
	public void setChart(Chart value) {
		super.setChart(value);
  
    if (brush != null) {
      brush.setChart(value);
    }
  }

  /**
   * autoColor takes precedence over step colors. Values below the Y minimum get the start color
   * and values above the maximum get the end color; in between, offset·invStep gives t. Example: Y
   * from 10 to 50 (invStep 1/40) and val 30 give t = 0.5. An invStep of 0, from a flat range or
   * before prepare, gives the start color.
   */
  protected Color2 colorAt(double val) {
    Color2 result = Color2.NONE;
    if (autoColor) {
      if (invStep == 0) {
        result = getStartColor();
      } else {
        double offset = val - yValues.getMinimum();
        if (offset < 0) {
          result = startColor;
        } else if (val > yValues.getMaximum()) {
          result = this.endColor;
        } else {
          result = interpolateColor(offset * invStep);
        }
      }
    } else if (isStepColors() && steps.size() > 0) {
      result = findStepColor(val);
    } else {
      result = getColor();
    }
    return result;
  }

  @Override
  public void setPreset(int index) {
    // Preset 1 switches to gradient colors and turns step colors off.
    if (index == 1) {
      setAutoColor(true);
      setStepColors(false);
    } else {
      super.setPreset(index);
    }
  }

  public void setAutoColor(boolean autoColor) {
    this.autoColor = setIfChanged(this.autoColor, autoColor);
    // Turning this on clears clipped, so getColor replaces stored point colors with value colors.
    if (autoColor) {
      this.setClipped(false);
    }
  }

  @Override
	public void prepare() {
    super.prepare();
    ensureSteps();
    // Runs after super.prepare so that the Y range reflects the current values.
    invStep = this.yValues.getRange();

    if (invStep != 0) {
      invStep = 1 / invStep;
    }
  }

  public void setPaletteSize(int value) {
    paletteSize = value;
    this.rebuildSteps(paletteSize);
  }

  public void setStepColors(boolean stepColors) {
    this.stepColors = setIfChanged(this.stepColors, stepColors);
    if (stepColors) {
      this.setClipped(false);
      ensureSteps();
    }
  }

  @Override
  protected Object init() {
    initDefaults();
    return super.init();
  }

  protected void rebuildSteps(int numSteps) {

    // The list is cleared first because addStep inserts into whatever steps already exist.
    clearSteps();

    // aux is the color increment per step: 255/numSteps for the gray and sine modes, or an angle
    // of 2π/numSteps for SINE_CYCLE.
    double aux = 255;
    double rng = this.step;

    if (mode == PaletteMode.SINE_CYCLE) {
      aux = Math.PI / numSteps * 2;
    } else {
      aux = aux / numSteps;
    }

    // Example: Y from 0 to 62 with 32 steps and no step or totalRange gives rng = 62/31 = 2, so
    // the steps sit at 0, 2, ..., 62 and the last reaches the maximum.
    if (this.step == 0) {
      if (totalRange == 0) {
        rng = yValues.getRange() / Math.max(1, numSteps - 1);
      } else {
        rng = totalRange / numSteps;
      }
    }

    double start;
    if (useStartValue) {
      start = this.startValue;
    } else {
      start = yValues.getMinimum();
    }

    if (mode == PaletteMode.PALETTE) {
      paintRange(numSteps, start, rng);
    } else {
      for (int f = 0; f < numSteps; f++) {
        double c = f * aux;

        Color2 col;

        if (mode == PaletteMode.GRAY) {
          col = Color2.fromRgb((int)c, (int)c, (int)c);
        } else if (mode == PaletteMode.INVERTED_GRAY) {
          int val = 255 - (int)c;
          col = Color2.fromRgb(val, val, val);
        } else {
          // Each channel is 127·(sin or cos + 1), which stays within 0..254.
          col = Color2.fromRgb(
              (int)(127 * (Math.sin(c / getSineScaleX()) + 1)),
              (int)(127 * (Math.sin(c / getSineScaleY()) + 1)),
              (int)(127 * (Math.cos(c / getSineScaleZ()) + 1)));
        }
        addStep(start + f * rng, col);
      }

    }
    notifyChanged();
  }

  @Override
  public Color2 getColor(int index) {
    Color2 result;
    // Returns NONE when there are no stored colors or when index exceeds their count.
    if (colors == null || colors.getCount() < index) {
      result = Color2.NONE;
    } else {
      if (clipped) {
        result = super.getColor(index);
      } else {
        result = colors.getColorAt(index);
      }
    }

    if (result != Color2.EMPTY) {
      // Unless clipped (colour each) is set, autoColor and step colors replace stored point colors with the
      // color of the point's Y value.
      if (!clipped) {
        // A default stored color falls back to the series color when neither value-coloring mode
        // is on.
        if (!result.isEmpty() && !clipped) {
          if (autoColor || stepColors) {
            result = colorAt(yValues.value[index]);
          } else if (result.isDefault()) {
            result = getColor();
          }
        }
      }
    }
    return result;
  }

  @Override
  public Color2 getLabelColor(int index) {
    Color2 result = Color2.NONE;

    // SCALED and RANGE use the same row-to-step mapping as formatLabel, so each row's color
    // matches its text; other styles color row i with step size-1-i.
    if (getCount() > 0 && (autoColor || stepColors)) {
      if (chart.getLegend().getTextStyle() == LegendStyle.SCALED ||
          chart.getLegend().getTextStyle() == LegendStyle.RANGE) {
        int l = getLabelCount();
        int pos = l - 1;
        int newIndex = l > 1 ? (steps.size() - 1)/ (l-1) * (pos - index) : 0;
        if (index == 0) {
          result = colorAt(steps.getStep(steps.size() - 1).value);
        } else if (index == pos) {
          result = colorAt(steps.getStep(0).value);
        } else {
          result = colorAt(steps.getStep(newIndex).value);
        }
      } else {
        result = colorAt(steps.getStep(steps.size() - index - 1).value);
      }
    } else {
      result = super.getLabelColor(index);
    }
    return result;
  }
  
  @Override
  public int getLabelCount() {
    if (getCount() > 0 && (autoColor || stepColors)) {
      // SCALED and RANGE legends show at most the legend's maximum rows, sampling the steps, while
      // other styles show one row per step.
      if (chart.getLegend().getTextStyle() == LegendStyle.SCALED ||
          chart.getLegend().getTextStyle() == LegendStyle.RANGE)
        if (chart.getLegend().getMaxRows()  <= steps.size()) {
          return chart.getLegend().getMaxRows();
        } else {
          return steps.size();
        }

      else {
        return steps.size();
      }
    } else {
      return super.getLabelCount(); 
    }
  }
  
  public double getSineScaleX() {
  	return sineScaleX;
  }
}
