/*
 * Drives the history page inside a real MenuActivity under Robolectric. It imports the sample
 * list, opens and deletes entries through the list and its context menu, and after each step
 * checks the list count, the empty-list label, the count on the menu button and the row order in
 * ZiMeiHist. Confirmation dialogs are answered by pressing their positive button and then draining
 * the main looper. The import and delete-list buttons work on threads of their own, so the test
 * counts such threads first and at the end waits until the count falls back to that number.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obrinex.zimei.frag.HistoryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The history page: newest first, open, delete with confirmation, the sample list. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {

	/**
	 * Stands in for the item Android passes to onContextItemSelected: RoboMenuItem carries only
	 * the id, and this subclass adds the AdapterContextMenuInfo that tells a ListView context menu
	 * which row it was opened on. Position and id are both set to the row position.
	 */
	static class MenuItemAt extends RoboMenuItem {
		final ContextMenu.ContextMenuInfo info;

		MenuItemAt(int id, View row, int position) {
			super(id);
			info = new AdapterView.AdapterContextMenuInfo(row, position, position);
		}

		@Override
		public ContextMenu.ContextMenuInfo getMenuInfo() {
			return info;
		}
	}

	/**
	 * Presses OK on the newest AlertDialog, then idles the main looper so that work posted by the
	 * button's handler has run before the caller asserts.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The list buttons show a ProgressDialog from a looper thread of their own and dismiss it once
	 * the work is done: each press's dialog was shown, is gone, and its thread has ended.
	 */
	static void awaitDialogsGone(long threadsBefore) throws InterruptedException {
		// Polls every 20 ms for at most 250 rounds, about five seconds, until the worker threads
		// fall back to the earlier count; the assert then fails if they are still alive.
		for (int i = 0; i < 250 && dialogThreads() > threadsBefore; i++) Thread.sleep(20);
		assertEquals(threadsBefore, dialogThreads());
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Turns each live thread's stack trace into text and counts those with a run frame of
	 * HistoryFragment or HistListActivity. Comparing against a count taken at the start keeps
	 * threads that existed before the test out of the check.
	 */
	static long dialogThreads() {
		return Thread.getAllStackTraces().values().stream().map(Arrays::toString)
				.filter(s -> s.contains("HistoryFragment.run(") || s.contains("HistListActivity.run(")).count();
	}

	/**
	 * Asks the adapter for a fresh row view instead of a ListView child, so a row can be passed
	 * for any position whether or not it is on screen.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void listOpensDeletesAndImports() throws Exception {
		// Taken before the menu opens so awaitDialogsGone can compare against it.
		long dialogThreads = dialogThreads();
		MenuActivity m = MenuActivityTest.menu();
		MenuActivityTest.show(m, R.id.btn_menu_history);
		HistoryFragment page = (HistoryFragment) m.getFragmentManager().findFragmentById(R.id.menu_frame);
		ListView list = m.findViewById(R.id.lv_HistList);
		Button count = m.findViewById(R.id.btn_menu_history);
		// The table starts empty, so the no-history label shows.
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_NoHist).getVisibility());

		// Importing the sample list fills 105 rows, hides the empty label and updates the menu
		// count.
		m.findViewById(R.id.ib_ImportList).performClick();
		assertEquals(View.GONE, m.findViewById(R.id.tv_NoHist).getVisibility());
		assertEquals(105, list.getAdapter().getCount());
		assertEquals("歷史 (105)", count.getText().toString());
		assertTrue(HomeFragmentTest.rows().startsWith("馬英九|1950/07/13|未 (13:00 - 15:00)|男\n"));

		// a tap opens the plate choice and moves the row to the top
		list.performItemClick(row(list, 1), 1, 1);
		// Tapping the row at position 1 starts SelectPlateActivity with that row's fields as
		// extras, LUNAR_BD empty for a solar entry, and gives the row the top sortkey.
		Intent next = shadowOf(m).getNextStartedActivity();
		assertEquals(SelectPlateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("陳水扁", next.getStringExtra("NAME"));
		assertEquals("1951/02/18", next.getStringExtra("BDATE"));
		assertEquals("", next.getStringExtra("LUNAR_BD"));
		assertEquals("申 (15:00 - 17:00)", next.getStringExtra("BTIME"));
		assertEquals("男", next.getStringExtra("SEX"));
		assertTrue(HomeFragmentTest.rows().startsWith("陳水扁|"));

		// delete one, after confirmation
		page.onContextItemSelected(new MenuItemAt(R.id.histDelete, row(list, 0), 0));
		// The delete item only opens a dialog: the count stays at 105 until confirm presses OK.
		assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
		assertEquals(105, list.getAdapter().getCount());
		confirm();
		assertEquals(104, list.getAdapter().getCount());
		assertEquals("歷史 (104)", count.getText().toString());
		// The table's top row is still the entry opened above, so the deleted row was a different
		// one.
		assertTrue(HomeFragmentTest.rows().startsWith("陳水扁|"));

		// delete all, after confirmation
		page.onContextItemSelected(new MenuItemAt(R.id.histDeleteAll, row(list, 0), 0));
		confirm();
		// Delete all empties both list and table, shows the empty label again and sets the count
		// to 0.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_NoHist).getVisibility());
		assertEquals("歷史 (0)", count.getText().toString());

		// the sample list goes as it came
		m.findViewById(R.id.ib_ImportList).performClick();
		// Import followed at once by delete-list ends with an empty list and table; the worker
		// threads both presses started are awaited before the test ends.
		m.findViewById(R.id.ib_DeleteList).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("", HomeFragmentTest.rows());
		assertEquals(View.VISIBLE, m.findViewById(R.id.tv_NoHist).getVisibility());
		awaitDialogsGone(dialogThreads);
	}
}
