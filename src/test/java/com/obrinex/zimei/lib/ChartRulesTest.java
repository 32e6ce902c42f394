/*
 * Checks the chart library's lookup classes on known inputs: numerals, hours to branches, leap
 * months and solar-to-lunar dates. It also covers stem and branch tables, palace placement, the
 * five-element bureau and the minor star rings. The star tables tested here return arrays indexed
 * from 1, whose rows hold stem, star name and branch in columns 1 to 3. Reflect and StarTable end
 * the file with pointer access and the brightness grid.
 */
package com.obrinex.zimei.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** The rules the chart rests on: numerals, the lunar calendar and the lookup tables. */
@RunWith(RobolectricTestRunner.class)
public class ChartRulesTest {

	@Test
	public void numeralsRoundTripAndHoursMapToBranches() {
		ChineseMonthConverter c = new ChineseMonthConverter();
		assertEquals("一", c.數2中(1));
		assertEquals("十", c.數2中(10));
		assertEquals("十六", c.數2中(16));
		assertEquals("二十", c.數2中(20));
		assertEquals("二十一", c.數2中(21));
		assertEquals("三十", c.數2中(30));
		// Every number from 1 to 30 converts to a numeral and back unchanged.
		for (int n = 1; n <= 30; n++) assertEquals(n, c.中2數(c.數2中(n)));
		// clock hour as Calendar.HOUR and AM_PM
		assertEquals("子", c.時2中(11, 1));
		assertEquals("子", c.時2中(0, 0));
		assertEquals("丑", c.時2中(1, 0));
		assertEquals("午", c.時2中(0, 1));
		assertEquals("亥", c.時2中(10, 1));
	}

	@Test
	public void leapMonthFollowsTheChosenRule() {
		ChineseMonthConverter c = new ChineseMonthConverter();
		// Rule 1 keeps a leap month as its own month, and rule 3 moves it to the next month, so
		// 閏十二 wraps to 1. Rule 2 splits by the birth day: day 15 stays and day 16 moves on.
		c.setLeapmth(1);
		assertEquals(4, c.中2數("閏四"));
		c.setLeapmth(3);
		assertEquals(5, c.中2數("閏四"));
		assertEquals(1, c.中2數("閏十二"));
		c.setLeapmth(2);
		c.setLeapday(15);
		assertEquals(4, c.中2數("閏四"));
		c.setLeapday(16);
		assertEquals(5, c.中2數("閏四"));
	}

	@Test
	public void solarDatesConvertToLunar() {
		check(new ChineseCalendar("1985/03/07"), "乙丑", 1, 16);
		// A leap month comes back negative: this date is the first day of the leap fourth month,
		// -4.
		check(new ChineseCalendar("2020/05/23"), "庚子", -4, 1);
		// The integer constructor takes year, month and day; 2000-01-01 still falls in the 己卯
		// year, eleventh month.
		check(new ChineseCalendar(2000, 1, 1), "己卯", 11, 25);
	}

	private void check(ChineseCalendar cc, String stemBranch, int month, int date) {
		assertEquals(stemBranch, cc.getStemBranch());
		assertEquals(month, cc.getChineseMonth());
		assertEquals(date, cc.getChineseDate());
	}

	@Test
	public void stemsBranchesAndPalaces() {
		EarthlyBranches b = new EarthlyBranches();
		// Month 1 maps to 寅, so month 11 reaches 子 and 12 wraps to 丑. 地支2Digit counts from 子 as 1,
		// making 亥 12.
		assertEquals("寅", b.月2地支(1));
		assertEquals("子", b.月2地支(11));
		assertEquals("丑", b.月2地支(12));
		assertEquals(12, b.地支2Digit("亥"));
		assertEquals("牛", b.地支2生肖("丑"));
		HeavenlyStems s = new HeavenlyStems();
		assertEquals("陰女", s.陰陽別("乙", "女"));
		assertEquals("陽男", s.陰陽別("壬", "男"));
		assertEquals("父母宮", new TwelvePalaces().查宮位(12));
	}

	@Test
	public void lifeAndBodyPalacesCountFromTheMonthAndHour() {
		LifeBodyTable t = new LifeBodyTable();
		// Month 1 starts at 寅. Hour 4 then steps three back for the life palace, to 亥, and three
		// forward for the body palace, to 巳.
		assertEquals("寅", t.查命宮(1, 1));
		assertEquals("亥", t.查命宮(1, 4));
		assertEquals("巳", t.查身宮(1, 4));
		// Month 12 starts at 丑. Hour 11 then steps ten back to 卯 for the life palace and ten
		// forward to 亥 for the body palace.
		assertEquals("卯", t.查命宮(12, 11));
		assertEquals("亥", t.查身宮(12, 11));
	}

