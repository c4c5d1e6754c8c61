package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.CursorShape;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.EditEvent;
import com.talverex.teechart.events.MouseEvent;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

/**
 * Tool to draw lines on charts using the mouse.</br>
 * Drawn lines can be edited using the mouse.
 */
public class DrawLineTool extends MouseTool {

	/**
	 * Optional hook consulted in onPress before a clicked handle becomes selected; when null,
	 * every clicked handle is accepted.
	 */
	protected transient HandleValidator validator;
	private boolean pendingCreate;
	private boolean dragging;
	/**
	 * Handle chosen by the last accepted click; findHandle tests it before any other handle, so it
	 * wins where lines overlap.
	 */
	private LineHandle selected;
	/**
	 * Pixel position of the previous drag event; a whole-line move adds the difference since then
	 * to both points.
	 */
	private Point lastPoint;

	/**
	 * Start position for drawing preview or handle's start location.
	 */
	public Point startPoint = new Point();

	/**
	 * End position for drawing preview or handle's end location.
	 */
	public Point endPoint = new Point();

	/**
	 * LINE moves the whole handle; START and END move one end. NONE outside a handle drag means
	 * mouse moves only update the hover cursor.
	 */
	protected HandlePart hitPart = HandlePart.NONE;
	private int eventType = 1;
	private boolean snapToGrid = true;
	private boolean clickToAdd = true;
	private boolean allowSelect = true;

	private HandleList handles = new HandleList();

	private LineHandle hovered = null;

	private LineMode lineMode = LineMode.LINE;

	/**
	 * Draws the shape of the given mode between two points. In a 3D view the canvas
	 * methods taking a z coordinate are used.
	 *
	 * @param g     the Graphics class.
	 * @param start the start point.
	 * @param end   the end point.
	 * @param mode  line mode
	 */
	private void drawSegment(Graphics g, Point start, Point end, LineMode mode) {
		// The 3D branch uses the canvas calls that take a z coordinate, always passing z
		// 0.
		if (!getChart().getAspect().isView3D()) {
			if (mode != LineMode.LINE) {
				if (mode == LineMode.HORIZONTAL_LINES) {
					g.drawHLine(start.x, end.x, start.y);
					g.drawHLine(start.x, end.x, end.y);
				} else if (mode == LineMode.RECTANGLE) {
					// The pen is hidden so only the brush fill is drawn, then the caller's pen
					// visibility is put back.
					boolean vis = g.getPen().isVisible();
					g.getPen().setVisible(false);
					g.drawRectangle(Rectangle.fromBounds(start.x, start.y, end.x, end.y));
					g.getPen().setVisible(vis);
				} else if (mode == LineMode.BOX) {
					boolean vis = g.getPen().isVisible();
					g.getPen().setVisible(false);
					// Corners are ordered so the rectangle is the same whichever way the mouse was
					// dragged, e.g. (50,40) to (10,20) draws from (10,20) to (50,40).
					g.drawRect((start.x < end.x) ? start.x : end.x, (start.y < end.y) ? start.y : end.y,
							(start.x > end.x) ? start.x : end.x, (start.y > end.y) ? start.y : end.y);
					g.getPen().setVisible(vis);
				}
				else {
					// Any other mode draws two vertical lines, one at each end's x.
					g.drawVLine(start.x, start.y, end.y);
					g.drawVLine(end.x, start.y, end.y);
				}
			} else {
				g.drawLine(start.x, start.y, end.x, end.y);
			}
		}
		else {
			if (mode != LineMode.LINE) {
				if (mode == LineMode.HORIZONTAL_LINES) {
					g.horizontalLine(start.x, end.x, start.y, 0);
					g.horizontalLine(start.x, end.x, end.y, 0);
				} else if (mode == LineMode.RECTANGLE) {
					boolean vis = g.getPen().isVisible();
					g.getPen().setVisible(false);
					g.rectangle(Rectangle.fromBounds(start.x, start.y, end.x, end.y), 0);
					g.getPen().setVisible(vis);
				} else if (mode == LineMode.BOX) {
					boolean vis = g.getPen().isVisible();
					g.getPen().setVisible(false);
					g.rectangle(Rectangle.fromBounds((start.x < end.x) ? start.x : end.x, (start.y < end.y) ? start.y : end.y,
							(start.x > end.x) ? start.x : end.x, (start.y > end.y) ? start.y : end.y), 0);
					g.getPen().setVisible(vis);
				} else {
					g.verticalLine(start.x, start.y, end.y, 0);
					g.verticalLine(end.x, start.y, end.y, 0);
				}
			} else {
				g.moveTo(start.x, start.y, 0);
				g.lineTo(end.x, end.y, 0);
			}
		}
	}

