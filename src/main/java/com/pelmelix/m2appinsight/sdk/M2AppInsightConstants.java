package com.pelmelix.m2appinsight.sdk;

/**
 * Receivers read UPDATE_FLAG with UPDATE_INVALID (0) as the default, so 0 must never mean a real
 * update and flags 1..13 must stay distinct. CHANGING_APP_UID carries the app uid for the remove
 * (4) and insert (5) flags. ON_GOING_NOTIFICATION_ID is the id for the ongoing status bar
 * notification.
 */
public class M2AppInsightConstants {
	/**
	 * ONGOING NOTIFICATION VARIABLES
	 */
	// Status bar notification ID
	public static final int ON_GOING_NOTIFICATION_ID = 1;
	
	/**
	 * BROADCAST VARIABLES
	 */
	// Message received from application monitor signaling about UI screen rotation or updates and for
	// updating the notification
	public static final String UPDATES_RECIEVE = "com.pelmelix.broadcast.m2appmonitor.sdk.update";
	
	// Flag to be used in broadcasts as a key. It is to signal that a UI screen rotation
	// or updates and for updating the notification is required
	public static final String UPDATE_FLAG = "update_flag";
	
	// Flag to specify UI screen rotation or update request, It is the value of
	// UPDATE_FLAG broadcast receive key
	public static final int UPDATE_UI = 1;
	// Flag to specify update on notification requested it is the value of UPDATE_FLAG broadcast receive key
	public static final int UPDATE_NOTIFICATIONS = 2;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update the summary page
	public static final int UPDATE_SUMMARY = 3;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to remove an app from apps in use
	public static final int UPDATE_REMOVE_APP_FROM_LIST = 4;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to insert an app into apps in use
	public static final int UPDATE_INSERT_APP_IN_LIST = 5;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update an app in the
	// apps in use
	public static final int UPDATE_UPDATE_APP_IN_LIST = 6;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update the list in the background apps fragment 
	public static final int UPDATE_BACKGROUND_APPS_LIST = 7;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update apps in use screen when transmitting service finished
	public static final int UPDATE_FINISHED_TRANSMIT_SERVICE = 8;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update apps in use screen when an app is deleted from DB
	public static final int UPDATE_DATABASE_APP_REMOVED = 9;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update apps in use screen when the state of monitoring (On/Off) changes
	public static final int UPDATE_MONITORING_STATUS = 10;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to update the report lists
	public static final int UPDATE_REPORT_LISTS = 11;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to specify that categories for app list has been updated.
	public static final int UPDATE_FINISHED_APP_CATEGORIES = 12;
	// Flag to specify value of UPDATE_FLAG broadcast receive key to specify finishing splash screen activity
	public static final int UPDATE_FINISH_SPLASH_SCREEN = 13;
	// Key to be used in broadcasts
	public static final String CHANGING_APP_UID = "uid";
	
	/**
	 * 
	 * Possible Updates to be used for the update flag
	 */
	public static final int UPDATE_INVALID = 0;
	
    /** 
     * Possible constants to be used for the M2 Application Category Value 
     */ 
    public static final int M2_CATEGORY_NOT_CATEGORIZED = 0;
    /**
     * M2 category codes run 0..11 in declaration order; 0 means not categorized.
     */
    public static final int M2_CATEGORY_COMMUNICATION = 1;
    public static final int M2_CATEGORY_EDUCATION = 2;
    public static final int M2_CATEGORY_ENTERTAINMENT = 3;
    public static final int M2_CATEGORY_GAMES = 4;
    public static final int M2_CATEGORY_LIFESTYLE = 5;
    public static final int M2_CATEGORY_REFERENCE = 6;
    public static final int M2_CATEGORY_SOCIAL = 7;
    public static final int M2_CATEGORY_UTILITY = 8;
    public static final int M2_CATEGORY_OTHER = 9;
    /**
     * OTHER is not the highest code; ANDROID_SYSTEM and MANUFACTURER come after it.
     */
    public static final int M2_CATEGORY_ANDROID_SYSTEM = 10;
    public static final int M2_CATEGORY_MANUFACTURER = 11;
    
    /**
     * Google Play Store Specific Category Values
     */
    public static final int GOOGLEPLAY_CATEGORY_COMICS = 0;
    /**
     * Google Play codes are a separate numbering, 0..26, that overlaps the M2 codes. Value 1 means
     * communication in both sets, but 2 is EDUCATION in one and FINANCE in the other, so a stored
     * value is only meaningful with its set known.
     */
    public static final int GOOGLEPLAY_CATEGORY_COMMUNICATION = 1;
    public static final int GOOGLEPLAY_CATEGORY_FINANCE = 2;
    public static final int GOOGLEPLAY_CATEGORY_HEALTH_FITNESS = 3;
    public static final int GOOGLEPLAY_CATEGORY_MEDICAL = 4;
    public static final int GOOGLEPLAY_CATEGORY_LIFESTYLE = 5;
    public static final int GOOGLEPLAY_CATEGORY_MEDIA_VIDEO = 6;
    public static final int GOOGLEPLAY_CATEGORY_MUSIC_AUDIO = 7;
    public static final int GOOGLEPLAY_CATEGORY_PHOTOGRAPHY = 8;
    public static final int GOOGLEPLAY_CATEGORY_NEWS_MAGAZINE = 9;
    public static final int GOOGLEPLAY_CATEGORY_WEATHER = 10;
    public static final int GOOGLEPLAY_CATEGORY_PRODUCTIVITY = 11;
    public static final int GOOGLEPLAY_CATEGORY_BUSINESS = 12;
    public static final int GOOGLEPLAY_CATEGORY_BOOKS_REFERENCES = 13;
    public static final int GOOGLEPLAY_CATEGORY_EDUCATION = 14;
    public static final int GOOGLEPLAY_CATEGORY_SHOPPING = 15;
    public static final int GOOGLEPLAY_CATEGORY_SOCIAL = 16;
    public static final int GOOGLEPLAY_CATEGORY_SPORTS = 17;
    public static final int GOOGLEPLAY_CATEGORY_PERSONALIZATION = 18;
    public static final int GOOGLEPLAY_CATEGORY_TOOLS = 19;
    public static final int GOOGLEPLAY_CATEGORY_TRAVEL_LOCAL = 20;
    public static final int GOOGLEPLAY_CATEGORY_LIBRARIES_DEMO = 21;
    /**
     * Games are split into codes 22..26 here, unlike the single M2_CATEGORY_GAMES (4).
     */
    public static final int GOOGLEPLAY_CATEGORY_GAME_ARCADE_ACTION = 22;
    public static final int GOOGLEPLAY_CATEGORY_GAME_BRAIN_PUZZLES = 23;
    public static final int GOOGLEPLAY_CATEGORY_GAME_CARDS_CASINO = 24;
    public static final int GOOGLEPLAY_CATEGORY_GAME_CASUAL = 25;
    public static final int GOOGLEPLAY_CATEGORY_GAME_SPORTS = 26;

}
