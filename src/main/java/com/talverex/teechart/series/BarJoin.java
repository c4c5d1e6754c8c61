package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.localization.Messages;

/**
 *  Bar series that draws a line joining each bar with the previous one.<br>
 * The line is customized using the join pen.
 */

public class BarJoin extends GalleryBarSeries {
	private transient Rectangle previousBounds;
	private transient boolean skipDraw;
	private Brush joinPen;

	public BarJoin() {
		this(null);
	}

	public BarJoin(Chart aOwner) {
		super(aOwner);
	}

	@Override
	public void drawBar(int x1, int x2, int x3) {
		super.drawBar(x1, x2, x3);
		// After fireStartEvent, the first bar draws no join and only records its bounds. This ensures
		// previousBounds is set before any join uses it.
		if (skipDraw == false) {
			int previousX;
			int currentX;
			int previousY;
			int currentY;
			BarStyle style = getDirection2();
			// For these styles the join attaches at bar centres (left 10 and right 30 give x 20).
			// For other styles it attaches at the facing edges.
			boolean barStyle = (style == BarStyle.PYRAMID)
					|| (style == BarStyle.ELLIPSE)
					|| (style == BarStyle.CONE)
					|| (style == BarStyle.ARROW);
			if (barStyle) {
				previousX = (previousBounds.getLeft() + previousBounds
						.getRight()) / 2;
				currentX = (getBounds().getLeft() + getBounds()
						.getRight()) / 2;
			} else {
				previousX = previousBounds.getRight();
				currentX = getBounds().getLeft();
			}
			previousY = previousBounds.getTop();
			currentY = getBounds().getTop();
			boolean horizontal = isHorizontal();
			// When isHorizontal() is false, the X ends are replaced by the current right edge and the
			// previous left edge. When it is true, the Y ends are swapped.
			if (!horizontal) {
				previousX = getBounds().getRight();
				currentX = previousBounds.getLeft();
			} else {
				int tmpY = currentY;
				currentY = previousY;
				previousY = tmpY;
			}

			final Graphics g = chart.getGraphics3D();
			g.setBrush(getJoinPen());
			if (chart.getAspect().isView3D()) {
				g.moveTo(previousX, currentY, getMiddleZ());
				g.lineTo(currentX, previousY, getMiddleZ());
			} else {
				g.moveTo(previousX, currentY);
				g.lineTo(currentX, previousY);
			}
		}
		skipDraw = false;
		// Recorded after drawing, so the next bar joins to this one.
		previousBounds = getBounds();
	}

	public Brush getJoinPen() {
		if (joinPen == null) {
			joinPen = new Brush(chart, Color2.BLACK);
		}

		return joinPen;
	}

	@Override
	protected void fireStartEvent() {
		super.fireStartEvent();
		skipDraw = true;
	}

	@Override
	public String getName() {
		return Messages.translate("GalleryBarJoin");
	}

	@Override
	public int getDefaultCount() {
		return 3;
	}
}
