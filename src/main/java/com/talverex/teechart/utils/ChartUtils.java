/*
 * Static helpers used across the chart: number rounding and comparison, thin maths wrappers,
 * rectangle and point geometry, color scaling, an index-based quicksort and a drawn check box.
 * sort and sortArray drive quickSort through caller-supplied callbacks that compare and swap rows
 * by position, so the row data itself never passes through this class. The class arrays at the end
 * list tool, function and series types, and the int arrays beside them match classSetTwo and
 * classSetThree in length.
 */
package com.talverex.teechart.utils;

import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.RowComparator;
import com.talverex.teechart.RowSwapper;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.functions.CloseLocation;
import com.talverex.teechart.functions.DirectionalMovement;
import com.talverex.teechart.functions.FormulaFunction;
import com.talverex.teechart.functions.Macd;
import com.talverex.teechart.functions.ParabolicSar;
import com.talverex.teechart.functions.PercentRange;
import com.talverex.teechart.functions.PeriodGrouping;
import com.talverex.teechart.functions.Regression;
import com.talverex.teechart.functions.RelativeStrengthIndex;
import com.talverex.teechart.functions.SmoothingFunction;
import com.talverex.teechart.functions.SplineCurve;
import com.talverex.teechart.functions.StdDevBand;
import com.talverex.teechart.series.FastLineSeries;
import com.talverex.teechart.series.FunnelSeries;
import com.talverex.teechart.series.GalleryClock;
import com.talverex.teechart.series.GalleryHorizBar;
import com.talverex.teechart.series.GalleryHorizLine;
import com.talverex.teechart.series.GalleryImageBar;
import com.talverex.teechart.series.GalleryShapeSeries;
import com.talverex.teechart.series.GanttSeries;
import com.talverex.teechart.series.GaugeSeries;
import com.talverex.teechart.series.HighLowSeries;
import com.talverex.teechart.series.HistogramSeries;
import com.talverex.teechart.series.HorizontalAreaSeries;
import com.talverex.teechart.series.IsoSurfaceSeries;
import com.talverex.teechart.series.KnobGaugeSeries;
import com.talverex.teechart.series.LineSeries;
import com.talverex.teechart.series.LinearGauge;
import com.talverex.teechart.series.MapSeries;
import com.talverex.teechart.series.MapSeries2;
import com.talverex.teechart.series.NumericGauge;
import com.talverex.teechart.series.PointFigureSeries;
import com.talverex.teechart.series.Points3DSeries;
import com.talverex.teechart.series.PyramidSeries;
import com.talverex.teechart.series.RadarSeries;
import com.talverex.teechart.series.Series;
import com.talverex.teechart.series.SmithSeries;
import com.talverex.teechart.series.SurfaceSeries;
import com.talverex.teechart.series.Vector3D;
import com.talverex.teechart.series.VerticalGauge;
import com.talverex.teechart.series.Volume;
import com.talverex.teechart.series.WaterFall;
import com.talverex.teechart.series.WindRose;
import com.talverex.teechart.tools.AnnotationTool;
import com.talverex.teechart.tools.AxisArrowTool;
import com.talverex.teechart.tools.DrawLineTool;
import com.talverex.teechart.tools.ExtraLegendTool;
import com.talverex.teechart.tools.GanttTool;
import com.talverex.teechart.tools.GridBandTool;
import com.talverex.teechart.tools.MarksTipTool;
import com.talverex.teechart.tools.NearestTool;
import com.talverex.teechart.tools.PageOfPagesTool;
import com.talverex.teechart.tools.PieTool;
import com.talverex.teechart.tools.RotateTool;
import com.talverex.teechart.tools.ScrollPagerTool;
import com.talverex.teechart.tools.SeriesAnimTool;
import com.talverex.teechart.tools.SeriesBandTool;
import com.talverex.teechart.tools.SubChartTool;
import com.talverex.teechart.tools.AxisBreaksTool;
import com.talverex.teechart.tools.ImageTool;
import com.talverex.teechart.tools.ColorBandTool;
import com.talverex.teechart.tools.ColorLineTool;
import com.talverex.teechart.tools.CursorTool;
import com.talverex.teechart.tools.DragMarksTool;
import com.talverex.teechart.tools.DragPoint;

