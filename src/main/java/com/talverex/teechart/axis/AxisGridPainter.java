/*
 * Paints the non-text parts of one axis from tick pixels computed by AxisTickPainter: the axis
 * line, major and minor tick marks, annotation grid lines and the subdivided lines between ticks.
 * paint is the entry point and must run first, because it caches the graphics, 3D settings, fill
 * mode, client rectangle, offset and positions array that every private method reads. paint also
 * writes the owner's tickCount, which the loops here use as the number of valid entries in
 * positions. Drawing runs in this order: axis line, major ticks, annotation grid, minor ticks,
 * label-style subdivisions, then grid-pen subdivisions.
 */
package com.talverex.teechart.axis;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.utils.ChartUtils;

public final class AxisGridPainter {
	/**
	 * Tick pixels handed in by paint; only the first owner.tickCount entries are meaningful.
	 */
	private int[] positions;
	/**
	 * Spacing measured for the axis on each paint; on non-opposite axes the axis line and tick
	 * marks are shifted by this amount.
	 */
	private int offset;
	private Chart chart;
	private Graphics canvas;
	/**
	 * Supplies the 3D depth through getCachedHeight, used as the far coordinate of filled bars,
	 * bands and shapes.
	 */
	private View3DSettings pen;
	/**
	 * Copied from the 3D settings on each paint; when true, lines are drawn as filled bands, bars
	 * or shapes with depth, otherwise as flat spans.
	 */
	private boolean filled;
	final AxisTickPainter owner;
	private Rectangle bounds;
	private Axis axis;

	public AxisGridPainter(AxisTickPainter p, Axis axis) {
		owner = p;
		if (axis != null) {
			this.axis = axis;
			setChart(this.axis.chart);
		}
	}

	/**
	 * Returns one end of a line across the plot. Without a ready parent axis it uses the client
	 * edges: top or bottom for a horizontal axis, right minus one or left for a vertical one. With
	 * a parent, first maps to the parent's user minimum and the other end to its maximum, and the
	 * two swap when the parent is inverted.
	 */
	private int getAxisPosition(boolean first) {
		int result;
		if (!axis.isReady() || axis.getParent() == null) {
			if (axis.horizontal) {
				if (first) {
					result = bounds.getTop();
				} else {
					result = bounds.getBottom();
				}
			} else {
				if (first) {
					result = bounds.getRight() - 1;
				} else {
					result = bounds.getLeft();
				}
			}
		} else {
			if ((first && !axis.getParent().isInverted())
					|| (!first && axis.getParent().isInverted())) {
				result = axis.getParent().valueToLabelIndex(axis.getParent().getUserMin());
			} else {
				result = axis.getParent().valueToLabelIndex(axis.getParent().getUserMax());
			}
		}
		return result;
	}

	/**
	 * Draws the axis line itself. A custom axis gets a plain line at its position from startPos to
	 * endPos, placed at a depth that depends on isOpposite and posZ. Built-in axes get a band or
	 * bar, widened by the mark width or height spacing and shifted by offset on the non-opposite
	 * side.
	 */
	private void drawAxisLine() {
		if (axis.custom) {
			int z;
			if (axis.isOpposite()) {
				z = bounds.getBottom() + chart.getSpacing().measure(chart.getLayout().getMarkHeight()) - axis.posZ;
			} else {
				z = bounds.getTop() - axis.posZ;
			}
			canvas.drawLine(axis.position, z, axis.startPos, axis.position, z, axis.endPos);
		} else if (axis.horizontal) {
			if (axis.isOpposite()) {
				canvas.drawBand(axis.startPos, axis.endPos, axis.position, axis.posZ);
			} else {
				canvas.drawBand(axis.startPos - chart.getSpacing().measure(chart.getLayout().getMarkWidth()), axis.endPos,
						axis.position + offset, axis.posZ);
			}
		} else {
			int k;
			if (axis.isOpposite()) {
				k = offset;
			} else {
				k = -offset;
			}
			canvas.drawBar(k + axis.position, axis.startPos, axis.endPos + chart.getSpacing().measure(chart.getLayout().getMarkHeight()),
					axis.posZ);

		}
	}

