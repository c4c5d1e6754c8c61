package com.talverex.teechart.series;

import com.talverex.teechart.drawing.Color2;

import java.util.ArrayList;

/**
 * Working state of one contour level while it is calculated and drawn: its value and colours,
 * the segments found, and the level whose chains they are joined into.
 */
public class LevelState {

	public final Object owner;
	public ContourLevel contour;
	public double value;
	public Color2 color;
	public Color2 lineColor;
	public com.talverex.teechart.drawing.Brush levelBrush;
	public int segmentCapacity;
	public int segmentCount;
	public LevelSegment[] segments;
	public ArrayList<PointChain> points = new ArrayList<PointChain>();

	public LevelState(Object owner, double value, Color2 color) {
		this.owner = owner;
		this.value = value;
		this.color = color;
		this.lineColor = color;
	}
}
