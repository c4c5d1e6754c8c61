package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.localization.Messages;

/**
 *  A vertical version of a Linear Gauge series.
 */
public class VerticalGauge extends LinearGauge {
  
	/**
	 * Constructor
	 */
	public VerticalGauge() {
		this(null);
	}

	/**
	 * Constructor, initializing the Series's parent Chart object.
	 */
	public VerticalGauge(Chart aOwner) {
		super(aOwner);
		// This runs after the LinearGauge constructor, so b(false) overrides whatever that
		// constructor set.
		super.setHorizontal(false);
	}

	@Override
	public String getName() {
	    return Messages.translate("GalleryVerticalGauge");
	}
}
