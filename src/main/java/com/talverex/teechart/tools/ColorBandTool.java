/*
 * Fills the strip of the chart between startValue and endValue along its axis, with two helper
 * ColorLineTool objects marking its ends. The constructor creates both lines disabled and fixed,
 * with this band as their listener, and updateLines copies the band's values into them each time a
 * value setter runs. Pointer events go to whichever lines are enabled, and move or fix
 * notifications from a line copy its value back into the band. drawBand runs on one of two chart
 * events, chosen by inFront, and stores the rectangle it computes in bounds, which containsPoint
 * then hit-tests.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.HitResult;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.PointerEvent;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.DrawingStyle;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

public class ColorBandTool extends AxisTool implements ToolListener {
	/**
	 * When true the band draws on event 54874549 of type 3 at the host's full depth; when false,
	 * on event 54874550 of type 1 at depth 0.
	 */
	private boolean inFront = true;
	private double startValue;
	private double endValue;
	private ColorLineTool startLine;
	private ColorLineTool endLine;
	
	/**
	 * Null until the first drawBand, so containsPoint returns false before then. When the band is
	 * out of range it holds the chart bounds.
	 */
	private Rectangle bounds;

	public ColorBandTool() {
		this(null);
	}
	
	public ColorBandTool(Chart c) {
		super(c);
		
		startLine = createLine();
		endLine = createLine();
		updateLines();
	}
	
	private ColorLineTool createLine() {
		ColorLineTool result = new ColorLineTool();
		
		result.setEnabled(false);

		result.setFixed(true);
		result.setDrawLine(false);
		result.setDrawBorder(true);
		result.addListener(this);
		
		return result;
	}
	
	private void updateLines() {
		startLine.setValue(getStartValue());
		endLine.setValue(getEndValue());
		
		notifyChanged();
	}
	
	private void drawBand() {
		if (axis != null) {
			// Starts from the chart bounds; only the edges along the axis are replaced below.
			bounds = new Rectangle(chart.getBounds());
			
			boolean visible = true;
			double end = endValue;
			double start = startValue;
			
			// The values are put in order: end <= start on an inverted axis, start <= end
			// otherwise. Example: start 30 and end 10 on a normal axis become 10 and 30, and the
			// band shows when 10 <= UserMax and 30 >= UserMin.
			if (axis.isInverted()) {
				if (!(end < start)) {
					double tmp = end;
					end = start;
					start = tmp;
				}
				
				// The band is drawn only when it overlaps the range from UserMin to UserMax,
				// as tested here.
				visible = (end <= axis.getUserMax()) &&	(start >= axis.getUserMin());
			} else {
				if (!(end > start)) {
					double tmp = start;
					start = end;
					end = tmp;
				}
				
				visible = (start <= axis.getUserMax()) &&	(end >= axis.getUserMin());
			}
			
			if (visible) {

				if (axis.isHorizontal()) {
					// The pixel span is clamped to the axis ends. Example: with startPos 50 and
					// endPos 400, and the values mapping to 20 and 300, left is 50 and width 250,
					// or 251 with an opaque brush.
					bounds.left = Math.max(axis.startPos, (axis.valueToLabelIndex(start)));
					bounds.width = Math.min(axis.endPos, axis.valueToLabelIndex(end)) - bounds.left;
					
					if (!getBrush().isTransparent())
						bounds.width++;
				}
				else {
					// On a vertical axis the top comes from the end value and the bottom from the
					// start value, both clamped to startPos and endPos.
					bounds.top = Math.max(axis.startPos, (axis.valueToLabelIndex(end)));
					bounds.height = Math.min(axis.endPos, axis.valueToLabelIndex(start)) - bounds.top;

					bounds.left ++;
					if (!getBrush().isTransparent()) {
						bounds.height++;
						bounds.width++;
					}
				}
				
				Graphics g = chart.getGraphics();
				
				g.setMarker(getPainter());
				g.setBrush(getBrush());
				
				// With an active fill style and an animation on the host, the rectangle shrinks by
				// one pixel, is drawn through the style, and the painter is hidden; the fill below
				// still runs.
				if (getFillStyle().isActive() && (chart.getHost().getAnimation() != null)) {
					bounds.width--;
					bounds.height--;
					
					getFillStyle().drawWithStyle(g, g.calcRect3D(bounds, drawOffset()));
					
					getPainter().setVisible(false);
				}
				
				if (chart.getHost().is3D()) 
					g.fillRect3D(bounds, drawOffset());
				else
					g.fillRect(bounds);				
			}
		}
	}
	
	/**
	 * Band depth offset: the host depth when drawn in front, 0 otherwise.
	 */
	private int drawOffset() {
		return inFront ? chart.getHost().getDepth() : 0;
	}

	public double getEndValue() {
		return endValue;
	}

	@Override
	public HitResult handleEvent(PointerEvent e, HitResult result) {

		// When the pointer is on the end line, the start line handles the event first and the end
		// line's result wins; otherwise the start line goes last and its result wins.
		if (startLine.isEnabled() && endLine.isEnabled()) {
			if (endLine.isHit(e.getX(), e.getY())) {
				result = startLine.handleEvent(e, result);
				result = endLine.handleEvent(e, result);
			}
			else {
				result = endLine.handleEvent(e, result);
				result = startLine.handleEvent(e, result);
			}			
		}
		else {
			if (startLine.isEnabled())
				result = startLine.handleEvent(e, result);
			else if (endLine.isEnabled())
				result = endLine.handleEvent(e, result);
		}
					
		return result;
	}

	/**
	 * updateLines then pushes the new value to the end line and notifies listeners.
	 */
	public void setEndValue(double endValue) {
		this.endValue = setIfChanged(this.endValue, endValue);
		updateLines();
	}

	@Override
	public void onLineMoved(ToolEvent e) {
		// Only unfixed lines update the band here, and only fixed lines do in onLineFixed, so each
		// notification is applied by exactly one of the two handlers.
		if (! ((ColorLineTool) e.getSource()).isFixed()) {
			if (e.getSource().equals(endLine)) 
				endValue = ((ColorLineTool) e.getSource()).getValue();
			else
				startValue = ((ColorLineTool) e.getSource()).getValue();
		}		
	}

	@Override
	public void onChartEvent(ChartEvent c1) {
		super.onChartEvent(c1);
		
        // The event pair depends on inFront, so the band is drawn on exactly one of the two
        // events.
        if (((c1.getCode() == 54874549) && (c1.getType() == 3) && inFront) ||
             ((c1.getCode() == 54874550) && (c1.getType() == 1) && (!inFront))) {
            drawBand();
        }    
	}
	/**
	 * Projects the last drawn rectangle to its four corners at the band's depth and tests whether
	 * the point lies inside that polygon.
	 */
	public boolean containsPoint(int x, int y) {
		Rectangle r = bounds;
		if (r == null)
			return false;
		Point[] p = chart.getGraphics().fourPointsFromRect(r, drawOffset());
		Point m = new Point(x, y);
		return AbstractCanvas.isInsidePolygon(m, p);
	}

	public void setStartValue(double startValue) {
		this.startValue = setIfChanged(this.startValue, startValue);
		updateLines();
	}

	@Override
	public void onLineFixed(ToolEvent e) {
		if (((ColorLineTool) e.getSource()).isFixed()) {
			if (e.getSource().equals(endLine)) 
				endValue = ((ColorLineTool) e.getSource()).getValue();
			else
				startValue = ((ColorLineTool) e.getSource()).getValue();
		}
		
	}

	public double getStartValue() {
		return startValue;
	}

	public DrawingStyle getFillStyle() {
		return getPainter().getStyle();
	}

	/**
	 * The Marker is created on the first call and kept in the inherited brush field.
	 */
	public Marker getPainter() {
		if (brush == null)
			brush = new Marker(chart);
		
		return brush;
	}

	@Override
	public String getToolName() {
		return Messages.translate("ColorBandTool");
	}

	public ColorLineTool getEndLine() {
		return endLine;
	}

	public ColorLineTool getStartLine() {
		return startLine;
	}
}
