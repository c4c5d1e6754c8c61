/*
 * Computes iso-lines over a grid of X, Y, Z points taken from a contour series and draws them,
 * optionally with labels placed in gaps cut into each line. calculate() builds one LevelState per
 * level, initSeries resets their storage, and computeContours walks every grid cell, splitting it
 * into four triangles around a centre value and emitting a segment for each level that crosses a
 * triangle. In LINES mode the segments are in data coordinates and are joined into point chains on
 * each ContourLevel by addSegment and mergeSegments; in other modes they are kept as pixel
 * segments on the LevelState. drawLevels then renders either the chains, with label gaps, or the
 * raw segments, and drawBounds can frame the data range. The corner arrays are scratch state
 * shared by every helper and are overwritten for each cell and level, so they must be filled
 * before processCell runs.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.ChartElement;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Compute and draws ISO curves, optionally with labels.
 */
public final class ContourPainter extends ChartElement {
	/**
	 * Pixel points of the chain currently being drawn, shared by drawLevels, drawLabelsAt and
	 * drawPoints; it is reset to null after each chain.
	 */
	Point[] points;
	/**
	 * Set per level in drawLevels and read by drawLabelsAt, so it only holds for the level being
	 * drawn.
	 */
	boolean labelsVisible;
	/**
	 * Pixel position on the level axis, used as the middle coordinate of every 3D draw call when
	 * the view's auto-refresh flag is set.
	 */
	int depth;
	
	private int levelCount;
	private LevelState currentLevel;
	private LevelState[] levels;
	private Axis axis;
	private IsoSurfaceSeries labelSeries;
	
	final ContourSeries owner;

	/*
	* Physical tolerance to determine if two X,Y points are the same
	*/   
	double tolerance = 0.0001;
	/**
	 * Multiplier for endpoint matching in addSegment: the Manhattan distance is scaled by 10000
	 * and compared with 0 after rounding, so points closer than about 0.00005 count as equal.
	 */
	double scale = 10000;
	
	/**
	 * Index 0 holds the cell centre and indices 1 to 4 hold the corners in order around the cell,
	 * so the four triangles are (0, 1, 2), (0, 2, 3), (0, 3, 4) and (0, 4, 1); each entry is the
	 * corner's Z minus the current level value.
	 */
	private double[] cornerDiffs = new double[5];  
	private double[] cornerX = new double[5];  
	private double[] cornerY = new double[5];
	/**
	 * Pixel counterparts of cornerX and cornerY, filled only in the non-LINES modes.
	 */
	int[] pixelX = new int[5];  
	int[] pixelY = new int[5];

	private ContourSeries source;
	private LevelStyle drawMode = LevelStyle.LINES; 
	
	public ContourPainter(ContourSeries owner, ContourSeries source) {
		super(source.chart);
		this.owner = owner;
		this.source = source;
	}
	
	private Point interpolatePoint(int i1, int i2)
	{
		// Finds where the value crosses zero along edge i1 to i2 as (d2*p1 - d1*p2)/(d2 - d1);
		// with d1 = -1, d2 = 3, x1 = 0 and x2 = 40 the result is x = 40/4 = 10, a quarter of the
		// way along the edge.
		double diff2Minus1 = cornerDiffs[i2] - cornerDiffs[i1];
	
		Point result = new Point();
		
		if(diff2Minus1 != 0)
		{
			diff2Minus1 = 1.0 / diff2Minus1;
			
			result.x = ChartUtils
					.roundToInt(((cornerDiffs[i2] * pixelX[i1]) - (cornerDiffs[i1] * pixelX[i2])) * diff2Minus1);
			
			result.y = ChartUtils
					.roundToInt(diff2Minus1 * ((cornerDiffs[i2] * pixelY[i1]) - (cornerDiffs[i1] * pixelY[i2])));
		}  
		else 
		{
			 result.x = ChartUtils.roundToInt(pixelX[i2] - pixelX[i1]);
			 result.y = ChartUtils.roundToInt(pixelY[i2] - pixelY[i1]); 
		}
		
		return result; 
	}
	
	final void calculate()
	{
		// Nothing is computed or drawn when the series has no points or no levels, which leaves
		// any earlier level state in place.
		if (source.getItemCount() > 0 && source.getLevelCount() > 0)
		{
			levelCount = source.getLevelCount();
			levels = new LevelState[levelCount];
			
			for (int i = 0; i < levelCount; i++)
			{
				ContourLevel contourLevel = source.getLevels().get(i);
 				levels[i] = new LevelState(owner, contourLevel.getValue(),	contourLevel.getColor());
			}
			
			// The order matters: level state must exist before initSeries fills it, contours must
			// be computed before they are drawn, and the bounds are drawn last so they sit on top.
			drawMode = source.levelStyle;
			initSeries();
			computeContours();
			drawLevels();			
			
			if (source.initDefaults().isVisible()) 
				drawBounds();
		}
	}
	