	/**
	 * Draws one tick at pixel pos, starting ticks pixels from the axis line and running shortLine
	 * pixels further, so the signs of both decide the side. For a non-opposite horizontal axis,
	 * major ticks (ticks 1, length 5) cover position+offset+1 to +6. Minor ticks (ticks -1, length
	 * -5) cover position+offset-1 to -6, on the other side.
	 */
	private void drawTickMark(int pos, int ticks, int shortLine) {
		if (axis.custom) {
			if (axis.isOpposite()) {
				if (filled) {
					canvas.drawBand(axis.position + ticks, axis.position + ticks + shortLine,
							owner.getLabelPosition(), pos);
				} else {
					canvas.drawSpan(axis.position + ticks, axis.position + ticks + shortLine,
							owner.getLabelPosition());
				}
			} else {
				if (filled) {
					canvas.drawBand(axis.position - ticks, axis.position - ticks - shortLine,
							owner.getLabelPosition(), pos);
				} else {
					canvas.drawSpan(axis.position - ticks, axis.position - ticks - shortLine,
							owner.getLabelPosition());
				}
			}
		} else if (axis.isOpposite()) {
			if (axis.horizontal) {
				if (filled) {
					canvas.drawBar(pos, axis.position - ticks, axis.position - ticks - shortLine,
							axis.posZ);
				} else {
					canvas.drawLineSpan(pos, axis.position - ticks, axis.position - ticks - shortLine);
				}
			} else {
				if (filled) {
					canvas.drawBand(axis.position + ticks, axis.position + ticks + shortLine, pos,
							axis.posZ);

				} else {
					canvas.drawSpan(axis.position + ticks, axis.position + ticks + shortLine, pos);
				}
			}
		} else {
			// Non-opposite axes are drawn offset pixels out, so the tick start moves by the same
			// amount.
			ticks = offset + ticks;
			if (axis.horizontal) {
				if (filled) {
					canvas.drawBar(pos, axis.position + ticks, ticks + axis.position + shortLine,
							axis.posZ);
				} else {
					canvas.drawLineSpan(pos, axis.position + ticks, ticks + axis.position + shortLine);
				}
			} else {
				if (filled) {
					canvas.drawBand(axis.position - ticks, axis.position - ticks - shortLine, pos,
							axis.posZ);
				} else {
					canvas.drawSpan(axis.position - ticks, axis.position - ticks - shortLine, pos);
				}
			}
		}
	}

	/**
	 * Skips pixels on or beyond either axis end, so subdivisions extrapolated past the first or
	 * last tick stay within the axis.
	 */
	private void drawGridLine(int pos, boolean paintingGrid) {
		if (pos <= axis.startPos || pos >= axis.endPos) {
			return;
		}
		if (paintingGrid) {
			axis.getGridPen();
			drawGridLineAt(pos);
		} else {
			// Without the grid flag, a subdivision becomes a short tick of the label style's
			// length instead of a full line.
			drawTickMark(pos, 1, axis.getLabelStyle().style);
		}
	}

	/**
	 * Subdivides only when at least one tick exists and the brush is visible; the brush is set
	 * first so the lines use it.
	 */
	private void drawGridSection(Brush brush, boolean drawingGrid) {
		if (owner.tickCount > 0) {
			if (brush.isVisible()) {
				canvas.setBrush(brush);
				drawMinorGrid(drawingGrid);
			}
		}

	}

