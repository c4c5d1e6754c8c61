/*
 * Wraps the Flurry analytics agent so that every call only reaches it while the flurryEnabled
 * switch in the shared WidgetState configuration is on. The constructor fetches the WidgetState
 * singleton once, and each method then rereads the switch at call time, so a change to it takes
 * effect without building a new wrapper. Event calls copy their name and value pairs into a fresh
 * map before handing it to the agent.
 */
package com.pelmelix.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.util.HashMap;

public class FlurryAnalytics {
	
	/**
	 * Kept as a reference to the shared state, so widgetConfig is read live on each call rather
	 * than cached.
	 */
	private WidgetState settings;
	
	public FlurryAnalytics() {
		settings = WidgetState.getInstance();
	}
	
	public void startSession( Context context ) {
			
		// The log and event flags are set before onStartSession so they are already in force for
		// this session, and location reporting is switched off; the session is keyed by the API
		// key held in WidgetState.
		if(settings.widgetConfig.flurryEnabled) {
			FlurryAgent.setLogEnabled(true);
			FlurryAgent.setLogEvents(true);
			FlurryAgent.setReportLocation(false);
			FlurryAgent.onStartSession(context, WidgetState.apiKey);
		}
			
	}
	
	public void logEvent( String eventId ) {
		if(settings.widgetConfig.flurryEnabled)
			FlurryAgent.logEvent(eventId);
	}
	
	public void logEventWithParam( String eventId, String paramName1, String param1 ) {
		if(settings.widgetConfig.flurryEnabled) {
			// A new map is built for each event, so parameters from one call never carry into the
			// next.
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put(paramName1, param1);
			FlurryAgent.logEvent(eventId, parameters);
		}
	}
	
	public void logEventWith2Params( String eventId, String paramName1, String param1, String paramName2, String param2 ) {		
		if(settings.widgetConfig.flurryEnabled) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			// If paramName2 equals paramName1, the second put replaces the first value, so ("k",
			// "a", "k", "b") sends only {k=b}; the same applies to any repeated name in the
			// three-parameter form.
			parameters.put(paramName1, param1);
			parameters.put(paramName2, param2);
			FlurryAgent.logEvent(eventId, parameters);
		}
	}
	
	public void logEventWith3Params( String eventId, String paramName1, String param1, String paramName2, String param2, String paramName3, String param3 ) {
		if(settings.widgetConfig.flurryEnabled) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put(paramName1, param1);
			parameters.put(paramName2, param2);
			parameters.put(paramName3, param3);
			FlurryAgent.logEvent(eventId, parameters);
		}
	}
	
	public void endSession( Context context ) {
		if(settings.widgetConfig.flurryEnabled)
			FlurryAgent.onEndSession(context);
	}
}
