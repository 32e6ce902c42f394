/*
 * Fills the birth form of a fresh MenuActivity through its widgets and checks the intent the
 * calculate button starts, the toasts for bad dates, the ZiMeiHist rows recorded and the count on
 * the history button. rows() reads the table directly, newest sortkey first, so each check sees
 * what the page saved and not only what it shows. Tests that change a preference write it first
 * and then build a new menu.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.obrinex.zimei.db.histDBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** The birth form page of the menu. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
	/**
	 * LocaleManager calls Locale.setDefault when PrefLanguage is set, and that outlives a test;
	 * the default saved here is restored after each one.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/**
	 * The spinner's selection listener is delivered through the main looper, so the looper is
	 * idled before returning.
	 */
	static void select(Activity m, int spinner, int position) {
		((Spinner) m.findViewById(spinner)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the date field and chooses 1985/03/07 in the picker. */
	static void pickDate(Activity m) {
		m.findViewById(R.id.et_Bdate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 2 is March.
		picker.updateDate(1985, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns null when the button started nothing, which is how a refused entry is detected.
	 */
	static Intent calc(Activity m) {
		m.findViewById(R.id.ib_CalcLifePlate).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	static String rows() {
		StringBuilder s = new StringBuilder();
		// Opens the database name the app uses, at version 1, and writes name, bdate, btime and
		// sex joined by | with one row per line; an empty table gives an empty string.
		try (SQLiteDatabase db = new histDBHelper(RuntimeEnvironment.getApplication(), "ZiMeiHist", 1).getReadableDatabase();
				Cursor c = db.rawQuery("select name, bdate, btime, sex from ZiMeiHist order by sortkey desc", null)) {
			while (c.moveToNext()) s.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getString(2)).append('|').append(c.getString(3)).append('\n');
		}
		return s.toString();
	}

	@Test
	public void solarEntryOpensThePlateChoiceAndIsRecorded() {
		MenuActivity m = MenuActivityTest.menu();
		((EditText) m.findViewById(R.id.et_Name)).setText("王小明");
		pickDate(m);
		assertEquals("1985/03/07", ((EditText) m.findViewById(R.id.et_Bdate)).getText().toString());
		// Position 3 of the default hour list is the 卯 hour, 05:00 to 07:00.
		select(m, R.id.sp_Btime, 3);
		((RadioButton) m.findViewById(R.id.rb_female)).setChecked(true);

		Intent next = calc(m);
		assertEquals(SelectPlateActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("王小明", next.getStringExtra("NAME"));
		assertEquals("1985/03/07", next.getStringExtra("BDATE"));
		assertEquals("卯 (05:00 - 07:00)", next.getStringExtra("BTIME"));
		assertEquals("女", next.getStringExtra("SEX"));
		// A solar entry carries no LUNAR_BD extra at all, while reopening from history passes an
		// empty string.
		assertNull(next.getStringExtra("LUNAR_BD"));
		assertEquals("王小明|1985/03/07|卯 (05:00 - 07:00)|女\n", rows());
		assertEquals("歷史 (1)", ((Button) m.findViewById(R.id.btn_menu_history)).getText().toString());

		// the same entry again only moves its row; an empty name becomes txt_nobody
		calc(m);
		((EditText) m.findViewById(R.id.et_Name)).setText("");
		// The second calc with the same fields adds no row; the nameless entry is new, so the
		// count goes from 1 to 2.
		assertEquals("無名氏", calc(m).getStringExtra("NAME"));
		assertEquals("歷史 (2)", ((Button) m.findViewById(R.id.btn_menu_history)).getText().toString());
	}

	@Test
	public void lunarEntryJoinsTheThreeSpinners() {
		MenuActivity m = MenuActivityTest.menu();
		// After rb_lunar is chosen the date comes from the year, month and day spinners.
		m.findViewById(R.id.rb_lunar).performClick();
		select(m, R.id.sp_Year, 1);
		select(m, R.id.sp_Month, 0);
		// Positions are zero-based: day position 15 is the sixteenth day and month position 0 is
		// 一月.
		select(m, R.id.sp_Day, 15);
		Intent next = calc(m);
		// A lunar entry sends 不詳 as BDATE, and the untouched hour spinner gives its first item,
		// 早子.
		assertEquals("乙丑年一月十六日", next.getStringExtra("LUNAR_BD"));
		assertEquals("不詳", next.getStringExtra("BDATE"));
		assertEquals("無名氏|乙丑年一月十六日|早子 (00:00 - 01:00)|男\n", rows());

		// the history page reopens a lunar entry as a lunar date
		MenuActivityTest.show(m, R.id.btn_menu_history);
		ListView list = m.findViewById(R.id.lv_HistList);
		// Reopening from history passes the stored lunar string back in LUNAR_BD with BDATE 不詳.
		list.performItemClick(HistoryFragmentTest.row(list, 0), 0, 0);
		next = shadowOf(m).getNextStartedActivity();
		assertEquals("不詳", next.getStringExtra("BDATE"));
		assertEquals("乙丑年一月十六日", next.getStringExtra("LUNAR_BD"));
	}

	@Test
	public void missingOrOutOfRangeDatesOnlyToast() {
		MenuActivity m = MenuActivityTest.menu();
		// With no date typed, calc starts nothing and a toast asks for the date.
		assertNull(calc(m));
		assertEquals("請輸入出生日期", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.et_Bdate)).setText("1900/12/31");
		// 1900/12/31 is one day before the allowed range and is refused the same way; neither
		// refusal writes a row.
		assertNull(calc(m));
		assertEquals("出生日期須在 1901 年至 2100 年之間", ShadowToast.getTextOfLatestToast());
		assertEquals("", rows());
	}

	@Test
	public void dayStartSettingChoosesTheHourList() {
		MenuActivity m = MenuActivityTest.menu();
		// By default the first hour item is the early rat hour, from midnight to 01:00.
		assertEquals("早子 (00:00 - 01:00)", ((Spinner) m.findViewById(R.id.sp_Btime)).getItemAtPosition(0));
		PreferenceManager.getDefaultSharedPreferences(m).edit().putString("PrefNextDay", "時頭起日").commit();
		// A new menu is built after the change; with 時頭起日 the list opens with 子 from midnight, and
		// the early rat hour moves to position 12 as 23:00 to 24:00.
		m = MenuActivityTest.menu();
		Spinner hours = m.findViewById(R.id.sp_Btime);
		assertEquals("子 (00:00 - 01:00)", hours.getItemAtPosition(0));
		assertEquals("早子 (23:00 - 24:00)", hours.getItemAtPosition(12));
	}

	@Test
	public void englishLanguageSettingShowsEnglishScreens() {
		// Written before the menu exists because attachBaseContext reads PrefLanguage when the
		// activity is attached.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("PrefLanguage", "en").commit();
		MenuActivity m = MenuActivityTest.menu();
		assertEquals("Chart", ((Button) m.findViewById(R.id.btn_menu_home)).getText().toString());
		assertEquals("Female", ((RadioButton) m.findViewById(R.id.rb_female)).getText().toString());
		// A date must be set for calc to start anything; the SEX extra then carries the English
		// label.
		assertEquals("Male", calc(setDate(m)).getStringExtra("SEX"));
	}

	static MenuActivity setDate(MenuActivity m) {
		((EditText) m.findViewById(R.id.et_Bdate)).setText("1985/03/07");
		return m;
	}
}
