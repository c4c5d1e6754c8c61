package com.talverex.teechart;

/**
 * The 3D view of a chart: on/off, orthogonal or rotated projection, depth, zoom and offsets. In 2D
 * (view3D false) the canvas draws flat and depth is zero.
 */
public class View3DSettings extends ChartElement {

	private boolean view3D = true;

	private boolean orthogonal = true;

	private int orthoAngle = 45;

	private int rotation = 345;

	private int elevation = 345;

	private int tilt;

	private int perspective = 15;

	private int zoom = 100;

	private boolean zoomText = true;

	private int horizOffset;

	private int vertOffset;

	private int widthPercent = 15;

	private int fontZoom = 100;

	private boolean clipPoints = true;

	private boolean autoRefresh = true;

	private boolean smoothing = true;

	private boolean textSmoothing = true;

	private boolean shadowVisible = true;

	private boolean correctRatio;

	private boolean printing;

	private transient int cachedHeight;

	public View3DSettings(Chart chart) {
		super(chart);
	}

	public boolean getView3D() {
		return view3D;
	}

	public boolean isView3D() {
		return view3D;
	}

	public boolean is3D() {
		return view3D;
	}

	public void setView3D(boolean value) {
		view3D = setIfChanged(view3D, value);
	}

	public boolean isOrthogonal() {
		return orthogonal;
	}

	public void setOrthogonal(boolean value) {
		orthogonal = setIfChanged(orthogonal, value);
	}

	public double getOrthoAngle() {
		return orthoAngle;
	}

	public void setOrthoAngle(int value) {
		orthoAngle = setIfChanged(orthoAngle, value);
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int value) {
		rotation = setIfChanged(rotation, value);
	}

	public int getElevation() {
		return elevation;
	}

	public void setElevation(int value) {
		elevation = setIfChanged(elevation, value);
	}

	public int getTilt() {
		return tilt;
	}

	public int getPerspective() {
		return perspective;
	}

	public boolean isPerspective() {
		return perspective > 0;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(int value) {
		zoom = setIfChanged(zoom, value);
	}

	public boolean getZoomText() {
		return zoomText;
	}

	public boolean isZoomText() {
		return zoomText;
	}

	public int getHorizOffset() {
		return horizOffset;
	}

	public int getVertOffset() {
		return vertOffset;
	}

	/**
	 * Depth of the 3D view as a percent of the chart size.
	 */
	public int getWidthPercent() {
		return widthPercent;
	}

	public void setWidthPercent(int value) {
		widthPercent = setIfChanged(widthPercent, value);
	}

	/**
	 * Depth in pixels computed at the last layout; zero in 2D.
	 */
	public int getCachedHeight() {
		return view3D ? cachedHeight : 0;
	}

	public void setCachedHeight(int value) {
		cachedHeight = value;
	}

	public int getDepth() {
		return getCachedHeight();
	}

	public int getWidth3D() {
		return getCachedHeight();
	}

	public double getFontZoom() {
		return fontZoom;
	}

	public boolean getClipPoints() {
		return clipPoints;
	}

	public boolean isClipPoints() {
		return clipPoints;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean value) {
		autoRefresh = value;
	}

	public void setSmoothing(boolean value) {
		smoothing = value;
	}

	public void setTextSmoothing(boolean value) {
		textSmoothing = value;
	}

	public boolean isShadowVisible() {
		return shadowVisible;
	}

	public void setShadowVisible(boolean value) {
		shadowVisible = setIfChanged(shadowVisible, value);
	}

	public boolean isCorrectRatio() {
		return correctRatio;
	}

	public boolean isPrinting() {
		return printing;
	}

	public void setTilt(int value) {
		tilt = setIfChanged(tilt, value);
	}

	public void setPerspective(int value) {
		perspective = setIfChanged(perspective, value);
	}

	/** Copies the settings of source, leaving the chart and cached values as they are. */
	public void assign(View3DSettings source) {
		view3D = source.view3D;
		orthogonal = source.orthogonal;
		orthoAngle = source.orthoAngle;
		rotation = source.rotation;
		elevation = source.elevation;
		tilt = source.tilt;
		perspective = source.perspective;
		zoom = source.zoom;
		zoomText = source.zoomText;
		horizOffset = source.horizOffset;
		vertOffset = source.vertOffset;
		widthPercent = source.widthPercent;
		fontZoom = source.fontZoom;
		clipPoints = source.clipPoints;
		notifyChanged();
	}

	public boolean isThreeD() {
		return view3D;
	}
}