	/**
	 * Extends an existing chain of level i when either endpoint of the new segment lies on the
	 * chain's first or last point, then tries to join that chain with another one; otherwise it
	 * starts a new two-point chain. Index i refers to the same position in source.levels as in
	 * levels.
	 */
	private void addSegment(double x1, double y1, double x2, double y2, int i) 
	{
		int j;
		boolean found = false;
		 
		ContourLevel level = source.levels.get(i);
		
		for (j = 0; j <= level.points.size() - 1; j++) 
		{
			PointChain pChain = level.points.get(j);
	
			if (ChartUtils.roundToInt(scale * (Math.abs(x1 - pChain.points[0].x) + Math.abs(y1 - pChain.points[0].y))) == 0) 
			{
				found = true;

				pChain.count++;
				// Passing an offset of 1 shifts the old points right, which frees slot 0 for the
				// new start point.
				pChain.points = resizeCoords(pChain.count, 1, pChain.points);
				pChain.points[0] = new ContourPoint(x2, y2);
				
				if (level.points.size() > 1)
					mergeSegments(j, 0, level);			
	
				break;			
		
			} else if (ChartUtils.roundToInt(scale * (Math.abs(x2 - pChain.points[0].x) + Math.abs(y2 - pChain.points[0].y))) == 0)
			{
				found = true;

				pChain.count++;
				pChain.points = resizeCoords(pChain.count, 1, pChain.points);
				pChain.points[0] = new ContourPoint(x1, y1);
				
				if (level.points.size() > 1)
					mergeSegments(j, 0, level);

				break;
						
			} else if ((ChartUtils.roundToInt(scale
					* (Math.abs(x1 - pChain.points[pChain.count - 1].x) 
						+ Math.abs(y1 - pChain.points[pChain.count - 1].y)))) == 0) 
			{
				found = true;

				pChain.count++;
				// Offset 0 keeps the old points in place and leaves the new last slot free for the
				// appended endpoint.
				pChain.points = resizeCoords(pChain.count, 0, pChain.points);
				pChain.points[pChain.count - 1] = new ContourPoint(x2, y2);
			
				if (level.points.size() > 1) 
					mergeSegments(j, pChain.count - 1, level);

				break;
				
			} else if ((ChartUtils.roundToInt(scale 
					* (Math.abs(x2 - pChain.points[pChain.count - 1].x) 
							+ Math.abs(y2 - pChain.points[pChain.count - 1].y)))) == 0)

			{
				found = true;

				pChain.count++;
				pChain.points = resizeCoords(pChain.count, 0, pChain.points);
				pChain.points[pChain.count - 1] = new ContourPoint(x1, y1);
			
				if (level.points.size() > 1) 
					mergeSegments(j, pChain.count - 1, level);

				break;
			}
		}
		
		if (!found) 
		{
			PointChain pChain = new PointChain();
			pChain.count = 2;
			pChain.points = new ContourPoint[2];
			pChain.points[0] = new ContourPoint(x1, y1);
			pChain.points[1] = new ContourPoint(x2, y2);
			level.points.add(pChain);
		}
	}

	private void drawLabelsAt(double atValue, Color2 labelColor, MarkPosition position) 
	{		
		// Used for the first and last levels when they produced no chain: every item whose Y value
		// matches the level value within isClose's relative tolerance is marked as a single point,
		// with its Z mapped onto the level axis.
		for (int i = 0; i < source.getItemCount(); i++) 
			if (isClose(source.yValues.value[i], atValue,0.0))
			{
				points = new Point[1];
				points[0] = new Point(source.getXAxis().valueToHandlerPos(source.getXValues().getValue(i)), 
						axis.valueToLabelIndex(source.getValuesZ().getValue(i)));	

				if (source.getCursorTool().getVisible())
					drawPoints(labelColor, labelColor);
				else				
				{
					if (source.chart.getView3D().isAutoRefresh())
						source.chart.getGraphics().drawPointAt(points[0].x, depth,
								points[0].y, labelColor);
					else 
						source.chart.getGraphics().drawPointAt(points[0].x, points[0].y, 0, labelColor);
				}
				
				if (labelsVisible)
					drawLabel(points[0].x, points[0].y, 0, owner.lastName, labelColor, labelColor, position);
				
				// Cleared so a later drawPoints call cannot reuse this single-point array.
				points = null;
			}
	}
	
	private void processCell(int i) 
	{
		/*
		* The cell case is looked up from the signs of the corner
		* differences to the level value.
		*/
		
		int c1, c2, value;
	
		// Each sign is -1, 0 or 1, which becomes an index of 0, 1 or 2 into cellTable after adding
		// 1.
		int[] sign = new int[5];
	
		for (int corner = 0; corner <= 4; corner++) 
		{
			 if (cornerDiffs[corner] > 0) 
				 sign[corner] = 1; 
			 else if (cornerDiffs[corner] < 0) 
				 sign[corner] = -1; 
			 else 
				 sign[corner] = 0;
		}
	
		c1 = sign[0];
		
		for (int corner = 1; corner <= 4; corner++) 
		{
			// Corner 4 wraps back to corner 1, which closes the fourth triangle of the cell.
			if (corner == 4)
				c2 = 1; 
			else 
				c2 = corner + 1;
					
			// The table is indexed by the signs of the triangle's first corner, the centre and the
			// second corner; 0 means the level does not cross this triangle, and 1 to 9 choose
			// which segment to emit.
			value = ContourSeries.cellTable[sign[corner] + 1][c1 + 1][sign[c2] + 1];

			if (value != 0) 
			{
				if (drawMode == LevelStyle.LINES)
					emitSegment(corner, c2, value, i);
				else
					addFilledShape(corner, c2, value, i);			
			}
		}
	}
	