	/**
	 * Draws a tick mark at every recorded position; a hidden brush or a zero length draws nothing.
	 */
	private void drawGridSegments(Brush brush, int pos, int shortLine) {
		if (brush.isVisible()) {
			if (shortLine != 0) {
				canvas.setBrush(brush);
				for (int i = 0; i < owner.tickCount; i++) {
					drawTickMark(positions[i], pos, shortLine);
				}
			}
		}
	}

	/**
	 * Splits each tick interval into labelDecimals+1 parts and needs at least two ticks. Linear
	 * example: ticks at 100 and 160 with labelDecimals 3 give a spacing of 15 and lines at 145,
	 * 130 and 115. The first interval's spacing is also extended below the first tick and above
	 * the last, and drawGridLine drops any line that leaves the axis.
	 */
	private void drawMinorGrid(boolean drawingGrid) {
		double counter;
		int i;
		double counter2;
		counter2 = (1.0 / (axis.getLabelDecimals() + 1));
		if (owner.tickCount > 1) {
			if (!axis.isLogarithmic()) {
				counter = 1.0 * (positions[1] - positions[0]) * counter2;
				for (i = 1; i <= axis.getLabelDecimals(); ++i) {
					drawGridLine(positions[0] - (int) (i * counter), drawingGrid);
					drawGridLine(positions[owner.tickCount - 1] + (int) (i * counter), drawingGrid);
				}
			}
			for (i = 1; i <= owner.tickCount - 1; i++) {
				// On a log axis the step grows with the value: it is the base times the previous
				// tick's value minus that value, divided into labelDecimals+1 parts. Stepping
				// stops once currentMax is passed.
				if (axis.isLogarithmic()) {
					double axisval = axis.valueToPosition(positions[i - 1]);
					counter = (axis.getLogBase() * axisval - axisval) * counter2;		
					int j = 1;
					while (j <= axis.getLabelDecimals()) {
						axisval += counter;
						if (axisval <= axis.currentMax)
							drawGridLine(axis.valueToLabelIndex(axisval), drawingGrid);
						else
							break;
						j++;
					}
				} else {
					counter = 1.0 * (positions[i] - positions[i - 1]) * counter2;
					for (int j = 1; j <= axis.getLabelDecimals(); ++j) {
						drawGridLine(positions[i] - (int) (j * counter), drawingGrid);
					}
				}
			}
		}
	}

	/**
	 * Draws annotation grid lines at every step-th tick, or, with midPoints, halfway between a
	 * tick and the one before it. Ticks at 100 and 140 give a line at 120, and the first tick has
	 * no midpoint. A transparent brush is replaced with white first.
	 */
	public void drawGrids(int numPts) {
		canvas.setPen(axis.getAnnotation());

		if (canvas.getBrush().getColor().isTransparent())
			canvas.getBrush().setColor(Color2.WHITE);
		for (int i = 0; i < owner.tickCount; ++i) {
			if (i % axis.getAnnotation().getStep() == 0) {
				if (axis.getAnnotation().midPoints) {
					if (i > 0) {
						drawGridLineAt((int) (0.5 * (positions[i] + positions[i - 1])));
					}
				} else {
					drawGridLineAt(positions[i]);
				}
			}
		}
	}

