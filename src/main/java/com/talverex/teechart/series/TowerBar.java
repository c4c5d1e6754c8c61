package com.talverex.teechart.series;

import com.talverex.teechart.Rectangle;

/**
 * Screen geometry of one tower: its front rectangle, the value and base positions and its depth.
 */
public class TowerBar {

	public final GalleryTower series;
	public Rectangle bounds = new Rectangle();
	public int valueY;
	public int baseY;
	public int startZ;
	public int endZ;

	public TowerBar(GalleryTower series) {
		this.series = series;
	}
}
