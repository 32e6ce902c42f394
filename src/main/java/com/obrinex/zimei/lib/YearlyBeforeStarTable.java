package com.obrinex.zimei.lib;

/*
 *      流年歲前十二星: 歲建 on the year branch, the others forward from it
 */
public class YearlyBeforeStarTable {
	private String[] stars = {"諸星", "歲建", "晦氣", "喪門", "貫索", "官符", "小耗",
			"大耗", "龍德", "白虎", "天德", "弔客", "病符"};
	private EarthlyBranches branches = new EarthlyBranches();

	/**
	 * Rows 1-12 hold level 丁, name and branch in columns 1-3; row 0 and column 0 stay null.
	 */
	public String[][] 查流年歲前諸星(String yearBranch) {
		String[][] yearlyStars = new String[13][4];
		int branch = branches.地支2Digit(yearBranch);
		for (int i = 1; i <= 12; i++) {
			yearlyStars[i][1] = "丁";
			yearlyStars[i][2] = stars[i];
			yearlyStars[i][3] = branches.Digit2地支(branch);
			branch = branch % 12 + 1;
		}
		return yearlyStars;
	}
}
