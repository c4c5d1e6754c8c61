package com.talverex.teechart.tools;

/**
 * Mouse action that shows a marks tip.
 */
public enum TipTrigger {
	MOVE, CLICK
}
