/*
 * Draws an area series by joining consecutive points and filling the region between each segment
 * and a per-point base pixel taken from getStackValue. recalcItem runs once per point: it works
 * out the point's colour, pixel position and base, then drawConnector draws the 3D side faces, the
 * filled segment (through drawSegment) or the 2D outline, and the markers. At the end of each call
 * the point is stored in prevX, prevY, prevZ and prevColor, which the next call reads, so points
 * must be processed in drawing order. The first point in drawing order seeds that state instead of
 * connecting to an undrawn point. hitTest reuses the same geometry to find the point under a
 * pixel.
 */
package com.talverex.teechart.series;

import com.talverex.teechart.Chart;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.drawing.AbstractCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.utils.ChartUtils;

public class AreaSeries extends StackedBar {
	
	/**
	 * Pixel state of the previously processed point, written at the end of recalcItem and
	 * drawLabel and read by drawConnector and drawSegment; transient keeps it out of Java
	 * serialisation.
	 */
	private transient int prevY;
	private transient Color2 prevColor;
    /**
     * Ratio of the chart's 3D series height to its 3D series width, set on the first point of a
     * pass when clipEnabled, or 1 when the width is 0; drawConnector compares each segment's pixel
     * slope against it.
     */
    private transient double slope;
    private transient Color2 currentColor;
    /**
     * True only while the last visible point in drawing order is processed, which is lastVisible
     * going forward and firstVisible going backward.
     */
    private transient boolean isLast;
	/**
	 * Read by hitTest: segment and area tests run only when this is true.
	 */
	protected boolean outlined = true;
	protected boolean clipEnabled = true;
	
	private AreaSeries shadowSeries;
	/**
	 * When not empty, its colour replaces the point colour for fills (see getEffectiveColor) and
	 * it takes brush2's level before each segment.
	 */
	protected Marker fillBrush;
	/**
	 * Installed as the canvas brush while a filled segment is drawn; its colour is changed and
	 * restored around each segment.
	 */
	protected Brush pen;
	protected boolean filled = true;
	protected boolean showBorder = true;
	private boolean reversed;
	private boolean drawBorder = true;
	/**
	 * Pixel thickness of the band drawn for the top edge of an unfilled area in 3D; 0 disables the
	 * band.
	 */
	private int depth;
	/**
	 * Extra brush for a wider pass drawn under the normal one when visible.
	 */
	private Brush backAxis;
	private boolean stacked;
	private boolean highlighted = false;
	private Point[] corners = new Point[4];
	/**
	 * Base pixel of the current point from getStackValue; prevZ holds the same for the previous
	 * point.
	 */
	private transient int currentZ;
	private transient int prevZ;
	private transient int prevX;
	
	public AreaSeries() {
		this(null);
	}

	/**
	 * The pointer starts hidden and the line pen defaults to black.
	 */
	public AreaSeries(final Chart chart) {
		super(chart);
		fillBrush = new Marker(chart);
		pen = new Brush(chart, Color2.BLACK);
		getPointer().setVisible(false);
		getLinePen().setDefaultColor(Color2.BLACK);
	}
	
	/**
	 * Linearly interpolates the y value at data x between points prevIndex and index and returns
	 * its y-axis pixel. Example: x values 0 and 10 with y values 2 and 6 at x 5 give (5*4)/10 = 2,
	 * plus 2 gives y value 4. Equal x values return the pixel of prevIndex so no division by zero
	 * happens.
	 */
	private int interpolateY(double x, int prevIndex, int index) 
    {
    	int ty;
    	double c = (double)(xValues.value[index]-xValues.value[prevIndex]);
    	
    	if (c==0) ty = calcYPos(prevIndex); else
    	{
    		c = (double)((x-xValues.value[prevIndex])*
					 (yValues.value[index]-yValues.value[prevIndex]))/c;
    		
    		ty = getYAxis().calcPosValue(c+1.0*yValues.value[prevIndex]);
    	}
    	return ty;
    }
    
