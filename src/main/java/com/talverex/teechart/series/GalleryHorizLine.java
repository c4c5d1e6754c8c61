package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.localization.Messages;

/**
 * Horizontal line series.
 * 
 */
public class GalleryHorizLine extends LineSeries {

	@Override
	public String getName() {
		return Messages.translate("GalleryHorizLine");
	}

	/**
	 * Constructs a new GalleryHorizLine.
	 */
	public GalleryHorizLine() {
		this((Chart) null);
	}

	/**
	 * Constructs a new GalleryHorizLine.
	 * 
	 * @param c
	 *            The chart
	 */
	public GalleryHorizLine(Chart c) {
		super(c);
		this.init();

		// Hides the panel and disconnects the points; both are set after initialize so they take
		// effect.
		getPointer().setVisible(false);
		this.rangeSearch = false;

		getXValues().setOrder(FillStyle.NONE);
		getYValues().setOrder(FillStyle.ASCENDING);
	}
}