	/**
	 * Finds the handle located at the specified point.
	 *
	 * @param point          point to test.
	 * @param handleRelation part of the handle to test.
	 * @return found LineHandle or null
	 */
	private LineHandle findHandle(Point point, HandlePart handleRelation) {
		LineHandle ret = null;

		int size = handles.size();

		// The selected handle is checked first
		chart.getCanvas().calc2DPoint(point.x, point.y, 0);
		Point hit = new Point(point.x, point.y);
		if (selected != null) {
			if (handleContains(selected, handleRelation, hit)) {
				ret = selected;
			}
		}

		if (ret == null) {
			for (int i = 0; i < size; i++) {
				LineHandle aHandle = handles.getHandle(i);
				if (handleContains(aHandle, handleRelation, hit)) {
					ret = aHandle;
					break;
				}
			}
		}

		return ret;
	}

	/**
	 * Repaint the handle on the screen.
	 *
	 * @param handle
	 */
	private void repaintHandle(LineHandle handle) {
		paintHandle(chart.getCanvas(), handle);
	}

	private CursorShape onPress(MouseEvent me, CursorShape ret) {

		// Only presses with the button stored in eventType are handled.
		if (me.getButton() == eventType) {
			if (allowSelect) {
				hovered = findHandleAt(me.getPoint());
			} else {
				hovered = null;
			}
			if (hovered != null) {
				beginMove(me.getPoint());
				hitPart = HandlePart.LINE;
				// A first click on a handle only selects it and leaves hitPart at LINE; a click on
				// the already selected handle may pick an end to resize.
				if (hovered != selected) {
					boolean valid = true;

					// does the user ask for the handle to be valid?
					if (validator != null) {
						valid = validator.validate(this, hovered, true);
					}

					// if yes, then select it
					if (valid) {
						if (selected != null) {
							selected = hovered;
							notifyChanged();
						}
						else {
							selected = hovered;
							selected.redraw();
						}
						fireChangedEvent(new EditEvent(this));
					} else {
						hitPart = HandlePart.NONE;
					}
				} else if (findHandle(me.getPoint(), HandlePart.START) != null) {
					hitPart = HandlePart.START;
				} else if (findHandle(me.getPoint(), HandlePart.END) != null) {
					hitPart = HandlePart.END;
				}
				chart.setNeedsRedraw(true);
			} else {
				// A press on empty space clears the selection and starts a preview line with start
				// equal to end.
				selected = null;
				if (this.clickToAdd) {
					dragging = true;
					startPoint = new Point(me.getPoint());

					endPoint.x = startPoint.x;
					endPoint.y = startPoint.y;
					// selected is null here, so paintHandle draws the preview from startPoint and
					// endPoint.
					repaintHandle(selected);
					chart.setNeedsRedraw(true);
				}
			}
		}

		return ret;
	}

	private CursorShape onDrag(MouseEvent me, CursorShape ret) {
		// With no drag in progress, mouse moves only update the hover cursor.
		if (!dragging && hitPart == HandlePart.NONE) {
			if (this.allowSelect) {
				HitInfo hi = hitInfo(me.getPoint(), ret);
				chart.setNeedsRedraw(hi.handled);
				ret = hi.cursor;
			}
		} else {
			Point point = new Point(me.getPoint());

			notifyChanged();
			if (this.dragging) {
				endPoint = point;

				if (pendingCreate) {
					hovered = new LineHandle(this);
					pendingCreate = false;
				}
			} else {
				if (hitPart == HandlePart.START) {
					startPoint = point;
				} else {
					if (hitPart == HandlePart.END) {
						endPoint = point;
					} else {
						if (hitPart == HandlePart.LINE) {
							// Both ends shift by the mouse delta, e.g. lastPoint (10,10) and mouse
							// (15,12) move both points by (5,2).
							startPoint.x += me.getX() - lastPoint.x;
							startPoint.y += me.getY() - lastPoint.y;

							endPoint.x += me.getX() - lastPoint.x;
							endPoint.y += me.getY() - lastPoint.y;

							lastPoint = point;
						}
					}
				}
			}

			// Notify about move
			fireEditEvent(new EditEvent(this));

			// Pixel points are written back as chart values on every drag event, so handles follow
			// the mouse while it moves.
			if (hovered != null) {
				syncHandle(hovered);
			}
			if (selected != null) {
				syncHandle(selected);
			}
			notifyChanged();
			chart.setNeedsRedraw(true);
		}
		return ret;
	}

	private void beginMove(Point p) {
		// Loads the pixel ends of the clicked handle in the tool's pairing: startPoint from
		// endPos, endPoint from startPos.
		startPoint = toPixel(hovered.endPos);
		endPoint = toPixel(hovered.startPos);
		this.lastPoint = new Point(p.x, p.y);
	}

