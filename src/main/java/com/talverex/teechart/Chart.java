package com.talverex.teechart;

import com.talverex.teechart.axis.Axis;
import com.talverex.teechart.axis.AxisLabelResolver;
import com.talverex.teechart.axis.Walls;
import com.talverex.teechart.canvas.CanvasGraphics;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Font;
import com.talverex.teechart.drawing.Gradient;
import com.talverex.teechart.drawing.Graphics;
import com.talverex.teechart.drawing.Marker;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.palette.ColorPalettes;
import com.talverex.teechart.series.Series2;
import com.talverex.teechart.series.SeriesChange;
import com.talverex.teechart.series.SeriesEventStyle;
import com.talverex.teechart.series.SeriesList;
import com.talverex.teechart.table.TableSeries;
import com.talverex.teechart.tools.AxisBreaksTool;
import com.talverex.teechart.tools.ChartHint;
import com.talverex.teechart.tools.ToolList;

import java.io.Serializable;

/**
 * The chart model: series, axes, walls, panel, titles, legend and 3D aspect, and the paint
 * pipeline that draws them on its Graphics. A ChartWidget owns one and paints it in onDraw.
 */
public class Chart implements Serializable {

	/** Space in pixels between the panel edge, the titles and the chart rectangle. */
	private static final int MARGIN = 4;

	private transient ChartWidget parent;

	private transient Graphics graphics;

	private final View3DSettings aspect;

	private final Walls axes;

	private final ChartWalls walls;

	private final Panel panel;

	private final ChartTextLabel header;

	private final ChartTextLabel subHeader;

	private final ChartTextLabel footer;

	private final ChartTextLabel subFooter;

	private TableSeries legend;

	private final Zoom zoom;

	private final ToolList tools;

	private final SeriesList seriesList;

	private final ColorPalettes palette = new ColorPalettes();

	private final Brush pen;

	private final Marker brush;

	private final Font font;

	private final LayoutState layoutState = new LayoutState();

	private final TextLayout layout = new TextLayout(this);

	private final SeriesOrder seriesOrder = new SeriesOrder();

	private final Page page = new Page(this);

	private transient PointPainter pointPainter;

	private transient Brush seriesPen;

	private transient TableSeries savedTable;

	private transient AxisBreaksTool axisTool;

	private transient Limiter limiter = new Limiter(this);

	private transient AxisLabelResolver axisLabelResolver;

	private Rectangle bounds = new Rectangle();

	private Rectangle chartRect = new Rectangle();

	private boolean autoRepaint = true;

	private boolean locked;

	private boolean mouseHandled;

	private boolean refreshing;

	private int maxZOrder;

	private int groupIndex;

	private int flags;

	private transient boolean painting;

	/** Set by invalidate, cleared when a paint finishes. */
	public transient boolean dirty = true;

	public Chart() {
		this(null);
	}

	public Chart(ChartWidget parent) {
		this.parent = parent;
		aspect = new View3DSettings(this);
		graphics = new CanvasGraphics(this);
		seriesList = new SeriesList(this);
		axes = new Walls(this);
		walls = new ChartWalls(this);
		panel = new Panel(this);
		header = new ChartTextLabel(this);
		subHeader = new ChartTextLabel(this);
		footer = new ChartTextLabel(this);
		subFooter = new ChartTextLabel(this);
		// Titles show their text only, without fill or frame.
		for (ChartTextLabel title : new ChartTextLabel[] { header, subHeader, footer, subFooter }) {
			title.getBrush().setVisible(false);
			title.getBorder().setVisible(false);
		}
		subHeader.setVisible(false);
		footer.setVisible(false);
		subFooter.setVisible(false);
		legend = new TableSeries(this);
		zoom = new Zoom(this);
		tools = new ToolList(this);
		pen = new Brush(this, Color2.BLACK);
		brush = new Marker(this);
		font = new Font(this);
	}

	/**
	 * The widget that shows this chart; null for a chart not on screen.
	 */
	public ChartWidget getParent() {
		return parent;
	}

	public void setParent(ChartWidget value) {
		parent = value;
	}

	public Graphics getGraphics() {
		return graphics;
	}

	public Graphics getGraphics3D() {
		return graphics;
	}

	public void setGraphics(Graphics value) {
		graphics = value;
	}

