package com.talverex.teechart.table;

import com.talverex.teechart.ChartElement;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.utils.ChartUtils;

public class AxisMargin extends ChartElement
{
	private SizeUnits mode;
	private int size;

	protected transient TableSeries owner;
	private Brush pen;

	protected MarginStyle style;

	private boolean visible;
	private boolean rotated;

	/** Side of the text the symbol is drawn on. */
	protected SymbolPosition position = SymbolPosition.LEFT;
	private int padding;

	protected boolean autoSize;

	private transient boolean drawn;

	/**
	 * Defaults: a visible, normal-style margin of 20 percent. The margin marks itself drawn before
	 * the owner is stored.
	 */
	public AxisMargin(final TableSeries table) {
		super(table.chart);
		style=MarginStyle.NORMAL;
		size=20;
		mode=SizeUnits.PERCENT;
		visible=true;

		markDrawn();
		owner=table;
	}

	// size is a percentage of the column when mode is PERCENT, else a fixed amount
	protected int offsetFor(final int column)
	{
		// A hidden margin takes no space. A rotated one uses the owner's title height less 5.
		// Otherwise, in PERCENT mode, size 20 and column 300 give 60.
		if( visible )
			if (rotated)
				return owner.getTitleHeight()-5;
			else
				if( mode==SizeUnits.PERCENT )
					return ChartUtils.roundToInt(size*column*0.01);
				else
					return size;
		else
			return 0;
	}

	protected Object markDrawn()
	{
		drawn=true;
		return this;
	}

	public int getPadding()
	{
		return padding;
	}

	public boolean isAutoSize()
	{
		return autoSize;
	}

	/**
	 * Whether series draw their symbols with their own pen instead of this pen.
	 */
	public boolean getDefaultPen()
	{
		return drawn;
	}

	/**
	 * Whether symbols are drawn without an outline: true when this pen is hidden.
	 */
	public boolean getHidePen()
	{
		return !getPen().isVisible();
	}

	/**
	 * The pen is created on first request and the same instance is returned afterwards.
	 */
	public Brush getPen()
	{
		if (pen==null)
			pen=new Brush(owner.chart);
		return pen;
	}
}
