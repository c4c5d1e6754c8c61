package com.pelmelix.m2appinsight.sdk.vo;

import java.util.Observable;

// Use the singleton pattern to access these settings

public class PollingSettings extends Observable {

    /**
     * The constructor assigns this itself, so even a direct construction becomes the shared
     * instance.
     */
    private static PollingSettings instance = null;

    private int     state = 0;
    private long    lastUpdateTime;
    private long    lastCheckTime;

    private int     slowIntervalMs = 600000; // 10 min
    private int     fastIntervalMs = 15000; // 15 sec

    //Do NOT use this constructor.. this class is a singleton and should only
    // be accessed through the getInstance call
    public PollingSettings() throws Exception {
        // A second construction throws rather than replace the instance already handed out.
        if (instance != null) {
            throw new Exception("This is a singleton.  Only one instance should be created.");
        }
        instance = this;
    }

    // We can re-create the instance here
    public static PollingSettings getInstance() {
        if (instance == null) {
            try {
                // Only reached while instance is null, so the constructor's check passes and it
                // stores itself.
                instance = new PollingSettings();
            } catch (Exception e) {}
        }

        return instance;
    }

    /**
     * Observable delivers nothing unless setChanged() is called first, so every setter marks the
     * change before notifying.
     */
    public void setState(int state) {
        this.state = state;
        this.setChanged();
        this.notifyObservers();
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
        this.setChanged();
        this.notifyObservers();
    }

    public int getSlowIntervalMs() {
        return slowIntervalMs;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
        this.setChanged();
        this.notifyObservers();
    }

    public int getFastIntervalMs() {
        return fastIntervalMs;
    }
}
