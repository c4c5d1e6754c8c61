/*
 * Central helper, kept as a singleton, that decides battery level and plugged state, builds the
 * colours and bitmap for the battery gauge, and posts battery notifications. Level and plug state
 * come from the SdkModel singleton when its state is positive. Otherwise they come from the sticky
 * system battery broadcast, cached in the WidgetState singleton. computeRates picks charge or
 * discharge rates from SDK values, crowd averages or fixed defaults. getGradientColors classifies
 * those rates, and renderGauge feeds the chosen colours into a PieChartRenderer. WidgetState also
 * caches the screen size shared with other code.
 */
package com.pelmelix.m2batterywidget.alerts;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.analytics.FlurryAnalytics;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.chart3.PieChartRenderer;
import com.pelmelix.m2batterywidget.state.WidgetState;

public class AlertManager {
	
	WidgetState batteryInfo = com.pelmelix.m2batterywidget.state.WidgetState.getInstance();
	SdkModel appInsight = SdkModel.getInstance();
	/**
	 * Assigned by the constructor, which throws if it is already set, so getInstance is the
	 * intended way to obtain the manager.
	 */
	private static AlertManager instance = null;
	
	public FlurryAnalytics analytics;

	
	public AlertManager() throws Exception {
		if(instance != null) {
			throw new Exception("This is a singleton.  Only one instance should be created.");
		}
		instance = this;
		analytics = new FlurryAnalytics();
	}
	