	/**
	 * Draws on another chart's graphics from now on (a sub chart inside a tool).
	 */
	public void attachGraphics(Graphics value) {
		graphics = value;
	}

	/**
	 * Paints the chart with g inside rect.
	 */
	public void renderTo(Graphics g, Rectangle rect) {
		Graphics old = graphics;
		graphics = g;
		try {
			paint(rect.left, rect.top, rect.width, rect.height);
		} finally {
			graphics = old;
		}
	}

	/**
	 * True while paint runs.
	 */
	public boolean isPainting() {
		return painting;
	}

	public View3DSettings getAspect() {
		return aspect;
	}

	public View3DSettings getView3D() {
		return aspect;
	}

	public View3DSettings getView() {
		return aspect;
	}

	public View3DSettings getView3DSettings() {
		return aspect;
	}

	/**
	 * Left, right, top, bottom, depth and custom axes.
	 */
	public Walls getAxes() {
		return axes;
	}

	public ChartWalls getWalls() {
		return walls;
	}

	public Panel getPanel() {
		return panel;
	}

	public Panel getBackPanel() {
		return panel;
	}

	public ChartTextLabel getHeader() {
		return header;
	}

	public ChartTextLabel getSubHeader() {
		return subHeader;
	}

	public ChartTextLabel getFooter() {
		return footer;
	}

	public ChartTextLabel getSubFooter() {
		return subFooter;
	}

	public TableSeries getLegend() {
		return legend;
	}

	/**
	 * Replaces the legend the chart paints (an extra legend tool swaps its own in).
	 */
	public void setLegend(TableSeries value) {
		legend = value;
		invalidate();
	}

	/**
	 * Paints the legend with g inside r.
	 */
	public void drawLegend(Graphics g, Rectangle r) {
		legend.paint(g, r);
	}

	/**
	 * A legend kept aside while another one is shown; null when none.
	 */
	public TableSeries getSavedTable() {
		return savedTable;
	}

	public void setSavedTable(TableSeries value) {
		savedTable = value;
	}

	/**
	 * The axis breaks tool working on this chart, if any.
	 */
	public AxisBreaksTool getAxisTool() {
		return axisTool;
	}

	public void setAxisTool(AxisBreaksTool value) {
		axisTool = value;
	}

	public Zoom getZoom() {
		return zoom;
	}

	public ToolList getTools() {
		return tools;
	}

	public ColorPalettes getPalette() {
		return palette;
	}

	public Brush getPen() {
		return pen;
	}

