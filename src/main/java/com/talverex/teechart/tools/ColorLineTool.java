/*
 * Draws a line across the chart at a value on its axis and lets the pointer drag it. computeValue
 * gives the line's value: the user minimum, the midpoint or the user maximum when anchor asks for
 * it, else value. handleEvent follows pointer event types: type 3 starts a drag when isHit, types
 * 5 and 29 move the line, clamping to the axis range unless unclamped, and type 4 ends the drag.
 * drawLines runs on two chart events, once with border true and once false; while an unfixed line
 * is dragged in 2D, only the border pass draws.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.HitResult;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.PointerEvent;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;

public class ColorLineTool extends AxisTool {
	private boolean enabled = true;
	private boolean fixed = false;
	/**
	 * When true, a dragged value may go past the axis ends.
	 */
	private boolean unclamped = false;
	private boolean drawLine = true;
	private boolean drawBorder = false;
	/**
	 * With CUSTOM, computeValue returns value; MIN, CENTER and MAX follow the axis user range.
	 */
	private LinePosition anchor = LinePosition.CUSTOM;
	private double value = 0.0;
	private boolean dragging = false;

	public ColorLineTool() {
		this(null);
	}
	
	public ColorLineTool(Chart c) {
		super(c);
	}   

	/**
	 * The border pass draws the chart-length line at depth off, plus the drawLine segment when
	 * drawLine is set. The other pass draws at depth 0, and only when drawBorder is off.
	 */
	private void drawLines(boolean border) {

		Graphics g = chart.getGraphics();
		Rectangle chartSize = chart.getBounds();

		// A brush that is not transparent is forced solid before drawing.
		if (!(g.getBrush().isTransparent()))
			g.getBrush().setSolid(true);

		int off = chart.getHost().getDepth();
		int p = axis.valueToLabelIndex(computeValue());
		
		if (border) {

			if (axis.isHorizontal()) {
				if (drawLine)
					g.drawLine(p, chartSize.getBottom(), 0, off);
				if (drawLine || drawBorder)	
					g.verticalLine(p, chartSize.top, chartSize.getBottom(), off);
			} else {
				if (drawLine)
					g.drawLine(chartSize.left, p, 0, off);
				if (drawLine || drawBorder)	
					g.horizontalLine(chartSize.left, chartSize.getRight(), p, off); 
			}
		} else {
			if (!chart.getHost().is3D() && (dragging && !fixed))
				return;

			if (axis.isHorizontal()) {
				if (drawLine)
					g.drawLine(p, chartSize.top, 0, off);
				if (!drawBorder)
					g.verticalLine(p, chartSize.top, chartSize.getBottom(), 0);    
			} else {
				if (drawLine)
					g.drawLine(chartSize.getRight(), p, 0, off);
				if (!drawBorder)
					g.horizontalLine(chartSize.left, chartSize.getRight(), p, 0);
			}
		}
	}

	@Override
	public HitResult handleEvent(PointerEvent e, HitResult result) {
		if (enabled && axis != null) {
			// Type 4 ends the drag; an unfixed line reports a change before the press
			// notification.
			if (e.getType() == 4) {
				dragging = false;
				
				if (!fixed)
					notifyChanged();
				
				notifyPressed();
				
			} else if ((e.getType() == 5) || (e.getType() == 29)) {
				if (dragging) {
					if (!fixed)
						notifyChanged();
					
					int cursorPos = axis.isHorizontal() ? e.getX() : e.getY();
					
					double from = getAxis().valueAt(cursorPos);
					
					double to = 0;
					boolean changed;
					HitResult hit;

					// Keep the value within the axis range unless unclamped
					if (!unclamped) {
						// Example: if valueAt(startPos) is 0 and valueAt(endPos) is 100 on a
						// horizontal axis, a cursor value of -5 becomes 0, 120 becomes 100 and 40
						// stays 40. A vertical axis takes its lower bound from endPos instead.
						if (axis.isHorizontal()) {
							to = axis.valueAt(axis.startPos);
							if (!(from < to))
							{
								to = axis.valueAt(axis.endPos);
								if (!(from > to))
									to = from;
							}
						} 
						else {
							to = axis.valueAt(axis.endPos);
							if (!(from < to))
							{
								to = axis.valueAt(axis.startPos);
								if (!(from > to))
									to = from;
							}							
						}
					} 
					else
						to = from;

					// A fixed line only stores the value, so no redraw pair runs. An unfixed line
					// draws both passes at the old position before value changes, and draws them
					// again after notifyMoved.
					if (fixed) {
						setValue(to);
						changed = false;
					}
					else {
						changed = value != to;

						if (changed) {
							chart.getGraphics().setBrush(getBrush());

							// Erase graphics
							drawLines(true);
							drawLines(false);
							value = to;
						}
					}

					if (axis.isHorizontal())
					   hit = HitResult.HORIZONTAL;
					else
					  hit = HitResult.VERTICAL;

					// Redraw is requested before listeners hear of the move.
					chart.setRedraw(true);
					
					notifyMoved();
					
					if (changed) {
						// Put back graphics
						drawLines(true);
						drawLines(false);
					}
					
					result = hit;
					
				} else {	
					// When not dragging, result becomes the axis orientation if the pointer is on
					// the line and NONE otherwise, replacing the incoming result.
					if (isHit(e.getX(), e.getY())) {
						HitResult hit;

						if (axis.isHorizontal())
							hit = HitResult.HORIZONTAL;
						else
							hit = HitResult.VERTICAL;

						chart.setRedraw(true);
						
						result = hit;
					}
					else 
						result = HitResult.NONE;
				}

			} else if (e.getType() == 3 && !dragging) {
				// A drag starts only on a hit, and the redraw flag follows whether it started.
				dragging = isHit(e.getX(), e.getY());
				chart.setRedraw(dragging);
			}			
		}
		
		// When the tool is disabled or has no axis, the incoming result is returned untouched.
		return result;
	}

	public void setValue(double value) {
		this.value = setIfChanged(this.value, value);
	}

	@Override
	public void onChartEvent(ChartEvent c1) {
		super.onChartEvent(c1);
		
		if (axis != null) {
	        if (((c1.getCode() == 54874549) && (c1.getType() == 3)) ||
	                ((c1.getCode() == 54874550) && (c1.getType() == 1))) {
	                chart.getGraphics().setBrush(getBrush());
	                drawLines((c1.getCode() == 54874549) && (c1.getType() == 3));
	            }		    					
		}
	}

	public void addListener(ToolListener listener) {
		listeners.add(ToolListener.class, listener);
	}

	public boolean isDragging() {
		return this.dragging;
	}
	
	/**
	 * A hit needs the pointer within hitTolerance pixels of the line along the axis and inside the
	 * chart bounds, edges included, across it. Example: with the line at pixel 120 and
	 * hitTolerance 3, x = 122 is a hit if y lies between top and bottom.
	 */
	public boolean isHit(int x, int y) {
		int p = axis.isHorizontal() ? x : y;
		boolean result = ((Math.abs(p - axis.valueToLabelIndex(computeValue())) < hitTolerance));
		
		if (result) {
			Rectangle r = chart.getBounds();
			
			if (axis.isHorizontal())
				result = (y >= r.top) && (y <= r.getBottom());
			else
				result = (x >= r.left) && (x <= r.getRight());
		}
		
		return result;
	}
	
	public void setFixed(boolean Value) {
		this.fixed = setIfChanged(this.fixed, Value);
	}

	protected double computeValue() {
		if (anchor == LinePosition.MIN)
			return axis.getUserMin();
		if (anchor == LinePosition.CENTER)
			return (axis.getUserMin() + axis.getUserMax()) * 0.5;
		if (anchor == LinePosition.MAX)
			return axis.getUserMax();

		return value;
	}

	public void setDrawLine(boolean value) {
		drawLine = setIfChanged(drawLine, value);
	}

	/**
	 * Presses are reported through notifyLayout, and moves in notifyMoved through notifyAxes.
	 */
	protected void notifyPressed() {
		ToolEvent e = new ToolEvent(this);
		notifyLayout(e);
	}
	
	public void setDrawBorder(boolean value) {
		drawBorder = setIfChanged(drawBorder, value);
	}

	/**
	 * Sets the flag directly, without going through setIfChanged.
	 */
	public void setDragging(boolean value) {
		this.dragging = value;
	}  

	protected void notifyMoved() {
		ToolEvent e = new ToolEvent(this);
		notifyAxes(e);
	}

	@Override
	public String getToolName() {
		return Messages.translate("ColorLineTool");
	}

	public boolean isFixed() {
		return fixed;
	}

	public double getValue() {
		return value;
	}
}