	public static AlertManager getInstance() {
		if (instance == null) {
			try {
				instance = new AlertManager();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	/**
	 * Queries the system only while lastBatteryLevel is -1; once a level is stored, later calls do
	 * nothing until something resets it to -1.
	 */
	private void updateBatteryState() {
		
		boolean isCharging;
		boolean usbCharge, acCharge;
		
		if(batteryInfo.lastBatteryLevel == -1) { // need new update

			// Registering a null receiver just returns the current sticky battery intent without
			// keeping any receiver registered.
			Intent batteryIntent = WidgetApplication.instance.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// Only USB and AC count as charging; any other plug value is treated as discharging.
			usbCharge = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_USB;
			acCharge = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) == BatteryManager.BATTERY_PLUGGED_AC;
			isCharging = usbCharge || acCharge;

			if(isCharging) {
				// Convention used throughout: 0 means plugged in, 1 means discharging, and state
				// == 1 selects the discharge paths below.
				batteryInfo.lastPluggedState = 0; // plugged in
			} else {
				batteryInfo.lastPluggedState = 1; // Discharging
			}
			
			if(level != -1 && scale != -1) {
				// Example: level 45 with scale 50 gives 90.0, and the int cast truncates any
				// fraction.
				float batteryPct = ((float)level / (float)scale) * 100;
				batteryInfo.lastBatteryLevel = (int)batteryPct;
			} else {
				// If either extra is missing, the level falls back to 50.
				batteryInfo.lastBatteryLevel = 50;
			}
		}
	}

	/**
	 * Uses a band of plus or minus 35% around avg. With avg 10, cur above 13.5 gives 1, cur below
	 * 6.5 gives 3, and anything from 6.5 to 13.5 inclusive gives 2.
	 */
	public int classifyLevel(double cur, double avg) {
		
		int BAD = 1;
		int AVG = 2;
		int GOOD = 3;
		
		if(cur > avg*1.35) {
			return BAD;
		} else if (cur < avg*0.65) {
			return GOOD;
		} else {
			return AVG;
		}
	}
	
	public int getActionBarHeight(SherlockFragmentActivity mainActivity) {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		// The theme's actionBarSize attribute is preferred; the live action bar height is the
		// fallback, and it can still be 0 if the bar has not been laid out.
		if (WidgetApplication.instance.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
		{
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, WidgetApplication.instance.getResources().getDisplayMetrics());
		}
		if(actionBarHeight == 0) {
			actionBarHeight = mainActivity.getSupportActionBar().getHeight();
		}
		return actionBarHeight;
	}
	
	/**
	 * Draws a two-slice pie from current and context. The colours come from comparing the selected
	 * start rate with the end rate that computeRates returns.
	 */
	public Bitmap renderGauge(int current, int context, int width, int height, int state) {
		PieChartRenderer renderer = new PieChartRenderer();  
		renderer.values = new float[] {current , context };
  
		double[] statistics = computeRates(current, state);
		int[] gradient = getGradientColors(statistics[1], statistics[2], state); 
		int spanUsedColor = gradient[0];
		int spanLeftColor = gradient[1];
		
		renderer.colors[0] = spanUsedColor;
		renderer.colors[1] = spanLeftColor;
				
		Bitmap bmp = renderer.renderBitmap(WidgetApplication.instance, width, height);		
		return bmp;
	}

	public boolean hasDischargeData(int state) {
		
		boolean hasData  = false;
		
		if(state == 1) {
			
			// Written as !(x <= 0.0), so a NaN value also counts as available data.
			if(!(appInsight.getChargeValue() <= 0.0)) {
					hasData = true;
				}
				
			} else {
				
				if(!(appInsight.energy <= 0.0)) {
					hasData = true;
				}
			}
			return hasData;
	}
	
	/**
	 * Returns {stretch, start, end}. In the discharging path with no SDK data and a crowd average
	 * of 0.5, start and end both become 2.0; with no crowd data either, both stay 11.77. In the
	 * charging path with no data, both become 5.0. With SDK data, end is the charge value (or
	 * energy), and start is the reciprocal of the discharge value (or batteryLevel) when that is
	 * positive.
	 */
	public double[] computeRates(int current, int state) {
		// defaults used when neither crowd nor SDK data is available
		double start = 11.77;
		double end = 5.0;
		
		if(state == 1) {
			
			if(hasDischargeData(state) != true) {
				// - Default discharging lookup here -
				if(batteryInfo.crowdSourceData.getDischargeAverage() > 0.0) {
					start = 1.0 / batteryInfo.crowdSourceData.getDischargeAverage();
				}
				end = start;
				
			} else {
					
					if(appInsight.getChargeValue() > 0.0) {
						start = appInsight.getChargeValue();
					} else {
						start = 0.0;
					}
					end = start;
					if(appInsight.getDischargeValue() > 0.0) {
						start = 1.0 / appInsight.getDischargeValue();
					}
			}
			
		} else {
			
			if(hasDischargeData(state) != true) {
				// - Default charging lookup here -
				if(batteryInfo.crowdSourceData.getChargeAverage() > 0.0) {
					end = 1.0 / batteryInfo.crowdSourceData.getChargeAverage();
				}
				start = end;

			} else {
					
					if(appInsight.energy > 0.0) {
						end = appInsight.energy;
					} else {
						end = 0.0;
					}
					start = end;
						
					if(appInsight.batteryLevel > 0.0) {
						start = 1.0 / appInsight.batteryLevel;
					}
			}
		}
								
		if(state != 1) {
			// While charging, current is turned into the remaining percentage; for example, 30
			// becomes 70, so stretch = start * 70.
			current = 100 - current;
		}
	 
	    double stretch = start*current;
	    double selectedStart = start;
	    double selectedEnd = end;
	    
	    double[] data = {stretch, selectedStart, selectedEnd};
	    return data;
	}
	
	public int[] getGradientColors(double start, double rate, int state) {
		
		int decentEnergyA = Color.parseColor("#1CBA85");
		int decentEnergyB = Color.parseColor("#89DBBF");
		
		int poorEnergyA = Color.parseColor("#FF4848");
		int poorEnergyB = Color.parseColor("#FFA0A0");
		
		int denseEnergyA = Color.parseColor("#1B75BB");
		int denseEnergyB = Color.parseColor("#57B6DD");
		
		// For discharging, the green and red pairs swap: classification 1 then yields green and 3
		// yields red, while 2 yields blue in both states.
		if(state == 1) {
			poorEnergyA = Color.parseColor("#1CBA85");
			poorEnergyB = Color.parseColor("#89DBBF");
			decentEnergyA = Color.parseColor("#FF4848");
			decentEnergyB = Color.parseColor("#FFA0A0");
		}
		
		int[] colors;
		
		// A full battery always shows blue; this check may query the system battery state through
		// getBatteryLevel.
		if(getBatteryLevel() == 100) {
			colors = new int[] {denseEnergyA, denseEnergyB};
		} else {
			
			switch(classifyLevel(start, rate)) {
			
				case 1:
					colors = new int[] {poorEnergyA, poorEnergyB};
					break;
				case 2: 
					colors = new int[] {denseEnergyA, denseEnergyB};
					break;
				case 3:
					colors = new int[] {decentEnergyA, decentEnergyB};
					break;
					default:
						colors = new int[] {denseEnergyA, denseEnergyB};
						break;
			}
		}
		
		return colors;
	}
	
	@SuppressLint("NewApi") 
	public Point getScreenSize() {
		Point size;
		// A zero dimension means nothing is cached yet. Tablets store landscape order (x the
		// longer side) and other devices store portrait order, so a phone reporting 1920x1080 is
		// stored as x=1080, y=1920.
		if(batteryInfo.screenDimensions.x == 0 || batteryInfo.screenDimensions.y == 0) {
			
			DisplayMetrics metrics = WidgetApplication.instance.getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			size = new Point(width,height);
			
			boolean isTablet = WidgetApplication.instance.getResources().getBoolean(R.bool.isTablet);
			
			if(isTablet == true) {
				if(size.y > size.x) {
					batteryInfo.screenDimensions.y = size.x;
					batteryInfo.screenDimensions.x = size.y;
				} else {
					batteryInfo.screenDimensions.x = size.x;
					batteryInfo.screenDimensions.y = size.y;
				}
			} else {
				if(size.y < size.x) {
					batteryInfo.screenDimensions.y = size.x;
					batteryInfo.screenDimensions.x = size.y;
				} else {
					batteryInfo.screenDimensions.x = size.x;
					batteryInfo.screenDimensions.y = size.y;
				}
			}
		
		} else {
		
			// Cached screen size
			size = batteryInfo.screenDimensions;
		}
		
		return size;
	}
	
	@SuppressLint("NewApi")
	public void showBatteryAlert(int messageId) {
		
		Intent notificationIntent = IntentFactory.reportsTabIntent();
		// The extra lets the reports screen know it was opened from this alert.
		notificationIntent.putExtra("clicked_battery_alert", true);
		 
		// Request code 0 with FLAG_UPDATE_CURRENT means every alert reuses one PendingIntent and
		// refreshes its extras.
		PendingIntent pendingIntent = PendingIntent.getActivity(WidgetApplication.instance, 0, notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT);

        @SuppressWarnings("deprecation")
		Notification notification = null;
        NotificationManager mNotificationManager = (NotificationManager) WidgetApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        String alertMessage = WidgetApplication.instance.getResources().getString(messageId);
        
        // API 11 and above use Notification.Builder, with build() from API 16 and
        // getNotification() before that; older releases use the legacy constructor with
        // auto-cancel set by hand.
        if (Build.VERSION.SDK_INT >= 11) {
                Notification.Builder builder = new Notification.Builder(WidgetApplication.instance);
                builder.setContentTitle(WidgetApplication.instance.getResources().getString(R.string.app_name))
                        .setContentText(alertMessage)
                        .setSmallIcon(R.drawable.appicon)
                        .setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(WidgetApplication.instance.getResources(), R.drawable.appicon),
                                120, 120, false))    
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                if (Build.VERSION.SDK_INT >= 16) {
                        notification = builder.build();
                } else {
                        notification = builder.getNotification();
                }
        } else {
                notification = new Notification(R.drawable.appicon, alertMessage, System.currentTimeMillis());
                notification.setLatestEventInfo(WidgetApplication.instance, WidgetApplication.instance.getResources().getString(R.string.app_name), alertMessage, pendingIntent );
                notification.flags = Notification.FLAG_AUTO_CANCEL;
        }
        
        // The fixed id 1 makes each new alert replace the previous one instead of stacking.
        mNotificationManager.notify(1, notification);
	}
	
	public int getBatteryLevel() {
		int level;
		
		// Default System Level
		if(appInsight.state <= 0) {
		  updateBatteryState();
		  level = batteryInfo.lastBatteryLevel;
			
		// SDK Level Updated
		} else {
		  level = appInsight.state;
		}
		
		return level;
	}
	
	public int getBatteryPlugged() {
		int state;
		
		// Default System Level
		if(appInsight.state <= 0) {
		  updateBatteryState();
		  state = batteryInfo.lastPluggedState;
			
		// SDK Level Updated
		} else {
		  state = appInsight.batteryStatus;
		}
				
		return state;
	}

}
