package com.talverex.teechart.events;

import com.talverex.teechart.drawing.Point;

/**
 * A touch or mouse event on a chart: id (3 down, 4 move, 5 up), position, button and click count.
 */
public class MouseEvent extends ChartEvent {

	protected int x;

	protected int y;

	protected int button;

	protected int clicks;

	public MouseEvent(Object source, int id, int x, int y, int button, int clicks) {
		super(source, id);
		this.x = x;
		this.y = y;
		this.button = button;
		this.clicks = clicks;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getButton() {
		return button;
	}

	public int getClicks() {
		return clicks;
	}

	public Point getPoint() {
		return new Point(x, y);
	}
}