public class ChartUtils {

	public static final double square(double x) {

		return (x * x);
	}

	/**
	 * Values that are neither less nor greater are split by their bit patterns, so NaN ranks above
	 * every number, including positive infinity, and truly equal values give 0.
	 */
	public static int compareDoubles(double d1, double d2) {

		int result;

		if (d1 < d2) result = -1;
		else if (d1 > d2) result = 1;
		else {
			long temp1 = Double.doubleToLongBits(d1); //To make distinction between +0 and -0; See java docs for details.
			long temp2 = Double.doubleToLongBits(d2);

			if (temp1 == temp2) result = 0;
			else if (temp1 < temp2) result = -1;
			else result = 1;
		}

		return result;
	}

    private static int percentOf(int e, int percent) {
        // Truncates rather than rounds: 255 at 33 percent is 84.15, returned as 84.
        return (e == 0) ? 0 : (int)(e * (percent / 100.0));
    }


	public static DoublePoint translate(DoublePoint source, double xOffset, double yOffset)
	{
		// Builds a new point and leaves source unchanged.
		return new DoublePoint(source.x + xOffset, source.y + yOffset);
	}

	/**
	 * Returns the shared empty rectangle.
	 */
	public static Rectangle unitRect()
	{
		// Callers get the same instance every time, which is what lets isEmpty(Rectangle)
		// recognise it by identity.
		return Rectangle.EMPTY;
	}
	
	/**
	 * Sorts rows from left to right inclusive, seeing them only as indexes: the compare callback
	 * orders two rows and the swap callback exchanges them.
	 */
	private static void quickSort(int left, int right, RowComparator OnCompareRows, RowSwapper OnSwapRows) {
		int i, j;
		int x;

		x = (left + right) / 2;
		i = left;
		j = right;
		// i scans up past rows ordered before the pivot and j scans down past rows ordered after
		// it; out-of-place pairs are swapped until the two scans cross.
		while (i < j)
		{
			while(OnCompareRows.compare(i, x) < 0)
				i++;
			while(OnCompareRows.compare(x, j) < 0)
				j--;
			if (i < j)
			{
				OnSwapRows.swap(i, j);
				// The pivot is a row index, not a saved value, so when a swap moves the pivot row
				// x must follow it, or later comparisons would use whatever row took its place.
				if (i == x)
					x = j;
				else
					if (j == x)
						x = i;

			}
			// Stepping both ends past a swapped or equal pair keeps the scans moving even when a
			// row compares equal to the pivot.
			if (i <= j)
			{
				i = i + 1;
				j = j - 1;
			}
		}
		// After the scans cross, left..j and i..right hold the two parts; a range of one row or
		// none ends the recursion, since then neither test passes.
		if (left < j)
			quickSort(left, j, OnCompareRows, OnSwapRows);
		if (i < right)
			quickSort(i, right, OnCompareRows, OnSwapRows);

	}
	
	public static void noop(int x, int y) {
		//NoOp method.
	}
	
	public static Point[] rectPoints(Rectangle rect) {
		// Returns the four corners with the first repeated at the end, closing the outline as a
		// polyline; the first and last entries are the same Point object, so changing one changes
		// both.
		Point[] points = new Point[5];
		Point p1 = new Point(rect.getLeft(), rect.getTop());
		Point p2 = new Point(rect.getRight(), rect.getTop());
		Point p3 = new Point(rect.getRight(), rect.getBottom());
		Point p4 = new Point(rect.getLeft(), rect.getBottom());
		points[0] = p1;
		points[1] = p2;
		points[2] = p3;
		points[3] = p4;
		points[4] = p1;
		return points;
	}

