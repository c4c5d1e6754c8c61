/*
 * Shows the terms-of-service intro screen. onCreate inflates the layout, caches its text views and
 * Start button, scales their text to the screen height and wires the click listeners.
 * StartClickListener and TosLinkClickListener then reach this activity through its package-private
 * fields. The settings and tracker singletons are shared with those listeners, and an analytics
 * session is opened in onStart and closed in onStop, so each visible period counts as one session.
 */
package com.pelmelix.m2batterywidget.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.state.WidgetState;

public class ToSActivity extends SherlockActivity 
{
	TextView titleView;
	TextView tagLineView;
	TextView messageView;
	TextView privacyView;
	Button startButton;
	WidgetState settings = WidgetState.getInstance();
	AlertManager tracker = AlertManager.getInstance();

	/**
	 * Sizes are raw pixels taken from the screen height, so text scales with the display and not
	 * with density; for example, a height of 1280 gives title 49, button 44, tagline and message
	 * 33, and privacy 28.
	 */
	public void resizeTexts()
	{
		Point screenPoint = settings.getScreenSize(this);
		int titleTextSize = (int)(screenPoint.y / 26.0f);
		int startButtonSize = (int)(screenPoint.y / 29.0f);
		int taglineTextSize = (int)(screenPoint.y / 38.5f);
		int privacyTextSize = (int)(screenPoint.y / 45.7f);
		
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		tagLineView.setTextSize(TypedValue.COMPLEX_UNIT_PX, taglineTextSize);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, taglineTextSize);
		privacyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, privacyTextSize);
		startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, startButtonSize);
	}
	
	@Override
	public void onBackPressed()
	{
		settings.notifyChanged(-1);
		finish();
	}
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_tos);
        getSupportActionBar().hide();
        
        titleView = (TextView)findViewById(R.id.title_text_view);
        tagLineView = (TextView)findViewById(R.id.tag_line_text_view);
        messageView = (TextView)findViewById(R.id.message_text_view);
        privacyView = (TextView)findViewById(R.id.privacy_text_view);
        startButton = (Button)findViewById(R.id.start_button);
        
        startButton.setOnClickListener(new StartClickListener(this));
        
        // Must run after the findViewById calls, because resizeTexts dereferences every cached
        // view.
        resizeTexts();
        privacyView.setText(Html.fromHtml(getResources().getString(R.string.tos_message)));
        // LinkMovementMethod makes the links in the HTML terms text tappable; the separate click
        // listener only logs the tap.
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setOnClickListener(new TosLinkClickListener(this));
    }
    @Override
    protected void onStart() 
    {
    	tracker.analytics.startSession(this);
    	super.onStart();
     }
     @Override
     protected void onStop() 
     {
    	tracker.analytics.endSession(this);
        super.onStop();
     }
}
