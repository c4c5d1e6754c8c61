/*
 * Lets the mouse move a GanttSeries bar along the x axis or drag its start or end edge.
 * handleEvent sends presses to onPress, which records the grabbed bar and the part hit. It sends
 * drags to onDrag, which either sets a hover cursor or applies the x change to the series values,
 * and a release drops the grab. barIndex, handleKind and lastX carry the grab from press to drag.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.CursorShape;
import com.talverex.teechart.events.EditEvent;
import com.talverex.teechart.events.MouseEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.GanttSeries;

/**
 * Allows to drag or resize GanttSeries bars at runtime with the mouse.
 *
 * @see GanttSeries
 */

public class GanttTool extends MouseTool {
	/**
	 * Index of the bar grabbed at the last press, or -1 when none is grabbed, in which case drags
	 * only update the cursor.
	 */
	private int barIndex;
	/**
	 * Axis value under the mouse at the previous press or drag; each drag moves by the difference
	 * from it.
	 */
	private double lastX;
	/**
	 * 0 moves the whole bar, 1 moves its start edge, 2 its end edge.
	 */
	private int handleKind;
	private boolean allowDrag = true;
	private boolean showHandles = true;
	private CursorShape hoverCursor = CursorShape.MOVE;
	private CursorShape dragCursor = CursorShape.HORIZONTAL_RESIZE;
	/**
	 * Pixel distance under which the mouse counts as on an edge: with 5, 4 pixels away hits and 5
	 * does not.
	 */
	private int hitTolerance = 5;

	/**
	 * Constructor.
	 */
	public GanttTool() {
		this((Chart) null);
	}

	/**
	 * Constructor.
	 *
	 * @param chart
	 */
	public GanttTool(Chart chart) {
		super(chart);
		this.barIndex = -1;
	}

	private CursorShape onDrag( MouseEvent me, CursorShape ret) {

		if (barIndex == -1) {
			boolean onEdge = false;
			if (this.showHandles) {
				// A bar's row is hit when the mouse y lies within the pointer's vertical radius of
				// the bar's y position.
				int s2 = this.getGanttSeries().getPointer().getVertRadius();
				for (int t = 0; t < this.getGanttSeries().getItemCount(); t++) {
					int y = this.getGanttSeries().getYAxis().valueToPosition(this.getGanttSeries().getYValues().value[t]);

					if ((me.getY() >= (y - s2)) && (me.getY() <= (y + s2))) {
						int startX = this.getGanttSeries().getXAxis().valueToPosition(
								this.getGanttSeries().syncStackMode().value[t]);

						if (Math.abs(me.getX() - startX) < hitTolerance) {
							ret = dragCursor;
							onEdge = true;
							chart.setNeedsRedraw(true);
							break;
						}

						startX = this.getGanttSeries().getXAxis().valueToPosition(
								this.getGanttSeries().getStackLimit().value[t]);

						if (Math.abs(startX - me.getX()) < hitTolerance) {
							ret = dragCursor;
							onEdge = true;
							chart.setNeedsRedraw(true);
							break;
						}
					}
				}
			}

			// Edges take priority over the bar body, so the hover cursor shows only away from both
			// edges.
			if (!onEdge && this.allowDrag && (barIndex == -1) && (this.getGanttSeries().hitTest(me.getPoint()) != -1)) {
				ret = hoverCursor;
				chart.setNeedsRedraw(true);
			}
		} else {
			double st = this.getGanttSeries().getXAxis().pixelToValue(me.getX());
			// The change is measured in axis units, so the bar follows the mouse whatever the axis
			// scale.
			double dif = st - lastX;

			if (this.handleKind == 0) {
				this.getGanttSeries().syncStackMode().value[barIndex] += dif;
				this.getGanttSeries().getStackLimit().value[barIndex] += dif;
				this.fireDragged(new EditEvent(this));
			} else if (this.handleKind == 1) {

				this.getGanttSeries().syncStackMode().value[barIndex] += dif;

				// Keeps the start from passing the end: start 10, end 20 and dif 15 give 25,
				// clamped to 20.
				if (this.getGanttSeries().syncStackMode().value[barIndex] > this.getGanttSeries().getStackLimit().value[barIndex]) {
					this.getGanttSeries().syncStackMode().value[barIndex] = this.getGanttSeries().getStackLimit().value[barIndex];
				}

				this.fireEdited(new EditEvent(this));
			} else if (this.handleKind == 2) {
				this.getGanttSeries().getStackLimit().value[barIndex] += dif;

				if (this.getGanttSeries().getStackLimit().value[barIndex] < this.getGanttSeries().syncStackMode().value[barIndex]) {
					this.getGanttSeries().getStackLimit().value[barIndex] = this.getGanttSeries().syncStackMode().value[barIndex];
				}

				this.fireEdited(new EditEvent(this));
			}

			// Taken from the same pixel, so the next drag measures only new movement.
			lastX = this.getGanttSeries().getXAxis().pixelToValue(me.getX());
			this.getGanttSeries().notifyChanged();
		}

		return ret;
	}

	private CursorShape onPress( MouseEvent me, CursorShape ret) {

		this.barIndex = -1;


		if (this.showHandles) {
			int s2 = this.getGanttSeries().getPointer().getVertRadius();

			lastX = this.getGanttSeries().getXAxis().pixelToValue(me.getX());

			for (int t = 0; t < this.getGanttSeries().getItemCount(); t++) {
				int y = this.getGanttSeries().getYAxis().valueToPosition(this.getGanttSeries().getYValues().value[t]);

				// The first bar in index order with a near edge wins; start is tested before end,
				// so a bar narrower than the tolerance grabs its start.
				if ((me.getY() >= (y - s2)) && (me.getY() <= (y + s2))) {
					int startX = this.getGanttSeries().getXAxis().valueToPosition(this.getGanttSeries().syncStackMode().value[t]);

					int endX = this.getGanttSeries().getXAxis().valueToPosition(this.getGanttSeries().getStackLimit().value[t]);
					if (Math.abs(me.getX() - startX) < hitTolerance) {
						barIndex = t;
						handleKind = 1;
						break;
					}

					if (Math.abs(me.getX() - endX) < hitTolerance) {
						barIndex = t;
						handleKind = 2;
						break;
					}
				}
			}
		}

		// A body hit is tried only when no edge was grabbed; a miss returns -1 and leaves the tool
		// idle.
		if ((barIndex == -1) && this.allowDrag) {
			barIndex = this.getGanttSeries().hitTest(me.getPoint());

			if (barIndex != -1) {
				handleKind = 0;
			}
		}

		return ret;
	}

	@Override
	public CursorShape handleEvent(MouseEvent me, CursorShape ret) {

		if (this.getGanttSeries() != null) {
			// Release only ends the grab; values changed during the drag stay.
			if (me.getAction() == 4) {
				barIndex = -1;
			} else {
				if (me.getAction() == 5 || me.getAction() == 29) {
					ret = onDrag(me, ret);
				} else if (me.getAction() == 3) {
					ret = onPress(me, ret);
				}
			}
		}

		return ret;
	}

	/**
	 * Gets the gantt series associated to this tool.
	 *
	 * @return the GanttSeries, or null when the tool's series is not a gantt series.
	 */
	public GanttSeries getGanttSeries() {
		return ((series != null) && (series instanceof GanttSeries))
				? (GanttSeries) series : null;
	}

	@Override
	public String getToolName() {
		return Messages.translate("GanttTool");
	}
}