	/** Draws a sunken check box, with a check mark when active. */
	public static void drawCheckbox(int x,int y,Graphics g,boolean active,boolean pressed,Color2 backgroundColour)
	{
	    // All sizes derive from rSize: an 11-pixel face inside a one-pixel frame spanning x..x+12
	    // and y..y+12.
	    final int rSize = 11;
		
        //paint background
	    Rectangle r = new Rectangle(x+1,y+1,rSize,rSize);

	    g.getPen().setVisible(false);
	    g.getBrush().setVisible(true);
	    g.getBrush().setSolid(true);
	    g.getBrush().setColor(backgroundColour);
        g.getBrush().getGradient().setVisible(false);
        g.rectangle(r);

        //paint sides.
        g.getPen().setVisible(true);
        g.getPen().setStyle(Gradient.SOLID);

        //outer top and left:
        g.getPen().setWidth(1);
        // A gray outer top-left edge, a white outer bottom-right edge and a black inner top-left
        // line together give the sunken look.
        g.getPen().setColor(Color2.GRAY);
        g.line(x+rSize, y, x, y);
        g.line(x, y, x,y+rSize + 1);

        //outer bottom and right.
        g.getPen().setColor(Color2.WHITE);
        g.line(x,y+rSize+1,x+rSize+1,y+rSize+1);
        g.line(x+rSize+1,y+rSize+1,x+rSize+1,y);

        //inner top and left.
        g.getPen().setColor(Color2.BLACK);
        g.line(x+1, y+1, x+rSize, y+1);
        g.line(x+1, y+1, x+1,y+rSize);

        //check mark.
        if(active)
        {
                g.getPen().setStyle(Gradient.SOLID);
                g.getPen().setColor(Color2.BLACK);
            	// The tick is made of 3-pixel vertical strokes: three stepping down at x+3..x+5,
            	// then four stepping up at x+6..x+9.
            	for (int a = 1; a < 4; a++) g.line(x + a + 2, y + a + 4, x + 2 + a, y + 7 + a);
            	for (int a = 1; a < 5; a++) g.line(x + a + 5, y + 7 - a, x + a + 5, y + 10 - a);
        }
	}

	/**
	 * rows is passed as the right bound, so it is the last index sorted, inclusive; sort(0, 9,
	 * ...) covers ten rows.
	 */
	public static void sort(int start, int rows, RowComparator onCompareRows, RowSwapper onSwapRows) {
		ChartUtils.quickSort(start,rows,onCompareRows, onSwapRows);
	}

	public static void sortArray(final int[] array, final int start, final int end, RowComparator onCompareRows) {
		// Rows are exchanged through an IntArraySwapper built on array, while onCompareRows alone
		// decides the order.
		ChartUtils.sort(start, end, onCompareRows, new IntArraySwapper(array));
	}

	/**
	 * Gets new rectangle from its left, top, right and bottom sides.
	 */
	public static Rectangle newRect(int left, int top, int right, int bottom) {
		// Turns sides into a position and a size: sides 10, 20, 30, 50 give width 20 and height
		// 30.
		return new Rectangle(left, top, right - left, bottom - top);
	}

    public static int roundToInt(double d) {
        // Adding 0.5 and then flooring rounds halves upward: 2.5 gives 3, but -2.5 gives -2.
        return (int)Math.floor(0.5 + d);
    }


	/**
	 * Moves b back toward a by size pixels along their line: a (0,0), b (10,0) and size 3 give
	 * (7,0). On a vertical line the sign test on y does the same job, so a (5,10), b (5,0) give
	 * (5,3).
	 */
	public static Point shortenLine(Point a, Point b, int size) {
		Point result = new Point(b.x, b.y);
		if (a.x!=b.x) {
			double angle=atan2(b.y-a.y,b.x-a.x);
			double siny=Math.sin(angle);
			double cosx=Math.cos(angle);
			result.x-= roundToInt(cosx*size);
			result.y-= roundToInt(siny*size);
		} else
		if (b.y<a.y) result.y+=size; else result.y-=size;
		return result;
	}

