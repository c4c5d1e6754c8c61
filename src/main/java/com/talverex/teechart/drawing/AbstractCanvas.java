/*
 * Projects chart coordinates with depth onto the 2D surface and builds 3D shapes (cubes, cylinders
 * and cones, pyramids, donuts, arrows, planes, smooth curves) from a small set of abstract
 * primitives that a concrete canvas supplies, such as polygon, line, moveTo/lineTo, ellipse and
 * textOut. Callers first run initWindow, which copies the view settings, zoom and orthogonal
 * slopes and then computes the rotation sines and cosines. Then they run projection, which fixes
 * the projection centre and the perspective factor; every projecting method reads those fields.
 * Shape methods reuse shared scratch points (corners, cubePoints, lineStart, lineEnd, textPoint,
 * textExtent), so anything written into them is overwritten by the next call that uses them.
 * Static helpers supply hit tests on screen points, a line intersection and a convex hull.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.Chart;
import com.talverex.teechart.ChartElement;
import com.talverex.teechart.Dimensions;
import com.talverex.teechart.Direction;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.LineKind;
import com.talverex.teechart.LinearFunction;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Shadow;
import com.talverex.teechart.Triangle;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.utils.MathUtils;
import com.talverex.teechart.palette.ColorPalettes;

public abstract class AbstractCanvas extends ChartElement implements Graphics {
   /**
    * Read only by calc2DPoint, together with inverseXY, to map a screen point back to chart
    * coordinates at a known depth; calcTrigValues fills all of them.
    */
   private double inverseDivY;
   private double inverseDivX;
   private double inverseYX;
   private double inverseXZ;
   private double inverseYZ;
   /**
    * calcTrigValues clears this and only calcPerspective sets it, so perspective applies only
    * after projection has run following initWindow.
    */
   private boolean perspectiveOn;
   /**
    * Set when the tilt angle is non-zero; lets calc3DPos skip the in-plane tilt rotation.
    */
   private boolean tilted;
   /**
    * Orthogonal depth shift: x moves by orthoDx·z and y by −orthoDy·z before zooming; initWindow
    * sets both only for 3D orthogonal views.
    */
   private double orthoDx;
   private double orthoDy;
   /**
    * Multiplier on every projected offset from the centre: 1 in 2D, and the aspect zoom percent
    * divided by 100 in 3D.
    */
   private double zoomFactor;
   private double perspectiveFactor;
   /**
    * Whether textOut with a depth scales the font by the zoom; only initWindow in a 3D view sets
    * it.
    */
   private boolean zoomText;
   /**
    * Projection centre in chart coordinates, set by projection from the rectangle middle plus
    * offset, with z at half the depth; setXCenter and setYCenter can overwrite x and y.
    */
   private int xCenter;
   private int yCenter;
   private int zCenter;
   /**
    * Screen position that the centre maps to: the centre plus the aspect horizontal and vertical
    * offsets, so an offset shifts every projected point without changing the rotation.
    */
   private int xCenterOffset;
   private int yCenterOffset;
   /**
    * Created on the first pieSlice call and reused after that.
    */
   private PieSliceRenderer pieRenderer;
   protected Rectangle bounds;
   protected View3DSettings aspect;
   protected boolean is3D;
   protected boolean monochrome;
   public boolean dirty;
   /**
    * Copied from the aspect in setAspect; calc3DPos and calc2DPoint test it before is3D, so the
    * orthogonal formula is used whenever it is set.
    */
   private boolean orthogonal;
   /**
    * Sines and cosines of the view angles in radians; calcTrigValues fills them, and they stay
    * zero until it runs.
    */
   private double sinRotation;
   private double cosElevation;
   private double sinElevation;
   private double cosTilt;
   private double sinTilt;
   private double cosRotation;
   private double inverseXY;
   public Point[] fourPoints = new Point[4];
   protected boolean smoothing = true;
   protected boolean textSmoothing = true;
   protected AlignmentHolder textAlign = new AlignmentHolder();
   protected Brush brush = new Brush(Color2.BLACK);
   protected Marker marker = new Marker(null);
   protected Font font = new Font(null);
   private boolean enabled = true;
   /**
    * Added to the projection centre by projection.
    */
   private Point3D offset = new Point3D();
   /**
    * Scratch quad reused by cube, plane and the planeXY/XZ/YZ methods; each call overwrites it
    * before passing it to polygon.
    */
   private Point[] corners = new Point[4];
   public DoublePoint[] doublePoints = new DoublePoint[4];
   /**
    * Palette that getDefaultColor reads cyclically.
    */
   private Color2[] defaultColors = ColorPalettes.defaultColors;
   /**
    * Scratch holders for the projected text anchor, cube corners, measured text size and the ends
    * of axis lines; their contents are only valid until the next call that uses them.
    */
   private transient Point textPoint = new Point(0, 0);
   private transient Point[] cubePoints = new Point[4];
   private final Dimensions textExtent = new Dimensions(0, 0);
   private final Point lineStart = new Point();
   private final Point lineEnd = new Point();

   /**
    * Allocates corners and cubePoints up front because cube and the plane methods write into them
    * in place.
    */
   public AbstractCanvas(Chart aChart) {
      super(aChart);
      this.corners[0] = new Point(0, 0);
      this.corners[1] = new Point(0, 0);
      this.corners[2] = new Point(0, 0);
      this.corners[3] = new Point(0, 0);
      this.cubePoints[0] = new Point(0, 0);
      this.cubePoints[1] = new Point(0, 0);
      this.cubePoints[2] = new Point(0, 0);
      this.cubePoints[3] = new Point(0, 0);
      // With no chart the aspect stays null, so anything that reads it has to wait for initWindow
      // to supply settings.
      if (this.chart != null) {
         this.setAspect(this.chart.getAspect());
      }

   }

   /**
    * Always false, so supportsFullRotation reports no full rotation.
    */
   private static boolean fullRotationAvailable() {
      return false;
   }

   private void polygonCorners() {
      this.polygon(this.corners);
   }

   // cross product of the corner edges 2->3 and 2->1
   private double cornersCross() {
      // cube and the plane helpers use only the sign of this value to decide whether a projected
      // quad is drawn.
      return (this.corners[3].x - this.corners[2].x) * (this.corners[1].y - this.corners[2].y) - (this.corners[1].x - this.corners[2].x) * (this.corners[3].y - this.corners[2].y);
   }

   /**
    * Rotates (x, y) about the origin, shifts it by center and truncates to int; with cos 0 and sin
    * 1 (90 degrees) the offset (10, 0) becomes (0, −10), which is upward on screen.
    */
   private static Point rotatePoint(int x, int y, Point center, double cos, double sin) {
      Point result = new Point();
      result.x = center.x + (int)((double)x * cos + (double)y * sin);
      result.y = center.y + (int)((double)(-x) * sin + (double)y * cos);
      return result;
   }

   // point on the segment from -> to, moved back from "to" by the given distance
   public static Point pointAtDistance(Point from, Point to, int distance) {
      int x = to.x;
      int y = to.y;
      int newY;
      if (to.x != from.x) {
         double angle = Math.atan2((double)(to.y - from.y), (double)(to.x - from.x));
         x = (int)((long)x - Math.round((double)distance * Math.cos(angle)));
         newY = (int)((long)y - Math.round(Math.sin(angle) * (double)distance));
      } else {
         newY = to.y < from.y ? y + distance : y - distance;
      }

      return new Point(x, newY);
   }

   /**
    * Static pass-through to the colour's own applyDark.
    */
   public static Color2 applyDark(int amount, Color2 color) {
      return color.applyDark(amount);
   }

   /**
    * Both segments are treated as lines y = slope·x + intercept, so the point is where the
    * infinite lines meet; if the slopes differ by no more than 1e-15, x falls back to ax2.
    * Example: (0,0)-(2,2) and (0,2)-(2,0) have slopes 1 and −1 and intercepts 0 and 2, so x = (0 −
    * 2)/(−2) = 1 and y = 1.
    */
   public static Intersection intersection(double ax1, double ay1, double ax2, double ay2, double bx1, double by1, double bx2, double by2) {
      double ady = ay2 - ay1;
      double bdy = by2 - by1;
      double adx = ax2 - ax1;
      double bdx = bx2 - bx1;
      double sa = ady / adx;
      double sb = bdy / bdx;
      double b0 = ay1 - sa * ax1;
      double b1 = by1 - sb * bx1;
      double sdiff = sb - sa;
      Intersection result = new Intersection();
      if (Math.abs(sdiff) > 1.0E-15) {
         result.point.x = (b0 - b1) / sdiff;
      } else {
         result.point.x = ax2;
      }

      result.point.y = sa * result.point.x + b0;
      // asect and bsect complete each line's implicit form ady·x − adx·y − asect, which is zero on
      // line A and changes sign from one side of it to the other.
      double asect = ax1 * ay2 - ax2 * ay1;
      double bsect = bx1 * by2 - bx2 * by1;
      // hit is true when each segment's end points lie strictly on opposite sides of the other
      // line, or when, for both segments, exactly one end point lies on the other line.
      result.hit = (ady * bx2 - adx * by2 - asect > 0.0 ^ ady * bx1 - adx * by1 - asect > 0.0)
              && (bdy * ax2 - bdx * ay2 - bsect > 0.0 ^ bdy * ax1 - bdx * ay1 - bsect > 0.0)
              || (ady * bx2 - adx * by2 - asect != 0.0 ^ ady * bx1 - adx * by1 - asect != 0.0)
              && (bdy * ax2 - bdx * ay2 - bsect != 0.0 ^ bdy * ax1 - bdx * ay1 - bsect != 0.0);
      return result;
   }

   /**
    * Starts at points[0] and draws one quadratic segment per following pair of points (indices
    * 1–2, 3–4, and so on), so five points give two segments and an even length leaves the last
    * point unused. At least three points are needed. use3D sends every point through the depth
    * overloads of moveTo and lineTo at z.
    */
   private void drawBezierPoints(int z, boolean use3D, Point[] points) {
      if (use3D) {
         this.moveTo(points[0], z);
      } else {
         this.moveTo(points[0]);
      }

      this.bezierSegment(use3D, z, points, 2);

      for(int index = 4; index < points.length; index += 2) {
         this.bezierSegment(use3D, z, points, index);
      }

   }

   /**
    * The top and left edges get first and the bottom and right edges get second; right − 1 and
    * bottom − 1 keep every line inside the rectangle.
    */
   private void frameLines(Rectangle rect, Brush first, Brush second) {
      Point topRight = new Point(rect.getRight() - 1, rect.top);
      Point bottomLeft = new Point(rect.left, rect.getBottom() - 1);
      Point bottomRight = new Point(rect.getRight() - 1, rect.getBottom() - 1);
      this.line(first, rect.getLocation(), topRight);
      this.line(first, rect.getLocation(), bottomLeft);
      this.line(second, bottomLeft, bottomRight);
      this.line(second, bottomRight, topRight);
   }

   /**
    * Besides caching the 3D and orthogonal flags, this writes the canvas smoothing flags into the
    * settings object, so the shared settings follow this canvas.
    */
   private void setAspect(View3DSettings settings) {
      this.aspect = settings;
      this.is3D = this.aspect.is3D();
      this.orthogonal = this.aspect.isOrthogonal();
      this.aspect.setSmoothing(this.smoothing);
      this.aspect.setTextSmoothing(this.textSmoothing);
   }

   /**
    * Changes the passed colour itself by setting its transparency to value.
    */
   public static void setStyleIndex(Color2 color, int value) {
      color.setTransparency(value);
   }

   // quadratic bezier from points[index - 2] through control point points[index - 1] to points[index]
   private void bezierSegment(boolean use3D, int z, Point[] points, int index) {
      Point start = points[index - 2];
      Point control = points[index - 1];
      Point end = points[index];
      Point current = new Point();

      for(int step = 1; step < 32; ++step) {
         double t = (double)step / 32.0;
         double t2 = t * t;
         double mt = 1.0 - t;
         double mt2 = mt * mt;
         current.x = (int)((double)start.x * mt2 + (double)(control.x * 2) * mt * t + (double)end.x * t2);
         double startPart = mt2 * (double)start.y;
         current.y = (int)(t * (mt * (double)(control.y * 2)) + startPart + t2 * (double)end.y);
         if (use3D) {
            this.lineTo(current, z);
         } else {
            this.lineTo(current);
         }
      }

   }

   // sorts points and their keys together in ascending key order
   private static void quickSort(Point[] points, double[] keys, int low, int high) {
      // Hoare-style partition around the key at the middle index. i skips keys below it and j
      // skips keys above it, and each out-of-place pair is swapped in both arrays so every point
      // keeps its key; the two halves are then sorted recursively. low and high must be valid
      // indices of both arrays.
      double middle = keys[(low + high) / 2];
      int j = high;
      int i = low;

      while(true) {
         if (keys[i] < middle) {
            ++i;
            continue;
         }

         for(; keys[j] > middle; --j) {
         }

         if (i <= j) {
            Point point = points[i];
            points[i] = points[j];
            points[j] = point;
            double key = keys[i];
            keys[i] = keys[j];
            keys[j] = key;
            ++i;
            --j;
         }

         if (i > j) {
            if (j > low) {
               quickSort(points, keys, low, j);
            }

            if (i < high) {
               quickSort(points, keys, i, high);
            }

            return;
         }
      }
   }

   /**
    * Tests a triangle with one edge along top from left to right and its third vertex on bottom,
    * below the midpoint.
    */
   public static boolean isNearQuad(Point pt, int left, int right, int top, int bottom) {
      return isInsidePolygon(pt, new Point[]{new Point(left, top), new Point((left + right) / 2, bottom), new Point(right, top)});
   }

   /**
    * Uses the line form from lineEquation whose slope is at most 1 in size. For a mostly
    * horizontal line, pt.x must lie within the x range and pt.y within tolerance of the line's
    * rounded y. Example: (0,0)-(10,5) with point (4,3) and tolerance 1 gives slope 0.5, line y 2
    * and |2 − 3| = 1, so true. Mostly vertical lines swap the roles of x and y.
    */
   public static boolean isNearLine(Point pt, int x0, int y0, int x1, int y1, int tolerance) {
      Point p0 = new Point(x0, y0);
      Point p1 = new Point(x1, y1);
      LineEquation eq = lineEquation(p0, p1);
      if (eq.kind == LineKind.HORIZONTAL) {
         if (pt.x >= Math.min(p0.x, p1.x) && pt.x <= Math.max(p0.x, p1.x)) {
            return Math.abs(MathUtils.round(eq.slope * (double)pt.x + eq.offset) - pt.y) <= tolerance;
         }
      } else if (eq.kind == LineKind.VERTICAL) {
         if (pt.y >= Math.min(p0.y, p1.y) && pt.y <= Math.max(p0.y, p1.y)) {
            return Math.abs(MathUtils.round(eq.slope * (double)pt.y + eq.offset) - pt.x) <= tolerance;
         }
      } else if (eq.kind == LineKind.NONE) {
         // Both ends are the same point, so the test uses a box reaching half the tolerance around
         // it; the integer halving turns tolerance 3 into 1.
         int half = tolerance / 2;
         return Rectangle.fromBounds(p0.x - half, p0.y - half, p1.x + half, half + p1.y).contains(pt.x, pt.y);
      }

      return false;
   }

   /**
    * Tests the diamond inscribed in the rectangle: |dx|/rx + |dy|/ry ≤ 1, where rx and ry are the
    * half sizes. For a 20×10 rectangle centred at (10,5), point (15,5) gives 0.5 (true) and point
    * (18,8) gives 0.8 + 0.6 (false). A rectangle with zero width or height never matches.
    */
   public static boolean isNearRect(Point pt, Rectangle rect) {
      Point center = rect.getCenter();
      int rx = (int)MathUtils.abs(center.x - rect.left);
      int ry = (int)MathUtils.abs(center.y - rect.top);
      if (rx != 0 && ry != 0) {
         double dx = MathUtils.abs(pt.x - center.x) / (double)rx;
         if (MathUtils.abs(pt.y - center.y) / (double)ry + dx <= 1.0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns true when the cross product of (a − b) and (c − b) is negative; the culling in cube
    * and drawCylinder and the isClockwise test all depend on this sign convention.
    */
   public static boolean isLeftOf(Point a, Point b, Point c) {
      return (a.x - b.x) * (c.y - b.y) - (c.x - b.x) * (a.y - b.y) < 0;
   }

   public static boolean isNearSegment(Point pt, Point p1, Point p2, int tolerance) {
      return isNearLine(pt, p1.x, p1.y, p2.x, p2.y, tolerance);
   }

   /**
    * Even-odd ray casting. Each edge whose half-open y range spans pt.y, and whose crossing x lies
    * right of pt.x, toggles the result, so a vertex on the ray is counted once. The crossing x
    * uses integer division. An empty array returns false.
    */
   public static boolean isInsidePolygon(Point pt, Point[] poly) {
      int last = poly.length - 1;
      int i = last;
      boolean c = false;

      for(int j = 0; j <= last; ++j) {
         if ((poly[j].y <= pt.y && pt.y < poly[i].y || poly[i].y <= pt.y && pt.y < poly[j].y)
                 && pt.x < (poly[i].x - poly[j].x) * (pt.y - poly[j].y) / (poly[i].y - poly[j].y) + poly[j].x) {
            c = !c;
         }

         i = j;
      }

      return c;
   }

   /**
    * Copies the first count references into a new array; the Point objects themselves are shared,
    * and a count above src.length throws.
    */
   public static Point[] copyPoints(Point[] src, int count) {
      Point[] r = new Point[count];

      for(int t = 0; t < count; ++t) {
         r[t] = src[t];
      }

      return r;
   }

   /**
    * Cycles through 18 hatch styles, so index 18 gives HORIZONTAL again; a negative index gives a
    * negative remainder and throws.
    */
   public static HatchStyle getMarker(int index) {
      HatchStyle[] data = new HatchStyle[]{HatchStyle.HORIZONTAL, HatchStyle.VERTICAL, HatchStyle.FORWARD_DIAGONAL, HatchStyle.BACKWARD_DIAGONAL, HatchStyle.CROSS, HatchStyle.DIAGONAL_CROSS, HatchStyle.DIAGONAL_BRICK, HatchStyle.DIVOT, HatchStyle.LARGE_CONFETTI, HatchStyle.OUTLINED_DIAMOND, HatchStyle.PLAID, HatchStyle.SHINGLE, HatchStyle.SOLID_DIAMOND, HatchStyle.SPHERE, HatchStyle.TRELLIS, HatchStyle.WAVE, HatchStyle.WEAVE, HatchStyle.ZIG_ZAG};
      return data[index % data.length];
   }

   /**
    * Darkening step used for the shaded faces of cube, drawCylinder and pyramid.
    */
   private void darken(Color2 color, int amount) {
      this.marker.applyDark(color, amount);
   }

   /**
    * The base ring has 16 points spaced π/8 radians apart around an ellipse with half width radius
    * and depth half zRadius, placed at rect.top for vertical shapes and rect.left otherwise. The
    * side loop then takes each ring point's far-end projection (y + size when vertical, x − size
    * otherwise) before replacing that point with its cone ring point, scaled by conePercent/100.
    */
   private void drawCylinder(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides, int conePercent) {
      Point3D[] points3D = new Point3D[16];
      Point[] quad = new Point[4];
      Color2 color;
      if (this.marker.isVisible()) {
         color = this.marker.getColor();
      } else {
         color = this.getMarkerColor();
      }

      // Depth is centred between z0 and z1: z0 10 and z1 30 give zMiddle 20 and zRadius 10.
      int zRadius = (z1 - z0) / 2;
      int zMiddle = (z1 + z0) / 2;
      int radius;
      int middle;
      int size;
      // Vertical shapes start the angle at (t − 3)·π/8 and horizontal ones at (t − 4)·π/8, so
      // point 0 sits at −3π/8 or −π/2.
      if (vertical) {
         radius = (rect.getRight() - rect.left) / 2;
         middle = (rect.getRight() + rect.left) / 2;
         size = rect.height;

         for(int t = 0; t < 16; ++t) {
            double sin = Math.sin((double)(t - 3) * 0.39269908169872414);
            double cos = Math.cos((double)(t - 3) * 0.39269908169872414);
            points3D[t] = new Point3D();
            points3D[t].x = MathUtils.round(sin * (double)radius) + middle;
            points3D[t].y = rect.top;
            points3D[t].z = zMiddle - MathUtils.round(cos * (double)zRadius);
         }
      } else {
         radius = (rect.getBottom() - rect.top) / 2;
         middle = (rect.getBottom() + rect.top) / 2;
         size = rect.width;

         for(int t = 0; t < 16; ++t) {
            double sin = Math.sin((double)(t - 4) * 0.39269908169872414);
            double cos = Math.cos((double)(t - 4) * 0.39269908169872414);
            points3D[t] = new Point3D();
            points3D[t].x = rect.left;
            points3D[t].y = MathUtils.round(sin * (double)radius) + middle;
            points3D[t].z = zMiddle - MathUtils.round(cos * (double)zRadius);
         }
      }

      // conePercent 100 keeps the top ring at full size (a cylinder); 0 shrinks it to the middle
      // point (a cone).
      int coneRadius = MathUtils.round((double)(radius * conePercent) * 0.01);
      int coneZRadius = MathUtils.round((double)(zRadius * conePercent) * 0.01);
      // Point 0 is handled before the loop so the last side can close back onto it; its far-end
      // projection is kept in firstSide.
      if (vertical) {
         quad[1] = this.calc3DPosition(points3D[0].x, points3D[0].y + size, points3D[0].z);
         double sin = Math.sin(-1.1780972450961724);
         double cos = Math.cos(-1.1780972450961724);
         points3D[0].x = MathUtils.round(sin * (double)coneRadius) + middle;
         points3D[0].z = zMiddle - MathUtils.round((double)coneZRadius * cos);
      } else {
         quad[1] = this.calc3DPosition(points3D[0].x - size, points3D[0].y, points3D[0].z);
         double sin = Math.sin(-1.5707963267948966);
         double cos = Math.cos(-1.5707963267948966);
         points3D[0].y = MathUtils.round(sin * (double)coneRadius) + middle;
         points3D[0].z = zMiddle - MathUtils.round((double)coneZRadius * cos);
      }

      quad[0] = this.calc3DPoint(points3D[0]);
      Point firstSide = quad[1];
      int count = 0;

      // Each side quad joins two neighbouring far-end points (quad[1], quad[2]) with the matching
      // cone ring points (quad[3], quad[0]); a quad is drawn only when isLeftOf reports it as not
      // left-turning, which culls half of the sides.
      for(int t = 1; t < 16; ++t) {
         if (vertical) {
            quad[2] = this.calc3DPosition(points3D[t].x, points3D[t].y + size, points3D[t].z);
            double sin = Math.sin((double)(t - 3) * 0.39269908169872414);
            double cos = Math.cos((double)(t - 3) * 0.39269908169872414);
            points3D[t].x = MathUtils.round(sin * (double)coneRadius) + middle;
            points3D[t].z = zMiddle - MathUtils.round((double)coneZRadius * cos);
         } else {
            quad[2] = this.calc3DPosition(points3D[t].x - size, points3D[t].y, points3D[t].z);
            double sin = Math.sin((double)(t - 4) * 0.39269908169872414);
            double cos = Math.cos((double)(t - 4) * 0.39269908169872414);
            points3D[t].y = MathUtils.round(sin * (double)coneRadius) + middle;
            points3D[t].z = zMiddle - MathUtils.round((double)coneZRadius * cos);
         }

         quad[3] = this.calc3DPoint(points3D[t]);
         if (!isLeftOf(quad[0], quad[1], quad[2])) {
            if (darkSides) {
               // The darkening grows by 16 for each side passed so far, and counts down from 16
               // instead when size is negative.
               this.darken(color, (size < 0 ? 16 - count : count) * 16);
            }

            this.polygon(new Point[]{quad[0], quad[1], quad[2], quad[3]});
         }

         // The current edge moves into the previous slots, so the next quad shares it.
         quad[0] = quad[3];
         quad[1] = quad[2];
         ++count;
      }

      // Closing side from the last ring point back to point 0.
      quad[3] = this.calc3DPoint(points3D[0]);
      quad[2] = firstSide;
      if (!isLeftOf(quad[0], quad[1], quad[2])) {
         this.polygon(quad);
      }

      // reference triangle to find out the orientation of the projection
      this.calc3DPos(quad[0], 0, 0, 0);
      this.calc3DPos(quad[1], 0, 10, 0);
      this.calc3DPos(quad[2], 0, 10, 10);
      // Projecting a y step of 10 against a depth step of 10 gives the orientation sign that
      // decides whether the horizontal cap is rebuilt at rect.getLeft.
      boolean clockwise = isLeftOf(quad[0], quad[1], quad[2]);
      Point[] cap = new Point[16];
      if (!vertical && clockwise) {
         // conePercent 0 is raised to 1 so that scaling the ring coordinates by 100/conePercent
         // cannot divide by zero.
         if (conePercent == 0) {
            conePercent = 1;
         }

         for(int t = 0; t < 16; ++t) {
            cap[t] = this.calc3DPoint(rect.getLeft(), MathUtils.round(100.0 * (double)points3D[t].y / (double)conePercent), MathUtils.round(100.0 * (double)points3D[t].z / (double)conePercent));
         }
      } else {
         for(int t = 0; t < 16; ++t) {
            cap[t] = this.calc3DPoint(points3D[t]);
         }
      }

      // The cap is drawn last, over the sides, using the darkening for the count reached after all
      // 15 sides.
      if (darkSides) {
         this.darken(color, (size < 0 ? 16 - count : count) * 16);
      }

      this.polygon(cap);
   }

   /**
    * Triangle with a vertical edge at left from top to bottom and its third vertex at right,
    * halfway down.
    */
   public static boolean isNearSideTriangle(Point pt, int top, int bottom, int left, int right) {
      return isInsidePolygon(pt, new Point[]{new Point(left, top), new Point(right, (top + bottom) / 2), new Point(left, bottom)});
   }

   /**
    * Whether pt lies inside the triangle whose base runs along y1 from x0 to x1 and whose apex
    * sits at y0 above the middle of the base.
    */
   public static boolean isNearTriangle(Point pt, int x0, int x1, int y0, int y1) {
      return isInsidePolygon(pt, new Point[]{new Point(x0, y1), new Point((x0 + x1) / 2, y0), new Point(x1, y1)});
   }

   /**
    * HORIZONTAL means |dx| ≥ |dy| and stores y = slope·x + offset, VERTICAL stores x = slope·y +
    * offset, and NONE means the points coincide; choosing the axis this way keeps |slope| ≤ 1.
    * Example: (0,0) and (2,8) give dx −2 and dy −8, so VERTICAL with slope 0.25 and offset 0.
    */
   private static LineEquation lineEquation(Point p0, Point p1) {
      LineEquation result = new LineEquation();
      Point delta = new Point(p0.x - p1.x, p0.y - p1.y);
      if (delta.x == 0 && delta.y == 0) {
         result.slope = 0.0;
         result.offset = 0.0;
         result.kind = LineKind.NONE;
      } else if (Math.abs(delta.x) >= Math.abs(delta.y)) {
         if (delta.x == 0) {
            result.slope = 0.0;
         } else {
            result.slope = (double)delta.y / (double)delta.x;
         }

         result.offset = (double)p0.y - (double)p0.x * result.slope;
         result.kind = LineKind.HORIZONTAL;
      } else {
         if (delta.y == 0) {
            result.slope = 0.0;
         } else {
            result.slope = (double)delta.x / (double)delta.y;
         }

         result.offset = (double)p0.x - (double)p0.y * result.slope;
         result.kind = LineKind.VERTICAL;
      }

      return result;
   }

   /**
    * Builds a six-point outline around the box's front, top and right side as projected, then
    * clips to it. points[2] takes whichever of the back top-left and front top-right corners is
    * higher on screen (smaller y); points[4] takes whichever of the front top-right and back
    * bottom-right corners lies further right.
    */
   private void orthoSides(Rectangle rect, int z0, int z1) {
      Point[] points = new Point[6];
      points[0] = this.calc3DPosition(rect.left, rect.getBottom(), z0);
      points[1] = this.calc3DPosition(rect.left, rect.top, z0);
      Point topBack = this.calc3DPosition(rect.left, rect.top, z1);
      Point topRight = this.calc3DPosition(rect.getRight(), rect.top, z0);
      points[2] = topRight.y >= topBack.y ? topBack : topRight;
      points[3] = this.calc3DPosition(rect.getRight(), rect.top, z1);
      Point bottomBack = this.calc3DPosition(rect.getRight(), rect.getBottom(), z1);
      Point topFront = this.calc3DPosition(rect.getRight(), rect.top, z0);
      points[4] = topFront.x > bottomBack.x ? topFront : bottomBack;
      points[5] = this.calc3DPosition(rect.getRight(), rect.getBottom(), z0);
      // If the front bottom-right projects left of the front bottom-left, the first point moves to
      // that x, and to the front top-right y when that is higher.
      if (points[5].x < points[0].x) {
         points[0].x = points[5].x;
         if (topFront.y < points[0].y) {
            points[0].y = topFront.y;
         }
      }

      this.clipPolygon(points);
   }

   public static boolean isNearBox(Point pt, int left, int top, int right, int bottom) {
      return isNearRect(pt, Rectangle.fromBounds(left, top, right, bottom));
   }

   /**
    * Outline for ortho angles above 90 degrees, where depth shifts left: front bottom-left, back
    * bottom-left, back top-left, back top-right, front top-right, front bottom-right.
    */
   private void orthoSidesReversed(Rectangle rect, int z0, int z1) {
      this.clipPolygon(new Point[]{this.calc3DPosition(rect.left, rect.getBottom(), z0), this.calc3DPosition(rect.left, rect.getBottom(), z1), this.calc3DPosition(rect.left, rect.top, z1), this.calc3DPosition(rect.getRight(), rect.top, z1), this.calc3DPosition(rect.getRight(), rect.top, z0), this.calc3DPosition(rect.getRight(), rect.getBottom(), z0)});
   }

   /**
    * Only the first three points are tested, so at least three are required.
    */
   public static boolean isClockwise(Point[] pts) {
      return isLeftOf(pts[0], pts[1], pts[2]);
   }

   /**
    * Integer midpoint, truncated; centerPoint returns the same values as an array.
    */
   public static Point centerOf(Rectangle r) {
      return new Point((r.left + r.getRight()) / 2, (r.top + r.getBottom()) / 2);
   }

   /**
    * Starts with a zero-size rectangle at the first point and grows it until each point lies
    * within it; unlike boundsOfPoints it adds no extra pixel. An empty array gives a default
    * Rectangle.
    */
   public static Rectangle boundsOf(Point[] pts) {
      int i = 0;
      Rectangle result = new Rectangle();
      if (pts.length > 0) {
         result.left = pts[0].x;
         result.width = 0;
         result.top = pts[0].y;
         result.height = 0;

         for(; i < pts.length; ++i) {
            if (pts[i].x < result.left) {
               result.width = result.getRight() - pts[i].x;
               result.left = pts[i].x;
            }

            if (pts[i].x > result.getRight()) {
               result.width += pts[i].x - result.getRight();
            }

            if (pts[i].y < result.top) {
               result.height = result.getBottom() - pts[i].y;
               result.top = pts[i].y;
            }

            if (pts[i].y > result.getBottom()) {
               result.height += pts[i].y - result.getBottom();
            }
         }
      }

      return result;
   }

   public static int[] centerPoint(Rectangle r) {
      return new int[]{(r.getLeft() + r.getRight()) / 2, (r.getTop() + r.getBottom()) / 2};
   }

   /**
    * Elevation and rotation are negated before conversion to radians; orthogonal views use zero
    * for all three angles, giving cosines of 1 and sines of 0. The perspective flag and factor are
    * cleared here, so calcPerspective must run afterwards for perspective to take effect.
    */
   @Override
   public void calcTrigValues() {
      double elevation;
      double rotation;
      double tilt;
      if (!this.aspect.isOrthogonal()) {
         elevation = (double)(-this.aspect.getElevation());
         rotation = (double)(-this.aspect.getRotation());
         tilt = (double)this.aspect.getTilt();
      } else {
         tilt = 0.0;
         rotation = 0.0;
         elevation = 0.0;
      }

      this.sinElevation = Math.sin(elevation * 0.017453292519943295);
      this.cosElevation = Math.cos(elevation * 0.017453292519943295);
      this.sinRotation = Math.sin(rotation * 0.017453292519943295);
      this.cosRotation = Math.cos(rotation * 0.017453292519943295);
      this.sinTilt = Math.sin(tilt * 0.017453292519943295);
      this.cosTilt = Math.cos(tilt * 0.017453292519943295);
      // coefficients used to invert the projection
      this.inverseXY = this.cosRotation * this.sinTilt;
      // Both divisors are clamped to at least 1e-5, so calc2DPoint can divide by them.
      this.inverseDivY = Math.max(1.0E-5, this.cosRotation * this.cosTilt);
      this.inverseDivX = Math.max(1.0E-5, this.sinElevation * this.sinRotation * this.sinTilt + this.cosElevation * this.cosTilt);
      this.inverseYX = this.cosTilt * this.sinElevation * this.sinRotation - this.cosElevation * this.sinTilt;
      this.inverseXZ = this.cosElevation * this.sinRotation * this.sinTilt - this.cosTilt * this.sinElevation;
      this.inverseYZ = this.cosElevation * this.cosTilt * this.sinRotation + this.sinElevation * this.sinTilt;
      this.perspectiveOn = false;
      this.perspectiveFactor = 0.0;
      // With zero tilt, calc3DPos uses the shorter formula without the tilt rotation.
      this.tilted = tilt != 0.0;
   }

   /**
    * Measures into the shared textExtent, so the value is read right after textSize fills it.
    */
   @Override
   public int textWidth(Font aFont, String text) {
      this.textSize(this.textExtent, aFont, text);
      return this.textExtent.width;
   }

   @Override
   public int textWidth(String text) {
      return this.textWidth(this.font, text);
   }

   /**
    * Logarithmic spiral: the radius is half the smaller rectangle side times e^(radians·growth).
    * With growth 0 the result lies on a circle, and angle 0 puts it that radius right of the
    * centre. Positive angles turn downward on screen because sin is added to y.
    */
   @Override
   public DoublePoint calcSpiralPoint(Rectangle rect, double angle, double growth) {
      Point center = rect.getCenter();
      double radians = 3.141592653589793 * angle / 180.0;
      double halfWidth = (double)rect.getWidth() / 2.0;
      double halfHeight = (double)rect.getHeight() / 2.0;
      double radius = (halfWidth > halfHeight ? halfHeight : halfWidth) * Math.exp(radians * growth);
      double x = (double)center.x + Math.cos(radians) * radius;
      double y = radius * Math.sin(radians) + (double)center.y;
      return new DoublePoint(x, y);
   }

   /**
    * Polar form of an ellipse about its centre: r = b/√(1 − e²·cos²θ) when wider than tall (sin²
    * when taller), with a and b the larger and smaller half sizes. For a 200×100 rectangle e² =
    * 0.75, so angle 0 gives r = 50/√0.25 = 100 and angle 90 gives 50. Angles turn counterclockwise
    * on screen because sin is subtracted from y.
    */
   @Override
   public DoublePoint pointOnEllipse(Rectangle rect, double angle, int z) {
      Point center = rect.getCenter();
      double radians = 3.141592653589793 * angle / 180.0;
      double halfWidth = (double)rect.getWidth() / 2.0;
      double minor = (double)rect.getHeight() / 2.0;
      boolean wider = halfWidth > minor;
      double major = wider ? halfWidth : minor;
      if (!wider) {
         minor = halfWidth;
      }

      double eccentricity = Math.sqrt(1.0 - minor * minor / (major * major));
      double radius = minor / Math.sqrt(1.0 - Math.pow(wider ? Math.cos(radians) : Math.sin(radians), 2.0) * (eccentricity * eccentricity));
      double x = (double)center.x + Math.cos(radians) * radius;
      double y = (double)center.y - radius * Math.sin(radians);
      DoublePoint result;
      // Only a positive z is projected; z of 0 or below returns the plain 2D point.
      if (z > 0) {
         result = new DoublePoint();
         this.calc3DPos(result, x, y, (double)z);
      } else {
         result = new DoublePoint(x, y);
      }

      return result;
   }

   /**
    * Parametric ellipse x = cx + a·cos, y = cy ∓ b·sin, with down choosing the sign; unlike
    * pointOnEllipse, the angle is the parameter rather than the polar angle when a ≠ b.
    */
   @Override
   public DoublePoint ellipsePoint(Rectangle rect, double angle, int z, boolean down) {
      int[] center = centerPoint(rect);
      int centerX = center[0];
      int centerY = center[1];
      double radians = 3.141592653589793 * angle / 180.0;
      double halfWidth = (double)rect.getWidth() / 2.0;
      double halfHeight = (double)rect.getHeight() / 2.0;
      double x = (double)centerX + halfWidth * Math.cos(radians);
      double y;
      if (down) {
         y = Math.sin(radians) * halfHeight + (double)centerY;
      } else {
         y = (double)centerY - Math.sin(radians) * halfHeight;
      }

      DoublePoint result = new DoublePoint();
      if (z > 0) {
         this.calc3DPos(result, x, y, (double)z);
      } else {
         result = new DoublePoint(x, y);
      }

      return result;
   }

   /**
    * Same parametric form as ellipsePoint, but the centre and radii come from the Ellipse instead
    * of a rectangle.
    */
   public DoublePoint arcPoint(Ellipse arc, double angle, int z, boolean down) {
      double radians = 3.141592653589793 * angle / 180.0;
      double x = (double)arc.center.x + (double)arc.xRadius * Math.cos(radians);
      double y;
      if (down) {
         y = (double)arc.center.y + Math.sin(radians) * (double)arc.yRadius;
      } else {
         y = (double)arc.center.y - Math.sin(radians) * (double)arc.yRadius;
      }

      DoublePoint result;
      if (z > 0) {
         result = new DoublePoint();
         this.calc3DPos(result, x, y, (double)z);
      } else {
         result = new DoublePoint(x, y);
      }

      return result;
   }

   /**
    * Unlike boundsOf, this adds one to the width and height at the end, so a single point gives a
    * 1×1 rectangle. Only the first count points are read, and count must be at least 1.
    */
   public Rectangle boundsOfPoints(int count, Point[] points) {
      Rectangle result = new Rectangle(points[0].x, points[0].y, 0, 0);

      for(int t = 1; t < count; ++t) {
         if (points[t].x < result.left) {
            result.width = result.getRight() - points[t].x;
            result.left = points[t].x;
         } else if (points[t].x > result.getRight()) {
            result.width = points[t].x - result.left;
         }

         if (points[t].y < result.top) {
            result.height = result.getBottom() - points[t].y;
            result.top = points[t].y;
         } else if (points[t].y > result.getBottom()) {
            result.height = points[t].y - result.top;
         }
      }

      ++result.width;
      ++result.height;
      return result;
   }

   /**
    * Changes and returns the passed rectangle: its top-left and bottom-right corners are projected
    * at depth z and the rectangle is rebuilt between them, so under rotation it spans those two
    * corners rather than all four.
    */
   @Override
   public Rectangle calcRect3D(Rectangle rect, int z) {
      Point topLeft = this.projectPoint(rect.left, rect.top, z);
      Point bottomRight = this.projectPoint(rect.getRight(), rect.getBottom(), z);
      rect.left = topLeft.x;
      rect.top = topLeft.y;
      rect.width = bottomRight.x - rect.left;
      rect.height = bottomRight.y - rect.top;
      return rect;
   }

   @Override
   public Point calc3DPoint(Point point, int z) {
      return this.projectPoint(point.x, point.y, z);
   }

   @Override
   public Point calc3DPoint(Point3D point) {
      return this.projectPoint(point.x, point.y, point.z);
   }

   /**
    * Cycles through the palette; index must be non-negative.
    */
   @Override
   public Color2 getDefaultColor(int index) {
      return this.defaultColors[index % this.defaultColors.length];
   }

   @Override
   public abstract void moveTo(int x, int y);

   @Override
   public abstract void frame(int x, int y, int z);

   public abstract void drawRectangle(int left, int top, int right, int bottom);

   @Override
   public abstract void pie(int left, int top, int right, int bottom, double startAngle, double endAngle);

   /**
    * Angles here are radians, unlike the degree-based ellipse helpers. The point count is 128 per
    * π of sweep, clamped to 2..128, so a sweep of π/2 gives 64 points with a step of (π/2)/63. The
    * inner radii are donutPercent percent of the outer ones.
    */
   @Override
   public void donut(int x, int y, int xRadius, int yRadius, double startAngle, double endAngle, int donutPercent) {
      Point[] points = new Point[256];
      double innerX = 0.01 * (double)(donutPercent * xRadius);
      double innerY = 0.01 * (double)(donutPercent * yRadius);
      int count = MathUtils.round(128.0 * (endAngle - startAngle) / 3.141592653589793);
      if (count < 2) {
         count = 2;
      } else if (count > 128) {
         count = 128;
      }

      double step = (endAngle - startAngle) / (double)(count - 1);

      // outer arc forward, inner arc backward
      for(int t = 1; t <= count; ++t) {
         double sin = Math.sin(startAngle);
         double cos = Math.cos(startAngle);
         points[t] = new Point(MathUtils.round((double)xRadius * cos) + x, y - MathUtils.round((double)yRadius * sin));
         // Outer points fill indices 1..count. Inner points go to index 0 for the first angle and
         // to 2·count − t + 1 after that, so with count 64 the inner arc runs from index 127 down
         // to 65 and the polygon closes at index 0.
         points[t == 1 ? 0 : count * 2 - t + 1] = new Point(MathUtils.round(cos * innerX) + x, y - MathUtils.round(sin * innerY));
         startAngle += step;
      }

      this.polygon(copyPoints(points, count * 2));
   }

   @Override
   public void line(int x0, int y0, int x1, int y1, int z) {
      this.line(this.projectPoint(x0, y0, z), this.projectPoint(x1, y1, z));
   }

   @Override
   public void line(int x0, int y0, int z0, int x1, int y1, int z1) {
      this.line(this.projectPoint(x0, y0, z0), this.projectPoint(x1, y1, z1));
   }

   /**
    * The renderer is created once and reused. The centre passed to it is moved right by xOffset
    * and up by yOffset, since y is reduced.
    */
   @Override
   public void pieSlice(int centerX, int centerY, int xOffset, int yOffset, int xRadius, int yRadius, int z0, int z1, double startAngle, double endAngle, boolean darkSides, boolean drawSides, int donutPercent, int bevelPercent, RenderMode mode, boolean vertical) {
      if (this.pieRenderer == null) {
         this.pieRenderer = new PieSliceRenderer(this, this);
      }

      this.pieRenderer.configure(centerX + xOffset, centerY - yOffset, xRadius, yRadius, z0, z1, startAngle, endAngle, darkSides, drawSides, donutPercent, bevelPercent, mode, vertical);
   }

   /**
    * cubePoints cache the front top-left, front top-right, front bottom-right and back top-right
    * corners. Each face is loaded into corners and drawn only when its cross-product sign test
    * passes. Sides are darkened by 128 and top and bottom by 64, and the marker colour captured at
    * the start is restored at the end.
    */
   @Override
   public void cube(int left, int top, int right, int bottom, int z0, int z1, boolean darkSides) {
      Color2 color = this.marker.getColor();
      this.calc3DPos(this.cubePoints[0], left, top, z0);
      this.calc3DPos(this.cubePoints[1], right, top, z0);
      this.calc3DPos(this.cubePoints[2], right, bottom, z0);
      this.calc3DPos(this.cubePoints[3], right, top, z1);
      this.corners[0].setLocation(this.cubePoints[0]);
      this.corners[1].setLocation(this.cubePoints[1]);
      this.corners[2].setLocation(this.cubePoints[2]);
      this.calc3DPos(this.corners[3], left, bottom, z0);
      // Exactly one of the two is drawn: the front face at z0 when its sign is positive, otherwise
      // the back face at z1.
      if (this.cornersCross() > 0.0) {
         this.polygonCorners();
      } else {
         this.calc3DPos(this.corners[0], left, top, z1);
         this.calc3DPos(this.corners[1], right, top, z1);
         this.calc3DPos(this.corners[2], right, bottom, z1);
         this.calc3DPos(this.corners[3], left, bottom, z1);
         this.polygonCorners();
      }

      // Right side: front top-right, back top-right, back bottom-right, front bottom-right.
      this.calc3DPos(this.corners[2], right, bottom, z1);
      this.corners[0].setLocation(this.cubePoints[1]);
      this.corners[1].setLocation(this.cubePoints[3]);
      this.corners[3].setLocation(this.cubePoints[2]);
      if (this.cornersCross() > 0.0) {
         if (darkSides) {
            this.darken(color, 128);
         }

         this.polygonCorners();
      }

      // Left side; its sign test is taken around corner 0 instead of corner 2.
      this.corners[0].setLocation(this.cubePoints[0]);
      this.calc3DPos(this.corners[1], left, top, z1);
      this.calc3DPos(this.corners[2], left, bottom, z1);
      this.calc3DPos(this.corners[3], left, bottom, z0);
      if ((double)((this.corners[3].x - this.corners[0].x) * (this.corners[1].y - this.corners[0].y) - (this.corners[1].x - this.corners[0].x) * (this.corners[3].y - this.corners[0].y)) > 0.0) {
         if (darkSides) {
            this.darken(color, 128);
         }

         this.polygonCorners();
      }

      // Top face: its test uses the cached cubePoints, and only three corners are copied because
      // corners[3] already holds the back top-left.
      this.calc3DPos(this.corners[3], left, top, z1);
      if ((double)((this.cubePoints[0].x - this.cubePoints[1].x) * (this.cubePoints[3].y - this.cubePoints[1].y) - (this.cubePoints[3].x - this.cubePoints[1].x) * (this.cubePoints[0].y - this.cubePoints[1].y)) > 0.0) {
         this.corners[0].setLocation(this.cubePoints[0]);
         this.corners[1].setLocation(this.cubePoints[1]);
         this.corners[2].setLocation(this.cubePoints[3]);
         if (darkSides) {
            this.darken(color, 64);
         }

         this.polygonCorners();
      }

      // The bottom face is drawn on a negative sign, unlike the other faces.
      this.calc3DPos(this.corners[0], left, bottom, z0);
      this.calc3DPos(this.corners[2], right, bottom, z1);
      this.calc3DPos(this.corners[1], left, bottom, z1);
      this.corners[3].setLocation(this.cubePoints[2]);
      if (this.cornersCross() < 0.0) {
         if (darkSides) {
            this.darken(color, 64);
         }

         this.polygonCorners();
      }

      this.marker.setColor(color);
   }

   /**
    * Projects only the two given corners at depth z and draws the axis-aligned rectangle between
    * them.
    */
   @Override
   public void drawRectangle(int left, int top, int right, int bottom, int z, boolean filled) {
      Point topLeft = this.projectPoint(left, top, z);
      Point bottomRight = this.projectPoint(right, bottom, z);
      this.drawRectangle(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
   }

   @Override
   public void drawRectangle(int left, int top, int right, int bottom, boolean filled) {
      this.drawRectangle(left, top, right, bottom);
   }

   /**
    * The font size is changed on the shared font while the text is drawn and then put back. A
    * zoomFactor of -1 skips font zooming.
    */
   @Override
   public void textOut(int x, int y, int z, String text) {
      // Example: font size 10, font zoom 100 and zoomFactor 1.5 give 15, so the font is set to 15
      // and then put back to 10; at zoomFactor 1 the sizes match and the font is left alone. The
      // zoomed size is never below 1.
      this.calc3DPos(this.textPoint, x, y, z);
      int oldSize = -1;
      if (this.zoomText && this.zoomFactor != -1.0) {
         double size = this.font.getSize() * this.chart.getAspect().getFontZoom() * 0.01;
         int newSize = (int)Math.max(1.0, this.zoomFactor * size);
         if (size != (double)newSize) {
            oldSize = (int)this.font.getSize();
            this.font.setSize(newSize);
         }
      }

      this.drawTextAt(this.textPoint, text);
      if (oldSize != -1) {
         this.font.setSize(oldSize);
      }
   }

   /**
    * Projects the anchor at depth z and passes the angle on to the abstract angled textOut.
    */
   @Override
   public void textOut(int x, int y, int z, String text, double angle) {
      this.drawTextAtAngle(this.projectPoint(x, y, z), text, angle);
   }

   /**
    * The shadow copy is drawn first, offset and with the shadow pen, so the main text is painted
    * on top of it.
    */
   @Override
   public void textOut(int x, int y, String text) {
      Font current = this.getFont();
      if (current.isShadowVisible()) {
         Shadow shadow = current.getShadow();
         this.textOut(shadow.getOffsetX() + x, shadow.getOffsetY() + y, text, shadow.getPen());
      }

      this.textOut(x, y, text, current.getMarker());
   }

   @Override
   public abstract void textOut(int x, int y, String text, double angle);

   protected abstract void textOut(int x, int y, String text, Marker textMarker);

   /**
    * The first two points are placed at z0 and the next two at z1, so the array needs at least
    * four entries.
    */
   @Override
   public void plane(int z0, int z1, Point[] points) {
      this.calc3DPos(this.corners[0], points[0].x, points[0].y, z0);
      this.calc3DPos(this.corners[1], points[1].x, points[1].y, z0);
      this.calc3DPos(this.corners[2], points[2].x, points[2].y, z1);
      this.calc3DPos(this.corners[3], points[3].x, points[3].y, z1);
      this.polygonCorners();
   }

   /**
    * Sets the centre to the middle of rect plus the offset, with z at half the depth, then calls
    * calcPerspective, which needs the zoomFactor from initWindow. This has to run after
    * initWindow, because calcTrigValues there clears perspective.
    */
   @Override
   public void projection(int depth, Rectangle rect) {
      this.xCenter = (int)((double)rect.left + (double)rect.width * 0.5 + (double)this.getOffset().x);
      this.yCenter = (int)((double)rect.top + (double)rect.height * 0.5 + (double)this.getOffset().y);
      this.zCenter = (int)((double)depth * 0.5 + (double)this.getOffset().z);
      this.xCenterOffset = this.xCenter + this.aspect.getHorizOffset();
      this.yCenterOffset = this.yCenter + this.aspect.getVertOffset();
      this.calcPerspective(rect);
   }

   /**
    * Orthogonal views shift by depth (orthoDx·z to the side, orthoDy·z upward), zoom about the
    * centre and move to the screen centre. Other 3D views rotate about the vertical axis, then by
    * elevation, then by tilt in the screen plane when tilted; perspective divides the zoom by 1 +
    * factor·depth. Otherwise the point stays (x, y). Example: zoom 1, orthoDx and orthoDy 1,
    * centre (100,50) mapped to (100,50) send (120, 80, 10) to (130, 70).
    */
   public void calc3DPos(DoublePoint point, double x, double y, double z) {
      point.x = x;
      point.y = y;
      if (this.orthogonal) {
         point.x = this.zoomFactor * (x - (double)this.xCenter + this.orthoDx * z) + (double)this.xCenterOffset;
         point.y = this.zoomFactor * (y - (double)this.yCenter - this.orthoDy * z) + (double)this.yCenterOffset;
      } else if (this.is3D) {
         double dz = z - (double)this.zCenter;
         double dx = x - (double)this.xCenter;
         double dy = y - (double)this.yCenter;
         double rotatedZ = this.cosRotation * dz - this.sinRotation * dx;
         double factor = this.zoomFactor;
         if (this.perspectiveOn) {
            factor /= 1.0 + this.perspectiveFactor * (this.cosElevation * rotatedZ + this.sinElevation * dy);
         }

         if (this.tilted) {
            double xPart = dx * this.cosRotation;
            double rotatedX = dz * this.sinRotation + xPart;
            double rotatedY = this.cosElevation * dy - this.sinElevation * rotatedZ;
            point.x = (this.cosTilt * rotatedX - this.sinTilt * rotatedY) * factor + (double)this.xCenterOffset;
            double yPart = rotatedY * this.cosTilt;
            point.y = factor * (rotatedX * this.sinTilt + yPart) + (double)this.yCenterOffset;
         } else {
            double xPart = dx * this.cosRotation;
            point.x = (dz * this.sinRotation + xPart) * factor + (double)this.xCenterOffset;
            // With all angles zero, rotatedZ equals dz and the result is the zoomed (dx, dy) plus
            // the screen centre, so depth has no effect.
            point.y = factor * (this.cosElevation * dy - this.sinElevation * rotatedZ) + (double)this.yCenterOffset;
         }
      }

   }

   /**
    * Same formulas as the double overload; only the differences from the centre are taken in int.
    */
   public void calc3DPos(DoublePoint point, int x, int y, int z) {
      point.x = (double)x;
      point.y = (double)y;
      if (this.orthogonal) {
         point.x = this.zoomFactor * ((double)(x - this.xCenter) + this.orthoDx * (double)z) + (double)this.xCenterOffset;
         point.y = this.zoomFactor * ((double)(y - this.yCenter) - this.orthoDy * (double)z) + (double)this.yCenterOffset;
      } else if (this.is3D) {
         int dz = z - this.zCenter;
         int dx = x - this.xCenter;
         int dy = y - this.yCenter;
         double rotatedZ = (double)dz * this.cosRotation - (double)dx * this.sinRotation;
         double factor = this.zoomFactor;
         if (this.perspectiveOn) {
            factor /= 1.0 + this.perspectiveFactor * (this.cosElevation * rotatedZ + (double)dy * this.sinElevation);
         }

         if (this.tilted) {
            double xPart = (double)dx * this.cosRotation;
            double rotatedX = (double)dz * this.sinRotation + xPart;
            double rotatedY = (double)dy * this.cosElevation - rotatedZ * this.sinElevation;
            point.x = (this.cosTilt * rotatedX - this.sinTilt * rotatedY) * factor + (double)this.xCenterOffset;
            double yPart = rotatedY * this.cosTilt;
            point.y = factor * (rotatedX * this.sinTilt + yPart) + (double)this.yCenterOffset;
         } else {
            double xPart = (double)dx * this.cosRotation;
            point.x = ((double)dz * this.sinRotation + xPart) * factor + (double)this.xCenterOffset;
            point.y = factor * ((double)dy * this.cosElevation - rotatedZ * this.sinElevation) + (double)this.yCenterOffset;
         }
      }

   }

   @Override
   public abstract void fillRect(Rectangle rect);

   /**
    * Packs the arguments into a RoundRectangle and lets it draw itself on this canvas.
    */
   @Override
   public void roundRectangle(Rectangle rect, int cornerWidth, int cornerHeight, int depthStart, int depthEnd) {
      RoundRectangle shape = new RoundRectangle();
      shape.bounds = rect;
      shape.cornerWidth = cornerWidth;
      shape.cornerHeight = cornerHeight;
      shape.depthStart = depthStart;
      shape.depthEnd = depthEnd;
      shape.draw(this);
   }

   @Override
   public void cube(Rectangle rect, int z0, int z1, boolean darkSides) {
      this.cube(rect.left, rect.top, rect.getRight(), rect.getBottom(), z0, z1, darkSides);
   }

   /**
    * outline chooses between rectangle(rect) and fillRect(rect).
    */
   @Override
   public void rectangle(Rectangle rect, int z, boolean outline) {
      if (outline) {
         this.rectangle(rect);
      } else {
         this.fillRect(rect);
      }

   }

   /**
    * CENTER draws the image at its own size in the middle of rect, so a 100-wide rect and a
    * 60-wide image move left by 20. NORMAL keeps rect's top-left and uses the image size. Any
    * other mode except TILE and STRETCH passes an unchanged copy of rect.
    */
   @Override
   public void drawImage(Rectangle rect, BitmapSurface image, ImageMode mode, boolean transparent) {
      if (mode != ImageMode.TILE && mode != ImageMode.STRETCH) {
         int width = image.getWidth(null);
         int height = image.getHeight(null);
         Rectangle target = new Rectangle(rect);
         if (mode == ImageMode.CENTER) {
            target.left += (rect.width - width) / 2;
            target.top += (rect.height - height) / 2;
            target.width = width;
            target.height = height;
         } else if (mode == ImageMode.NORMAL) {
            target.width = width;
            target.height = height;
         }

         this.drawImage(target, image, transparent);
      }

   }

   @Override
   public abstract void drawImage(Rectangle rect, BitmapSurface image, boolean transparent);

   /**
    * Projects the three 3D vertices and fills them as one polygon.
    */
   @Override
   public void triangle(Triangle triangle) {
      this.polygon(new Point[]{this.calc3DPoint(triangle.p0), this.calc3DPoint(triangle.p1), this.calc3DPoint(triangle.p2)});
   }

   /**
    * Order matters: the settings are copied first, the zoom is reset to 1 so 2D views are
    * unscaled, the orthogonal slopes and zoom are set only in 3D, and calcTrigValues runs last on
    * the new aspect. A zoom of 150 gives zoomFactor 1.5.
    */
   @Override
   public void initWindow(View3DSettings settings, Rectangle rect, int depth) {
      double fallback = 1.0;
      this.bounds = rect;
      this.setAspect(settings);
      this.zoomFactor = 1.0;
      if (this.is3D) {
         if (this.orthogonal) {
            double angle = (double)this.aspect.getOrthoAngle();
            // Angles above 90 degrees flip the horizontal depth direction and are mirrored, so 135
            // is handled as 45 with orthoDx −1.
            if (angle > 90.0) {
               this.orthoDx = -1.0;
               angle = 180.0 - angle;
            } else {
               this.orthoDx = 1.0;
            }

            double radians = angle * 0.017453292519943295;
            double cos = Math.cos(radians);
            // orthoDy is the tangent of the ortho angle, or of its supplement above 90 degrees. At
            // 45 degrees it is 1, so each unit of depth moves one pixel up. When the cosine is
            // below 0.01, which covers angles near 90 degrees, it falls back to 1.
            this.orthoDy = !(cos < 0.01) ? Math.sin(radians) / cos : fallback;
         }

         this.zoomFactor = (double)this.aspect.getZoom() * 0.01;
         this.zoomText = this.aspect.getZoomText();
      }

      this.calcTrigValues();
   }

   /**
    * Draws width nested frames, each one pixel inside the last. RAISED puts topColor on the top
    * and left edges; otherwise the two colours swap. The passed rectangle ends up shrunk in place
    * by width on each side.
    */
   @Override
   public void paintBevel(Direction direction, Rectangle rect, int width, Color2 topColor, Color2 bottomColor) {
      Brush first;
      Brush second;
      if (direction == Direction.RAISED) {
         first = new Brush(topColor);
         second = new Brush(bottomColor);
      } else {
         first = new Brush(bottomColor);
         second = new Brush(topColor);
      }

      while(width > 0) {
         --width;
         this.frameLines(rect, first, second);
         rect.inflate(-1, -1);
      }

   }

   @Override
   public void moveTo(Point point) {
      this.moveTo(point.x, point.y);
   }

   /**
    * Same projection as the double overloads, but each offset is cast to int, truncating toward
    * zero, before the screen centre is added; an offset of −0.7 becomes 0.
    */
   @Override
   public void calc3DPos(Point point, int x, int y, int z) {
      point.x = x;
      point.y = y;
      if (this.orthogonal) {
         point.x = (int)(this.zoomFactor * ((double)(x - this.xCenter) + this.orthoDx * (double)z)) + this.xCenterOffset;
         point.y = (int)(this.zoomFactor * ((double)(y - this.yCenter) - this.orthoDy * (double)z)) + this.yCenterOffset;
      } else if (this.is3D) {
         int dz = z - this.zCenter;
         int dx = x - this.xCenter;
         int dy = y - this.yCenter;
         double rotatedZ = (double)dz * this.cosRotation - (double)dx * this.sinRotation;
         double factor = this.zoomFactor;
         if (this.perspectiveOn) {
            factor /= 1.0 + this.perspectiveFactor * (this.cosElevation * rotatedZ + (double)dy * this.sinElevation);
         }

         if (this.tilted) {
            double xPart = (double)dx * this.cosRotation;
            double rotatedX = (double)dz * this.sinRotation + xPart;
            double rotatedY = (double)dy * this.cosElevation - rotatedZ * this.sinElevation;
            point.x = (int)((this.cosTilt * rotatedX - this.sinTilt * rotatedY) * factor) + this.xCenterOffset;
            double yPart = rotatedY * this.cosTilt;
            point.y = (int)(factor * (rotatedX * this.sinTilt + yPart)) + this.yCenterOffset;
         } else {
            double xPart = (double)dx * this.cosRotation;
            point.x = (int)(((double)dz * this.sinRotation + xPart) * factor) + this.xCenterOffset;
            point.y = (int)(factor * ((double)dy * this.cosElevation - rotatedZ * this.sinElevation)) + this.yCenterOffset;
         }
      }

   }

   @Override
   public void line(Point start, Point end) {
      this.line(start.x, start.y, end.x, end.y);
   }

   /**
    * Wall between start and end, spanning z0 to z1, with its corners in loop order.
    */
   public void plane(Point start, Point end, int z0, int z1) {
      this.calc3DPos(this.corners[0], start.x, start.y, z0);
      this.calc3DPos(this.corners[1], end.x, end.y, z0);
      this.calc3DPos(this.corners[2], end.x, end.y, z1);
      this.calc3DPos(this.corners[3], start.x, start.y, z1);
      this.polygonCorners();
   }

   @Override
   public void plane(Point p0, Point p1, Point p2, Point p3, int z) {
      this.calc3DPos(this.corners[0], p0.x, p0.y, z);
      this.calc3DPos(this.corners[1], p1.x, p1.y, z);
      this.calc3DPos(this.corners[2], p2.x, p2.y, z);
      this.calc3DPos(this.corners[3], p3.x, p3.y, z);
      this.polygonCorners();
   }

   /**
    * Both route through the 2D textOut overloads, so drawTextAt also gets the font shadow.
    */
   public void drawTextAt(Point point, String text) {
      this.textOut(point.x, point.y, text);
   }

   public void drawTextAtAngle(Point point, String text, double angle) {
      this.textOut(point.x, point.y, text, angle);
   }

   /**
    * Copies into the canvas-owned marker and brush; null is ignored, so the previous settings
    * remain. setFont has no such check.
    */
   @Override
   public void setMarker(Marker value) {
      if (value != null) {
         this.marker.assign(value);
      }

   }

   @Override
   public void setFont(Font value) {
      this.font.assign(value);
   }

   @Override
   public void setBrush(Brush value) {
      if (value != null) {
         this.brush.assign(value);
      }

   }

   protected abstract void line(Brush lineBrush, Point start, Point end);

   /**
    * Sets the marker colour that cube, drawCylinder and pyramid read and darken.
    */
   @Override
   public void setColor(Color2 color) {
      this.marker.setColor(color);
   }

   @Override
   public void setTextAlign(Alignment value) {
      this.textAlign.alignment = value;
   }

   public abstract void textSize(Dimensions result, Font textFont, String text);

   @Override
   public void setSmoothing(boolean value) {
      this.smoothing = this.setIfChanged(this.smoothing, value);
   }

   /**
    * Vertical pyramids have their apex at top, centred in x and depth; horizontal ones point
    * right, centred in y. The left and back triangles are drawn only when top < bottom and the
    * back-left corner projects above the apex. When top ≥ bottom the base plane at bottom is drawn
    * too, and when top equals bottom it is the only part drawn.
    */
   @Override
   public void pyramid(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides) {
      Color2 color;
      if (this.marker.isVisible()) {
         color = this.marker.getColor();
      } else {
         color = this.getMarkerColor();
      }

      if (vertical) {
         if (top != bottom) {
            Point frontLeft = this.calc3DPosition(left, bottom, z0);
            Point frontRight = this.calc3DPosition(right, bottom, z0);
            Point apex = this.calc3DPosition((left + right) / 2, top, (z0 + z1) / 2);
            this.drawTriangle(frontLeft, apex, frontRight);
            Point backLeft = this.calc3DPosition(left, bottom, z1);
            if (top < bottom && backLeft.y < apex.y) {
               this.drawTriangle(frontLeft, apex, backLeft);
            }

            // Darkening comes after the front and left triangles and before the right and back
            // ones.
            if (darkSides) {
               this.darken(color, 128);
            }

            Point backRight = this.calc3DPosition(right, bottom, z1);
            this.drawTriangle(frontRight, apex, backRight);
            if (top < bottom && backLeft.y < apex.y) {
               this.drawTriangle(apex, backLeft, backRight);
            }
         }

         if (top >= bottom) {
            if (darkSides) {
               this.darken(color, 64);
            }

            this.planeXZ(left, bottom, right, z0, z1);
         }
      } else {
         // The horizontal form mirrors this: the front and top triangles when left differs from
         // right, and the plane at left when left ≥ right.
         if (left != right) {
            Point frontTop = this.calc3DPosition(left, top, z0);
            Point frontBottom = this.calc3DPosition(left, bottom, z0);
            Point apex = this.calc3DPosition(right, (top + bottom) / 2, (z0 + z1) / 2);
            this.drawTriangle(frontTop, apex, frontBottom);
            if (darkSides) {
               this.darken(color, 64);
            }

            this.drawTriangle(frontTop, apex, this.calc3DPosition(left, top, z1));
         }

         if (left >= right) {
            if (darkSides) {
               this.darken(color, 128);
            }

            this.planeYZ(left, top, bottom, z0, z1);
         }
      }

   }

   @Override
   public void pyramid(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides) {
      this.pyramid(vertical, rect.left, rect.top, rect.getRight(), rect.getBottom(), z0, z1, darkSides);
   }

   /**
    * conePercent is passed on as given; the int overload passes 0 (a cone) and the rectangle
    * overload without it passes 100 (a cylinder).
    */
   @Override
   public void cylinder(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides, int conePercent) {
      this.drawCylinder(vertical, rect, z0, z1, darkSides, conePercent);
   }

   /**
    * Works in a frame rotated so the arrow runs along x: dy is from.y − to.y to flip screen y, and
    * sin and cos give the direction. The head points lie headLength back from the tip and half the
    * head width to each side, with headLength capped at the shaft length. A zero-length arrow
    * draws nothing.
    */
   @Override
   public void arrow(boolean filled, Point from, Point to, int headWidth, int headHeight, int z) {
      int dx = to.x - from.x;
      int dy = from.y - to.y;
      double length = Math.sqrt((double)(dx * dx + dy * dy));
      if (length > 0.0) {
         LinearFunction calc = new LinearFunction();
         calc.z = z;
         calc.graphics = this;
         int headLength = Math.min(MathUtils.round(length), headHeight);
         calc.sin = (double)dy / length;
         calc.cos = (double)dx / length;
         double rotatedX = (double)to.x * calc.cos - (double)to.y * calc.sin;
         double rotatedY = (double)to.x * calc.sin + (double)to.y * calc.cos;
         calc.x = rotatedX - (double)headLength;
         calc.y = rotatedY - (double)headWidth * 0.5;
         Point headLeft = calc.calc();
         calc.y = (double)headWidth * 0.5 + rotatedY;
         Point headRight = calc.calc();
         // The filled outline has seven points: tail right, tail left, body left, head left, tip,
         // head right, body right; the body is half as wide as the head.
         if (filled) {
            double quarter = (double)headWidth * 0.25;
            calc.y = rotatedY - quarter;
            Point bodyLeft = calc.calc();
            calc.y = rotatedY + quarter;
            Point bodyRight = calc.calc();
            calc.x = (double)from.x * calc.cos - (double)from.y * calc.sin;
            calc.y = rotatedY - quarter;
            Point tailLeft = calc.calc();
            calc.y = rotatedY + quarter;
            this.polygon(new Point[]{calc.calc(), tailLeft, bodyLeft, headLeft, this.calc3DPoint(to, z), headRight, bodyRight});
         } else {
            // The outline form draws the shaft and then the two head strokes out from the tip.
            this.moveTo(from, z);
            this.lineTo(to, z);
            this.lineTo(headRight, z);
            this.moveTo(to, z);
            this.lineTo(headLeft, z);
         }
      }

   }

   @Override
   public abstract void polygon(DoublePoint[] points);

   @Override
   public void polygon(DoublePoint[] points, int count) {
      this.polygon(points);
   }

   @Override
   public abstract void polygon(Point[] points);

   /**
    * Copies the array, so later changes to the caller's array leave the palette alone; the Color2
    * objects are shared.
    */
   @Override
   public void setDefaultColors(Color2[] colors) {
      this.defaultColors = new Color2[colors.length];

      for(int t = 0; t < colors.length; ++t) {
         this.defaultColors[t] = colors[t];
      }

   }

   /**
    * Projects each vertex into a new array and fills the result.
    */
   @Override
   public void polygon(Point3D[] points) {
      Point[] projected = new Point[points.length];

      for(int t = 0; t < points.length; ++t) {
         projected[t] = this.calc3DPoint(points[t]);
      }

      this.polygon(projected);
   }

   /**
    * Moves the passed rectangle in place so its centre sits at the origin, then rotates each
    * corner with rotatePoint and shifts it back; the caller's rect stays moved. Corners come back
    * as top-left, top-right, bottom-right, bottom-left.
    */
   @Override
   public Point[] rotateRectangle(Rectangle rect, double angle) {
      Point center = rect.getCenter();
      double radians = 0.017453292519943295 * angle;
      double sin = Math.sin(radians);
      double cos = Math.cos(radians);
      rect.offset(-center.x, -center.y);
      return new Point[]{rotatePoint(rect.left, rect.top, center, cos, sin), rotatePoint(rect.getRight(), rect.top, center, cos, sin), rotatePoint(rect.getRight(), rect.getBottom(), center, cos, sin), rotatePoint(rect.left, rect.getBottom(), center, cos, sin)};
   }

   /**
    * Width of "W" in the given font; charWidth adds 2 to the same measure in the current font.
    */
   @Override
   public int fontWidth(Font aFont) {
      return this.textWidth(aFont, "W");
   }

   @Override
   public int textHeight(Font aFont, String text) {
      this.textSize(this.textExtent, aFont, text);
      return this.textExtent.height;
   }

   @Override
   public int textHeight(String text) {
      return this.textHeight(this.font, text);
   }

   public DoublePoint ellipsePoint(Rectangle rect, double angle) {
      return this.ellipsePoint(rect, angle, 0, false);
   }

   public Point projectPointOf(Point point, int z) {
      return this.projectPoint(point.x, point.y, z);
   }

   public Point toPoint3D(Point3D point) {
      return this.projectPoint(point.x, point.y, point.z);
   }

   @Override
   public abstract void drawPixel(int x, int y, int z);

   public abstract void ellipse(int left, int top, int right, int bottom);

   @Override
   public void rectangle(int left, int top, int right, int bottom, int z) {
      this.drawLinePoints(this.projectPoint(left, top, z), this.projectPoint(right, bottom, z));
   }

   /**
    * Projects two corners at depth z and passes the box between them to ellipse(Rectangle, int,
    * boolean) with the filled flag.
    */
   public void drawRectProjected(int x1, int y1, int x2, int y2, int z, boolean filled) {
      Point p1 = this.projectPoint(x1, y1, z);
      Point p2 = this.projectPoint(x2, y2, z);
      this.ellipse(Rectangle.fromBounds(p1.x, p1.y, p2.x, p2.y), z, filled);
   }

   /**
    * use3D projects the bounding box at z and passes true, so the abstract ellipse draws it.
    */
   @Override
   public void circle(int x, int y, int z, int radius, boolean use3D) {
      if (use3D) {
         this.drawRectProjected(x - radius, y - radius, x + radius, y + radius, z, true);
      } else {
         this.drawEllipse(x - radius, y - radius, x + radius, y + radius);
      }

   }

   /**
    * Overwrites each entry of the caller's array with its projection before filling, so afterwards
    * the array no longer holds chart coordinates.
    */
   @Override
   public void polygon(int z, Point[] points) {
      for(int t = 0; t < points.length; ++t) {
         points[t] = this.calc3DPoint(points[t], z);
      }

      this.polygon(points);
   }

   @Override
   public abstract void clipRectangle(Rectangle rect);

   @Override
   public void pie(Rectangle rect, double startAngle, double endAngle) {
      this.pie(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom(), startAngle, endAngle);
   }

   /**
    * A view at elevation 270 with rotation 270 or 360 clips to the rectangle between the projected
    * front top-left and back top-right. Orthogonal views clip to the box outline, using the
    * reversed outline above 90 degrees; other 3D views clip only when rotation is at least 270. In
    * 2D the clip lies one pixel inside rect on every side.
    */
   @Override
   public void clipCube(Rectangle rect, int z0, int z1) {
      if (this.is3D) {
         if (this.aspect.getElevation() == 270 && (this.aspect.getRotation() == 270 || this.aspect.getRotation() == 360)) {
            Point topLeft = this.calc3DPosition(rect.left, rect.top, z0);
            Point topRight = this.calc3DPosition(rect.getRight(), rect.top, z1);
            this.clipRectangle(topLeft.x, topLeft.y, topRight.x, topRight.y);
         } else if (this.orthogonal) {
            if (this.aspect.getOrthoAngle() > 90) {
               this.orthoSidesReversed(rect, z0, z1);
            } else {
               this.orthoSides(rect, z0, z1);
            }
         } else if (this.aspect.getRotation() >= 270) {
            this.orthoSides(rect, z0, z1);
         }
      } else {
         this.clipRectangle(rect.left + 1, rect.top + 1, rect.getRight() - 1, rect.getBottom() - 1);
      }

   }

   @Override
   public void ellipse(Rectangle rect, int z, boolean direct) {
      if (direct) {
         this.ellipse(rect.left, rect.top, rect.getRight(), rect.getBottom());
      } else {
         this.drawEllipse(rect.left, rect.top, rect.getRight(), rect.getBottom());
      }

   }

   @Override
   public void lineTo(Point point) {
      this.lineTo(point.x, point.y);
   }

   /**
    * Draws the abstract 2D rectangle between the two points.
    */
   public void drawLinePoints(Point start, Point end) {
      this.rectangle(start.x, start.y, end.x, end.y);
   }

   @Override
   public void line(Point start, Point end, int z) {
      this.line(start.x, start.y, end.x, end.y, z);
   }

   public void drawTriangle(Point a, Point b, Point c) {
      this.polygon(new Point[]{a, b, c});
   }

   /**
    * Projects all three vertices at one depth.
    */
   @Override
   public void drawTriangle(Point a, Point b, Point c, int z) {
      this.drawTriangle(this.calc3DPosition(a.x, a.y, z), this.calc3DPosition(b.x, b.y, z), this.calc3DPosition(c.x, c.y, z));
   }

   @Override
   public void setDevice(Object device) {
   }

   @Override
   public void setTextSmoothing(boolean value) {
      this.textSmoothing = this.setIfChanged(this.textSmoothing, value);
   }

   @Override
   public void cylinder(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides) {
      this.drawCylinder(vertical, Rectangle.fromBounds(left, top, right, bottom), z0, z1, darkSides, 0);
   }

   @Override
   public void cylinder(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides) {
      this.drawCylinder(vertical, rect, z0, z1, darkSides, 100);
   }

   /**
    * Copies the first count points into new DoublePoint objects, so polygon receives copies rather
    * than the caller's objects.
    */
   public void copyAaPoints(DoublePoint[] points, int count) {
      DoublePoint[] temp = new DoublePoint[count];

      for(int i = 0; i < count; ++i) {
         temp[i] = new DoublePoint(points[i].x, points[i].y);
      }

      this.polygon(temp);
   }

   @Override
   public abstract void clipPolygon(Point[] points);

   /**
    * Corners projected at depth z in the order top-left, top-right, bottom-right, bottom-left;
    * calcRect3DBounds takes their bounds with the extra pixel from boundsOfPoints.
    */
   @Override
   public Point[] fourPointsFromRect(Rectangle rect, int z) {
      return new Point[]{this.calc3DPoint(rect.getLocation(), z), this.calc3DPosition(rect.getRight(), rect.getTop(), z), this.calc3DPosition(rect.getRight(), rect.getBottom(), z), this.calc3DPosition(rect.getLeft(), rect.getBottom(), z)};
   }

   @Override
   public Rectangle calcRect3DBounds(Rectangle rect, int z) {
      return this.boundsOfPoints(4, this.fourPointsFromRect(rect, z));
   }

   @Override
   public Point calc3DPoint(int x, int y, int z) {
      return this.projectPoint(x, y, z);
   }

   @Override
   public void setXCenter(int value) {
      this.xCenter = value;
   }

   @Override
   public abstract void lineTo(int x, int y);

   @Override
   public abstract void rectangle(int left, int top, int right, int bottom);

   /**
    * Wall at a fixed x from top to bottom, spanning z0 to z1.
    */
   @Override
   public void planeYZ(int x, int top, int bottom, int z0, int z1) {
      this.calc3DPos(this.corners[0], x, top, z0);
      this.calc3DPos(this.corners[1], x, top, z1);
      this.calc3DPos(this.corners[2], x, bottom, z1);
      this.calc3DPos(this.corners[3], x, bottom, z0);
      this.polygonCorners();
   }

   @Override
   public void drawSmoothCurve(int z, Point[] points) {
      this.drawBezierPoints(z, true, points);
   }

   @Override
   public void moveTo(Point point, int z) {
      this.moveTo(this.projectPointOf(point, z));
   }

   @Override
   public void moveTo(Point3D point) {
      this.moveTo(this.toPoint3D(point));
   }

   @Override
   public void setBuffered(boolean value) {
   }

   // inverse of the 3D projection for the given depth
   @Override
   public Point calc2DPoint(int x, int y, int z) {
      // Reverses the calc3DPos example in the orthogonal branch: (130, 70, 10) gives x = (30 − 10)
      // + 100 = 120 and y = (20 + 10) + 50 = 80. A zoomFactor of 0, or a 2D view that is not
      // orthogonal, returns the input unchanged.
      if (this.zoomFactor != 0.0) {
         double inverse = 1.0 / this.zoomFactor;
         if (this.orthogonal) {
            x = MathUtils.round((double)(x - this.xCenterOffset) * inverse - this.orthoDx * (double)z) + this.xCenter;
            y = MathUtils.round((double)(y - this.yCenterOffset) * inverse + this.orthoDy * (double)z) + this.yCenter;
         } else if (this.is3D && this.inverseDivX != 0.0 && this.inverseDivY != 0.0) {
            int dz = z - this.zCenter;
            int newX = MathUtils.round(((double)(x - this.xCenterOffset) * inverse - (double)dz * this.inverseXZ - (double)(y - this.yCenter) * this.inverseXY) / this.inverseDivX) + this.xCenter;
            // y uses the original x, which is why the new x is held in newX and assigned only
            // after this line.
            y = MathUtils.round((inverse * (double)(y - this.yCenterOffset) - (double)dz * this.inverseYZ - (double)(x - this.xCenter) * this.inverseYX) / this.inverseDivY) + this.yCenter;
            x = newX;
         }
      }

      return new Point(x, y);
   }

   @Override
   public void setYCenter(int value) {
      this.yCenter = value;
   }

   @Override
   public abstract void line(int x0, int y0, int x1, int y1);

   /**
    * Horizontal plane at a fixed y from left to right, spanning z0 to z1.
    */
   @Override
   public void planeXZ(int left, int y, int right, int z0, int z1) {
      this.calc3DPos(this.corners[0], left, y, z0);
      this.calc3DPos(this.corners[1], right, y, z0);
      this.calc3DPos(this.corners[2], right, y, z1);
      this.calc3DPos(this.corners[3], left, y, z1);
      this.polygonCorners();
   }

   /**
    * Projects every point at depth z and draws a separate line between each pair of neighbours;
    * fewer than two points draw nothing.
    */
   @Override
   public void polyline(int z, Point[] points) {
      int length = points.length;
      Point[] projected = new Point[length];

      for(int t = 0; t < length; ++t) {
         projected[t] = this.calc3DPoint(points[t], z);
      }

      for(int t = 1; t < length; ++t) {
         this.line(projected[t - 1], projected[t]);
      }

   }

   @Override
   public void rectangle(Rectangle rect) {
      this.rectangle(rect.left, rect.top, rect.getRight(), rect.getBottom());
   }

   @Override
   public void rectangle(Rectangle rect, int z) {
      this.rectangle(rect.left, rect.top, rect.getRight(), rect.getBottom(), z);
   }

   @Override
   public void lineTo(Point point, int z) {
      this.lineTo(point.x, point.y, z);
   }

   @Override
   public void lineTo(Point3D point) {
      this.lineTo(this.toPoint3D(point));
   }

   // reorders the points into their convex hull and returns the number of hull points
   @Override
   public int convexHull(Point[] points) {
      // The pivot is the point with the smallest y, and on a tie the largest x. The pivot's slot
      // takes the last point, so indices 0..top hold every other point, which are then sorted by
      // the cosine of the angle from each point to the pivot. The scan drops each point where
      // previous, point and next don't give a negative cross product. The pivot goes after the
      // survivors, and the first count entries form the hull.
      int maxX = 10000000;
      int count = 0;
      // Three points are returned unchanged; fewer than three return 0.
      if (points.length == 3) {
         count = 3;
      } else if (points.length >= 3) {
         int last = points.length - 1;
         int top = last - 1;
         int pivot = 0;
         int minY = 10000000;

         for(int t = 0; t <= last; ++t) {
            if (points[t].y == minY) {
               if (points[t].x > maxX) {
                  maxX = points[t].x;
                  pivot = t;
               }
            } else if (points[t].y < minY) {
               minY = points[t].y;
               maxX = points[t].x;
               pivot = t;
            }
         }

         Point origin = points[pivot];
         points[pivot] = points[last];
         double[] cosines = new double[top + 1];

         for(int t = 0; t <= top; ++t) {
            int dx = origin.x - points[t].x;
            int dy = origin.y - points[t].y;
            double distance = Math.sqrt((double)(dy * dy + dx * dx));
            // Points equal to the pivot get cosine 0.
            cosines[t] = distance == 0.0 ? 0.0 : (double)dx / distance;
         }

         quickSort(points, cosines, 0, top);
         int index = 1;

         do {
            boolean convex;
            if (index == 0) {
               convex = true;
            } else {
               Point previous = points[index - 1];
               Point next;
               // The last candidate is tested against the pivot, which closes the hull.
               if (index == top) {
                  next = origin;
               } else {
                  next = points[index + 1];
               }

               convex = (previous.x - points[index].x) * (next.y - points[index].y) - (next.x - points[index].x) * (previous.y - points[index].y) < 0;
            }

            if (convex) {
               ++index;
            } else {
               // Removing a point shifts the later candidates left and shrinks the range; index
               // steps back so the previous point is tested again against its new neighbour.
               if (index != top) {
                  for(int t = index; t < top; ++t) {
                     points[t] = points[t + 1];
                  }
               }

               --top;
               --index;
            }
         } while(index != top);

         int end = top + 1;
         points[end] = origin;
         count = end + 1;
      }

      return count;
   }

   @Override
   public Point calc3DPosition(int x, int y, int z) {
      return this.projectPoint(x, y, z);
   }

   @Override
   public void resetState() {
   }

   /**
    * lineStart and lineEnd are shared scratch points, overwritten by verticalLine, zLine and
    * horizontalLine.
    */
   @Override
   public void verticalLine(int x, int y0, int y1, int z) {
      this.calc3DPos(this.lineStart, x, y0, z);
      this.calc3DPos(this.lineEnd, x, y1, z);
      this.line(this.lineStart, this.lineEnd);
   }

   @Override
   public void planeXY(int left, int top, int right, int bottom, int z) {
      this.planeXY(Rectangle.fromBounds(left, top, right, bottom), z);
   }

   /**
    * Corners in the order top-left, top-right, bottom-right, bottom-left, all at one depth.
    */
   @Override
   public void planeXY(Rectangle rect, int z) {
      this.calc3DPos(this.corners[0], rect.left, rect.top, z);
      this.calc3DPos(this.corners[1], rect.getRight(), rect.top, z);
      this.calc3DPos(this.corners[2], rect.getRight(), rect.getBottom(), z);
      this.calc3DPos(this.corners[3], rect.left, rect.getBottom(), z);
      this.polygonCorners();
   }

   /**
    * Returns a new Point on each call, unlike the shared scratch points.
    */
   public Point projectPoint(int x, int y, int z) {
      Point res = new Point();
      this.calc3DPos(res, x, y, z);
      return res;
   }

   @Override
   public abstract void endPaint();

   @Override
   public void drawEllipse(int left, int top, int right, int bottom) {
      this.ellipse(Rectangle.fromBounds(left, top, right, bottom), 0, false);
   }

   @Override
   public void moveTo(int x, int y, int z) {
      this.moveTo(this.projectPoint(x, y, z));
   }

   @Override
   public void zLine(int x, int y, int z0, int z1) {
      this.calc3DPos(this.lineStart, x, y, z0);
      this.calc3DPos(this.lineEnd, x, y, z1);
      this.line(this.lineStart, this.lineEnd);
   }

   /**
    * factor = zoom · perspective / 150 / width, with widths below 1 treated as 1. Example: zoom 1,
    * perspective 15 and width 500 give 0.0002, so a depth term of 1000 divides the zoom by 1.2.
    * With a perspective of 0 or less the flag stays off and the factor is not used.
    */
   @Override
   public void calcPerspective(Rectangle rect) {
      int fallback = 1;
      int perspective = this.aspect.getPerspective();
      this.perspectiveOn = perspective > 0;
      if (this.perspectiveOn) {
         int width = rect.width;
         int divisor = width >= 1 ? width : fallback;
         this.perspectiveFactor = this.zoomFactor * (double)perspective * 0.006666666666666667 / (double)divisor;
      }

   }

   @Override
   public void drawSmoothCurve(Point[] points) {
      this.drawBezierPoints(0, false, points);
   }

   /**
    * Changes and returns rect: when the right edge lies left of left, left moves to it and the
    * width becomes positive; top and height are handled the same way.
    */
   @Override
   public Rectangle orientRectangle(Rectangle rect) {
      if (rect.getLeft() > rect.getRight()) {
         rect.left = rect.getRight();
         rect.width = Math.abs(rect.width);
      }

      if (rect.getTop() > rect.getBottom()) {
         rect.top = rect.getBottom();
         rect.height = Math.abs(rect.height);
      }

      return rect;
   }

   /**
    * Reads the chart's settings rather than the aspect field set by initWindow, so a chart is
    * required.
    */
   @Override
   public View3DSettings getAspect() {
      return this.chart.getAspect();
   }

   @Override
   public void lineTo(int x, int y, int z) {
      this.lineTo(this.projectPoint(x, y, z));
   }

   @Override
   public void horizontalLine(int x0, int x1, int y, int z) {
      this.calc3DPos(this.lineStart, x0, y, z);
      this.calc3DPos(this.lineEnd, x1, y, z);
      this.line(this.lineStart, this.lineEnd);
   }

   @Override
   public Brush getBrush() {
      return this.brush;
   }

   /**
    * Normalizes to a top-left corner and a positive size: (10, 5, 2, 8) gives a rectangle at (2,
    * 5) of width 8 and height 3.
    */
   @Override
   public void fillRect(int x0, int y0, int x1, int y1) {
      int width;
      if (x0 > x1) {
         width = x0 - x1;
      } else {
         width = x1 - x0;
         x1 = x0;
      }

      int height;
      if (y0 > y1) {
         height = y0 - y1;
      } else {
         height = y1 - y0;
         y1 = y0;
      }

      this.fillRect(new Rectangle(x1, y1, width, height));
   }

   /**
    * Recreates a default marker if the field was cleared.
    */
   @Override
   public Marker getCurrentMarker() {
      if (this.marker == null) {
         this.marker = new Marker(null);
      }

      return this.marker;
   }

   public void clipRectangle(int left, int top, int right, int bottom) {
      this.clipRectangle(Rectangle.fromBounds(left, top, right, bottom));
   }

   @Override
   public Anchor getAnchor() {
      return this.marker.getAnchor();
   }

   @Override
   public boolean supportsTransparency() {
      return false;
   }

   @Override
   public Font getFont() {
      return this.font;
   }

   @Override
   public int getDefaultColorCount() {
      return this.defaultColors.length;
   }

   @Override
   public Color2[] getDefaultColors() {
      return this.defaultColors;
   }

   @Override
   public boolean getMonochrome() {
      return this.monochrome;
   }

   @Override
   public boolean isDirty() {
      return this.dirty;
   }

   @Override
   public Alignment getTextAlign() {
      return this.textAlign.alignment;
   }

   @Override
   public int getXCenter() {
      return this.xCenter;
   }

   @Override
   public int getYCenter() {
      return this.yCenter;
   }

   @Override
   public boolean supportsFullRotation() {
      return fullRotationAvailable();
   }

   public Color2 getMarkerColor() {
      return this.marker.getColor();
   }

   @Override
   public boolean supportsSmoothing() {
      return false;
   }

   public Point3D getOffset() {
      return this.offset;
   }

   @Override
   public int charWidth() {
      return this.textWidth("W") + 2;
   }

   /**
    * Fills the polygon from the public doublePoints array, which callers fill first.
    */
   public void drawDoublePoints() {
      this.polygon(this.doublePoints);
   }

   /**
    * Only stored and returned by setSelection and getSelected.
    */
   private transient Object selected;

   @Override
   public Object getSelected() {
      return this.selected;
   }

   @Override
   public void setSelection(Object value) {
      this.selected = value;
   }

   /**
    * The zoom applied to projected coordinates: 1 outside 3D, the aspect zoom percent / 100 in 3D.
    */
   public double getZoomFactor() {
      return this.zoomFactor;
   }
}
