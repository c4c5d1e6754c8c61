/*
 * Draws a marker on one axis for each visible break whose end (getX) differs from its start
 * (getY), and blanks axis labels that fall inside a break. onChartEvent turns each qualifying
 * break's start value into a pixel position with valueToLabelIndex and, by the break's mode, calls
 * drawBreakPattern for a small or large torn edge or drawBreakMarks for two ticks with a filled
 * band. drawBreakPattern collects outline vertices in the shared points field, and flushPoints
 * draws them clipped to the chart before the field is reset. setChart installs an
 * AxisBreaksLabelResolver so that every label's text passes through filterLabel.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.SeriesAccess;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A chart tool that displays breaks on an axis.
 * 
 */
public class AxisBreaksTool extends AxisTool {
  /**
   * Polyline vertices collected by drawBreakPattern; extendPoints grows it by one slot per vertex,
   * and it is reset to empty after each flush.
   */
  private Point[] points = {};
  /**
   * Each entry is a DragState whose getY is the start of a break and whose getX is its end.
   */
  private BreakList breaks = new BreakList();
  /**
   * Pixel depth of a tear or mark, and the gap between the two lines drawn at a break.
   */
  private int tickLength = 5;
  double tolerance = 1e-7;

  /**
   * The brush is created with the default color on the first call and kept in pen, so later calls
   * return that same object.
   */
  @Override
  public Brush getBrush() {

    if (pen == null)
      pen = new Brush(chart, Color2.DEFAULT);

    return pen;
  }

  /**
   * Returns an empty string when the label's value lies strictly between a visible break's start
   * and end, or below the axis user minimum; otherwise returns the text unchanged. Example: a
   * break from 10 to 20 blanks "15", since 15 > 10 and 15 < 10 + (20 - 10), but keeps "20",
   * because both bounds are excluded. The user-minimum test runs only while some visible break
   * with differing bounds exists.
   */
  final String filterLabel(Axis axis, SeriesAccess series, int index, String text) {

    if (axis == getAxis()) {
      for (int n = 0; n < breaks.size(); n++) {
        if (breaks.getBreak(n).isVisible() && breaks.getBreak(n).getX() - breaks.getBreak(n).getY() != 0) {
          double value = 0;

          // With visible series the text is parsed as a date in the axis custom format, giving
          // epoch milliseconds; a failed parse is logged and value stays 0. Otherwise null or
          // empty text becomes negative infinity, which is below any finite user minimum, so that
          // label is blanked, and non-numeric text makes Double.parseDouble throw
          // NumberFormatException.
          if (axis.hasVisibleSeries()) {
            SimpleDateFormat df = new SimpleDateFormat(getAxis().getSettings().getCustomFormat());
            try {
              value = df.parse(text).getTime();
            } catch (ParseException e1) {
              Logger.getLogger(AxisBreaksTool.class.getName()).log(Level.SEVERE, null, e1);
            }

          } else
            if (ChartUtils.isNullOrEmpty(text))
              value = Double.NEGATIVE_INFINITY;
            else
              value = Double.parseDouble(text);

          if (value > breaks.getBreak(n).getY() && value < breaks.getBreak(n).getY() + (breaks.getBreak(n).getX() - breaks.getBreak(n).getY())) {
            return "";
          }

          else if (value < getAxis().getUserMin())
            return "";
        }
      }
    }

    return text;
  }

