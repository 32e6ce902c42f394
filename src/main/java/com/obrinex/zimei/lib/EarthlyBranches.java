package com.obrinex.zimei.lib;

/**
 * The twelve branches numbered 子=1 to 亥=12, the branch of each lunar month and each branch's
 * animal.
 */
public class EarthlyBranches {
	private String[] branches = {"", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	private String[] animals = {"", "鼠", "牛", "虎", "兔", "龍", "蛇", "馬", "羊", "猴", "雞", "狗", "豬"};

	/** Returns 0 for an unknown branch. */
	public int 地支2Digit(String branch) {
		for (int i = 1; i <= 12; i++) {
			if (branches[i].equals(branch)) return i;
		}
		return 0;
	}

	public String Digit2地支(int digit) {
		return branches[digit];
	}

	/** Month 1 is 寅, 11 is 子 and 12 is 丑. */
	public String 月2地支(int month) {
		return branches[(month + 1) % 12 + 1];
	}

	public String 地支2生肖(String branch) {
		return animals[地支2Digit(branch)];
	}
}
