package com.pelmelix.m2batterywidget;

import com.pelmelix.m2batterywidget.home.StartScreenTest;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: runs the launcher screen in Robolectric (StartScreenTest), which
 * prints what the screen shows and writes target/home-screen.png.
 */
public class AppStart {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartScreenTest.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
