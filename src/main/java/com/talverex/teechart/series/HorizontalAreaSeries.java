package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Anchor;
import com.talverex.teechart.localization.Messages;

/**
 * This component displays the data points as filled areas in the horizontal.
 *
 * 
 */
public class HorizontalAreaSeries extends GalleryArea {

	/**
	 * Creates a new instance of this Series component.
	 */	
	public HorizontalAreaSeries() {
		this(null);
	}

	/**
	 * Creates a new instance of this Series component associated to the <tt>chart</tt> Chart. 
	 * @param chart Chart
	 */
	public HorizontalAreaSeries(Chart chart) {
		super(chart);

		// Values are kept in ascending order and labels are left unsorted.
		useHorizontalValues();
		getXValues().setOrder(FillStyle.NONE);
		getYValues().setOrder(FillStyle.ASCENDING);

		getPenFont().setDirection(Anchor.HORIZONTAL);
	}

	@Override
	protected void drawMarkLabel(int index, String s, MarkPosition mp) {
		// Centers the mark vertically on its anchor and moves it right by the callout length plus
		// distance; the origin moves by the distance only.
		int h2 = mp.height / 2;
		int offset = getAxisData().getMarks().getSize() + getAxisData().getMarks().getDistance();

		mp.topLeft.y = mp.anchor.y - h2;
		mp.topLeft.x += (mp.width / 2)
				+ offset;

		mp.anchor.x += offset;
		mp.origin.y = mp.anchor.y;
		mp.origin.x += getAxisData().getMarks().getDistance();

		super.drawMarkLabel(index, s, mp);
	}	
	
	/**
	 * The Series description string.
	 */
	@Override
	public String getName() {
		return Messages.translate("HorizAreaSeries");
	}

	@Override
	protected int getDefaultSize() {
		return 10;
	}
}
