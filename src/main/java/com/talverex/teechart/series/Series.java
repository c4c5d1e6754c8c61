/*
 * Configures a marker-point series on top of StackedBar: the pointer takes the default color when
 * there is no marker, marks sit at distance 0, and setting the color also colors the pointer.
 * Presets toggle the pointer's border, fill and shadow or pick a marker shape.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.localization.Messages;

public class Series extends StackedBar
{

	public Series()
	{
		this((Chart) null);
	}

	public Series(Chart chart)
	{
		super(chart);

		// Only when no marker exists yet does the pointer get the default color.
		if (marker == null)
		{
			getPointer().setColor(Color2.DEFAULT);
		}

		getAxisData().getMarks().setDistance(0);
	}

	/**
	 * Subclasses returning false make preset indexes 6 to 12 do nothing.
	 */
	protected boolean supportsMarkerStyles()
	{
		return true;
	}

	@Override
	public void setColor(Color2 value)
	{
		super.setColor(value);

		getPointer().setColor(value);
	}

	@Override
	public Color2 getColor()
	{
		// Reports the default color until a marker exists, then the pointer's pen color.
		return (marker == null) ?

		Color2.DEFAULT : getPointer().getPenColor();
	}

	@Override
	public void setPreset(int index)
	{
		switch (index)
		{
			case 1:
				setActive(true);
			break;

			case 2:
				getAxisData().setEnabled(true);
			break;

			case 3:
				getPointer().getPen().setVisible(false); // No border
			break;

			case 4:
				getPointer().getBrush().setVisible(false); // No fill
			break;

			case 5:
				getPointer().getShadowStyle().setVisible(true); // Shadow
			break;

			// marker styles
			default:
				// Indexes above 5 land here; those outside 6 to 12 change nothing.
				if (supportsMarkerStyles())
				{
					switch (index)
					{
						case 6:
							getPointer().setBevelled(false); // No Bevel
						break;

						case 7:
							getPointer().setStyle(AnchorPosition.CIRCLE);
						break;

						case 8:
							getPointer().setStyle(AnchorPosition.DIAMOND);
						break;

						case 9:
							getPointer().setStyle(AnchorPosition.RECTANGLE);
							getPointer().setHorizRadius(8);
							getPointer().setVertRadius(8);
						break;

						case 10:
							getPointer().setStyle(AnchorPosition.TRIANGLE);
						break;

						case 11:
							getPointer().setStyle(AnchorPosition.CROSS);
						break;

						case 12:
							getPointer().setStyle(AnchorPosition.LINE);
						break;
					}
				}
			break;
		}
	}

	@Override
	public void setActive(boolean value)
	{
		super.setActive(value);

		if (value)
		{
			// Activating resets the marker pen's default color, so marker must be non-null here.
			marker.getPen().setDefaultColor(Color2.DEFAULT);
		}
	}

	@Override
	public String getName()
	{
		return Messages.translate("GalleryPoint");
	}

	@Override
	public Brush getLinePen()
	{
		return super.getLinePen();
	}

}
