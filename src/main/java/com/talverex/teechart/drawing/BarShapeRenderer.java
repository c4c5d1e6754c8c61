/*
 * Draws one 3D bar-like shape on a Graphics canvas from bounds, the depth range topY to bottomY,
 * halfWidth and halfHeight, which must all be set before draw, the only public method. draw stores
 * the canvas and derives the centre values, then draws one face, four polygons and then the
 * opposite face.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.Rectangle;

public class BarShapeRenderer {
    protected int bottomY;
    protected int topY;
    protected Graphics canvas;
    protected int centerY;
    protected int halfWidth;
    protected int halfHeight;
    protected int centerX;
    protected Rectangle bounds;

    private void drawRectFace() {
        this.canvas.drawHorizontalFace(this.bounds.left, this.bounds.getBottom(), this.bounds.getRight(), this.topY, this.bottomY);
    }

    /**
     * Builds a trapezoid from centerX±halfWidth at bounds.top out to the full bounds width at the
     * bottom, and draws it as a plane spanning depths y1 to y2.
     */
    private void drawTopPolygon(int y1, int y2) {
        Point[] points = new Point[4];

        points[0] = new Point(this.centerX - this.halfWidth, this.bounds.top);
        points[1] = new Point(this.centerX + this.halfWidth, this.bounds.top);
        points[2] = new Point(this.bounds.getRight(), this.bounds.getBottom());
        points[3] = new Point(this.bounds.left, this.bounds.getBottom());

        this.canvas.drawPlane(y1, y2, points);
    }

    private void drawSidePolygon(int x1, int x2, int y1, int y2) {
        Point[] points = new Point[4];

        points[0] = this.canvas.project(x2, this.bounds.top, this.centerY - this.halfHeight);
        points[1] = this.canvas.project(x2, this.bounds.top, this.centerY + this.halfHeight);
        points[2] = this.canvas.project(x1, this.bounds.getBottom(), y2);
        points[3] = this.canvas.project(x1, this.bounds.getBottom(), y1);

        this.canvas.drawPolygon(points);
    }

    private void drawSideLines() {
        if (this.halfWidth != 0) {
            this.canvas.drawHorizontalFace(this.centerX - this.halfWidth, this.bounds.top, this.centerX + this.halfWidth, this.centerY - this.halfHeight, this.centerY + this.halfHeight);
        }
    }

    public void draw(Graphics graphics) {
        this.canvas = graphics;
        // Integer midpoints: left 10 and right 31 give centerX 20, because the division truncates.
        this.centerX = (this.bounds.left + this.bounds.getRight()) / 2;
        this.centerY = (this.topY + this.bottomY) / 2;

        // Which face comes first depends on whether the bottom edge lies below the top edge; the
        // other face is drawn at the end, so each face is drawn exactly once.
        if (this.bounds.getBottom() > this.bounds.top) {
            this.drawRectFace();
        } else {
            this.drawSideLines();
        }

        this.drawTopPolygon(this.centerY + this.halfHeight, this.bottomY);
        this.drawSidePolygon(this.bounds.left, this.centerX - this.halfWidth, this.topY, this.bottomY);
        this.drawTopPolygon(this.centerY - this.halfHeight, this.topY);
        this.drawSidePolygon(this.bounds.getRight(), this.centerX + this.halfWidth, this.topY, this.bottomY);

        if (this.bounds.getBottom() > this.bounds.top) {
            this.drawSideLines();
        } else {
            this.drawRectFace();
        }
    }
}
