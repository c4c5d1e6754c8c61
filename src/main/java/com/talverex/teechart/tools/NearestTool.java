/*
 * Tracks the point of the tool's series that lies closest to the mouse and highlights it with a
 * marker and a line from the pointer. handleEvent acts on events with ID 5 when a series is set.
 * It stores the pointer, recomputes index with nearestIndex, and fires a change event only when
 * index differs from before. With manualRefresh true the tool only notifies, and drawing happens
 * in onChartEvent for ID 54874550 and state 1. Otherwise drawHighlight runs directly, once before
 * index is updated and once after.
 */
package com.talverex.teechart.tools;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Cursor;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.DashStyle;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChangeEvent;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ScreenEvent;
import com.talverex.teechart.localization.Messages;
import com.talverex.teechart.utils.MathUtils;

public class NearestTool extends MouseTool {
	private boolean showHighlight = true;
	private boolean manualRefresh = true;
	private int markerSize = 20;
	private MarkerShape markerShape = MarkerShape.RECTANGLE;
	private DistanceMode distanceMode = DistanceMode.BOTH;
	private Point lastPoint;
	/**
	 * Index before the latest update, used only to decide whether a change event is fired.
	 */
	private int previousIndex;
	
	/**
	 * Nearest point found by the last search, -1 when none was found or before any search.
	 */
	public int index=-1;

	public NearestTool(){
		this(null);
	}
	
	public NearestTool(Chart chart) {
		super(chart);
		getHighlightPen().setColor(Color2.WHITE);
		getHighlightPen().setStyle(DashStyle.DASH);
	}

	/**
	 * Keeps the point with the smallest rounded pixel distance. Only points inside the chart
	 * rectangle count, a point must be closer than 10000 to be picked, and on a tie the earlier
	 * index wins. BOTH gives the usual distance: offsets 3 and 4 give 5. HORIZONTAL counts the
	 * squared x offset twice under the root, so an offset of 10 gives 14, and VERTICAL does the
	 * same with y. An invalid range yields -1.
	 */
	private int nearestIndex(Point point) {
		final int maxSqrDist = 10000;
		int distance = maxSqrDist;
	    int index = -1;

		SeriesRange range = getRange(series);

		if (range.valid) {
			for (int t=range.first; t<=range.last; t++) {
	            final int x = series.calcXPos(t);
	            final int y = series.calcYPos(t);

	            if (chart.getChartRect().contains(x, y)) {
	                int thisDistance = 0;

	                if (distanceMode == DistanceMode.HORIZONTAL) {
	                	thisDistance = MathUtils.round(Math.sqrt((MathUtils.sqr(point.x - x) + MathUtils.sqr(point.x - x))));
	                		
	                } else if (distanceMode == DistanceMode.VERTICAL) {
	                	double dy = MathUtils.sqr(point.y - y);
	                	thisDistance = MathUtils.round(Math.sqrt((MathUtils.sqr(point.y - y) + dy)));
	                } else if (distanceMode == DistanceMode.BOTH){
	                	double dx = MathUtils.sqr(point.x - x);
					    thisDistance = MathUtils.round(Math.sqrt(MathUtils.sqr(point.y - y) + dx));
	                }

			        if (thisDistance < distance) {
			            distance = thisDistance;
			            index = t;
			        }
	            }
	        }
	    }

	    return index;
	}

	/**
	 * The marker reaches markerSize pixels each way from the point, so the default 20 gives a
	 * 40-pixel square or circle, or a diamond with its corners at that distance; 3D charts draw it
	 * at the series' start depth.
	 */
	private void drawHighlight() {
		if ((series == null) || (index == -1)) return;

	    Graphics canvas = chart.getCanvas();

		canvas.setPen(getHighlightPen());

	    final int x = series.calcXPos(index);
	    final int y = series.calcYPos(index);

		if (markerShape != MarkerShape.NONE) {
			canvas.setBrush(getHighlightBrush());

		  	Rectangle r = Rectangle.fromBounds(x - markerSize, y - markerSize, x+markerSize, y+markerSize);
		    if (markerShape == MarkerShape.RECTANGLE) {
		    	if (chart.getAspect().isView3D()){
		    		canvas.rectangle(r, series.getStartZ());
		    	}else
		    		canvas.drawRect(r);
		    }else if (markerShape == MarkerShape.CIRCLE) {
		    	if (chart.getAspect().isView3D()){
		    		canvas.ellipse(r, series.getStartZ(), false);
		    	}else
		    		canvas.drawEllipse(r.left, r.top, r.getRight(), r.getBottom());
		    }else if (markerShape == MarkerShape.DIAMOND) {
		        final Point[] points = {
		        	new Point(x, y - markerSize),
		        	new Point(x + markerSize, y),
		        	new Point(x, y + markerSize),
		        	new Point(x - markerSize, y) };

		        canvas.polygon(series.getStartZ(), points);
		    }
		}

		// The connecting line runs from the last mouse position to the point with a solid pen,
		// replacing the dashed highlight style.
		if (showHighlight){
		    canvas.getPen().setStyle(DashStyle.SOLID);
		    canvas.moveTo(lastPoint);
		    canvas.lineTo(x, y);
		 }
	}

	@Override
	public Cursor handleEvent(ScreenEvent screen, Cursor tip) {

	    if ((screen.getID() == 5) &&
	        (series != null)) {

	        if (!manualRefresh) {
	        	drawHighlight();
	    	}

	        lastPoint = new Point(screen.getPoint());

	        previousIndex = index;
	        index = nearestIndex(lastPoint);
	        if (previousIndex != index) {
	        	notifyChanged(new ChangeEvent(this));
	        }
	        if (!manualRefresh) {
	        	drawHighlight();
	        }
	        if (manualRefresh) {
	        	this.notifyChanged();
	        }
	    }
	    
	    return tip;
	}

	@Override
	public void onChartEvent(ChartEvent e) {
		super.onChartEvent(e);

	    if ((e.getID() == 54874550) &&
	        (e.getState() == 1)) {
	    	drawHighlight();
	    }
	}

	/**
	 * Pen for the marker outline, kept in the inherited pen field; the constructor turns it white
	 * and dashed.
	 */
	public Brush getHighlightPen() {
		if (pen == null) {
			pen = new Brush(chart, Color2.BLACK);
		}
	
		return pen;
	}

	public Marker getHighlightBrush() {
		if (brush == null) {
			brush = new Marker(chart, false);
		}

		return brush;
	}

	@Override
	public String getToolName() {
		return Messages.translate("NearestTool");
	}
}
