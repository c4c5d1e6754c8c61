/*
 * Holds an AxisBreaksTool's breaks as DragState entries; clear notifies the owning tool after
 * emptying the list.
 */
package com.talverex.teechart.tools;

import java.util.ArrayList;

public class BreakList extends ArrayList {

	/**
	 * Must be set before clear is called, because clear notifies this tool.
	 */
	protected AxisBreaksTool tool;
	
	public DragState getBreak(int index) {
		return (DragState) super.get(index);
	}

	@Override
	public void clear() {
		super.clear();
		tool.notifyChanged();
	}

	@Override
	public Object get(int index) {
		return getBreak(index);
	}
	
}
