package com.talverex.teechart;

/**
 * What an event handler did with an event.
 */
public enum EventResult {
	DEFAULT, HANDLED, IGNORED
}
