/*
 * Maps a touch point to a slice of a two-part pie chart. configure must run first to set the
 * circle and the two slice sizes. sliceAt then returns -1 for a point outside the circle, 1 inside
 * the first slice's arc, and 0 elsewhere in the circle.
 */
package com.pelmelix.m2batterywidget.chart;

public class PieSliceHitTester {

    int centerX;
    int centerY;
    int radius;
    int sliceSize;
    int sliceOffset;
    int total;

    /**
     * The comparison is strict, so a point exactly on the rim counts as outside.
     */
    private boolean isInside(int x_cord, int y_cord) {
        return Math.pow((x_cord-centerX), 2) + Math.pow((y_cord-centerY), 2) < Math.pow(radius, 2);
    }

    public int sliceAt(int x_cord, int y_cord) {
        if(isInside(x_cord, y_cord)) {
            //translate to polar coord system
            //calculate angle at point
            float x = x_cord-centerX;
            float y = y_cord-centerY;
            // The slice's share of 360 degrees, e.g. sliceSize 1 and sliceOffset 3 give total 4
            // and an arc of 90.
            float arcAngle = (float)sliceSize/total*360.0f;
            float tempa = (float) Math.toDegrees(Math.atan2(y, x));
            // atan2 returns -180..180; shifting negatives into 0..360 lets the angle be compared
            // with the arc measured from the positive x axis.
            if (tempa < 0) tempa += 360;
            return (tempa < arcAngle) ? 1 : 0;
        }
        return -1;
    }

    public void configure(int centerX, int centerY, int radius, int sliceSize, int sliceOffset) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.radius = radius;
        this.sliceSize = sliceSize;
        this.sliceOffset = sliceOffset;
        total = this.sliceOffset + this.sliceSize;
    }
}