	/** Distance from a point to the segment (x0,y0)-(x1,y1). */
	public static double pointLineDistance(Point p, int x0, int y0, int x1, int y1) {
		double result;
		// A zero-length segment falls back to plain point distance, which also avoids dividing by
		// its zero squared length.
		if (x1 == x0 && y1 == y0) {
			double dx = p.x - x0;
			double dy = p.y - y0;
			result = Math.sqrt(dx * dx + dy * dy);
		} else {
			double lineDx = x1 - x0;
			double lineDy = y1 - y0;
			// position of the projection along the segment: 0 at its start, 1 at its end
			double t = ((p.x - x0) * lineDx + (p.y - y0) * lineDy) / (lineDx * lineDx + lineDy * lineDy);
			double dx;
			double dy;
			// A projection before the start or past the end is clamped to the nearer endpoint: p
			// (-3,4) against (0,0)-(10,0) gives t -0.3 and distance 5, while p (5,5) projects to
			// (5,0) at t 0.5, also for distance 5.
			if (t < 0.0) {
				dx = p.x - x0;
				dy = p.y - y0;
			} else if (t > 1.0) {
				dx = p.x - x1;
				dy = p.y - y1;
			} else {
				dx = p.x - (lineDx * t + x0);
				dy = p.y - (lineDy * t + y0);
			}
			result = Math.sqrt(dy * dy + dx * dx);
		}
		return result;
	}

