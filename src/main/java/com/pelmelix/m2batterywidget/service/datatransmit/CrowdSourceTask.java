/*
 * Worker that GetCrowdSourceData runs on a new thread. It fetches battery stats and then
 * crowd-source data, but only when widget settings exist. In every case it stops the service when
 * it is done.
 */
package com.pelmelix.m2batterywidget.service.datatransmit;

class CrowdSourceTask implements Runnable {
    final GetCrowdSourceData service;
    CrowdSourceTask(GetCrowdSourceData service){
        this.service = service;
    }
    @Override
    public void run() {
        if(service.widgetSettings !=null){
            service.requestBatteryStats(service.getBaseContext());
            service.requestCrowdSourceData(service.getBaseContext());
        }
        service.stopSelf();
    }
}
