package com.obrinex.zimei.lib;

/**
 * Chinese numerals for lunar months, days and hours. 數2中 writes 一 to 三十, 中2數 reads them back,
 * and a leap month 閏N is read as N or N+1 by the leap-month rule.
 */
public class ChineseMonthConverter {

	private static final String[] 數字 = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	// 1 上月, 2 月中, 3 下月
	private int leapmth;
	private int leapday;

	public void setLeapmth(int leapmth) {
		this.leapmth = leapmth;
	}

	public void setLeapday(int leapday) {
		this.leapday = leapday;
	}

	public String 數2中(int n) {
		if (n <= 10) return 數字[n];
		if (n < 20) return "十" + 數字[n - 10];
		return 數字[n / 10] + "十" + 數字[n % 10];
	}

	/**
	 * 閏N counts as N (上月), N+1 (下月, 十二 wrapping to 一), or, with 月中, as N for birth days 1 to 15
	 * and N+1 after.
	 */
	public int 中2數(String s) {
		if (s.startsWith("閏")) {
			int n = 中2數(s.substring(1));
			if (leapmth == 1 || (leapmth == 2 && leapday <= 15)) return n;
			return n % 12 + 1;
		}
		int pos = s.indexOf("十");
		if (pos < 0) return digit(s);
		int tens = pos == 0 ? 1 : digit(s.substring(0, pos));
		int ones = pos == s.length() - 1 ? 0 : digit(s.substring(pos + 1));
		return tens * 10 + ones;
	}

	private int digit(String s) {
		for (int i = 1; i < 10; i++) {
			if (數字[i].equals(s)) return i;
		}
		return 0;
	}

	/**
	 * The branch of a clock hour given as Calendar.HOUR and Calendar.AM_PM: 23 to 01 is 子, 01 to 03
	 * is 丑, and so on to 亥 for 21 to 23.
	 */
	public String 時2中(int hour, int amPm) {
		int h = hour + 12 * amPm;
		return new EarthlyBranches().Digit2地支((h + 1) / 2 % 12 + 1);
	}
}
