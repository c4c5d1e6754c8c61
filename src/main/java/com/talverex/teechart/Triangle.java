package com.talverex.teechart;

import java.io.Serializable;

/**
 * Three corners in chart space.
 */
public class Triangle implements Serializable {
	public Point3D p0 = new Point3D();

	public Point3D p1 = new Point3D();

	public Point3D p2 = new Point3D();
}
