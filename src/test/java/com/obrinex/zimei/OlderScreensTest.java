/*
 * Exercises the older standalone screens by building each activity directly and reading the
 * results from started intents, dialogs and stored rows. The entry and history checks reuse
 * helpers from HomeFragmentTest and HistoryFragmentTest. Picking a date, selecting spinners,
 * confirming and reading stored rows therefore match the menu-page tests. The history test takes a
 * dialog-thread count first and waits for it again last.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens of the older version, started as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Test
	public void mainActivityTakesSolarAndLunarEntriesAndHasItsMenu() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		((EditText) m.findViewById(R.id.et_Name)).setText("王小明");
		// The shared date helper picks the day that BDATE later reports as 1985/03/07.
		HomeFragmentTest.pickDate(m);
		// Position 3 of the birth-time spinner is the 卯 hour, 05:00 to 07:00.
		HomeFragmentTest.select(m, R.id.sp_Btime, 3);
		((RadioButton) m.findViewById(R.id.rb_female)).setChecked(true);
		// calc returns the next started intent, which carries the entry as string extras.
		Intent next = HomeFragmentTest.calc(m);
		assertEquals(SelectPlateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1985/03/07", next.getStringExtra("BDATE"));
		assertEquals("卯 (05:00 - 07:00)", next.getStringExtra("BTIME"));
		assertEquals("女", next.getStringExtra("SEX"));

		// After switching to the lunar calendar, the spinners are read by position. Month position
		// 0 is the first month, day position 15 is the sixteenth, and with year position 1 this
		// gives 乙丑年一月十六日.
		m.findViewById(R.id.rb_lunar).performClick();
		HomeFragmentTest.select(m, R.id.sp_Year, 1);
		HomeFragmentTest.select(m, R.id.sp_Month, 0);
		HomeFragmentTest.select(m, R.id.sp_Day, 15);
		assertEquals("乙丑年一月十六日", HomeFragmentTest.calc(m).getStringExtra("LUNAR_BD"));
		// Each calculation stores a row as name|date|hour|sex, newest first, so the lunar entry
		// sits above the solar one.
		assertEquals("王小明|乙丑年一月十六日|卯 (05:00 - 07:00)|女\n王小明|1985/03/07|卯 (05:00 - 07:00)|女\n", HomeFragmentTest.rows());

		// About and disclaimer open dialogs, told apart by their titles; more apps and the history
		// button start activities.
		shadowOf(m).clickMenuItem(R.id.menu_about);
		assertEquals("關於", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(m).clickMenuItem(R.id.menu_disclaimer);
		assertEquals("免責聲明", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(m).clickMenuItem(R.id.menu_moreapps);
		assertEquals(MoreAppsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		m.findViewById(R.id.ib_History).performClick();
		assertEquals(HistListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void histListActivityListsOpensDeletesAndImports() throws Exception {
		// awaitDialogsGone waits at the end for the dialog-thread count to return to this starting
		// value.
		long dialogThreads = HistoryFragmentTest.dialogThreads();
		HistListActivity h = Robolectric.buildActivity(HistListActivity.class).setup().get();
		ListView list = h.findViewById(R.id.lv_HistList);
		// Importing fills the list with 105 entries and hides the empty-list text.
		h.findViewById(R.id.ib_ImportList).performClick();
		assertEquals(View.GONE, h.findViewById(R.id.tv_NoHist).getVisibility());
		assertEquals(105, list.getAdapter().getCount());

		View row = HistoryFragmentTest.row(list, 1);
		assertEquals("陳水扁", ((TextView) row.findViewById(R.id.histName)).getText().toString());
		// Opening row 1 sends its entry to the plate chooser and puts that entry first in the
		// stored rows.
		list.performItemClick(row, 1, 1);
		Intent next = shadowOf(h).getNextStartedActivity();
		assertEquals(SelectPlateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1951/02/18", next.getStringExtra("BDATE"));
		assertTrue(HomeFragmentTest.rows().startsWith("陳水扁|"));

		// Deleting position 1 and confirming leaves 104 rows, with 馬英九 now first in storage.
		h.onContextItemSelected(new HistoryFragmentTest.MenuItemAt(R.id.histDelete, row, 1));
		HistoryFragmentTest.confirm();
		assertEquals(104, list.getAdapter().getCount());
		assertTrue(HomeFragmentTest.rows().startsWith("馬英九|"));
		// Delete-all, once confirmed, empties the list and shows the empty-list text again.
		h.onContextItemSelected(new HistoryFragmentTest.MenuItemAt(R.id.histDeleteAll, row, 0));
		HistoryFragmentTest.confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, h.findViewById(R.id.tv_NoHist).getVisibility());

		h.findViewById(R.id.ib_ImportList).performClick();
		// The delete-list button leaves no stored rows, with no confirm call between the click and
		// the check.
		h.findViewById(R.id.ib_DeleteList).performClick();
		assertEquals("", HomeFragmentTest.rows());
		HistoryFragmentTest.awaitDialogsGone(dialogThreads);
	}

	@Test
	public void moreAppsActivityListsTheEightApps() {
		MoreAppsActivity a = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
		ViewGroup apps = a.findViewById(R.id.MoreAppsMain);
		assertEquals(9, apps.getChildCount());
		// Child 0 is the header, so child 8 is the last of the eight entries.
		MoreAppsAndSettingsTest.release(apps.getChildAt(8));
		assertEquals("market://details?id=com.obrinex.cc", shadowOf(a.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void preferActivityShowsTheStoredValues() {
		PreferActivity p = Robolectric.buildActivity(PreferActivity.class).setup().get();
		ListPreference leap = (ListPreference) p.findPreference("PrefLeapMonth");
		// This settings screen shows the stored value itself in brackets, shorter than the labels
		// on the menu's settings page.
		assertEquals("閏月出生時所用的月份 \n[月中]", leap.getSummary().toString());
		assertEquals("庚年生人的四化 \n[陽武同陰]", p.findPreference("PrefChangeFour7").getSummary().toString());
		leap.setValue("上月");
		assertEquals("閏月出生時所用的月份 \n[上月]", leap.getSummary().toString());
	}
}