	// Take a cell value and add its segment to the level's point chains.
	private void emitSegment(int corner, int c2, int value, int i) {
		double startX = 0, startY = 0, endX = 0, endY = 0;
		DoublePoint dPnt;

		// Cases 1 to 3 run along a triangle edge between two vertices; cases 4 to 6 join a vertex
		// to the interpolated crossing on the opposite edge; cases 7 to 9 join the crossings on
		// two edges.
		switch (value) 
		{
			case 1:
				startX = cornerX[corner];
				startY = cornerY[corner];
				endX = cornerX[0];
				endY = cornerY[0];
				break;
				
			case 2:
				startX = cornerX[0];
				startY = cornerY[0];
				endX = cornerX[c2];
				endY = cornerY[c2];
				break;

			case 3:
				startX = cornerX[c2];
				startY = cornerY[c2];
				endX = cornerX[corner];
				endY = cornerY[corner];
				break;
				
			case 4:
				startX = cornerX[corner];
				startY = cornerY[corner];
				dPnt = interpolateValue(0, c2);
				endX = dPnt.x;
				endY = dPnt.y;
				break;
				
			case 5:
				startX = cornerX[0];
				startY = cornerY[0];
				dPnt = interpolateValue(c2, corner);
				endX = dPnt.x;
				endY = dPnt.y;
				break;
				
			case 6:
				startX = cornerX[c2];
				startY = cornerY[c2];
				dPnt = interpolateValue(corner, 0);
				endX = dPnt.x;
				endY = dPnt.y;
				break;
				
			case 7:
				dPnt = interpolateValue(corner, 0);
				startX = dPnt.x;
				startY = dPnt.y;
				dPnt = interpolateValue(0, c2);
				endX = dPnt.x;
				endY = dPnt.y;
				break;
				
			case 8:
				dPnt = interpolateValue(0, c2);
				startX = dPnt.x;
				startY = dPnt.y;
				dPnt = interpolateValue(c2, corner);
				endX = dPnt.x;
				endY = dPnt.y;
				break;
				
			case 9:
				dPnt = interpolateValue(c2, corner);
				startX = dPnt.x;
				startY = dPnt.y;
				dPnt = interpolateValue(corner, 0);
				endX = dPnt.x;
				endY = dPnt.y;
				break;
		}

		addSegment(startX, startY, endX, endY, i);
	}
	
	private void drawLabel(int textX, int textY, int angle, String text, Color2 backColor, Color2 borderColor, MarkPosition position) 
	{
		double oldOffset;
		Color2 oldColor;
	
		// In this mode the vertical pixel value is stored as the label series index and replaced
		// by depth, so the mark is placed on the level plane.
		if (source.chart.getView3D().isAutoRefresh())
		{
			source.getLabelSeries().setIndex(textY); 
			textY = depth;
		}

		position.setPosition(textX, textY);
		
		// When steps are shown, a label that would overlap a label already recorded is skipped
		// entirely, and the pen is left unchanged.
		if (!(source.ensureSteps().isShown() && hasOverlap(position)))
		{
			oldOffset = source.getLabelSeries().getAngle();
			oldColor = source.getLabelSeries().getBorder().getColor();
			
			// The segment angle is added to the label series' own angle, and that angle is
			// restored afterwards so the next label starts from the same base.
			source.getLabelSeries().setAngle(angle + oldOffset);
			if (source.ensureSteps().isColored())
				 source.getLabelSeries().getBorder().setColor(backColor);
			
			source.chart.getGraphics().setPen(source.getLabelSeries().getBorder());
			
			source.getLabelSeries().drawMark(0, backColor, text, position);
			if (source.ensureSteps().isShown())
			{
				// A copy is stored because the caller passes the same MarkPosition for every
				// label; storing it directly would move every recorded bound to the latest label.
				MarkPosition copyMark = new MarkPosition();
				copyMark.copyFrom(position);
				source.getLabelSeries().getItems().add(copyMark);
			}

			source.getLabelSeries().setAngle(oldOffset);
			
			if (source.ensureSteps().isColored())
				 source.getLabelSeries().getBorder().setColor(oldColor);
			
			// The pen is reset to the series brush with the line colour, so the contour drawing
			// that follows is not drawn with the label border pen.
			source.chart.getGraphics().setPen(source.getBrush());
			source.chart.getGraphics().getPen().setColor(borderColor);
			source.chart.getGraphics().getPen().setWidth(source.getBrush().getWidth());
		}
	}

