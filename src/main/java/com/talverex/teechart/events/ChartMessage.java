package com.talverex.teechart.events;

/**
 * A message passed to a tool, with the tool that owns it.
 */
public class ChartMessage extends MouseEvent {

	public Object owner;

	public ChartMessage(Object source, int id, int x, int y) {
		super(source, id, x, y, 0, 0);
	}

	public void setTool(Object tool) {
		owner = tool;
	}
}
