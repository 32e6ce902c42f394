package com.obrinex.zimei.lib;

/**
 * 命宮 and 身宮 from the lunar month and the hour branch number: count from 寅 forward to the birth
 * month, then from 子 back to the hour for 命宮, or forward for 身宮.
 */
public class LifeBodyTable {
	private EarthlyBranches branches = new EarthlyBranches();

	public String 查命宮(int month, int hour) {
		return branches.Digit2地支(wrap(3 + (month - 1) - (hour - 1)));
	}

	public String 查身宮(int month, int hour) {
		return branches.Digit2地支(wrap(3 + (month - 1) + (hour - 1)));
	}

	private int wrap(int n) {
		return (n + 23) % 12 + 1;
	}
}
