/*
 * Paints alternating filled bands along the tool's axis, using the tick positions that the axis
 * label painter has already computed. onChartEvent runs drawBands only for one event ID and state,
 * and only when a chart and an axis are set. drawBands works in three passes: a leading piece, a
 * loop over adjacent ticks, and a trailing piece. Between pieces it flips currentBand between the
 * two markers so that neighbouring bands alternate. drawSegment turns each pair of pixel positions
 * into a rectangle across the chart rectangle. On stacked axes the bands are centred on ticks; on
 * other axes they run from one tick to the next.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.localization.Messages;

/**
 * Adds color bands to show groups of values in an Axis.
 */
public class GridBandTool extends AxisTool {
	/**
	 * The two fills that alternate from band to band; each is created lazily by its getter, which
	 * also makes an empty marker solid.
	 */
	private Marker bandFirst;
	private Marker bandSecond;

	/**
	 * Marker that drawSegment applies as the canvas brush; drawBands resets it to the first band
	 * on each run and flips it as it moves along the ticks.
	 */
	private Marker currentBand;

	public GridBandTool(){
		this(null);
	}

	/**
	 * Both band fills start black; calling the getters here also creates both markers.
	 */
	public GridBandTool(Chart c) {
		super(c);

		getBandFirst().setColor(Color2.BLACK);
		getBandSecond().setColor(Color2.BLACK);
	}

	/**
	 * For a horizontal axis the strip spans start to end across the chart rectangle's full height;
	 * for a vertical axis it spans the full width from start-1 to end. It is drawn with the
	 * chart's 3D depth width.
	 */
	private void drawSegment(int start, int end) {
		Rectangle chartRect = chart.getChartRect();
		AbstractCanvas ca = (AbstractCanvas)chart.getCanvas();

		ca.setBrush(currentBand);

		// The pen is switched off so the band has no outline, and its previous state is restored
		// afterwards so later drawing keeps its own pen setting.
		boolean linePen = ca.getPen().isEnabled();
		ca.getPen().setEnabled(false);

		Rectangle rect;

		if (axis.isHorizontal()) {
			rect = Rectangle.fromBounds(start, chartRect.getTop(), end, chartRect.getBottom());
		} else{
			rect = Rectangle.fromBounds(chartRect.getLeft(), start-1, chartRect.getRight()-1, end);
		}

		chart.getCanvas().rectangle(rect, chart.getAspect().getWidth3D());

		ca.getPen().setEnabled(linePen);
	}