    /**
     * Fills the region between the previous point, the point (x, tempNode) and their bases with
     * color. Stacked areas fill a rectangle; others fill a four-corner shape of base, point,
     * point, base, drawn as a plane at startZ in 3D and as a polygon or clipped gradient in 2D.
     */
    private void drawSegment(Color2 color, int x, int tempNode) {
        
    	Graphics graphics = chart.getGraphics3D();
        		
        if (!fillBrush.isEmpty()) {
			fillBrush.setLevel(getLevel());
		}

        // The brush colour falls back to the series colour while the fill brush is empty.
        chart.setBrushCanvas(color, fillBrush,
                fillBrush.isEmpty() ? getColor() : fillBrush.getColor());

        // Closing face at the last point in drawing order, from the point to its base across
        // middle to end z.
        if (chart.getAspect().getView3D() && isLast) {
        	if (yMandatory) {
                graphics.rectangleZ(x,tempNode,currentZ,
                		getMiddleZ(),getEndZ());
        	} else {
        		graphics.rectangleY(x,tempNode,currentZ,
                		getMiddleZ(),getEndZ());
        	}
        	
		}

        if (stacked) {
            int a;
            int b;

            // Reversed takes the rectangle's vertical extent from the current point and its base,
            // otherwise from the previous point and its base. Example, vertical: prevX 10, x 30,
            // prevY 40, prevZ 100 give a rectangle at (10, 40) of width 20 and height 60.
            if (reversed) {
            	a = yMandatory? tempNode : x;
            	b = currentZ;
            } else {
            	a = yMandatory? prevY : prevX;
            	b = prevZ;
            }
            
            Rectangle r;
            
            if (yMandatory) {

				r = new Rectangle(prevX, a, x
						- prevX, b - a);
			} else {
				r = new Rectangle(b, tempNode, a
						- b - 1, prevY - tempNode);
			}
            
            if (chart.getAspect().getView3D()) {
                graphics.rectangleWithZ(r, getMiddleZ());
                
                // Canvases with full rotation also get the back face at end z.
                if (graphics.getSupportsFullRotation()) {
                	graphics.rectangleWithZ(r, getEndZ());
				}
                
            } else {
                graphics.rectangle(r);
            }

        } else {
        	
            Point vertex1;
            Point vertex2;

            if (yMandatory) {
            	vertex1 = new Point(prevX, prevZ);
            	vertex2 = new Point(x, currentZ);
			} else {
				vertex1 = new Point(prevZ, prevY);
				vertex2 = new Point(currentZ, tempNode);
				
			}

			final Point corner1 = new Point(prevX, prevY);
			final Point corner2 = new Point(x, tempNode);
            
			if (chart.getAspect().getView3D()) {
				graphics.plane(vertex1,
						corner1, corner2, vertex2, startZ);
				
	        } else {
	        	// A visible gradient is painted through a clip: the polygon becomes the clip, the
	        	// gradient is drawn and the clip is removed.
	        	if (getBrush2()!=null && getBrush2().getGradientVisible()) {
	        		graphics.clipPolygon(new Point[] {vertex1,corner1,corner2,vertex2});
	        		
	        		// The gradient spans from the highest value (z0) down to the base of the area
	        		// (z1), so every segment shows its part of the same gradient.
	        		final int z0 = calcPosValue(mainValues.getMaximum());
	        		// In vertical orientation larger pixel y lies lower, so max picks the lower
	        		// base. Example: prevZ 200 and currentZ 180 give 200.
	        		final int z1 = yMandatory ? Math.max(prevZ, currentZ) : Math.min(prevZ, currentZ);
	        		
	        		Rectangle rect;
	        		if (yMandatory) {
						rect = Rectangle.fromBounds(prevX,
								z0, x, z1);
					} else {
						rect = Rectangle.fromBounds(z1, prevY,
								z0, tempNode);
					}
	        		getBrush2().getGradient().draw(graphics,rect);
	        		graphics.unClip();
	        		
	        		getBrush2().setVisible(false);
					
					// A visible pen draws the line from the previous point down to its base.
					if (pen.getVisible()) {
						if (yMandatory) {
							graphics.verticalLine(prevX, prevY, prevZ);
						} else {
							graphics.horizontalLine(prevZ, prevX,
									prevY);
						}
					}

	        	} else {
					graphics.polygon(new Point[] {
							vertex1,corner1,corner2,vertex2});
	        	}
	        }
	        
	        if (graphics.getSupportsFullRotation()) {
        		graphics.plane(vertex1,
    					corner1, corner2, vertex2, getEndZ());
			}
	        
	        // With the brush visible the top edge is stroked with the line pen at middle z.
	        if (brush.getVisible()) {
	        	graphics.setBrush(getLinePen());
	        	graphics.lineWithZ(prevX, prevY, x, tempNode,getMiddleZ());
	        }
	    }
    }
    
