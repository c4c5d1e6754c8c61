package com.talverex.teechart.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.talverex.teechart.drawing.BitmapSurface;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads bundled images into bitmap surfaces.
 */
public final class ImageLoader {

	private ImageLoader() {
	}

	/**
	 * Decodes the image at url into a surface of the image's size. Returns null when url is null
	 * or holds no readable image. The control is the view the image is shown in.
	 */
	public static BitmapSurface load(URL url, View control) {
		if (url == null) {
			return null;
		}
		try (InputStream in = url.openStream()) {
			Bitmap image = BitmapFactory.decodeStream(in);
			if (image == null) {
				return null;
			}
			BitmapSurface result = new BitmapSurface(image.getWidth(), image.getHeight());
			new Canvas(result.bitmap).drawBitmap(image, 0, 0, null);
			return result;
		} catch (IOException e) {
			return null;
		}
	}
}
