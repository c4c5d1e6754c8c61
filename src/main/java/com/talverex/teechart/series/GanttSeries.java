package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartDate;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.ChartUtils;

/** Gantt series. Gantt charts are widely used in 
 * scheduling and project planning and display the start and stop times for 
 * actions or series of actions in a time series. 
 * Each bar can be linked to the bar of its next task.
 */
public class GanttSeries extends Series
{
	/** Pen of the arrows linking each bar to its next task. */
	private Brush lineBrush;

	/**
	 * Index of the successor bar, or -1 for none.
	 */
	private ValueList nextTaskValues;
	private ValueList endValues;

	public GanttSeries()
	{
		this(null);
	}

	public GanttSeries(Chart c)
	{
		super(c);

		useHorizontalValues();
		getLinePen().setVisible(false);

		// Override default ValueList properties
		getXValues().name = com.talverex.teechart.localization.Messages
				.translate("ValuesGanttStart");

		getXValues().setDateTime(true);
		// Start values stay unsorted so the indices stored in nextTaskValues keep pointing at the
		// same bars.
		getXValues().setOrder(FillStyle.NONE);

		getLinePen().setColor(Color2.DEFAULT_PEN);

		endValues = new ValueList(this,
				com.talverex.teechart.localization.Messages
				.translate("ValuesGanttEnd"));
		endValues.setDateTime(true);

		nextTaskValues = new ValueList(this,
				com.talverex.teechart.localization.Messages
				.translate("ValuesGanttNextTask"));
		
		getPointer().setStyle(AnchorPosition.RECTANGLE);
	
	}

	static private String getSampleTitle(int index)
	{
		String t;

		switch (index)
		{
		case 0: t = com.talverex.teechart.localization.Messages.translate("GanttSample1"); break;
		case 1: t = com.talverex.teechart.localization.Messages.translate("GanttSample2"); break;
		case 2: t = com.talverex.teechart.localization.Messages.translate("GanttSample3"); break;
		case 3: t = com.talverex.teechart.localization.Messages.translate("GanttSample4"); break;
		case 4: t = com.talverex.teechart.localization.Messages.translate("GanttSample5"); break;
		case 5: t = com.talverex.teechart.localization.Messages.translate("GanttSample6"); break;
		case 6: t = com.talverex.teechart.localization.Messages.translate("GanttSample7"); break;
		case 7: t = com.talverex.teechart.localization.Messages.translate("GanttSample8"); break;
		case 8: t = com.talverex.teechart.localization.Messages.translate("GanttSample9"); break;
		// Indices past 8 fall back to the first sample title.
		default: t = com.talverex.teechart.localization.Messages.translate("GanttSample1");
		}
		return t;
	}

	/**
	 * Adds a new Gantt bar to the series. A Gantt bar includes a start time, 
	 * end time and the ID of the next bar in the sequence. 
	 * 
	 * @param start: A Double value that specifies the start time.	
	 * @param end: A Double value that specifies the end time.	  
	 * @param id: Identifier of this item.	 
	 * @param label: Text string that specifies the Gantt label.	
	 */
	public int addTask(double start, double end, double id, String label)
	{
		return addTaskWithColor(start, end, id, label, Color2.EMPTY);
	}

	/**
	 * Adds a new Gantt bar to the series with the specified color.
	 *
	 * @param start: A Double value that specifies the start time.	
	 * @param end: A Double value that specifies the end time.	
	 * @param id: Identifier of this item.	 
	 * @param label: Text string that specifies the Gantt label.	 
	 * @param color: Color of the Gantt bar.	
	 */
	public int addTaskWithColor(double start, double end, double id, String label, Color2 color)
	{
		// End and successor are staged before addPoint appends the bar. A new bar has no
		// successor.
		endValues.tempValue = end;
		nextTaskValues.tempValue = -1;

		return addPoint(start, id, label, color);
	}

	@Override
	protected void drawMarkLabel(int valueIndex, String text, MarkPosition pos)
	{    
		// Centered in the horizontal axis... 
		pos.topLeft.x += (calcXPosValue(this.endValues.value[valueIndex]) - pos.anchor.x) / 2;

		pos.topLeft.y += (pos.height / 2);

		super.drawMarkLabel(valueIndex, text, pos);
	}