    /**
     * Prepares the canvas to draw in color. In 3D the fill takes brush2's image, or its hatch
     * style with color, and the line pen takes color only when opaque; in 2D the fill is hidden
     * and the line pen is recoloured. Monochrome canvases use white.
     */
    private void applyPenStyle(Graphics graphics,
			Color2 color) {
    	if (graphics.getMonochrome()) {
    		color = Color2.WHITE;
    	}
    	
    	if (chart.getAspect().getView3D()) {
    		graphics.setMarker(getBrush2());

            if (brush2.getImage()!=null) {
            	graphics.getFill().setImage(brush2.getImage());
            } else {
				graphics.getFill().setStyle(brush2.getHatchStyle());
	            graphics.getFill().setColor(color);
			}

            graphics.setBrush(getLinePen());
    	
    		if (color.isOpaque()) {
				graphics.getBrush().setColor(color);
			}
        } else {
            graphics.getFill().setVisible(false);
            graphics.setBrush(getLinePen());
            graphics.getBrush().setColor(color);
        }
	}
    
    /**
     * Legend symbol: a rectangle, or a horizontal line through the vertical middle of r. Example:
     * y 10 and bottom 20 give a line at 15. A symbol pen width of -1 keeps the current pen width.
     */
    private void drawStyled(Graphics graphics,boolean isRect,
    		Color2 color, Rectangle r) {

    	if (chart.getLegend().getSymbol().getDefaultPen()) {
    		applyPenStyle(graphics,color);
    	}

        final int R;
    	
		if (isRect) {
			graphics.rectangle(r);
		} else {
			if (chart.getLegend().getSymbol().getPen().getWidth()!=-1) {
				graphics.getBrush().setWidth(
						chart.getLegend().getSymbol().getPen().getWidth());
			}

			R = (r.top+r.getBottom()) / 2;
        	graphics.horizontalLine(r.left,r.getRight(),R);
		}
	}
    
