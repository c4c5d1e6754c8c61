/*
 * Shows one component of one app on a detail screen. onCreate reads the component type (1 to 10)
 * and uid from the arguments, loads the app record and stores it in WidgetState.latestRecord for
 * the child to read. Unless a restored state marks it as already added, it then adds the matching
 * child fragment under a tag. onCreateView inflates the holder layout, onActivityCreated fills the
 * app header and flag toggle, and onResume sets the category label and registers a package-removal
 * receiver that onDestroy unregisters. Listener classes in this package call back into
 * openAppSettings, toggleFlagging and the shared fields.
 */
package com.pelmelix.m2batterywidget.details.holder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appinsight.sdk.vo.database.ApplicationScoreVO;
import com.pelmelix.m2batterywidget.R;
import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.alerts.AlertManager;
import com.pelmelix.m2batterywidget.database.DatabaseHelper;
import com.pelmelix.m2batterywidget.state.ReportsState;
import com.pelmelix.m2batterywidget.state.WidgetState;
import com.pelmelix.m2batterywidget.detail.AnalyticsFragment;
import com.pelmelix.m2batterywidget.detail.BatteryFragment;
import com.pelmelix.m2batterywidget.detail.ComponentCrashesFragment;
import com.pelmelix.m2batterywidget.detail.ComponentDataFragment;
import com.pelmelix.m2batterywidget.detail.ComponentMemoryFragment;
import com.pelmelix.m2batterywidget.detail.CpuFragment;
import com.pelmelix.m2batterywidget.detail.NotificationDetailFragment;
import com.pelmelix.m2batterywidget.detail.PermissionsDetailFragment;
import com.pelmelix.m2batterywidget.detail.StorageDetailFragment;
import com.pelmelix.m2batterywidget.detail.UpdateFrequencyFragment;

/**
 * This class holds the fragment for a specific component of an app.
 */
public class ComponentDetailsHolderFragment extends Fragment {

    
    /**
     * Shared singletons: reportsState gets told of flag changes and gives the screen size,
     * dataManager holds the SDK data store and widget config, tracker logs analytics.
     */
    ReportsState reportsState = ReportsState.getInstance();
    WidgetState dataManager = WidgetState.getInstance();
    AlertManager tracker = AlertManager.getInstance();
    
    /**
     * Set in onCreateView and read in onActivityCreated, which runs after it.
     */
    View rootView;
    
    /**
     * Captured in onCreate and cleared in onDestroy; PackageRemovedReceiver uses it to close the
     * screen.
     */
    Activity activity;
    /**
     * The host activity, cast in onAttach; told of the new uid when the shown app is removed on a
     * tablet.
     */
    UidChangeListener backButtonListener;

    TextView categoryNameView;
    String[] categories;
    
    
    DatabaseHelper databaseHelper;
    
    /**
     * -1 means not yet set; both are filled with the app's category index on the first onResume
     * only.
     */
    int initialCategory = -1;
    int currentCategory = -1;
    
    // Variable for which component to display
    public static String EXTRA_WHICH_COMPONENT = "WHICH_COMPONENT";
    /**
     * Argument keys; the component value picks both the child fragment and the boolKeys entry.
     */
    public static String EXTRA_UID = "UID";
    
    int componentType = 0;
    
    /**
     * Data store field names for each component's per-app flag, indexed by componentType minus
     * one: type 1 reads "bool_battery" and type 9 reads "bool_update".
     */
    final String boolKeys[] = {
    		"bool_battery",
    		"bool_data",
    		"bool_memory",
    		"bool_cpu",
    		"bool_crashes",
    		"bool_permissions",
    		"bool_storage",
    		"bool_notification",
    		"bool_update",
    		"bool_analytics",
    };
    
    /**
     * Uid of the shown app; PackageRemovedReceiver compares removals against it and overwrites it
     * on tablets.
     */
    int uid;
    
    BroadcastReceiver packageRemovedReceiver;
    boolean receiverRegistered = false;
    
    ApplicationScoreVO appInfo;

    /**
     * Tag under which the child fragment is added and looked up; restored from saved state,
     * falling back to this default.
     */
    String fragmentTag = "componentFragment";
    
    Fragment componentFragment;
    
    /**
     * Set from saved state; when true, onCreate skips creating a child.
     */
    boolean fragmentAdded = false;
    
    
    /**
     * Whether this component is enabled in the widget config; when false the flag toggle only
     * shows a dialog.
     */
    boolean flagEnabled = false;

    
    String componentName = "";

    
    /**
     * From the "NOTIFICATIONS_VALUE" argument, default true; when false the toggle starts
     * unchecked.
     */
    boolean notificationsEnabled;
    
