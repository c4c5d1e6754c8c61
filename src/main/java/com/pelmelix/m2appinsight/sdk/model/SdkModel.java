package com.pelmelix.m2appinsight.sdk.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.m2appinsight.sdk.controller.MonitorController;
import com.pelmelix.m2appinsight.sdk.vo.BatteryStats;
import com.pelmelix.m2appinsight.sdk.vo.PollingSettings;
import com.pelmelix.m2appinsight.sdk.vo.RunningAverages;
import com.pelmelix.m2appinsight.sdk.vo.SdkSettings;
import com.pelmelix.m2appinsight.sdk.vo.database.ProcessInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maintains the internal SDK state.
 */
public class SdkModel extends Observable {

    /**
     * Set by the constructor itself. clearInstance resets it, so the next getInstance builds a
     * fresh model.
     */
    private static SdkModel instance = null;

    private static final String prefsName = "ServerIds";

    public String[] trustedPrefixes;
    public String[] excludedPackages;
    public String[] ownPackageMarkers;

    public SdkSettings profile;
    public ProcessInfo database;

    public final float[] weights;

    private boolean enabled;
    private boolean active;

    public int companyId;
    public int deviceId;

    private String trackedName;

    public int sessionCount;
    public int networkCount;
    public int wifiCount;

    public int refreshMode;
    public PollingSettings config;
    public ArrayList cachedList;

    public int batchCount;
    public ConcurrentHashMap pendingMap;

    public SparseArray sparseCache;
    public SparseIntArray indexCounts;

    public RunningAverages appInfo;
    public BatteryStats usageInfo;

    public boolean loaded;

    public ArrayList events;

    public String[] categories;

    /**
     * Must run on a thread that has a Looper, because new Handler() below binds to the current
     * thread's looper. Throws if an instance already exists; getInstance catches that.
     */
    public SdkModel() throws Exception{

        trackedName = "";

        companyId = 0;
        deviceId = 0;

        trustedPrefixes = new String[] { "com.android", "com.google" };

        excludedPackages = new String[]{"com.htc", "com.tmobile.", "com.gravitymobile.vzwinstaller",
                "com.lmi.htc", "com.tmobile", "com.huawei.", "com.vzw.", "com.sec.",
                "system", "android.process", "com.kyocera", "com.sprint", "com.lge",
                "com.motorola.", "com.verizon", "com.samsung",
                "com.sec.android.", "com.asus",
                "com.vlingo.midas",
                "com.visionobjects.stylusmobile",
                "android.tts",
                "com.Aetherpal.Device", "com.arcsoft.demo.piclear",
                "com.arcsoft.picturesbest.app",
                "com.asurion.android.mobilerecovery.sprint",
                "com.asurion.android.verizon.vms",
                "com.birdstep.android.cm",
                "com.blurb.checkout",
                "com.bookmarkshortcut20121228112646078",
                "com.cequint.ecid",
                "com.diotek.diodict3.service",
                "com.doubleTwist.desktopPointer",
                "com.dsi.ant.plugins.antplus",
                "com.dsi.ant.service.socke",
                "com.epson.mobilephone.samsungprintservice", "com.fd.httpd",
                "com.fusionone.android.sync.service", "com.futuredial",
                "com.hp.android.printservice", "com.lifevibes.trimapp",
                "com.LocalFota", "com.mobitv.client.sprinttvng",
                "com.monotype.android.font.chococooky",
                "com.monotype.android.font.cooljazz",
                "com.monotype.android.font.droidserifitalic",
                "com.motricity.verizon.ssodownloadable",
                "com.nero.android.htc.sync",
                "com.nero.android.htc.sync.installer",
                "com.nuance.nmc.sihome", "com.nuance.swype.input",
                "com.osp.app.signin", "com.qualcomm.shutdownlistner",
                "com.qualcomm.timeservice", "com.sequent.controlpanel",
                "com.siso.app.genericprintservice",
                "com.siso.app.genericprintservice",
                "com.swype.android.inputmethod",
                "com.visionobjects.resourcemanager", "com.vmware.mvp.enabled",
                "com.voxmobili.sync.MobileBackup2", "htc.RebootWarning",
                "org.jtb.alogcat",
                "com.epson.mobilephone.samsungprintservice",
                "com.siso.app.genericprintservice",
                "com.siso.app.genericprintservice",
                "com.visionobjects.resourcemanager", "com.osp.app.signin",
                "com.monotype.android.font.chococooky",
                "com.monotype.android.font.cooljazz",
                "com.monotype.android.font.droidserifitalic",
                "com.nuance.swype.input",
                "com.fusionone.android.sync.service",
                "com.motricity.verizon.ssodownloadable",
                "com.asurion.android.verizon.vms",
                "com.dsi.ant.service.socket",
                "com.dsi.ant.plugins.antplus",
                "com.arcsoft.picturesbest.app",
                "com.blurb.checkout",
                "com.cequint.ecid",
                "com.diotek.diodict3.service",
                "com.arcsoft.demo.piclear",
                "com.google.android.googlequicksearchbox",
                "com.hp.android.printservice",
                "com.LocalFota",
                "com.lifevibes.trimapp",
                "com.Aetherpal.Device",
                "com.vmware.mvp.enabled",
                "com.qualcomm.shutdownlistner",
                "com.qualcomm.timeservice"};

        ownPackageMarkers = new String[]{".m2.", "pelmelix",
                "com.elvison.batterywidget", "com.geekyouup.android.widgets.battery"};

        cachedList = null;

        weights = new float[]{2.0f, 1.0f, 0.5f};

        profile = new SdkSettings();
        database = new ProcessInfo();

        enabled = false;
        active = true;

        sessionCount = 0;

        networkCount = 0;
        wifiCount = 0;

        refreshMode = 0;

        batchCount = 0;
        pendingMap = new ConcurrentHashMap();

        sparseCache = new SparseArray();
        indexCounts = null;

        appInfo = new RunningAverages();
        usageInfo = new BatteryStats();

        loaded = false;

        events = new ArrayList();

        categories = new String[] { "Communication", "Education", "Entertainment", "Game", "Lifestyle", "Reference", "Social", "Utility", "Other" };

        startTime = 0L;
        endTime = 0L;
        lastTime = 0L;

        energy = 0.0;
        chargeValue = 0.0;
        batteryLevel = 0.0;
        dischargeValue = 0.0;
        state = 0;
        averagePower = 0.0;

        batteryStatus = -1;

        // Posts made through this handler run on the constructing thread. That is the main thread
        // only if the model was first built there.
        handler = new Handler();

        label = "";

        latitude = 0.0;
        longitude = 0.0;

        config = PollingSettings.getInstance();

        running = false;

        // Registration happens after every field is initialised but before the IDs are loaded. A
        // direct second construction throws here.
        if (instance == null)
            instance = this;
        else
            throw new Exception("This is a singleton.  Only one instance should be created.");

        // Both IDs read -3 when nothing has been stored yet.
        this.companyId = loadCompanyId();
        this.deviceId = loadDeviceId();
    }

