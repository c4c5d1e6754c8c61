package com.talverex.teechart.series;

/**
 * Shape drawn for each point of a pointer series.
 */
public enum PointerStyle {
	Rect, Box, Cone, Cross, CrossBox, Cylinder, Diamond, Frame, HorizontalLine, VerticalLine, Label, Pyramid, TriangleUp, TriangleDown
}