  /**
   * Draws two short ticks across the axis, tickLength apart, at pixel ps, then fills a band
   * between them across the chart, clipped to the chart bounds.
   */
  private void drawBreakMarks(int ps) {

    Rectangle bounds = chart.getBounds();

    if (!getAxis().isHorizontal()) {
      int tickMultiplier;

      // On an inverted axis the sign flips, so the second tick lands on the other side of ps.
      // Example: with tickLength 5 and ps 100, the second tick is at 95 normally and at 105 when
      // inverted.
      if (getAxis().isInverted())
        tickMultiplier = -tickLength;

      else
        tickMultiplier = tickLength;

      chart.getGraphics().horizontalLine(getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5, ps);

      chart.getGraphics().horizontalLine(getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5, ps - tickMultiplier);

      Point firstPointPos = chart.getGraphics().projectRaw(getAxis().getPositionValue() - 5, ps - tickMultiplier, 0);

      Point lastPointPos = chart.getGraphics().projectRaw(bounds.getRight(), ps - tickMultiplier, 0);

      Rectangle rect;

      // The band runs from the tick's projected x to the chart's right edge and is widened by the
      // brush width at both ends.
      if (getAxis().isInverted())
        rect = ChartUtils.newRect(firstPointPos.x - getBrush().getWidth(), ps + tickLength - tickLength, lastPointPos.x + getBrush().getWidth(),
            ps + tickLength);
      else
        rect = ChartUtils.newRect(firstPointPos.x - getBrush().getWidth(), ps - tickLength, lastPointPos.x + getBrush().getWidth(), ps);

      chart.getGraphics().setMarker(brush);
      drawClipped(rect);

    } else {
      int tickMultiplier;

      if (getAxis().isInverted())
        tickMultiplier = -tickLength;
      else
        tickMultiplier = tickLength;

      // On a horizontal axis each tick is drawn only when it lies strictly between startPos and
      // endPos, so ticks at or past the axis ends are left out.
      if (ps < getAxis().endPos && ps > getAxis().startPos)
        chart.getGraphics().verticalLine(ps, getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5);

      // The second tick is drawn at ps + tickMultiplier - 1.
      if (ps + tickMultiplier < getAxis().endPos && (ps + tickMultiplier) > getAxis().startPos)
        chart.getGraphics().verticalLine(tickMultiplier + ps - 1, getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5);

      Point firstPointPos = chart.getGraphics().projectRaw(0, bounds.getTop(), 0);

      Point lastPoint = chart.getGraphics().projectRaw(0, bounds.getBottom() + 5, 0);

      Rectangle rect;

      // The band spans from the projected chart top to five pixels below the bottom, padded by the
      // brush width.
      if (getAxis().isInverted())
        rect = ChartUtils.newRect(ps - tickLength, firstPointPos.y - getBrush().getWidth(), ps, lastPoint.y + getBrush().getWidth());
      else
        rect = ChartUtils.newRect(ps, firstPointPos.y - getBrush().getWidth(), ps + tickLength, lastPoint.y + getBrush().getWidth());

      chart.getGraphics().setMarker(brush);

      drawClipped(rect);
    }
  }

