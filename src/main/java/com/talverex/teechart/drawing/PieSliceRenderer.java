/*
 * Renders one pie slice: configure takes the centre, radii, depth range, angles in radians and
 * option flags, stores the derived ellipse bounds and projected edge points in fields, and then
 * draws at once. It draws the lower face when shaded, then in 3D the cut faces, back face and
 * curved walls in an order that depends on position, then the top face, then the inner-ring caps.
 * Curves are sampled every 0.25 degrees through owner.arcPoint, while colors, pen, markers and
 * polygons go to chart. Most polygons are built in one shared buffer, pathBuffer, through
 * addPoint; each step resets pointCount before use, and flushPoints or flushPathBuffer draws the
 * buffer and empties it.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.Rectangle;

/**
 * Draws a 3D pie slice, optionally exploded and with an inner ring.
 */
final class PieSliceRenderer {
    Rectangle bounds;
    public DoublePoint[] topFaces;
    public DoublePoint[] sideFaces;
    public DoublePoint[] bottomFaces;
    final AbstractCanvas owner;

    private Point tempPoint;
    /**
     * Shared polygon buffer: only entries below pointCount are current, and addPoint grows it when
     * it is full.
     */
    private DoublePoint pathBuffer[];
    private transient Color2 sliceColor;
    private DoublePoint startFront;
    private DoublePoint endFront;
    /**
     * Whole degrees; configure keeps endAngle at or above startAngle, so a slice that wraps past 0
     * has an endAngle above 360.
     */
    private int startAngle, endAngle;
    /**
     * Slice centre projected at the top, with centerBack at the same point shifted down by depth;
     * the wedge-shaped faces start and end here.
     */
    private DoublePoint centerFront;
    private DoublePoint centerBack;
    /**
     * Each Shadow rectangle is its partner shifted down by depth with the same width, so sampling
     * both at one angle gives the top and bottom of a wall.
     */
    private ScreenRect outerBounds;
    private ScreenRect outerShadowBounds;
    private ScreenRect explodeBounds;
    private ScreenRect explodeShadowBounds;
    private DoublePoint lowerStartPoint;
    private DoublePoint lowerEndPoint;
    private ScreenRect innerBounds;
    private ScreenRect innerShadowBounds;
    private DoublePoint ringStartOuter;
    private DoublePoint ringEndOuter;
    private DoublePoint ringStartInner;
    private DoublePoint ringEndInner;
    /**
     * Set from explodeBounds and explodeShadowBounds at the start and end angles, and only when
     * the slice is exploded.
     */
    private DoublePoint innerStartTop;
    private DoublePoint innerEndTop;
    private DoublePoint innerStartBottom;
    private DoublePoint innerEndBottom;
    private int pointCount;
    /**
     * True only when the brush shading is above zero and the view is 3D; it controls the lower
     * face and some wall strips.
     */
    private boolean shaded;
    private boolean outline;
    private int depth;
    private boolean hasInnerRing;
    private boolean exploded;
    /**
     * endAngle minus startAngle; 360 or more marks a full circle, which has no cut faces and no
     * centre points in its faces.
     */
    private int sweepAngle;
    /**
     * Created lazily by drawEdge and then kept, so style settings made on it persist into later
     * calls.
     */
    private Marker surface;
    private AbstractCanvas chart;

    public PieSliceRenderer(AbstractCanvas owner, AbstractCanvas chart) {
        this.owner = owner;
        this.topFaces = new DoublePoint[0x41];
        this.sideFaces = new DoublePoint[0x41];
        this.bottomFaces = new DoublePoint[0x41];
        this.tempPoint = new Point();
        this.centerFront = new DoublePoint();
        this.centerBack = new DoublePoint();
        this.pathBuffer = new DoublePoint[0x64];
        this.bounds = new Rectangle(0, 0, 0, 0);
        this.chart = chart;
    }

