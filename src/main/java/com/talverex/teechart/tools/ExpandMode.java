package com.talverex.teechart.tools;

/**
 * How the pie tool shows the slice under the mouse.
 */
public enum ExpandMode {
	OUTLINE, EXPLODE
}
