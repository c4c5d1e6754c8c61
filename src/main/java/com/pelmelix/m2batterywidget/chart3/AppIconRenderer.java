package com.pelmelix.m2batterywidget.chart3;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;

/**
 * Renders a round badge: a circle in colors[0] whose top part is painted in colors[1] according to
 * percent, an icon in the middle, and an optional percent label.
 */
public class AppIconRenderer 
{
	private Paint paint;
 
	public int[] colors = {Color.argb(255,26,165,11), Color.argb(255,255,200,0)}; //Equal number of values and colors
	public float percent = 1f; //Percentage filled with the second color
	
	private RectF bounds; //The imaginary bounds of the piechart
	private int size;
	
	public String packageName;
	
	int viewHeight;
	
	public AppIconRenderer()
	{
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	
	/**
	 * The label sits in the bottom-right quarter of the size square. The clip keeps the white
	 * circle and the text inside that quarter.
	 */
	private void drawPercentLabel(String value, Canvas canvas, RectF bounds)
	{
		// Create the rect where the label is drawn
		RectF labelRect = new RectF(size/2, size/2, (size), (size));
		
		// Create a shadow to the label
		canvas.save();
		paint.setColor(Color.parseColor("#000000"));
		paint.setAlpha(80);
		canvas.drawCircle(labelRect.centerX()+ labelRect.centerX()*0.015f, labelRect.centerY() + labelRect.centerY()*0.015f, labelRect.height()/4, paint);
		canvas.restore();
		paint.setAlpha(255);
		
		// Clip the canvas to the label rect
		canvas.save();
		canvas.clipRect(labelRect);
		
		// White background circle for the label
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawCircle(labelRect.centerX(), labelRect.centerY(), labelRect.height()/4, paint);
		
		// Draw Text
		if(value.length() >= 4) paint.setTextSize((labelRect.width())/5.4f);
		else paint.setTextSize((labelRect.width())/4.8f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.parseColor("#1066A0"));
		// The bold typeface stays on the shared paint after this call.
		Typeface type = Typeface.defaultFromStyle(Typeface.BOLD);
		paint.setTypeface(type);
		int textWidth = (int)labelRect.width();
		int chars = paint.breakText(value, true, textWidth, null);
		int start = (value.length() - chars)/2;
		canvas.drawText(value, start, (start + chars), labelRect.centerX(), (labelRect.centerY()+paint.getTextSize()/3f), paint);
		
		canvas.restore();
	}

	public Bitmap renderIcon(Context context, int width, int height, boolean useAppIcon, boolean showLargeIcon, boolean showLabel)
	{				
		
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas viewCanvas = new Canvas(bmp);
		
		int minDimension = Math.min(width, height);
		viewHeight = height;
		size = minDimension;
		bounds = new RectF(0, 0,  (size)*0.9f, (size)*0.9f);
		
		float cx = bounds.centerX();
		float cy = bounds.centerY();
    			
	    // Create a shadow to the pie chart
		viewCanvas.save();
		paint.setColor(Color.parseColor("#000000"));
		paint.setAlpha(80);
		viewCanvas.drawCircle(bounds.centerX()+ bounds.centerX()*0.05f, bounds.centerY() + bounds.centerY()*0.05f, bounds.height()/1.97f, paint);
		viewCanvas.restore();
		paint.setAlpha(255);
		
		// Full circle in the first color
		paint.setColor(colors[0]);
		viewCanvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2f, paint);
		
		// Fill the top part, proportional to percent, with the second color
		paint.setColor(colors[1]);
		// percent runs from 0 to 100. The clip covers size*percent/100 rows from the top, e.g. 40
		// rows for size 100 at percent 40. The circle spans 0 to 90, so 90 or more covers all of
		// it.
		RectF clipRect = new RectF((float)0,(float)0, (float)size, (float)(size*(percent/100f)));
		viewCanvas.save();
		viewCanvas.clipRect(clipRect);
		viewCanvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height()/2f, paint);
		viewCanvas.restore();
		
		// Draw the icon in the center
		float iconSize = (size)/1.7f;
		float leftRight = iconSize/2f;
		RectF iconBounds = new RectF (bounds.centerX()-leftRight, bounds.centerY()-leftRight, bounds.centerX()+leftRight, bounds.centerY()+leftRight); 
		
		// Set packageName when useAppIcon is true. If the package is not found, appIcon stays null
		// and no icon is drawn.
		PackageManager pm = WidgetApplication.instance.getPackageManager();
		Drawable appIcon = null;
		if(useAppIcon)
		{
			try {
				appIcon = pm.getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		else
		{
			appIcon = context.getResources().getDrawable(R.drawable.hour_glass);
		}

		if (appIcon != null)
		{
			// A BitmapDrawable is scaled as a bitmap. Any other Drawable type draws itself into the
			// icon bounds.
			if (appIcon instanceof BitmapDrawable)
			{
				Bitmap icon = ((BitmapDrawable)appIcon).getBitmap();
				icon = Bitmap.createScaledBitmap(icon, (int)(iconBounds.width()), (int)(iconBounds.height()), false);
				viewCanvas.drawBitmap(icon, null, iconBounds, null);
			}
			else
			{
				appIcon.setBounds((int)iconBounds.left, (int)iconBounds.top, (int)iconBounds.right, (int)iconBounds.bottom);
				appIcon.draw(viewCanvas);
			}
		}
		
		
		// The label appears only for app icons when the large icon is off.
		if (showLabel && useAppIcon && !showLargeIcon)
		{
			int percentInteger = (int)percent;
			// The percent is truncated, so 57.9 shows as 57, followed by the percent string
			// resource.
			String percentText = percentInteger + context.getResources().getString(R.string.percent);
			drawPercentLabel(percentText, viewCanvas, bounds);
		}
		
		return bmp;
    }
}
