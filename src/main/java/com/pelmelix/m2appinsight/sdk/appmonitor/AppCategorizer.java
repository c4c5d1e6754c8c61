/*
 * Sorts a package into an integer type from its name and uid, using the lists held by the SdkModel
 * singleton. Any uid below 9999 gets 0 and the lists are never read. Otherwise the first list with
 * a match decides: excluded entries give 1, trusted entries give 1 (or 2 for three exact names),
 * own markers give 3, and no match gives 2. Matching uses contains, so an entry can match anywhere
 * in the name, not only at its start.
 */
package com.pelmelix.m2appinsight.sdk.appmonitor;

import com.pelmelix.m2appinsight.sdk.model.SdkModel;

/**
 * Sorts packages into tracking categories by their names.
 * 
 *
 */
public class AppCategorizer {
	/**
	 * The loop order decides ties, so a name matching both an excluded entry and an own marker
	 * gets 1. Example: uid 10050 with no match anywhere returns 2, while uid 1000 returns 0.
	 */
	public static int classifyPackage(String pkg, int uid) {
		
		SdkModel  settings = SdkModel.getInstance();
		int typeOfApp=0;
		if (uid >= 9999) {
			for (String exPkg : settings.excludedPackages) {
				if (pkg.contains(exPkg)) {
					typeOfApp = 1;
					return typeOfApp;
				}
			}
			for (String okPkg : settings.trustedPrefixes) {
				if (pkg.contains(okPkg)) {
					typeOfApp = 1;
					// These tests are exact and case-insensitive. They are reached only when the
					// name also contains a trusted entry.
					if (pkg.equalsIgnoreCase("com.android.chrome")) {
						typeOfApp = 2; //Special handling for chrome
					} else if (pkg.equalsIgnoreCase("com.google.android.gm")) {
						typeOfApp = 2; //Special handling for gmail
					} else if (pkg.equalsIgnoreCase("com.google.android.apps.maps")) {
						typeOfApp = 2; //Special handling for maps
					}
					return typeOfApp;
				}
			}
			for (String ourPkg : settings.ownPackageMarkers) {
				if (pkg.contains(ourPkg)) {
					typeOfApp = 3;
					return typeOfApp;
				}
			}
			typeOfApp = 2;
		}
		return typeOfApp;
	}

	public static boolean isBelowLimit(int uid) {
		// True means the uid is under the same cutoff for which classifyPackage returns 0.
		boolean isNotOktoTrack = (uid < 9999);
		return isNotOktoTrack;
	}
}
