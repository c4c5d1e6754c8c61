package com.talverex.teechart.events;

import java.util.EventObject;

/**
 * Base of the chart events: a source, an int id (also read as code) and a type, the part the event
 * is about (also read as kind, action and state). Draw events pass id 54874549 (painting) or
 * 54874550 (painted) with type 3 (series) or 1 (chart); other events have type equal to id.
 */
public class ChartEvent extends EventObject {

	protected int id;

	protected int type;

	public ChartEvent(Object source) {
		this(source, 0);
	}

	public ChartEvent(Object source, int id) {
		this(source, id, id);
	}

	public ChartEvent(Object source, int id, int type) {
		super(source);
		this.id = id;
		this.type = type;
	}

	public int getID() {
		return id;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public int getKind() {
		return type;
	}

	public int getCode() {
		return id;
	}

	public int getAction() {
		return type;
	}

	public int getState() {
		return type;
	}
}
