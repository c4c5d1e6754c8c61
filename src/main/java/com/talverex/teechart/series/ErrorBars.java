/*
 * Base for drawing error whiskers with caps for a Series2 on its chart's 3D graphics, choosing the
 * 3D or flat line calls from the chart's View3D setting. It holds four ValueLists for left, right,
 * top and bottom errors, each created against the owning series. drawError chooses drawVertical or
 * drawHorizontal; the cap half-width is passed to them as their width argument.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.ChartElement;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Graphics;

public abstract class ErrorBars extends ChartElement {

	private boolean useColors;

	private int transparency = 100;
	
	private ErrorStyle pen = ErrorStyle.DEFAULT;

	public Series2 series;
	
	private ValueList leftErrors;
	private ValueList rightErrors;
	private ValueList topErrors;
	private ValueList bottomErrors;

	public ErrorBars(Series2 series) {
		
		// series must be non-null, since its chart becomes this element's parent.
		super(series.getChart());
		
		this.series = series;
		leftErrors = new ValueList(this.series, "LeftErrors");
		rightErrors = new ValueList(this.series, "RightErrors");
		topErrors = new ValueList(this.series, "TopErrors");
		bottomErrors = new ValueList(this.series, "BottomErrors");
	}
	
	private void drawVertical(
			int top, 
			int y, 
			int x, 
			int width, 
			int zPosition) {

		Graphics g = series.getChart().getGraphics3D();

		if (series.getChart().getAspect().getView3D()) {
			g.horizontalLine3D(y, top, x, zPosition);
			g.verticalLine3D(top, x - width, x + width, zPosition);
		} else  {
			g.horizontalLine(y, top, x);
			g.verticalLine(top, x - width, x + width);
		}
	}

	private void drawHorizontal(
			int right, 
			int y, 
			int x, 
			int width, 
			int zPosition) {
		
		Graphics g = series.getChart().getGraphics3D();

		if (series.getChart().getAspect().getView3D()) {
			g.verticalLine3D(y, x, right,zPosition);
			g.horizontalLine3D(y - width, y + width, right,zPosition);
		} else {
			g.verticalLine(y, x, right);
			g.horizontalLine(y - width, y + width, right);
		}
	}

	public void drawCaps(
			int x, 
			int y, 
			int scaledX, 
			int capsLength, 
			int zPosition) {
		Graphics g  = series.getChart().getGraphics3D();

		// A first segment runs from scaledX back by capsLength; a crossing segment at its end
		// spans y minus zPosition to y plus zPosition.
		g.moveTo3D(x, y, scaledX);
		g.lineTo3D(x, y, scaledX - capsLength);
		g.moveTo3D(x, y - zPosition, scaledX - capsLength);
		g.lineTo3D(x, y + zPosition, scaledX - capsLength);
	}

	public void drawError(
			int x, 
			int endX, 
			int y, 
			int capsLength, 
			int zPosition, 
			boolean isVertical) {

		if (isVertical) {
			// Example: x 50, endX 100, y 20, capsLength 3 gives drawVertical(30, 50, 100, 3); that
			// call makes horizontalLine(50, 30, 100) and verticalLine(30, 97, 103).
			drawVertical(x - y, x, endX, capsLength, zPosition);
		} else {
			drawHorizontal(endX - y, x, endX, capsLength, zPosition);
		}
	}
	
	public void drawMarker(
			int i, 
			Brush brush) {

		Graphics g = series.getChart().getGraphics3D();

		// The caller's brush is recolored in place with the point's series color before it is set
		// on the graphics.
		if (useColors)
			brush.setColor(series.getColor(i));
		
		g.setBrush(brush);
	}

	
	public ValueList getLeftErrors() {
		
		return leftErrors;
	}
	
	public ValueList getRightErrors() {
		
		return rightErrors;
	}
	
	public ValueList getTopErrors() {
		return topErrors;
	}
	
	public ValueList getBottomErrors() {
		return bottomErrors;
	}
	
	/**
	 * Returns the error style.
	 * @return the error style
	 */
	public ErrorStyle getPen() {
		return pen;
	}
	
	public int getTransparency() {
		return transparency;
	}
}