    /**
     * Get the singleton SDK model, creating it on first use.
     * @return The SDK model, or null if it could not be created.
     */
    public static SdkModel getInstance() {
        // Returns null if the constructor threw, for example when an instance was already
        // registered. Callers must handle null.
        if (instance == null) {
            try {
                instance = new SdkModel();

            } catch (Exception e) {
                Log.e("M2AppMonitorSDKModel", "Error - " + e.getMessage());

                e.printStackTrace();
            }
        }

        return instance;
    }

    /**
     * Set the current refresh mode.
     * @param mode The mode used for refreshing data.
     */
    public void setRefreshMode(int mode) {
        refreshMode = mode;
    }

    /**
     * Always reports availability.
     */
    public boolean isAvailable() {
        return true;
    }

    /**
     * Get the weight for the configured flagging sensitivity.
     * @return The weight value.
     */
    public float getWeight() {
        // flaggingSensitivityMultiplier must be 0, 1 or 2. For example, 1 gives 1.0f. Any other
        // value throws ArrayIndexOutOfBoundsException.
        return weights[profile.flaggingSensitivityMultiplier];
    }

    /**
     * Set the active flag.
     * @param active The new active state.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Broadcast an SDK update with the given flag.
     */
    public void broadcastUpdate(int updateFlag) {
        Intent intent = new Intent();

        intent.setAction("com.pelmelix.broadcast.m2appmonitor.sdk.update");
        intent.putExtra("update_flag", updateFlag);

        MonitorController.getContext().sendBroadcast(intent);
    }

