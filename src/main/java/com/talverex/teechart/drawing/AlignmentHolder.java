package com.talverex.teechart.drawing;

import java.io.Serializable;

/**
 * Holds the current text alignment of a canvas.
 */
public class AlignmentHolder implements Serializable {
	public Alignment alignment = Alignment.LEFT;
}
