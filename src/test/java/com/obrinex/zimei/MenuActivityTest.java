/*
 * Drives the launch flow and the menu through Robolectric. The splash is checked twice: once when
 * it is tapped, and once when its timer runs out. The menu's buttons are then pressed in turn, and
 * each page is recognised by one view it contains. The two static helpers build a ready menu and
 * press a button, and each idles the main looper afterwards. Other test classes in the package
 * call these helpers.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.obrinex.zimei.lib.StarEightWords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Launch: the splash hands over to the menu, which switches its four pages and counts the history. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Builds a menu through create, start and resume. It then idles the main looper so that work
	 * posted during start-up has run before the caller looks up views.
	 */
	static MenuActivity menu() {
		MenuActivity m = Robolectric.buildActivity(MenuActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	/**
	 * Clicks a menu button by id and idles the looper again, so the page it swaps in is attached
	 * when the next findViewById runs.
	 */
	static void show(MenuActivity m, int button) {
		m.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void splashOpensTheMenuOnATapAndAfterThreeSeconds() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SplashScreen tapped = Robolectric.buildActivity(SplashScreen.class).setup().get();
		tapped.findViewById(R.id.ll_splash_main).performClick();
		// getNextStartedActivity takes the intent off the recorded queue, so later checks see only
		// activities started after this one.
		assertEquals(MenuActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// a splash left before its timer (onPause finishes it) opens nothing
		Robolectric.buildActivity(SplashScreen.class).setup().pause();
		Robolectric.buildActivity(SplashScreen.class).setup();
		Intent next = null;
		// Polls with real sleeps, at most 40 times 100 ms, without advancing the looper. The
		// unpaused splash must therefore start the menu within about four seconds of wall time.
		for (int i = 0; i < 40 && next == null; i++) {
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
		// The extra half second gives the paused splash time to fire as well; the queue staying
		// empty shows that only the unpaused one opened the menu.
		Thread.sleep(500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void buttonsSwitchThePagesAndTheHistoryButtonCounts() {
		MenuActivity m = menu();
		assertNotNull(m.findViewById(R.id.et_Name));
		Button history = m.findViewById(R.id.btn_menu_history);
		// A fresh test application has no stored history, so the label starts at zero.
		assertEquals("歷史 (0)", history.getText().toString());

		show(m, R.id.btn_menu_history);
		assertNotNull(m.findViewById(R.id.lv_HistList));
		show(m, R.id.btn_menu_moreapps);
		assertNotNull(m.findViewById(R.id.MoreAppsMain));
		show(m, R.id.btn_menu_prefer);
		assertNotNull(m.findViewById(android.R.id.list));
		show(m, R.id.btn_menu_home);
		assertNotNull(m.findViewById(R.id.et_Name));

		// Inserting the bundled list adds 105 entries, and the test calls updateCount itself
		// before reading the label again.
		new StarEightWords(m).insertStarList();
		m.updateCount();
		assertEquals("歷史 (105)", history.getText().toString());
	}
}
