/*
 * Vertical LinearLayout that builds one inflated row per BatteryStats entry and adds it to a row
 * container. setTitles and setTextSize only store values in fields that createGraphRow reads, so
 * they must be called before setGraphRows for new rows to use them. Rows already added keep the
 * titles and sizes they were built with. setTextSize picks text and icon sizes from the screen
 * size, and clearRows empties the container before a fresh set is added.
 */
package com.pelmelix.m2batterywidget.chart2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.criteria.BatteryStats;
import com.talverex.teechart.drawing.Color2;

import java.util.ArrayList;

public class CompoundViewHolder extends LinearLayout {
	String title1="";
	String title2="";
	String title3="";
	LayoutInflater inflater;
	
	// These sizes should get populated to add variations by different screen size.
	Context context;
	/**
	 * These defaults match the final fallback bucket of setTextSize and apply until that method
	 * runs; text sizes are in dip, iconSize in pixels.
	 */
	int iconTextSize = 20;
	int titleTextSize = 20;
	int valueTextSize = 22;
	int iconSize = 64;
	
	LinearLayout rowContainer;
	public CompoundViewHolder(Context context){
		super(context);
		
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// This local inflater shadows the field, so the field stays null until createGraphRow
		// fills it on first use.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.compound_view_holder, this, true);
		
		rowContainer = (LinearLayout)getRootView();
		
		
	}
	/**
	 * Builds a detached row: titles come from setTitles and values from stats, each value text
	 * being the truncated number followed by stats.source.
	 */
	public View createGraphRow(BatteryStats stats){
		
		if(this.inflater == null){
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		View row = inflater.inflate(R.layout.crowd_sourced_report_graph_list_row, null);

		RelativeLayout startUpLayout = (RelativeLayout)row.findViewById(R.id.data_graph_row);
		TextView reportTypeText = (TextView)row.findViewById(R.id.report_type_tv);
		ImageView reportTypeIcon = (ImageView)row.findViewById(R.id.report_type_icon);
		TextView value1Text = (TextView)row.findViewById(R.id.value1);
		TextView value2Text = (TextView)row.findViewById(R.id.value2);
		TextView value3Text = (TextView)row.findViewById(R.id.value3);
		TextView title1Text = (TextView)row.findViewById(R.id.title1);
		TextView title2Text = (TextView)row.findViewById(R.id.title2);
		TextView title3Text = (TextView)row.findViewById(R.id.title3);
		title1Text.setText(title1);
		title2Text.setText(title2);
		title3Text.setText(title3);
		View color1 = (View)row.findViewById(R.id.color1);
		View color2 = (View)row.findViewById(R.id.color2);
		View color3 = (View)row.findViewById(R.id.color3);
		
		// Charging rows get a light gray background; other rows keep the layout's background.
		if (stats.charging){
			startUpLayout.setBackgroundColor(Color2.parseColor("#F8F8F8"));
		}
		
		reportTypeText.setText(stats.technology);
		reportTypeIcon.setImageResource(stats.plugged);
		// When voltage, temperature and capacity are all below 1, the row counts as having no
		// data, and all three values show the no_data string.
		if (stats.voltage < 1 && stats.temperature < 1.0 && stats.capacity < 1)
		{
			value1Text.setText(this.getResources().getString(R.string.no_data));
			value2Text.setText(this.getResources().getString(R.string.no_data));
			value3Text.setText(this.getResources().getString(R.string.no_data));
		}
		else
		{
			value1Text.setText(((int)stats.voltage) + stats.source);
			value2Text.setText(((int)stats.temperature) + stats.source);
			// Without a positive capacity, the third value is the sum of the truncated voltage and
			// temperature; for example, 3.9 and 30.5 give 33 followed by source.
			if (stats.capacity > 0)
				value3Text.setText(((int)stats.capacity) + stats.source);
			else
				value3Text.setText(((int)stats.voltage + (int)stats.temperature) + stats.source);
		}
		
		color1.setBackgroundColor(stats.level);
		color2.setBackgroundColor(stats.scale);
		// A status of 0 hides the third color swatch instead of painting it.
		if (stats.status != 0)
			color3.setBackgroundColor(stats.status);
		else
			color3.setVisibility(View.GONE);
		
		
		
		// Set Textsizes
		title1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.titleTextSize);
		title2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.titleTextSize);
		title3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.titleTextSize);
		reportTypeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.iconTextSize);
		value1Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.valueTextSize);
		value2Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.valueTextSize);
		value3Text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.valueTextSize);
		
		// Set Icon Size
		reportTypeIcon.setLayoutParams(new RelativeLayout.LayoutParams(this.iconSize, this.iconSize));
		
		return row;
	}
	
	public void clearRows(){
		rowContainer.removeAllViews();
	}
	public void setTitles(String title1, String title2, String title3)
	{
		this.title1 = title1;
		this.title2 = title2;
		this.title3 = title3;
	}
	public void setGraphRows(ArrayList<BatteryStats> graphs){
		for(BatteryStats stat: graphs){
			rowContainer.addView(this.createGraphRow(stat));
		}
	}
	/**
	 * Copies screenSize so the caller's Point stays untouched. Buckets are tested top to bottom,
	 * and the first whose height and width limits both hold wins; for example, a phone 720 wide
	 * and 1280 high misses the 320x480, 480x800 and 540x960 buckets and lands on 16, 16 and 18.
	 */
	public void setTextSize(Point screenSize)
	{

		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		Point size = new Point();
		size.x = screenSize.x;
		size.y = screenSize.y;
		// Deal with Landscape mode
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet)
			size.x = screenSize.x / 2;

		if (!isTablet)
		{ 

			if (size.y <= 480 && size.x <= 320)
			{
				iconTextSize = 12;
				titleTextSize = 12;
				valueTextSize = 14;
				iconSize = 64;
			}
			else if (size.y <= 800 && size.x <= 480)
			{
				iconTextSize = 14;
				titleTextSize = 14;
				valueTextSize = 16;
				iconSize = 64;
			}
			else if (size.y <= 960 && size.x <= 540)
			{
				iconTextSize = 16;
				titleTextSize = 14;
				valueTextSize = 16;
				iconSize = 64;
			}
			else if (size.y <= 1280 && size.x <= 720)
			{
				iconTextSize = 16;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if (size.y <= 1920 && size.x <= 1080)
			{
				iconTextSize = 16;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else
			{
				// Phones larger than 1080 by 1920 get the same values as the field defaults.
				iconTextSize = 20;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 64;
			}
		}
		else
		{
			// In landscape, size.x is already halved here; a tablet 1920 wide and 1080 high
			// becomes 960 by 1080 and first fits the 960-by-1080 bucket, giving 23, 22 and 24 with
			// an 80-pixel icon.
			if (size.y <= 480 && size.x <= 400)
			{
				iconTextSize = 15;
				titleTextSize = 14;
				valueTextSize = 16;
				iconSize = 64;
			}
			else if (size.y <= 480 && size.x <= 800)
			{
				iconTextSize = 17;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if (size.y <= 600 && size.x <= 512)
			{
				iconTextSize = 17;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if (size.y <= 600 && size.x <= 1024)
			{
				iconTextSize = 21;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 64;
			}
			else if (size.y <= 800 && size.x <= 620)
			{
				iconTextSize = 17;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if (size.y <= 800 && size.x <= 1280)
			{
				iconTextSize = 21;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 80;
			}
			else if (size.y <= 1080 && size.x <= 960)
			{
				iconTextSize = 23;
				titleTextSize = 22;
				valueTextSize = 24;
				iconSize = 80;
			}
			else if (size.y <= 1080 && size.x <= 1920)
			{
				iconTextSize = 27;
				titleTextSize = 26;
				valueTextSize = 28;
				iconSize = 100;
			}
			else
			{
				iconTextSize = 20;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 64;
			}
		}
		
	}
}
