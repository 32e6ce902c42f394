package com.obrinex.zimei.lib;

/**
 * The ten stems numbered 甲=1 to 癸=10; 甲丙戊庚壬 are 陽 and the others 陰.
 */
public class HeavenlyStems {
	private String[] stems = {"", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

	/** Returns 0 for an unknown stem. */
	public int 天干2Digit(String stem) {
		for (int i = 1; i <= 10; i++) {
			if (stems[i].equals(stem)) return i;
		}
		return 0;
	}

	public String Digit2天干(int digit) {
		return stems[digit];
	}

	/** 陽 or 陰 of the stem followed by the gender, e.g. 乙 and 女 give 陰女. */
	public String 陰陽別(String stem, String gender) {
		return (天干2Digit(stem) % 2 == 1 ? "陽" : "陰") + gender;
	}
}
