/*
 * Holds one application's monitoring record and turns it into a JSONObject. The record covers
 * identity, install and update times, resource use (total and background), crash counts, flags,
 * permissions, scores, runtimes and storage sizes. The fields are package-private and only the
 * application version id has a setter, so code in the same package fills them in and the getters
 * read them back. toJson reads whatever the fields hold at the moment it is called, so it gives a
 * complete record only after they have been filled.
 */
package com.pelmelix.m2appinsight.sdk.vo.database;

import com.pelmelix.m2appinsight.sdk.appmonitor.PermissionChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationDataVO {

	int id;

	public int getID() {
		return id;
	}

	int uid = 0;

	public int getUID() {
		return uid;
	}

	String app_label = "";

	public String getAppLabel() {
		return app_label;
	}

	String package_name = "";

	public String getPackageName() {
		return package_name;
	}

	public String getPackageNameList() {
		return packageNameList;
	}

	public String getAppLabelList() {
		return appLabelList;
	}

	String packageNameList = "";

	String appLabelList = "";

	/**
	 * Boxed Long starting at zero rather than null, so toJson writes the number 0 under
	 * "_install_date" when nothing was set.
	 */
	Long install_date = (long) 0;

	public Long getInstallDate() {
		return install_date;
	}

	Long last_update = (long) 0;

	public Long getLastUpdate() {
		return last_update;
	}

	int total_updates = 0;

	public int getTotalUpdates() {
		return total_updates;
	}

	double battery = 0;

	public double getBattery() {
		return battery;
	}

	double cpu = 0;

	public double getCPU() {
		return cpu;
	}

	double memory = 0;

	public double getMemory() {
		return memory;
	}

	double data = 0;

	public double getDataUsage() {
		return data;
	}

	Long last_crash_date = (long) 0;

	public Long getLastCrashDate() {
		return last_crash_date;
	}

	int crash_count = 0;

	public int getCrashCount() {
		return crash_count;
	}

	int total_crash_count = 0;

	public int getTotalCrashCount() {
		return total_crash_count;
	}

	int exclude = 0;

	public int getExclude() {
		return exclude;
	}

	int flag_status = 0;

	public int getFlagStatus() {
		return flag_status;
	}

	String flag_message = "";

	public String getFlagMessage() {
		return flag_message;
	}

	int battery_count = 0;
	int cpu_count = 0;
	int memory_count = 0;
	int data_count = 0;

	public Long getTotalStorageSize() {
		return totalStorageSize;
	}

	Long totalStorageSize = (long) 0;

	String permissions = "";

	public String getPermissions() {
		return permissions;
	}

	double total_score = 0;
	// permission weighted score
	int permission_weight;
	// score of notifications
	int notification_score;
	String analytic_providers = "";
	public String getAnalyticProviders() {
		return analytic_providers;
	}

	/**
	 * total_time is written to JSON under "total_time" with no leading underscore. front_runtime
	 * is exposed only through getForegroundRuntime and toJson does not include it.
	 */
	long total_time = 0;
	long front_runtime = 0;
	public long getTotalRuntime() {
		return total_time;
	}
	public long getForegroundRuntime() {
		return front_runtime;
	}

	double back_cpu = 0;
	public double getBackCpu() {
		return back_cpu;
	}
	double back_battery = 0;
	public double getBackBattery() {
		return back_battery;
	}
	String version_name = "";
	public String getVersionName() {
		return version_name;
	}
	double back_memory = 0;
	public double getBackMemory() { return back_memory; }
	double back_data = 0;
	public double getBackDataUsage() {
		return back_data;
	}
	double update_frequency = 0;
	public double getUpdateFrequency() {
		return update_frequency;
	}
	double code_size = 0;
	public double getCodeSize() { return code_size; }
	double data_size = 0;
	public double getDataSize() {
		return data_size;
	}
	double cache_size = 0;
	public double getCacheSize() {
		return cache_size;
	}
	double other_size = 0;
	public double getOtherSize() { return other_size; }

	int category = 0;

	public int getCategory() {
		return category;
	}
	int m2_category = 0;

	public int getM2Category() {
		return m2_category;
	}

	/**
	 * Defaults to 2
	 */
	int typeOfApp = 2;
	/**
	 * Milliseconds since the epoch. The constructor sets it to the creation time, so a fresh
	 * object reports "used now" until same-package code overwrites it.
	 */
	long lastTimeUsed;

	public long getLastTimeUsed() {
		return lastTimeUsed;
	}

	int application_version_id;

	public int getApplicationVersionId() {
		return application_version_id;
	}

	/**
	 * The only setter in the class. Its value goes to JSON as "_application_version_id".
	 */
	public void setApplicationVersionId(int application_version_id) {
		this.application_version_id = application_version_id;
	}

	/**
	 * Returns the type of the application
	 */
	public int getTypeOfApp() {
		return typeOfApp;
	}

	/**
	 * Most assignments here repeat the field initializers. The id, uid, label, package name,
	 * dates, storage size, type and version id keep their declared defaults. The one new value is
	 * lastTimeUsed, taken from the system clock.
	 */
	public ApplicationDataVO() {
		total_updates = 0;
		battery = 0;
		cpu = 0;
		memory = 0;
		data = 0;
		last_crash_date = (long) 0;
		crash_count = 0;
		total_crash_count = 0;
		exclude = 0;
		flag_status = 0;
		flag_message = "";
		battery_count = 0;
		cpu_count = 0;
		memory_count = 0;
		data_count = 0;
		permissions = "";
		total_score = 0;
		permission_weight = 0;
		notification_score = 0;
		analytic_providers = "";
		total_time = 0;
		back_cpu = 0;
		back_battery = 0;
		version_name = "";
		back_memory = 0;
		back_data = 0;
		update_frequency = 0;
		code_size = 0;
		data_size = 0;
		cache_size = 0;
		other_size = 0;
		category = 0;
		m2_category = 0;
		lastTimeUsed = System.currentTimeMillis();
	}

	/**
	 * Builds a new JSONObject on each call, keyed mostly with a leading underscore. Because it
	 * reads PermissionChecker, the battery and storage entries can differ between two calls on the
	 * same object.
	 */
	public JSONObject toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("_uid", uid);
			// The app label goes out under "_name", not under a key built from its field name.
			jsonObject.put("_name", app_label);
			jsonObject.put("_application_version_id", application_version_id);
			jsonObject.put("_package_name", package_name);
			jsonObject.put("_install_date", install_date);
			jsonObject.put("_last_update", last_update);
			jsonObject.put("total_updates", total_updates);
			// org.json rejects NaN or infinite doubles with a JSONException. For example, a cpu of
			// NaN stops filling here, and every later key, including "_category", is left out.
			jsonObject.put("_cpu", cpu);
			jsonObject.put("_memory", memory);
			jsonObject.put("_data", data);
			jsonObject.put("_last_crash_date", last_crash_date);
			jsonObject.put("_crash_count", crash_count);
			jsonObject.put("_total_crash_count", total_crash_count);
			jsonObject.put("_flag_status", flag_status);
			jsonObject.put("_flag_message", flag_message);
			jsonObject.put("_permissions", permissions);
			jsonObject.put("_total_score", total_score);
			jsonObject.put("_permission_weight", permission_weight);
			jsonObject.put("_notification_score", notification_score);
			jsonObject.put("_analytic_providers", analytic_providers);
			jsonObject.put("total_time", total_time);
			jsonObject.put("_back_cpu", back_cpu);
			jsonObject.put("_version_name", version_name);
			jsonObject.put("_back_memory", back_memory);
			jsonObject.put("_back_data", back_data);
			jsonObject.put("_update_frequency", update_frequency);

			// The battery pair and the storage group below both depend on the same
			// hasPackageSizePermission check. When it is false, the keys are still present but
			// hold JSONObject.NULL, so readers see an explicit null rather than a missing key.
			if (PermissionChecker.hasPackageSizePermission()) {
				jsonObject.put("_back_battery", back_battery);
				jsonObject.put("_battery", battery);
			} else {
				jsonObject.put("_back_battery", JSONObject.NULL);
				jsonObject.put("_battery", JSONObject.NULL);
			}
			if (PermissionChecker.hasPackageSizePermission()) {
				// totalStorageSize is sent as "_apk_size", while the four size doubles keep names
				// that match their fields.
				jsonObject.put("_apk_size", totalStorageSize);
				jsonObject.put("_code_size", code_size);
				jsonObject.put("_data_size", data_size);
				jsonObject.put("_cache_size", cache_size);
				jsonObject.put("_other_size", other_size);
			} else {
				jsonObject.put("_apk_size", JSONObject.NULL);
				jsonObject.put("_code_size", JSONObject.NULL);
				jsonObject.put("_data_size", JSONObject.NULL);
				jsonObject.put("_cache_size", JSONObject.NULL);
				jsonObject.put("_other_size", JSONObject.NULL);
			}

			jsonObject.put("_category", category);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
