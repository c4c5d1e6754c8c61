package com.talverex.teechart.tools;

/**
 * Which ends of an axis arrow carry a head.
 */
public enum ArrowSide {
	START, END, BOTH
}
