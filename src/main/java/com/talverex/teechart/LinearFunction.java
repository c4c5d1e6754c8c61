package com.talverex.teechart;

import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;

/**
 * Maps a point given in a rotated frame (the frame where a line runs along x) back to the screen,
 * projected at depth z. sin and cos are those of the rotation angle.
 */
public class LinearFunction {
	public double x;

	public double y;

	public int z;

	public double sin;

	public double cos;

	public Graphics graphics;

	/**
	 * Undoes the rotation of (x, y) and projects the result.
	 */
	public Point calc() {
		int sx = (int) Math.round(x * cos + y * sin);
		int sy = (int) Math.round(-x * sin + y * cos);
		return graphics.calc3DPosition(sx, sy, z);
	}
}
