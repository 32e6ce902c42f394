/*
 * Maps an earthly branch to the branches of 天殤 and 天使 through a twelve-row table. It returns rows
 * 1 and 2 of a 3-by-4 array, with the level, name and branch in columns 1 to 3.
 */
package com.obrinex.zimei.lib;

/*
 *      天殤、天使
 */
public class HeavenlyAngelStars {

	private String[] starLevels = { "星級", "丙", "丙" };
	private String[] stars = { "諸星", "天殤", "天使" };

	private String[][] angelTable = { { "　", "　", "　" },
			{ "子", "巳", "未" },
			{ "丑", "午", "申" },
			{ "寅", "未", "酉" },
			{ "卯", "申", "戌" },
			{ "辰", "酉", "亥" },
			{ "巳", "戌", "子" },
			{ "午", "亥", "丑" },
			{ "未", "子", "寅" },
			{ "申", "丑", "卯" },
			{ "酉", "寅", "辰" },
			{ "戌", "卯", "巳" },
			{ "亥", "辰", "午" }, };
	
	public String[][] 查天殤天使(String earthly_branch)
	{
		String[][] heavenlyAngels = new String[3][4];
	    // An unmatched branch leaves row at 0, which gives blank placeholder cells. Example: 子
	    // gives 巳 and 未.
	    int row = 0;
	    for(int i=1;i<=12;i++) {
	      if (angelTable[i][0].equals(earthly_branch)) {
	    	  row = i;
	    	  break;
	      }
	    }
	    for (int i = 1; i <= 2; i++){
	      heavenlyAngels[i][1] = starLevels[i];
	      heavenlyAngels[i][2] = stars[i];
	      heavenlyAngels[i][3] = angelTable[row][i];
	    }
	    
	    return heavenlyAngels;
	}

}
