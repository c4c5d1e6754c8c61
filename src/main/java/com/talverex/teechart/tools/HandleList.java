package com.talverex.teechart.tools;

import java.util.ArrayList;

/**
 * List of LineHandle elements that are drawn at the beginning and at the end of each line or segment.
 */
public class HandleList extends ArrayList {
	/**
	 * Tool that owns this list.
	 */
	protected DrawLineTool owner;

	/**
	 * Add a new handle to the collection.
	 *
	 * @param handle
	 * @return the index of the new handle.
	 */
	public int addHandle(LineHandle handle) {
		// The handle is always appended; if it was already present the index of its first
		// occurrence is returned, e.g. a handle at 1 in a list of 3 grows the list to 4 and
		// returns 1.
		int index = indexOfHandle(handle);
		super.add(handle);
		return (index == -1) ? size() - 1 : index;
	}

	/**
	 * Retrieve a handle from the collection using the index in <code>index</code> parameter.
	 *
	 * @param index
	 * @return a LineHandle object.
	 */
	public LineHandle getHandle(int index) {
		return (LineHandle) super.get(index);
	}

	/**
	 * Search indexes for a given handle.
	 *
	 * @param handle
	 * @return a integer index of the given handle.
	 */
	public int indexOfHandle(LineHandle handle) {
		int size = size();
		for (int i = 0; i < size; ++i) {
			Object aHandle = get(i);

			// Compares by identity, not equals.
			if (aHandle == handle) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Clears the handle list.
	 */
	@Override
	public void clear() {
		super.clear();
		// Requires owner to be set; owners are notified after the list is emptied.
		this.owner.notifyChanged();
	}
}
