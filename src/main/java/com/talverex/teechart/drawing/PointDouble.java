package com.talverex.teechart.drawing;

import java.io.Serializable;

/**
 * A position with double coordinates, as pointer events report it.
 */
public class PointDouble implements Serializable {
	public double x;

	public double y;

	public PointDouble(double x, double y) {
		this.x = x;
		this.y = y;
	}
}
