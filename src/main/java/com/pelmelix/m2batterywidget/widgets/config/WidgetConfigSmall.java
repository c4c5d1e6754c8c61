/*
 * Configuration activity for a widget. On first use it shows a one-item tutorial whose button,
 * through WidgetConfigSmallClickListener, marks the tutorial as seen. On later uses onCreate
 * proceeds at once. In both cases startWidgetService returns RESULT_OK to the host and starts
 * WidgetSmallUpdateService for the widget id. The activity observes the shared WidgetState, which
 * can close it, and opens a terms screen on top when the terms are not yet accepted.
 */
package com.pelmelix.m2batterywidget.widgets.config;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.chart.IntentFactory;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.widgets.service.WidgetSmallUpdateService;

import java.util.Observable;
import java.util.Observer;

public class WidgetConfigSmall extends Activity implements Observer {
    /**
     * Set by startWidgetService from the intent extras. It stays INVALID_APPWIDGET_ID when they
     * hold no id.
     */
    int appWidgetId;
    WidgetState widgetState = WidgetState.getInstance();
    AlertManager tracker = AlertManager.getInstance();
    /**
     * The views are bound only in the tutorial branch of onCreate and stay null otherwise.
     */
    ImageView batteryIcon;
    TextView titleTextView;
    TextView messageTextView;
    Button startButton;

    /**
     * The same intent serves as the activity result and as the service start request. A valid id
     * sets RESULT_OK, starts the service and finishes. An invalid id returns early with
     * RESULT_CANCELED still in place.
     */
    final void startWidgetService() {

        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                Log.i("I am invalid", "I am invalid");
                finish();
                return;
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
            String widgetLabel = widgetInfo.label;

            Intent intentUpdate = new Intent(this, WidgetSmallUpdateService.class);
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The service draws the widgets of the id array; the host reads the single id.
            intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { appWidgetId });
            // The service can tell this start apart from other starts by this action.
            intentUpdate.setAction("FROM CONFIGURATION ACTIVITY");
            setResult(RESULT_OK, intentUpdate);
            startService(intentUpdate);
            finish();
        }

        // Reached with an invalid id only when the intent had no extras, so this finishes that
        // case too.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Log.i("I am invalid", "I am invalid");
            finish();
        }
    }

    /**
     * For a screen height of 1920 px the sizes are 91 for the title, 54 for the message and 66 for
     * the button, each truncated from the float quotient.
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
        // Key separate from the other widget types, so each type shows its tutorial once.
        editor.putBoolean("small_widget_tutorial", bool);
        editor.commit();
    }

    public boolean isTutorialShown() {
        SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("WidgetSettings", 0);
        // A missing key reads as false, so the tutorial is shown.
        return settings.getBoolean("small_widget_tutorial", false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Paired with deleteObserver in onDestroy.
        widgetState.addObserver(this);
        if (!widgetState.isTosAccepted())
            startActivity(IntentFactory.termsOfServiceIntent());
        setContentView(R.layout.widget_small_config_tutorial_layout);
        // The host treats any exit without RESULT_OK as a cancelled placement.
        setResult(RESULT_CANCELED);

        startButton = (Button) findViewById(R.id.start_button);

        if (isTutorialShown()) {
            tracker.analytics.logEventWithParam("SelectWidget", "WidgetType", "BatteryGauge");
            tracker.analytics.logEvent("ClickGotIt");
            // The extra finish is redundant only when startWidgetService has already finished.
            startWidgetService();
            finish();
        } else {
            startButton.setOnClickListener(new WidgetConfigSmallClickListener(this));
            batteryIcon = (ImageView) findViewById(R.id.battery_icon);
            batteryIcon.setImageResource(R.drawable.battery_percent);
            titleTextView = (TextView) findViewById(R.id.title_text_view);
            messageTextView = (TextView) findViewById(R.id.message_text_view);
            // Runs last because it dereferences every bound view.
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
        // Paired with endSession in onStop, so the analytics session spans the started state.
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
