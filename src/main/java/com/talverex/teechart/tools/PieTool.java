/*
 * Highlights the pie slice under the mouse. handleEvent reacts to ID 5 events when a series is set
 * and hit-tests that series. When the hit slice changes, it deselects the old slice before
 * selecting the new one through animateSlice. Explode mode steps the slice offset, while outline
 * mode draws an exploded slice with the highlight pen, which is three pixels wide.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.events.ScreenEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.series.PieSeries;

/**
 * Highlights the pie slice under the mouse.
 */
public class PieTool extends MouseTool {
	private ExpandMode mode = ExpandMode.OUTLINE; 
	/**
	 * Slice currently highlighted, -1 when none, so the first hit always counts as a change.
	 */
	private int selectedIndex=-1;

	public PieTool(){
		this(null);
	}
	
	public PieTool(Chart c) {
		super(c);
		getHighlightPen().setWidth(3);
	}

	private void animateSlice(int index, boolean select) {
		PieSeries series = (PieSeries)getSeries();

		// Explode mode sets the offset to 2, 4, up to 40 (back down to 0 when deselecting), notifying
		// the chart at each step.
		if (mode == ExpandMode.EXPLODE) {
			int inc = 1;
			int steps = 20;

			if (!select) {
				inc = -1;
			}

			for (int t=1;t<=steps; t++) {
				series.getSliceOffsets().setValue(index, (inc > 0) ? 2 * t : 2 * (steps - t));
				chart.notifyChanged();
			}
		} else if (!select) {
			// In outline mode, deselecting just repaints the chart.
			chart.invalidate();
		} else {
	        Color2 color = getHighlightPen().getColor();
	        Color2 checkColor = getSeries().getColor(index);

	        // When the slice colour is the same object as the pen colour, the outline switches to
	        // white if the pen is black and to black otherwise, so it stays visible.
	        if (checkColor == getHighlightPen().getColor()) {
	        	color = ((getHighlightPen().getColor() == Color2.BLACK) ? Color2.WHITE : Color2.BLACK);
	        }

	        AbstractCanvas c = (AbstractCanvas) chart.getGraphics();
	        c.setPen(getHighlightPen());

	        c.getPen().setColor(color);

			int item = index;

	        // The outlined slice is the preceding one, wrapping index 0 to the last item.
	        if (index == 0) {
	        	item = getSeries().getItemCount() - 1;
			} else {
	        	item--;
			}
	        
	        series.drawExplodedSlice(item);
		}
	}

	@Override
	public Cursor handleEvent(ScreenEvent screen, Cursor tip) {
		if ((screen.getID() == 5) &&
			    (getSeries() != null)) {
				int active = getSeries().hitTest(screen.getPoint());

				if (selectedIndex != active) {
					if (selectedIndex != -1) {
						animateSlice(selectedIndex, false);
					}

					selectedIndex = active;

					if (selectedIndex!= -1) {
						animateSlice(selectedIndex, true);
					}
				}
			}

		return tip;
	}

	public Brush getHighlightPen() {
		if (pen == null) {
			pen = new Brush(chart, Color2.BLACK);
		}

		return pen;
	}
	
	@Override
	public String getToolName() {
		return Messages.translate("PieTool");
	}
}