  /**
   * Builds a closed zig-zag outline: a forward pass along one edge of a band tickLength deep, then
   * a return pass along the other edge. On each pass count rises to the slice limit and falls back
   * to zero as a triangle wave, and a vertex is added only at its peaks, troughs and the two ends.
   */
  private void drawBreakPattern(int ps, boolean small) {

    Rectangle bounds = chart.getBounds();

    int lastPos = 0;

    if (!getAxis().isHorizontal()) {
      int multiplier;

      if (getAxis().isInverted())
        multiplier = tickLength;
      else
        multiplier = -tickLength;

      chart.getGraphics().horizontalLine(getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5, ps);
      chart.getGraphics().horizontalLine(getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5, ps + multiplier);

      // Peek points
      Point firstPoint = chart.getGraphics().projectRaw(bounds.getLeft() - 5, ps + multiplier, 0);
      Point lastPoint = chart.getGraphics().projectRaw(bounds.getRight(), ps + multiplier, 0);

      // On a non-inverted vertical axis the outline is moved up by tickLength, so it lies between
      // ps - tickLength and ps.
      if (!getAxis().isInverted())
        ps -= tickLength;

      int propCount = 0;
      int count = propCount;
      // Here 0 means count is rising toward the slice limit and 1 means it is falling toward zero.
      int bitOpen = 0; // 1 open, 0 closed

      // Number of slices depends on size
      int noOfSlices;

      if (small)
        noOfSlices = 5;
      else
        noOfSlices = 15;

      // For the first 11 pixels count stays 0, which leaves a flat lead-in. With 5 slices the edge
      // then rises for 5 steps, holds at 5 for one step while the direction flips, falls for 5
      // steps and holds at 0 for one, so each tooth is 12 pixels long.
      for (int i = firstPoint.x; i <= lastPoint.x; i++) {

        if (i - firstPoint.x > 10) { // how wide is the break break/tear
          if (bitOpen == 0) {

            if (count < noOfSlices) {
              count++;
              bitOpen = 0;
            } else {
              bitOpen = 1;
            }
          } else {
            if (count > 0) {
              count -= 1;
              bitOpen = 1;
            } else {
              bitOpen = 0;
            }
          }
        }
        // Vertices land only where count is 0 or at the limit, or at either end, so straight
        // sloped segments join them.
        if (count == noOfSlices || count == 0 || i == lastPoint.x || i == firstPoint.x) {
          points = extendPoints(points);
          points[points.length - 1] = new Point(i, ps + count);
        }
      }

      // The closing vertex at lastPoint.x is offset by tickLength, which joins the forward edge to
      // the return edge.
      points = extendPoints(points);
      points[points.length - 1] = new Point(lastPoint.x, ps + count - propCount + tickLength);

      if (bitOpen == 0)
        bitOpen = 1;
      else
        bitOpen = 0;

      firstPoint.y += tickLength;

      // The return edge runs right to left, tickLength further along the axis. The condition i -
      // firstPoint.x > 9 keeps the last 10 pixels flat.
      for (int i = lastPoint.x; i >= firstPoint.x; i--) {

        if (lastPoint.x - i > 0) { // how wide is the break break/tear

          if (i - firstPoint.x > 9) {

            if (bitOpen == 0) {
              if (count < noOfSlices) {
                count++;
                bitOpen = 0;
              } else {
                bitOpen = 1;
              }
            } else {
              if (count > 0) {
                count -= 1;
                bitOpen = 1;
              } else
                bitOpen = 0;
            }
          }

        }

        if (count == noOfSlices || count == 0 || i == firstPoint.x || i == lastPoint.x) {
          points = extendPoints(points);
          points[points.length - 1] = new Point(i, ps + count + tickLength);
        }
      }

      chart.getGraphics().setMarker(brush);

      flushPoints();

      // Reset so that the next break starts with no leftover vertices.
      points = new Point[] {};

    } else {
      // On a horizontal axis the same scheme runs with x and y swapped: it walks from five pixels
      // below the chart bottom up to the top, then back down.
      int invertedMultiplier;
      if (getAxis().isInverted())
        invertedMultiplier = -tickLength;
      else
        invertedMultiplier = tickLength;

      chart.getGraphics().verticalLine(ps, getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5);
      chart.getGraphics().verticalLine(ps + invertedMultiplier, getAxis().getPositionValue() - 5, getAxis().getPositionValue() + 5);

      // Peek points
      Point firstPoint = chart.getGraphics().projectRaw(ps - invertedMultiplier, bounds.getTop(), 0);

      Point lastPoint = chart.getGraphics().projectRaw(ps, bounds.getBottom() + 5, 0);

      // Here ps moves back by tickLength only when the axis is inverted.
      if (getAxis().isInverted())
        ps -= tickLength;

      int propCount = 0;
      int count = propCount;
      int bitOpen = 0;

      // Number of slices depends on size
      int length;

      if (small)
        length = 5;
      else
        length = 15;

      // The wave starts once i is more than 10 pixels above lastPoint.y.
      for (int i = lastPoint.y; i >= firstPoint.y; i--) {

        if (i + 10 < lastPoint.y) {

          // how wide is the break break/tear
          if (bitOpen == 0) {

            if (count < length) {
              count += 1;
              bitOpen = 0;
            } else {
              bitOpen = 1;
            }
          } else {
            if (count > 0) {
              count -= 1;
              bitOpen = 1;
            } else {
              bitOpen = 0;
            }
          }
        }
        if (count == length || count == 0 || i == lastPoint.y || i == firstPoint.y) {

          points = extendPoints(points);
          points[points.length - 1] = new Point(ps + count, i);
        }
        // After the loop lastPos holds firstPoint.y, or stays 0 if the loop never ran, and the
        // closing vertex uses it.
        lastPos = i;
      }

      points = extendPoints(points);
      points[points.length - 1] = new Point(ps + count - propCount + tickLength, lastPos);

      firstPoint.x += tickLength;

      if (bitOpen == 0)
        bitOpen = 1;
      else
        bitOpen = 0;

      for (int i = firstPoint.y; i <= lastPoint.y; i++) {

        if (lastPoint.y - i > 0) {

          // how wide is the break break/tear
          if (lastPoint.y - i > 10) {
            if (bitOpen == 0) {
              if (count < length) {
                bitOpen = 0;
                count++;
              } else
                bitOpen = 1;

            } else {
              if (count > 0) {
                bitOpen = 1;
                count -= 1;
              } else
                bitOpen = 0;
            }
          }
        }

        if (count == length || count == 0 || i == firstPoint.getY() || i == lastPoint.getY()) {

          points = extendPoints(points);

          points[points.length - 1] = new Point(ps + count + tickLength, i);
        }
      }

      chart.getGraphics().setMarker(brush);

      flushPoints();

      points = new Point[] {};
    }

  }

  /**
   * Clips to the chart bounds shrunk by one pixel on each side and projected at depth 0, fills
   * rect in 3D or 2D as the host requires, then removes the clip so that later drawing is not
   * limited to it.
   */
  private void drawClipped(Rectangle rect) {

    Rectangle bounds = chart.getBounds();
    Rectangle rc = ChartUtils.newRect(bounds.getLeft() + 1, bounds.getTop() + 1, bounds.getRight() - 1, bounds.getBottom() - 1);

    chart.getGraphics().clipRectangle(chart.getGraphics().calcRect3D(rc, 0));

    chart.getGraphics().setBrush(getBrush());

    if (chart.getHost().is3D())
      chart.getGraphics().fillRect3D(rect, 0);
    else
      chart.getGraphics().fillRect(rect);

    chart.getGraphics().unClip();
  }

  /**
   * Returns a copy one slot longer whose last slot is null, so the caller must fill that slot.
   */
  private Point[] extendPoints(Point[] src) {
    Point[] newPoints = new Point[src.length + 1];

    System.arraycopy(src, 0, newPoints, 0, src.length);

    return newPoints;
  }

