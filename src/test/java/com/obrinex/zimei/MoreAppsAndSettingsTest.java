/*
 * Checks the menu's more-apps and settings pages, opening them with the helpers of
 * MenuActivityTest. The more-apps page is a group of nine views whose entries start a store intent
 * when touched and released. The settings page is a PreferenceFragment held in the menu frame.
 * Each of its summaries puts the chosen label in brackets after a fixed description. The last part
 * recreates a menu controller after opening settings and checks that the new instance has the name
 * field.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The more-apps and settings pages of the menu. */
@RunWith(RobolectricTestRunner.class)
public class MoreAppsAndSettingsTest {

	/**
	 * Sends a down and an up event at the same instant and at point (5, 5) inside the view. This
	 * drives the entry through its touch handling rather than through performClick.
	 */
	static void release(View item) {
		long t = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void releasingAnEntryOpensItsStorePage() {
		MenuActivity m = MenuActivityTest.menu();
		MenuActivityTest.show(m, R.id.btn_menu_moreapps);
		ViewGroup apps = m.findViewById(R.id.MoreAppsMain);
		assertEquals(9, apps.getChildCount()); // the header and eight entries
		// Child 0 is the header, so child 2 is the second entry, whose store link is asserted
		// below.
		release(apps.getChildAt(2));
		Intent store = shadowOf(m.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link uses the market scheme with the app's package id as the id parameter.
		assertEquals("market://details?id=com.obrinex.eightwords", store.getDataString());
	}

	@Test
	public void summariesShowTheChosenLabelsAndFollowChanges() {
		MenuActivity m = MenuActivityTest.menu();
		MenuActivityTest.show(m, R.id.btn_menu_prefer);
		// The settings page is looked up as the fragment held in R.id.menu_frame, so the button
		// press must have placed it there.
		PreferenceFragment page = (PreferenceFragment) m.getFragmentManager().findFragmentById(R.id.menu_frame);
		ListPreference leap = (ListPreference) page.findPreference("PrefLeapMonth");
		// Before any change each summary shows the default choice. The leap-month rule splits at
		// the fifteenth, the language summary carries no label, and the fifth change-four entry
		// lists its four stars.
		assertEquals("閏月出生時所用的月份 \n[閏月十五日前作上月，十六日起作下月]", leap.getSummary().toString());
		assertEquals("介面語言：", page.findPreference("PrefLanguage").getSummary().toString());
		assertEquals("戊年生人的四化 \n[貪狼祿 太陰權 右弼科 天機忌]", page.findPreference("PrefChangeFour5").getSummary().toString());

		// Setting the value through the preference alone is enough for the summary to show the new
		// label; no other call is made.
		leap.setValue("下月");
		assertEquals("閏月出生時所用的月份 \n[閏月作下月]", leap.getSummary().toString());
		ListPreference hour = (ListPreference) page.findPreference("PrefNextDay");
		hour.setValue("時頭起日");
		assertEquals("子時起算新的一日的方式 \n[時頭起日：23:00 起算翌日]", hour.getSummary().toString());

		// turning the phone rebuilds the menu with the settings page restored
		ActivityController<MenuActivity> turned = Robolectric.buildActivity(MenuActivity.class).setup();
		MenuActivityTest.show(turned.get(), R.id.btn_menu_prefer);
		// recreate destroys the activity and builds a new instance, which is why the view is
		// looked up through turned.get() again.
		turned.recreate();
		assertNotNull(turned.get().findViewById(R.id.et_Name));
	}
}
