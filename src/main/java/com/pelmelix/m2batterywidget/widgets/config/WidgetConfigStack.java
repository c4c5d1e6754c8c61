/*
 * Configuration activity for a widget. On first use it fills the single-item tutorial layout with
 * app-list text; its button, through WidgetConfigStackClickListener, marks the tutorial as seen.
 * On later uses onCreate completes setup at once. Completing setup returns RESULT_OK with the
 * widget id to the host and broadcasts an update action for that id. The activity observes the
 * shared WidgetState, which can close it, and opens a terms screen on top while the terms are not
 * accepted.
 */
package com.pelmelix.m2batterywidget.widgets.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;

import java.util.Observable;
import java.util.Observer;

public class WidgetConfigStack extends Activity implements Observer {
    /**
     * Filled from the intent by sendUpdateAndFinish. It stays INVALID_APPWIDGET_ID without that
     * extra.
     */
    int appWidgetId;
    WidgetState widgetState = WidgetState.getInstance();
    AlertManager tracker = AlertManager.getInstance();
    /**
     * These views stay null unless the tutorial branch of onCreate binds them.
     */
    ImageView batteryIcon;
    TextView titleTextView;
    TextView messageTextView;
    Button startButton;

    /**
     * A valid id sets RESULT_OK, broadcasts the update and finishes. An invalid id finishes with
     * RESULT_CANCELED. Missing extras do nothing, so callers finish separately.
     */
    final void sendUpdateAndFinish() {

        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                finish();
                return;
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            String widgetLabel = widgetInfo.label;

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The result overrides the earlier RESULT_CANCELED, so the host keeps the widget.
            setResult(RESULT_OK, resultValue);

            Intent intent = new Intent();
            // Must match the action the receiving side filters on, or no update is delivered.
            intent.setAction("com.pelmelix.stackwidget.widgetproviderstack.UPDATE_ACTION");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * For a height of 1920 px: title 91, button 66, message 54, each truncated to int.
     */
    public void resizeText() {
        Point displaySize = widgetState.getScreenSize(this);

        int titleFontSize = (int) (((float) displaySize.y) / 21);
        int smallerFontSize = (int) (((float) displaySize.y) / 29);
        int messageFontSize = (int) (((float) displaySize.y) / (35.5f));

        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleFontSize);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFontSize);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerFontSize);
    }

    public void setTutorialShown(boolean bool) {
        SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("WidgetSettings", 0); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();
        // Per-type key, stored synchronously by commit before the activity closes.
        editor.putBoolean("stack_widget_tutorial", bool);
        editor.commit();
    }

    public boolean isTutorialShown() {
        SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("WidgetSettings", 0);
        // Defaults to false, so first use shows the tutorial.
        return settings.getBoolean("stack_widget_tutorial", false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Removed again in onDestroy.
        widgetState.addObserver(this);
        if (!widgetState.isTosAccepted())
            startActivity(IntentFactory.termsOfServiceIntent());
        // Shares the single-item tutorial layout with the other one-widget configuration.
        setContentView(R.layout.widget_small_config_tutorial_layout);
        // Until replaced, leaving the screen cancels the widget placement.
        setResult(RESULT_CANCELED);

        startButton = (Button) findViewById(R.id.start_button);

        if (isTutorialShown()) {
            tracker.analytics.logEventWithParam("SelectWidget", "WidgetType", "FlipAppList");
            tracker.analytics.logEvent("ClickGotIt");
            // The following finish also covers intents without extras.
            sendUpdateAndFinish();
            finish();
        } else {
            startButton.setOnClickListener(new WidgetConfigStackClickListener(this));

            batteryIcon = (ImageView) findViewById(R.id.battery_icon);
            batteryIcon.setImageResource(R.drawable.battery_apps);
            titleTextView = (TextView) findViewById(R.id.title_text_view);
            titleTextView.setText(getResources().getString(R.string.top_five_draining_apps));
            messageTextView = (TextView) findViewById(R.id.message_text_view);
            messageTextView.setText(getResources().getString(R.string.draining_apps_indicator));
            resizeText();
        }
    }

    @Override
    protected void onDestroy() {
        widgetState.deleteObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // Paired with endSession in onStop.
        tracker.analytics.startSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        tracker.analytics.endSession(this);
        super.onStop();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null) {
            int code = -1;
            try {
                code = (Integer) data;
            } catch (Exception e) {
            }
            if (code == -1)
                finish();
        }
    }
}
