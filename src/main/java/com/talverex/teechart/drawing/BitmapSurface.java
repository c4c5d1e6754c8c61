/*
 * Wraps an ARGB_8888 Android bitmap created at the given width and height, and forwards
 * single-pixel writes and width and height queries straight to that bitmap.
 */
package com.talverex.teechart.drawing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapSurface extends BitmapDrawable {
	
	public final Bitmap bitmap;

	public BitmapSurface(int width, int height) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	public BitmapSurface(int width, int height, Object data) {
		this(width, height);
	}
	
	public int getWidth(Object data) {
		return bitmap.getWidth();
	}
	
	public void setPixel(int x, int y, int color) {
		bitmap.setPixel(x, y, color);
	}
	
	public int getHeight(Object data) {
		return bitmap.getHeight();
	}
}
