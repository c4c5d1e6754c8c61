package com.talverex.teechart.drawing;

/**
 * Horizontal alignment of text, and which part of a label (caption or value) it concerns.
 */
public enum Alignment {
	LEFT, CENTER, RIGHT, CAPTION, VALUE
}