    /**
     * Draws everything between the previous point (prevX, prevY, base prevZ) and the current point
     * at pixel (x, z); here z is the point's pixel y, not a depth. recalcItem passes
     * drawShadowArea false when seeding the first point, which skips the neighbour markers at the
     * end.
     */
    private void drawConnector(boolean drawShadowArea, int index, int x, int z)
    {
    	final AbstractCanvas graphics = (AbstractCanvas) chart.getGraphics3D();
    	
    	final boolean marked = isNull(index);

    	// A null point draws no segment when it sits on the previous position, as DONT_PAINT makes
    	// it, or when the null fill mode is anything but IGNORE.
    	if ((x == prevX && z == prevY ||
    			getFillMode() != NullStyle.IGNORE) && marked) {

    		// a null point only draws its neighbour's marker
    		if (marker.getVisible()) {
    			if (x == prevX && z == prevY) {
    				if (isNull(index)) {
    					setMarkerColor(prevX, prevY, prevColor,
    							isForward() ? index - 1 : index + 1);
    				} else {
    					setMarkerColor(x, z, currentColor, index);
    				}
    			} else if (isNull(index) && prevColor != Color2.TRANSPARENT) {
    				setMarkerColor(prevX, prevY, prevColor,
    						isForward() ? index - 1 : index + 1);
    			}
    		}
    	} else {

	        	// 3D side faces are drawn only when filled or when the border is shown.
	        	if (chart.getAspect().getView3D() && (filled || showBorder)) {
	                graphics.setBrush(getLinePen());
	                graphics.setMarker(getBrush2());
	                
	                final Color2 faceColor;

					// With neither border nor fill the faces use the series colour; otherwise the
					// point colour, replaced by the fill brush colour through getEffectiveColor.
					if (!drawBorder && !filled) {
						faceColor = getColor();
					} else {
						faceColor = getEffectiveColor(currentColor);
					}
	                
	                // Line pen and brush2 colours are saved here and restored once the faces are
	                // drawn, since brush2 is recoloured for them.
	                final Color2 b = getLinePen().getColor();
	                final Color2 c = getBrush2().getColor();
	                getBrush2().setColor(faceColor);

	                final Point p0 = new Point(x, z);
					final Point p1 = new Point(prevX, prevY);
	               
	                // Stacked areas draw a step of two faces; with clipEnabled one of them is
	                // drawn at transparency 64 and the fill colour is reset to faceColor
	                // afterwards.
	                if (stacked) {
		        		if (reversed) {
		        			if (clipEnabled) {
				               	graphics.getFill().setTransparency(64);
							}
		        			
		        			if (yMandatory) {
								if (isForward()) {
									graphics.rectangleZ(p1.x, p1.y, z, startZ, endZ);
								} else {
									graphics.rectangleZ(x, p1.y, z, startZ, endZ);
								}
							} else {
								graphics.rectangleY(prevX, prevY, x
										, startZ, endZ);
							}
		        			
		        			if (clipEnabled) {
			                	graphics.getFill().setColor(faceColor);
						    }

							if (yMandatory) {
								if (isForward()) {
									graphics.rectangleY(p0.x, p0.y, prevX, startZ, endZ);
								} else {
									graphics.rectangleY(prevX, prevY, x, startZ, endZ);
								}
							} else {
								graphics.rectangleZ(x, p1.y, z, startZ, endZ);
							}
		        		} else {
							if (yMandatory) {
								if (isForward()) {
									graphics.rectangleY(p1.x, p1.y, x, startZ, endZ);
								} else {
									graphics.rectangleY(p1.x, z, x, startZ, endZ);
								}
							} else {
								if (isForward()) {
									graphics.rectangleZ(prevX, p1.y, z, startZ, endZ);
								} else {
									graphics.rectangleZ(x, p1.y, z, startZ, endZ);
								}
							}

	        				if (clipEnabled) {
				               	graphics.getFill().setTransparency(64);
						    }

							if (yMandatory) {
								if (isForward()) {
									graphics.rectangleZ(p0.x, p0.y, prevY, startZ, endZ);
								} else {
									graphics.rectangleZ(prevX, prevY, z, startZ, endZ);
								}
							} else {
								if (isForward()) {
									graphics.rectangleY(prevX, z, x, startZ, endZ);
								} else {
									graphics.rectangleY(prevX, prevY, x, startZ, endZ);
								}
							}

		        			if (clipEnabled) {
			                	graphics.getFill().setColor(faceColor);
						    }
	        			}
	        		} else {
	        			
						boolean drawn = false;
	        			
	        			// Unfilled areas with depth draw the top edge as a band depth pixels
	        			// thick: four quads between the two points at y and y+depth across startZ
	        			// to endZ, plus an end cap at the last point. Example: p0.y 50 and depth 5
	        			// span 50 to 55. drawn stops zPlane from drawing over the band.
	        			if (depth>0 && !filled) {
							final Point3D p00 = new Point3D(p0.x,p0.y,startZ);
							final Point3D p10 = new Point3D(p0.x,p0.y,endZ);
							
							final Point3D p01 = new Point3D(p0.x,p0.y+depth,startZ);
							final Point3D p11 = new Point3D(p0.x,p0.y+depth,endZ);
							
							final Point3D p02 = new Point3D(p1.x,p1.y,startZ);
							final Point3D p12 = new Point3D(p1.x,p1.y,endZ);
							
							final Point3D p03 = new Point3D(p1.x,p1.y+depth,startZ);
							final Point3D p13 = new Point3D(p1.x,p1.y+depth,endZ);
							
							Point3D[] quad1 = new Point3D[] {p10,p11,p13,p12};
							Point3D[] quad2 = new Point3D[] {p03,p13,p11,p01};
							
							Point3D[] quad3 = new Point3D[] {p02,p00,p01,p03};
							Point3D[] quad4 = new Point3D[] {p02,p00,p10,p12};
							
							graphics.polygon3D(quad2);
							graphics.polygon3D(quad1);
							graphics.polygon3D(quad4);
							graphics.polygon3D(quad3);

	        				if (isLast) {
								graphics.rectangleZ(
										p0.x, p0.y, p0.y+depth, startZ, endZ);
							}
	        				drawn = true;
	        			}
	        			
	        			// The slope test runs only when the canvas lacks full rotation.
	        			final boolean clip = clipEnabled && !(graphics
								.getSupportsFullRotation());
						if (clip) {
							final int slopeX = p0.x - p1.x;
							if (slopeX!=0 && slope!=0) {
								final int aSlope = p1.y - p0.y;
								// Integer division of pixel rise by run; steeper than slope draws
								// the face at transparency 64. Example: p1.y 100, p0.y 40 and a
								// run of 20 give 3, above a slope of 0.5. For a band the face
								// moves down by depth when the vertical gap exceeds depth+1.
								if (aSlope / slopeX > slope) {
									graphics.getFill().setTransparency(64);
									
									if (depth>0 && !filled) {
										final int x0 = Math.abs(p0.y - p1.y);
										if (x0 > depth + 1) {
											p0.y += depth;
											p1.y += depth;
										}
									}
								}
							}
						}

						if (graphics.getMonochrome()) {
				        	graphics.getFill().setColor(Color2.WHITE);
				        }
						
	        			if (!drawn) {
	        				graphics.zPlane(p0, p1, startZ, endZ);
	        			}
	        			
	                    if (clip) {
			               	graphics.getFill().setColor(faceColor);
	        			}
	        		}

		        	getBrush2().setColor(c);
		        	getLinePen().setColor(b);
				}

	        
	        // The pen colour is set for this segment only: from ChartUtils.percentRect of the face
	        // colour at 60 for dark 3D, or the face colour itself when the pen is hidden, then
	        // restored after drawSegment.
	        if (filled) {
	        	final Color2 faceColor = getEffectiveColor(currentColor);

	        	final Color2 oldPenColor = pen.getColor();
				
	        	if (pen.getVisible()) {
	        		if (isDark3D()) {
	        			pen.setColor(ChartUtils.percentRect(faceColor,60));
	        		}
	        	} else {
		        	pen.setColor(faceColor);
				}

	        	graphics.setBrush(pen);
	        	drawSegment(faceColor, x, z);
	        	pen.setColor(oldPenColor);

	        } else if (!chart.getAspect()
					.getView3D()
	        		&& showBorder && getLinePen().getVisible()) {

	        	Color2 oldBrushColor =
	        			getBrush2().getColor();
				final Color2 oldPenColor = getLinePen().getColor();
				
	        	// Picks currentColor when the marker is hidden or drawBorder is set; otherwise,
	        	// with a visible marker and no border, the series colour.
	        	applyPenStyle(graphics,
	        			(isDark3D() && !marker.getVisible()) || 
	        			(drawBorder && marker.getVisible()) ||
	        			!marker.getVisible()?currentColor:getColor());
				
				// Stacked outlines are steps: reversed goes vertically at prevX to z then across
				// to x, otherwise across at prevY to x then down to z.
				if (stacked) {
	        		if (reversed) {
						graphics.verticalLine(prevX, prevY, z);
					} else {
						graphics.horizontalLine(prevX, x, prevY);
					}
					
					graphics.lineTo(x, z);
					
				} else {
					graphics.line(prevX, prevY, x, z);
				}
				
	        	getBrush2().setColor(oldBrushColor);
	        	getLinePen().setColor(oldPenColor);
	        }
	        
	        // Marks the neighbour point in drawing order; t is -1 when there is none. A null
	        // neighbour is replaced by the nearest non-null point beyond it in drawing order.
	        if (marker.getVisible() && drawShadowArea) {
				int t;
				if (isForward()) {
					t = index>0?index-1:-1;
				} else {
					t = index<getLastIndex() ? index + 1 : -1;
				}
				
				if (t!=-1) {
					if (isNull(t)) {
						t = isForward() ? findPrevVisible(t) : findNextVisible(t);
						if (t != -1) {
		        			final Color2 brushColor0 = getColor(t);
	            			setMarkerColor(prevX,prevY,brushColor0,t);
						}
					} else {
	            		setMarkerColor(prevX,prevY,prevColor,
	            				isForward()?index-1:index+1);
					}
				}

            	// The last point marks itself; going backward the point after it is marked again
            	// first.
            	if (isLast && !marked) {
            		if (!isForward()) {
						setMarkerColor(prevX, prevY, prevColor, index + 1);
					}
            		setMarkerColor(x,z,currentColor,index);
            	}
	        }
    	}
    }
	
