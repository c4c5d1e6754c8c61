package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

public class PieChartRenderer
{
	private Paint paint;
 
	public int[] colors = {Color.argb(255,26,165,11), Color.argb(255,255,200,0)}; //Equal number of values and colors
	public float[] values= new float[2]; //Color value percentages
	
	private float[] sweepAngles; //Based on the values, the angles of each section
	private RectF bounds; //The imaginary bounds of the piechart 
	private int size;
	
	String label = "";
	
	public PieChartRenderer()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);	
	}
	
	/**
	 * Text size comes from the bounds width and is smaller for three or more characters. breakText
	 * keeps only the characters that fit, and start centres that slice within the string. The
	 * baseline moves down a third of the text size to sit near the vertical centre.
	 */
	private void drawCenteredText(String value, Canvas canvas, RectF bounds){
		if(value.length() >= 3) paint.setTextSize((bounds.width())/2.4f);
		else paint.setTextSize((bounds.width())/2.1f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(colors[0]);
		int textWidth = (int)bounds.width();
		int chars = paint.breakText(value, true, textWidth, null);
		int start = (value.length() - chars)/2;
		canvas.drawText(value, start, (start + chars), bounds.centerX(), (bounds.centerY()+paint.getTextSize()/3f), paint);
	}
	
	/**
	 * Draws a two-slice donut with shadow, white hole and centre label into a new bitmap. Set
	 * values beforehand, and make them sum to more than zero.
	 */
	public Bitmap renderBitmap(Context context, int width, int height)
	{					
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas viewCanvas = new Canvas(bmp);
		// This is read before values is converted to degrees below, so the label is the integer
		// part of the raw first value, e.g. 72.8 gives "72".
		label = Integer.toString((int)values[0]);
		
		this.size = Math.min(width, height);
		// The square is 90% of the shorter side, which leaves room for the offset shadow.
		bounds = new RectF(0, 0,  (size)*0.9f, (size)*0.9f);
		float cx = bounds.centerX();
		float cy = bounds.centerY();
    			
	    // Create a shadow to the pie chart
		viewCanvas.save();
		paint.setColor(Color.parseColor("#000000"));
		paint.setAlpha(80);
		// Example: size 100 gives bounds 90, a shadow centre at 47.25 and a radius of about 45.7,
		// slightly larger than the pie radius of 45.
		viewCanvas.drawCircle(bounds.centerX()+ bounds.centerX()*0.05f, bounds.centerY() + bounds.centerY()*0.05f, bounds.height()/1.97f, paint);
		viewCanvas.restore();
		paint.setAlpha(255);
		
		float total = 0;
    	// This only logs and drawing continues, so every value index still needs a colour at the
    	// same index.
    	if(values.length!=colors.length||values.length<1||colors.length<1)
    	{
    		Log.d("Pie Chart Drawing","__Colors and values don't match__");
    	}
    	
		// First, calculate what angles to draw using 'values'
		float valuesSum = 0;
		for(int i=0;i<values.length;i++)
		{
			valuesSum += values[i];
		}
		//Re-calculate percentages based on the sum
		for(int i=0;i<values.length;i++)
		{
			// Example: values {30, 70} become 108 and 252 degrees. The array is overwritten in
			// place.
			values[i] = (values[i] / valuesSum) * 360f; // Convert into degrees
			total+=values[i]; // Add into total for position
			if(i==values.length-1&&total<360f) values[i] += (360f-total); // If at the end of array, round up if still less than 360
		}
		
		// The pivot equals the bounds centre because bounds is square and starts at 0.
		viewCanvas.rotate(270f,(float)bounds.height()/2,(float)bounds.width()/2);// Rotate 270. so Zero starts at 12:00
		// Copy the calculated sweepangles over to sweepAngles so they can be drawn
		sweepAngles = new float[values.length];
		for(int i=0;i<values.length;i++)
		{
			sweepAngles[i] = values[i];
		}
		float arc = 0;
	    for(int count=0;count<sweepAngles.length;count++)
	    {
	    	if(count==0)
	    	{
	    		paint.setColor(colors[count]);
	    		viewCanvas.drawArc(bounds, 0, sweepAngles[count], true, paint);// As long as first arc, do not iterate.
	    	}
	    	else
	    	{
		    	// Start angles add up the full fractional sweeps, so a 108.6 slice makes the next
		    	// one begin at 108.6.
		    	arc+=sweepAngles[count-1]; // Add previous value to rotation state
	    		paint.setColor(colors[count]);
	    		viewCanvas.drawArc(bounds, arc, sweepAngles[count], true, paint);
	    	}
	    }
		
		viewCanvas.rotate(-270f,cx,cy);// Return canvas to previous state
		
		// create a donut using another white circle
		paint.setColor(Color.parseColor("#FFFFFF"));
		// With bounds 90, radius height/2.525 makes the hole about 35.6, leaving a ring about 9.4
		// thick.
		viewCanvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2.525f, paint);
		
		// Draw text in the center
		drawCenteredText(label, viewCanvas, bounds);
		
		return bmp;
    }
}
