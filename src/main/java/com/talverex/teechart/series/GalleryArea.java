package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.localization.Messages;

public class GalleryArea extends AreaSeries {
	private boolean limited;
	private double limit;
	private int index = 0;

	public GalleryArea() {
		this(null);
	}

	public GalleryArea(Chart chart) {
		super(chart);

		filled = true;

		getPointer().setVisible(false);

		pen = new Brush(chart, Color2.BLACK);
		fillBrush = new Marker(chart, Color2.EMPTY, true);
	}

	public MultiArea getStyle() {
		// Any stackMode other than STACKED or STACKED_100 reads back as NONE, so setStyle(NONE)
		// does nothing in that case and stackMode keeps its value.
		return stackMode == AxisMode.STACKED ? MultiArea.STACKED : stackMode == AxisMode.STACKED_100 ? MultiArea.STACKED_100 : MultiArea.NONE;
	}

	@Override
	protected void applyStyle(Graphics g, int valueIndex,
			Color2 color,
			Marker point) {
		Brush brush = getBrush3();

		g.setBrush(brush);

		getAreaBrush();
	}

	public void setStyle(MultiArea value) {
		if (value != getStyle()) {
			if (value == MultiArea.NONE) {
				setStackMode(AxisMode.NONE);
			} else if (value == MultiArea.STACKED) {
				setStackMode(AxisMode.STACKED);
			} else if (value == MultiArea.STACKED_100) {
				setStackMode(AxisMode.STACKED_100);
			}
		}
	}

	@Override
	protected int getStackValue(int valueIndex) {
		// With a limit set, every index returns the position of limit, whatever valueIndex is.
		return limited ? calcPosValue(limit) : super.getStackValue(valueIndex);
	}

	@Override
	protected boolean isSameStack(Series2 other) {
		boolean result = super.isSameStack(other);
		// Another GalleryArea counts as a match only if it also has the same index.
		if ((other instanceof GalleryArea))
			return ((GalleryArea) other).getIndex() == index & result;
		else
			return result;
	}

	@Override
	public void setPreset(int action) {
		switch (action) {
		case 1:
			setClipped(true);
			break;
		case 2:
			getAxisData().setVisible(true);
			break;
		case 3:
			setStacked(true);
			break;
		case 4:
			getAreaBrush().setVisible(false);
			break;
		case 5:
			getBrush3().setVisible(false);
			break;
		case 6:
			setStyle(MultiArea.STACKED);
			break;
		case 7:
			setStyle(MultiArea.STACKED_100);
			break;
		case 8:
			getPointer().setVisible(true);
			break;
		case 9:
			getPenFont().setVisible(true);
			break;

		default:
			break;
		}
	}

	public Marker getAreaBrush() {
		return fillBrush;
	}

	public Brush getBrush3() {
		return pen;
	}

	public Gradient getPenFont() {
		return getAreaBrush().getGradient();
	}

	public int getIndex() {
		return index;
	}

	@Override
	public void initOrder() {
		if (getStyle() == MultiArea.NONE)
			super.initOrder();
		else if (chart != null) {
			int firstStack = -1;

			// Scans series in chart order and stops at this one, so only an earlier active series
			// that passes isSameStack decides the result.
			for (int t = 0; t < chart.getSeriesCount(); t++) {
				Series2 ser = chart.getSeries(t);

				if (ser.isActive()) {
					if (ser == this)
						break;
					else if (isSameStack(ser)) {
						firstStack = ser.getMarginLeft();
						break;
					}
				}
			}

			// With no earlier match, the base calculation runs as if stackMode were NONE, and finally
			// restores stackMode even if super.initOrder() throws.
			if (firstStack == -1) {
				AxisMode oldStacks = stackMode;
				stackMode = AxisMode.NONE;
				try {
					super.initOrder();
				} finally {
					stackMode = oldStacks;
				}
			} else
				seriesIndex = firstStack;
		}
	}

	@Override
	public double getYMax() {
		double result = super.getYMax();

		// The maxima are raised up to limit and the minima lowered down to it; yMandatory
		// picks which pair clamps.
		return (yMandatory && limited && result < limit) ? limit : result;
	}

	@Override
	public double getYMin() {
		double result = super.getYMin();
		return (yMandatory && limited && result > limit) ? limit : result;
	}

	@Override
	public double getXMax() {
		double result = super.getXMax();

		return ((!yMandatory && limited && result < limit)) ? limit : result;
	}

	@Override
	public double getXMin() {
		double result = super.getXMin();

		return (!yMandatory && limited && result > limit) ? limit : result;
	}

	@Override
	public String getName() {
		return Messages.translate("GalleryArea");
	}

}