	/**
	 * Widens bounds.min and bounds.max in pixels so the pointer, stacked outline brush, back-axis
	 * brush and marks fit; each margin only grows through max. Example: min 2 with a stacked brush
	 * width of 4 gives min 4 and max at least 5. add selects adjustSize over adjustBounds on the
	 * pointer.
	 */
	private void updateMargins(final boolean checkVisible, final boolean add,
			final BoundsData bounds) {
		if (add) {
			getPointer().adjustSize(bounds);
		} else {
			getPointer().adjustBounds(bounds);
		}
        
		int left = bounds.min;
        int right = bounds.max;
        
        if (showBorder) {
			if (stacked) {
				left = Math.max(left,this.brush.getWidth());
				right = Math.max(right,this.brush.getWidth() + 1);
			}
			if (backAxis!=null && backAxis.getVisible()) {
				left = Math.max(left,backAxis.getWidth());
				right = Math.max(right,backAxis.getWidth());
			}
		}
        
        if (marks != null) {
			if (marks.getVisible()) {
				if (checkVisible) {
					if (yMandatory) {
						left = Math.max(left, marks.getOffset());
					} else {
						right = Math.max(right, marks.getOffset());
					}
				}
			}
        	
			if (marks.getVisible() && checkVisible) {
				final int m = marks.getMarks().getSize()
						+ marks.getMarks().getDistance();
				if (yMandatory) {
					right = Math.max(right, m);
				} else {
					left = Math.max(left, m);
				}
			}
		}

		bounds.min = left;
		bounds.max = right;
	}