  /**
   * Uses the same one-pixel-inset clip as drawClipped, draws points as one polyline, then removes
   * the clip.
   */
  private void flushPoints() {
    Rectangle bounds = chart.getBounds();
    Rectangle rc = ChartUtils.newRect(bounds.getLeft() + 1, bounds.getTop() + 1, bounds.getRight() - 1, bounds.getBottom() - 1);

    chart.getGraphics().clipRectangle(chart.getGraphics().calcRect3D(rc, 0));

    chart.getGraphics().setBrush(getBrush());

    if (chart.getHost().is3D())
      chart.getGraphics().drawPolyline(this.points);
    else
      chart.getGraphics().drawPolyline(this.points);

    chart.getGraphics().unClip();
  }

  private void drawDefault() {
  }

  public BreakList getBreaks() {
    return breaks;
  }

  /**
   * On every chart event, whatever its code, each visible break with differing bounds and a start
   * within the user minimum and maximum is drawn before the event goes on to super. Modes other
   * than SMALL, LARGE and MARKS go to drawDefault.
   */
  @Override
  public void onChartEvent(ChartEvent c) {

    for (int n = 0; n < getBreaks().size(); n++) {

      if (getBreaks().getBreak(n).isVisible() && getBreaks().getBreak(n).getX() - getBreaks().getBreak(n).getY() != 0
          && breaks.getBreak(n).getY() >= getAxis().getUserMin() && breaks.getBreak(n).getY() <= getAxis().getUserMax()) {

        // Only the break's start value sets the drawing position.
        int pos = getAxis().valueToLabelIndex(breaks.getBreak(n).getY());

        chart.getGraphics().setBrush(getBrush());
        if (breaks.getBreak(n).getMode() == HandleMode.SMALL)
          drawBreakPattern(pos, true);

        else if (breaks.getBreak(n).getMode() == HandleMode.LARGE)
          drawBreakPattern(pos, false);

        else if (breaks.getBreak(n).getMode() == HandleMode.MARKS)
          drawBreakMarks(pos);

        else
          drawDefault();
      }
    }

    super.onChartEvent(c);
  }

  /**
   * Scans the chart's enabled tools whose class is exactly AxisBreaksTool, this one included. At
   * the first break whose range strictly contains the item's X value (horizontal axis) or Y value
   * (vertical axis), it recalculates the item and returns. Example: for a break from 10 to 20 on a
   * vertical axis, a Y value of 15 matches.
   */
  @Override
  public void resolveValue(Series2 series, int valueIndex) {

    for (int n = 0; n < chart.getTools().size(); n++) {

      if (chart.getTools().getTool(n).getClass() == AxisBreaksTool.class && chart.getTools().getTool(n).isEnabled()) {

        if (((AxisBreaksTool) chart.getTools().getTool(n)).breaks.size() > 0) {

          for (int i = 0; i < ((AxisBreaksTool) chart.getTools().getTool(n)).breaks.size(); i++) {
            final double minimum = ((AxisBreaksTool) chart.getTools().getTool(n)).breaks.getBreak(i).getY();
            final double maximum = ((AxisBreaksTool) chart.getTools().getTool(n)).breaks.getBreak(i).getX();
            if (((AxisBreaksTool) chart.getTools().getTool(n)).getAxis().isHorizontal()) {

              if (series.getXValues().value[valueIndex] > minimum && series.getXValues().value[valueIndex] < maximum) {
                final DoublePoint range = new DoublePoint(minimum, maximum);

                series.recalcItem(valueIndex);

                final double zz = range.x;
                final double xx = range.y;
                return;
              }
            } else {

              if (series.getYValues().value[valueIndex] > minimum && series.getYValues().value[valueIndex] < maximum) {
                final DoublePoint range = new DoublePoint(minimum, maximum);

                series.recalcItem(valueIndex);

                final double zz = range.x;
                final double xx = range.y;
                return;
              }
            }
          }
        }
      }
    }

    // When no break contains the value, the item is still recalculated, so recalcItem runs once on
    // either path.
    series.recalcItem(valueIndex);
  }

  @Override
  public void setChart(Chart c) {
    super.setChart(c);

    // Add the axis labels resolver
    if (chart != null && chart.getAxes() != null) {
      // Installed only once a chart with axes is set; the no-argument constructor passes null, so
      // setChart must run for labels to be filtered.
      chart.getAxes().setAxisLabelResolver(new AxisBreaksLabelResolver(this));

      // This tool becomes the chart's axis tool only if none is set yet.
      if (chart.getAxisTool() == null)
        chart.setAxisTool(this);
    }
  }

  @Override
  public String getToolName() {
    return Messages.translate("AxisBreaksTool");
  }

  public AxisBreaksTool() {
    super((Chart) null);
  }
}
