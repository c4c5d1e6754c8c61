/*
 * Draws its bitmap, placed by scaleMode, into a rectangle on the chart on chart event 54874549 of
 * type 3. The rectangle covers the series' value range when a series is set, else the axes' user
 * range; nothing is drawn while image is null.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.ImageMode;
import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.drawing.BitmapSurface;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;

public class ImageTool extends MouseTool {
	private BitmapSurface image;
	private ImageMode scaleMode = ImageMode.CENTER;

	public ImageTool() {
		this(null);
	}

	public ImageTool(Chart chart) {
		super(chart);
	}

	@Override
	public void onChartEvent(ChartEvent c1) {
		super.onChartEvent(c1);
		if (c1.getCode() == 54874549) {
			if (c1.getType() == 3) {
				// Draw image.

				if (image != null) {

					Rectangle rect = new Rectangle();

					// With a series the rectangle spans the series' X and Y value ranges. Otherwise it
					// spans horizontal UserMin to UserMax and vertical UserMax to UserMin.
					if (series != null) {
						// Example: if XMin maps to pixel 40 and XMax to 240, left is 40 and width
						// is 200.
						rect.left = series.calcXPosValue(series.getXMin());
						rect.width = series.calcXPosValue(series.getXMax()) - rect.left;
						rect.top = series.calcYPosValue(series.getYMax());
						rect.height = series.calcYPosValue(series.getYMin()) - rect.top;
					} else {
						rect.left = getXAxis().valueToLabelIndex(getXAxis().getUserMin());
						rect.width = getXAxis().valueToLabelIndex(getXAxis().getUserMax()) - rect.left;

						rect.top = getYAxis().valueToHandlerIdx(getYAxis().getUserMax());
						rect.height = getYAxis().valueToHandlerIdx(getYAxis().getUserMin()) - rect.top;
					}

					// The clip is set only when the chart allows clipping; it covers the chart
					// bounds from depth 0 to the host depth.
					Graphics g = chart.getGraphics();

					// Clip image with chart bounds first
					if (chart.canClip())
						g.clipCube(chart.getBounds(), 0, chart.getHost().getDepth());

					// The rectangle is projected at depth 0 before the image is drawn into it.
					g.drawImage(g.calcRect3D(rect, 0), image, scaleMode, false);

					g.unClip();
				}
			}
		}
	}

	@Override
	public String getToolName() {
		return Messages.translate("ImageTool");
	}

}
