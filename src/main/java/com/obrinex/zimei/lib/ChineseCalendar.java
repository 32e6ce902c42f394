package com.obrinex.zimei.lib;

import android.icu.util.GregorianCalendar;
import android.icu.util.TimeZone;

/**
 * The lunar date of a solar day, read from the platform's ICU Chinese calendar in China time.
 */
public class ChineseCalendar {
	private int cycleYear;
	private int month;
	private int date;

	/** @param date a solar date written yyyy/MM/dd */
	public ChineseCalendar(String date) {
		this(Integer.valueOf(date.substring(0, 4)), Integer.valueOf(date.substring(5, 7)), Integer.valueOf(date.substring(8, 10)));
	}

	public ChineseCalendar(int year, int month, int day) {
		TimeZone china = TimeZone.getTimeZone("Asia/Shanghai");
		GregorianCalendar solar = new GregorianCalendar(china);
		solar.clear();
		solar.set(year, month - 1, day, 12, 0);
		android.icu.util.ChineseCalendar lunar = new android.icu.util.ChineseCalendar(china);
		lunar.setTime(solar.getTime());
		cycleYear = lunar.get(android.icu.util.ChineseCalendar.YEAR);
		this.month = lunar.get(android.icu.util.ChineseCalendar.MONTH) + 1;
		if (lunar.get(android.icu.util.ChineseCalendar.IS_LEAP_MONTH) == 1) this.month = -this.month;
		this.date = lunar.get(android.icu.util.ChineseCalendar.DAY_OF_MONTH);
	}

	/** The lunar year's stem and branch, e.g. 乙丑. */
	public String getStemBranch() {
		int i = cycleYear - 1;
		return new HeavenlyStems().Digit2天干(i % 10 + 1) + new EarthlyBranches().Digit2地支(i % 12 + 1);
	}

	/** 1 to 12, negative for a leap month. */
	public int getChineseMonth() {
		return month;
	}

	public int getChineseDate() {
		return date;
	}
}
