package com.talverex.teechart.events;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Listeners stored as (type, listener) pairs; getListenerList gives them flat, type first.
 */
public class ListenerList implements Serializable {

	private final ArrayList<Object> pairs = new ArrayList<>();

	public void add(Object type, Object listener) {
		pairs.add(type);
		pairs.add(listener);
	}

	public void remove(Object type, Object listener) {
		for (int i = 0; i < pairs.size(); i += 2) {
			if (pairs.get(i) == type && pairs.get(i + 1) == listener) {
				pairs.remove(i + 1);
				pairs.remove(i);
				return;
			}
		}
	}

	public Object[] getListenerList() {
		return pairs.toArray();
	}

	public int getListenerCount() {
		return pairs.size() / 2;
	}
}