	@Override
	public boolean clickedPointer(int valueIndex, int xLeft, int xRight, int yTop,
			int yBottom)
	{
		// yTop is tested against the span from xLeft to the end pixel, and yBottom against xRight
		// within the vertical radius.
		return (  (yTop >= xLeft) 
				&& (yTop <= calcXPosValue(this.endValues.value[valueIndex]))
				&& (Math.abs(yBottom - xRight) < this.getPointer().getVertRadius())); 
	}

	@Override
	protected boolean isSameType(SeriesAccess series)
	{
		return (series instanceof GanttSeries);
	}

	@Override
	protected void animateItems(int limit)
	{
		AnimationState state = this.computeAnimation(limit);
		
		// The bound is inclusive, so min(limit, 10..30)+1 bars are added.
		for (int t = 0; t <= Math.min(limit, ChartUtils.roundToInt(20.0 * state.random()) + 10); t++)
		{
			double startTask = com.talverex.teechart.ChartDate.today().toMillisDouble() + t * 3 + 5.0 * state.random();
			double endTask = startTask + 9.0 + 16 * state.random();

	        // t%10 can be 9, which gets the fallback title.
	        int i = t % 10;
			int pos = addTask(startTask, endTask, i, getSampleTitle(i));

			// Link the first earlier task without a successor that ends before this one starts
			for (i = 0; i < pos; i++)
				if (  (nextTaskValues.value[i] == -1) 
					&& (startTask > endValues.value[i]))
				{
					nextTaskValues.value[i] = pos;
					break;
				}
		}
	}

	@Override
	public void recalcItem(int valueIndex)
	{
		// Nothing is drawn unless shading is on.
		if(getPointer().isShading()){
		// Set color and transparency for marker...
		Color2 markerColor = getColor(valueIndex);
		getPointer().applyStyle(this.chart.getGraphics(), markerColor);

		int xLeft = calcXPos(valueIndex);
		int xRight = calcXPosValue(this.endValues.value[valueIndex]);
		// This is half the bar length, used as the horizontal radius of a shape centred on the
		// bar.
		int xMiddle = (xRight - xLeft) / 2;
		int yValue = calcYPos(valueIndex);
		
		AnchorPosition style = applyModifier(valueIndex, getPointer().getStyle());
		Graphics g = this.chart.getGraphics();
		getPointer().drawPointer(g, 
			chart.getAspect().getView3D(), 
			xLeft + xMiddle, yValue, 
			xMiddle, 
			getPointer().getVertRadius(), 
			markerColor,
			style);

		if (this.getArrowBrush().isVisible())
		{
			int nextTask = ChartUtils.roundToInt(this.nextTaskValues.value[valueIndex]);
			// A successor of -1 or out of range draws no link.
			if ((nextTask >= 0) && (nextTask < this.getItemCount()))
			{
				g.setBrush(this.getArrowBrush());
				g.getFill().setVisible(false);

				int x2 = calcXPos(nextTask);
				int y2 = calcYPos(nextTask);

				// The elbow's vertical segment sits halfway between this end and the next start.
				// An end of 100 and a next start of 140 put it at 120.
				int halfSmallValue = (x2 - xRight) / 2;
				g.line(xRight, yValue, xRight + halfSmallValue, yValue);

				// ...and vertical
				g.lineTo(xRight + halfSmallValue, y2);

				// ...final: horizontal again
				g.lineTo(x2, y2);
			}
		}}
	}

	/**
	 * Returns the largest of the ending values.
	 */
	@Override
	public double getXMax()
	{
		// Bars extend past their start, so the axis must also cover the end values.
		return Math.max(super.getXMax(), this.endValues.getMaximum());
	}

	@Override
	public String getName()
	{
		return Messages.translate("GalleryGantt");
	}

	/**
	 * Returns the list of start values.
	 */
	public ValueList syncStackMode()
	{
		return this.getXValues();
	}

	/**
	 * Returns the list of end values.
	 */
	public ValueList getStackLimit()
	{
		return endValues;
	}

	/**
	 * Returns a reference to the arrow that links two Gantt bars.		
	 */
	public Brush getArrowBrush()
	{
		if (lineBrush == null)
			lineBrush = new Brush(chart, Color2.BLACK);
		return lineBrush;
	}

}
