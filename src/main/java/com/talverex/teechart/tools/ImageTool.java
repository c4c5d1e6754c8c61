package com.talverex.teechart.tools;

import com.talverex.teechart.Alignment;
import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.drawing.BitmapSurface;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;

/**
 * Draws image over the area bounded by the axes when the event checked in onChartEvent arrives.
 * The base handler always runs first.
 */
public class ImageTool extends MouseTool {
	private BitmapSurface image;
	private Alignment scaleMode = Alignment.CENTER;

	public ImageTool() {
		this(null);
	}

	public ImageTool(Chart chart) {
		super(chart);
	}

	@Override
	public void onChartEvent(ChartEvent c1) {
		super.onChartEvent(c1);
		// Only this event type and code draw anything; a null image draws nothing.
		if (c1.getType() == 54874549) {
			if (c1.getCode() == 3) {
				// Draw image.

				if (image != null) {

					Rectangle rect = new Rectangle();

					// With an X axis the rectangle comes from that axis alone. Otherwise it spans
					// horizontal UserMax to UserMin and vertical UserMin to UserMax.
					if (getXAxis() != null) {
						rect.left = getXAxis().valueToPixelScaled(getXAxis().updateRange());
						rect.width = getXAxis().valueToPixelScaled(getXAxis().updateScale()) - rect.left;
						rect.top = getXAxis().valueToLabelIndex(getXAxis().getTickSize());
						rect.height = getXAxis().valueToLabelIndex(getXAxis().getInnerOffset()) - rect.top;
					} else {
						rect.left = getHorizontalAxis().valueToLabelIndex(getHorizontalAxis().getUserMax());
						rect.width = getHorizontalAxis().valueToLabelIndex(getHorizontalAxis().getUserMin()) - rect.left;

						rect.top = getVerticalAxis().valueToHandlerIdx(getVerticalAxis().getUserMin());
						rect.height = getVerticalAxis().valueToHandlerIdx(getVerticalAxis().getUserMax()) - rect.top;
					}

					Graphics g = chart.getGraphics();

					// Clip image with chart bounds first
					if (chart.isClipEnabled())
						g.setClip(chart.getBounds(), 0, chart.getHost().getDepth());

					g.drawImage(g.toRegion(rect, 0), image, scaleMode, false);

					g.endPaint();
				}
			}
		}
	}

	@Override
	public String getToolName() {
		return Messages.translate("ImageTool");
	}

}