	public Marker getBrush() {
		return brush;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * Turns axis values into custom labels; null for the default labels.
	 */
	public AxisLabelResolver getAxisLabelResolver() {
		return axisLabelResolver;
	}

	public void setAxisLabelResolver(AxisLabelResolver value) {
		axisLabelResolver = value;
		invalidate();
	}

	/**
	 * What tools ask before scrolling or rotating the chart.
	 */
	public Limiter getLimiter() {
		return limiter;
	}

	public void setLimiter(Limiter value) {
		limiter = value;
	}

	public SeriesOrder getSeriesOrder() {
		return seriesOrder;
	}

	public Page getPage() {
		return page;
	}

	public Page getPageInfo() {
		return page;
	}

	/**
	 * True when all points fit on one page.
	 */
	public boolean isSinglePage() {
		return page.getTotalPages() == 1;
	}

	/**
	 * Sets the paging: maxPointsPerPage points a page (0 for all) and the current page.
	 */
	public void applyPaging(int maxPointsPerPage, int current) {
		page.maxPointsPerPage = maxPointsPerPage;
		page.setCurrent(current);
	}

	/**
	 * Draws the series points instead of the series themselves; null (the default) lets each
	 * series draw.
	 */
	public PointPainter getPointPainter() {
		return pointPainter;
	}

	public void setPointPainter(PointPainter value) {
		pointPainter = value;
	}

	public Graphics getCanvas() {
		return graphics;
	}

	public View3DSettings getSettings() {
		return aspect;
	}

	/**
	 * The widget showing the chart, null when none.
	 */
	public ChartWidget getHost() {
		return parent;
	}

	/**
	 * Horizontal depth offset of one series in 3D: the chart depth along the ortho angle, shared
	 * by the active series.
	 */
	public int getSeriesWidth3D() {
		if (!aspect.getView3D()) {
			return 0;
		}
		double angle = Math.toRadians(aspect.getOrthoAngle());
		return (int) Math.round(aspect.getCachedHeight() * Math.cos(angle) / Math.max(1, getActiveSeriesCount()));
	}

	/**
	 * Vertical depth offset of one series in 3D.
	 */
	public int getSeriesHeight3D() {
		if (!aspect.getView3D()) {
			return 0;
		}
		double angle = Math.toRadians(aspect.getOrthoAngle());
		return (int) Math.round(aspect.getCachedHeight() * Math.sin(angle) / Math.max(1, getActiveSeriesCount()));
	}

	public void setNeedsRedraw(boolean value) {
		if (value) {
			invalidate();
		} else {
			dirty = false;
		}
	}

	public void setRedraw(boolean value) {
		setNeedsRedraw(value);
	}

	public boolean isAutoRedraw() {
		return autoRepaint;
	}

	public void setAutoRedraw(boolean value) {
		autoRepaint = value;
	}

	public TextLayout getLayout() {
		return layout;
	}

	public TextLayout getSpacing() {
		return layout;
	}

	public LayoutState getLayoutState() {
		return layoutState;
	}

	// ---- series

	public SeriesList getSeriesList() {
		return seriesList;
	}

	public Series2 getSeries(int index) {
		return seriesList.get2(index);
	}

	public int getSeriesCount() {
		return seriesList.size();
	}

	public Series2 addSeries(Series2 series) {
		seriesList.addSeries(series);
		invalidate();
		return series;
	}

	public void removeSeries(Series2 series) {
		seriesList.removeSeries(series);
	}

	public int indexOf(Series2 series) {
		return seriesList.indexOf(series);
	}

	/**
	 * Number of series that are active (shown).
	 */
	public int getActiveSeriesCount() {
		int result = 0;
		for (int t = 0; t < getSeriesCount(); t++) {
			if (getSeries(t).isActive()) {
				result++;
			}
		}
		return result;
	}

	/**
	 * The index-th active series, or null.
	 */
	public Series2 getActiveSeries(int index) {
		int count = 0;
		for (int t = 0; t < getSeriesCount(); t++) {
			if (getSeries(t).isActive()) {
				if (count == index) {
					return getSeries(t);
				}
				count++;
			}
		}
		return null;
	}

	/**
	 * The series at index among all (onlyActive false) or only the active ones.
	 */
	public Series2 seriesAt(int index, boolean onlyActive) {
		return onlyActive ? getActiveSeries(index) : getSeries(index);
	}

	/**
	 * The first palette colour no other series uses yet; the first palette colour when all are
	 * used.
	 */
	public Color2 getFreeSeriesColor(boolean checkBackground) {
		for (int c = 0; c < palette.getCount(); c++) {
			Color2 color = palette.getColor(c);
			boolean used = checkBackground && color.equals(panel.getColor());
			for (int t = 0; !used && t < getSeriesCount(); t++) {
				used = color.equals(getSeries(t).getColor());
			}
			if (!used) {
				return color;
			}
		}
		return palette.getColor(0);
	}

	/**
	 * Sets the graphics fill for a series: its brush, in color, over backColor.
	 */
	public void setBrushCanvas(Color2 color, Marker brush, Color2 backColor) {
		graphics.setMarker(brush);
		graphics.getCurrentMarker().setColor(color);
		graphics.getCurrentMarker().setBackColor(backColor);
	}

	/**
	 * Sets the graphics fill to brush over backColor, taking the gradient when it is shown.
	 */
	public void applyBrush(Gradient gradient, Marker brush, Color2 backColor) {
		graphics.setMarker(brush);
		graphics.getCurrentMarker().setBackColor(backColor);
		if (gradient != null && gradient.isVisible()) {
			graphics.getCurrentMarker().getGradient().assign(gradient);
		}
	}

	/**
	 * Sets the graphics fill to brush painted in color (when valid) over backColor.
	 */
	public void applyBrush(Color2 color, Marker brush, Color2 backColor) {
		graphics.setMarker(brush);
		if (color.isValid()) {
			graphics.getCurrentMarker().setColor(color);
		}
		graphics.getCurrentMarker().setBackColor(backColor);
	}

	/**
	 * A pen every series draws with instead of its own; null (the default) for none.
	 */
	public Brush getSeriesPen() {
		return seriesPen;
	}

	public void setSeriesPen(Brush value) {
		seriesPen = value;
	}

	/**
	 * Whether new series fill themselves with sample values; never in this chart.
	 */
	public boolean isAutoFillSamples() {
		return false;
	}

	/**
	 * The mark text of point index of the series.
	 */
	public String getMarkText(Series2 series, int index) {
		return series.getLabelText(index);
	}

	/**
	 * Series add and remove events. Adding and removing already repaint through addSeries and
	 * SeriesList.removeSeries, and no other listener is kept, so nothing more happens here.
	 */
	public void fireSeriesEvent(Object series, SeriesEventStyle style) {
	}

	public void broadcastSeriesChange(Series2 series, SeriesChange change) {
		invalidate();
	}

	/**
	 * Smallest (isMin) or largest value of the active series bound to the axis, along the axis
	 * direction. Zero when no series uses the axis.
	 */
	public double getMinMaxValue(Axis axis, boolean isMin, boolean horizontal) {
		boolean first = true;
		double result = 0;
		for (int t = 0; t < getSeriesCount(); t++) {
			Series2 s = getSeries(t);
			if (s.isActive() && s.getCount() > 0 && s.applyItem(axis)) {
				double v;
				if (horizontal) {
					v = isMin ? s.getXMin() : s.getXMax();
				} else {
					v = isMin ? s.getYMin() : s.getYMax();
				}
				if (first || (isMin ? v < result : v > result)) {
					result = v;
				}
				first = false;
			}
		}
		return result;
	}

	public double minXValue(Axis axis) {
		return getMinMaxValue(axis, true, true);
	}

	public double maxXValue(Axis axis) {
		return getMinMaxValue(axis, false, true);
	}

	public double minYValue(Axis axis) {
		return getMinMaxValue(axis, true, false);
	}

	public double maxYValue(Axis axis) {
		return getMinMaxValue(axis, false, false);
	}

	// ---- state

	/**
	 * An axis shows when axes and the axis are visible and a shown series uses it; the left and
	 * bottom axes also show with no series on them.
	 */
	public boolean isAxisVisible(Axis axis) {
		return axes.getVisible() && axis.isVisible()
				&& (axis.hasVisibleSeries() || axis == axes.getLeft() || axis == axes.getBottom());
	}

	public boolean isAxisShown(Axis axis) {
		return isAxisVisible(axis);
	}

	public boolean isFlagSet(int flag) {
		return (flags & (1 << flag)) != 0;
	}

	public void setFlag(int flag, boolean value) {
		flags = value ? flags | (1 << flag) : flags & ~(1 << flag);
	}

	public boolean getAutoRepaint() {
		return autoRepaint;
	}

	public void setAutoRepaint(boolean value) {
		autoRepaint = value;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean value) {
		locked = value;
	}

	public void setMouseHandled(boolean value) {
		mouseHandled = value;
	}

	public boolean isMouseHandled() {
		return mouseHandled;
	}

	public void setRefreshing(boolean value) {
		refreshing = value;
	}

	public int getMaxZOrder() {
		return maxZOrder;
	}

	public void setMaxZOrder(int value) {
		maxZOrder = value;
	}

	public void setGroupIndex(int value) {
		groupIndex = value;
	}

	public void notifyChanged() {
		invalidate();
	}

	/**
	 * Marks the chart for repainting and asks the widget to redraw when auto repaint is on.
	 * Changes made while painting (ranges, layout) ask for no new redraw.
	 */
	public void invalidate() {
		dirty = true;
		if (autoRepaint && !locked && !painting && parent != null) {
			parent.invalidate();
		}
	}

	public void invalidate(boolean repaint) {
		dirty = true;
		if (repaint && parent != null) {
			parent.invalidate();
		}
	}

	// ---- geometry

	public Rectangle getBounds() {
		return bounds;
	}

	public void setBounds(Rectangle value) {
		bounds = value;
	}

	public int getLeft() {
		return bounds.left;
	}

	public int getTop() {
		return bounds.top;
	}

	public int getWidth() {
		return bounds.width;
	}

	public int getHeight() {
		return bounds.height;
	}

	public int getRight() {
		return bounds.getRight();
	}

	/**
	 * The plot area inside the axes, set by the last layout.
	 */
	public Rectangle getChartRect() {
		return chartRect;
	}

	public void setChartRect(Rectangle value) {
		chartRect = value;
	}

	public Rectangle getClientRect() {
		return chartRect;
	}

	public Rectangle getClipRect() {
		return chartRect;
	}

	public Rectangle getChartBounds() {
		return bounds;
	}

	public Rectangle getViewport() {
		return bounds;
	}

	public boolean canClip() {
		return !aspect.getView3D() || aspect.isOrthogonal();
	}

	public int getHeight3D() {
		return aspect.getCachedHeight();
	}

	/**
	 * Size of text in the chart font: widest line and number of lines.
	 */
	public Fill multiLineTextSize(String text) {
		Fill result = new Fill();
		String[] lines = text.split("\n", -1);
		result.lines = lines.length;
		result.lineCount = lines.length;
		for (String line : lines) {
			result.width = Math.max(result.width, graphics.textWidth(line));
		}
		result.height = result.lines;
		return result;
	}

	/**
	 * Widest point label text over the active series, in the current font.
	 */
	public int getMaxTextWidth() {
		int result = 0;
		for (int t = 0; t < getSeriesCount(); t++) {
			Series2 s = getSeries(t);
			if (s.isActive()) {
				for (int i = 0; i < s.getCount(); i++) {
					result = Math.max(result, multiLineTextSize(s.getLabel(i)).width);
				}
			}
		}
		return result;
	}

	/**
	 * Widest mark text over the active series, in the current font.
	 */
	public int getMaxMarkWidth() {
		int result = 0;
		for (int t = 0; t < getSeriesCount(); t++) {
			Series2 s = getSeries(t);
			if (s.isActive()) {
				for (int i = 0; i < s.getCount(); i++) {
					result = Math.max(result, multiLineTextSize(s.getLabelText(i)).width);
				}
			}
		}
		return result;
	}

	/**
	 * Label of point index in the first active series that has one there; onlyActive false also
	 * looks at hidden series.
	 */
	public String getLabelText(int index, boolean onlyActive) {
		for (int t = 0; t < getSeriesCount(); t++) {
			Series2 s = getSeries(t);
			if ((!onlyActive || s.isActive()) && index < s.getCount()) {
				String label = s.getLabel(index);
				if (label != null && label.length() > 0) {
					return label;
				}
			}
		}
		return "";
	}

	/**
	 * Most points any active series has.
	 */
	public int getMaxValuesCount() {
		int result = 0;
		for (int t = 0; t < getSeriesCount(); t++) {
			if (getSeries(t).isActive()) {
				result = Math.max(result, getSeries(t).getCount());
			}
		}
		return result;
	}

	/**
	 * The series a legend shows points of: the first active one, or null.
	 */
	public Series2 getDefaultSeries() {
		return getActiveSeries(0);
	}

	/**
	 * The formatted value of point index of the series.
	 */
	public String getValueText(Series2 series, int index) {
		return series.formatValue(series.getValueAt(index));
	}

	/**
	 * Title of the index-th series, counting only active series when onlyActive is set; empty
	 * when there is none.
	 */
	public String getSeriesTitle(int index, boolean onlyActive) {
		Series2 s = seriesAt(index, onlyActive);
		return s == null ? "" : s.getTitle();
	}

	public Fill measureText(String text) {
		return multiLineTextSize(text);
	}

	public void setAxisBounds(double topMin, double topMax, double bottomMin, double bottomMax, double leftMin,
			double leftMax, double rightMin, double rightMax) {
		axes.getTop().setRangeSafe(topMax, topMin);
		axes.getBottom().setRangeSafe(bottomMax, bottomMin);
		axes.getLeft().setRangeSafe(leftMax, leftMin);
		axes.getRight().setRangeSafe(rightMax, rightMin);
	}

	// ---- painting

	/**
	 * Paints the whole chart inside the given bounds on the graphics' current device: panel,
	 * titles, legend, walls, axes with labels and titles, each active series and its marks.
	 */
	public void paint(int left, int top, int width, int height) {
		painting = true;
		try {
			paintChart(left, top, width, height);
		} finally {
			painting = false;
		}
	}

	private void paintChart(int left, int top, int width, int height) {
		bounds = new Rectangle(left, top, width, height);
		layoutState.reset();
		// Series do their pre-draw work (pie grouping, palette steps, contour levels) first.
		for (int t = 0; t < getSeriesCount(); t++) {
			if (getSeries(t).isActive()) {
				getSeries(t).prepare();
			}
		}
		Graphics g = graphics;
		Rectangle rect = bounds.copy();

		aspect.setCachedHeight(aspect.getView3D() ? rect.width * aspect.getWidthPercent() / 100 : 0);
		g.initWindow(aspect, rect, aspect.getCachedHeight());

		if (panel.isVisible()) {
			panel.paint(g, rect);
		}
		rect.inflate(-panel.getMarginX(), -panel.getMarginY());

		rect = paintTitle(g, header, rect, true);
		rect = paintTitle(g, subHeader, rect, true);
		rect = paintTitle(g, footer, rect, false);
		rect = paintTitle(g, subFooter, rect, false);

		// The legend sizes and places itself in the space left, then its space is cut out.
		if (legend.isVisible() && getActiveSeriesCount() > 0) {
			legend.paint(g, rect.copy());
			rect = legend.adjustBounds(rect);
		}

		// The ranges need a first pixel span to measure labels; the four side axes then take
		// their label and title space from the rectangle and get their final span. Custom axes
		// take no space: they are placed against the final rectangle.
		chartRect = rect;
		axes.layout();
		axes.update();
		Rectangle r = rect.copy();
		for (int t = 0; t < 4; t++) {
			Axis axis = axes.getWall(t);
			if (isAxisVisible(axis)) {
				r = axis.adjustBounds(r, true);
			}
		}
		int depth = aspect.getCachedHeight();
		r.width -= depth;
		r.top += depth;
		r.height -= depth;
		chartRect = r;
		axes.layout();
		axes.update();

		for (int t = 0; t < axes.getCustom().size(); t++) {
			axes.getCustom().getAxis(t).adjustBounds(chartRect, false);
		}

		g.projection(depth, chartRect);
		walls.paint(g, chartRect);
		// Axes drawn behind go under the series; otherwise they are drawn over them.
		if (axes.getVisible() && axes.getDrawBehind()) {
			axes.prepare(g);
		}
		layoutState.laidOut = true;
		fireToolEvent(54874549, 3);

		for (int t = 0; t < getSeriesCount(); t++) {
			Series2 s = getSeries(t);
			if (s.isActive()) {
				s.recalcAll();
			}
		}
		if (axes.getVisible() && !axes.getDrawBehind()) {
			axes.prepare(g);
		}
		for (int t = 0; t < getSeriesCount(); t++) {
			Series2 s = getSeries(t);
			if (s.isActive()) {
				s.updateMarks(s, false);
			}
		}
		fireToolEvent(54874550, 1);
		g.endPaint();
		dirty = false;
	}

	/**
	 * Hands a draw event to each enabled tool: 54874549 (painting) with type 3 before the series
	 * draw, 54874550 (painted) with type 1 once the whole chart is drawn.
	 */
	private void fireToolEvent(int id, int type) {
		for (int t = 0; t < tools.size(); t++) {
			if (tools.getTool(t).isEnabled()) {
				tools.getTool(t).onChartEvent(new ChartEvent(this, id, type));
			}
		}
	}

	/**
	 * Draws a visible title with text across the top (or bottom) of rect and returns what is left
	 * of rect.
	 */
	private Rectangle paintTitle(Graphics g, ChartTextLabel title, Rectangle rect, boolean atTop) {
		if (!title.visible || title.getText().length() == 0) {
			return rect;
		}
		g.setFont(title.getTextFont());
		int h = g.getFontHeight() * Math.max(1, title.getLines().length) + MARGIN;
		Rectangle r = new Rectangle(rect.left, atTop ? rect.top : rect.getBottom() - h, rect.width, h);
		title.paint(g, r);
		if (atTop) {
			rect.top += h;
		}
		rect.height -= h;
		return rect;
	}

	/**
	 * Per-paint state of the axes layout, cleared at the start of each paint.
	 */
	public static class LayoutState implements Serializable {
		/** True once the current paint has drawn the axes; cleared when axes painting starts. */
		public boolean laidOut;

		public void reset() {
			laidOut = false;
		}
	}

	private transient ChartHint hint;

	/**
	 * The hint tools show for the point under the mouse, created on first use.
	 */
	public ChartHint getHint() {
		if (hint == null)
			hint = new ChartHint(this);
		return hint;
	}
}
