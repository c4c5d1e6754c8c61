/*
 * A fragment that shows one tappable row per device setting (brightness, screen timeout, Wi‑Fi,
 * mobile data, vibrate, GPS, Bluetooth, airplane mode, volume, sync, rotation, sleep save), with a
 * battery icon that reflects how many settings are using power. Each row has an update method that
 * reads the current value through SystemSettingsManager and sets the icon frame and text colour,
 * and a bind method that attaches a click listener. The lifecycle wires it together: onAttach
 * registers content and sync observers, onCreate subscribes to WidgetState and gets the settings
 * manager, onCreateView inflates the layout, and onActivityCreated looks up the views, draws every
 * row, sizes everything from the screen height and registers a broadcast receiver. Observer
 * callbacks, the receiver and timer tasks then call the update methods again, and the detach and
 * destroy callbacks undo the registrations.
 */
package com.pelmelix.m2batterywidget.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.chart.SystemSettingsManager;
import com.pelmelix.m2batterywidget.observers.ChangeListener;
import com.pelmelix.m2batterywidget.observers.DualListenerObserver;
import com.pelmelix.m2batterywidget.observers.ObserverListener;
import com.pelmelix.m2batterywidget.observers.SingleListenerObserver;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.alerts.AlertManager;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * Acts as a sync status observer, a content-change listener with two callbacks, and a
 * java.util.Observer of WidgetState, so system setting changes from several sources all end up in
 * the same update methods.
 */
