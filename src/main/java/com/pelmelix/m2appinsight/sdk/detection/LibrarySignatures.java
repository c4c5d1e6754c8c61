package com.pelmelix.m2appinsight.sdk.detection;

/**
 * The ad and analytics libraries that LibraryDetector looks for. Each key is a part of the dotted
 * class names that the library puts into an APK's dex file; each name is what is reported.
 */
public class LibrarySignatures {
    public static final String FIRST_LIBRARY_KEY = "com.google.ads";
    public static final String FIRST_LIBRARY_NAME = "AdMob";
    public static final String SECOND_LIBRARY_KEY = "com.google.analytics";
    public static final String SECOND_LIBRARY_NAME = "Google Analytics";
    public static final String THIRD_LIBRARY_KEY = "com.flurry";
    public static final String THIRD_LIBRARY_NAME = "Flurry";
    public static final String FOURTH_LIBRARY_KEY = "com.millennialmedia";
    public static final String FOURTH_LIBRARY_NAME = "Millennial Media";
    public static final String FIFTH_LIBRARY_KEY = "com.inmobi";
    public static final String FIFTH_LIBRARY_NAME = "InMobi";
    public static final String SIXTH_LIBRARY_KEY = "com.mopub";
    public static final String SIXTH_LIBRARY_NAME = "MoPub";
    public static final String SEVENTH_LIBRARY_KEY = "com.localytics";
    public static final String SEVENTH_LIBRARY_NAME = "Localytics";
    public static final String EIGHTH_LIBRARY_KEY = "com.airpush";
    public static final String EIGHTH_LIBRARY_NAME = "Airpush";
}
