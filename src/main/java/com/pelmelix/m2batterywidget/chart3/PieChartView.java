package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

/**
 * Donut chart view that turns values into degrees on every draw and forces itself square in
 * onMeasure.
 */
public class PieChartView extends View 
{
	private Paint paint;

	public int[] colors = {Color.argb(255,26,165,11), Color.argb(255,255,200,0)}; //Equal number of values and colors
	public float[] values= new float[2]; //Color value percentages
	public String label = "";
	
	private float[] sweepAngles; //Based on the values, the angles of each section
	private RectF bounds; //The imaginary bounds of the piechart
	private int viewWidth;
	private int viewHeight;
	private int squareSize;
	
	public PieChartView(Context context) 
	{
		super(context);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);	
	}
	
	/**
	 * Text size comes from the bounds width and is smaller for three or more characters. breakText
	 * keeps only what fits, start centres it, and the baseline moves down a third of the text
	 * size.
	 */
	private void drawCenteredText(String value, Canvas canvas, RectF bounds)
	{
		if(value.length() >= 3) paint.setTextSize((bounds.width())/2.4f);
		else paint.setTextSize((bounds.width())/2.1f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(colors[0]);
		int textWidth = (int)bounds.width();
		int chars = paint.breakText(value, true, textWidth, null);
		int start = (value.length() - chars)/2;
		canvas.drawText(value, start, (start + chars), bounds.centerX(), (bounds.centerY()+paint.getTextSize()/3f), paint);
	}
	
	public int getSquareSize(){
		return squareSize;
	}
	
	@Override 
    protected void onDraw(Canvas canvas) 
	{          
		super.onDraw(canvas);
		// viewWidth and viewHeight come from onMeasure, so this is zero until the view has been
		// measured.
		squareSize = Math.min(viewWidth, viewHeight);
    	// The inset is 10 px on every side, so a square of 100 gives bounds from 10 to 90.
    	bounds = new RectF(10, 10, squareSize-10, squareSize-10);
		float cx = bounds.centerX();
		float cy = bounds.centerY();
		    			
	    if(values.length!=colors.length||values.length<1||colors.length<1)
	    {
	    	Log.d("Pie Chart Drawing","__Colors and values don't match__");
	    }
	    
	    // First, calculate what angles to draw using 'values'
		float valuesSum = 0;
		// values must sum to more than zero, or the division below is by zero.
		for(int i=0;i<values.length;i++)
		{
			valuesSum += values[i];
		}
		//Re-calculate percentages based on the sum
		float total = 0;
		for(int i=0;i<values.length;i++)
		{
			// The array is overwritten with degrees. A later draw divides those by their sum again
			// and keeps the same proportions.
			values[i] = (values[i] / valuesSum) * 360f; // Convert into degrees
			total+=values[i]; // Add into total for position
			if(i==values.length-1&&total<360f) values[i] += (360f-total); // If at the end of array, round up if still less than 360
		}
		
		// This moves zero degrees from 3 o'clock to 12 o'clock. The rotation is undone after the
		// slices, so the hole and label are not rotated.
		canvas.rotate(270f,bounds.centerX(),bounds.centerY());// Rotate 270. so Zero starts at 12:00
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
	    		canvas.drawArc(bounds, 0, sweepAngles[count], true, paint);// As long as first arc, do not iterate.
	    	}
	    	else
	    	{
		    	arc+=sweepAngles[count-1]; // Add previous value to rotation state
	    		paint.setColor(colors[count]);
	    		canvas.drawArc(bounds, arc, sweepAngles[count], true, paint);
	    	}
	    }
		canvas.rotate(-270f,bounds.centerX(),bounds.centerY());// Return canvas to previous state
		
		// create a donut using another white circle
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2.525f, paint);
		
		// Draw text in the center
		drawCenteredText(label, canvas, bounds);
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
		// The measured size is the smaller offered size, used for both dimensions.
		int wh = Math.min(viewWidth, viewHeight);
		setMeasuredDimension(wh, wh); // set the view dimensions to match      
    } 
}
