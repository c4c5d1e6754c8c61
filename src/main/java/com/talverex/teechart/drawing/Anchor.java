package com.talverex.teechart.drawing;

/**
 * Where a shape or text is anchored, and also the direction a gradient runs in: TOP and DEFAULT
 * vertical, LEFT and HORIZONTAL horizontal, RADIAL from the centre out.
 */
public enum Anchor {
	DEFAULT, CENTER, LEFT, TOP, HORIZONTAL, LINEAR, RADIAL
}
