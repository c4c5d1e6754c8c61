/*
 * Turns each battery broadcast into a whole-percent level and tracks whether the device is on AC
 * or USB power. Whenever the level moves, it derives a rate in percent per minute from the time
 * since the previous move. onReceive drives everything: it stores each rate as a database reading,
 * feeds drain rates into a ten-reading window in checkLastTenRates that can raise an alert, and
 * keeps a signed history for time estimates. Thirty-day database averages for charge and drain are
 * loaded into the shared SdkModel at construction and refreshed after every broadcast, so
 * compareRates can log the latest rates against them.
 */
package com.pelmelix.m2appinsight.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.vo.BatteryState;
import com.pelmelix.m2appinsight.sdk.vo.TimedValue;

import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class BatteryChangedReceiver extends BroadcastReceiver
{
	private SdkModel settings = SdkModel.getInstance();

	/**
	 * -1 means no baseline yet; the first broadcast with a valid level sets it, while a level of
	 * -1 from missing extras leaves it unset.
	 */
	private int lastLevel = -1;
	/**
	 * Wall-clock time when lastLevel was last set; every rate is measured from here.
	 */
	private long lastChangeTime;

	/**
	 * Stays null if no controller instance exists when the receiver is built.
	 */
	MonitorController controller;
	private DatabaseHandler2 database;

	/**
	 * Holds the plug status seen before the current broadcast overwrites it, so a switch between
	 * plugged and unplugged can be detected.
	 */
	byte previousPlugState = -1;

	/**
	 * Holds up to ten absolute drain rates; the oldest is dropped before an eleventh is added.
	 */
	ArrayDeque recentRates = new ArrayDeque(10);
	/**
	 * One signed RateEntry per stored reading; this class only appends to it.
	 */
	ArrayList rateHistory = new ArrayList();

	/**
	 * Set when the plug status changes, so the next level change only resets the baseline instead
	 * of producing a rate.
	 */
	private boolean discardNextValue = false;

	/* Constructor */
	public BatteryChangedReceiver()
	{
		try
		{
			// If this throws, the exception is printed and controller stays null, which
			// checkLastTenRates tests before setting the alert time.
			controller = MonitorController.requireInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		database = DatabaseHandler2.getSharedInstance();

	// 2592000000 ms is thirty days; energy takes the "charge" average and chargeValue the "drain"
	// average, the pairing that compareRates and checkLastTenRates rely on.
	settings.energy = database.getBatteryAverage(2592000000L, "charge"); // AverageChargeRate
		settings.chargeValue = database.getBatteryAverage(2592000000L,"drain"); // AverageDrainRate

	}

	/**
	 * Logs how far the latest charge rate (batteryLevel) and drain rate (dischargeValue) are from
	 * their averages, as a percentage of the average; a rate of 0.3 against an average of 0.2
	 * gives 50, and equal values log nothing.
	 */
	private void compareRates(int currentBatteryPercentage)
	{
		// currentChargeRate AverageChargeRate
		double chargeDiff = ((settings.batteryLevel - settings.energy) / settings.energy) * 100;
		// currentDrainRate averageDrainRate
		double drainDiff = ((settings.dischargeValue - settings.chargeValue) / settings.chargeValue) * 100;
		if(settings.batteryLevel < settings.energy )
		{
			Log.d("MONITOR_BATTERY", "currentChargeRate < averageChargeRate  %Difference: " + chargeDiff);
		}
		if(settings.dischargeValue < settings.chargeValue )
		{
			Log.d("MONITOR_BATTERY", "currentDrainRate < averageDrainRate  %Difference: " + drainDiff);
		}
		if(settings.batteryLevel > settings.energy  )
		{
			Log.d("MONITOR_BATTERY", "currentChargeRate > averageChargeRate  %Difference: " + chargeDiff);
		}
		if(settings.dischargeValue > settings.chargeValue )
		{
			Log.d("MONITOR_BATTERY", "currentDrainRate > averageDrainRate  %Difference: " + drainDiff);
		}
	}

	private void checkLastTenRates(BatteryState entry)
	{
		if (recentRates.size() >= 10)
			recentRates.removeFirst();

		// Drain rates arrive negative, so the absolute value is stored; a rate of -0.2 %/min
		// becomes 0.2.
		TimedValue timedValue = new TimedValue(entry.timeStamp, Math.abs(entry.drainRate));
		recentRates.add(timedValue);

		// No average is taken until the window holds ten readings.
		if (recentRates.size() >= 10)
		{

			Iterator ite = recentRates.iterator();

			// Running mean of the inverse rates
			double runningTotal = 0.0;
			double count = 0.0;
			while (ite.hasNext())
			{
				TimedValue val = (TimedValue) ite.next();
				double d = 1/ val.value;
				// Running mean of 1/rate, that is minutes per percent; rates 2 and 4 give 0.5,
				// then (0.5·1 + 0.25)/2 = 0.375.
				runningTotal = (runningTotal * count + d) / (count + 1);
				count++;
			}

			double lastTenRatesAvg = runningTotal;

			AppLog.broadcastLog(MonitorController.getContext(), "BatteryChangedReceiver", "lastTenRatesAvg = "+ lastTenRatesAvg + " AvgDrainRate = "+ settings.getChargeValue(), "", AppLog.ERROR_LEVEL);
			// Alerts when that mean is at most a third of getChargeValue().
			if (lastTenRatesAvg <= settings.getChargeValue()/3)
			{
				AppLog.broadcastLog(MonitorController.getContext(), "BatteryChangedReceiver", "BATTERY ALERT LAST 10%", "", AppLog.ERROR_LEVEL);
				settings.broadcastUpdate(17);
				// Emptying the window means another alert needs ten new drain readings.
				recentRates.clear();
				// Alert time set one hour ahead
				if (controller != null)
					controller.setBatteryAlertTime(System.currentTimeMillis()+ 3600000);

			}
		}
	}
	// Entrance method
	@Override
	public void onReceive(Context context, Intent intent)
	{
		long currentTime = System.currentTimeMillis();

		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");

		SdkModel stats = SdkModel.getInstance();

		int currentLevel = 0, level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		// Guard against missing or invalid extras
		if (level >= 0 && scale > 0)
		{
			// Integer division scales the raw level to a percent; level 57 at scale 200 gives 28.
			// A missing level or a non-positive scale yields -1.
			currentLevel = (level * 100) / scale;
		}
		else
			currentLevel = -1;

		// Set up monitor Tracker
		if (currentLevel > -1 && stats.usageInfo.sampleCount == 0)
		{
			// The plugged extra is written into sampleCount, so this block runs again on every
			// broadcast while that extra reads 0, each time adding the drop since startLevel to
			// drainRate and the realtime since startTime to elapsedTime.
			stats.usageInfo.sampleCount = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

			if (stats.usageInfo.startLevel > -1)
				stats.usageInfo.drainRate += (stats.usageInfo.startLevel - currentLevel);

			stats.usageInfo.startLevel = currentLevel;

			if (stats.usageInfo.startTime > -1)
				stats.usageInfo.elapsedTime += (SystemClock.elapsedRealtime() - stats.usageInfo.startTime);
			stats.usageInfo.startTime = SystemClock.elapsedRealtime();
		}
		settings.state = currentLevel;
		// True only when a baseline existed and the level moved; it gates broadcastUpdate(15) at
		// the end.
		boolean settingsUpdate = currentLevel != lastLevel && lastLevel != -1;

		previousPlugState = settings.batteryStatus;
		int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// Only AC and USB count as plugged (0); every other value, including -1 for a missing
		// extra, is stored as 1.
		if (plug == BatteryManager.BATTERY_PLUGGED_AC || plug == BatteryManager.BATTERY_PLUGGED_USB)
		{
			settings.batteryStatus = 0;
		}
		else
		{
			settings.batteryStatus = 1;
		}

		AppLog.verbose("BatteryChangedReceiver", "Battery Level Update", previousPlugState + " -> " + settings.batteryStatus + ", " + lastLevel + " -> " + currentLevel);

		// A reading that spans a plug switch would mix charging and draining time.
		if (previousPlugState != settings.batteryStatus)
		{
			discardNextValue = true;
		}

		Log.i("OVERVIEW_PAGE", "current state changed to " + settings.batteryStatus);

		Log.i("BATTERY_RATE", "Current Battery:" + String.valueOf(currentLevel));


		compareRates(currentLevel);

		int deltaBattery = 0;
		double deltaTime = 0;

		if (lastLevel == -1)
		{
			AppLog.verbose("BatteryChangedReceiver", "Initial update", "");
			lastLevel = currentLevel;
			lastChangeTime = currentTime;
		}
		else if (discardNextValue)
		{
			AppLog.verbose("BatteryChangedReceiver", "Discard Value", "");
			// The flag stays set through broadcasts with an unchanged level; the first changed
			// level becomes the new baseline and clears it.
			if (currentLevel != lastLevel)
			{
				lastLevel = currentLevel;
				lastChangeTime = currentTime;
				discardNextValue = false;
			}
		}
		else
		{
			// Treat a drop from 100 to 99 as a fresh start
			if (currentLevel == 99 && lastLevel == 100)
			{
				// Resetting the baseline here makes deltaBattery zero, so the first drop from full
				// stores no reading and the next drop is timed from the moment 99 was seen.
				AppLog.verbose("BatteryChangedReceiver", "Full Charge", "");
				lastLevel = currentLevel;
				lastChangeTime = currentTime;
			}

			// Calculate deltas
			deltaBattery = (currentLevel - lastLevel);

			Log.d("BATTERY_RATE", "Delta Battery:" + String.valueOf(deltaBattery));

			if (deltaBattery != 0)
			{

				// This spans back to the last level change, because lastChangeTime only advances
				// after a nonzero delta.
				long deltaMillis = currentTime - lastChangeTime;
				// Minutes elapsed; a one-percent drop after 300000 ms gives 5.0 here and a rate of
				// -0.2.
				deltaTime = (float) deltaMillis / 1000 / 60;
				Double rate = (double) deltaBattery / deltaTime;

				// Signed, truncated milliseconds per percent; the same case gives -300000.
				long rate2 = deltaMillis / deltaBattery;

				Log.d("BATTERY_RATE", "Delta Battery:" + String.valueOf(deltaBattery));

				Log.d("BATTERY_RATE", "Delta Time:" + String.valueOf(deltaTime));

				Log.d("BATTERY_RATE", "Rate:" + rate);

				BatteryState entry = new BatteryState();

				// Charging
				if (rate > 0)
				{
					entry.chargeRate = rate;
					settings.batteryLevel = rate;
					entry.drainRate = 0;
					entry.chargingOrDraining = 0; // Charge
				}
				// Not Charging
				else if (rate < 0)
				{
					entry.drainRate = rate;
					settings.dischargeValue = rate;
					entry.chargeRate = 0;
					entry.chargingOrDraining = 1; // Drain

					// Only drain rates reach the alert window.
					checkLastTenRates(entry);
				}

				entry.deltaTime = deltaTime;
				// settings.state was set to currentLevel earlier in this call.
				entry.batteryPercentage = settings.state;

				// Store it
				int result = database.insertBatteryReading(entry);

				AppLog.verbose("BatteryChangedReceiver", "Change", format.format(new Date(lastChangeTime)) + " -> " + format.format(new Date(currentTime)) + ", " + deltaMillis + ", " + rate2 + ", " + result);

				rateHistory.add(new RateEntry(this, deltaBattery, deltaMillis));

				int dCount = 0;
				double timeNumerator = 0;
				double timeDenominator = 0;
				// Walks back from the newest entry, summing only entries whose sign matches the
				// current direction, and stops after five.
				for (int i = rateHistory.size() - 1; i >= 0; i--)
				{
					RateEntry r = (RateEntry) rateHistory.get(i);
					if ((entry.chargingOrDraining == 1 && r.delta < 0) || (entry.chargingOrDraining == 0 && r.delta > 0))
					{
						timeDenominator += r.delta;
						timeNumerator += r.elapsed;
						dCount++;
					}
					// break after 5 measurements added to average
					if (dCount >= 5)
						break;
				}

				// Signed milliseconds per percent; deltas of -1 and -1 over 300000 and 360000 ms
				// give 660000 / -2 = -330000.
				double aveR = timeNumerator / timeDenominator;
				int percentageChange;
				// Draining uses the percent left to empty and charging the percent left to full;
				// times milliseconds per percent, these give the estimates logged below.
				if (entry.chargingOrDraining == 1)
					percentageChange = currentLevel;
				else
					percentageChange = 100 - currentLevel;

				AppLog.verbose("BatteryChangedReceiver", "Change", "AverageRate: " + aveR + ", " + format.format(new Date(percentageChange * Math.abs(rate2))) + ", " + format.format(new Date((long) (Math.abs(aveR) * percentageChange))));

				// RECORD TIMESTAMP
				lastChangeTime = currentTime;

				// Record level
				lastLevel = currentLevel;

				Log.d("TRANSMIT_DATA", "Update Database");

			}

		}
		// Re-read after every broadcast so a newly inserted reading counts.
		settings.energy = database.getBatteryAverage(2592000000L, "charge"); // AverageChargeRate
		settings.chargeValue = database.getBatteryAverage(2592000000L,"drain"); // AverageDrainRate

		// deltaTime is nonzero only when a rate was computed in this call; otherwise averagePower
		// keeps its previous value.
		if (deltaTime != 0)
			settings.averagePower = deltaBattery / deltaTime;

		// Posted on every broadcast, unlike broadcastUpdate(15), which needs a level change.
		settings.postNotification(14);

		if (settingsUpdate)
		{
			stats.broadcastUpdate(15);
		}

	}
}