    final String logTag;

    
    public ComponentDetailsHolderFragment() {
        logTag = "ComponentDetailsHolderActivity";
	}

    
    /**
     * Logs the click, then opens the system details page for this package through a "package:"
     * URI; if no activity handles that, it opens the general list of installed apps instead.
     */
    public void openAppSettings(View view) {
        try {
        	tracker.analytics.logEventWithParam("ClickManage", "AppName", appInfo.getPackageName());
        	
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("package:" + appInfo.getPackageName()));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        }
    }

    
    /**
     * "settings" shows the not-monitored message with the component name and "notifications" shows
     * the notifications-off message; any other reason leaves the dialog with only a title and the
     * OK button.
     */
    public void showNotificationsOffDialog(String componentName, String reason) {
      	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      	builder.setTitle(getResources().getString(R.string.notifications_off));
      	
    	if(reason.equalsIgnoreCase("settings"))
    		builder.setMessage(String.format(getResources().getString(R.string.component_not_monitored), componentName));
    	
    	if(reason.equalsIgnoreCase("notifications"))
    		builder.setMessage(getResources().getString(R.string.notifications_off_message));
    	
    	
    	builder.setPositiveButton(getResources().getString(R.string.ok), new DialogOkListener(this));
    	builder.show();

    }
    
    
	public void toggleFlagging(View view) {
        // The clicked view is the toggle itself, so this lookup returns it; its checked state has
        // already flipped by the time the click is handled.
        ToggleButton button = (ToggleButton) view.findViewById(R.id.toggleFlagging);
        if(button != null) {
        	// With the component disabled the click is undone: the dialog explains why and the
        	// toggle goes back to unchecked.
        	if(!flagEnabled) {
        		showNotificationsOffDialog(componentName, "settings");
            	button.setChecked(false);
        	}
        	else {
               
        		Log.d(logTag, "Flag Criteria:"+button.isChecked()+", Which Component:"+componentType);
        		// The new checked state becomes the stored flag, 1 for checked and 0 for
        		// unchecked, written under the component's key for this app's uid.
        		int flag = 0;
        		if(button.isChecked()) {
        			button.setChecked(true);
        			flag = 1;
        		}
                else {
                	button.setChecked(false);
                }
        		dataManager.insightSdk.dataStore.updateAppField(boolKeys[componentType-1], flag, appInfo.getUID());

                // Tells listeners on ReportsState that a flag changed.
                reportsState.notifyChanged(1);
        	}
        }
    }

	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // onCreate may already have called finish, for an unknown component or a missing app on a
        // phone; returning here avoids filling the header from a null record.
        if (activity.isFinishing())
        	return;
        final PackageManager packageManager = WidgetApplication.instance.getPackageManager();

        final ImageView appIcon = (ImageView) rootView.findViewById(R.id.detail_app_icon);
        final TextView appNameView = (TextView) rootView.findViewById(R.id.applicationNameTextField);

   	
        categories = getResources().getStringArray(R.array.app_categories_small_array);
        
        appNameView.setText(appInfo.getAppLabel());
        try {
            appIcon.setImageDrawable(packageManager.getApplicationIcon(appInfo.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        ImageButton managebtn = (ImageButton) rootView.findViewById(R.id.manageBtn);
        managebtn.setOnClickListener(new ManageClickListener(this));
        ToggleButton toggleFlagging = (ToggleButton) rootView.findViewById(R.id.toggleFlagging);
        toggleFlagging.setOnClickListener(new ToggleClickListener(this));
        // The toggle shows checked only when notifications are on, the stored flag for this
        // component is set and the component is enabled; every other case shows unchecked.
        if(!notificationsEnabled) {
        	toggleFlagging.setChecked(false);
        }
        else {
        	if(dataManager.insightSdk.dataStore.getAppFlag(boolKeys[componentType-1], appInfo.getUID()) && flagEnabled)
        		toggleFlagging.setChecked(true);
                else
        		toggleFlagging.setChecked(false);
        }
    }
    
    
    @Override
    public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// The host activity must implement UidChangeListener; any other activity fails here
			// with a ClassCastException.
			backButtonListener = (UidChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnBackButtonClickedListener");
		}
	}
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();
        databaseHelper = DatabaseHelper.getInstance();

        receiverRegistered = false;
        if (getArguments() != null) {
        	// Without arguments componentType and uid keep their default of 0.
        	componentType = getArguments().getInt(EXTRA_WHICH_COMPONENT);
        	uid = getArguments().getInt(EXTRA_UID);
        	notificationsEnabled = getArguments().getBoolean("NOTIFICATIONS_VALUE", true);
        	if(notificationsEnabled)
        	Log.d("TOGGLE_FLAGGING", "ON");
        	if(!notificationsEnabled)
        		Log.d("TOGGLE_FLAGGING", "OFF");
        }

        // Publishing the record before the child is created lets the child read it in its own
        // onCreateView.
        appInfo = dataManager.insightSdk.dataStore.getApplication(uid);
        dataManager.latestRecord = appInfo;
        
        // When the uid has no record, a phone closes the screen and a tablet shows the top flagged
        // app instead.
        if(appInfo == null) {
        	// If this is a tablet, we're going to find the default UID instead of leaving this fragment
        	if (!getResources().getBoolean(R.bool.isTablet)) {
        		activity.finish();
        		return;
        	}
        	uid = dataManager.insightSdk.dataStore.getTopFlaggedAppUid(1);
        	appInfo = dataManager.insightSdk.dataStore.getApplication(uid);
        	dataManager.latestRecord = appInfo;
        }

        packageRemovedReceiver = new PackageRemovedReceiver(this);

        // Restores the tag, the added marker, the enabled flag and the component name saved in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
        	
        	fragmentTag = savedInstanceState.getString("componentFragmentTag");
        	if (fragmentTag == null)
        		fragmentTag = "componentFragment";
        	
        	fragmentAdded = savedInstanceState.getBoolean("isFragmentAdded");
        	flagEnabled = savedInstanceState.getBoolean("flagEnabled");
        	if (savedInstanceState.getString("componentName") != null)
        		componentName = savedInstanceState.getString("componentName");
        } else {
        	fragmentTag = "componentFragment";
        	fragmentAdded = false;
        }

        // Create and attach the fragment
        if (!fragmentAdded) {
	        // A child already present under the tag is reused rather than replaced.
	        FragmentManager fm = getChildFragmentManager();
	        componentFragment = fm.findFragmentByTag(fragmentTag);
	        if (componentFragment == null) {
	        	String fragTitle = "";
	        	int iconId = 1;
	        	
	        	// Each known type sets the component name used by the dialog, the action bar title
	        	// and icon, the child fragment and whether the component is enabled. Any type
	        	// outside 0 to 10 logs an error and closes the screen.
	        	switch(componentType) {
				case 0:
					break;
					
				case 1:
					
					componentName = getResources().getString(R.string.battery);
					
					fragTitle = getResources().getString(R.string.battery)+" "+getResources().getString(R.string.details);
					componentFragment = new BatteryFragment();
					flagEnabled = dataManager.widgetConfig.batteryEnabled;
					iconId = R.drawable.battery_white;
					break;
				
				case 2:
					
					componentName = getResources().getString(R.string.data_usage);
					
					componentFragment = new ComponentDataFragment();
					fragTitle = getResources().getString(R.string.data_usage)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.dataEnabled;
					iconId = R.drawable.data_white;
					break;
				
				case 3:
					
					componentName = getResources().getString(R.string.memory);
					
					componentFragment = new ComponentMemoryFragment();
					fragTitle = getResources().getString(R.string.memory)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.memoryEnabled;
					iconId = R.drawable.memory_white;
					break;
				
				case 4:
					
					componentName = getResources().getString(R.string.cpu);
					
					componentFragment = new CpuFragment();
					fragTitle = getResources().getString(R.string.cpu)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.cpuEnabled;
					iconId = R.drawable.cpu_white;
					break;
				
				case 5:
					
					componentName = getResources().getString(R.string.crashes);
					
					componentFragment = new ComponentCrashesFragment();
					fragTitle = getResources().getString(R.string.crashes)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.crashesEnabled;
					iconId = R.drawable.crashes_white;
					break;
				
				case 6:
					
					componentName = getResources().getString(R.string.permissions);
					
					componentFragment = new PermissionsDetailFragment();
					fragTitle = getResources().getString(R.string.permissions)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.permissionsEnabled;
					iconId = R.drawable.permissions_white;
					break;
				
				case 7:
					
					componentName = getResources().getString(R.string.storage_space);
					
					componentFragment = new StorageDetailFragment();
					fragTitle = getResources().getString(R.string.storage_space)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.storageEnabled;
					iconId = R.drawable.storage_white;
					break;
					
				case 8:
					
					componentName = getResources().getString(R.string.notification_access);
					
					componentFragment = new NotificationDetailFragment();
					fragTitle = getResources().getString(R.string.notification_access)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.notificationsEnabled;
					iconId = R.drawable.notifications_white;
					break;
					
				case 9:
					
					componentName = getResources().getString(R.string.update_frequency);
					
					componentFragment = new UpdateFrequencyFragment();
					fragTitle = getResources().getString(R.string.update_frequency)+" "+getResources().getString(R.string.details);
					flagEnabled = dataManager.widgetConfig.updatesEnabled;
					iconId = R.drawable.updates_white;
					break;
					
				case 10:
					
					componentName = getResources().getString(R.string.analytics);
					
					fragTitle = getResources().getString(R.string.analytics)+" "+getResources().getString(R.string.details);
					componentFragment = new AnalyticsFragment();
					flagEnabled = dataManager.widgetConfig.analyticsEnabled;
					iconId = R.drawable.analytics_white;
					break;
					
				default:
					
					Log.e(logTag,"Identifier not sent to detail screen selector");
					activity.finish();
					return;
						
	    		}
	    		
	    		// Only screens below the large size class, that is small and normal, set the
	    		// action bar icon and title, and there the host must be a
	    		// SherlockFragmentActivity.
	    		if (reportsState.screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
	        		((SherlockFragmentActivity)activity).getSupportActionBar().setIcon(iconId);
	        		((SherlockFragmentActivity)activity).getSupportActionBar().setTitle(fragTitle);
	        		((SherlockFragmentActivity)activity).getSupportActionBar().setDisplayShowTitleEnabled(true);
	        		((SherlockFragmentActivity)activity).getSupportActionBar().setDisplayShowHomeEnabled(true);
	        	}
	    		
	            // The child goes into the holder layout's container under the tag; commit
	            // schedules the transaction rather than running it at once.
	            FragmentTransaction ft = fm.beginTransaction();
	            ft.add(R.id.component_fragment_holder, componentFragment, fragmentTag);
	            ft.commit();
	            
	        }
        }
        
    }
    
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    	
    	super.onCreateView(inflater, container, savedInstanceState);
        if (container == null) {
            return null;
        }

        // categoryNameView is kept for onResume.
        rootView = inflater.inflate(R.layout.component_details_fragment_holder_layout, container, false);
        
        categoryNameView = (TextView) rootView.findViewById(R.id.categoryName);
        
        return rootView;
    }
    
    
    @Override
    public void onDestroy() {
    	
        // The receiver stays registered from the first onResume until here; the flag prevents
        // unregistering one that was never registered.
        if (receiverRegistered) {
                activity.unregisterReceiver(packageRemovedReceiver);
                receiverRegistered = false;
        }
        activity = null;
        
    	super.onDestroy();
    }

    
    @Override
    public void onResume() {
    	
        super.onResume();
        if (activity.isFinishing())
        	return;
        
        // Maps the app's category to an index into the short category names loaded in
        // onActivityCreated.
        categoryNameView.setText(categories[(dataManager.getCategoryIndex(appInfo.getCategory()))].toString());
        
        if (initialCategory == -1) {
        	initialCategory = dataManager.getCategoryIndex(appInfo.getCategory());
        	currentCategory = dataManager.getCategoryIndex(appInfo.getCategory());
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // The priority is just below the system high priority. The "package" scheme is needed
        // because removal broadcasts carry a package URI, and a filter without it would not match
        // them.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
        filter.addDataScheme("package");
        // Keeps each resume from registering the receiver a second time.
        if (!receiverRegistered) {
            activity.registerReceiver(packageRemovedReceiver, filter);
            receiverRegistered = true;
        }

    }
    
    
    @Override
    public void onSaveInstanceState(Bundle outState){

    	// Marks the fragment as added so it isn't added again.
    	outState.putBoolean("isFragmentAdded", true);
    	// These two are saved because a restored holder skips the switch that would set them
    	// again.
    	outState.putBoolean("flagEnabled", flagEnabled);
    	outState.putString("componentName", componentName);
    	
    	if (componentFragment != null) {
    	}


		super.onSaveInstanceState(outState);
    }
 
    
    @Override
    public void onStart() {
	    super.onStart();
    }

}