	/**
	 * Joins chain idx, whose point at numDup (0 for the start, count-1 for the end) has just
	 * changed, with the first other chain whose first or last point lies within tolerance of that
	 * point on both axes. For example, with idx = [p, q, r] at its end and another chain [r, s,
	 * t], the result is [p, q, r, s, t] and the second chain is removed. At most one merge happens
	 * per call.
	 */
	private void mergeSegments(int idx, int numDup, ContourLevel level)
	{
		int numSecondDup, pos, k, numFirstDup;
		boolean done;
		
		ContourPoint pt1 = level.points.get(idx).points[numDup];
		numFirstDup = level.points.get(idx).count;
		done = false;
	
		for (pos = 0 ; pos < level.points.size(); pos++) 
			if (!done && pos != idx) 					
			{
				PointChain psArray1 = level.points.get(pos);
				
				numSecondDup = psArray1.count;
				ContourPoint pt2 = psArray1.points[0];
	
				if (Math.abs(pt1.x - pt2.x) <= tolerance && Math.abs(pt1.y - pt2.y) <= tolerance)	
				{
					PointChain psArray2 = level.points.get(idx);
					// The shared point is stored once, so the joined length is the sum of the two
					// lengths minus one.
					psArray2.count = (numSecondDup + numFirstDup) - 1;
					psArray2.points = resizeCoords(psArray2.count, 0, psArray2.points);
	
					if (numDup != 0)
						for (k = 1; k < numSecondDup; k++) 
							psArray2.points[numFirstDup + k - 1] = psArray1.points[k];						
					else 
					{
						// For a merge at the start, idx's points move right by numSecondDup - 1
						// slots, working backwards so none are overwritten, and the other chain is
						// then written in front in reverse order, so it ends at the shared point.
						for (k = numFirstDup - 1; k >= 0; k--) 
							psArray2.points[k + numSecondDup - 1] = psArray2.points[k];
	
						for (k = 0; k < numSecondDup - 1; k++) 
							psArray2.points[k] = psArray1.points[numSecondDup - 1 - k];						
					}
	
					done = true;
					removeSegment(level, pos);
	
				} else {
					pt2 = psArray1.points[numSecondDup - 1];
	
					if (Math.abs(pt1.x - pt2.x) <= tolerance &&	Math.abs(pt1.y - pt2.y) <= tolerance) 
					{
						PointChain psArray2 = level.points.get(idx);
						psArray2.count = (numSecondDup + numFirstDup) - 1;
						psArray2.points = resizeCoords(psArray2.count, 0, psArray2.points);							
	
						if (numDup != 0) 
							for (k = 0; k < numSecondDup - 1; k++)	
								psArray2.points[numFirstDup + k] = psArray1.points[numSecondDup - 2 - k];															
						else 
						{
							// The other chain already ends at the shared point, so its first
							// numSecondDup - 1 points go in front in their original order.
							for (k = numFirstDup - 1; k >= 0; k--) 
								psArray2.points[k + numSecondDup - 1] = psArray2.points[k];
	
							for (k = 0; k < numSecondDup - 1; k++) 
								psArray2.points[k] = psArray1.points[k];
						}
	
						done = true;
						removeSegment(level, pos);
					}
				}
			}
		
	}
	
	/**
	 * Later chains shift down by one index in the list.
	 */
	private void removeSegment(ContourLevel level, int idx) 
	{							
		level.points.get(idx).points = null;		
		level.points.remove(idx);
	}

	private boolean isClose(double v1, double v2, double tol) 
	{
		boolean result;
		double temp = tol;
		
		if (tol == 0)
		{			
			// A zero tolerance switches to a relative one: 1e-12 times the smaller magnitude, but
			// never below 1e-12. For 1000 and 1000.0000000001 the tolerance is 1e-9, so the two
			// values count as close.
			temp = Math.max((double)Math.min(Math.abs(v1), Math.abs(v2)) * 1e-12, 1e-12);
		}
	
		if (v1 > v2)
			result = (v1 - v2) <= temp;
		else
			result = (v2 - v1) <= temp;
		
		return result;		
	}

