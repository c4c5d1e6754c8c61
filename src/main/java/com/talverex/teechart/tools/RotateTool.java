package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.PointMath;
import com.talverex.teechart.series.PieSeries;
import com.talverex.teechart.series.SeriesAccess;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.EventResult;

/**
 * Rotates the chart's 3D view while the user drags. A press with the chosen button records the
 * pointer position, later move events turn the pointer motion into rotation and elevation steps,
 * and a type 4 event ends the drag. In 3D the view rotation and elevation change with wraparound.
 * Otherwise a horizontal pie series is turned instead, or the view angles shift without
 * wraparound. While the rotate handle brush is visible, the chart's lock state is saved at drag
 * start and restored at the end, and a wireframe box is drawn.
 */
public class RotateTool extends ChartTool
{
	private int button=1;
	private boolean dragging;
	private boolean reversed;
	private int lastX;
	private int lastY;

	private RotateMode rotateMode=RotateMode.BOTH;

	/**
	 * Wraps by one turn only: 370 becomes 10 and -5 becomes 355, 360 stays 360, and 800 becomes
	 * 440.
	 */
	private static int normalizeAngle(int a)
	{
		if (a > 360)
			return a - 360;
		else if (a < 0)
			return a + 360;

		return a;
	}

	private int addAngles(int a, int b)
	{
		int result=a+b;
		return result;
	}

	private boolean resetPending;
	private boolean savedState;

	private Point projectPoint(Graphics g, int x, int y, int z)
	{
		return g.project(x, y, z);
	}

	/**
	 * Returns the first series that is a PieSeries and reports isHorizontal, or null if there is
	 * none.
	 */
	public static PieSeries findPieSeries(Chart chart)
	{
		PieSeries pie = null;

		for (int i=0; i<chart.getSeriesCount();i++)
		{
			SeriesAccess s=chart.getSeries(i);

			if (s instanceof PieSeries)
			{
				if (s.isHorizontal())
				{
					pie = (PieSeries) s;
					break;
				}
			}
		}

		return pie;
	}

	/**
	 * Projects the four corners of the chart bounds at depth 0 and at the cached 3D height, then
	 * draws the 12 edges of the box between them.
	 */
	private void drawBox()
	{
		Graphics g=chart.getGraphics3D();

		g.setBrush(getRotateHandle());
		final int tmp = chart.getView3DSettings().getCachedHeight();
		final Rectangle r = chart.getBounds();

		Point p0 = projectPoint(g, r.getLeft(), r.getTop(), 0);
		Point p1 = projectPoint(g, r.getLeft(), r.getBottom(), 0);
		Point p2 = projectPoint(g, r.getRight(), r.getBottom(), 0);
		Point p3 = projectPoint(g, r.getRight(), r.getTop(), 0);

		Point p4 = projectPoint(g, r.getLeft(), r.getTop(), tmp);
		Point p5 = projectPoint(g, r.getLeft(), r.getBottom(), tmp);
		Point p6 = projectPoint(g, r.getRight(), r.getBottom(), tmp);
		Point p7 = projectPoint(g, r.getRight(), r.getTop(), tmp);

		g.drawLine(p0, p1);
		g.drawLine(p1, p2);
		g.drawLine(p2, p3);
		g.drawLine(p3, p0);

		g.drawLine(p4, p5);
		g.drawLine(p5, p6);
		g.drawLine(p6, p7);
		g.drawLine(p7, p4);

		g.drawLine(p0, p4);
		g.drawLine(p1, p5);
		g.drawLine(p2, p6);
		g.drawLine(p3, p7);
	}

	private  void rotateView(ToolEvent r)
	{
		final View3DSettings v3d = chart.getView3DSettings();

		if (getRotateHandle().isVisible())
		{
			// The first move after a press saves and clears the lock state and skips the box;
			// later moves draw the box before changing the angles.
			if (resetPending)
			{
				savedState = chart.isLocked();
				chart.setLocked(false);
				resetPending = false;
			}
			else
				drawBox();
		}

		v3d.setAutoRefresh(true);
		v3d.setShadowVisible(false);

		// Example: a chart 900 pixels wide with the pointer moved 100 pixels right gives
		// round(90*100/900) = 10 degrees. dy uses lastY minus the new y, so upward motion is
		// positive.
		int dx = PointMath.round(90.0 * (r.getX() - lastX) / chart.getWidth());

		if (reversed)
			dx = -dx;

		int dy = PointMath.round(90.0 * (lastY - r.getY()) / chart.getHeight());

		if (reversed)
			dy = -dy;

		if (chart.getGraphics3D().is3D())
		{
			if (rotateMode == RotateMode.HORIZONTAL || rotateMode == RotateMode.BOTH)
				v3d.setRotation(normalizeAngle(v3d.getRotation() + dx));

			if (rotateMode == RotateMode.VERTICAL || rotateMode == RotateMode.BOTH)
				v3d.setElevation(normalizeAngle(v3d.getElevation() + dy));
		}
		else
		{
			if (rotateMode == RotateMode.HORIZONTAL || rotateMode == RotateMode.BOTH)
			{
				PieSeries pie = findPieSeries(chart);

				if (pie != null)
				{
					// With a pie, the view rotation is pinned to 360 and only the pie's own
					// rotation moves by dx.
					v3d.setRotation(360);

					if (!chart.getGraphics3D().is3D())
						v3d.setWidthPercent(0);

					if (dx != 0)
						pie.setRotation(normalizeAngle(pie.getRotation() + dx));
				}
				else
				{
					// The view rotation in this branch is not normalized.
					int tmp=addAngles(v3d.getRotation(), dx);
					v3d.setRotation(tmp);
				}
			}

			if (rotateMode == RotateMode.VERTICAL || rotateMode == RotateMode.BOTH)
				v3d.setElevation(addAngles(v3d.getElevation(), dy));
		}

		// The new position becomes the baseline for the next step's delta.
		lastX = r.getX();
		lastY = r.getY();

		chart.setRefreshing(true);

		if (getRotateHandle().isVisible())
		{
			chart.getGraphics3D().getCurrentMarker().setVisible(false);
			chart.getGraphics3D().resetState();
			chart.getGraphics3D().setClipRect(chart.getBounds());
			drawBox();
		}

		chart.getLimiter().commit();
	}

	@Override
	public EventResult handleEvent(ToolEvent r, EventResult k)
	{
		switch (r.getType())
		{
		case 3:
			// press with the rotate button starts a drag
			if (r.getButton() == button)
			{
				dragging = true;
				lastX = r.getX();
				lastY = r.getY();

				// Makes the first rotateView call of this drag save the lock state.
				resetPending = true;
				chart.setRefreshing(true);
			}
			break;

		case 5:
		case 29:

			// Move events are ignored unless a drag was started by a matching press.
			if (dragging)
				rotateView(r);

			break;

		case 4:

			if (dragging)
			{
				dragging = false;

				// Restores the lock only when the handle is visible, which is the same condition
				// under which rotateView saved it.
				if (getRotateHandle().isVisible())
				{
					chart.setLocked(savedState);
					chart.notifyChanged();
				}
			}

			break;

		}
		return k;

	}

	public RotateTool()
	{
		this((Chart)null);
	}

	public RotateTool(Chart chart)
	{
		super(chart);
	}

	public Brush getRotateHandle()
	{
		if (pen == null)
			pen = new Brush(chart, Color2.HIGHLIGHT, false);

		return pen;
	}

	@Override
	public String getToolName()
	{
		return Messages.translate("RotateTool");
	}
}
