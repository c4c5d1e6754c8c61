package com.pelmelix.m2batterywidget.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.m2batterywidget.WidgetApplication;
import com.pelmelix.m2batterywidget.activity.fragmentactivity.HomeScreenFragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app's launcher activity as Android does, prints the texts on its screen and draws
 * it into target/home-screen.png (480x800).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h533dp-hdpi", shadows = SyncStatusShadow.class)
public class StartScreenTest {

	@BeforeClass
	public static void startServer() throws Exception {
		TestDevice.startServer();
	}

	@Test
	public void launcherShowsTheHomeScreen() throws Exception {
		TestDevice.prepare(WidgetApplication.instance);
		Intent launch = WidgetApplication.instance.getPackageManager()
				.getLaunchIntentForPackage(WidgetApplication.instance.getPackageName());
		assertEquals(HomeScreenFragmentActivity.class.getName(), launch.getComponent().getClassName());
		HomeScreenFragmentActivity activity = Robolectric
				.buildActivity(HomeScreenFragmentActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		shadowOf(Looper.getMainLooper()).idle();

		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.print(texts);
		assertTrue(texts.toString().contains(activity.getString(com.pelmelix.m2batterywidget.R.string.app_name)));

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/home-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to " + png.getAbsolutePath());
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
