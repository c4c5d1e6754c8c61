package com.pelmelix.m2appinsight.sdk.detection;

import android.content.pm.PackageInfo;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Scans the class names in an APK's dex file and reports which of the eight known library keys
 * occur. Each library is reported at most once per scan.
 */
public class LibraryDetector {

	private ArrayList pendingKeys = new ArrayList( 0 );
	private HashMap libraryNames = new HashMap();

	private DexFile dexFile;
	private Enumeration dexEntries;

	public LibraryDetector()
	{
		libraryNames.put( LibrarySignatures.FIRST_LIBRARY_KEY , LibrarySignatures.FIRST_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.SECOND_LIBRARY_KEY, LibrarySignatures.SECOND_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.THIRD_LIBRARY_KEY, LibrarySignatures.THIRD_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.FOURTH_LIBRARY_KEY, LibrarySignatures.FOURTH_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.FIFTH_LIBRARY_KEY, LibrarySignatures.FIFTH_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.SIXTH_LIBRARY_KEY, LibrarySignatures.SIXTH_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.SEVENTH_LIBRARY_KEY, LibrarySignatures.SEVENTH_LIBRARY_NAME );
		libraryNames.put( LibrarySignatures.EIGHTH_LIBRARY_KEY, LibrarySignatures.EIGHTH_LIBRARY_NAME );

	}

	private String matchLibrary(String pathName)
	{
		String match = null;
		int size = pendingKeys.size();
		String key;
		for ( int i = 0; i < size; i++ )
		{
			key = ( String )pendingKeys.get( i );
			if( pathName.contains( key ) )
			{
				// Removing the key stops later class names from the same library from reporting it
				// again. The break right after keeps the loop from indexing past the shortened
				// list.
				pendingKeys.remove( key );
				match = ( String )libraryNames.get( key );
				break;
			}
		}

		return match;
	}

	public String findLibraries(PackageInfo packageInfo)
	{
		// The key list is rebuilt on every call, so a library found in an earlier scan can be
		// found again.
		pendingKeys = new ArrayList( 0 );

		pendingKeys.add( LibrarySignatures.FIRST_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.SECOND_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.THIRD_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.FOURTH_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.FIFTH_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.SIXTH_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.SEVENTH_LIBRARY_KEY );
		pendingKeys.add( LibrarySignatures.EIGHTH_LIBRARY_KEY );

		// Process the APK and look for matching strings
		String pathName = "";
		String matchValue;
		StringBuilder libraries = new StringBuilder();
		String test;
		try {
			dexFile = new DexFile(packageInfo.applicationInfo.sourceDir);

			dexEntries = dexFile.entries();
			while( dexEntries.hasMoreElements() )
			{
				pathName = ( String )dexEntries.nextElement();
				matchValue = matchLibrary( pathName );
				if( matchValue != null )
				{
					// Each match appends " name,", so two matches give " A, B,". Only the trailing
					// comma is stripped below, which leaves " A, B" with its leading space.
					libraries.append( " " + matchValue + "," );
				}
			}
		} catch (IOException e) {
			/* APK could not be opened as a dex file; nothing to do here. */
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dexFile != null) {
				try {
					dexFile.close();
				} catch (IOException e) {
					/* Dex file could not be closed; nothing to do here. */
				}
				dexFile = null;
			}
		}
		String apks = "";

		if (libraries.length() > 0) {
			test = libraries.toString();
			apks = test.substring(0, test.length() - 1);
		}
		return apks;
	}
}
