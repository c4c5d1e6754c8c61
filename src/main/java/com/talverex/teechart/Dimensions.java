package com.talverex.teechart;

import java.io.Serializable;

/**
 * A width and height in pixels.
 */
public class Dimensions implements Serializable {
	public int width;

	public int height;

	public Dimensions() {
	}

	public Dimensions(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
