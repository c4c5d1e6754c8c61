package com.talverex.teechart.tools;

/**
 * Index of the point nearest to the cursor and its distance in axis units; both -1 when none.
 */
public class NearestPoint {
	public int index = -1;
	public double distance = -1;
}
