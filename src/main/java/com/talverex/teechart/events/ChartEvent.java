package com.talverex.teechart.events;

import java.util.EventObject;

/**
 * Base of the chart events: a source and an int id. The id is also read as type, kind, code,
 * action and state, the names the listeners use for it.
 */
public class ChartEvent extends EventObject {

	protected int id;

	public ChartEvent(Object source) {
		this(source, 0);
	}

	public ChartEvent(Object source, int id) {
		super(source);
		this.id = id;
	}

	public int getID() {
		return id;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return id;
	}

	public int getKind() {
		return id;
	}

	public int getCode() {
		return id;
	}

	public int getAction() {
		return id;
	}

	public int getState() {
		return id;
	}
}
