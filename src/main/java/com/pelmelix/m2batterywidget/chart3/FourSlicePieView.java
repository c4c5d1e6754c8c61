package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

/**
 * Four-slice pie with no hole or label. Slice i uses colors[i], and values needs four entries
 * summing to more than zero.
 */
public class FourSlicePieView extends View 
{
	private Paint paint;

	public int[] colors = {Color.argb(255,26,165,11), Color.argb(255,255,200,0), Color.argb(255,209,14,14), Color.argb(255,153,153,153)}; //Equal number of values and colors
	public float[] values= new float[4]; //Color value percentages
	
	private float[] sweepAngles; //Based on the values, the angles of each section
	private RectF bounds; //The imaginary bounds of the piechart
	private int viewWidth;
	private int viewHeight;
	private int squareSize;
	
	public FourSlicePieView(Context context) 
	{
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);	
	}
	
	public int getSquareSize(){
		return squareSize;
	}
	
	@Override 
    protected void onDraw(Canvas canvas) 
	{          
		super.onDraw(canvas);
		squareSize = Math.min(viewWidth, viewHeight);
    	// The inset is 10 px on each side, inside the square from onMeasure.
    	bounds = new RectF(10, 10, squareSize-10, squareSize-10);
		float cx = bounds.centerX();
		float cy = bounds.centerY();
		    			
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
		float total = 0;
		for(int i=0;i<values.length;i++)
		{
			// Example: {1,1,1,1} becomes 90 degrees each. The array is overwritten with degrees,
			// so keep the raw values elsewhere if they are needed after drawing.
			values[i] = (values[i] / valuesSum) * 360f; // Convert into degrees
			total+=values[i]; // Add into total for position
			if(i==values.length-1&&total<360f) values[i] += (360f-total); // If at the end of array, round up if still less than 360
		}
		
		// Copy the calculated sweepangles over to sweepAngles so they can be drawn
		sweepAngles = new float[values.length];
		for(int i=0;i<values.length;i++)
		{
			sweepAngles[i] = values[i];
		}
		// The canvas is not rotated, so the first slice starts at 3 o'clock and the slices run
		// clockwise.
		float arc = 0;
	    for(int count=0;count<sweepAngles.length;count++)
	    {
	    	if(count==0)
	    	{
	    		paint.setColor(colors[count]);
	    		canvas.drawArc(bounds, 0, sweepAngles[count], true, paint);// As long as first arc, do not iterate.
	    	}
	    	else
	    	{
		    	// Start angles add up the full fractional sweeps, so each slice starts where the
		    	// previous one ends.
		    	arc+=sweepAngles[count-1]; // Add previous value to rotation state
	    		paint.setColor(colors[count]);
	    		canvas.drawArc(bounds, arc, sweepAngles[count], true, paint);
	    	}
	    }
		
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {  
        // MeasureSpec objects tell the view what drawing area it has      
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);   
          
        // widthMeasureSpec and heightMeasureSpec are packed integer values      
        // that need to be unpacked using the static methods in   
        // MeasureSpec      
        int w = MeasureSpec.getSize(widthMeasureSpec);      
        int h = MeasureSpec.getSize(heightMeasureSpec);      
         
        // set view width and height as requested
		viewWidth = w;     
		viewHeight = h;              
		int wh = Math.min(viewWidth, viewHeight);
		setMeasuredDimension(wh, wh); // set the view dimensions to match      
    } 
}
