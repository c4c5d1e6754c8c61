/*
 * Bridge between a WebView and the app that keeps the context, the view, and the device info read
 * from WidgetState's insight SDK data store when it is built.
 */
package com.pelmelix.m2batterywidget.webbridge;

import android.content.Context;
import android.webkit.WebView;

import com.pelmelix.m2appinsight.sdk.vo.database.ProcessInfo;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class JsBridge {
	Context context;
	/**
	 * Field initializers run before the constructor body, so building a JsBridge creates the
	 * WidgetState singleton if it does not exist yet.
	 */
	WidgetState widgetState = WidgetState.getInstance();
	final String interfaceName = "JavaScriptInterface";
	WebView webView;
	ProcessInfo reportsStore;

	/**
	 * DecimalFormat rounds HALF_EVEN by default, so 2.5 formats as "2" and 3.5 as "4".
	 */
	NumberFormat wholeFormat = new DecimalFormat("###0"); // rounds to nearest integer
	NumberFormat decimalFormat = new DecimalFormat("###0.0"); // rounds to one decimal place
	
	public JsBridge(Context context, WebView webView) {  
		this.context = context;
		this.webView = webView;
		com.pelmelix.m2batterywidget.database.DatabaseHelper.getInstance(context);
		// Needs getInstance to have returned a built WidgetState with insightSdk set.
		reportsStore = widgetState.insightSdk.dataStore.getDeviceInfo();

	}
    
}
