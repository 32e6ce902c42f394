package com.obrinex.zimei.lib;

/*
 *      博士十二星: from 祿存, forward for 陽男 and 陰女, backward for 陰男 and 陽女
 */
public class DoctorStars {
	private String[] stars = {"諸星", "博士", "力士", "青龍", "小耗", "將軍", "奏書",
			"飛廉", "喜神", "病符", "大耗", "伏兵", "官府"};
	private EarthlyBranches branches = new EarthlyBranches();

	/**
	 * Rows 1-12 hold level, name and branch in columns 1-3; row 0 and column 0 stay null.
	 */
	public String[][] 查博士十二星(String luCunBranch, String yinYang) {
		String[][] doctorStars = new String[13][4];
		int step = (yinYang.equals("陽男") || yinYang.equals("陰女")) ? 1 : 11;
		int branch = branches.地支2Digit(luCunBranch);
		for (int i = 1; i <= 12; i++) {
			doctorStars[i][1] = "丙";
			doctorStars[i][2] = stars[i];
			doctorStars[i][3] = branches.Digit2地支(branch);
			branch = (branch - 1 + step) % 12 + 1;
		}
		return doctorStars;
	}
}
