/*
 * Holds an array of nine attribute ids for SlidingUpPanelLayout, plus int constants that name
 * positions within that array.
 */
package com.sothree.slidinguppanel.a;

public final class c {

	public static final int[] SlidingUpPanelLayout = {
		0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
		0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
	};
	/**
	 * The nine index constants cover 0 to 8 once each, so each picks one array slot, e.g.
	 * anchorPoint 7 selects the eighth id.
	 */
	public static final int SlidingUpPanelLayout_anchorPoint = 7;
	public static final int SlidingUpPanelLayout_dragView = 5;
	public static final int SlidingUpPanelLayout_fadeColor = 3;
	public static final int SlidingUpPanelLayout_flingVelocity = 4;
	public static final int SlidingUpPanelLayout_initialState = 8;
	public static final int SlidingUpPanelLayout_overlay = 6;
	public static final int SlidingUpPanelLayout_panelHeight = 0;
	public static final int SlidingUpPanelLayout_paralaxOffset = 2;
	public static final int SlidingUpPanelLayout_shadowHeight = 1;
}