	private boolean hasOverlap(MarkPosition position)
	{
		boolean result = false;
		MarkPosition mark;
		Rectangle r1, r2;
		
		r2 = position.getBounds();
		MarkPositionList marks = source.getLabelSeries().getItems();
		
		for (int t = 0; t < marks.size(); t++)
		{
			if (marks.get(t) != null)
			{
				mark =  marks.get(t);
				r1 = mark.getBounds();
				Rectangle intersectRect = new Rectangle();				
				Rectangle.intersection(r1, r2, intersectRect);
				
				// Only an intersection with positive width and height counts, so labels that just
				// touch at an edge do not overlap; null entries are skipped.
				if (intersectRect.width > 0 && intersectRect.height > 0)
				{
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a new array of length count holding the old points from position idx onward. Count
	 * must be at least points2.length + idx, or the copy runs past the end.
	 */
	private ContourPoint[] resizeCoords(int count, int idx, ContourPoint[] points2) 
	{
		int t, k;
		ContourPoint[] pArray = new ContourPoint[count];
	
		k = 0;
		for (t = idx; t < points2.length + idx; t++) 
		{
			pArray[t] = points2[k];
			k++;
		}
	
		return pArray;
	}

	private void initSeries()
	{	
		// The levels axis is kept in a field because computeContours and drawLabelsAt map values
		// through it.
		axis = source.getAxisForLevels();
		
		for (int t = 0; t < levelCount; t++)
		{
			ContourLevel contourLevel = source.getLevels().get(t);
			
			levels[t].contour = contourLevel;
			levels[t].value = contourLevel.getValue();
			levels[t].color = contourLevel.getColorOrDefault();
			
			if(drawMode == LevelStyle.LINES)
				levels[t].contour.points.clear();			
			else 
			{
				levels[t].segmentCount = 0;
				levels[t].segmentCapacity = 0;
			}
			 
			levels[t].levelBrush = contourLevel.getBrush();
			
			// With filled levels, lines take the series colour, falling back to the level colour
			// when that is NONE.
			if (source.isFillLevels() == false)
				levels[t].lineColor = levels[t].color;
			else
			{
				levels[t].lineColor = source.color;
				if (levels[t].lineColor == Color2.NONE)
					levels[t].lineColor = levels[t].color;
			}
		}
	}
	
	private void addFilledShape(int corner, int c2, int value, int i)
	{
		LevelState levelState = levels[i];
		
		// Capacity grows in steps of 1000, and Arrays.copyOf keeps the segments already stored.
		if (levelState.segmentCount >= levelState.segmentCapacity)
		{
			levelState.segmentCapacity += 1000;
			// grow the array, keeping the segments already added
			if (levelState.segments == null)
				levelState.segments =  new LevelSegment[levelState.segmentCapacity];
			else
				levelState.segments = Arrays.copyOf(levelState.segments, levelState.segmentCapacity);
		}
		
		// Segment objects left over from an earlier calculation are reused, and a new one is
		// created only for a slot that has never been used.
		if (levelState.segments[levelState.segmentCount] == null)
			levelState.segments[levelState.segmentCount] = new LevelSegment();
		
		LevelSegment segm = levelState.segments[levelState.segmentCount];
	
		// This uses the same case meanings as emitSegment, but in pixel coordinates with rounded
		// interpolation.
		switch (value) 
		{
			case 1:
				segm.x1 = pixelX[corner];
				segm.y1 = pixelY[corner];
				segm.x2 = pixelX[0];
				segm.y2 = pixelY[0];
				break;
				
			case 2:
				segm.x1 = pixelX[0];
				segm.y1 = pixelY[0];
				segm.x2 = pixelX[c2];
				segm.y2 = pixelY[c2];
				break;
				
			case 3:
				segm.x1 = pixelX[c2];
				segm.y1 = pixelY[c2];
				segm.x2 = pixelX[corner];
				segm.y2 = pixelY[corner];
				break;
				
			case 4:
				segm.x1 = pixelX[corner];
				segm.y1 = pixelY[corner];
				Point pt = interpolatePoint(0, c2);
				segm.x2 = pt.x;
				segm.y2 = pt.y;
				break;
				
			case 5:
				segm.x1 = pixelX[0];
				segm.y1 = pixelY[0];
				pt = interpolatePoint(c2, corner);
				segm.x2 = pt.x;
				segm.y2 = pt.y;
				break;
				
			case 6:
				segm.x1 = pixelX[c2];
				segm.y1 = pixelY[c2];
				pt = interpolatePoint(corner, 0);
				segm.x2 = pt.x;
				segm.y2 = pt.y;
				break;
				
			case 7:
				pt = interpolatePoint(corner, 0);
				segm.x1 = pt.x;
				segm.y1 = pt.y;
				Point pt2 = interpolatePoint(0, c2);				
				segm.x2 = pt2.x;
				segm.y2 = pt2.y;
				break;
				
			case 8:
				pt = interpolatePoint(0, c2);
				segm.x1 = pt.x;
				segm.y1 = pt.y;
				pt2 = interpolatePoint(c2, corner);				
				segm.x2 = pt2.x;
				segm.y2 = pt2.y;
				break;
				
			case 9:
				pt = interpolatePoint(c2, corner);
				segm.x1 = pt.x;
				segm.y1 = pt.y;
				pt2 = interpolatePoint(corner, 0);				
				segm.x2 = pt2.x;
				segm.y2 = pt2.y;
				break;
		}
	
		levelState.segments[levelState.segmentCount] = segm;
		levelState.segmentCount++;
		
		levels[i] = levelState;
	}

	private void drawPoints(Color2 activePointsColor, Color2 pointsColor) 
	{			
		// In this mode each point's vertical pixel value is passed to the series as its start,
		// middle and end Z before the cursor mark is drawn at depth.
		if (source.chart.getView3D().isAutoRefresh())
			for (int t = 0; t < points.length; t++)
			{
				source.startZ = points[t].y;
				source.middleZ = source.startZ;
				source.endZ = source.middleZ;
				source.getCursorTool().drawAt(points[t].x, depth, activePointsColor);
			}
		else 
			for (int t = 0; t < points.length; t++)
				source.getCursorTool().drawAt(points[t].x, points[t].y, activePointsColor);
		
		// The pen is restored after the cursor marks so the next chain is drawn with the level's
		// pen settings.
		source.chart.getGraphics().setPen(source.getBrush());
		source.chart.getGraphics().getPen().setColor(pointsColor);
		source.chart.getGraphics().getPen().setWidth(source.getBrush().getWidth());
	}

	private DoublePoint interpolateValue(int i1, int i2)
	{
		// This is the same zero-crossing formula as interpolatePoint, kept in data coordinates
		// without rounding, for LINES mode.
		double diff2Minus1 = cornerDiffs[i2] - cornerDiffs[i1];
		
		DoublePoint dPnt = new DoublePoint();
		
		if(diff2Minus1 != 0)
		{
			diff2Minus1 = 1.0 / diff2Minus1;
			
			dPnt.x = ((cornerDiffs[i2] * cornerX[i1]) - (cornerDiffs[i1] * cornerX[i2])) * diff2Minus1;
			dPnt.y = diff2Minus1 * ((cornerDiffs[i2] * cornerY[i1]) - (cornerDiffs[i1] * cornerY[i2]));
		}  
		else 
		{
			dPnt.x = (cornerX[i2] - cornerX[i1]);
			dPnt.y = (cornerY[i2] - cornerY[i1]);
		}
		
		return dPnt;
	}
	
	private void computeContours() 
	{
		double temp;
		double sum, cellMax, cellMin;
		double z00, z10, z11, z01;

		// Grid loops start at 1, so each cell is formed with the row and column before it, and
		// fetchCorners decides whether a cell is usable.
		source.offsetX = 1;
		source.offsetY = 1;
		
		for (int row = source.offsetY; row < source.rows; row++)
			for (int col = source.offsetX; col < source.columns; col++)
				if (source.fetchCorners(col, row))	
				{
					
					if (drawMode == LevelStyle.LINES)
					{
						// Only two Y and two X values are read, so corner 3 is taken at (x of
						// corner10, y of corner01) rather than read from corner11; the centre is
						// the midpoint.
						cornerY[1] = source.yValues.getValue(source.corner00);
						cornerY[3] = source.yValues.getValue(source.corner01);
						
						cornerY[2] = cornerY[1];
						cornerY[4] = cornerY[3];
						cornerY[0] = (cornerY[1] + cornerY[3]) * 0.5;
						
						cornerX[1] = source.xValues.getValue(source.corner00);
						cornerX[2] = source.xValues.getValue(source.corner10);
						cornerX[3] = cornerX[2];
						cornerX[4] = cornerX[1];
						cornerX[0] = (cornerX[1] + cornerX[2]) * 0.5;
					}
					else 
					{
						pixelY[1] = axis.valueToHandlerIdx(source.yValues.getValue(source.corner00));
						pixelY[3] = axis.valueToHandlerIdx(source.yValues.getValue(source.corner01));
						 
						pixelY[2] = pixelY[1];
						pixelY[4] = pixelY[3];					
						// Integer division truncates, so the centre pixel can sit half a pixel off
						// the true midpoint.
						pixelY[0] = (pixelY[1] + pixelY[3]) / 2;
						
						Axis xAxis = source.getXAxis();
						pixelX[1] = xAxis.valueToHandlerPos(source.getXValues().getValue(source.corner00));
						pixelX[2] = xAxis.valueToHandlerPos(source.getXValues().getValue(source.corner10));
						pixelX[3] = pixelX[2];
						pixelX[4] = pixelX[1];						
						pixelX[0] = (pixelX[1] + pixelX[2]) / 2;
					}
					
					ValueList zValues = source.getValuesZ(); 
					z00 = zValues.getValue(source.corner00);
					z01 = zValues.getValue(source.corner01);
					z10 = zValues.getValue(source.corner10);
					z11 = zValues.getValue(source.corner11);
	
					// The centre value is the mean of the four corners; for corners 2, 5, 3 and 4
					// it is 3.5.
					sum = 0.25 * (z00 + z01 + z10 + z11);

					/* Skip this cell if it's not within the range of any
					 * of the levels
					 */
					
					// calculate max and min of the four corners
					temp = z00;
					if (z01 < temp)
						temp = z01;
					if (z10 < temp)
						temp = z10;
					if (z11 < temp)
						temp = z11;
					cellMin = temp;
					
					// The quick rejection checks use levels[0] as the lowest value and the last
					// level as the highest, so the levels must be in ascending order.
					if (cellMin <= levels[levelCount - 1].value)
					{
						temp = z00;
						if (z01 > temp)
							temp = z01;
						if (z10 > temp)
							temp = z10;
						if (z11 > temp)
							temp = z11;
						cellMax = temp;
						
						if (cellMax >= levels[0].value)
							
							for (int index = 0; index < levelCount; index++)
							{
								currentLevel = levels[index];
								
								// A level equal to a corner value still counts, which produces
								// zero signs that the table's edge cases (1 to 3) handle. For
								// corners 2, 5, 3, 4 and level 4, the differences are -2, 1, 0, -1
								// and -0.5 at the centre.
								if (currentLevel.value >= cellMin && currentLevel.value <= cellMax) 
								{
									cornerDiffs[1] = z00 - currentLevel.value;
									cornerDiffs[2] = z10 - currentLevel.value; 
									cornerDiffs[3] = z11 - currentLevel.value;
									cornerDiffs[4] = z01 - currentLevel.value;
									cornerDiffs[0] = sum - currentLevel.value;
									
									processCell(index);
								}
							}
					}
				}		
	}
	
	private void drawLevels() {
		int t, j, idx;
		int halfH, labelWidth, labelSkip, added;
		int dx, dy, angle;
		double dist, prev;
		Point pntBeforeCut;
		
		Point spacing;
		boolean seriesVisible;
		Point oldPoint;
		Graphics graphics = source.chart.getGraphics();
		View3DSettings view3D = source.chart.getView3D();
		
		MarkPosition textRect = new MarkPosition();
		points = null;
		
		// Depth starts at the series mid level and, when showLines is set, is moved to each
		// level's own value inside the loop.
		depth = source.calcYPosValue(source.midLevel);
		
		// The filled surface is drawn before any line, so the lines end up on top of it.
		if (source.isFillLevels())
			prepareHelper();		
		
		// Recorded label bounds are cleared so the overlap checks only compare labels from this
		// drawing pass.
		source.getLabelSeries().getItems().clear();
		
		for (int i = 0; i < levelCount; i++)
		{
			LevelState level = levels[i];
			
			if (source.showLines) 
				depth = source.calcYPosValue(level.value);
			
			seriesVisible = source.getLabelSeries().isVisible();
			labelsVisible = (source.ensureSteps().isEnabled() & seriesVisible);
			// Only every getStep()-th level is labelled; a step of 0 throws ArithmeticException.
			labelsVisible = ((i % source.getLabelSeries().getStep() == 0) & labelsVisible);
						
			//Calculate the width and height values of the label of i level and set them to spacing
			if (labelsVisible)
			{	
				// Styles 10 and 11 (series title, point index) take the title and the level index; any other style
				// formats the level value with the owner's label format.
				switch (source.getLabelSeries().getStyle().ordinal())
				{
					case 10:
						owner.lastName = source.getTitle();								
						break;
						
					case 11:
						owner.lastName = Integer.toString(i);								
						break;
	
					default:											
						DecimalFormat dcf = new DecimalFormat(owner.getValueFormat());
						owner.lastName = dcf.format(level.value);
						break;
				}
				
				// The label text is laid out once per level to measure it; the width decides how
				// long a gap each label needs in the line.
				source.layoutMark(source.getLabelSeries(), owner.lastName, 0, 0, textRect);
				spacing = new Point(textRect.width, textRect.height);
			}	
			else			
				spacing = new Point(0, 0);						
			
			graphics.setPen(source.getBrush());
			graphics.getPen().setColor(level.color);
			graphics.getPen().setWidth(level.levelBrush.getWidth());
				
			if (drawMode == LevelStyle.LINES) 
			{				
				idx = level.contour.points.size() - 1;
				//If i is the first or the last level, there is no contour line
				//and the cursor tool is active or labels are visible, draw the labels
				if (  (i == 0 || i == levelCount - 1) 
						&& idx == -1 
						&& (source.getCursorTool().getVisible() || labelsVisible))
					drawLabelsAt(level.value, level.color, textRect);
				
				for (j = 0; j <= idx; j++)
				{
					points = level.contour.getPoints(j);

					if (labelsVisible)
					{
						labelSkip = 0;
						// The gap is the label width plus the step spacing on both sides.
						labelWidth = spacing.x + (source.ensureSteps().getSpacing() * 2);
						
						// move to the first point
						if (view3D.isAutoRefresh())
							graphics.moveTo3D(points[0].x, depth, points[0].y);
						else 
							graphics.moveTo(points[0]);
						
						added = 0;
						prev = 0;
						oldPoint = points[0];
						
						// Walks the chain and measures from the last drawn or cut point; each time
						// that distance passes the gap width, a candidate is counted, and only
						// every getSkip()-th candidate gets a label while the others are drawn
						// straight through.
						for (int index = 1; index < points.length; index++)
						{
							dx = points[index].x - oldPoint.x;
							dy = points[index].y - oldPoint.y;
							
							dist = Math.sqrt(dx * dx + dy * dy);
							
							if (dist > labelWidth)
							{
								dx = points[index].x - points[index - 1].x;
								dy = points[index].y - points[index - 1].y;
								
								prev = Math.sqrt(dx * dx + dy * dy);
								
								added++;
								if (added % source.ensureSteps().getSkip() == 0)
								{									
									// When the last step alone is longer than the gap, everything
									// before it is drawn first, and the label is centred inside
									// that single step.
									if (prev > labelWidth)
									{
										oldPoint = points[index - 1];										
										
										for (t = labelSkip + 1; t < index; t++)
										{
											if (view3D.isAutoRefresh())
												graphics.lineTo3D(points[t].x, depth, points[t].y);
											else 
												graphics.lineTo(points[t].x, points[t].y);
											
											oldPoint = points[t];
										}			
										labelSkip = index - 1;
										
										dist = prev;																					
									}
									
									if (labelSkip == index - 1)
									{
										pntBeforeCut = AbstractCanvas.pointAtDistance(points[index], points[index - 1], ChartUtils
												.roundToInt(0.5 * (prev - labelWidth)));
										
										if (view3D.isAutoRefresh())
											graphics.lineTo3D(pntBeforeCut.x, depth,	pntBeforeCut.y);
										else 
											graphics.lineTo(pntBeforeCut.x, pntBeforeCut.y);										
									} 
									
									pntBeforeCut = AbstractCanvas.pointAtDistance(points[index], oldPoint, ChartUtils.roundToInt(0.5 * dist));
	
									dx = points[index].x - oldPoint.x;
									dy = points[index].y - oldPoint.y;
									
									// The angle is atan2(dx, dy) plus 90 degrees, kept in the
									// range 0 to 360 and turned by 180 when it falls between 90
									// and 270 so the text is never upside down. For dx = 0 and dy
									// = 10 the result is 90; for dx = 10 and dy = 0 it is 180,
									// which is flipped to 360.
									angle = ChartUtils.roundToInt((Math.atan2(dx, dy) + Math.PI / 2) * 180.0 / Math.PI);
									
									if (angle < 0)
										angle += 360;
	
									if ((angle > 90) && (angle < 270)) 
									{
										angle += 180;
										if (angle > 360)
											angle -= 360;
									}
	
									halfH = spacing.y / 2;
									
									// Half the label height is added so the label is centred on
									// the line vertically.
									drawLabel(pntBeforeCut.x, pntBeforeCut.y + halfH,
											angle, owner.lastName, level.color, level.lineColor, textRect);
	
									//Compute the position after the label
									if (prev > labelWidth)
										pntBeforeCut = AbstractCanvas.pointAtDistance(points[index], points[index - 1], ChartUtils.roundToInt((labelWidth + prev) * 0.5));										
									else 
										pntBeforeCut = points[index];									
									
									// move past the label
									if (view3D.isAutoRefresh())
										graphics.moveTo3D(pntBeforeCut.x, depth, pntBeforeCut.y);
									else 
										graphics.moveTo(pntBeforeCut.x, pntBeforeCut.y);
									
									// Drawing resumes from this index, so the points hidden by the
									// label are not drawn again.
									labelSkip = index;
									
								} else 
								{
									for (t = labelSkip; t <= index; t++)
									{	
										if (view3D.isAutoRefresh())
											graphics.lineTo3D(points[t].x, depth, points[t].y);
										else 
											graphics.lineTo(points[t].x, points[t].y);
									}				
									labelSkip = index;
								}
	
								oldPoint = points[index];
							}
						}
						
						// Draws whatever is left of the chain after the last label or the last
						// straight run.
						for(t = labelSkip; t < points.length; t++)
						{
							if (view3D.isAutoRefresh())
								graphics.lineTo3D(points[t].x, depth, points[t].y);
							else 
								graphics.lineTo(points[t].x, points[t].y);
						}						
					} 
					else if (view3D.isAutoRefresh())
					{							
						graphics.moveTo3D(points[0].x, depth, points[0].y);  //3D
						for (t = 1; t < points.length; t++)
							graphics.lineTo3D(points[t].x, depth, points[t].y);							
					} 
					else 
						graphics.drawPolyline(points);
					
					//Draw cursor points if cursor tool is active
					if (source.getCursorTool().getVisible())									
						drawPoints(level.color, level.lineColor);							
										
					points = null;
				}
						
			} else if (drawMode == LevelStyle.SHADED) 
			{							
				// Shaded mode draws each stored pixel segment on its own, without joining them
				// into chains.
				for (t = 0; t < level.segmentCount; t++)
				{
					LevelSegment segm = level.segments[t];
					if (view3D.isAutoRefresh())
					{
						graphics	.moveTo3D((int) segm.x1, depth, (int) segm.y1);
						graphics.lineTo3D((int) segm.x2, depth, (int) segm.y2);
					}
					else 
						graphics.line((int) segm.x1, (int) segm.y1, (int) segm.x2, (int) segm.y2);
				}
			}
		}
	}

	private void drawBounds() 
	{		
		Graphics graphics = source.chart.getGraphics();
		
		graphics.unClip();		
		graphics.setBrush(source.initDefaults());
		
		int coordX1 = source.getXAxis().valueToLabelIndex(source.getXMin());
		int coordX2 = source.getXAxis().valueToLabelIndex(source.getXMax());
		int coordY1 = source.getAxisForLevels().valueToLabelIndex(source.getYMin());
		int coordY2 = source.getAxisForLevels().valueToLabelIndex(source.getYMax());
		int aux = 0;
		
		// Coordinates are swapped so the rectangle always runs from the smaller to the larger
		// pixel value, even on inverted axes.
		if (coordX1 > coordX2 )
		{
			aux = coordX2;
			coordX2 = coordX1;
			coordX1 = aux;
		}
		
		if (coordY1 > coordY2)
		{
			aux = coordY2;
			coordY2 = coordY1;
			coordY1 = aux;
		}
		
		if (source.chart.getView3D().isAutoRefresh())
			graphics.rectangleY(coordX1, depth, coordX2, coordY1, coordY2);		
		else 		
			graphics.drawRect(Rectangle.fromBounds(coordX1, coordY1, coordX2, coordY2));			
	}
	
	/**
	 * Builds a reusable surface series with one palette step per level, using that level's value
	 * and colour, and draws it as the fill under the contours. Its brush and style are disabled,
	 * and it is drawn at the mid level.
	 */
	private void prepareHelper()
	{
		if (labelSeries == null)
			labelSeries = new IsoSurfaceSeries(source.chart);

		labelSeries.modified = true;		
		labelSeries.setSource(source);		
		labelSeries.setShowMarks(false);
		
		labelSeries.setPaletteSize(source.levelCount);
		labelSeries.getSteps().clear();
		
		for(int i = 0; i < source.levelCount; i++)
		{
			labelSeries.getSteps().add(new PaletteStep(levels[i].value, levels[i].color));
		}
		
		labelSeries.configureDrawing(!source.showLines);
		labelSeries.setLevel(source.midLevel);
		
		labelSeries.getBrush().setEnabled(false);
		labelSeries.prepareStyle().setEnabled(false);
		labelSeries.prepare();
		labelSeries.drawAllValues();		
	}
}
