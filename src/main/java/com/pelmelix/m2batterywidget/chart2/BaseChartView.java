package com.pelmelix.m2batterywidget.chart2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;

import com.pelmelix.m2batterywidget.criteria.ChartPoint;

import java.util.ArrayList;

/**
 * Bar chart of a crowd report. Each series is one ChartPoint array in the order same OS, same
 * device, all devices, user; the chart draws one group of bars per point index, labelled with the
 * point's label, holding one bar per series in the point's colour. The value axis runs from 0 to
 * the top that updateAxisMax sets, with four grid lines.
 */
public class BaseChartView extends View
{
	Paint paint;

	ArrayList<ChartPoint[]> series = new ArrayList<ChartPoint[]>();
	/**
	 * Scope 0 shows every series, 1 the first and 2 the second, as the provider filtered them.
	 */
	int scope = 0;
	double axisMax = 0;
	int labelSize = 14;

	public BaseChartView(Context context)
	{
		super(context);
	}

	public void init()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * Picks the label size in dip by screen width, as the legend rows below the chart do.
	 */
	public void setTextSize(Point screenSize)
	{
		if (screenSize.x <= 320)
			labelSize = 10;
		else if (screenSize.x <= 540)
			labelSize = 12;
		else if (screenSize.x <= 1080)
			labelSize = 14;
		else
			labelSize = 18;
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, labelSize,
				getResources().getDisplayMetrics()));
	}

	public void setData(ArrayList<ChartPoint[]> series, int scope)
	{
		this.series = series;
		this.scope = scope;
		invalidate();
	}

	/**
	 * Sets the axis top to the largest value rounded up to 1, 2 or 5 times a power of ten; 1 when
	 * every value is 0 or less.
	 */
	public void updateAxisMax()
	{
		double max = 0;
		for (ChartPoint[] points : series)
			for (ChartPoint point : points)
				max = Math.max(max, point.value);
		if (max <= 0) {
			axisMax = 1;
		} else {
			double step = Math.pow(10, Math.floor(Math.log10(max)));
			axisMax = max <= step ? step : max <= 2 * step ? 2 * step : max <= 5 * step ? 5 * step : 10 * step;
		}
		invalidate();
	}

	public void reset()
	{
		series = new ArrayList<ChartPoint[]>();
		axisMax = 0;
		invalidate();
	}

	/**
	 * The axis label of a value: one decimal place (megabytes).
	 */
	protected String formatValue(double value)
	{
		return String.format("%.1f", value);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (series.isEmpty() || axisMax <= 0)
			return;
		float text = paint.getTextSize();
		float left = paint.measureText(formatValue(axisMax)) + text;
		float top = text;
		float bottom = getHeight() - 2 * text;
		float right = getWidth() - text / 2;
		float height = bottom - top;

		// Grid lines and value labels at 0, 1/4 ... 4/4 of the axis.
		paint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= 4; i++) {
			float y = bottom - height * i / 4;
			paint.setColor(i == 0 ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawLine(left, y, right, y, paint);
			paint.setColor(Color.DKGRAY);
			canvas.drawText(formatValue(axisMax * i / 4), left - text / 2, y + text / 3, paint);
		}

		paint.setTextAlign(Paint.Align.CENTER);
		int groups = series.get(0).length;
		float groupWidth = (right - left) / groups;
		float barWidth = groupWidth * 0.8f / series.size();
		for (int g = 0; g < groups; g++) {
			float x = left + g * groupWidth + groupWidth * 0.1f;
			for (ChartPoint[] points : series) {
				ChartPoint point = points[g];
				float barTop = bottom - (float) (height * Math.max(0, Math.min(point.value, axisMax)) / axisMax);
				paint.setColor(point.brush.getArgb());
				canvas.drawRect(x, barTop, x + barWidth, bottom, paint);
				x += barWidth;
			}
			paint.setColor(Color.DKGRAY);
			canvas.drawText(series.get(0)[g].label, left + (g + 0.5f) * groupWidth, bottom + 1.5f * text, paint);
		}
	}
}