	/**
	 * In 3D tests p against the parallelogram formed by the segment and its copy shifted by the
	 * chart's 3D series width and height. In 2D stacked areas test the step's two lines, others
	 * test within 3 pixels of the segment.
	 */
	private boolean hitTestArea(Point p, int x0, int y0,
			int x1, int y1) {
		
    	boolean result = false;

    	if (chart.getAspect().getView3D()) {

        	result = AbstractCanvas
    				.isInsidePolygon(p,
	        		new Point[]{
	        		new Point(x0, y0),
	        		new Point(chart.getSeriesWidth3D() + x0,
	        			y0 - chart.getSeriesHeight3D()),
	    						new Point(chart.getSeriesWidth3D() + x1,
	    				        		y1- chart.getSeriesHeight3D()),
	        			new Point(x1,
	        				y1)});
	    } else {
			if (stacked) {
				if (reversed) {
					if (hitTestLine(p, x1, y1, y0) || hitTestHLine(p, x1, y0, x0)) {
						result = true;
					}
				} else {
					if (hitTestHLine(p, x1, y1, x0) || hitTestLine(p, x0, y1, y0)) {
						result = true;
					}
				}
			} else {
				result = AbstractCanvas.isNearLine(p, x0, y0, x1, y1,
						3);
			}
		}

	    return result;
	}

	private static boolean hitTestLine(final Point p, final int x,
			final int y0, final int y1) {

		return AbstractCanvas.isNearLine(p, x, y0, x,
			    	y1, 3);
	}

	private static boolean hitTestHLine(final Point p, final int x0,
			final int y, final int x1) {
		
		return AbstractCanvas.isNearLine(p, x0, y, x1,
		    	y, 3);
	}

	// nearest earlier index that is not null, or -1
	private int findPrevVisible(final int index) {
        int i = index - 1;
        while (i>-1 && isNull(i)) {
        	i--;
		}
		return i;
    }

	// nearest later index that is not null, or -1
	private int findNextVisible(final int index) {
        int i = index + 1;
        while (i<=getLastIndex() && isNull(i)) {
        	i++;
		}
		return i<=getLastIndex() ? i : -1;
    }

	public boolean isStacked() {
		return stacked;
	}

	@Override
	public Marker getBrush2() {
		return super.getBrush2();
	}

	/**
	 * Maps (x, y) through calc3DPoint at middle z, then tries the parent. On a miss it walks the
	 * visible points: a point hits when its pointer is clicked or it lies exactly on the pixel;
	 * otherwise, from the second visible point on and when outlined, the segment to the previous
	 * point is tested and, when filled, the quad down to both stack values. Returns the first
	 * index hit, or -1.
	 */
	@Override
	public int hitTest(int x, int y) {
		if (chart!=null) {
    		final Point r = chart.getGraphics3D().calc3DPoint(x, y,
    				getMiddleZ());
			x = r.x;
    		y = r.y;
    	}
		
		int result = super.hitTest(x, y);
    	
    	if (result==-1 && firstVisible>-1 && lastVisible>-1) {
    		int px = 0; 
            int py = 0;

            final Point p = new Point(x, y);
            
        	for (int t = firstVisible;t<=lastVisible;t++) {
        		final int x0 = calcXPos(t);
        		final int y0 = calcYPos(t);

        		boolean hit = false;

        		if (getPointer().getVisible() &&
    					clickedPointer(t,x0,y0,x,y) ||
    					(x0 == x && y0 == y)) {
        			
        			hit = true;
	        	} else {
    	    		if (t>firstVisible && outlined && t>0) {
						
						boolean a = hitTestArea(p, x0, y0, px, py);
	    	    		
						if (a || (filled && AbstractCanvas
								.isInsidePolygon(p,
	    			        		new Point[]{
	    			        		new Point(px, py),
	    			        		new Point(x0, y0),
	    			        		new Point(x0,
	    			        			getStackValue(t)),
	        			        	new Point(px,
	        			        		getStackValue(t-1))}))) {
				    		hit = true;
				    	}
				    }
		        }
    	    	
		        if (hit) {
    		    	result = t;
    		    	break;
    		    } else {
    		    	// Keeps this point as the far end for the next point's segment tests.
    		    	px = x0;
    		    	final int prevD = currentZ;
    		    	py = y0;
    		    }
        	}
    	}
    	
		return result;
	}