	private CursorShape onRelease(MouseEvent me, CursorShape ret) {
		if (me.getButton() == this.eventType) {
			// Ends a handle drag by storing the final pixel points as chart values on the selected
			// handle.
			if ((hitPart != HandlePart.NONE) && (selected != null)) {
				if ((hitPart == HandlePart.START) || (hitPart == HandlePart.LINE)) {
					selected.endPos = toChart(startPoint);
				}
				if ((hitPart == HandlePart.END) || (hitPart == HandlePart.LINE)) {
					selected.startPos = toChart(endPoint);
				}

				hitPart = HandlePart.NONE;

				notifyChanged();
				fireChangedEvent(new EditEvent(this));
			} else if (this.dragging) {
				// A new handle is created when the mouse moved since the press.
				if (startPoint.x != endPoint.x || startPoint.y != endPoint.y) {
					// The LineHandle constructor adds the new handle to this tool's list.
					hovered = new LineHandle(this);
					hovered.endPos = toChart(startPoint);
					hovered.startPos = toChart(endPoint);
					hovered.mode = getLineMode();

					// When enabled, the new handle becomes the selected one.
					if (getSnapToGrid()) {
						beginMove(me.getPoint());
						selected = hovered;
					}
					notifyChanged();
				}
				this.dragging = false;
				this.dragging = false;
				fireEditEvent(new EditEvent(this));
			}
		}
		return ret;
	}

	private void syncHandle(LineHandle handle) {
		handle.endPos = toChart(startPoint);
		handle.startPos = toChart(endPoint);
	}

	private HitInfo hitInfo(Point point, CursorShape def) {
		HitInfo hi = new HitInfo();

		CursorShape ret = CursorShape.DEFAULT;

		hi.cursor = ret;
		hi.handled = false;

		// Hit part
		if (selected != null && (findHandle(point, HandlePart.START) == selected ||
				findHandle(point, HandlePart.END) == selected)) {
			// RESIZE only over the ends of the selected handle; MOVE over any part of any handle.
			ret = CursorShape.RESIZE;
			hi.cursor = ret;
			hi.handled = true;
		} else if (findHandleAt(point) != null) {
			ret = CursorShape.MOVE;
			hi.cursor = ret;
			hi.handled = true;
		}

		return hi;
	}

	private boolean handleContains(LineHandle handle, HandlePart handleRelation, Point point) {
		boolean ret = false;

		final Point startPoint = toPixel(handle.endPos);
		final Point endPoint = toPixel(handle.startPos);

		if (handleRelation == HandlePart.START) {
			// START tests the end square because the tool's start point is paired with endPos.
			ret = handle.getEndRect().contains(point);
		} else if (handleRelation == HandlePart.END) {
			ret = handle.getStartRect().contains(point);
		} else {
			if (handle.mode == LineMode.LINE) {
				ret = AbstractCanvas.isNearLine(point, startPoint.x, startPoint.y,
						endPoint.x, endPoint.y, this.tolerance);
			} else if (handle.mode == LineMode.HORIZONTAL_LINES) {
				ret = AbstractCanvas.isNearLine(point, startPoint.x, startPoint.y,
						endPoint.x, startPoint.y, this.tolerance);
				if (!ret) {
					ret = AbstractCanvas.isNearLine(point, startPoint.x, endPoint.y,
							endPoint.x, endPoint.y, this.tolerance);
				}
			} else if (handle.mode == LineMode.RECTANGLE || handle.mode == LineMode.BOX) {
				final Rectangle rectangle = Rectangle.fromBounds(startPoint.x, startPoint.y, endPoint.x, endPoint.y);
				// Rectangle and box modes hit anywhere inside the area, not only near the border.
				ret = rectangle.contains(point.x, point.y);
			} else {
				// Remaining modes draw two vertical lines, so each is tested within tolerance.
				ret = AbstractCanvas.isNearLine(point, startPoint.x, startPoint.y, startPoint.x,
						endPoint.y, this.tolerance);
				if (!ret) {
					ret = AbstractCanvas.isNearLine(point, endPoint.x, startPoint.y,
							endPoint.x, endPoint.y, this.tolerance);
				}
			}
		}

		return ret;
	}

	// Converts a chart point to pixel coordinates using the tool's axes
	public Point toPixel(DoublePoint p) {
		return new Point(getXAxis().valueToPosition(p.x), getYAxis().valueToPosition(p.y));
	}

	@Override
	public CursorShape handleEvent(MouseEvent me, CursorShape ret) {
		// Actions 3, 5 or 29, and 4 are handled as press, drag and release; all other actions
		// return the cursor unchanged.
		if (me.getAction() == 3) {
			ret = onPress(me, ret);
		} else {
			if (me.getAction() == 5 || me.getAction() == 29) {
				ret = onDrag(me, ret);
			} else if (me.getAction() == 4) {
				ret = onRelease(me, ret);
			}
		}

		return ret;
	}

