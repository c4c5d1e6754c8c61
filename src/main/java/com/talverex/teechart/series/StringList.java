/*
 * Stores strings in a raw list: reads outside the range return an empty string, and writes past
 * the end first pad the list with empty strings.
 */
package com.talverex.teechart.series;

import java.util.ArrayList;

public final class StringList extends ArrayList {

	public StringList(int initialCapacity) {
		super(initialCapacity);
	}

	public int size3() {
		return size();
	}

	public String getStringAt(int index) {
		return (index < size3() && index > -1) ? (String) get(index) : "";  
	}

	public void swap(int index, int index2) {
		String temp = getStringAt(index);

		setPadded(index, getStringAt(index2));
		setPadded(index2, temp);
	}

	public void setPadded(int index, String s) {
		// padding
		while (size3() <= index) {
			add("");
		}

		set(index, s);
	}

	public void insertPadded(int index, String s) {
		// padding
		while (size3() < index) {
			add("");
		}

		super.add(index, s);
	}

	/**
	 * Takes a count rather than an end index: removeRange(2, 3) removes indexes 2 to 4.
	 */
	@Override
	public void removeRange(int start, int len) {
		super.removeRange(start, start + len);
	}
	
}
