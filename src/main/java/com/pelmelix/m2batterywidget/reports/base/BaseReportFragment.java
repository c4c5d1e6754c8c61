/*
 * Report fragment base whose saveState yields an empty bundle unless overridden.
 */
package com.pelmelix.m2batterywidget.reports.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragment;

public class BaseReportFragment extends SherlockFragment{
    public Bundle saveState() {
        return new Bundle();
    }
}
