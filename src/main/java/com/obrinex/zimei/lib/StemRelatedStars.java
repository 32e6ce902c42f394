/*
 * Looks up the ten stars linked to a heavenly stem and returns each star's level, name and branch
 * in rows 1 to 10 of an 11-by-4 array. Column j of the matched table row holds the branch for star
 * j, so the three arrays must keep the same order.
 */
package com.obrinex.zimei.lib;

/*
 *      天干相關共10
 *      祿存
 *      擎羊
 *      陀羅
 *      天魁
 *      天鉞
 *      天官
 *      天福
 *      天廚
 *      截路
 *      空亡
 */
public class StemRelatedStars {

	private String[] starLevels = { "星級", "甲", "甲", "甲", "甲", "甲",
			"乙", "乙", "乙", "丙", "丙" };
	private String[] stars = { "諸星", "祿存", "擎羊", "陀羅", "天魁", "天鉞",
			"天官", "天福", "天廚", "截路", "空亡" };
	private String[][] stemStarTable =
		    { { "　", "　", "　", "　", "　", "　", "　", "　", "　", "　", "　"},
			{ "甲", "寅", "卯", "丑", "丑", "未", "未", "酉", "巳", "申", "酉"},
			{ "乙", "卯", "辰", "寅", "子", "申", "辰", "申", "午", "午", "未"},
			{ "丙", "巳", "午", "辰", "亥", "酉", "巳", "子", "子", "辰", "巳"},
			{ "丁", "午", "未", "巳", "亥", "酉", "寅", "亥", "巳", "寅", "卯"},
			{ "戊", "巳", "午", "辰", "丑", "未", "卯", "卯", "午", "子", "丑"},
			{ "己", "午", "未", "巳", "子", "申", "酉", "寅", "申", "申", "酉"},
			{ "庚", "申", "酉", "未", "丑", "未", "亥", "午", "寅", "午", "未"},
			{ "辛", "酉", "戌", "申", "午", "寅", "酉", "巳", "午", "辰", "巳"},
			{ "壬", "亥", "子", "戌", "卯", "巳", "戌", "午", "酉", "寅", "卯"},
			{ "癸", "子", "丑", "亥", "卯", "巳", "午", "巳", "亥", "子", "丑"}, };
	
	public String[][] 查干系諸星(String stem)
	{
		String[][] stemRelatedStars = new String[11][4];
	    // An unmatched or null stem leaves every cell null. Example: 甲 gives 祿存 寅, 擎羊 卯 and 陀羅 丑.
	    for(int i=1;i<=10;i++) {
	      if (stemStarTable[i][0].equals(stem)) {
	    	  for (int j = 1; j <= 10; j++){
	    		  stemRelatedStars[j][1] = starLevels[j];
	    		  stemRelatedStars[j][2] = stars[j];
	    		  stemRelatedStars[j][3] = stemStarTable[i][j];
	    	  }
	    	  break;
	      }
	    }
	    
	    return stemRelatedStars;
	}

}
