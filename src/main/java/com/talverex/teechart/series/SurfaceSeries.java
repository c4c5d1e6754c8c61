/*
 * Draws a grid of values as a 3D surface of four-cornered faces. Each corner is placed by the
 * horizontal and vertical axes and given depth by getZPosition. drawAllValues sets the pen and
 * fill. Unless the canvas supports full rotation, it draws the cells in the order createIterator
 * builds, or depth-sorted through sortAndDraw. When a wall brush is visible, configureDrawing
 * draws the side walls in a pass before and a pass after the cells. evaluate and drawQuad share
 * the corners array and the inherited corner00, corner10, corner11 and corner01 indexes, which
 * fetchCorners or getCell must fill first. createIterator must run before evaluate because it sets
 * offsetX.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.localization.Messages;

public class SurfaceSeries extends ContourSeries2 {
	/**
	 * Wall brush set on the canvas by configureDrawing; its visibility alone can switch walls on
	 * in initDefaults.
	 */
	protected Brush fillPen;
	private boolean averageColor;
	private boolean wireframe;
	private Brush frameLinePen;
	private boolean solid;
	/**
	 * Set by ensureSteps for rotations strictly between 150 and 210 degrees.
	 */
	private boolean backFacing;
	/**
	 * Direction of the depth sort; compareDepth negates its result when set.
	 */
	private boolean reversed;
	/**
	 * Pixel of the Y maximum, or minimum when the Y axis is inverted, used as the bottom of the
	 * walls; each configureDrawing call recomputes it.
	 */
	private int depth;
	/**
	 * Set by prepareStyle; when true, evaluate colours each cell from the palette.
	 */
	protected transient boolean usePalette;
	private boolean contour;
	private Marker brush2;
	/**
	 * Cells are depth-sorted only when this is true and ensureSteps agrees.
	 */
	private boolean sortQuads = false;

	/**
	 * Screen corners of the current cell, filled by evaluate or isVisibleQuad and read by
	 * drawQuad; wireframe uses only the first two.
	 */
	protected transient Point[] corners = new Point[4];
	
	public SurfaceSeries() {
		this((Chart)null);
	}
	
	public SurfaceSeries(Chart chart) {
		super(chart);
		
		offsetX = -1;
		offsetY = -1;
	}

	private static void noOp() {
	}
	
	/**
	 * In an axis-aligned view, rows are taken alternately from the start and the end of the range
	 * until they meet, so rows 2 to 5 go 2, 5, 3, 4. Otherwise rows go in iterator order. Within
	 * each row, columns run from column until columnEnd.
	 */
	private void drawQuads() {
		GridCursor it = createIterator();

		if (isAxisAligned()) {
			int t = it.row;
			int t2 = it.rowEnd;
			boolean descending = false;
			int l = t;
			
			do {
				for (int h = it.column; h != it.columnEnd; h += it.columnStep) {
					evaluate(t, h);
				}

				t = (descending) ? it.rowStep + l : t2 - it.rowStep;
				
				if (descending) {
					l = t;
				}
				else {
					t2 = t;
				}
				
				descending = !descending;
			} while (l != t2);
		}
		else {
			while (it.row != it.rowEnd) {
				for (int h = it.column; h != it.columnEnd; h += it.columnStep) {
					evaluate(it.row, h);
				}
				
				it.row += it.rowStep;
			}
		}
	}
	
	/**
	 * Compares two sort slots by the Y value of their first cell. The higher value gives -1, so an
	 * unreversed sort puts higher values first. A slot marked (-1, -1) compares equal to anything.
	 */
	private int compareDepth(int a, int b, Point[] points) {
		int result = -1;
		
		if (points[a].x != -1 && points[b].x != -1) {
			ValueList values = getYValues();
			double av1 = values.getValue(getCell(points[a].x, points[a].y));
			double av2 = values.getValue(getCell(points[b].x, points[b].y));
			
			result = av1 < av2 ? 1 : av1 > av2 ? -1 : 0;
						
			if (reversed) {
				result = -result;
			}
		}
		else {
			result = 0;
		}
		
		return result;
	}

	/**
	 * Builds a wall cell: the top is the cell's screen point, and the base keeps that x at the
	 * depth pixel. colorIndex receives the cell's z position.
	 */
	private QuadCell setCell(int x, int y, int depth) {
		int index = getCell(x, y);
		QuadCell result = new QuadCell(this);

		result.point = pointAt(index);
		result.basePoint = new Point(result.point.x, depth);
		result.colorIndex = getZPosition(index);
    
		return result;
	}
	
	/**
	 * The fill uses the base colour brush when it is visible or in solid or contour mode;
	 * otherwise the fill is turned off.
	 */
	private void applyFillStyle(Graphics canvas) {
		if (getBaseColor().isVisible() || solid || contour) {
			canvas.setBrush(getBaseColor());
		}
		else {
			canvas.getFill().setVisible(false);
		}  
	}

	/**
	 * Collects one slot per cell: (row, column) when fetchCorners succeeds and (-1, -1) otherwise.
	 * The slots are sorted with compareDepth and evaluated in that order. num is (columns - 1) *
	 * (rows - 1), e.g. 12 for 4 columns and 5 rows.
	 */
	private void sortAndDraw() {
		Point[] indexes = null;
		int num = (columns - 1) * (rows - 1);

		try {
			int j = 0;
			indexes = copyPoints(num, null);
			GridCursor it = createIterator();
			
			while (it.row != it.rowEnd) {
				for (int k = it.column; k != it.columnEnd; k += it.columnStep) {
					if (fetchCorners(it.row, k)) {
						indexes[j] = new Point(it.row, k);
					}
					else {
						indexes[j] = new Point(-1, -1);
					}
						
					j++;
				}
				
				it.row += it.rowStep;
			}

			if (chart.getAxes().getDepth().isInverted()) {
				// The sort direction is backFacing, flipped when the depth axis is inverted.
				reversed = !backFacing;
			}				
			else {
				reversed = backFacing;
			}
						
			sortPoints(0, num - 1, indexes);
	    
			for (int p = 0; p < num; p++) {
				evaluate(indexes[p].x, indexes[p].y);
			}
		} finally {
		}
	}

	/**
	 * True only when the canvas lacks full rotation, tilt is above 0 and the rotation is a
	 * multiple of 180 degrees.
	 */
	private boolean isAxisAligned() {
		boolean result = false;
		
		if (!chart.getGraphics().supportsFullRotation() && chart.getView3D().getTilt()>0) {
			result = true;
		}		
		
		if (result) {
			int r = chart.getView3D().getRotation() % 360;
			
			result = r == 360 || r == 180 || r == 0;   
		}
        
		return result;
	}
	
	/**
	 * Recursive quicksort over slots left to right inclusive, ordered by compareDepth. When the
	 * slot at the pivot index is swapped, pivot follows it, so later comparisons keep using the
	 * same slot.
	 */
	private void sortPoints(int left, int right, Point[] indexes) {
		int pivot = (left + right) >> 1;

		int l = left;
		int r = right;

		while (l < r) {
			while (compareDepth(l, pivot, indexes) < 0) {
				l++;
			}

			while (compareDepth(pivot, r, indexes) < 0) {
				r--;
			}

			if (l < r) {
				Point t = indexes[l];
				
				indexes[l] = indexes[r];
				indexes[r] = t;
				
				if (l == pivot) {
					pivot = r;
				}
				else {
					if (r == pivot) {
						pivot = l;
					}
				}
			}
			
			if (l <= r) {
				l++;
				r--;
			}
		}

		if (left < r) {
			sortPoints(left, r, indexes);
		}
		
		if (l < right) {
			sortPoints(l, right, indexes);
		}
	}
	
	/**
	 * Each test is an exclusive-or of an axis flag or an isOutside result with draw. So each of
	 * the four walls is drawn in exactly one of the two calls, with false or with true. The pass
	 * for the wall at depth 0 also adds a vertical line at the last column.
	 */
	private void configureDrawing(boolean draw) {
		Graphics canvas = chart.getGraphics();

		canvas.setMarker(brush2);
		canvas.setBrush(fillPen);

		depth = calcYPosValue((getYAxis().isInverted()) ? yValues.getMinimum() : yValues.getMaximum());

		boolean revX = chart.getAxes().getBottom().isInverted();
		boolean revY = chart.getAxes().getDepth().isInverted();

		if ((revX && !draw) || (!revX && draw)) {
			drawColumn((getXAxis().isInverted()) ? columns : 1);
		}

		if ((revY && !draw) || (!revY && draw)) {
			drawColumn((getXAxis().isInverted()) ? 1 : columns);
		}
		
		boolean be = !isOutside(getEndZ());

		if ((be && draw) || (!be && !draw)) {
			drawRow(chart.getAxes().getDepth().isInverted() ? 1 : rows);
		}

		be = !isOutside(0);

		if ((be && !draw) || (!be && draw)) {
			drawRow(chart.getAxes().getDepth().isInverted() ? rows : 1);
			QuadCell temp = setCell(columns, (chart.getAxes().getDepth().isInverted() ? rows : 1), depth);
			canvas.verticalLine(temp.point.x, temp.point.y, depth, temp.colorIndex);
		}
	}

	/**
	 * polyColor and contourIndex are z positions handed on to the canvas. Wireframe draws the edge
	 * from corners[0] to corners[1], plus an unfilled outline down to the vertical axis end when
	 * not solid, plus vertical lines at both ends when frameLinePen is visible. Otherwise the four
	 * corners form a face, filled with the colour of corner00 in contour mode.
	 */
	private void drawQuad(int polyColor, int contourIndex) {
		Graphics canvas = chart.getGraphics();

		if (wireframe) {
			int mapY0 = getYAxis().endPos;
			
			if (!solid) {
				canvas.getFill().setVisible(false);
				canvas.drawQuadPoints(corners[0], corners[1], new Point(corners[1].x, mapY0), new Point(corners[0].x, mapY0), polyColor);
			}
			
			canvas.setBrush(getBaseColor());
			canvas.drawEdge(corners[0], corners[1], polyColor);
	        
			if (frameLinePen != null && frameLinePen.isVisible()) {
				canvas.setBrush(frameLinePen);
				canvas.verticalLine(corners[0].x, corners[0].y, mapY0, polyColor);
				canvas.verticalLine(corners[1].x, corners[1].y, mapY0, polyColor);
			}
		}
		else {
			if (contour) {
				canvas.getFill().setColor(getColor(corner00));
				canvas.drawFace(polyColor, contourIndex, corners);
			}        
			else {
				canvas.drawFace(polyColor, contourIndex, corners);
			}    
		}
	}

	/**
	 * Horizontal pixel from the x value, vertical pixel from the y value.
	 */
	private Point pointAt(int index) {
		return new Point(getXAxis().valueToPosition(xValues.value[index]), getYAxis().valueToPosition(yValues.value[index]));
	}
	
	/**
	 * Returns true within 30 degrees of 0 or 180 degrees; 345 gives true with backFacing false,
	 * 180 sets both, 90 gives false.
	 */
	private boolean ensureSteps() {
        // backToFront
        backFacing = chart.getView3D().getRotation() > 150 && chart.getView3D().getRotation() < 210;
		return backFacing || chart.getView3D().getRotation() < 30 || chart.getView3D().getRotation() > 330;
	}

	/**
	 * Projects three corners of the chart bounds at depth z, the lower two one font height below
	 * the bounds, and returns true when the points are not in clockwise order.
	 */
	private boolean isOutside(int z) {
		Point[] dest = new Point[4];				
		Graphics canvas = chart.getGraphics();
		Rectangle bounds = chart.getChartBounds();
		for (int i = 0; i < dest.length; i++) { dest[i] = new Point(0, 0); }

		canvas.setPoint(dest[0], bounds.getRight(), bounds.getTop(), z);
		int yy = bounds.getBottom() + chart.getGraphics().getFontHeight();
		canvas.setPoint(dest[1], bounds.getRight(), yy, z);
		canvas.setPoint(dest[2], bounds.getLeft(), yy, z);
		
		return !AbstractCanvas.isClockwise(dest);
	}

	/**
	 * usePalette holds when the series is not clipped and autoColor is on, or when the pen has a
	 * custom colour; solid and contour hide the pen.
	 */
	private void prepareStyle() {
		Graphics canvas = chart.getGraphics();

		applyFillStyle(canvas);
		canvas.setPen(getBrush());
		canvas.getPen().setColor(getColor());
		usePalette = (!isClipped() && autoColor) || canvas.getPen().getCustomColor()!=null;

		if (solid || contour) {
			canvas.getPen().setVisible(false);
		}
	}

	/**
	 * One wall face per pair of cells (x, x - 1), for x from 2 to columns, at the fixed second
	 * coordinate.
	 */
	private void drawRow(int atX) {
		for (int x = 2; x <= columns; x++) {
			drawCell(setCell(x, atX, depth), setCell(x - 1, atX, depth));
		}
	}

	/**
	 * One wall face per pair of cells (y, y - 1), from rows down to 2, at the fixed first
	 * coordinate.
	 */
	private void drawColumn(int atY) {
		for (int y = rows; y >= 2; y--) {
			QuadCell temp1 = setCell(atY, y, depth);
			QuadCell temp2 = setCell(atY, y - 1, depth);
			drawCell(temp1, temp2);
		}
	}
	
	public boolean isSolid() {
		return solid;
	}

	public boolean isContour() {
		return contour;
	}
	
	/**
	 * Also sets offsetX and offsetY. columnEnd and rowEnd are exclusive, and the loops stop only
	 * on equality. Example: 5 rows and 5 columns, enough cells, not wireframe, not reversed2 and
	 * depth not inverted visits columns 5 down to 2 and rows 2 to 5.
	 */
	public GridCursor createIterator() {
		GridCursor result = new GridCursor(this);
		int startOffset = isWireframe() ? 0 : 1;
		int ri = Math.min(rows, cells.size());
		int ci = Math.min(columns, cells.size());
		
		if (isReversed2()) {
			offsetY = 1;
			result.column = 1;
			result.columnEnd = ri - startOffset + 1;
			result.columnStep = 1;
		}
		else {
			offsetY = -1;
			result.column = ri;
			result.columnEnd = startOffset + 1 - 1;
			result.columnStep = -1;
		}

		if (!chart.getAxes().getDepth().isInverted()) {
			offsetX = -1;
			result.row = 2;
			result.rowEnd = ci + 1;
			result.rowStep = 1;
		}
		else {
			offsetX = 1;
			result.row = ci - 1;
			result.rowEnd = 0;
			result.rowStep = -1;
		}
		
		return result;
	}
	
	@Override
	protected void applyStyle(Graphics canvas, int i, Color2 color, Marker brush) {
		super.applyStyle(canvas, i, color, brush);
		applyFillStyle(canvas);
	}
	
	/**
	 * Face from the top of a, its base, the base of b and the top of b, passed with both cells' z
	 * positions.
	 */
	protected void drawCell(QuadCell a, QuadCell b) {
		Point[] p = new Point[] { a.point, a.basePoint, b.basePoint, b.point };

		chart.getGraphics().drawFace(a.colorIndex, b.colorIndex, p);
	}

	@Override
	public void setChart(Chart chart) {
        super.setChart(chart);
        
		if (brush2 != null) {
			brush2.setChart(chart);
		}
		
		if (frameLinePen != null) {
			frameLinePen.setChart(chart);
		}
	}
	
	/**
	 * Returns a new array of newLength, copying up to the shorter length from original; a null or
	 * empty original leaves every slot null.
	 */
	protected Point[] copyPoints(int newLength, Point[] original) {
		Point[] result = new Point[newLength];

		if (original != null) {
			if (original.length != 0) {
				int count = 0;
				
				for (int i = 0; i < (newLength < original.length ? newLength : original.length); i++) {
					result[i] = original[count++];
				}
			}
		}
		return result;
	}

	/**
	 * Presets 2 to 5 turn on solid, turn on contour, show the wall marker or hide the base colour;
	 * other indexes go to the superclass.
	 */
	@Override
	public void setPreset(int index) {
		switch (index) {
		case 2:
			setSolid(true);
			break;
		case 3:
			setContour(true);
			break;
		case 4:
			getBrushObject().setVisible(true);
			break;
		case 5:
			getBaseColor().setVisible(false);
			break;
		default:
			super.setPreset(index);
		}
  	}

	@Override
	protected void drawAllValues() {
		if (getItemCount() > 0) {
			prepareStyle();

			boolean flat = initDefaults();

			if (chart.getGraphics().supportsFullRotation()) {
				noOp();
			}
			else {
				if (flat) {
					configureDrawing(false);
				}

		        if (sortQuads && ensureSteps()) {
					sortAndDraw();
				}
				else {
					drawQuads();
				}
			}

			if (flat) {
		        configureDrawing(true);
			}
		}
	}
	
	public void setWireframe(boolean value) {
		wireframe = setIfChanged(wireframe, value);
	}

	/**
	 * Fills the corners for one cell and styles it before drawQuad. Wireframe needs the cell and
	 * its neighbour offsetX away in the first coordinate; other modes need all four corners from
	 * isVisibleQuad. A null colour for corner00 skips the cell.
	 */
	public void evaluate(int posX, int posY) {
		int z = 0;
		boolean shouldDraw = true;
    	    	
		if (wireframe) {
			corner00 = getCell(posX, posY);
			
			if (corner00 > -1) {
				corner10 = getCell(posX + offsetX, posY);
				
				if (corner10 > -1) {
					corners[0] = pointAt(corner00);
					corners[1] = pointAt(corner10);
				}
				else {
					shouldDraw = false;
				}
			}
			else {
				shouldDraw = false;
			}
		}
		else {
			if (isVisibleQuad(posX, posY)) {
				// corner11's depth becomes the second depth passed to drawQuad.
				z = getZPosition(corner11);
			}
			else {
				shouldDraw = false;
			}
		}
		
		if (shouldDraw) {
			Color2 polyColor = getColor(corner00);
	    
			if (!polyColor.isNull()) {
				int j = getZPosition(corner00);
				
				if (usePalette) {
					// The mean of the four corner values picks the palette colour; e.g. 1, 2, 3
					// and 6 give 3.0.
					if (averageColor) {
						polyColor = colorAt((yValues.value[corner00]
                                + yValues.value[corner10]
                                + yValues.value[corner11]
                                + yValues.value[corner01]) * 0.25);
					}
					
					if (solid) {
						Color2 polyEdgeColor = polyColor;
						
						// A base colour with alpha under 255 passes its alpha to the palette
						// colour; the pen branch below does the same with the pen's alpha.
						if (getBaseColor().getColor().getAlpha() < 255) {
							polyEdgeColor = Color2.withAlpha(getBaseColor().getColor().getAlpha(), polyColor);
						}
							
						chart.getGraphics().getFill().setColor(polyEdgeColor);
					}
					else {
						Color2 polyEdgeColor = polyColor;  
						
						if (getBrush().getColor().getAlpha() < 255) {
							polyEdgeColor = Color2.withAlpha(getBrush().getColor().getAlpha(), polyColor);
						}
						
						chart.getGraphics().getPen().setColor(polyEdgeColor);
					}
				}
				else {
					if (solid) {
						chart.getGraphics().getPen().setVisible(false);
						
						Color2 polyEdgeColor = polyColor; 
						
						if (getBaseColor().getColor().getAlpha() < 255) {
							polyEdgeColor = Color2.withAlpha(getBaseColor().getColor().getAlpha(), polyColor);
						}
						
						chart.getGraphics().getFill().setColor(polyEdgeColor);
					}
				}
				
				drawQuad(j, z);
			}
	    
		}
	}

	/**
	 * Solid and contour exclude each other: turning either one on makes the base colour visible
	 * and turns the other off; turning it off changes nothing else.
	 */
	public void setSolid(boolean value) {
		if (value) {
			getBaseColor().setVisible(true);
			contour = false;
		}
		
		solid = setIfChanged(solid, value);
	}

	@Override
	protected Object init() {
		// A fresh corners array before the superclass initialises.
		corners = new Point[4];
		
		return super.init();
	}

	/**
	 * True when fetchCorners finds the cell's four indexes, which then give corners 0 to 3.
	 */
	protected boolean isVisibleQuad(int gridX, int gridY) {
		boolean result = true;
		
	    if (fetchCorners(gridX, gridY)) {
			corners[0] = pointAt(corner00);
			corners[1] = pointAt(corner10);
			corners[2] = pointAt(corner11);
			corners[3] = pointAt(corner01);
	    }
	    else {
	    	result = false;
	    }
	    
	    return result;
	}

	public void setContour(boolean value) {
		if (value) {
			getBaseColor().setVisible(true);
			solid = false;
		}
		
		contour = setIfChanged(contour, value);
	}
	
	@Override
	public String getName() {
		return Messages.translate("GallerySurface");
	}

	/**
	 * True when the wall marker or fillPen is visible; drawAllValues draws walls only then. The
	 * getBrushObject call creates the marker if needed.
	 */
	protected boolean initDefaults() {
		return (getBrushObject() != null
                && getBrushObject().isVisible()
                || fillPen != null
                && fillPen.isVisible());
	}
	
	public Marker getBrushObject() {
		if (brush2 == null) {
			brush2 = new Marker(chart, false);
		}

		return brush2;
	}

	/**
	 * Created white on first request; drawQuad uses it only once it exists and is visible.
	 */
	public Brush getFrameLinePen() {
		if (frameLinePen == null) {
			frameLinePen = new Brush(chart, Color2.WHITE);
		}
		
		return frameLinePen;
	}
	
	public boolean isWireframe() {
		return wireframe;
	}
	
}
