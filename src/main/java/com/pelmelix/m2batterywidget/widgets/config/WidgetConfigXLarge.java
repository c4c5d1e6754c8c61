/*
 * Configuration activity for a widget. On first use it shows a two-item tutorial screen whose
 * button, through WidgetConfigXLargeClickListener, marks the tutorial as seen and completes setup.
 * On later uses onCreate completes setup at once. Completing setup returns RESULT_OK with the
 * widget id to the host and broadcasts an update action for that id. The activity observes the
 * shared WidgetState, which can close it, and opens a terms screen on top when the terms are not
 * yet accepted.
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

public class WidgetConfigXLarge extends Activity implements Observer {
    /**
     * Widget id read from the launching intent by sendUpdateAndFinish. It stays
     * INVALID_APPWIDGET_ID when the extra is absent.
     */
    int appWidgetId;
    WidgetState widgetState = WidgetState.getInstance();
    AlertManager tracker = AlertManager.getInstance();
    /**
     * The view fields are bound only in the tutorial branch of onCreate. When the tutorial was
     * already shown they stay null, so resizeText must not run then.
     */
    ImageView batteryIcon;
    TextView titleTextView;
    TextView messageTextView;
    ImageView batteryIconTwo;
    TextView titleTextViewTwo;
    Button startButton;

    /**
     * With a valid id it sets RESULT_OK, broadcasts the update and finishes. With an invalid id it
     * finishes, keeping the RESULT_CANCELED set in onCreate. With no extras it does nothing at
     * all, which is why callers also call finish.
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
            // Replaces the RESULT_CANCELED from onCreate, so the host keeps the widget with this
            // id.
            setResult(RESULT_OK, resultValue);

            Intent intent = new Intent();
            // The update request is routed only by this action string, so it must match the action
            // the receiving side filters on.
            intent.setAction("com.pelmelix.stackwidget.widgetproviderxlarge.UPDATE_ACTION");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Sizes come from the screen height in pixels, truncated to int. For a height of 1920 they are
     * 91, 66 and 54. Both titles and the message get 54, and the button gets 66.
     */
    public void resizeText() {
        Point displaySize = widgetState.getScreenSize(this);

        int titleFontSize = (int) (((float) displaySize.y) / 21);
        int smallerFontSize = (int) (((float) displaySize.y) / 29);
        int messageFontSize = (int) (((float) displaySize.y) / (35.5f));

        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFontSize);
        titleTextViewTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFontSize);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageFontSize);
        startButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallerFontSize);
    }

    public void setTutorialShown(boolean bool) {
        SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("WidgetSettings", 0); // 0 - for private mode
        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so the flag is stored before the caller finishes the
        // activity.
        editor.putBoolean("xlarge_widget_tutorial", bool);
        editor.commit();
    }

    public boolean isTutorialShown() {
        SharedPreferences settings = WidgetApplication.instance.getSharedPreferences("WidgetSettings", 0);
        // Defaults to false, so the first configuration shows the tutorial.
        return settings.getBoolean("xlarge_widget_tutorial", false);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered first so a WidgetState notification can close the activity; it is removed in
        // onDestroy.
        widgetState.addObserver(this);
        if (!widgetState.isTosAccepted())
            startActivity(IntentFactory.termsOfServiceIntent());
        setContentView(R.layout.widget_large_config_tutorial_layout);
        // Any exit that never reaches setResult(RESULT_OK, ...), Back included, tells the host the
        // configuration was cancelled.
        setResult(RESULT_CANCELED);

        startButton = (Button) findViewById(R.id.start_button);

        // Tutorial already seen: setup completes without user input. The extra finish covers the
        // no-extras case, in which sendUpdateAndFinish returns without finishing.
        if (isTutorialShown()) {
            tracker.analytics.logEventWithParam("SelectWidget", "WidgetType", "GaugeAndFlip");
            sendUpdateAndFinish();
            finish();
        } else {
            startButton.setOnClickListener(new WidgetConfigXLargeClickListener(this));
            batteryIcon = (ImageView) findViewById(R.id.battery_icon);
            batteryIcon.setImageResource(R.drawable.battery_percent);
            batteryIconTwo = (ImageView) findViewById(R.id.battery_icon_two);
            batteryIconTwo.setImageResource(R.drawable.battery_apps);
            titleTextView = (TextView) findViewById(R.id.title_text_view);
            titleTextView.setText(getResources().getString(R.string.battery_percent));
            titleTextViewTwo = (TextView) findViewById(R.id.title_text_view_two);
            titleTextViewTwo.setText(getResources().getString(R.string.top_five_draining_apps));
            messageTextView = (TextView) findViewById(R.id.message_text_view);
            messageTextView.setText(getResources().getString(R.string.battery_draining_apps_indicator));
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
        // Paired with endSession in onStop, so analytics holds this activity only while it is
        // started.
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