	/**
	 * Draws a line from the previous point to this point after moving one coordinate to the range
	 * edge on axis, shifted by half of movement. Example: movement 10 on a vertical, non-inverted
	 * axis gives scalar -5, so y is the pixel of range.y minus 5. The end becomes the new previous
	 * position.
	 */
	@Override
	public void drawLabel(final int index, final DoublePoint range, final int movement,
			final Axis axis) {
		
		int x = calcXPos(index);
		int y = calcYPos(index);
		
		final int m = movement/2;
		
        int scalar;
		if (axis.isHorizontal() || getYAxis().isInverted()) {
			scalar = m;
        } else {
			scalar = -m;
        }

		if (axis.isHorizontal()
				&& getXAxis()
						.getInverted()) {
			scalar = -scalar;
        }
		
		if (axis.isHorizontal()) {
			x = scalar + calcXPosValue(range.x);
        } else {
    		y = scalar + calcYPosValue(range.y);
        }

        // The colour becomes ChartUtils.emptyRect when the previous point's value on that axis
        // lies inside range.x to range.y.
        boolean firstPoint = (index>0) && axis.isHorizontal() &&
        		getXValues().value[index-1]>=range.x && getXValues().value[index-1]<=range.y ;
        
        firstPoint = firstPoint || (index>0 && !axis.isHorizontal()
				&& getYValues().value[index - 1] >= range.x
        		&& getYValues().value[index-1]<=range.y);
        
        if (firstPoint) {
        	chart.getGraphics3D().getBrush().setColor(ChartUtils.emptyRect());
        } else {
        	chart.getGraphics3D().setBrush(getLinePen());
        	chart.getGraphics3D().getBrush().setColor(getColor(index));
        }

        chart.getGraphics3D().line(prevX, prevY,x, y);
        
        if (getPointer().getVisible()) {
        	
        	if (prevColor==ChartUtils.emptyRect()) {
        		if (!isClipped()) {
            		setMarkerColor(prevX,prevY,getBrush2().getColor(),
            				isForward()?index-1:index+1);
				}
			} else {
        		setMarkerColor(prevX,prevY,prevColor,
        				isForward()?index-1:index+1);
			}
		}
		
		prevX = x;
    	prevY = y;
	}

	@Override
	public void setColor(Color2 value) {
		super.setColor(value);
		getBrush2().setColor(value);
	}
	
	@Override
	protected void drawMarker(Graphics graphics, final int index,
			final Rectangle r) {
		final Color2 brushColor;
		
		if (index == -1) {
			brushColor = getColor();
		} else {
			brushColor = getColor(index);
		}

		if (getPointer().getVisible()) {
    		if (showBorder) {
				drawStyled(graphics,false,brushColor,r);
			}
			marker.drawBox(graphics,brushColor,r,getLinePen().getVisible());
		} else {
			if (showBorder && !filled) {
				drawStyled(graphics,chart.getAspect().getView3D(),brushColor,r);
			} else {
				super.drawMarker(graphics, index, r);
			}
		}
    }

	@Override
	public void resetBounds(final BoundsData bounds) {
		super.resetBounds(bounds);
		updateMargins(!isYMandatory(), true,bounds);
	}

	@Override
	public void setChart(final Chart value) {
		super.setChart(value);
		
		if (fillBrush!=null) {
			fillBrush.setChart(value);
		}
		
		if (pen!=null) {
			pen.setChart(value);
		}

		if (backAxis!=null) {
			backAxis.setChart(value);
		}

		if (shadowSeries!=null) {
			shadowSeries.setChart(value);
		}
	}
    
	/**
	 * Returns the fill brush colour when not clipped and the fill brush is not empty; otherwise
	 * color unchanged.
	 */
	protected Color2 getEffectiveColor(Color2 color) {
		if (!clipped && fillBrush!=null) {
			if (!fillBrush.isEmpty()) {
				return fillBrush.getColor();
			}
		}
		
		return color;
	}

	@Override
	public void clearBounds(final BoundsData bounds) {
		super.clearBounds(bounds);

		updateMargins(yMandatory, false,bounds);

		if (depth > 0 && !filled
				&& chart.getAspect().getView3D()) {
			if (depth > bounds.max) {
				bounds.max = depth;
			}
		}
	}

	@Override
	public void copyFrom(Series2 value) {
        super.copyFrom(value);

		if (value instanceof AreaSeries)
		{
			final AreaSeries s =
				(AreaSeries) value;

			setStacked(s.isStacked());
			setOutlined(s.getStackLimit());
			setDepth(s.getDepth());

			if (s.fillBrush!=null) {
				fillBrush.assign(s.fillBrush);
			}

			if (s.pen!=null) {
				pen.assign(s.pen);
			}

			getLinePen().assign(s.getLinePen());
		}
    }

	public void setDrawBorder(final boolean value) {
		drawBorder = setIfChanged(drawBorder, value);
	}

	public void setOutlined(final boolean value) {
		outlined = setIfChanged(outlined, value);
	}

