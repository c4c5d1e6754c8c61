/*
 * Draws a flat bar in barColor from the left edge, spanning percent hundredths of the measured
 * width and the full measured height, using the sizes that onMeasure stores for onDraw.
 */
package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class ProgressBarView extends View 
{
	Paint paint;

	public int barColor = Color.argb(255,153,153,153);
	public float percent = 0;
	public int thickness = 35;
	
	private int viewWidth;
	private int viewHeight;
		
	public ProgressBarView(Context context) 
	{
    	super(context);
    	paint = new Paint();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {
    	paint.setColor(barColor);
    	// With a width of 200 and percent 40 the bar ends at x = 80, and percent 0 gives an empty
    	// rect.
    	canvas.drawRect(0, 0, (float)(viewWidth*(percent/100f)), viewHeight, paint);   	   	
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
    {        
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);   
          
        int w = MeasureSpec.getSize(widthMeasureSpec);      
        int h = MeasureSpec.getSize(heightMeasureSpec); 
          
        viewWidth = w;     
		viewHeight = h;              
		
    }
    
}