	/**
	 * Draws one full grid line at pixel pos, strictly between the axis ends. z is the pixel of the
	 * chart's first axis at its user minimum, falling back to the client top when the chart has no
	 * axes; only the non-opposite horizontal 3D case uses it.
	 */
	private void drawGridLineAt(int pos) {
		int z = bounds.getTop();
		if (owner.chart3.getLayout().getAxes().size() > 0) {
			z = owner.chart3.getLayout().getAxes().getAxis(0)
					.valueToLabelIndex(owner.chart3.getLayout().getAxes().getAxis(0).getUserMin());
		}

		if (pos > axis.startPos && pos < axis.endPos) {
			if (axis.custom) {
				canvas.drawBar(bounds.getLeft(), bounds.getTop(), bounds.getBottom(), pos);
				canvas.drawBand(bounds.getLeft(), bounds.getRight(), bounds.getBottom(), pos);
			} else if (axis.horizontal) {
				if (filled) {
					if (axis.isOpposite()) {
						canvas.drawBar(pos, bounds.getTop(), bounds.getBottom(), pen.getCachedHeight());
					} else if (chart.getLayout().isGrid3D()) {
						canvas.drawShape(pos, axis.position, 0, pen.getCachedHeight());
						if (axis.horizontal && !axis.isOpposite())
							canvas.drawBar(pos, z, bounds.getBottom(), pen.getCachedHeight());
						else
							canvas.drawBar(pos, bounds.getTop(), bounds.getBottom(), pen.getCachedHeight());
					} else {
						canvas.drawBar(pos, bounds.getTop(), bounds.getBottom(), 0);
					}
				} else {
					canvas.drawLineSpan(pos, getAxisPosition(true), getAxisPosition(false));
				}
			} else if (filled) {
				if (axis.isOpposite()) {
					canvas.drawBand(bounds.getLeft(), bounds.getRight(), pos, pen.getCachedHeight());
				} else if (chart.getLayout().isGrid3D()) {
					canvas.drawShape(axis.position, pos, 0, pen.getCachedHeight());
					if (!axis.hideBackLine) {
						if (axis.horizontal) {
							canvas.drawBar(pos, bounds.getTop(), bounds.getBottom(), pen.getCachedHeight());
						} else {
							canvas.drawBand(bounds.getLeft(), bounds.getRight(), pos, pen.getCachedHeight());
						}
					}
					if (!axis.hideDepthLine) {
						// depth of the line as a percentage of the 3D depth
						int depth = ChartUtils.roundToInt(pen.getCachedHeight() * axis.percent * 0.01);
						// Example: a cached depth of 50 with percent 40 gives 20. When the
						// percentage yields the full depth, no separate depth line is drawn.
						if (depth != pen.getCachedHeight()) {
							if (axis.horizontal) {
								canvas.drawShape(pos, axis.position, depth, pen.getCachedHeight());
							} else {
								canvas.drawShape(axis.position, pos, depth, pen.getCachedHeight());
							}
						}
					}
				} else {
					canvas.drawBand(bounds.getLeft(), bounds.getRight(), pos, 0);
				}
			} else {
				canvas.drawSpan(getAxisPosition(false), getAxisPosition(true), pos);
			}
		}
	}

	public void setChart(Chart c) {
		chart = c;
	}

	/**
	 * Called by AxisTickPainter.calculate after the ticks are collected; it caches this pass's
	 * drawing state before any drawing. The axis line is drawn only when the grid settings are
	 * visible, and grid-pen subdivisions only when a grid pen exists.
	 */
	public void paint(int[] pos, int tickCount, double z) {
		chart = axis.chart;
		canvas = chart.getGraphics();
		pen = chart.getView3D();
		filled = pen.isAutoRefresh();
		positions = pos;
		owner.tickCount = tickCount;
		bounds = chart.getClientRect();

		canvas.getPen().setEnabled(false);
		offset = chart.getSpacing().measure(axis);

		// Draw Axis Lines
		if (axis.getGridSettings().isVisible()) {
			canvas.setPen(axis.gridSettings);
			drawAxisLine();
		}

		drawGridSegments(axis.getMajorTickStyle(), 1, axis.getMajorTickStyle().style);
		
		if (axis.getAnnotation().isEnabled())
			drawGrids(owner.tickPositions.length);

		// Minor ticks reuse drawGridSegments with a negated start and length, so they point away
		// from the major ticks.
		drawGridSegments(axis.getMinorTickStyle(), -1, -axis.getMinorTickStyle().style);

		drawGridSection(axis.getLabelStyle(), false);

		// Draw Grid
		if (axis.gridPen != null) {
			drawGridSection(axis.getGridPen(), true);
		}

	}

}