	private void drawBands() {
		if (!isActive())
			return;

		int t;

        int x=1;

        int btWidth;


		// With no ticks nothing is drawn, because everything below sits inside the count>0 branch.
		int count = axis.labelPainter.getTickCount();

		if (count>0)
		{
			currentBand = getBandFirst();

			// Half the pixel gap between the last two ticks, by integer division, is the
			// half-width of stacked bands: ticks at 180 and 205 give 12, so a stacked band around
			// 205 spans 193 to 217; with a single tick it is 0.
			if (count>1)
				btWidth = (axis.labelPainter.tickPositions[count-1] - axis.labelPainter.tickPositions[count-2]) / 2;
			else
				btWidth=0;

			// Leading piece: fills between an axis bound and the outermost tick. The bound is
			// endPos for horizontal axes and startPos for vertical ones; the tick is the last one
			// when the axis is inverted and the first otherwise.
			if (axis.isHorizontal()) {
				if (axis.isInverted()) {
					if (axis.isStacked()) {
						// If the band centred on the last tick ends before endPos, that band is
						// drawn, then the gap from its edge to endPos-1 in the other colour;
						// otherwise a single band reaches from its lower edge to endPos-1.
						if (axis.labelPainter.tickPositions[count-1] + btWidth < axis.endPos){
							drawSegment(axis.labelPainter.tickPositions[count-1] - btWidth, axis.labelPainter.tickPositions[count-1] + btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
							drawSegment(axis.labelPainter.tickPositions[count-1] + btWidth, axis.endPos - 1);
						}
						else{
							drawSegment(axis.labelPainter.tickPositions[count-1] - btWidth, axis.endPos - 1);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
						}
					}else{
						// The stretch between endPos-1 and the tick is filled with the first band,
						// and the second band is then set as the next colour instead of flipping.
						if (axis.labelPainter.tickPositions[count-1] < axis.endPos) {
							drawSegment(axis.endPos-1, axis.labelPainter.tickPositions[count-1]);
							currentBand = getBandSecond();
						}
					}
				}else{
					if (axis.isStacked()) {
						if (axis.labelPainter.tickPositions[0] - btWidth > axis.endPos){
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
							drawSegment(axis.labelPainter.tickPositions[0] + btWidth, axis.endPos - 1);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
						}
						else{
							drawSegment(axis.labelPainter.tickPositions[0] + btWidth, axis.labelPainter.tickPositions[0] - btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
							drawSegment(axis.labelPainter.tickPositions[0] - btWidth, axis.endPos - 1);
						}
					}else{
						if (axis.labelPainter.tickPositions[0] < axis.endPos) {
							drawSegment(axis.endPos-1, axis.labelPainter.tickPositions[0]);
							currentBand = getBandSecond();
						}
					}
				}
			}else{
				if (axis.isInverted()) {
					if (axis.isStacked()) {
						// First a strip from just past startPos to the band's edge, then the band
						// spanning the last tick plus and minus btWidth, with the colour flipped
						// after each.
						if (axis.labelPainter.tickPositions[count-1] + btWidth > axis.startPos + 1){
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[count-1] + btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
							drawSegment(axis.labelPainter.tickPositions[count-1] + btWidth, axis.labelPainter.tickPositions[count-1] - btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
						}
						else{
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[count-1] - btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
						}
					}else {
						if (axis.labelPainter.tickPositions[count-1] > axis.startPos) {
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[count-1]);
							currentBand = getBandSecond();
						}
					}
				}
				else{
					if (axis.isStacked()) {
						// The second piece is always drawn with bandSecond, and the flip after it
						// returns to bandFirst.
						if (axis.labelPainter.tickPositions[0] - btWidth > axis.startPos + 1){
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[0] - btWidth);
							currentBand = getBandSecond();
							drawSegment(axis.labelPainter.tickPositions[0] - btWidth, axis.labelPainter.tickPositions[0] + btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
						}
						else{
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[0] + btWidth);
							if (currentBand == getBandFirst())
								currentBand = getBandSecond();
							else
								currentBand = getBandFirst();
						}
					}else{
						if (axis.labelPainter.tickPositions[0] > axis.startPos) {
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[0]);
							currentBand = getBandSecond();
						}
					}
				}
			}

			// Middle loop: one band per pair of adjacent ticks, flipping colour after each;
			// inverted axes walk down from the last tick, other axes walk up from the first.
			if (axis.isInverted()) {
				if (axis.isStacked()) {
					// Stacked bands are shifted back by btWidth, so with even spacing each is
					// centred on a tick. The loop skips the pair the leading piece already
					// covered, and a band whose edge passes the axis bound is clipped to it.
					for (t= count-1; t>1; t--) {
						if (axis.labelPainter.tickPositions[t-1] - btWidth < axis.endPos)
						{
							drawSegment(axis.labelPainter.tickPositions[t-1] - btWidth, axis.labelPainter.tickPositions[t] - btWidth);
						}
						else{
							drawSegment(axis.labelPainter.tickPositions[t] - btWidth, axis.endPos-1);
						}
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
					}
				}
				else{
					// Walking down, ticks 100, 150 and 200 give the band 150-200 first and then
					// 100-150.
					for (t = count-1; t>0; t--) {
						drawSegment(axis.labelPainter.tickPositions[t-1], axis.labelPainter.tickPositions[t]);
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
					}
				}
			}else {
				if (axis.isStacked()) {
					// Starts at 2, one pair in, for the same reason as the inverted stacked loop;
					// edges that fall at or before startPos are clipped to startPos+1.
					for (t=2; t<count; t++) {
						if (axis.labelPainter.tickPositions[t-1] - btWidth > axis.startPos)
						{
							drawSegment(axis.labelPainter.tickPositions[t-1] - btWidth, axis.labelPainter.tickPositions[t] - btWidth);
						}
						else{
							drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[t] - btWidth);
						}
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
					}
				}else{
					// x is 1, so ticks 100, 150 and 200 give the bands 100-150 and then 150-200,
					// with the colour flipping between them.
					for (t = x; t<count; t++) {
						drawSegment(axis.labelPainter.tickPositions[t-1], axis.labelPainter.tickPositions[t]);
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
					}
				}
			}

		// Trailing piece: closes the gap between the outermost tick on the other side and the
		// remaining axis bound, so bands cover both ends of the axis.
		if (axis.isHorizontal()) {
			if (axis.isInverted()) {
				if (axis.isStacked()){
					if (axis.labelPainter.tickPositions[0] - btWidth < axis.startPos){
						drawSegment(axis.startPos, btWidth+axis.labelPainter.tickPositions[0]);
					}
					else{
						drawSegment(axis.labelPainter.tickPositions[0] - btWidth, axis.labelPainter.tickPositions[0] + btWidth);
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
						drawSegment(axis.startPos, axis.labelPainter.tickPositions[0] - btWidth);
					}
				}else{
					if (axis.labelPainter.tickPositions[0] > axis.startPos) {
						drawSegment(axis.labelPainter.tickPositions[0], axis.startPos);
					}
				}
			}else{
				if (axis.isStacked()) {
					if (axis.labelPainter.tickPositions[count-1] + btWidth > axis.startPos){
						drawSegment(axis.labelPainter.tickPositions[count-1] + btWidth, axis.labelPainter.tickPositions[count-1] - btWidth);
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
						drawSegment(btWidth + axis.labelPainter.tickPositions[count-1], axis.startPos + 1);
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
					}
					else{
						drawSegment(axis.startPos+1, axis.labelPainter.tickPositions[count-1] - btWidth);
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
					}
				}else{
					if (axis.labelPainter.tickPositions[count-1] > axis.startPos) {
						drawSegment(axis.labelPainter.tickPositions[count-1], axis.startPos);
					}
				}
			}
		}else{
			// Vertical axes finish at endPos. Unstacked ones fill from the outermost tick to
			// endPos, and stacked ones from the band edge to endPos-1, in each case only when that
			// start lies before the bound.
			if (axis.isInverted()) {
				if (axis.isStacked()) {
					if (axis.labelPainter.tickPositions[0] - btWidth < axis.endPos - 1) {
						drawSegment(axis.labelPainter.tickPositions[0] - btWidth, axis.endPos - 1);
					}
				}else{
					if (axis.labelPainter.tickPositions[0] < axis.endPos) {
						drawSegment(axis.labelPainter.tickPositions[0], axis.endPos);
					}
				}
			}else{
				if (axis.isStacked()) {
					if (axis.labelPainter.tickPositions[count-1] - btWidth < axis.endPos - 1){
						drawSegment(axis.labelPainter.tickPositions[count-1] - btWidth, axis.endPos - 1);
					}
					// A further strip past the last band's far edge is drawn in the other colour
					// only while that edge is still short of endPos-1.
					if (axis.labelPainter.tickPositions[count-1] + btWidth < axis.endPos - 1){
						if (currentBand == getBandFirst())
							currentBand = getBandSecond();
						else
							currentBand = getBandFirst();
						drawSegment(btWidth + axis.labelPainter.tickPositions[count-1], axis.endPos - 1);
					}
				}else{
					if (axis.labelPainter.tickPositions[count-1] < axis.endPos) {
						drawSegment(axis.labelPainter.tickPositions[count-1], axis.endPos);
					}
				}
			}
		  }
		}
	}

	/**
	 * Gets the fill used to draw the first of the two alternating bands.
	 */
	public Marker getBandFirst()
	{
		// The marker is created on first use, and is made solid when empty so a fresh marker fills
		// the band.
		if (bandFirst == null)
			bandFirst = new Marker(chart);

		if (bandFirst.isEmpty())
			bandFirst.setSolid(true);

		// Every call notifies the chart, including the calls that drawBands makes while comparing
		// and flipping currentBand.
		if (chart != null)
			chart.notifyChanged();

		return bandFirst;
	}

	@Override
	public void onChartEvent(ChartEvent e) {
		super.onChartEvent(e);

		// Bands are drawn only for chart events with this ID and state.
		if ((e.getID() == 54874549) && (e.getState() == 3)) {
			if ((chart != null) && (getAxis() != null))
				drawBands();
		}
	}

	public Marker getBandSecond()
	{
		if (bandSecond == null)
			bandSecond = new Marker(chart);

		if (bandSecond.isEmpty())
			bandSecond.setSolid(true);

		if (chart != null)
			chart.notifyChanged();

		return bandSecond;
	}

	@Override
	public String getToolName() {
		return Messages.translate("GridBandTool");
	}
}
