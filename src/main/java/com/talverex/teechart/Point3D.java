package com.talverex.teechart;

import java.io.Serializable;

/**
 * A point in chart space: x and y in pixels, z the depth.
 */
public class Point3D implements Serializable {
	public int x;

	public int y;

	public int z;

	public Point3D() {
	}

	public Point3D(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