	/** True when the point is an end of the segment or lies within tolerance of it. */
	public static boolean pointInLine(Point p, int x0, int y0, int x1, int y1, int tolerance) {
		boolean result = true;
		// Either endpoint matches at once; any other point passes only when its distance is at
		// most tolerance, so tolerance 0 accepts only points measured at distance 0.
		if ((p.x != x0 || p.y != y0) && (p.x != x1 || p.y != y1)) {
			double distance = Math.abs(pointLineDistance(p, x0, y0, x1, y1));
			int tolerancePlusOne = tolerance + 1;
			if (!(distance <= tolerance)) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Checks if the rectangles intersect.
	 */
	public static boolean intersects(Rectangle a, Rectangle b) {
		Rectangle r;

		// r starts empty and is handed to Rectangle.intersection; a positive width or a positive
		// height in it counts as overlap.
		r = new Rectangle(0, 0, 0, 0);
		Rectangle.intersection(a,b, r);
		return r.getWidth()>0.0 || r.getHeight()>0.0;
	}

	public static boolean isEmpty(Rectangle rect)
	{
		// Compares by reference, so only the shared Rectangle.EMPTY instance counts, not another
		// rectangle with the same values.
		return rect == Rectangle.EMPTY;
	}

	public static boolean isEmpty(Color2 color)
	{
		// Compares with equals against the color that emptyRect builds.
		return color.equals(emptyRect());
	}

	public static boolean isNullOrEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	public static double logBase(double x, double base) {
		// Uses change of base, so logBase(8, 2) is about 3; for bases above 1, x of 0 gives
		// negative infinity and a negative x gives NaN, as Math.log does.
		return Math.log(x)/Math.log(base);
	}

	public static double ln(double d)
	{
		return Math.log(d);
	}

	public static double atan2(double y, double x)
	{
		return Math.atan2(y, x);
	}

	public static double radToDeg(double x)
	{
		final double PI = 3.1415926535897932384626433832795;
		// Multiplying by 180 / PI converts radians to degrees, so PI maps to 180.
		return x * (180 / PI);
	}

	public static double power(double d1, double d2)
	{
		return Math.pow(d1, d2);
	}

	public static double exp(double d)
	{
		return Math.exp(d);
	}

	public static double truncate(double d1)
	{
		// The cast drops the fraction toward zero, so -2.7 gives -2.0, and values beyond the long
		// range clamp to its limits.
		long i = (long)d1;
		return i;
	}

	public static Color2 emptyRect()
	{
		// Builds a new color on each call, with alpha and every channel zero.
		return Color2.fromArgb(0, 0, 0, 0);
	}

	public static Color2 percentRect(Color2 r, int pct)
	{
		// Scales red, green and blue by pct and keeps alpha: (200, 100, 0) at 50 gives (100, 50,
		// 0).
		int l = percentOf(r.getRed(), pct);
		int t = percentOf(r.getGreen(), pct);
		int rx= percentOf(r.getBlue(), pct);
		return Color2.fromArgb(r.getAlpha(), l, t, rx);
	}

	/**
	 * Lists 22 tool classes; no code array in this class matches its length.
	 */
	public static final Class[] classSetOne = new Class[]{AnnotationTool.class, RotateTool.class, ImageTool.class, CursorTool.class, DragMarksTool.class,
			AxisArrowTool.class, ColorLineTool.class, ColorBandTool.class, DrawLineTool.class,
			NearestTool.class, MarksTipTool.class, ExtraLegendTool.class, DragPoint.class,
			SeriesAnimTool.class, PieTool.class, GanttTool.class, GridBandTool.class,
        PageOfPagesTool.class, SeriesBandTool.class, AxisBreaksTool.class, SubChartTool.class, ScrollPagerTool.class};

	/**
	 * Its 12 entries match kindCodes in count, so moving a class here changes which code sits at
	 * that class's position.
	 */
	public static final Class[] classSetTwo = new Class[]{ SmoothingFunction.class,
			SplineCurve.class, FormulaFunction.class, PercentRange.class, PeriodGrouping.class, CloseLocation.class, Regression.class, DirectionalMovement.class, StdDevBand.class,
			Macd.class, ParabolicSar.class, RelativeStrengthIndex.class};

	/**
	 * 12 entries, as many as classSetTwo.
	 */
	public static final int[] kindCodes = new int[] {2, 3, 3, 2, 2, 2, 3, 2, 2, 2, 2, 2};
	/**
	 * 44 entries, as many as classSetThree.
	 */
	public static final int[] arityCodes = new int[] {2, 2, 2, 2, 2, 2, 2, 3, 1, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
	/**
	 * 44 entries, as many as classSetThree.
	 */
	public static final int[] levelCodes = new int[] {0, 0, 0, 0, 0, 0, 0, 0, 3, 0, 0, 2, 2, 4, 4, 3, 7, 7, 3, 4, 7, 4, 4, 1, 4, 3, 7, 1, 1, 1, 0, 2, 5, 4, 3, 3, 7, 4, 5, 5, 5, 5, 5, 6};

	/**
	 * Its 44 entries match arityCodes and levelCodes by position, so inserting or moving a class
	 * here shifts which codes line up with each class.
	 */
	public static final Class[] classSetThree = new Class[]{LineSeries.class,
			Series.class,
			com.talverex.teechart.series.GalleryArea.class,
			FastLineSeries.class,
			GalleryHorizLine.class,
			com.talverex.teechart.series.GalleryBarSeries.class, GalleryHorizBar.class,
			GalleryShapeSeries.class,
			com.talverex.teechart.series.ArrowSeries.class,
			com.talverex.teechart.series.BubbleSeries.class,
			GanttSeries.class,
			com.talverex.teechart.series.CandleSeries2.class,
			Volume.class,
			com.talverex.teechart.series.Bar3D.class,
			Points3DSeries.class,
			RadarSeries.class,
			GalleryClock.class,
			WindRose.class,
			PyramidSeries.class,
			SurfaceSeries.class,
			com.talverex.teechart.series.BarJoin.class,
			com.talverex.teechart.series.ColorGridSeries.class,
			WaterFall.class,
			HistogramSeries.class,
			com.talverex.teechart.series.ContourSeries.class,
			SmithSeries.class,
			com.talverex.teechart.series.CalendarSeries.class,
			HighLowSeries.class,
			FunnelSeries.class,
			com.talverex.teechart.series.PieSeries.class,
			HorizontalAreaSeries.class,
			PointFigureSeries.class,
			GaugeSeries.class,
			Vector3D.class,
			MapSeries.class,
			com.talverex.teechart.series.Bezier.class,
			GalleryImageBar.class,
			IsoSurfaceSeries.class,
			com.talverex.teechart.series.CircularGauge.class,
			LinearGauge.class,
			VerticalGauge.class,
			NumericGauge.class,
			KnobGaugeSeries.class, MapSeries2.class};
}