	/**
	 * Finds the handle whose line, start or end point is at the specified point, in that order. </br>
	 * If no handle is found returns null.
	 */
	public LineHandle findHandleAt(Point point) {
		// The line body is tested before the start and end squares.
		LineHandle ret = findHandle(point, HandlePart.NONE);

		if (ret == null) {
			ret = findHandle(point, HandlePart.START);
		}
		return (ret == null) ? findHandle(point, HandlePart.END) : ret;
	}

	/**
	 * When true, a newly drawn line becomes the selected one.</br>
	 *
	 * @return true if a new line is selected after drawing it.
	 */
	public boolean getSnapToGrid() {
		return snapToGrid;
	}

	/**
	 * Mode used to draw new lines.
	 *
	 * @return a LineMode for new lines.
	 */
	public LineMode getLineMode() {
		return this.lineMode;
	}

	/** Constructor.
	 *
	 */
	public DrawLineTool() {
		this((Chart) null);
	}

	/** Constructor.
	 *
	 * @param chart
	 */
	public DrawLineTool(Chart chart) {
		super(chart);
		// HandleList.clear notifies this owner, so the owner must be set before the list is
		// cleared.
		handles.owner = this;
	}

	/**
	 * List of handles.
	 */
	public HandleList getHandles() {
		return handles;
	}

	/**
	 * Notification of edition.
	 *
	 * @param e an EditEvent parameter.
	 */
	protected void fireEditEvent(EditEvent e) {
		// The array holds class and listener pairs; pairs are visited from the end of the array.
		Object[] listeners = this.listeners.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).onEdit(e);
			}
		}
	}

	/**
	 * Notification of change.
	 *
	 * @param e an EditEvent parameter.
	 */
	protected void fireChangedEvent(EditEvent e) {
		Object[] listeners = this.listeners.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == ChangeListener.class) {
				((ChangeListener) listeners[i + 1]).onChanged(e);
			}
		}
	}

	@Override
	public void onChartEvent(ChartEvent e) {
		super.onChartEvent(e);
		// Repaints every handle, the grip squares of the selected handle and, during a drag, the
		// preview line.
		if ((e.getCode() == 54874550) && (e.getKind() == 1)) {
			if (handles.size() > 0) {
				prepareCanvas();

				for (int i = 0; i < handles.size(); i++) {
					this.repaintHandle(handles.getHandle(i));
				}
				if (selected != null) {
					selected.redraw();
				}
				if (this.dragging) {
					repaintHandle(selected);
				}
				// Undoes the clip set by prepareCanvas.
				chart.getCanvas().restore();
			}
		}
	}

	protected void paintHandle(Graphics g, LineHandle handle) {
		if (getChart() != null) {
			LineMode mode;

			// A null handle means the preview line, drawn with the tool's mode and drawing style.
			if (handle == null) {
				mode = getLineMode();
			} else {
				mode = handle.getMode();
			}

			if ((handle != null) && (handle.getStyle() != null)) {
				g.setBrush(handle.getStyle());
			} else {
				g.setBrush(getDrawingStyle());
			}

			prepareCanvas();

			if (handle == null) {
				drawSegment(g, startPoint, endPoint, mode);
			} else {
				drawSegment(g, toPixel(handle.endPos), toPixel(handle.startPos), mode);
			}

			g.restore();
		}
	}

	/**
	 * The style used for drawing the Line.
	 *
	 * @return the Brush object, created on first use.
	 */
	public Brush getDrawingStyle() {
		if (pen == null) {
			pen = new Brush(chart, Color2.BLACK);
		}
		return pen;
	}

	// Converts a pixel point to a DoublePoint using the tool's axes
	public DoublePoint toChart(Point p) {
		return new DoublePoint(getXAxis().pixelToValue(p.x), getYAxis().pixelToValue(p.y));
	}

	/**
	 * Clips drawing to the series axes bounds, or to the chart bounds when there is no series,
	 * from depth 0 to the chart depth.
	 */
	protected void prepareCanvas() {
		final Rectangle bounds = (getSeries() != null) ?
				Rectangle.fromBounds(getSeries().getXAxis().startPos, getSeries().getYAxis().startPos,
						getSeries().getXAxis().endPos, getSeries().getYAxis().endPos) :
				getChart().getChartBounds();

		if (chart.isPainting()) {
			// Clipping applies only while the chart is painting.
			chart.getCanvas().clipCube(bounds, 0, getChart().getAspect().getWidth3D());
		}
	}

	@Override
	public String getToolName() {
		return Messages.translate("DrawLineTool");
	}
}
