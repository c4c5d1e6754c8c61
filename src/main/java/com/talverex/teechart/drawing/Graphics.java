package com.talverex.teechart.drawing;

import com.talverex.teechart.Dimensions;
import com.talverex.teechart.Direction;
import com.talverex.teechart.DoublePoint;
import com.talverex.teechart.ImageMode;
import com.talverex.teechart.Point3D;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.Triangle;
import com.talverex.teechart.View3DSettings;

/**
 * Drawing surface of a chart: 2D and projected 3D primitives, pen (Brush), fill (Marker), font and
 * text alignment. AbstractCanvas implements it on top of a few device calls.
 */
public interface Graphics {
	Alignment getTextAlign();

	Anchor getAnchor();

	Brush getBrush();

	Color2 getDefaultColor(int index);

	Color2 getMarkerColor();

	Color2[] getDefaultColors();

	DoublePoint arcPoint(Ellipse arc, double angle, int z, boolean down);

	DoublePoint calcSpiralPoint(Rectangle rect, double angle, double growth);

	DoublePoint ellipsePoint(Rectangle rect, double angle);

	DoublePoint ellipsePoint(Rectangle rect, double angle, int z, boolean down);

	DoublePoint pointOnEllipse(Rectangle rect, double angle, int z);

	Font getFont();

	Marker getCurrentMarker();

	Point calc2DPoint(int x, int y, int z);

	Point calc3DPoint(Point point, int z);

	Point calc3DPoint(Point3D point);

	Point calc3DPoint(int x, int y, int z);

	Point calc3DPosition(int x, int y, int z);

	Point projectPoint(int x, int y, int z);

	Point projectPointOf(Point point, int z);

	Point toPoint3D(Point3D point);

	Point3D getOffset();

	Point[] fourPointsFromRect(Rectangle rect, int z);

	Point[] rotateRectangle(Rectangle rect, double angle);

	Rectangle boundsOfPoints(int count, Point[] points);

	Rectangle calcRect3D(Rectangle rect, int z);

	Rectangle calcRect3DBounds(Rectangle rect, int z);

	Rectangle orientRectangle(Rectangle rect);

	View3DSettings getAspect();

	boolean getMonochrome();

	boolean isDirty();

	boolean supportsFullRotation();

	boolean supportsSmoothing();

	boolean supportsTransparency();

	int charWidth();

	int convexHull(Point[] points);

	int fontWidth(Font aFont);

	int getDefaultColorCount();

	int getXCenter();

	int getYCenter();

	int textHeight(Font aFont, String text);

	int textHeight(String text);

	int textWidth(Font aFont, String text);

	int textWidth(String text);

	void arrow(boolean filled, Point from, Point to, int headWidth, int headHeight, int z);

	void calc3DPos(DoublePoint point, double x, double y, double z);

	void calc3DPos(DoublePoint point, int x, int y, int z);

	void calc3DPos(Point point, int x, int y, int z);

	void calcPerspective(Rectangle rect);

	void calcTrigValues();

	void circle(int x, int y, int z, int radius, boolean use3D);

	void clipCube(Rectangle rect, int z0, int z1);

	void clipPolygon(Point[] points);

	void clipRectangle(Rectangle rect);

	void clipRectangle(int left, int top, int right, int bottom);

	void copyAaPoints(DoublePoint[] points, int count);

	void cube(Rectangle rect, int z0, int z1, boolean darkSides);

