/*
 * Uploads collected monitoring data to a gateway endpoint on a background handler thread, and also
 * uploads stored network scan data to a second endpoint when location access is granted. start()
 * creates the thread and posts one TransmitTask, which sets database and then calls transmit().
 * transmit() runs sendData(), whose handleResponse() may call sendData() again, and then runs
 * sendNetworkInfo(). The gateway reply sets the deviceId field that the network upload sends, so
 * that order matters. sinceTime, dataUntil and transmitCount are shared across these nested calls:
 * they bound which rows are read and marked, and how many gateway sends happen.
 */
package com.pelmelix.m2appinsight.sdk.service.network;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler2;
import com.pelmelix.m2appinsight.sdk.model.SdkModel;
import com.pelmelix.m2appinsight.sdk.network.HttpConnectionUtils;
import com.pelmelix.m2appinsight.sdk.appmonitor.AppLog;
import com.pelmelix.m2appinsight.sdk.appmonitor.PermissionChecker;
import com.pelmelix.m2appinsight.sdk.vo.BatteryState;
import com.pelmelix.m2appinsight.sdk.vo.CellSignalInfo;
import com.pelmelix.m2appinsight.sdk.vo.WifiInfo2;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTransmitter {
	final int defaultLevel = 1;
	SdkModel appSettings;

	/**
	 * Set by TransmitTask.run before transmit; every query and update in this class goes through
	 * it, so it is null until then.
	 */
	DatabaseHandler2 database;
	/**
	 * Assigned in start(); TransmitTask skips the whole send while it is still null.
	 */
	MonitorController core;

	private HandlerThread handlerThread;
	private Handler handler;
	
	/**
	 * Zero until a gateway reply carries device_id; sendNetworkInfo sends whatever value is held
	 * at that point.
	 */
	private int deviceId = 0;

	// STANDARD SERVER
	String gatewayUrl = "https://ingest.analytics.example/dataTrans/main/gatewayMain.php";
	String networkUrl = "https://ingest.analytics.example/dataTrans/main/networkIngestMain.php";	

	/**
	 * Never moves for the object's life, so every hop in one run reads and marks rows from the
	 * same lower bound.
	 */
	final Long sinceTime;

	// This is used so we can cap how many times the app will transmit using multiple-hops
	private int transmitCount;

	// End of the data window read for the current send
	private long dataUntil;
	
	
	public DataTransmitter() {
		appSettings = SdkModel.getInstance();

		// Start of the data window: six days ago
		sinceTime = -518400000L + System.currentTimeMillis();
		
		transmitCount = 0;
	}

	/**
	 * Transmits the logs or settings
	 * 
	 * @param context
	 */
	final void transmit(Context context) {

		// Make sure user has opt into live stream first
		if (core.isEulaRead() == true && appSettings.database.getState() == 1) {

			AppLog.broadcastLog(MonitorController.getContext(),"TransmitDataToServer","Start transmition","");
			
			// Counts this first gateway send toward the cap of four that handleResponse checks.
			transmitCount++;

			// Any exception from either send ends here, including a failed connection or a
			// malformed reply; network info is not sent if sendData threw.
			try {
				
				// Build and send data to AppMonitor server
				sendData(context);
				
				if(PermissionChecker.hasLocationServicesAccess())
					sendNetworkInfo(context);
			} catch (Exception e) {
				// Gives the same broadcast as the failure branches in handleResponse while initial
				// scores are not yet done.
				if(!core.isInitialScoreComplete()) {
					appSettings.broadcastUpdate(8);		
				}
				
				e.printStackTrace();
			}
		}
	}

	/**
	 * Takes the response from the app server, and processes it
	 * @param context
	 * @param responseJSON
	 * @throws IOException
	 * @throws JSONException
	 */
	private void handleResponse(Context context, JSONObject responseJSON)
			throws IOException, JSONException {
		
		AppLog.broadcastLog(MonitorController.getContext(),"TransmitDataToServer","Transmit data results",responseJSON.toString());
		
		// A reply without success, or with a value other than "true" or "false", marks nothing, so
		// the same rows are read again on the next run.
		if (!responseJSON.isNull("success")) {
			if (responseJSON.getString("success").equals("true")) {

				// Rows are marked for the window that was read for this send.
				database.markAppLogTransmitted(sinceTime, dataUntil);
				
				database.markBatteryTransmitted(sinceTime, dataUntil);
				
				// CATEGORY LOOP THING HERE
				try {
					// A missing categories or new_apps array throws JSONException, which each
					// block catches, so one absence skips neither the other block nor the steps
					// after it.
					JSONArray categoryList = responseJSON.getJSONArray("categories");
					
					int length = categoryList.length();
					for(int i = 0; i < length; i++) {
						JSONObject catItemJSON = categoryList.getJSONObject(i);
						// Category 0 is skipped, so the stored category is left unchanged.
						if(catItemJSON.getInt("category") != 0) {
							// we have a category!
							database.updateAppCategory(catItemJSON.getInt("uid"), catItemJSON.getInt("category"));
						}
					}
				} catch(JSONException e) {
					Log.e("TransmitDataToServer", "No value for categories");
				}
				
				
				// NEW_APPS LOOP THING HERE
				try {
					JSONArray appVerList = responseJSON.getJSONArray("new_apps");
					
					int length = appVerList.length();
					for(int i = 0; i < length; i++) {
						JSONObject appVerItemJSON = appVerList.getJSONObject(i);
						if(appVerItemJSON.getInt("application_version_id") > 0) {
							// we have an application version!
							database.updateApplicationVersion(appVerItemJSON.getInt("uid"), appVerItemJSON.getInt("application_version_id"));
						}
					}
				} catch(JSONException e) {
					Log.e("TransmitDataToServer", "No value for new_apps");
				}

				
				
				// Scores are computed once, after the first successful reply has stored categories
				// and version ids; the flag stops later replies from recomputing them.
				if(!core.isInitialScoreComplete()) {
					Log.d("TransmitDataToServer",  "Calculating Initial Scores");
					calculateInitialScores(MonitorController.getContext());
					
					// Update shared pref to show that we setup scores
					core.setInitialScoreComplete();	
				}
						
				
				// device_id is optional; without it the previous deviceId stays and the network
				// upload sends that value.
				try {
					deviceId = responseJSON.getInt("device_id");
					appSettings.setDeviceId(deviceId);
				}
				catch(Exception e) {
				}			
				
				appSettings.broadcastUpdate(8);	
				
				
				// Now that we've fully handled the response, we can check transmission to see if we still have leftover data to transfer!
				if(database.countUntransmittedLogs(sinceTime, System.currentTimeMillis()) > 0 && transmitCount < 4) {
					// Restrict to 4 transmissions
					transmitCount++;
					// Recurses through handleResponse, so the hops are nested calls on this
					// thread. Trace: transmit sets the count to 1 and each hop raises it; the hop
					// at 4 is the last, so one run makes at most four gateway sends. Leftovers are
					// counted up to the current time, so rows written after dataUntil also trigger
					// a hop.
					sendData(context);
				}
			
			} else if (responseJSON.getString("success").equals("false")) {
				if(!core.isInitialScoreComplete()) {
					appSettings.broadcastUpdate(8);		
				}
				
				Log.d("TransmitDataToServer", "JSON Response False ");
			}
		} else {
			
			Log.e("TransmitDataToServer", "Success Does Not Exist in JSON");
			
			if(!core.isInitialScoreComplete()) {
				appSettings.broadcastUpdate(8);		
			}
		}
	}

	/**
	 * Builds the device, application, log and battery data and sends it to
	 * the gateway server
	 * 
	 * @param context
	 * @throws IOException
	 * @throws JSONException
	 */
	private void sendData(Context context) throws IOException, JSONException {
		// Build Device JSON
		JSONObject deviceJSON = buildDeviceJson(context);

		// Applications and device info are built before dataUntil is set; only log and battery
		// rows are bounded by it.
		String applicationJSON = buildApplicationsJson().toString();
		
		// Set before both the log and battery queries, so they and the later marking in
		// handleResponse share one upper bound; rows written after this point stay unmarked for
		// the next hop.
		dataUntil = System.currentTimeMillis();
		String logsJSON = buildLogJson().toString();

		String batteryRateJSON = buildBatteryRateJson().toString();
		
		JSONObject currentDataJSON = HttpConnectionUtils.createApiPayload();
		currentDataJSON.put("company_id", appSettings.companyId);
		currentDataJSON.put("device", deviceJSON);
		// Applications, logs and battery rows are put as already serialized strings, so the
		// payload carries them as string values rather than nested arrays.
		currentDataJSON.put("applications", applicationJSON);
		currentDataJSON.put("log", logsJSON);
		currentDataJSON.put("battery_rate_log", batteryRateJSON);
		
		URL url = new URL(gatewayUrl);
		
		String json = currentDataJSON.toString(2);
		AppLog.broadcastLog(MonitorController.getContext(),"TransmitDataToServer","Transmit data",url.toString()+" - "+json);

		// The reply is handled on this same thread, and handleResponse may call back into
		// sendData.
		JSONObject result = HttpConnectionUtils.sendJson(url, currentDataJSON);
		
		handleResponse(context, result);

		
	}

	private void handleNetworkResponse(Context context, JSONObject responseJSON)
			throws JSONException {
		Log.d("TransmitDataToServer", "Results From Network Post:" + responseJSON.toString());
		
		if (!responseJSON.isNull("success")) {
			if (responseJSON.getString("success").equals("true")) {

				// The network tables are cleared only on a true reply; otherwise all their rows
				// stay and are sent again with newer rows on the next run.
				database.clearMobileInfo();
				database.clearMobileSignals();
				database.clearWifiInfo();		
				
			}
		}
	}

	private JSONArray buildApplicationsJson() {
		List<ApplicationScoreVO> appScores = database.getAllApplications();

		JSONArray jsonArray = new JSONArray();
		for (ApplicationScoreVO appScore : appScores) {
			jsonArray.put(appScore.toJson());
		}

		return jsonArray;
	}

	/**
	 * Builds the device information sent with every transmission
	 * 
	 * @param context
	 * @return
	 * @throws JSONException
	 */
	private JSONObject buildDeviceJson(Context context) throws JSONException {
		String macAddress = "";
		// Without the Wi-Fi state permission, or when the call yields null, mac_address is sent as
		// an empty string.
		if (PermissionChecker.hasWifiStatePermission())
			macAddress = ((WifiManager) MonitorController.getContext()
					.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
					.getMacAddress();
		if (macAddress == null)
			macAddress = "";

		String or = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

		String language = Locale.getDefault().getDisplayLanguage();

		TelephonyManager mTelephonyManager = null;
		String phoneId = "";
		// Without the phone state permission, or when the call yields null, phone_id is sent as an
		// empty string.
		if (PermissionChecker.hasPhoneStatePermission()) {
			mTelephonyManager = (TelephonyManager) MonitorController.getContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			phoneId = mTelephonyManager.getDeviceId();
			if (phoneId == null)
				phoneId = "";
		}

		int mcc = -1;
		int mnc = -1;

		if (PermissionChecker.hasPhoneStatePermission() && mTelephonyManager != null) {
			// Get the Mobile Network Operator (MNC) and
			// Mobile Country Code (MCC)
			String networkOperator = mTelephonyManager.getNetworkOperator();
			// Operator strings hold the MCC in the first three digits and the MNC in the rest; for
			// example, "310260" gives mcc 310 and mnc 260. The network operator is tried first,
			// then the SIM operator, and last the resource configuration, each only while both
			// values are still -1.
			if (networkOperator != null && networkOperator.length() >= 3) {
				mcc = Integer.parseInt(networkOperator.substring(0, 3));
				mnc = Integer.parseInt(networkOperator.substring(3));
			}

			// Fall back to the sim operator data
			if (mcc == -1 && mnc == -1) {
				String simOperator = mTelephonyManager.getSimOperator();
				if (simOperator != null && simOperator.length() >= 3) {
					mcc = Integer.parseInt(simOperator.substring(0, 3));
					mnc = Integer.parseInt(simOperator.substring(3));
				}
			}
		}

		if (mcc == -1 && mnc == -1) {
			mcc = MonitorController.getContext().getResources().getConfiguration().mcc;
			mnc = MonitorController.getContext().getResources().getConfiguration().mnc;
		}
		
		// Battery averages come from the shared instance rather than the database field.
		DatabaseHandler2 db = DatabaseHandler2.getSharedInstance();

		JSONObject currentJSON = new JSONObject();
		// m2_id is the value whose length TransmitTask checks before each run.
		currentJSON.put("m2_id", appSettings.database.getProcessName());
		currentJSON.put("api_key", appSettings.getTrackedName());
		currentJSON.put("device_type", appSettings.database.getPackageLabel());
		currentJSON.put("android_version", Build.VERSION.SDK_INT);
		currentJSON.put("android_id", or);
		currentJSON.put("mac_address", macAddress);
		currentJSON.put("phone_id", phoneId);
		currentJSON.put("device_name", appSettings.profile.deviceName);
		currentJSON.put("carrier_name", appSettings.label);
		currentJSON.put("drain_rate_day", db.getBatteryAverage(86400000L, "drain")); // 1 day ago in milliseconds
		currentJSON.put("drain_rate_week", db.getBatteryAverage(7*86400000L, "drain")); // 1 week ago in milliseconds
		currentJSON.put("drain_rate_month", db.getBatteryAverage(30*86400000L, "drain")); // 1 month ago in milliseonds
		currentJSON.put("charge_rate", db.getBatteryAverage(30*86400000L, "charge")); // 1 month ago in milliseonds
		currentJSON.put("mcc", mcc);
		currentJSON.put("mnc", mnc);
		currentJSON.put("language", language);
		currentJSON.put("appmonitor_version", "2.1.6");
		
		currentJSON.put("bootloader_id", Build.BOOTLOADER);
		currentJSON.put("os_full_version", Build.VERSION.RELEASE);
		currentJSON.put("os_build_id", Build.DISPLAY);
		
		currentJSON.put("persistent_mode", core.isMonitoringAutomatic());
		
		return currentJSON;
	}

	/**
	 * Get the log data from app_log
	 * 
	 * @return
	 */
	private JSONArray buildLogJson() {
		// Reads only rows between sinceTime and dataUntil, the same window that handleResponse
		// later marks as sent.
		List<com.pelmelix.m2appinsight.sdk.vo.database.AppLog> logs = database.getAppLogsWithNames(sinceTime, dataUntil);
		
		JSONArray jsonArray = new JSONArray();
		for (com.pelmelix.m2appinsight.sdk.vo.database.AppLog log : logs) {
			jsonArray.put(log.toLogJson());
		}

		return jsonArray;
	}

	/**
	 * Recomputes every application returned for "*" using the current weight, and saves each one
	 * back.
	 */
	private void calculateInitialScores(Context context){
		DatabaseHandler2 handler = DatabaseHandler2.getInstance(context);

		List<ApplicationScoreVO> appScores = handler.getSortedApplications("*");
		for(ApplicationScoreVO appScore: appScores){
			appScore.computeScores(appSettings.getWeight());
			handler.updateApplication(appScore);
		}
	}
	
	private JSONArray buildBatteryRateJson() {
		// Uses the same window as buildLogJson; these rows are marked by markBatteryTransmitted on
		// success.
		List<BatteryState> states = database.getBatteryReadings(sinceTime, dataUntil);
		
		JSONArray jsonArray = new JSONArray();
		for (BatteryState state : states) {
			jsonArray.put(state.toJson());
		}

		return jsonArray;
	}

	/** Handles everything related to sending the network data to the server!
	 * @throws IOException 
	 * @throws JSONException **/
	private void sendNetworkInfo(Context context) throws IOException, JSONException{
		// Reads all stored rows of the three tables with no time window, which matches the full
		// clears in handleNetworkResponse.
		List<CellSignalInfo> mobileNetwork = database.getMobileInfos();
		List<CellSignalInfo> signalInfo = database.getMobileSignals();
		List<WifiInfo2> wifiScans = database.getWifiInfos();

		String mobileInfo;
		String mobileSignalInfo;
		String allWifiInfo;

		JSONArray mobileJsonArray = new JSONArray();
		for (CellSignalInfo cellInfo : mobileNetwork) {
			mobileJsonArray.put(cellInfo.toJson());
		}

		mobileInfo = mobileJsonArray.toString();

		JSONArray signalArray = new JSONArray();
		for(CellSignalInfo cellSignal: signalInfo){
			signalArray.put(cellSignal.toJson());
		}

		mobileSignalInfo = signalArray.toString();

		JSONArray wifiArray = new JSONArray();
		for(WifiInfo2 wifiInfo: wifiScans){
			wifiArray.put(wifiInfo.toJson());
		}

		allWifiInfo = wifiArray.toString();

		JSONObject networkInfoJSON = HttpConnectionUtils.createApiPayload();

		Log.d ("TransmitDataToServer", "Device ID:" + deviceId);
		// Sends the deviceId left by the gateway reply, which is why transmit calls this only
		// after sendData.
		networkInfoJSON.put("device_id", deviceId);
		networkInfoJSON.put("mobileNetworkInfo", mobileInfo);
		networkInfoJSON.put("mobileNetworkSignalInfo", mobileSignalInfo);
		networkInfoJSON.put("wifiNetworkInfo", allWifiInfo);
		
		Log.d("TransmitDataToServer", "networkInfoJSON = " + networkInfoJSON);

		URL url = new URL(networkUrl);
		JSONObject result = HttpConnectionUtils.sendJson(url, networkInfoJSON);
		handleNetworkResponse(context, result);
	}

	/** This stops the thread (if it's not destroyed already) **/
	private void stopThread()
	{
		// Drops any queued tasks before quitting, so none run after shutdown; passing null removes
		// every callback and message.
		handler.removeCallbacksAndMessages(null);

		try {
			handlerThread.quit();
			// Waits at most 5000 ms for the thread to end.
			handlerThread.join(5000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// A later start() builds a new thread, since a quit HandlerThread cannot be started again.
		handlerThread = null;

		return;
	}

	public void start() {

		// core must be set before the task is posted, because TransmitTask reads it on the new
		// thread.
		core = MonitorController.getInstance2(MonitorController.getContext());
		AppLog.broadcastLog(MonitorController.getContext(),"TransmitDataToServer","Initialize data transmission","");
		
		// Resets the cap so each run gets its own four gateway sends.
		transmitCount = 0;
		
		handlerThread = new HandlerThread("TransmitDataToServerThread", Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();

		handler = new Handler(handlerThread.getLooper());
		// Posts one task per start(); the task calls shutdown when it finishes, so each start
		// yields exactly one run.
		handler.post(new TransmitTask(this));
	}

	protected void shutdown(){
		stopThread();
		return;
	}
}
