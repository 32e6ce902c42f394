/*
 * Opens LifePlateActivity with birth extras under Robolectric and checks it three ways: through
 * the DestinyChart behind its view (palace names, stems, branches and star palaces), through the
 * texts its drawing writes, caught by a Canvas that records drawText calls, and through touch
 * events, pixels and the image menu. Preferences are written before open, so each chart is built
 * with the new settings. Palace numbers equal branch numbers, 子=1 to 亥=12, which lets
 * BRANCHES.substring(p - 1, p) name a palace's branch.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.obrinex.zimei.lib.ChineseCalendar;
import com.obrinex.zimei.lib.DestinyChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The chart screen: conversion, settings, star placement, drawing, touch and the image menu. */
@RunWith(RobolectricTestRunner.class)
public class LifePlateActivityTest {
	/**
	 * Index 0 is 子, so index p - 1 gives the branch of palace p.
	 */
	private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";

	/**
	 * SEX is the English label Female while the name stays Chinese; plateId picks the natal,
	 * decadal or yearly plate with info_item ids 1, 2 and 3.
	 */
	static LifePlateActivity open(String bdate, String lunar, String btime, int plateId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LifePlateActivity.class);
		i.putExtra("NAME", "王小明");
		i.putExtra("SEX", "Female");
		i.putExtra("BDATE", bdate);
		i.putExtra("LUNAR_BD", lunar);
		i.putExtra("BTIME", btime);
		i.putExtra("PLATE_ID", plateId);
		return Robolectric.buildActivity(LifePlateActivity.class, i).setup().get();
	}

	/**
	 * 1985/03/07 at the 卯 hour is lunar 乙丑年一月十六日, the date every natal assertion below works from.
	 */
	static LifePlateActivity natal() {
		return open("1985/03/07", null, "卯 (05:00 - 07:00)", R.id.info_item_id_plate_1);
	}

	/**
	 * The chart view is the first child of ll_LP, and its lp field is the DestinyChart it draws.
	 */
	static LifePlateActivity.LPView view(LifePlateActivity a) {
		return (LifePlateActivity.LPView) ((ViewGroup) a.findViewById(R.id.ll_LP)).getChildAt(0);
	}

	/** Draws the chart view and returns every text it drew, one per line. */
	static List<String> drawnTexts(LifePlateActivity a) {
		final List<String> texts = new ArrayList<>();
		// Only drawText is overridden, so text drawn through other Canvas methods is not
		// collected.
		view(a).draw(new Canvas(Bitmap.createBitmap(1024, 600, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text);
			}
		});
		return texts;
	}

	/**
	 * Searches column 1, the star name, in rows 1 and up of each palace's 甲級星 table, skipping row
	 * 0; returns 0 when the star is in no palace.
	 */
	static int palaceOf(DestinyChart chart, String star) {
		for (int p = 1; p <= 12; p++) {
			String[][] stars = chart.Get甲級星(p);
			for (int i = 1; i < stars.length; i++) if (star.equals(stars[i][1])) return p;
		}
		return 0;
	}

	static String branchOf(DestinyChart chart, String star) {
		int p = palaceOf(chart, star);
		return BRANCHES.substring(p - 1, p);
	}

	/**
	 * Matches the palace's current name, so on decadal and yearly plates it finds the renamed
	 * palace.
	 */
	static int palaceNamed(DestinyChart chart, String name) {
		for (int p = 1; p <= 12; p++) if (chart.Get宮名(p).equals(name)) return p;
		return 0;
	}

	/**
	 * commit writes before returning, so a chart opened on the next line reads the new value.
	 */
	static void pref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	@Test
	public void natalChartPlacesTheStarsAndDrawsTheCentre() {
		LifePlateActivity a = natal();
		DestinyChart chart = view(a).lp;
		// 乙丑年一月十六日卯時: 命宮 亥 丁亥, 土五局, 紫微 at 酉
		assertEquals(12, palaceNamed(chart, "命宮"));
		// 命宮 comes from LifeBodyTable with month 1 and 卯 as hour 4: wrap(3 + 0 - 3) = (0 + 23) %
		// 12 + 1 = 12, which is 亥.
		assertEquals("丁", chart.Get宮位天干(12));
		assertEquals("土五局", chart.Get五行局());
		String[] stars = {"紫微", "天機", "太陽", "武曲", "天同", "廉貞", "天府", "太陰", "貪狼", "巨門", "天相", "天梁", "七殺", "破軍"};
		// Each character of at is the expected branch of the star at the same index in stars.
		String at = "酉申午巳辰丑未申酉戌亥子丑巳";
		for (int i = 0; i < stars.length; i++) assertEquals(stars[i], at.substring(i, i + 1), branchOf(chart, stars[i]));
		for (int p = 1; p <= 12; p++) assertEquals(BRANCHES.substring(p - 1, p), chart.Get宮位地支(p));
		// The first decade range sits on 命宮 and begins at 5, the number in 土五局.
		assertEquals("5-14", chart.get宮詳(12).大限);
		// Row 1 is the palace's first star and column 3 its transform; in an 乙 year 天機 takes 化祿.
		assertEquals("化祿", chart.Get甲級星(palaceOf(chart, "天機"))[1][3]);

		List<String> texts = drawnTexts(a);
		assertTrue(texts.contains("本命盤"));
		assertTrue(texts.contains("王小明 女仕"));
		assertTrue(texts.contains("農曆 乙丑年一月十六日卯時"));
		assertTrue(texts.contains("土五局"));
		// 乙 is stem 2, and 陰陽別 gives 陰 for an even number, hence 陰女; 屬牛 is the animal of 丑.
		assertTrue(texts.stream().anyMatch(t -> t.startsWith("陰女 屬牛 ")));
		for (String name : new String[] {"兄弟宮", "夫妻宮", "子女宮", "財帛宮", "疾厄宮", "交友宮", "事業宮", "田宅宮", "福德宮", "父母宮"})
			assertTrue(name, texts.contains(name));
		// 身宮 is wrap(3 + 0 + 3) = 6, 巳, the palace that holds 遷移宮, so both names are drawn as one
		// text.
		assertTrue(texts.contains("身宮/遷移宮"));
		assertTrue(texts.contains("5-14"));
	}

	@Test
	public void decadalAndYearlyPlatesRenameThePalaces() {
		LifePlateActivity decadal = open("1985/03/07", null, "卯 (05:00 - 07:00)", R.id.info_item_id_plate_2);
		DestinyChart chart = view(decadal).lp;
		Calendar now = Calendar.getInstance();
		// Age in whole years, one less before day 66 of the year; day 66 is March 7 in a common
		// year and March 6 in a leap year.
		int age = now.get(Calendar.YEAR) - 1985 - (now.get(Calendar.DAY_OF_YEAR) < 66 ? 1 : 0);
		String range = chart.get宮詳(palaceNamed(chart, "命宮")).大限;
		int dash = range.indexOf('-');
		// On the decadal plate the palace named 命宮 is the one whose decade range contains the
		// current age.
		assertTrue(range, age >= Integer.parseInt(range.substring(0, dash)) && age <= Integer.parseInt(range.substring(dash + 1)));
		assertTrue(drawnTexts(decadal).contains("大限盤"));

		LifePlateActivity yearly = open("1985/03/07", null, "卯 (05:00 - 07:00)", R.id.info_item_id_plate_3);
		chart = view(yearly).lp;
		// The yearly plate's 命宮 sits on the branch of the current lunar year, the second character
		// of getStemBranch.
		String year = new ChineseCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH)).getStemBranch();
		assertEquals(year.substring(1), chart.Get宮位地支(palaceNamed(chart, "命宮")));
		assertTrue(drawnTexts(yearly).contains("流年盤"));
	}

	@Test
	public void lunarEntryAndLeapMonthSetting() {
		// 閏四月十五日 counts as 四月 under the default 月中 rule: 命宮 from 寅 forward 3, back 6 (午) is 亥
		LifePlateActivity a = open("不詳", "甲子年閏四月十五日", "午 (11:00 - 13:00)", R.id.info_item_id_plate_1);
		// The drawn lunar line repeats the entered string with its leap marker, followed by the
		// hour branch and 時.
		assertTrue(drawnTexts(a).contains("農曆 甲子年閏四月十五日午時"));
		// Under 月中 with day 15, 中2數 counts 閏四 as 4, and 命宮 is wrap(3 + 3 - 6) = 12, 亥.
		assertEquals(12, palaceNamed(view(a).lp, "命宮"));
		pref("PrefLeapMonth", "下月");
		a = open("不詳", "甲子年閏四月十五日", "午 (11:00 - 13:00)", R.id.info_item_id_plate_1);
		// Under 下月, 中2數 returns 4 % 12 + 1 = 5, and 命宮 is wrap(3 + 4 - 6) = 1, 子.
		assertEquals(1, palaceNamed(view(a).lp, "命宮"));
	}

	@Test
	public void earlyRatHourMovesTheDayOnlyWhenTheDayStartsAtTheHour() {
		// Without 時頭起日 the early rat hour is 00:00 to 01:00 of the entered day, so 1985/03/06
		// stays at lunar 十五日.
		LifePlateActivity a = open("1985/03/06", null, "早子 (00:00 - 01:00)", R.id.info_item_id_plate_1);
		assertTrue(drawnTexts(a).contains("農曆 乙丑年一月十五日子時"));
		pref("PrefNextDay", "時頭起日");
		// With 時頭起日 the early rat item is 23:00 to 24:00 and the chart counts it as the next lunar
		// day, 十六日, while the solar line keeps the entered date and hour range.
		a = open("1985/03/06", null, "早子 (23:00 - 24:00)", R.id.info_item_id_plate_1);
		List<String> texts = drawnTexts(a);
		assertTrue(texts.contains("農曆 乙丑年一月十六日子時"));
		assertTrue(texts.contains("西曆 1985/03/06 (23:00 - 24:00)"));
	}

	@Test
	public void settingsChangeFireRingHorseAndTransforms() {
		// 庚午年 at the 卯 hour: 火星 丑 and 鈴星 卯 counted on to the hour, 天馬 申 by the year
		LifePlateActivity a = open("1990/03/07", null, "卯 (05:00 - 07:00)", R.id.info_item_id_plate_1);
		DestinyChart chart = view(a).lp;
		// By default 火星 and 鈴星 move forward from 丑 and 卯 by three branches, as far as the 卯 hour
		// lies from 子, giving 辰 and 午.
		assertEquals("辰", branchOf(chart, "火星"));
		assertEquals("午", branchOf(chart, "鈴星"));
		assertEquals("申", branchOf(chart, "天馬"));
		// With the default setting a 庚 year gives 天同 化科.
		assertEquals("化科", chart.Get甲級星(palaceOf(chart, "天同"))[1][3]);

		pref("PrefFireRing", "地支不加時");
		pref("PrefHorse", "月馬");
		pref("PrefChangeFour7", "陽武陰同");
		// 地支不加時 leaves 火星 and 鈴星 at their starting branches, 月馬 places 天馬 by the month, and 陽武陰同
		// moves 化科 from 天同 to 太陰.
		chart = view(open("1990/03/07", null, "卯 (05:00 - 07:00)", R.id.info_item_id_plate_1)).lp;
		assertEquals("丑", branchOf(chart, "火星"));
		assertEquals("卯", branchOf(chart, "鈴星"));
		assertEquals("巳", branchOf(chart, "天馬"));  // 二月 (卯) gives 巳
		String[][] moon = chart.Get甲級星(palaceOf(chart, "太陰"));
		boolean found = false;
		// 太陰 may share its palace with other stars, so every row is checked for 太陰 carrying 化科.
		for (int i = 1; i < moon.length; i++) found |= "太陰".equals(moon[i][1]) && "化科".equals(moon[i][3]);
		assertTrue(found);
	}

	static void touch(LifePlateActivity a, int action, float... xy) {
		// xy holds one x,y pair per pointer, and the pointer ids run 0, 1 and so on.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long t = SystemClock.uptimeMillis();
		// Dispatched to the ll_LP container, so the event reaches the chart view through normal
		// dispatch.
		a.findViewById(R.id.ll_LP).dispatchTouchEvent(MotionEvent.obtain(t, t, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static Rect rectOf(LifePlateActivity a, int palace) {
		DestinyChart chart = view(a).lp;
		// Draws once so checkSel works on a drawn chart, then searches a 5-pixel grid and returns
		// the first point inside the palace as an empty Rect, or null if none is found.
		drawnTexts(a);
		for (int x = 0; x < 2000; x += 5)
			for (int y = 0; y < 2000; y += 5)
				if (chart.checkSel(x, y) == palace) return new Rect(x, y, x, y);
		return null;
	}

	static void tap(LifePlateActivity a, int palace) {
		Rect r = rectOf(a, palace);
		// The touch lands 10 pixels right of and below that first found point.
		touch(a, MotionEvent.ACTION_DOWN, r.left + 10, r.top + 10);
		touch(a, MotionEvent.ACTION_UP, r.left + 10, r.top + 10);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tapSelectsAndShadesTheTriadDragScrollsPinchZooms() {
		LifePlateActivity a = natal();
		LifePlateActivity.LPView v = view(a);
		// Palace 7 is 午: its trines 11 (戌) and 3 (寅) lie four branches to each side, and 1 (子) is
		// opposite, six away.
		tap(a, 7);
		assertEquals(7, v.selection);
		Bitmap shot = Bitmap.createBitmap(1200, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		int[] shades = new int[13];
		for (int p = 1; p <= 12; p++) {
			Rect r = rectOf(a, p);
			shades[p] = shot.getPixel(r.left + 2, r.top + 2);
		}
		assertEquals(0xffddddff, shades[7]);  // selected
		assertEquals(0xffddffdd, shades[11]); // trines
		assertEquals(0xffddffdd, shades[3]);
		assertEquals(0xffffdddd, shades[1]);  // opposite
		// 巳 (5) is neither trine nor opposite, so it stays white.
		assertEquals(Color.WHITE, shades[5]);

		// Dragging 50 pixels to the left scrolls the view 50 pixels right.
		touch(a, MotionEvent.ACTION_DOWN, 200, 100);
		touch(a, MotionEvent.ACTION_MOVE, 150, 100);
		touch(a, MotionEvent.ACTION_UP, 150, 100);
		assertEquals(50, v.getScrollX());

		touch(a, MotionEvent.ACTION_DOWN, 100, 100);
		// The second pointer goes down 100 pixels from the first; the move spreads them to 180
		// apart, and the scroll height grows by the 80-pixel difference.
		touch(a, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
		touch(a, MotionEvent.ACTION_MOVE, 80, 100, 260, 100);
		assertEquals(80, v.getScrollHeight());
	}

	@Test
	public void secondTapOnTheSelectedPalaceOpensItsStars() throws Exception {
		LifePlateActivity a = natal();
		// Palace 6 is 巳, which holds 遷移宮; the first tap selects it and the second opens
		// StarDescActivity for it.
		tap(a, 6);
		Thread.sleep(350);
		tap(a, 6);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StarDescActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("遷移宮", next.getStringExtra("BLOCKNAME"));
		// CLASSASTAR lists the palace's main stars; 武曲 and 破軍 both sit at 巳 in the natal
		// placement.
		String[] main = next.getStringArrayExtra("CLASSASTAR");
		assertEquals("武曲", main[0]);
		assertEquals("破軍", main[1]);
	}

	static Bitmap readImage(Uri uri) throws Exception {
		// Reads through the content resolver, so a MediaStore uri from capture or share decodes to
		// a bitmap.
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void captureStoresTheChartAsJpegAndViewsIt() throws Exception {
		LifePlateActivity a = natal();
		// Capture stores a JPEG named zimei_, the chart name and a number, then starts a viewer on
		// its uri.
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_capture_lp));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(view.getData(), null, null, null, null)) {
			c.moveToFirst();
			String name = c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
			assertTrue(name, name.matches("zimei_王小明_\\d+\\.jpg"));
		}
		Bitmap image = readImage(view.getData());
		assertEquals(1024, image.getWidth());
		assertEquals(600, image.getHeight());
		// 命宮 (亥, bottom right) is selected at first: a blue-shaded cell beside white ones
		int blue = image.getPixel(768 + 6, 450 + 6);
		// The 1024 by 600 image splits into a 4 by 4 grid of 256 by 150 cells: (774, 456) is 6
		// pixels into the bottom-right cell, and (6, 156) is in the left column's second row.
		assertTrue(Integer.toHexString(blue), Color.blue(blue) > 240 && Color.red(blue) < 235);
		int white = image.getPixel(6, 150 + 6);
		assertTrue(Integer.toHexString(white), Color.red(white) > 240 && Color.blue(white) > 240);
		assertNotEquals(blue, white);
	}

	@Test
	public void shareSendsTheStoredImage() throws Exception {
		LifePlateActivity a = natal();
		assertTrue(shadowOf(a).clickMenuItem(R.id.menu_share_lp));
		// Share wraps an ACTION_SEND for the stored image in a chooser; the image comes back
		// through EXTRA_STREAM at the capture's width.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		Bitmap image = readImage(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(1024, image.getWidth());
	}
}
