/*
 * Translates keys through a resource bundle that is loaded for the default locale on first use,
 * and holds the line and column separators used to split text. setLocale loads the bundle and then
 * reads both separators through translate. When plainSeparators is set, it uses a newline and a
 * tab instead and loads no bundle.
 */
package com.talverex.teechart.localization;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Messages {
	
	public static Locale locale;
	
	public static String lineSeparator;
	public static String columnSeparator;
	
	private static ResourceBundle bundle;
	
	public static boolean plainSeparators = false;
	
	public static String translate(String key)
	{
		String result=key;
		
		// If plainSeparators kept the bundle from loading, this tries again, and with no bundle
		// the key comes back unchanged.
		if (bundle==null)
			loadDefault();

		if (bundle!=null)
		{
			try
			{
			  result=(String)bundle.getObject(key);
			}
			catch (MissingResourceException me)
			{
				try
				{
				  // If the exact key is missing, its upper-case form is tried; if both are
				  // missing, the key itself is returned.
				  result=(String)bundle.getObject(key.toUpperCase());				  
				}
				catch (MissingResourceException me2)
				{
					// leave as is
				}
		    }
	    }
		
		return result;
  }

	public static void loadDefault()
	{
		setLocale(Locale.getDefault());
	}
	
	public static void setLocale(Locale l)
	{
		locale=l;
		
		if (!plainSeparators)
		{
		    try
		    {
		  	  bundle=ResourceBundle.getBundle("com.talverex.teechart.languages.languages",locale);
		    }
		    catch (MissingResourceException mre)
		    {
		    	bundle=ResourceBundle.getBundle("com.talverex.teechart.languages.languages");		  	
		    }
		    
		    lineSeparator=translate("LineSeparator");
		    columnSeparator=translate("ColumnSeparator");
		}
		else
		{
			lineSeparator="\n";
			columnSeparator="\t";
		}
	}
	
}