	void cube(int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void cylinder(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides);

	void cylinder(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides, int conePercent);

	void cylinder(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void donut(int x, int y, int xRadius, int yRadius, double startAngle, double endAngle, int donutPercent);

	void drawDoublePoints();

	void drawEllipse(int left, int top, int right, int bottom);

	void drawImage(Rectangle rect, BitmapSurface image, ImageMode mode, boolean transparent);

	void drawImage(Rectangle rect, BitmapSurface image, boolean transparent);

	void drawLinePoints(Point start, Point end);

	void drawPixel(int x, int y, int z);

	void drawRectProjected(int x1, int y1, int x2, int y2, int z, boolean filled);

	void drawRectangle(int left, int top, int right, int bottom);

	void drawRectangle(int left, int top, int right, int bottom, boolean filled);

	void drawRectangle(int left, int top, int right, int bottom, int z, boolean filled);

	void drawSmoothCurve(Point[] points);

	void drawSmoothCurve(int z, Point[] points);

	void drawTextAt(Point point, String text);

	void drawTextAtAngle(Point point, String text, double angle);

	void drawTriangle(Point a, Point b, Point c);

	void drawTriangle(Point a, Point b, Point c, int z);

	void ellipse(Rectangle rect, int z, boolean direct);

	void endPaint();

	void fillRect(Rectangle rect);

	void fillRect(int x0, int y0, int x1, int y1);

	void frame(int x, int y, int z);

	void horizontalLine(int x0, int x1, int y, int z);

	void initWindow(View3DSettings settings, Rectangle rect, int depth);

	void line(Point start, Point end);

	void line(Point start, Point end, int z);

	void line(int x0, int y0, int x1, int y1);

	void line(int x0, int y0, int x1, int y1, int z);

	void line(int x0, int y0, int z0, int x1, int y1, int z1);

	void lineTo(Point point);

	void lineTo(Point point, int z);

	void lineTo(Point3D point);

	void lineTo(int x, int y);

	void lineTo(int x, int y, int z);

	void moveTo(Point point);

	void moveTo(Point point, int z);

	void moveTo(Point3D point);

	void moveTo(int x, int y);

	void moveTo(int x, int y, int z);

	void paintBevel(Direction direction, Rectangle rect, int width, Color2 topColor, Color2 bottomColor);

	void pie(Rectangle rect, double startAngle, double endAngle);

	void pie(int left, int top, int right, int bottom, double startAngle, double endAngle);

	void pieSlice(int centerX, int centerY, int xOffset, int yOffset, int xRadius, int yRadius, int z0, int z1, double startAngle, double endAngle, boolean darkSides, boolean drawSides, int donutPercent, int bevelPercent, RenderMode mode, boolean vertical);

	void plane(Point p0, Point p1, Point p2, Point p3, int z);

	void plane(Point start, Point end, int z0, int z1);

	void plane(int z0, int z1, Point[] points);

	void planeXY(Rectangle rect, int z);

	void planeXY(int left, int top, int right, int bottom, int z);

	void planeXZ(int left, int y, int right, int z0, int z1);

	void planeYZ(int x, int top, int bottom, int z0, int z1);

	void polygon(DoublePoint[] points);

	void polygon(DoublePoint[] points, int count);

	void polygon(Point3D[] points);

	void polygon(Point[] points);

	void polygon(int z, Point[] points);

	void polyline(int z, Point[] points);

	void projection(int depth, Rectangle rect);

	void pyramid(boolean vertical, Rectangle rect, int z0, int z1, boolean darkSides);

	void pyramid(boolean vertical, int left, int top, int right, int bottom, int z0, int z1, boolean darkSides);

	void rectangle(Rectangle rect);

	void rectangle(Rectangle rect, int z);

	void rectangle(Rectangle rect, int z, boolean outline);

	void rectangle(int left, int top, int right, int bottom);

	void rectangle(int left, int top, int right, int bottom, int z);

	void resetState();

	void roundRectangle(Rectangle rect, int cornerWidth, int cornerHeight, int depthStart, int depthEnd);

	void setBrush(Brush value);

	void setBuffered(boolean value);

	void setColor(Color2 color);

	void setDefaultColors(Color2[] colors);

	void setDevice(Object device);

	void setFont(Font value);

	void setMarker(Marker value);

	void setSmoothing(boolean value);

	void setTextAlign(Alignment value);

	void setTextSmoothing(boolean value);

	void setXCenter(int value);

	void setYCenter(int value);

	void textOut(int x, int y, String text);

	void textOut(int x, int y, String text, double angle);

	void textOut(int x, int y, int z, String text);

	void textOut(int x, int y, int z, String text, double angle);

	void textSize(Dimensions result, Font textFont, String text);

	void triangle(Triangle triangle);

	void verticalLine(int x, int y0, int y1, int z);

	void zLine(int x, int y, int z0, int z1);


	/** Sets the device to draw on (an android.graphics.Canvas for CanvasGraphics). */
	void setCanvas(Object canvas);

	Object getCanvas();

	void begin();

	void drawHorizontalLine(int x0, int x1, int y);

	void drawVerticalLine(int x, int y0, int y1);

	void drawPoint(int x, int y, int size, Color2 color);

	void drawImage(int x, int y, BitmapSurface image);

	void fillRoundRect(Rectangle r, int cornerWidth, int cornerHeight);

	void drawShadowRect(Rectangle r, int shadowSize, boolean shadowSmooth);

	void drawShadowPolyline(DoublePoint[] points, int size);

	void rotateCanvas(Point center, double angle);

	void strokePolygon(Point[] points);

	void clipOval(Rectangle rect);

	void drawArc(int left, int top, int right, int bottom, double startAngle, double sweepAngle);

	void flush();

	void restoreState();

	void saveLayer();

	void restore();

	/** The fill used for shapes: the current marker. */
	default Marker getFill() {
		return getCurrentMarker();
	}

	/** Removes the clip set by the last clipRectangle, clipPolygon or clipOval. */
	void unClip();

	/** Removes every clip in force. */
	void clearClipRegions();

	/** The pen (lines and outlines). */
	default Brush getPen() {
		return getBrush();
	}

	default Brush getBorder() {
		return getBrush();
	}

	default void setBorder(Brush value) {
		setBrush(value);
	}

	default void setPen(Brush value) {
		setBrush(value);
	}

	/** Sets the fill. */
	default void setBrush(Marker value) {
		setMarker(value);
	}

	default int fontTextHeight(Font font) {
		return textHeight(font, "W");
	}

	default int getFontHeight() {
		return fontTextHeight(getFont());
	}

	default int getTextHeight() {
		return getFontHeight();
	}

	default int getTextWidth(String text) {
		return textWidth(text);
	}

	default boolean is3D() {
		return getAspect() != null && getAspect().getView3D();
	}

	default void drawText(int x, int y, int z, String text) {
		textOut(x, y, z, text);
	}

	default void rotateLabel(int x, int y, int z, String text, int angle) {
		textOut(x, y, z, text, angle);
	}

	default void roundRect(Rectangle r, int cornerWidth, int cornerHeight) {
		fillRoundRect(r, cornerWidth, cornerHeight);
	}

	default void drawRoundRectangle(Rectangle r, int cornerWidth, int cornerHeight) {
		fillRoundRect(r, cornerWidth, cornerHeight);
	}

	/** Rounded rectangle with equal corner radii, flat (no depth). */
	default void roundRectangle(Rectangle r, int radius, boolean depth) {
		fillRoundRect(r, radius, radius);
	}

	default void drawRectangle(Rectangle r) {
		rectangle(r);
	}

	default void drawRectangleAt(Rectangle r, int z) {
		rectangle(r, z);
	}

	/** Horizontal line from x0 to x1 at y, depth z. */
	default void drawBand(int x0, int x1, int y, int z) {
		horizontalLine(x0, x1, y, z);
	}

	default void drawSpan(int x0, int x1, int y) {
		horizontalLine(x0, x1, y, 0);
	}

	/** Vertical line from y0 to y1 at x, depth z. */
	default void drawBar(int x, int y0, int y1, int z) {
		verticalLine(x, y0, y1, z);
	}

	default void drawLineSpan(int x, int y0, int y1) {
		verticalLine(x, y0, y1, 0);
	}

	/** Line along the depth at x, y from z0 to z1. */
	default void drawShape(int x, int y, int z0, int z1) {
		zLine(x, y, z0, z1);
	}

	default void drawLine(int x0, int y0, int z0, int x1, int y1, int z1) {
		line(x0, y0, z0, x1, y1, z1);
	}

	default void drawLine(int x0, int y0, int x1, int y1) {
		line(x0, y0, x1, y1);
	}

	default void drawLine(Point from, Point to) {
		line(from, to);
	}

	default Point project(int x, int y, int z) {
		return calc3DPosition(x, y, z);
	}

	default void drawPlane(int z0, int z1, Point[] points) {
		plane(z0, z1, points);
	}

	default void drawPolygon(Point[] points) {
		polygon(points);
	}

	default void drawPolygon(int z, Point[] points) {
		polygon(z, points);
	}

	default void drawPolygon(DoublePoint[] points, int count) {
		polygon(points, count);
	}

	/** Horizontal face from left to right at y, between depths z0 and z1. */
	default void drawHorizontalFace(int left, int y, int right, int z0, int z1) {
		planeXZ(left, y, right, z0, z1);
	}

	default void roundedPolygon(DoublePoint[] points, int radius) {
		polygon(points);
	}

	/** The rectangle as seen at depth z. */
	default Rectangle correctAspect(Rectangle r, int z) {
		return calcRect3D(r, z);
	}

	/** Draws a blurred (shadow) rectangle and returns it. */
	default Rectangle blurRect(Rectangle r, int size) {
		drawShadowRect(r, size, false);
		return r;
	}

	default DoublePoint ellipsePoint(Rectangle r, int angle, int z) {
		return ellipsePoint(r, angle, z, false);
	}

	/**
	 * Puts an already drawn rectangle on a layer. One canvas has a single layer, so the
	 * rectangle stays where it was drawn.
	 */
	default void drawOnLayer(int layer, Rectangle r) {
	}

	/** Draws the following lines with the given grid pen. */
	default void setAxisGrid(Brush pen) {
		setBrush(pen);
	}

	default void setClip(Rectangle r) {
		clipRectangle(r);
	}

	default void setClipRect(Rectangle r) {
		clipRectangle(r);
	}

	default void restoreClip() {
		unClip();
	}

	default Point projectRaw(int x, int y, int z) {
		return calc3DPosition(x, y, z);
	}

	default Point getPointAt(int x, int y, int z) {
		return calc3DPosition(x, y, z);
	}

	default Point getPoint(int x, int y, int z) {
		return calc3DPosition(x, y, z);
	}

	default Point toScreen(Point p, int z) {
		return calc3DPoint(p, z);
	}

	default void lineTo3D(int x, int y, int z) {
		lineTo(x, y, z);
	}

	default void moveTo3D(int x, int y, int z) {
		moveTo(x, y, z);
	}

	default void setAlignment(Alignment value) {
		setTextAlign(value);
	}

	default void verticalLine3D(int x, int y0, int y1, int z) {
		verticalLine(x, y0, y1, z);
	}

	default void verticalLineZ(int x, int y0, int y1, int z) {
		verticalLine(x, y0, y1, z);
	}

	default void horizontalLine3D(int x0, int x1, int y, int z) {
		horizontalLine(x0, x1, y, z);
	}

	default void horizontalLineZ(int x0, int x1, int y, int z) {
		horizontalLine(x0, x1, y, z);
	}

	default void drawVLine(int x, int y0, int y1) {
		verticalLine(x, y0, y1, 0);
	}

	default void drawHLine(int x0, int x1, int y) {
		horizontalLine(x0, x1, y, 0);
	}

	default void setPoint3D(Point p, int x, int y, int z) {
		calc3DPos(p, x, y, z);
	}

	default void setPoint(Point p, int x, int y, int z) {
		calc3DPos(p, x, y, z);
	}

	default void fillRectangle(Rectangle r) {
		rectangle(r);
	}

	default void drawRect(Rectangle r) {
		rectangle(r);
	}

	default void drawRect(int left, int top, int right, int bottom) {
		rectangle(left, top, right, bottom);
	}

	default void drawRectBorder(Rectangle r) {
		drawRectangle(r.left, r.top, r.getRight(), r.getBottom());
	}

	/** Vertical face at x from top to bottom, between depths z0 and z1. */
	default void rectangleZ(int x, int top, int bottom, int z0, int z1) {
		planeYZ(x, top, bottom, z0, z1);
	}

	/** Horizontal face at y from left to right, between depths z0 and z1. */
	default void rectangleY(int left, int y, int right, int z0, int z1) {
		planeXZ(left, y, right, z0, z1);
	}

	default void zPlane(Point from, Point to, int z0, int z1) {
		plane(from, to, z0, z1);
	}

	default void polygon3D(Point3D[] points) {
		polygon(points);
	}

	/** Text is drawn flat, not projected into the 3D view. */
	default boolean supports3DText() {
		return false;
	}

	default void rectangleWithZ(Rectangle r, int z) {
		rectangle(r, z);
	}

	default void fillRect3D(Rectangle r, int z) {
		rectangle(r, z);
	}

	default void lineWithZ(int x0, int y0, int x1, int y1, int z) {
		line(x0, y0, x1, y1, z);
	}

	default void drawEdge(Point from, Point to, int z) {
		line(from, to, z);
	}

	default void fillPolygon(DoublePoint[] points) {
		polygon(points);
	}

	default void polygonZ(int z, Point[] points) {
		polygon(z, points);
	}

	default void drawPolyline(Point[] points) {
		polyline(0, points);
	}

	default void drawPolyline(int z, Point[] points) {
		polyline(z, points);
	}

	default void fillEllipse(Rectangle r) {
		drawEllipse(r.left, r.top, r.getRight(), r.getBottom());
	}

	default void drawArrow(boolean filled, Point from, Point to, int headWidth, int headHeight, int z) {
		arrow(filled, from, to, headWidth, headHeight, z);
	}

	default void drawRoundRect(Rectangle r, int radius) {
		fillRoundRect(r, radius, radius);
	}

	default void drawPattern(Rectangle r, BitmapSurface image, boolean transparent) {
		drawImage(r, image, transparent);
	}

	default void draw(Rectangle r, BitmapSurface image, boolean transparent) {
		drawImage(r, image, transparent);
	}

	default void dot(int x, int y, int size, Color2 color) {
		drawPoint(x, y, size, color);
	}

	default void drawPointAt(int x, int y, int size, Color2 color) {
		drawPoint(x, y, size, color);
	}

	default void drawTextRotated(int x, int y, String text, int angle) {
		textOut(x, y, text, angle);
	}

	default void drawFace(int z0, int z1, Point[] points) {
		plane(z0, z1, points);
	}

	default void drawQuadPoints(Point p0, Point p1, Point p2, Point p3, int z) {
		plane(p0, p1, p2, p3, z);
	}

	default void drawQuadrilateral(Point p0, Point p1, Point p2, Point p3, int z) {
		plane(p0, p1, p2, p3, z);
	}

	default void drawCylinder(boolean vertical, Rectangle r, int z0, int z1, boolean darkSides) {
		cylinder(vertical, r, z0, z1, darkSides);
	}

	default void applyPen(Brush value) {
		setBrush(value);
	}

	default void apply(Brush value) {
		setBrush(value);
	}

	default void apply(Marker value) {
		setMarker(value);
	}

	default void applyBrush(Marker value) {
		setMarker(value);
	}

	default void apply(Font value) {
		setFont(value);
	}

	default void setBackColor(Color2 value) {
		getCurrentMarker().setBackColor(value);
	}

	/** The canvas projects 3D coordinates. */
	default boolean supports3D() {
		return true;
	}

	default boolean isFlat() {
		return !is3D();
	}

	default boolean getSupportsFullRotation() {
		return supportsFullRotation();
	}

	/** Point at angle (degrees) on the ellipse inscribed in r, at depth z. */
	default DoublePoint pointOnArc(Rectangle r, double angle, int z, boolean down) {
		return ellipsePoint(r, angle, z, down);
	}

	/** Horizontal line from x0 to x1 at y, flat. */
	default void horizontalLine(int x0, int x1, int y) {
		horizontalLine(x0, x1, y, 0);
	}

	/** Vertical line from y0 to y1 at x, flat. */
	default void verticalLine(int x, int y0, int y1) {
		verticalLine(x, y0, y1, 0);
	}

	default void drawText(int x, int y, String text) {
		textOut(x, y, text);
	}

	/** Ellipse inscribed in the bounds given by their edges. */
	void ellipse(int left, int top, int right, int bottom);

	default void ellipse(int left, int top, int right, int bottom, int z) {
		ellipse(Rectangle.fromBounds(left, top, right, bottom), z, false);
	}

	default void ellipse(Rectangle r) {
		ellipse(r, 0, false);
	}

	/** Spheres are drawn as shaded ellipses; there is no true sphere drawing. */
	default boolean supportsSphere() {
		return false;
	}

	default void sphere(int x, int y, int z, int radius) {
		shadedEllipse(Rectangle.fromBounds(x - radius, y - radius, x + radius, y + radius), z, false);
	}

	/**
	 * Ellipse filled with a radial gradient from white at the centre to the fill colour.
	 */
	default void shadedEllipse(Rectangle r, int z, boolean direct) {
		Gradient gradient = getCurrentMarker().getGradient();
		Gradient saved = new Gradient(null);
		saved.assign(gradient);
		gradient.setDirection(Anchor.RADIAL);
		gradient.setStartColor(Color2.WHITE);
		gradient.setMiddleColor(Color2.EMPTY);
		gradient.setEndColor(getCurrentMarker().getColor());
		gradient.setVisible(true);
		ellipse(r, z, direct);
		gradient.assign(saved);
	}

	default void shadedEllipse(int left, int top, int right, int bottom, boolean direct) {
		shadedEllipse(Rectangle.fromBounds(left, top, right, bottom), 0, direct);
	}

	default void polishedEllipse(int left, int top, int right, int bottom, int z, boolean direct) {
		shadedEllipse(Rectangle.fromBounds(left, top, right, bottom), z, direct);
	}

	default void polishedEllipse(int left, int top, int right, int bottom, boolean direct) {
		shadedEllipse(Rectangle.fromBounds(left, top, right, bottom), 0, direct);
	}

	/** The item currently selected on this graphics, or null; sub charts drawn on it share it. */
	Object getSelected();

	void setSelection(Object value);

	/**
	 * Draws a truncated pyramid: its base is the bottom edge of r between depths z0 and z1, and
	 * its top, at r's top, is narrower by truncX on each side and shallower by truncZ at each end.
	 */
	default void drawRectFaces(Rectangle r, int z0, int z1, int truncX, int truncZ) {
		int l = r.left, t = r.top, rt = r.getRight(), b = r.getBottom();
		Point3D[] base = { new Point3D(l, b, z0), new Point3D(rt, b, z0), new Point3D(rt, b, z1),
				new Point3D(l, b, z1) };
		Point3D[] top = { new Point3D(l + truncX, t, z0 + truncZ), new Point3D(rt - truncX, t, z0 + truncZ),
				new Point3D(rt - truncX, t, z1 - truncZ), new Point3D(l + truncX, t, z1 - truncZ) };
		polygon(base);
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			polygon(new Point3D[] { base[i], base[j], top[j], top[i] });
		}
		polygon(top);
	}
}
