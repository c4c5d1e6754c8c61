/*
 * Fills three nested rings for a donut shape, each with its own marker, inside one rectangle.
 * After each ring that rectangle is shrunk in place by a percentage of computeSize. When
 * sweepAngle is under 360, each ring is a wedge polygon running from the centre along an arc in
 * 0.1-degree steps. The arc's first and last points and each ring's half-width are stored in the
 * public arrays. At 360 each ring is a filled ellipse instead.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

import java.util.ArrayList;

/**
 * Draws three concentric rings, shrinking the bounds after each ring.
 */
public class DonutShadow extends PaletteFill {
	
	@Override
	public void drawLayers(Graphics g, Rectangle bounds) {
		Rectangle r;
		int radius;
		Graphics rg;
		DoublePoint lastPt;
		double angle;
		double ringSize;

		// The shrink amounts are percentages of this size: at 100 the rings shrink by 15, then 60,
		// then 25 pixels, the last taken after the third ring.
		ringSize = computeSize(bounds);
		
		lastPt = new DoublePoint();
		// rg is the graphics that applyMarker returns for this ring's marker, and every fill goes
		// through it.
		rg = applyMarker(g, getFirstMarker());
		
		if (sweepAngle < 360)
		{
			 points.clear();
			 // The centre opens and closes the polygon, so it fills as a pie slice.
			 lastPt = centerPoint(bounds);
			points.add(lastPt);
            
			double animatedSweep = sweepAngle;
			double maxAngle = animatedSweep + startAngle;
			angle = startAngle;
			
			ringRadii[0] = bounds.getWidth() / 2.0;
			if (closed) {
	      		// closed widens the arc by 7.5 degrees each way here, by 7.0 for the second ring
	      		// and by 1.5 for the third.
	      		angle -= 7.5;
	      		maxAngle += 7.5;
	      	}

	        while (angle <= maxAngle) {
	        	points.add(rg.pointOnEllipse(bounds, angle, 0));
	            angle += 0.1;
	        }

	        points.add(lastPt);
                
	        // Indexes 1 and size-2 skip the centre and give the two ends of the arc.
	        outerRingPoints[0] = (DoublePoint) points.get(1);
	        outerRingPoints[1] = (DoublePoint) points.get(points.size()-2);
     	    
            DoublePoint[] pts=new DoublePoint[points.size()];
            points.toArray(pts);
     	    
		    rg.fillPolygon(pts);
		}
		else rg.fillEllipse(bounds);	 
		
		
		rg = applyMarker(g, getSecondMarker());
		radius = ChartUtils.roundToInt(ringPercents2[2] / 100 * ringSize);
		// r is the same object as bounds, so inflating shrinks bounds too, and later rings and
		// pointOnEllipse(bounds) use the smaller box.
		r = bounds;

		r.inflate(-radius, -radius);

		if (sweepAngle < 360) {
            
			 points.clear();
			// Later wedges reuse the centre point taken from the first ring.
			points.add(lastPt);
            
			double animatedSweep = sweepAngle;
			double maxAngle = animatedSweep + startAngle;
			angle = startAngle;
			
			ringRadii[1] = bounds.getWidth() / 2.0;
			if (closed){
            	angle -= 7.0;
            	maxAngle += 7.0;
	      	}

	        while (angle <= maxAngle) {
	        	points.add(rg.pointOnEllipse(bounds, angle, 0));
	            angle += 0.1;
	        }

	        points.add(lastPt);

	        middleRingPoints[0] = (DoublePoint) points.get(1);
	        middleRingPoints[1] = (DoublePoint) points.get(points.size()-2);
	        // The middle ring's ends also fill the last two slots of outerRingPoints, which
	        // middlePoints shares.
	        outerRingPoints[2] = middleRingPoints[0];
	        outerRingPoints[3] = middleRingPoints[1];

            DoublePoint[] pts=new DoublePoint[points.size()];
            points.toArray(pts);
		    rg.fillPolygon(pts);
		}
		else rg.fillEllipse(r);
		
		
		rg = applyMarker(g, getThirdMarker());
		radius = ChartUtils.roundToInt(ringPercents2[1] / 100 * ringSize);

		r = bounds;
		r.inflate(-radius, -radius);

		if (sweepAngle < 360) {
            
			 points.clear();
			points.add(lastPt);
            
			double animatedSweep = sweepAngle;
			double maxAngle = animatedSweep + startAngle;
			angle = startAngle;
			
			ringRadii[2] = bounds.getWidth() / 2.0;
			if (closed){
      		angle -= 1.5;
      		maxAngle += 1.5;
		    }
            
	        while (angle <= maxAngle) {
	        	points.add(rg.pointOnEllipse(bounds, angle, 0));
	            angle += 0.1;
	        }

	        points.add(lastPt);

	        // The inner arc ends go into ringPercents and into the last two slots of
	        // middleRingPoints.
	        ringPercents[0] = (DoublePoint) points.get(1);
	        ringPercents[1] = (DoublePoint) points.get(points.size()-2);
	        middleRingPoints[2] = ringPercents[0];
	        middleRingPoints[3] = ringPercents[1];

            DoublePoint[] pts=new DoublePoint[points.size()];
            points.toArray(pts);
		    rg.fillPolygon(pts);
		}
		else rg.fillEllipse(r);

		radius = ChartUtils.roundToInt(ringPercents2[0] / 100 * ringSize);

		r = bounds;
		// This final inflate leaves the passed rectangle shrunk by all three amounts.
		r.inflate(-radius, -radius);
	    
	}


	/**
	 * Scratch list that is cleared and refilled for each ring.
	 */
	private ArrayList points=new ArrayList();
	
	public DoublePoint centerPoint(Rectangle r) {
		Point p=AbstractCanvas.centerOf(r);
		return new DoublePoint(p.x,p.y);
	}
	
	public DonutShadow(Chart ch, Color2[] colors) {
		super(ch, colors, true);
	}
	
	public DonutShadow() { this(null,null); }
	
	/**
	 * Half-width of each ring's box, set only on the wedge path.
	 */
	public double[] ringRadii=new double[3];

	public DoublePoint[] ringPercents=new DoublePoint[4];
	public DoublePoint[] middleRingPoints=new DoublePoint[4];
	public DoublePoint[] outerRingPoints=new DoublePoint[4];
	/** The same arrays under the names the gauge reads: the band ends it fills between. */
	public DoublePoint[] middlePoints = outerRingPoints;
	public DoublePoint[] innerPoints = middleRingPoints;
	private double[] ringPercents2={25.0,60.0,15.0};
	private int sweepAngle=360;
	private int startAngle=0;
	public boolean closed=true;

}
