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

		if (marker == null)
		{
			getMarker().setColor(Color2.DEFAULT);
		}

		getMarks().getMarkStyle().setSpacing(0);
	}

	protected boolean supportsMarkerStyles()
	{
		return true;
	}

	@Override
	public void setColor(Color2 value)
	{
		super.setColor(value);

		getMarker().setColor(value);
	}

	@Override
	public Color2 getColor()
	{
		// Without a marker the color reads as DEFAULT.
		return (marker == null) ?

		Color2.DEFAULT : getMarker().getPenColor();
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
				getMarks().setEnabled(true);
			break;

			case 3:
				getMarker().getPen().setVisible(false); // No border
			break;

			case 4:
				getMarker().getBrush().setVisible(false); // No fill
			break;

			case 5:
				getMarker().getShadowStyle().setVisible(true); // Shadow
			break;

			// marker styles
			default:
				// Cases 6 to 12 apply only when supportsMarkerStyles returns true.
				if (supportsMarkerStyles())
				{
					switch (index)
					{
						case 6:
							getMarker().setBevelled(false); // No Bevel
						break;

						case 7:
							getMarker().setStyle(AnchorPosition.CIRCLE);
						break;

						case 8:
							getMarker().setStyle(AnchorPosition.DIAMOND);
						break;

						case 9:
							getMarker().setStyle(AnchorPosition.SQUARE);
							getMarker().setHorizRadius(8);
							getMarker().setVertRadius(8);
						break;

						case 10:
							getMarker().setStyle(AnchorPosition.TRIANGLE);
						break;

						case 11:
							getMarker().setStyle(AnchorPosition.CROSS);
						break;

						case 12:
							getMarker().setStyle(AnchorPosition.LINE);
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
			marker.getPen().setBaseColor(Color2.DEFAULT);
		}
	}

	@Override
	public String getName()
	{
		return Messages.translate("GalleryPoint");
	}

	@Override
	public Brush getBrush()
	{
		return super.getBrush();
	}

}