	@Test
	public void bureauIsTheNayinOfTheLifePalace() {
		FiveElementsBureau f = new FiveElementsBureau();
		assertEquals("土五局", f.查五行局(2, 12));  // 乙 year, 亥: 丁亥 屋上土
		assertEquals("火六局", f.查五行局(1, 3));   // 甲 year, 寅: 丙寅 爐中火
		assertEquals("水二局", f.查五行局(1, 1));   // 甲 year, 子: 丙子 澗下水
		assertEquals("木三局", f.查五行局(1, 5));   // 甲 year, 辰: 戊辰 大林木
		assertEquals("金四局", f.查五行局(10, 2));  // 癸 year, 丑: 乙丑 海中金
	}

	@Test
	public void doctorStarsRunWithTheYinYangType() {
		// Row 1 starts at the given branch with 博士. For 陰女 the ring runs forward, so row 2 is 卯
		// and row 12 is 丑; for 陽女 it runs backward.
		String[][] forward = new DoctorStars().查博士十二星("寅", "陰女");
		assertArrayEquals(new String[] {null, "丙", "博士", "寅"}, forward[1]);
		assertEquals("卯", forward[2][3]);
		assertEquals("丑", forward[12][3]);
		String[][] backward = new DoctorStars().查博士十二星("寅", "陽女");
		assertEquals("丑", backward[2][3]);
		assertEquals("卯", backward[12][3]);
	}

	@Test
	public void yearlyStarsStartFromTheYearBranch() {
		// The ring starts on the year branch with 歲建 and runs forward, ending with 病符 on 酉 at row
		// 12.
		String[][] before = new YearlyBeforeStarTable().查流年歲前諸星("戌");
		assertArrayEquals(new String[] {null, "丁", "歲建", "戌"}, before[1]);
		assertEquals("亥", before[2][3]);
		assertEquals("病符", before[12][2]);
		assertEquals("酉", before[12][3]);
		YearlyGeneralStarTable g = new YearlyGeneralStarTable();
		// 將星's branch depends on the year branch: 辰 gives 子, 戌 gives 午, 未 gives 卯 and 丑 gives 酉.
		// From there the ring runs forward, ending on 申.
		assertEquals("子", g.查流年將前諸星("辰")[1][3]);
		assertEquals("午", g.查流年將前諸星("戌")[1][3]);
		assertEquals("卯", g.查流年將前諸星("未")[1][3]);
		String[][] general = g.查流年將前諸星("丑");
		assertArrayEquals(new String[] {null, "戊", "將星", "酉"}, general[1]);
		assertEquals("申", general[12][3]);
	}

	@Test
	public void angelStarsStandFiveAndSevenBranchesOn() {
		EarthlyBranches b = new EarthlyBranches();
		for (int n = 1; n <= 12; n++) {
			String[][] angels = new HeavenlyAngelStars().查天殤天使(b.Digit2地支(n));
			assertEquals("天殤", angels[1][2]);
			// (n + 4) % 12 + 1 is n + 5 wrapped into 1 to 12. For n = 10 it is 14 % 12 + 1 = 3, so
			// 天殤 stands five branches on; the second star, by the same sum, stands seven on.
			assertEquals(b.Digit2地支((n + 4) % 12 + 1), angels[1][3]);
			assertEquals(b.Digit2地支((n + 6) % 12 + 1), angels[2][3]);
		}
	}

	@Test
	public void reflectReadsPointersAndFailsWithIOException() throws IOException {
		// The event has a single pointer at (30, 40).
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30f, 40f, 0);
		assertEquals(1, Reflect.getPointerCount(event));
		assertEquals(30f, Reflect.getX(event, 0), 0f);
		assertEquals(40f, Reflect.getY(event, 0), 0f);
		// Index 3 is past the single pointer, and the failure reaches the caller as an
		// IOException.
		assertThrows(IOException.class, () -> Reflect.getX(event, 3));
	}

	@Test
	public void brightnessTableReadsByStarAndBranch() {
		StarTable t = new StarTable();
		// The table holds 22 stars numbered from 1, with 紫微 first and the 22nd of grade 甲.
		assertEquals(22, t.查星數());
		assertEquals("紫微", t.查星名(1));
		assertEquals("甲", t.查星級(22));
		assertEquals("平", t.查利陷("紫微", "子"));
		assertEquals("陷", t.查利陷("太陽", "亥"));
		// Some cells hold a single backslash character, which the Java literal writes escaped.
		assertEquals("\\", t.查利陷("擎羊", "寅"));
		assertEquals("\\", t.查利陷("祿存", "寅"));
	}
}
