/*
 * Holds two int constants, named for the shadows above and below.
 */
package com.sothree.slidinguppanel.a;

public final class b {
	public static final int above_shadow= 0x7f020000;
	public static final int below_shadow= 0x7f0200ad;

}