public class ComponentTogglesFragment extends SherlockFragment implements
        SyncStatusObserver, ChangeListener, ObserverListener, Observer {

    /**
     * Shared singletons: settingsMonitor supplies the screen size and change notifications, and
     * preferenceStore supplies the action bar height used for layout and for the downward offset
     * of the root view.
     */
    WidgetState settingsMonitor = WidgetState.getInstance();
    AlertManager preferenceStore = AlertManager.getInstance();
    /**
     * Created when the fragment object is constructed, so it posts to that thread's looper.
     * onStatusChanged uses it to move sync updates onto that thread.
     */
    Handler handler = new Handler();

    // Variables for animation loops.
    AnimationDrawable brightnessAnim = null;
    AnimationDrawable screentimeAnim = null;
    AnimationDrawable wifiAnim = null;
    AnimationDrawable dataAnim = null;
    AnimationDrawable vibrateAnim = null;
    AnimationDrawable gpsAnim = null;
    AnimationDrawable bluetoothAnim = null;
    AnimationDrawable airplaneAnim = null;
    AnimationDrawable syncAnim = null;
    AnimationDrawable rotateAnim = null;
    AnimationDrawable sleepSaveAnim = null;

    /**
     * Each divisor is applied to the screen height in pixels to get a size. For example, on a 1920
     * px tall screen, icons are 1920/18 = 106 px and rows are 1920/6 = 320 px.
     */
    float iconSizeDivisor = 18;
    float textSizeDivisor = 70;
    float rowHeightDivisor = 6;
    float headerTextDivisor = 52;
    float paddingDivisor = 10;
    float gapDivisor = 30;
    float iconGapDivisor = 15;
    float smallTextDivisor = 45;
    float indicatorDivisor = 10;
    float layoutDivisor = 70;
    float spacerDivisor = 30;
    float toggleTextDivisor = 52;
    float modeTextDivisor = 36;
    float barPaddingDivisor = 28;
    float bottomPaddingDivisor = 52;
    float valueTextDivisor = 62;
    float valuePaddingDivisor = 90;

    /**
     * Text colours for a row: activeColor when the setting is on, inactiveColor when it is off.
     * The update methods always set one or the other.
     */
    int inactiveColor = Color.parseColor("#7C95C1");
    int activeColor = Color.parseColor("#FFFFFF");

    /**
     * Broadcast actions that registerStateReceiver adds to stateFilter, so ToggleReceiver hears
     * about airplane, location provider, Bluetooth, Wi‑Fi, ringer and phone state changes.
     */
    String airplaneModeAction = "android.intent.action.AIRPLANE_MODE";
    String locationProvidersAction = "android.location.PROVIDERS_CHANGED";
    String bluetoothStateAction = "android.bluetooth.adapter.action.STATE_CHANGED";
    String wifiStateAction = "android.net.wifi.WIFI_STATE_CHANGED";
    String ringerModeAction = "android.media.RINGER_MODE_CHANGED";
    String phoneStateAction = "android.intent.action.PHONE_STATE";

    /**
     * Stays null until registerStateReceiver runs. onDestroy uses that to tell whether the
     * receiver was ever registered.
     */
    IntentFilter stateFilter;

    /**
     * batterySaverLevel is the count currently shown by the indicator, and pendingSaverLevel is
     * the count just computed. Both start at 0, so the icon is only replaced once a nonzero count
     * first appears.
     */
    int batterySaverLevel = 0;
    int pendingSaverLevel = 0;

    SystemSettingsManager batteryStatus;

    /**
     * Both timers run their scheduled tasks on the timer's own background thread, not on the UI
     * thread.
     */
    Timer refreshTimer = new Timer();
    Timer retryTimer = new Timer();

    /**
     * Inflated in onCreateView. bindViews looks up every view field from it, so all update methods
     * depend on onCreateView and bindViews having run first.
     */
    View rootView;

    TextView brightnessText;
    TextView screentimeText;
    TextView wifiText;

    TextView dataText;
    TextView vibrateText;
    TextView gpsText;
    TextView bluetoothText;
    TextView airplaneText;
    TextView volumeText;
    TextView syncText;
    TextView rotateText;
    TextView sleepSaveText;

    LinearLayout brightnessHolder;
    LinearLayout screentimeHolder;
    LinearLayout wifiHolder;
    LinearLayout dataHolder;
    LinearLayout vibrateHolder;
    LinearLayout gpsHolder;
    LinearLayout bluetoothHolder;
    LinearLayout airplaneHolder;
    LinearLayout volumeHolder;
    LinearLayout syncHolder;
    LinearLayout rotateHolder;
    LinearLayout sleepSaveHolder;

    SingleListenerObserver rotationObserver;
    DualListenerObserver syncSettingsObserver;

    TextView modeText;
    TextView currentModeText;
    TextView screenTimeValueText;
    TextView brightnessValueText;

    Button saveModeButton;

    ImageView batterySaverIndicator;
    ImageView upArrowsIcon;
    ImageView dropDownIcon;
    ImageView brightnessIcon;
    ImageView screentimeIcon;
    ImageView wifiIcon;
    ImageView dataIcon;
    ImageView vibrateIcon;
    ImageView gpsIcon;
    ImageView bluetoothIcon;
    ImageView airplaneIcon;
    ImageView syncIcon;
    ImageView volumeIcon;
    ImageView rotateIcon;
    ImageView sleepSaveIcon;

    /**
     * Token returned by ContentResolver.addStatusChangeListener. It is the only handle that can
     * remove the sync listener again.
     */
    Object syncStatusHandle;

    LinearLayout selectModeLayout;

    View actionBarSpacer;

    /**
     * Created with a reference back to this fragment. It is registered on the application context,
     * not the activity, so it must be unregistered by hand in onDestroy.
     */
    private BroadcastReceiver stateReceiver = new ToggleReceiver(this);

    /**
     * Despite the name, this refreshes and binds the Bluetooth row.
     */
    public void refreshSyncToggle() {

        updateBluetoothToggle();
        bindBluetoothClick();

    }

    /**
     * Stops any running frame animation so that selectDrawable can pin a fixed frame. Frame 1 is
     * the "on" image and frame 0 is the "off" image.
     */
    public void updateBluetoothToggle() {

        if (bluetoothAnim.isRunning())
            bluetoothAnim.stop();

        if (batteryStatus.readBluetoothState()) {

            bluetoothAnim.selectDrawable(1);
            bluetoothText.setTextColor(activeColor);

        } else {

            bluetoothAnim.selectDrawable(0);
            bluetoothText.setTextColor(inactiveColor);
        }

        // Makes the row clickable again once it shows the read state, so a new tap is possible.
        bluetoothHolder.setClickable(true);
    }

    public void bindBluetoothClick() {

        bluetoothHolder.setOnClickListener(new BluetoothToggleListener(this));
    }

    public void refreshAirplaneToggle() {

        updateAirplaneToggle();
        bindAirplaneClick();

    }

    /**
     * Only below Jelly Bean does this stop the animation and make the row clickable. On newer
     * versions it only sets the frame and colour.
     */
    @SuppressLint("NewApi")
    public void updateAirplaneToggle() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            if (airplaneAnim.isRunning()) {
                airplaneAnim.stop();
            }
            airplaneHolder.setClickable(true);
        }

        if (batteryStatus.readAirplaneMode()) {

            airplaneAnim.selectDrawable(1);
            airplaneText.setTextColor(activeColor);
        } else {
            airplaneAnim.selectDrawable(0);
            airplaneText.setTextColor(inactiveColor);
        }

    }

    public void bindAirplaneClick() {

        airplaneHolder.setOnClickListener(new AirplaneToggleListener(this));
    }

    public void refreshVolumeToggle() {
        refreshVolumeState();
        bindVolumeClick();
    }

    /**
     * Reads ringer mode and ring volume into batteryStatus.state, then draws the volume icon from
     * those two fields. The reads must come first or the icon shows stale values.
     */
    public void refreshVolumeState() {

        batteryStatus.readRingerMode();
        batteryStatus.readVolume();
        updateVolumeIcon(batteryStatus.state.ringerMode,
                batteryStatus.state.ringVolume);
    }

    public void bindVolumeClick() {

        volumeHolder.setOnClickListener(new VolumeToggleListener(this));
    }

    public void refreshGpsToggle() {

        updateGpsToggle();
        bindGpsClick();

    }

    /**
     * Despite its name, this draws the sync row from readMasterSync, not GPS. The GPS row is
     * handled by updateGpsIcon.
     */
    public void updateGpsToggle() {

        if (syncAnim.isRunning())
            syncAnim.stop();

        if (batteryStatus.readMasterSync()) {

            syncAnim.selectDrawable(1);
            syncText.setTextColor(activeColor);

        } else {

            syncAnim.selectDrawable(0);
            syncText.setTextColor(inactiveColor);
        }

        syncHolder.setClickable(true);
    }

    public void bindGpsClick() {

        syncHolder.setOnClickListener(new SyncToggleListener(this));
    }

    public void refreshRotateToggle() {

        updateRotateToggle();
        bindRotateClick();

    }

    /**
     * The row shows on (frame 1) when auto‑rotate is enabled and off (frame 0) when it is not.
     */
    public void updateRotateToggle() {

        if (rotateAnim.isRunning())
            rotateAnim.stop();

        if (batteryStatus.isAutoRotateEnabled()) {
            rotateAnim.selectDrawable(1);
            rotateText.setTextColor(activeColor);

        } else {

            rotateAnim.selectDrawable(0);
            rotateText.setTextColor(inactiveColor);
        }

        rotateHolder.setClickable(true);
    }

    public void bindRotateClick() {

        rotateHolder.setOnClickListener(new RotateToggleListener(this));
    }

    public void bindSleepSaveClick() {

        sleepSaveHolder.setOnClickListener(new DrawableToggleListener(this));
    }

    /**
     * Counts up to ten power‑using conditions from batteryStatus.state, so pendingSaverLevel ends
     * between 0 and 10. Example: automatic brightness, Wi‑Fi on and Bluetooth on, with everything
     * else off, gives 3.
     */
    public void updateBatterySaverLevel() {

        // This function evaluates all the different things looked at by the battery saver
        // application.
        pendingSaverLevel = 0;

        // Screen brightness above 70% or automatic brightness
        if (batteryStatus.state.brightness > 178.5f || batteryStatus.state.brightnessMode == 1) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        // Screen timeout longer than 2 minutes
        if (batteryStatus.state.screenTimeout > 120000L) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        // Ringer not silent, and either vibrate or volume above 0
        if (batteryStatus.state.ringerMode != 0) {
            // With ringerMode 1 a point is added even at volume 0. With ringerMode 2 and volume 0
            // no point is added.
            if (batteryStatus.state.ringVolume > 0 || batteryStatus.state.ringerMode == 1) {
                pendingSaverLevel = pendingSaverLevel + 1;
            }
        }

        if (batteryStatus.state.vibrateEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        if (batteryStatus.state.systemVibrateEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        if (batteryStatus.state.gpsEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        if (batteryStatus.state.mobileDataEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        if (batteryStatus.state.wifiEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        if (batteryStatus.state.bluetoothEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        if (batteryStatus.state.masterSyncEnabled) {
            pendingSaverLevel = pendingSaverLevel + 1;
        }

        // Called last so the icon only reacts to the finished count, not to the partial counts
        // along the way.
        applySaverLevel();
    }

    public void applySaverLevel() {

        // Skips the image update when the count has not changed, so repeated observer callbacks do
        // not reload the same drawable.
        if (batterySaverLevel != pendingSaverLevel) {

            // The level changed, so the indicator needs a new image
            batterySaverLevel = pendingSaverLevel;
            setBatterySaverIcon();
        }

    }

    /**
     * Maps more power‑using settings to an emptier battery image. Level 0 keeps the default full
     * image, 1 gives battery_9, 3 gives battery_7 and 9 gives battery_1.
     */
    public void setBatterySaverIcon() {

        int drawableId = R.drawable.battery_saver_battery_full;

        switch (batterySaverLevel) {
            case 1:
                drawableId = R.drawable.battery_saver_battery_9;
                break;
            case 2:
                drawableId = R.drawable.battery_saver_battery_8;
                break;
            case 3:
                drawableId = R.drawable.battery_saver_battery_7;
                break;
            case 4:
                drawableId = R.drawable.battery_saver_battery_6;
                break;
            case 5:
                drawableId = R.drawable.battery_saver_battery_5;
                break;
            case 6:
                drawableId = R.drawable.battery_saver_battery_4;
                break;
            case 7:
                drawableId = R.drawable.battery_saver_battery_3;
                break;
            case 8:
                drawableId = R.drawable.battery_saver_battery_2;
                break;
            case 9:
                drawableId = R.drawable.battery_saver_battery_1;
                break;
            case 10:
                drawableId = R.drawable.battery_saver_battery_1;
                break;
        }

        batterySaverIndicator

                .setImageResource(drawableId);
    }

    /**
     * Sizes icons, rows, arrows, the mode button and the action bar spacer from the screen height,
     * so the layout scales with the device. It must run after bindViews, because it uses the view
     * fields that bindViews assigns.
     */
    public void applyLayoutParams() {

        Point deviceDimensions = settingsMonitor.getScreenSize(getActivity());

        // Integer casts drop the fraction. With a 1280 px height, the icon is 1280/18 = 71.1,
        // giving 71 px, and the row is 1280/6 = 213.3, giving 213 px.
        int defaultIconSize = (int) (deviceDimensions.y / iconSizeDivisor);
        int defaultRowHeight = (int) (deviceDimensions.y / rowHeightDivisor);
        int defaultPadding = (int) (deviceDimensions.y / paddingDivisor);
        int defaultGap = (int) (deviceDimensions.y / gapDivisor);
        int indicatorHeight = (int) (deviceDimensions.y / indicatorDivisor);
        int arrowSize = (int) (deviceDimensions.y / spacerDivisor);
        int modeGap = (int) (deviceDimensions.y / iconGapDivisor);
        int modeIconSize = (int) (deviceDimensions.y / layoutDivisor);
        int bottomPadding = (int) (deviceDimensions.y / bottomPaddingDivisor);

        LinearLayout.LayoutParams defaultIconParams = new LinearLayout.LayoutParams(
                defaultIconSize, defaultIconSize);
        // Width 0 with weight 1 makes rows in a horizontal LinearLayout share the width equally.
        // The same params object is given to all twelve rows, so changing it later would change
        // every row.
        LinearLayout.LayoutParams defaultRowParams = new LinearLayout.LayoutParams(
                0, defaultRowHeight, 1);
        defaultRowParams.gravity = Gravity.CENTER;

        // Edits the indicator's existing layout params object in place. The cast requires that the
        // indicator's parent in the layout is a RelativeLayout.
        RelativeLayout.LayoutParams indicatorParams = (RelativeLayout.LayoutParams) batterySaverIndicator

                .getLayoutParams();

        indicatorParams.height = indicatorHeight;

        // Up arrows are positioned relative to the action bar spacer.
        RelativeLayout.LayoutParams arrowsLayoutParams = new RelativeLayout.LayoutParams(
                defaultPadding, defaultPadding);
        // RelativeLayout rules refer to sibling ids, so actionBarSpacer and selectModeLayout need
        // ids in the layout for the arrows and drop‑down icon to position correctly.
        arrowsLayoutParams.addRule(RelativeLayout.ABOVE, actionBarSpacer.getId());
        arrowsLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams dropDownLayoutParams = new RelativeLayout.LayoutParams(
                arrowSize, arrowSize);
        dropDownLayoutParams.addRule(RelativeLayout.ALIGN_TOP, selectModeLayout.getId());
        dropDownLayoutParams.addRule(RelativeLayout.LEFT_OF, selectModeLayout.getId());

        // The spacer is pinned to the bottom and has the action bar's height, which reserves the
        // same height that onActivityCreated shifts the root view down by.
        RelativeLayout.LayoutParams barLayoutParams = new RelativeLayout.LayoutParams(

                ViewGroup.LayoutParams.MATCH_PARENT, preferenceStore.getActionBarHeight(getSherlockActivity()));
        barLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        barLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // The height comes from the screen and the weight is 4 against the button's siblings in
        // selectModeLayout.
        LinearLayout.LayoutParams modeGapParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, modeGap, 4);

        brightnessIcon.setLayoutParams(defaultIconParams);
        brightnessHolder.setLayoutParams(defaultRowParams);
        screentimeIcon.setLayoutParams(defaultIconParams);
        screentimeHolder.setLayoutParams(defaultRowParams);
        wifiIcon.setLayoutParams(defaultIconParams);
        wifiHolder.setLayoutParams(defaultRowParams);
        dataIcon.setLayoutParams(defaultIconParams);
        dataHolder.setLayoutParams(defaultRowParams);
        vibrateIcon.setLayoutParams(defaultIconParams);
        vibrateHolder.setLayoutParams(defaultRowParams);
        gpsIcon.setLayoutParams(defaultIconParams);
        gpsHolder.setLayoutParams(defaultRowParams);
        bluetoothIcon.setLayoutParams(defaultIconParams);
        bluetoothHolder.setLayoutParams(defaultRowParams);
        airplaneIcon.setLayoutParams(defaultIconParams);
        airplaneHolder.setLayoutParams(defaultRowParams);
        volumeIcon.setLayoutParams(defaultIconParams);
        volumeHolder.setLayoutParams(defaultRowParams);
        syncIcon.setLayoutParams(defaultIconParams);
        syncHolder.setLayoutParams(defaultRowParams);
        rotateIcon.setLayoutParams(defaultIconParams);
        rotateHolder.setLayoutParams(defaultRowParams);
        sleepSaveIcon.setLayoutParams(defaultIconParams);
        sleepSaveHolder.setLayoutParams(defaultRowParams);
        upArrowsIcon.setLayoutParams(arrowsLayoutParams);
        upArrowsIcon.setPadding(0, defaultGap, 0, defaultGap);
        actionBarSpacer.setLayoutParams(barLayoutParams);

        saveModeButton.setLayoutParams(modeGapParams);
        dropDownIcon.setLayoutParams(dropDownLayoutParams);

        selectModeLayout.setPadding(0, 0, 0, bottomPadding);

        int currentOrientation = WidgetApplication.instance.getResources()
                .getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

        }
    }

    /**
     * Text sizes are set in raw pixels (COMPLEX_UNIT_PX) from the screen height, not in sp. On a
     * 1920 px screen, row labels are 1920/52 = 36 px with 1920/70 = 27 px of top padding.
     */
    public void applyTextSizes() {

        Point deviceDimensions = settingsMonitor.getScreenSize(getActivity());

        int defaultTextSize = (int) (deviceDimensions.y / headerTextDivisor);
        int defaultTextPadding = (int) (deviceDimensions.y / textSizeDivisor);
        int smallTextSize = (int) (deviceDimensions.y / smallTextDivisor);
        int modeTextSize = (int) (deviceDimensions.y / modeTextDivisor);
        int padding = (int) (deviceDimensions.y / barPaddingDivisor);
        int largeTextSize = (int) (deviceDimensions.y / toggleTextDivisor);
        int valueTextSize = (int) (deviceDimensions.y / valueTextDivisor);
        int valuePadding = (int) (deviceDimensions.y / valuePaddingDivisor);

        brightnessText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        brightnessText.setPadding(0, defaultTextPadding, 0, 0);

        screentimeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                defaultTextSize);
        screentimeText.setPadding(0, defaultTextPadding, 0, 0);

        wifiText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        wifiText.setPadding(0, defaultTextPadding, 0, 0);

        dataText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        dataText.setPadding(0, defaultTextPadding, 0, 0);

        vibrateText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                defaultTextSize);
        vibrateText.setPadding(0, defaultTextPadding, 0, 0);

        gpsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        gpsText.setPadding(0, defaultTextPadding, 0, 0);

        bluetoothText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                defaultTextSize);
        bluetoothText.setPadding(0, defaultTextPadding, 0, 0);

        airplaneText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                defaultTextSize);
        airplaneText.setPadding(0, defaultTextPadding, 0, 0);

        volumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        volumeText.setPadding(0, defaultTextPadding, 0, 0);

        syncText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        syncText.setPadding(0, defaultTextPadding, 0, 0);

        rotateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        rotateText.setPadding(0, defaultTextPadding, 0, 0);

        sleepSaveText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                defaultTextSize);
        sleepSaveText.setPadding(0, defaultTextPadding, 0, 0);

        // smallTextDivisor 45 makes the button text larger than the row labels; on a 1920 px
        // screen it is 42 px against 36 px.
        saveModeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);

        currentModeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, modeTextSize);
        currentModeText.setPadding(padding, 0, padding, 0);

        modeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize);

        brightnessValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                valueTextSize);
        brightnessValueText.setPadding(valuePadding, 0, valuePadding, 0);

        screenTimeValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                valueTextSize);
        screenTimeValueText.setPadding(valuePadding, 0, valuePadding, 0);

        int currentOrientation = WidgetApplication.instance.getResources()
                .getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {

        }

    }

    /**
     * Builds stateFilter and registers stateReceiver on the application context. bindViews calls
     * it last, so broadcasts only reach the fragment once every view field is set.
     */
    public void registerStateReceiver() {

        stateFilter = new IntentFilter();
        stateFilter.addAction(airplaneModeAction);
        stateFilter.addAction(locationProvidersAction);
        stateFilter.addAction(bluetoothStateAction);
        stateFilter.addAction(wifiStateAction);
        stateFilter.addAction(ringerModeAction);
        stateFilter.addAction(phoneStateAction);
        // Connectivity changes are listened for as well, alongside the named action fields.
        stateFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registering twice without unregistering would add a second registration of the same
        // receiver, so this should run once per view creation.
        WidgetApplication.instance.registerReceiver(stateReceiver, stateFilter);

    }

    /**
     * Only the rotate row and the saver count are refreshed here; other rows keep their current
     * images.
     */
    @Override
    public void onContentChanged() {

        updateRotateToggle();
        updateBatterySaverLevel();

    }

    /**
     * Silent (0) and vibrate (1) both show the muted icon. Otherwise the volume picks the icon: up
     * to 2, up to 4, up to 6, or above 6.
     */
    public void updateVolumeIcon(int ringerMode, int ringerVolume) {

        // Example: ringerMode 2 with volume 5 fails the first three checks, then 5 <= 6 selects
        // the icon_3 image. ringerMode 2 with volume 0 still gets the icon_1 image in the active
        // colour.
        if (ringerMode == 0
                || ringerMode == 1) {

            volumeIcon.setImageResource(R.drawable.battery_saver_volume_icon_0_default);
            volumeText.setTextColor(inactiveColor);

        } else if (ringerVolume <= 2) {

            volumeIcon.setImageResource(R.drawable.battery_saver_volume_icon_1_pressed);
            volumeText.setTextColor(activeColor);

        } else if (ringerVolume <= 4) {

            volumeIcon.setImageResource(R.drawable.battery_saver_volume_icon_2_pressed);
            volumeText.setTextColor(activeColor);

        } else if (ringerVolume <= 6) {

            volumeIcon.setImageResource(R.drawable.battery_saver_volume_icon_3_pressed);
            volumeText.setTextColor(activeColor);

        } else {

            volumeIcon.setImageResource(R.drawable.battery_saver_volume_icon_full_pressed);
            volumeText.setTextColor(activeColor);
        }
    }

    @Override
    public void onSelfChanged() {

    }

    /**
     * Refreshes brightness, screen timeout and volume, then recounts the saver level from the
     * values those calls just read.
     */
    @Override
    public void onChanged() {

        updateBrightnessToggle();
        updateScreentimeToggle();
        refreshVolumeState();
        updateBatterySaverLevel();

    }

    /**
     * Called from onAttach, before any view exists. The observers only hold a reference to this
     * fragment until their callbacks arrive.
     */
    public void registerObservers() {
        // Watches only the accelerometer rotation setting, without descendant URIs.
        rotationObserver = new SingleListenerObserver(new Handler(), this);
        WidgetApplication.instance

                .getContentResolver().registerContentObserver(

                Settings.System
                        .getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, rotationObserver);

        // Watches the whole Settings.System table, with descendant URIs included, so any system
        // setting change reaches this fragment's listener methods.
        syncSettingsObserver = new DualListenerObserver(new Handler(), this);
        WidgetApplication.instance.getContentResolver().registerContentObserver(
                android.provider.Settings.System.CONTENT_URI, true,
                syncSettingsObserver);

        // Listens only for sync settings changes. The callback arrives in onStatusChanged.
        syncStatusHandle = ContentResolver.addStatusChangeListener(
                ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this);
    }

    /**
     * Each removal is guarded by a null check, so detaching without a matching attach does not
     * pass null to the resolver.
     */
    public void unregisterObservers() {

        if (rotationObserver != null) {

            WidgetApplication.instance

                    .getContentResolver().unregisterContentObserver(

                    rotationObserver);
        }

        if (syncSettingsObserver != null) {

            WidgetApplication.instance

                    .getContentResolver().unregisterContentObserver(
                    syncSettingsObserver);
        }

        if (syncStatusHandle != null) {

            ContentResolver.removeStatusChangeListener(syncStatusHandle);

        }
    }

    /**
     * Looks up every view from rootView, draws each row, computes the saver level, applies sizes
     * and finally registers the receiver. This is the only place the view fields are assigned, so
     * every update method depends on it having run.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public void bindViews() {

        rootView.setOnClickListener(new NoOpClickListener(this));

        selectModeLayout = (LinearLayout) rootView
                .findViewById(R.id.select_mode);

        saveModeButton = (Button) rootView.findViewById(R.id.save_new_mode_button);
        batterySaverIndicator = (ImageView)

                rootView.findViewById(R.id.battery_saver_indicator);
        upArrowsIcon = (ImageView) rootView.findViewById(R.id.up_arrows);

        upArrowsIcon.setOnClickListener(new HomeClickListener(this));

        dropDownIcon = (ImageView) rootView.findViewById(R.id.drop_down_icon);
        modeText = (TextView) rootView.findViewById(R.id.mode_tv);
        currentModeText = (TextView) rootView.findViewById(R.id.current_mode_tv);

        screenTimeValueText = (TextView) rootView

                .findViewById(R.id.screen_time_tv);
        brightnessValueText = (TextView) rootView.findViewById(R.id.brightness_tv);

        actionBarSpacer = rootView.findViewById(R.id.action_bar_spacer);

        brightnessHolder = (LinearLayout) rootView

                .findViewById(R.id.toggleBrightnessHolder);
        screentimeHolder = (LinearLayout) rootView

                .findViewById(R.id.toggleScreentimeHolder);
        wifiHolder = (LinearLayout) rootView.findViewById(R.id.toggleWifiHolder);
        dataHolder = (LinearLayout) rootView.findViewById(R.id.toggleDataHolder);
        vibrateHolder = (LinearLayout) rootView

                .findViewById(R.id.toggleVibrateHolder);
        gpsHolder = (LinearLayout) rootView.findViewById(R.id.toggleGPSHolder);
        bluetoothHolder = (LinearLayout) rootView

                .findViewById(R.id.toggleBluetoothHolder);
        airplaneHolder = (LinearLayout) rootView

                .findViewById(R.id.toggleAirplaneHolder);
        volumeHolder = (LinearLayout) rootView.findViewById(R.id.toggleVolumeHolder);
        syncHolder = (LinearLayout) rootView.findViewById(R.id.toggleSyncHolder);
        rotateHolder = (LinearLayout) rootView.findViewById(R.id.toggleRotateHolder);
        sleepSaveHolder = (LinearLayout)

                rootView.findViewById(R.id.toggleSleepSaveHolder);

        brightnessText = (TextView) rootView

                .findViewById(R.id.toggle_brightness_tv);
        screentimeText = (TextView) rootView

                .findViewById(R.id.toggle_screentime_tv);
        wifiText = (TextView) rootView.findViewById(R.id.toggle_wifi_tv);
        dataText = (TextView) rootView.findViewById(R.id.toggle_data_tv);
        vibrateText = (TextView) rootView

                .findViewById(R.id.toggle_vibrate_tv);
        gpsText = (TextView) rootView.findViewById(R.id.toggle_gps_tv);
        bluetoothText = (TextView) rootView

                .findViewById(R.id.toggle_bluetooth_tv);
        airplaneText = (TextView) rootView

                .findViewById(R.id.toggle_airplane_tv);
        volumeText = (TextView) rootView.findViewById(R.id.toggle_volume_tv);
        syncText = (TextView) rootView.findViewById(R.id.toggle_sync_tv);
        rotateText = (TextView) rootView.findViewById(R.id.toggle_rotate_tv);
        sleepSaveText = (TextView) rootView

                .findViewById(R.id.toggle_sleep_save_tv);

        brightnessIcon = (ImageView) rootView.findViewById(R.id.toggleBrightness);
        // Each toggle icon's background must be an AnimationDrawable in the layout, or this cast
        // throws. The volume icon uses setImageResource instead and has no animation.
        brightnessAnim = (AnimationDrawable) brightnessIcon.getBackground();

        screentimeIcon = (ImageView) rootView.findViewById(R.id.toggleScreentime);
        screentimeAnim = (AnimationDrawable) screentimeIcon.getBackground();

        wifiIcon = (ImageView) rootView.findViewById(R.id.toggleWifi);
        wifiAnim = (AnimationDrawable) wifiIcon.getBackground();

        dataIcon = (ImageView) rootView.findViewById(R.id.toggleData);
        dataAnim = (AnimationDrawable) dataIcon.getBackground();

        vibrateIcon = (ImageView) rootView.findViewById(R.id.toggleVibrate);
        vibrateAnim = (AnimationDrawable) vibrateIcon.getBackground();

        gpsIcon = (ImageView) rootView.findViewById(R.id.toggleGPS);
        gpsAnim = (AnimationDrawable) gpsIcon.getBackground();

        bluetoothIcon = (ImageView) rootView.findViewById(R.id.toggleBluetooth);
        bluetoothAnim = (AnimationDrawable) bluetoothIcon.getBackground();

        airplaneIcon = (ImageView) rootView.findViewById(R.id.toggleAirplane);
        airplaneAnim = (AnimationDrawable) airplaneIcon.getBackground();

        volumeIcon = (ImageView) rootView

                .findViewById(R.id.toggleVolumeImage);

        syncIcon = (ImageView) rootView.findViewById(R.id.toggleSync);
        syncAnim = (AnimationDrawable) syncIcon.getBackground();

        rotateIcon = (ImageView) rootView.findViewById(R.id.toggleRotate);
        rotateAnim = (AnimationDrawable) rotateIcon.getBackground();

        sleepSaveIcon = (ImageView) rootView

                .findViewById(R.id.toggleSleepSave);
        sleepSaveAnim = (AnimationDrawable) sleepSaveIcon.getBackground();

        // Initialize our views
        refreshBrightnessToggle();
        refreshScreentimeToggle();
        refreshWifiToggle();
        refreshDataToggle();
        refreshVibrateToggle();
        refreshGpsToggleState();
        refreshSyncToggle();
        refreshAirplaneToggle();
        refreshVolumeToggle();
        refreshGpsToggle();
        refreshRotateToggle();
        bindSleepSaveClick();
        // Runs after the row refreshes, which call the batteryStatus read methods, so the count
        // uses the values those reads just stored.
        updateBatterySaverLevel();
        // Sizing comes after the views are populated, and the receiver is registered last, once
        // every field it may touch is set.
        applyLayoutParams();
        applyTextSizes();
        registerStateReceiver();

    }

    public void refreshBrightnessToggle() {

        updateBrightnessToggle();
        bindBrightnessClick();
    }

    /**
     * Always draws the row as active (frame 1, active colour) whatever the mode; only the value
     * label shows the current brightness.
     */
    public void updateBrightnessToggle() {

        batteryStatus.readBrightnessMode();
        batteryStatus.readBrightness();

        brightnessValueText.setText(batteryStatus.getBrightnessLabel());
        brightnessText.setTextColor(activeColor);

        if (brightnessAnim.isRunning()) {
            brightnessAnim.stop();
        }

        brightnessAnim.selectDrawable(1);
        brightnessHolder.setClickable(true);

    }

    public void bindBrightnessClick() {

        brightnessHolder.setOnClickListener(new BrightnessClickListener(this));
    }

    public void refreshScreentimeToggle() {

        updateScreentimeToggle();
        bindScreentimeClick();
    }

    /**
     * Reads the timeout first because both the branch below and the label depend on
     * batteryStatus.state.screenTimeout.
     */
    public void updateScreentimeToggle() {

        batteryStatus.readScreenTimeout();

        if (screentimeAnim.isRunning()) {
            screentimeAnim.stop();
        }

        // A timeout of 0 or less shows the off frame and hides the value label.
        if (batteryStatus.state.screenTimeout > 0) {

            screenTimeValueText.setVisibility(View.VISIBLE);
            screenTimeValueText.setText(batteryStatus.getScreenTimeoutLabel());
            screentimeText.setTextColor(activeColor);
            screentimeAnim.selectDrawable(1);
        } else {

            // INVISIBLE keeps the label's space in the layout, so the row does not shift when the
            // timeout returns.
            screenTimeValueText.setVisibility(View.INVISIBLE);
            screentimeText.setTextColor(inactiveColor);
            screentimeAnim.selectDrawable(0);
        }

        screentimeHolder.setClickable(true);
    }

    public void bindScreentimeClick() {

        screentimeHolder.setOnClickListener(new ScreenTimeClickListener(this));
    }

    public void refreshWifiToggle() {

        updateWifiToggle();
        bindWifiClick();

    }

    /**
     * The on/off state comes straight from readWifiState's return value, not from a stored state
     * field.
     */
    public void updateWifiToggle() {

        if (wifiAnim.isRunning())
            wifiAnim.stop();

        if (batteryStatus.readWifiState()) {

            wifiAnim.selectDrawable(1);
            wifiText.setTextColor(activeColor);
        } else {

            wifiAnim.selectDrawable(0);
            wifiText.setTextColor(inactiveColor);
        }

        wifiHolder.setClickable(true);
    }

    public void bindWifiClick() {

        wifiHolder.setOnClickListener(new WifiClickListener(this));
    }

    /**
     * bindViews runs here because rootView exists after onCreateView and batteryStatus is already
     * set in onCreate.
     */
    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindViews();

        // setTranslationY exists from API 11. It shifts the whole view down by the action bar
        // height, the same height that the bottom spacer reserves.
        if (Build.VERSION.SDK_INT >= 11) {
            rootView.setTranslationY(preferenceStore.getActionBarHeight(getSherlockActivity()));
        }
    }

    /**
     * Observers are registered as soon as the fragment attaches, before views exist.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        registerObservers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set our observer to this fragment and initialize the
        // system settings monitor
        settingsMonitor.addObserver(this);
        // Must be set before onActivityCreated, because every update method reads batteryStatus.
        batteryStatus = SystemSettingsManager.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate our custom layout
        rootView = inflater.inflate(

                R.layout.toggle_device_components_layout, container, false);

        return rootView;

    }

    /**
     * The stateFilter check means the receiver is unregistered only if registerStateReceiver ran,
     * which avoids unregistering a receiver that was never added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister the observers
        settingsMonitor.deleteObserver(this);
        if (stateFilter != null) {
            WidgetApplication.instance.unregisterReceiver(stateReceiver);
        }
        WidgetApplication.instance

                .getContentResolver().unregisterContentObserver(

                rotationObserver);
    }

    /**
     * Pairs with onAttach, removing the observers registered there.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterObservers();
    }

    /**
     * Only the mobile data row is redrawn on resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateDataToggle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    /**
     * Called on a thread chosen by the sync framework. Posting to handler moves the view update
     * onto the thread that created the fragment.
     */
    @Override
    public void onStatusChanged(int which) {

        handler.post(new GpsToggleUpdateRunnable(this));
    }

    public void refreshDataToggle() {

        updateDataToggle();
        bindDataClick();

    }

    public void scheduleRefresh() {
        // Runs RefreshTask once, 10000 ms (10 seconds) later, on refreshTimer's background thread.
        refreshTimer.schedule(new RefreshTask(this), 10000L);
    }

    /**
     * Like the other rows, it stops any running animation and then pins frame 1 or 0 from
     * readMobileData.
     */
    public void updateDataToggle() {

        if (dataAnim.isRunning()) {
            dataAnim.stop();
        }

        if (batteryStatus.readMobileData()) {

            dataAnim.selectDrawable(1);
            dataText.setTextColor(activeColor);
        } else {

            dataAnim.selectDrawable(0);
            dataText.setTextColor(inactiveColor);
        }

        dataHolder.setClickable(true);
    }

    public void bindDataClick() {
        dataHolder.setOnClickListener(new DataToggleListener(this));
    }

    public void refreshVibrateToggle() {

        updateVibrateToggle();
        bindVibrateClick();

    }

    /**
     * Schedules a single UpdateTask after 10 seconds on refreshTimer.
     */
    public void scheduleRetry() {

        refreshTimer.schedule(new UpdateTask(this),

                10000L);
    }

    /**
     * Callback from WidgetState. A null payload is ignored. A non‑null payload that is not an
     * Integer, or an Integer -1, finishes the host activity; any other integer is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (data != null) {

            // -1 is the default, so a failed cast below leaves packedInt at -1 and leads to the
            // finish branch.
            int packedInt = -1;

            try {
                packedInt = (Integer) data;
            } catch (Exception e) {
            }

            if (packedInt == -1) {
                getActivity().finish();
            }

        }
    }

    /**
     * Reads the ringer mode before the check, so isSilentMode decides from a fresh value. Silent
     * mode shows the row as on.
     */
    public void updateVibrateToggle() {
        if (vibrateAnim.isRunning()) {
            vibrateAnim.stop();
        }

        batteryStatus.readRingerMode();

        if (batteryStatus.isSilentMode()) {
            vibrateAnim.selectDrawable(1);
            vibrateText.setTextColor(activeColor);
        } else {
            vibrateAnim.selectDrawable(0);
            vibrateText.setTextColor(inactiveColor);
        }

        vibrateHolder.setClickable(true);
    }

    public void bindVibrateClick() {
        vibrateHolder.setOnClickListener(new VibrateToggleListener(this));
    }

    public void refreshGpsToggleState() {
        updateGpsIcon();
        bindGpsToggleClick();
    }

    /**
     * Unlike the other update methods, this neither stops the animation nor sets the row
     * clickable; it only picks the frame and colour.
     */
    public void updateGpsIcon() {
        if (batteryStatus.readGpsState()) {
            gpsAnim.selectDrawable(1);
            gpsText.setTextColor(activeColor);
        } else {
            gpsAnim.selectDrawable(0);
            gpsText.setTextColor(inactiveColor);
        }
    }

    /**
     * Attaches the GPS row's click listener. updateGpsIcon draws this row; the method named
     * updateGpsToggle draws the sync row.
     */
    public void bindGpsToggleClick() {

        gpsHolder.setOnClickListener(new GpsToggleListener(this));
    }

}