    /**
     * Broadcast an SDK update carrying the given extras.
     * @param bundle The extras to send.
     */
    public void broadcastBundle(Bundle bundle) {
        Intent intent = new Intent();

        intent.setAction("com.pelmelix.broadcast.m2appmonitor.sdk.update");
        intent.putExtras(bundle);

        MonitorController.getContext().sendBroadcast(intent);
    }

    /**
     * Notify listeners in the SDK about the change in data.
     * @param arg The broadcast parameter.
     */
    public void notifyChanged(Object arg) {
        // Notifies synchronously on the calling thread, unlike postNotification. setChanged is
        // required because Observable.notifyObservers does nothing unless the changed flag is set.
        setChanged();
        notifyObservers(arg);
    }

    /**
     * Set the company ID.
     * @param companyId The company ID.
     */
    public void setCompanyId(int companyId) {
        SharedPreferences prefs = MonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("company_id", companyId);

        // commit writes synchronously and blocks the caller. The field is updated afterwards,
        // whatever commit returns.
        editor.commit();

        this.companyId = companyId;
    }

    /**
     * Set the device ID.
     * @param deviceId The device ID.
     */
    public void setDeviceId(int deviceId) {
        SharedPreferences prefs = MonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("device_id", deviceId);

        // Same synchronous write as setCompanyId. The field follows regardless of the commit
        // result.
        editor.commit();

        this.deviceId = deviceId;
    }

    /**
     * Load the company ID.
     * @return The company ID from the shared prefs file.
     */
    public int loadCompanyId() {
        Context context = MonitorController.getContext();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // -3 is returned when no company ID has been stored.
        return prefs.getInt("company_id", -3);
    }

    /**
     * Load the device ID.
     * @return The device ID from the shared prefs file.
     */
    public int loadDeviceId() {
        Context context = MonitorController.getContext();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        // -3 is returned when no device ID has been stored.
        return prefs.getInt("device_id", -3);
    }

    /**
     * Broadcast an SDK update with flag 2.
     */
    public void broadcastRefresh()
    {
        // Sends the same broadcast as broadcastUpdate(2).
        Intent intent = new Intent();

        intent.setAction("com.pelmelix.broadcast.m2appmonitor.sdk.update");
        intent.putExtra("update_flag",  2);

        MonitorController.getContext().sendBroadcast(intent);
    }

    /**
     * Set the enabled flag and broadcast update flag 10.
     * @param enabled The new enabled state.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // The broadcast is sent even when the value did not change.
        broadcastUpdate(10);
    }

    /**
     * Check the enabled flag.
     * @return True if enabled or false if not.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Get the application name that is being tracked.
     * @return The tracked application name.
     */
    public String getTrackedName() {
        return trackedName;
    }

    /**
     * Set the application name that is being tracked.
     * @param trackedName The tracked application name.
     */
    public void setTrackedName(String trackedName) {
        // The name is stored before background work starts. Exceptions from startBackgroundWork
        // are printed and swallowed, so the name stays set either way.
        this.trackedName = trackedName;

        try {
            MonitorController.requireInstance().startBackgroundWork();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Func to call to set the cached singleton to null.
     */
    public void clearInstance() {
        // Clears the static reference only; this object stays usable by anyone holding it. A later
        // getInstance reloads the IDs from prefs, and all other state starts from defaults.
        instance = null;
    }

    Handler handler;

    /**
     * Notify listeners on the main thread.
     * @param arg The broadcast parameter.
     */
    public void postNotification(final Object arg) {

        // On the main thread observers run immediately. On any other thread the notification is
        // queued on the handler's looper instead.
        if(Looper.getMainLooper().getThread() == Thread.currentThread()) {
            setChanged();
            notifyObservers(arg);

        }
        else
        {
            handler.post(new ObserverNotifier(this, arg));
        }
    }

    public long startTime;
    public long endTime;
    public long lastTime;
    public double energy;
    public double chargeValue;
    public double batteryLevel;
    public double dischargeValue;
    public byte batteryStatus;
    public int state;
    public double averagePower;
    public String label;
    public double latitude;
    public double longitude;

    boolean running;

    /**
     * Getter for the charge value.
     *
     * @return The absolute charge value.
     */
    public double getChargeValue() {
        // The sign is dropped, so -12.5 and 12.5 both return 12.5.
        return Math.abs(chargeValue);
    }

    /**
     * Getter for the discharge value.
     *
     * @return The absolute discharge value.
     */
    public double getDischargeValue() {
        // The sign is dropped here as well.
        return Math.abs(dischargeValue);
    }
}