    /**
     * Draws the cut face at the end angle. A full circle has no cut face, and nothing is drawn
     * when neither shading nor outline is on.
     */
    private void drawFrontSides() {
        if (this.sweepAngle >= 360) return;
        if (!this.shaded && !this.outline) return;

        this.pointCount = 0;

        if (this.exploded) {
            // With an inner ring the face has five points, built in pathBuffer. Otherwise it is a
            // quad written into the chart's shared doublePoints slots, whose first point is on the
            // explode ellipse when exploded and at centerFront when not.
            if (this.hasInnerRing) {
                addPoint(this.innerEndTop);
                addPoint(this.ringEndOuter);
                addPoint(this.ringEndInner);
                addPoint(this.lowerEndPoint);
                addPoint(this.innerEndBottom);
                flushPoints();
            } else {
                this.chart.doublePoints[0] = this.innerEndTop;
                this.chart.doublePoints[1] = this.endFront;
                this.chart.doublePoints[2] = this.lowerEndPoint;
                this.chart.doublePoints[3] = this.innerEndBottom;
                this.chart.drawDoublePoints();
            }
        } else {
            if (this.hasInnerRing) {
                addPoint(this.centerFront);
                addPoint(this.ringEndOuter);
                addPoint(this.ringEndInner);
                addPoint(this.lowerEndPoint);
                addPoint(this.centerBack);
                flushPoints();
            } else {
                this.chart.doublePoints[0] = this.centerFront;
                this.chart.doublePoints[1] = this.endFront;
                this.chart.doublePoints[2] = this.lowerEndPoint;
                this.chart.doublePoints[3] = this.centerBack;
                this.chart.drawDoublePoints();
            }
        }
    }

    /**
     * Draws the layer at depth z for the ring caps. It first samples the whole inner ellipse and
     * stores it as the surface style's point list, with radial position and shadow offsets taken
     * from the inner size, then draws the slice's own segment on that ellipse with the surface
     * marker.
     */
    private void drawCircleLayer(int z) {
        this.chart.getPen().setVisible(false);
        this.pointCount = 0;

        double angle = 0.0;
        // The loop runs from 0 through 360 inclusive in 0.25 steps, so it adds 1441 points and
        // addPoint grows the buffer several times.
        for (; angle <= 360.0; angle += 0.25) {
            DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, z, false);
            addPoint(pt);
        }

        DrawingStyle style = this.surface.getStyle();
        style.setActive(true);
        style.setFillStyle(Color2.fromArgb(255, 255, 255, 255));
        style.setTextStyle(Color2.fromArgb(0, 255, 255, 255));
        style.setPosition(Anchor.RADIAL);
        // Minus half the inner size, rounded: a width of 181 gives shadowX = -round(90.5) = -91.
        style.setShadowX((int) -Math.round(this.innerBounds.rect.width / 2.0));
        style.setShadowY((int) -Math.round(this.innerBounds.rect.height / 2.0));
        style.setPoints(DoublePoint.toPoints(this.pathBuffer, this.pointCount));
        style.setTransparent(false);

        // The full-ellipse points have already gone to the style, so the buffer can be refilled
        // for the slice's own polygon.
        this.pointCount = 0;

        // When not exploded the polygon is a wedge from centerFront. When exploded it is the band
        // between innerBounds and the reversed explodeBounds arc.
        if (!this.exploded) {
            addPoint(this.centerFront);
        }

