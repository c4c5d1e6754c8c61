/*
 * Small text helpers that wrap MessageFormat and split on a literal separator.
 */
package com.talverex.teechart.utils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class Strings {

	public static String formatInts(String pattern,int first,int second)
	{
		// Passing the ints as strings keeps MessageFormat from applying locale digit grouping, so
		// 1234 stays 1234.
		return formatMessage(pattern, new Object[] {Integer.toString(first),Integer.toString(second)} );
	}

	public static String joinWithDouble(String text, String anotherText,double Value,String Name)
	{
		return anotherText + " " + Double.toString(Value);
	}


	public static String formatMessage(String pattern, Object[] parms)
	{

	    return MessageFormat.format(pattern,parms);

	}

	public static String[] splitString(String s,String regExp)
	{
		ArrayList result = new ArrayList();
		int N;
		do
		{
			// The separator is matched as plain text, not as a regular expression; empty pieces
			// between separators are kept but a trailing one is dropped, so a||b| split on | gives
			// a, an empty string, and b.
			N = s.indexOf(regExp);
			if(N != -1)
			{
				result.add(s.substring(0, N));
				s = s.substring(N + regExp.length());
			}
		}
		while(N != -1);
		if(s.length() > 0)
			result.add(s);
		return (String[])(String[])result.toArray(new String[result.size()]);
	}
}