	@Override
    protected void drawAllValues() {

        if (showBorder) {
			calcXPos(firstVisible);
	        super.calcPosValue(altValues.getMaximum());

	        calcXPos(lastVisible);
	        super.calcPosValue(altValues.getTotal());
		}

		// Back-axis pass: the brush is swapped for the back-axis brush, widened (width 1 and back
		// width 2 give 5) and recoloured. super.drawAllValues runs once with it, then brush and
		// colour are restored before the normal pass.
		if (backAxis!=null && backAxis.getVisible()) {

			final Color2 c = getColor();
			setColor(backAxis.getColor());

			final Brush b = this.brush;
			final int w = b.getWidth();
			final int bw = backAxis.getWidth();

			this.brush = backAxis;
			this.brush.setWidth(w + bw + 2);

			super.drawAllValues();

			this.brush.setWidth(bw);
			this.brush = b;

			setColor(c);
		}

		super.drawAllValues();
    }

	public void setStacked(final boolean value) {
		stacked = setIfChanged(stacked, value);
	}
	
	/**
	 * Per-point step. A null point takes the series colour under IGNORE and collapses onto the
	 * previous position under DONT_PAINT; when the earlier point is null under SKIP the previous
	 * position moves onto this point so no segment bridges the gap.
	 */
	@Override
    public void recalcItem(int index) {
    	final Graphics graphics = chart.getGraphics3D();
        currentColor = getColor(index);
        
        if (isNull(index)) {
        	if (getFillMode()==NullStyle.IGNORE) {
        		currentColor = getColor();
        	}
        }

        int x = calcXPos(index);
    	int y = calcYPos(index);
        graphics.getBrush().setColor(Color2.BLACK);
        graphics.getFill().setColor(currentColor);
        
        if (isNull(index) &&
        		getFillMode()==NullStyle.DONT_PAINT) {
        	
    		x = prevX;
        	y = prevY;
        }
        
        if (isNull(index - 1) && getFillMode()==NullStyle.SKIP) {
			prevX = x;
        	prevY = y;
		}
        
        currentZ = getStackValue(index);
                
        boolean drawShadowArea;
        int testIndex = index;

        // drawShadowArea is true only for the first point in drawing order, which seeds state
        // instead of drawing a normal connector.
        if (isForward()) {
        	final int limit = firstVisible;
        	isLast = index==lastVisible;
        	drawShadowArea = testIndex==limit;
        } else {
        	final int limit = lastVisible;
	        isLast = index==firstVisible;
	        drawShadowArea = testIndex == limit;
        }

        if (drawShadowArea) {

        	if (clipEnabled) {
	            if (chart.getSeriesWidth3D() != 0) {
					slope = (double) chart.getSeriesHeight3D() / chart.getSeriesWidth3D();

				} else {
					slope = 1;
				}
        	}

			// When this first point is firstVisible and not index 0, the previous state comes from
			// index-1 so the area runs in from off-screen; filled areas use that point and its
			// base.
			if (testIndex==firstVisible && index>0) {

            	if (filled) {
	                prevX = calcXPos(index-1);
	                prevY = calcYPos(index-1);
	                prevZ = getStackValue(index-1);

            	} else {
            		// Unfilled areas start at the plot's left edge, or right edge with an inverted
            		// x axis, at the y interpolated there unless stacked.
            		final Rectangle rect = chart.getChartRect();
            		
	                prevX = getXAxis().isInverted() ? rect
	                        .getRight() : rect.left;
	                
	                if (stacked) {
	                	prevY = calcYPos(index-1);
	                } else {
		                prevY = interpolateY(getXAxisValue(prevX),
		                        		 index-1,index);
	                }
            	}
            	
            	if (!isNull(index - 1)) {
					drawConnector(false, index, x, y);
				}
            }

			if (isLast && marker.getVisible()) {
        		setMarkerColor(x,y,currentColor,index);
            }
			
			// Canvases with full rotation get a 3D end face at the first point of a filled area.
			if (graphics.getSupportsFullRotation() && filled && chart.getAspect().getView3D()) {
				graphics.rectangleZ(
	    				x,y,currentZ,getMiddleZ(),getEndZ());
			}
        	
        } else {
			drawConnector(true, index, x, y);
		}

		// Stores this point as the previous state for the next call.
		prevX = x;
        prevY = y;
		prevZ = currentZ;
        prevColor = currentColor;
    }

	public void setDepth(final int value) {
		depth = setIfChanged(depth, value);
	}
	
	@Override
	protected Object init() {
		// Resetting prevColor avoids carrying a colour over from an earlier pass into the first
		// neighbour marker.
		prevColor = Color2.EMPTY;
		return super.init();
	}
	
	/** Pen of the lines drawn from each point down to the base of the area. */
	public Brush getPen() {
		return pen;
	}

	public int getDepth() {
		return depth;
	}

	public boolean getStackLimit() {
		return outlined;
	}

	public int getLevel() {
		return brush2.getLevel();
	}
    
}