        angle = this.startAngle;
        for (; angle <= this.endAngle; angle += 0.25) {
            DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, z, false);
            addPoint(pt);
        }

        if (this.exploded) {
            angle = this.endAngle;
            for (; angle >= this.startAngle; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.explodeBounds, angle, z, false);
                addPoint(pt);
            }
        }

        this.chart.setMarker(this.surface);
        this.chart.drawPolygon(this.pathBuffer, this.pointCount);
    }

    /**
     * Draws the back face, the start cut face, the end cut face and the walls in one of several
     * orders. The order is chosen by whether the start and end edge points lie left or right of
     * the projected centre and whether the sweep exceeds 180 degrees, and it decides which piece
     * is drawn after which.
     */
    private void drawSides(int startAngle, int endAngle) {
        this.pointCount = 0;

        if (this.endFront.x > this.centerFront.x) {
            // End of sweep is on the right side
            if (this.startFront.x < this.centerFront.x) {
                // Start of sweep is on the left side
                drawBackFace(startAngle, endAngle);
                drawBackSides();
                drawFrontSides();
                drawWalls(startAngle, endAngle);
            } else {
                if (this.sweepAngle > 180) {
                    drawBackFace(startAngle, endAngle);
                    drawBackSides();
                    drawFrontSides();
                    drawWalls(startAngle, endAngle);
                } else {
                    drawFrontSides();
                    drawBackFace(startAngle, endAngle);
                    drawWalls(startAngle, endAngle);
                    drawBackSides();
                }
            }
        } else {
            // End of sweep is on the left side
            if (this.startFront.x < this.centerFront.x) {
                // Start of sweep is also on the left side
                if (this.sweepAngle > 180) {
                    drawBackFace(startAngle, endAngle);
                    drawFrontSides();
                    drawBackSides();
                    drawWalls(startAngle, endAngle);
                } else {
                    drawBackSides();
                    drawBackFace(startAngle, endAngle);
                    drawWalls(startAngle, endAngle);
                    drawFrontSides();
                }
            } else {
                // Start of sweep is on the right side
                if (this.sweepAngle > 180) {
                    drawBackFace(startAngle, endAngle);
                    drawFrontSides();
                    drawWalls(startAngle, endAngle);
                    drawBackSides();
                } else {
                    drawBackFace(startAngle, endAngle);
                    drawWalls(startAngle, endAngle);
                    drawBackSides();
                    drawFrontSides();
                }
            }
        }
    }

    /**
     * Does nothing without an inner ring. Otherwise it fills the band between innerBounds and
     * innerShadowBounds at this.depth: with full set, in up to three strips split at 180 and 360
     * degrees with the pen hidden; without it, in one strip from startAngle to endAngle.
     */
    private void drawRingArc(int startAngle, int endAngle, boolean full) {
        if (!this.hasInnerRing) return;

        if (full) {
            boolean oldDiscover = this.chart.getPen().isVisible();
            this.chart.getPen().setVisible(false);

            double angle = 180.0;
            for (; angle >= 0.0; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, this.depth, false);
                addPoint(pt);
            }

            angle = 0.0;
            for (; angle <= 180.0; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, this.depth, false);
                addPoint(pt);
            }
            flushPoints();

            // If endAngle is below 180, neither this loop nor the next adds a point, and the
            // flushPoints call after them draws nothing.
            angle = endAngle;
            for (; angle >= 180.0; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, this.depth, false);
                addPoint(pt);
            }

            angle = 180.0;
            for (; angle <= endAngle; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, this.depth, false);
                addPoint(pt);
            }
            flushPoints();

            // A startAngle of 0 skips this strip.
            if (startAngle > 0) {
                angle = 360.0;
                for (; angle >= startAngle; angle -= 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, this.depth, false);
                    addPoint(pt);
                }

                angle = startAngle;
                for (; angle <= 360.0; angle += 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                flushPoints();
            }

            // Puts back the pen visibility read before hiding it.
            this.chart.getPen().setVisible(oldDiscover);
        } else {
            // An end below the start means the strip crosses 0: start 315 and end 29 become 315 to
            // 389.
            int end = endAngle;
            if (end < startAngle) {
                end += 360;
            }

            double angle = startAngle;
            for (; angle <= end; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, this.depth, false);
                addPoint(pt);
            }

            angle = end;
            for (; angle >= startAngle; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, this.depth, false);
                addPoint(pt);
            }
            flushPoints();
        }
    }

    /**
     * Appends the reference pt at pointCount. When the buffer is full it allocates one that is
     * 0x64 entries longer and copies the first pointCount entries over, so callers never size the
     * buffer.
     */
    private void addPoint(DoublePoint pt) {
        if (this.pathBuffer.length <= this.pointCount) {
            DoublePoint[] newBuffer = new DoublePoint[this.pathBuffer.length + 0x64];
            for (int i = 0; i < this.pointCount; i++) {
                newBuffer[i] = this.pathBuffer[i];
            }
            this.pathBuffer = newBuffer;
        }
        this.pathBuffer[this.pointCount++] = pt;
    }

    /**
     * Only with an inner ring: hides the pen, selects surface as the chart marker, then draws the
     * bottom cap for renderMode value 0 or the top cap for 1, both at this.depth. Any other value
     * draws no cap. The pen's earlier visibility is restored at the end.
     */
    private void drawEdge(RenderMode renderMode, boolean drawWall) {
        if (this.hasInnerRing) {
            boolean oldDiscover;
            if (this.surface == null) {
                // The cap methods and drawCircleLayer read surface's style, so it has to exist
                // before they run.
                this.surface = new Marker(this.chart.getChart());
            }

            oldDiscover = this.chart.getPen().isVisible();
            this.chart.getPen().setVisible(false);
            this.chart.setMarker(this.surface);

            int mode = renderMode.getValue();
            if (mode == 0) {
                drawBottomCap(this.depth);
            } else if (mode == 1) {
                drawTopCap(this.depth);
            }

            this.chart.getPen().setVisible(oldDiscover);
        }
    }

    /**
     * Draws the cut face at the start angle, built the same way as drawFrontSides but from the
     * start-angle points.
     */
    private void drawBackSides() {
        if (this.sweepAngle >= 360) return;
        if (!this.shaded && !this.outline) return;

        this.pointCount = 0;

        if (this.exploded) {
            if (this.hasInnerRing) {
                addPoint(this.innerStartTop);
                addPoint(this.ringStartOuter);
                addPoint(this.ringStartInner);
                addPoint(this.lowerStartPoint);
                addPoint(this.innerStartBottom);
                flushPoints();
            } else {
                this.chart.doublePoints[0] = this.innerStartTop;
                this.chart.doublePoints[1] = this.startFront;
                this.chart.doublePoints[2] = this.lowerStartPoint;
                this.chart.doublePoints[3] = this.innerStartBottom;
                this.chart.drawDoublePoints();
            }
        } else {
            if (this.hasInnerRing) {
                addPoint(this.centerFront);
                addPoint(this.ringStartOuter);
                addPoint(this.ringStartInner);
                addPoint(this.lowerStartPoint);
                addPoint(this.centerBack);
                flushPoints();
            } else {
                this.chart.doublePoints[0] = this.centerFront;
                this.chart.doublePoints[1] = this.startFront;
                this.chart.doublePoints[2] = this.lowerStartPoint;
                this.chart.doublePoints[3] = this.centerBack;
                this.chart.drawDoublePoints();
            }
        }
    }

    /**
     * Draws the circle layer and then, if the slice overlaps the 295 to 335 degree range, draws an
     * extra band between innerShadowBounds and innerBounds over that overlap, using a surface
     * style with linear position.
     */
    private void drawBottomCap(int z) {
        drawCircleLayer(z);

        int insetStart = 295;
        int insetEnd = 335;
        // There are three overlap tests: the slice covers the whole range, starts inside it, or
        // ends inside it. Start 200 with end 320 passes only the third.
        if ((this.startAngle <= insetStart && this.endAngle >= insetEnd) ||
            (this.startAngle >= insetStart && this.startAngle <= insetEnd) ||
            (this.endAngle >= insetStart && this.endAngle <= insetEnd)) {

            this.pointCount = 0;

            // This polygon spans the whole 295 to 335 range and becomes the style's point list;
            // the polygon that is drawn is the one rebuilt below, clipped to the slice.
            double angle = (double) insetStart;
            for (; angle <= (double) insetEnd; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, z, false);
                addPoint(pt);
            }

            angle = (double) insetEnd;
            for (; angle >= (double) insetStart; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, z, false);
                addPoint(pt);
            }

            DrawingStyle style = this.surface.getStyle();
            style.setActive(true);
            style.setFillStyle(Color2.fromArgb(0, 255, 255, 255));
            style.setLineStyle(Color2.fromArgb(160, 255, 255, 255));
            // This is called after setLineStyle because setLineStyle overwrites transparent
            // whenever the line color changes.
            style.setTransparent(true);
            style.setTextStyle(Color2.fromArgb(0, 255, 255, 255));
            style.setPosition(Anchor.LINEAR);
            style.setPoints(DoublePoint.toPoints(this.pathBuffer, this.pointCount));

            this.pointCount = 0;

            double renderStart, renderEnd;
            // Clipping examples: start 250 and end 389 give 295 to 335; start 300 and end 400 give
            // 300 to 335; start 200 and end 320 give 295 to 320.
            if (this.startAngle <= insetStart && this.endAngle >= insetEnd) {
                renderStart = (double) insetStart;
                renderEnd = (double) insetEnd;
            } else if (this.startAngle >= insetStart && this.startAngle <= insetEnd) {
                renderStart = (double) this.startAngle;
                renderEnd = (double) insetEnd;
            } else if (this.endAngle >= insetStart && this.endAngle <= insetEnd) {
                renderStart = (double) insetStart;
                renderEnd = (double) this.endAngle;
            } else {
                renderStart = 0;
                renderEnd = 0;
            }

            angle = renderStart;
            for (; angle <= renderEnd; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, z, false);
                addPoint(pt);
            }

            angle = renderEnd;
            for (; angle >= renderStart; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, z, false);
                addPoint(pt);
            }

            this.chart.setMarker(this.surface);
            this.chart.drawPolygon(this.pathBuffer, this.pointCount);
        }
    }

    /**
     * Only exploded slices get a back face, the band between explodeBounds and explodeShadowBounds
     * from startAngle to endAngle. It is left out for an unshaded slice whose two edge points both
     * lie below the centre (larger y) and whose sweep is under 180.
     */
    private void drawBackFace(int startAngle, int endAngle) {
        boolean tooBig = this.exploded;
        this.pointCount = 0;

        if (!this.shaded && tooBig && this.startFront.y > this.centerFront.y &&
                this.endFront.y > this.centerFront.y && this.sweepAngle < 180) {
            tooBig = false;
        }

        if (tooBig) {
            double angle = (double) startAngle;
            for (; angle <= (double) endAngle; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.explodeBounds, angle, this.depth, false);
                addPoint(pt);
            }

            angle = (double) endAngle;
            for (; angle >= (double) startAngle; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.explodeShadowBounds, angle, this.depth, false);
                addPoint(pt);
            }
            flushPoints();
        }
    }

    /**
     * Draws the buffer as it stands and resets pointCount; an empty buffer draws nothing.
     */
    private void flushPoints() {
        if (this.pointCount > 0) {
            this.chart.drawPolygon(this.pathBuffer, this.pointCount);
            this.pointCount = 0;
        }
    }

    /**
     * Same steps and overlap clipping as drawBottomCap; only the surface style it sets up differs.
     */
    private void drawTopCap(int z) {
        drawCircleLayer(z);

        int insetStart = 295;
        int insetEnd = 335;
        if ((this.startAngle <= insetStart && this.endAngle >= insetEnd) ||
            (this.startAngle >= insetStart && this.startAngle <= insetEnd) ||
            (this.endAngle >= insetStart && this.endAngle <= insetEnd)) {

            this.pointCount = 0;

            double angle = (double) insetStart;
            for (; angle <= (double) insetEnd; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, z, false);
                addPoint(pt);
            }

            angle = (double) insetEnd;
            for (; angle >= (double) insetStart; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, z, false);
                addPoint(pt);
            }

            DrawingStyle style = this.surface.getStyle();
            // drawCircleLayer has just set the shadow offsets to minus half the inner size, and
            // they are reset to zero here for the top cap.
            style.setShadowX(0);
            style.setShadowY(0);
            style.setActive(true);
            style.setFillStyle(Color2.fromArgb(255, 255, 255, 255));
            style.setTextStyle(Color2.fromArgb(0, 255, 255, 255));
            style.setPosition(Anchor.RADIAL);
            style.setRotation(135.0);
            style.setPoints(DoublePoint.toPoints(this.pathBuffer, this.pointCount));

            this.pointCount = 0;

            double renderStart, renderEnd;
            if (this.startAngle <= insetStart && this.endAngle >= insetEnd) {
                renderStart = (double) insetStart;
                renderEnd = (double) insetEnd;
            } else if (this.startAngle >= insetStart && this.startAngle <= insetEnd) {
                renderStart = (double) this.startAngle;
                renderEnd = (double) insetEnd;
            } else if (this.endAngle >= insetStart && this.endAngle <= insetEnd) {
                renderStart = (double) insetStart;
                renderEnd = (double) this.endAngle;
            } else {
                renderStart = 0;
                renderEnd = 0;
            }

            angle = renderStart;
            for (; angle <= renderEnd; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerShadowBounds, angle, z, false);
                addPoint(pt);
            }

            angle = renderEnd;
            for (; angle >= renderStart; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.innerBounds, angle, z, false);
                addPoint(pt);
            }

            this.chart.setMarker(this.surface);
            this.chart.drawPolygon(this.pathBuffer, this.pointCount);
        }
    }

    /**
     * Draws the curved outer walls as strips at this.depth. Each strip walks the wall's upper edge
     * forward and outerShadowBounds backward, forming one closed band, and the strips are split at
     * 0, 180 or 360 degrees so that no strip has to cross those angles.
     */
    private void drawWalls(int startAngle, int endAngle) {
        boolean drawOutline = true;

        // An unshaded slice whose two edge points both lie above the centre, with a sweep under
        // 180, gets only the ring outline here.
        if (!this.shaded && this.startFront.y < this.centerFront.y &&
                this.endFront.y < this.centerFront.y && this.sweepAngle < 180) {
            drawOutline = false;
            drawArcOutline(startAngle, endAngle);
        }

        if (drawOutline) {
            this.pointCount = 0;
            // Reduces both angles into 0 to 360: start 315 and end 389 become s 315 and e 29.
            int s = startAngle;
            int e = endAngle;

            while (e > 360) e -= 360;
            while (e < -360) e += 360;
            while (s > 360) s -= 360;
            while (s < -360) s += 360;
            if (e < 0) e += 360;
            if (s < 0) s += 360;

            // The upper edge is innerShadowBounds with an inner ring and outerBounds without one.
            ScreenRect wallBounds;
            if (this.hasInnerRing) {
                wallBounds = this.innerShadowBounds;
            } else {
                wallBounds = this.outerBounds;
            }

            // The start point is below the centre and the end point above it, so the wall is drawn
            // as two strips, 0 to e and s to 360.
            if (this.startFront.y > this.centerFront.y && 
                this.endFront.y < this.centerFront.y) {
                // handle side walls
                if (this.shaded) {
                    double angle = 0.0;
                    for (; angle <= e; angle += 0.25) {
                        DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    angle = e;
                    for (; angle >= 0.0; angle -= 0.25) {
                        DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    flushPoints();
                }

                // An s of 0 would make the strip 360 down to 0, so it is skipped.
                if (s > 0) {
                    double angle = 360.0;
                    for (; angle >= s; angle -= 0.25) {
                        DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    angle = s;
                    for (; angle <= 360.0; angle += 0.25) {
                        DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    flushPoints();
                }

                drawArcOutline(s, e);
            } else if (this.startFront.y < this.centerFront.y && 
                this.endFront.y > this.centerFront.y) {
                if (this.shaded) {
                    double angle = 180.0;
                    for (; angle >= s; angle -= 0.25) {
                        DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    angle = s;
                    for (; angle <= 180.0; angle += 0.25) {
                        DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    flushPoints();
                }

                // This strip, 180 to e, is drawn whether or not the slice is shaded; only the s to
                // 180 strip depends on shading.
                double angle = 180.0;
                for (; angle <= e; angle += 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                angle = e;
                for (; angle >= 180.0; angle -= 0.25) {
                    DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                flushPoints();

                drawArcOutline(s, e);
            } else if (this.startFront.y < this.centerFront.y || 
                this.endFront.y <= this.centerFront.y || this.sweepAngle <= 180) {
                int arcEnd = e;
                if (arcEnd < s) arcEnd += 360;
                double angle = s;
                for (; angle <= arcEnd; angle += 0.25) {
                    DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                angle = arcEnd;
                for (; angle >= s; angle -= 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                flushPoints();

                drawArcOutline(s, e);
            } else {
                // Reached only when the start point is at or below the centre, the end point is
                // below it, and the sweep exceeds 180; the wall is drawn as the 0 to 180 band plus
                // the 180 to e and s to 360 strips.
                double angle = 180.0;
                for (; angle >= 0.0; angle -= 0.25) {
                    DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                    addPoint(pt);
                }

                angle = 0.0;
                for (; angle <= 180.0; angle += 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                flushPoints();

                angle = e;
                for (; angle >= 180.0; angle -= 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                angle = 180.0;
                for (; angle <= e; angle += 0.25) {
                    DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                    addPoint(pt);
                }
                flushPoints();

                if (s > 0) {
                    angle = 360.0;
                    for (; angle >= s; angle -= 0.25) {
                        DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    angle = s;
                    for (; angle <= 360.0; angle += 0.25) {
                        DoublePoint pt = this.owner.arcPoint(wallBounds, angle, this.depth, false);
                        addPoint(pt);
                    }
                    flushPoints();
                }

                drawRingArc(s, e, true);
            }
        }
    }

    /**
     * Draws only the ring band through drawRingArc with full false, so it draws nothing when there
     * is no inner ring.
     */
    private void drawArcOutline(int start, int end) {
        drawRingArc(start, end, false);
    }

    /**
     * Draws the top face at this.depth, on innerBounds when there is an inner ring and on
     * outerBounds otherwise.
     */
    private void drawFrontFace(int start, int end) {
        this.pointCount = 0;

        // A partial, unexploded slice is a wedge: centre, arc points, centre. A full circle has no
        // centre point, and an exploded slice goes back along the explodeBounds arc instead,
        // giving a band.
        if (this.sweepAngle < 360 && !this.exploded) {
            addPoint(this.centerFront);
        }

        ScreenRect faceBounds;
        if (this.hasInnerRing) {
            faceBounds = this.innerBounds;
        } else {
            faceBounds = this.outerBounds;
        }

        double angle = (double) start;
        for (; angle <= (double) end; angle += 0.25) {
            DoublePoint pt = this.owner.arcPoint(faceBounds, angle, this.depth, false);
            addPoint(pt);
        }

        if (this.exploded) {
            angle = (double) end;
            for (; angle >= (double) start; angle -= 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.explodeBounds, angle, this.depth, false);
                addPoint(pt);
            }
        }

        if (this.sweepAngle < 360 && !this.exploded) {
            addPoint(this.centerFront);
        }

        // Closes the outline by repeating its first point before drawing.
        flushPathBuffer(start, this.sweepAngle);
    }

    /**
     * When shaded, draws the lower copy of the front-face shape, using outerShadowBounds and
     * centerBack, with explodeShadowBounds for the return arc when exploded.
     */
    private void drawShadowFace(int start, int end) {
        if (this.shaded) {
            this.pointCount = 0;

            if (this.sweepAngle < 360 && !this.exploded) {
                addPoint(this.centerBack);
            }

            double angle = (double) start;
            for (; angle <= (double) end; angle += 0.25) {
                DoublePoint pt = this.owner.arcPoint(this.outerShadowBounds, angle, this.depth, false);
                addPoint(pt);
            }

            if (this.exploded) {
                angle = (double) end;
                for (; angle >= (double) start; angle -= 0.25) {
                    DoublePoint pt = this.owner.arcPoint(this.explodeShadowBounds, angle, this.depth, false);
                    addPoint(pt);
                }
            }

            if (this.sweepAngle < 360 && !this.exploded) {
                addPoint(this.centerBack);
            }

            flushPathBuffer(start, this.sweepAngle);
        }
    }

    private void flushPathBuffer(int start, int sweep) {
        if (this.pointCount > 0) {
            // Example: centre, 20 arc points and centre again, plus the repeated first point, give
            // 23 points to drawPolygon.
            DoublePoint startPt = this.pathBuffer[0];
            addPoint(startPt);
            this.chart.drawPolygon(this.pathBuffer, this.pointCount);
            this.pointCount = 0;
        }
    }

    /**
     * The drawing methods read the fields set here, and configure calls them itself at its end.
     * Explode and ring fields are assigned only when their percent is above zero; exploded and
     * hasInnerRing, cleared first, guard every use of them.
     */
    public void configure(int centerX, int centerY, int radiusX, int radiusY, int startDepth, int endDepth,
        double startAngleRad, double endAngleRad, boolean shadowBelow, boolean drawOutline, int explodePercent,
        int innerRingPercent, RenderMode renderMode, boolean drawWall) {
        Point center = new Point();
        int left, top, right, bottom;
        this.exploded = false;
        this.hasInnerRing = false;
        center.x = centerX;
        center.y = centerY;

        left = center.x - radiusX;
        right = center.x + radiusX;
        top = center.y - radiusY;
        bottom = center.y + radiusY;

        // Example: startDepth 10 and endDepth 30 give depth 20, and outerShadowBounds is then
        // outerBounds moved down by 20.
        this.depth = endDepth - startDepth;

        this.outerBounds = new ScreenRect(left, top, right, bottom);
        top += this.depth;
        bottom += this.depth;
        this.outerShadowBounds = new ScreenRect(left, top, right, bottom);

        this.outline = drawOutline;

        // Radians are rounded to whole degrees: 5.5 rad gives 315 and 0.5 rad gives 29, which is
        // raised to 389 below, so the sweep is 74.
        this.startAngle = (int) Math.round((double) (startAngleRad * 180.0 / Math.PI));
        this.endAngle = (int) Math.round((double) (endAngleRad * 180.0 / Math.PI));
        if (this.endAngle < this.startAngle) {
            this.endAngle += 360;
        }

        // Color selection
        if (this.chart.getBrush().hasColor()) {
            // The slice color is the brush color when the brush has one, else the chart's marker
            // color; it is used to restore colors after shadowBelow changes them.
            this.sliceColor = this.chart.getBrush().getColor();
        } else {
            this.sliceColor = this.chart.getMarkerColor();
        }

        // Shadow logic
        this.shaded = false;
        if (this.chart.getBrush().getShading() > 0 && this.chart.getChart().getView().is3D()) {
            this.shaded = true;
        }

        // Explode offset
        if (explodePercent > 0) {
            // The explode ellipse is scaled by the percent: 20 percent of radiusX 150 gives ±30
            // around the centre.
            double explodeRadiusX = (double) (explodePercent * radiusX) * 0.01;
            double explodeRadiusY = (double) (explodePercent * radiusY) * 0.01;
            left = (int) Math.round(center.x - explodeRadiusX);
            right = (int) Math.round(explodeRadiusX + center.x);
            top = (int) Math.round(center.y - explodeRadiusY);
            bottom = (int) Math.round(explodeRadiusY + center.y);

            this.explodeBounds = new ScreenRect(left, top, right, bottom);
            top += this.depth;
            bottom += this.depth;
            this.explodeShadowBounds = new ScreenRect(left, top, right, bottom);

            this.innerStartTop = this.owner.arcPoint(this.explodeBounds, this.startAngle, this.depth, false);
            this.innerEndTop = this.owner.arcPoint(this.explodeBounds, this.endAngle, this.depth, false);
            this.innerStartBottom = this.owner.arcPoint(this.explodeShadowBounds, this.startAngle, this.depth, false);
            this.innerEndBottom = this.owner.arcPoint(this.explodeShadowBounds, this.endAngle, this.depth, false);

            this.exploded = true;
        }

        // Inner ring
        if (innerRingPercent > 0) {
            // The ring inset scales with depth, not radius: depth 20 at 50 percent gives 10, so
            // innerBounds is outerBounds shrunk by 10 per side and innerShadowBounds is
            // outerBounds moved down by 10.
            double innerRadius = this.depth * innerRingPercent * 0.01;
            left = (int) Math.round(center.x - (radiusX - innerRadius));
            right = (int) Math.round(center.x + (radiusX - innerRadius));
            top = (int) Math.round(center.y - (radiusY - innerRadius));
            bottom = (int) Math.round(center.y + (radiusY - innerRadius));
            this.innerBounds = new ScreenRect(left, top, right, bottom);

            left = this.outerBounds.rect.left;
            top = this.outerBounds.rect.top + (int) Math.round(innerRadius);
            right = this.outerBounds.rect.getRight();
            bottom = this.outerBounds.rect.getBottom() + (int) Math.round(innerRadius);
            this.innerShadowBounds = new ScreenRect(left, top, right, bottom);

            this.ringStartOuter = this.owner.arcPoint(this.innerBounds, this.startAngle, this.depth, false);
            this.ringEndOuter = this.owner.arcPoint(this.innerBounds, this.endAngle, this.depth, false);
            this.ringStartInner = this.owner.arcPoint(this.innerShadowBounds, this.startAngle, this.depth, false);
            this.ringEndInner = this.owner.arcPoint(this.innerShadowBounds, this.endAngle, this.depth, false);
            this.hasInnerRing = true;
        }

        // Front and back projections
        this.chart.calc3DPos(this.centerFront, center.x, center.y, this.depth);
        // The lower centre sits depth below the upper one, matching the Shadow rectangles.
        this.chart.calc3DPos(this.centerBack, center.x, center.y + this.depth, this.depth);

        this.startFront = this.owner.arcPoint(this.outerBounds, this.startAngle, this.depth, false);
        this.endFront = this.owner.arcPoint(this.outerBounds, this.endAngle, this.depth, false);
        this.lowerStartPoint = this.owner.arcPoint(this.outerShadowBounds, this.startAngle, this.depth, false);
        this.lowerEndPoint = this.owner.arcPoint(this.outerShadowBounds, this.endAngle, this.depth, false);

        this.sweepAngle = this.endAngle - this.startAngle;

        // The lower face is drawn before the sides and the top face.
        this.drawShadowFace(this.startAngle, this.endAngle);

        // Compares object references, so a pen color equal in value but a different Color2 object
        // does not count.
        boolean wasBrushColor = this.chart.getPen().getColor() == this.sliceColor;
        if (shadowBelow) {
            // With shadowBelow the sides are drawn with marker transparency 32, and the pen is
            // made 32-transparent too if it was using the slice color.
            this.chart.getCurrentMarker().setTransparency(32);
            if (wasBrushColor) {
                Color2 col = this.sliceColor.transparent(32);
                this.chart.getPen().setColor(col);
            }
        }

        // The cut faces, back face and walls are drawn only in a 3D view of the owner's chart.
        if (this.owner.chart.getView().is3D()) {
            this.drawSides(this.startAngle, this.endAngle);
        }

        // Puts the slice color back on the brush or chart, and on the pen if it had been changed,
        // before the top face is drawn.
        if (shadowBelow) {
            if (this.chart.getBrush().hasColor()) {
                this.chart.getBrush().setColor(this.sliceColor);
            } else {
                this.chart.setColor(this.sliceColor);
            }
            if (wasBrushColor) {
                this.chart.getPen().setColor(this.sliceColor);
            }
        }

        // The top face is drawn after the sides, and the ring caps after it.
        this.drawFrontFace(this.startAngle, this.endAngle);
        this.drawEdge(renderMode, drawWall);
    }
}
