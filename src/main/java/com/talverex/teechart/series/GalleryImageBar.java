/*
 * Draws bars that are filled with a bitmap image loaded from the chart library's resources. The
 * image is loaded once a chart is attached, either in the constructor or in setChart. After the
 * parent class draws each bar, drawBar fits the image to the bar's rectangle, adjusting for
 * inverted bars, the top drawing width and the 3D view. It then stretches the image over the
 * rectangle, or tiles it when tiled is set.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartWidget;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.BitmapSurface;
import com.talverex.teechart.utils.ImageLoader;

public class GalleryImageBar extends GalleryBarSeries {

	/**
	 * Stays null until a chart is present; drawBar draws no image while it is null.
	 */
	private transient BitmapSurface pattern;

	/**
	 * Defaults to false, which stretches the image over the whole bar instead of tiling it.
	 */
	private boolean tiled = false;

	private void updateBarWidth() {
		if (chart != null) {
			pattern = ImageLoader.load(ChartWidget.class.getResource("images/imagebar/Dollar.gif"), chart.getHost().getControl());
		}
	}

	private void fillPattern(BitmapSurface image, Rectangle rect,
			boolean inverted) {
		int w = -1;
		int h = -1;

		// waits until the image reports its size
		while (w == -1 || h == -1) {
			// Polls the image until neither width nor height reads -1.
			w = image.getWidth(null);
			h = image.getHeight(null);
		}

		if (w > 0 && h > 0) {
			chart.getGraphics().setClip(rect);

			final int rectwidth = rect.width;
			final int rectheight = rect.height;

			int x = 0;
			int y = 0;

			while (y < rectheight) {
				x = 0;
				while (x < rectwidth) {

					Rectangle imageRect;

					// Inverted bars stack tiles downward from the top edge; other bars stack them
					// upward from the bottom edge.
					if (inverted)
						imageRect = Rectangle.fromBounds(rect.left + x, rect.top + y,
								rect.left + x + w, rect.top + y + h);
					else
						imageRect = Rectangle.fromBounds(rect.left + x,
								rect.getBottom() - y - h, rect.left + x + w,
								rect.getBottom() - y);

					chart.getGraphics().drawPattern(imageRect, pattern, false);

					x = x + w;
				}
				y = y + h;
			}

			// Removes the clip set above.
			chart.getGraphics().unClip();
		}
	}

	/**
	 * Used internally. Draws a single bar and its image pattern.
	 * 
	 * @param index
	 *            Index of the point.
	 * @param y
	 * @param h
	 * 
	 */
	@Override
	public void drawBar(int index, int y, int h) {
		super.drawBar(index, y, h);

		if (pattern != null) {
			Rectangle rect = getBounds();

			// A bar with its bottom above its top is flipped so the image fills a positive-height
			// rectangle.
			final boolean invertedBar = rect.getBottom() < rect.top;
			if (invertedBar) {
				final int temp = rect.top;
				rect.top = rect.getBottom();
				rect.height = temp - rect.top;
			}

			if (getTopDrawing().isEnabled()) {
				int offset = getTopDrawing().getWidth();

				// Even border widths above 1 are reduced by one, so a width of 4 insets the image
				// by 3 pixels.
				if (offset > 1 && offset % 2 == 0) {
					offset--;
				}

				rect.left += offset;
				rect.top += offset;

				if (!chart.getView().isThreeD()) {
					rect.width -= 1;
					rect.height -= 1;
				}
			}

			// In a non-orthogonal 3D view the rectangle is not projected, and the image is skipped
			// when the bar's front face is not clockwise.
			if (!((chart.getView().isThreeD() && !chart.getView().isOrthogonal()))) {
				rect = chart.getGraphics().calcRect3D(rect, getStartZ());
			} else if (!AbstractCanvas.isClockwise(chart.getGraphics().fourPointsFromRect(
					rect, getStartZ()))) {
				return;
			}

			if (tiled) {
				fillPattern(pattern, rect,
						invertedBar);
			} else {
				chart.getGraphics().drawPattern(rect, pattern, false);
			}
		}
	}

	/**
	 * Constructs a new GalleryImageBar.
	 */
	public GalleryImageBar() {
		this(null);
	}

	/**
	 * Constructs a new GalleryImageBar.
	 * 
	 * @param c
	 *            The chart
	 */
	public GalleryImageBar(Chart c) {
		super(c);
		updateBarWidth();
	}

	/**
	 * Modifies the associated chart.
	 * 
	 * @param c
	 *            the associated chart
	 */
	@Override
	public void setChart(Chart c) {
		super.setChart(c);
		// Loads the image only if no earlier chart supplied it.
		if (pattern == null)
			updateBarWidth();
	}

}
