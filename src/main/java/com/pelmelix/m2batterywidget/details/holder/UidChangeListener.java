/*
 * Implemented by the host activity to learn the new uid of the shown app.
 */
package com.pelmelix.m2batterywidget.details.holder;

public interface UidChangeListener {

    public void onUidChanged(int UID);
    
}
