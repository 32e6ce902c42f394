/*
 * Starts the app as the launcher would: it builds SplashScreen with the package's launch intent,
 * waits for it to start the next activity, builds that one with the intent it was given and draws
 * its window into a PNG. The fixed qualifiers give a Traditional Chinese screen of 360 by 640 dp
 * at xhdpi, and native graphics mode makes the drawn pixels real.
 */
package com.obrinex.zimei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start command, not part of the test suite (README: mvn test -Dtest=Launch). Robolectric
 * stands in for the phone: the launcher intent starts SplashScreen, its timer hands over, and the
 * screen in front is saved as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rTW-w360dp-h640dp-xhdpi")
public class Launch {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
		System.out.println("Started " + splash.getClass().getSimpleName() + ", waiting for its timer");

		// Polls every 100 ms for at most 50 rounds, about five seconds, idling the main looper
		// each time so the splash timer's posted work can run.
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(app).getNextStartedActivity();
		}
		// The started class is found by name, so whichever activity the splash hands over to is
		// built with that same intent and its extras.
		Activity front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		View screen = front.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; PNG is lossless, so the quality value
		// 100 has no effect.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// A relative path, resolved against the directory the run starts in.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("In front: " + front.getClass().getSimpleName() + ", screenshot " + png.getAbsolutePath());
	}
}
