package com.obrinex.zimei.lib;

/*
 *      流年將前十二星: 將星 at 子, 午, 卯 or 酉 for 申子辰, 寅午戌, 亥卯未 or 巳酉丑 years, the others forward
 */
public class YearlyGeneralStarTable {
	private String[] stars = {"諸星", "將星", "攀鞍", "歲驛", "息神", "華蓋", "劫煞",
			"災煞", "天煞", "指背", "咸池", "月煞", "亡神"};
	// 將星's branch for each year branch, 子 first
	private String generals = "子酉午卯子酉午卯子酉午卯";
	private EarthlyBranches branches = new EarthlyBranches();

	/**
	 * Rows 1-12 hold level 戊, name and branch in columns 1-3; row 0 and column 0 stay null.
	 */
	public String[][] 查流年將前諸星(String yearBranch) {
		String[][] yearlyStars = new String[13][4];
		int year = branches.地支2Digit(yearBranch);
		int branch = branches.地支2Digit(generals.substring(year - 1, year));
		for (int i = 1; i <= 12; i++) {
			yearlyStars[i][1] = "戊";
			yearlyStars[i][2] = stars[i];
			yearlyStars[i][3] = branches.Digit2地支(branch);
			branch = branch % 12 + 1;
		}
		return yearlyStars;
	}
}
