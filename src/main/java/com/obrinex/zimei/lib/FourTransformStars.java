/*
 * Returns the 化祿, 化權, 化科 and 化忌 stars for a heavenly stem. It first patches the 庚, 戊 and 壬 rows of
 * the instance's table according to three version strings. The patches are written into the field
 * itself, so they last for later calls on the same object. A version string that matches no case
 * keeps whatever an earlier call set.
 */
package com.obrinex.zimei.lib;

/*
 *      四化
 *      化 祿
 *      化 權
 *      化 科
 *      化 忌
 */
public class FourTransformStars {

	private String[] starLevels = { "星級", "甲", "甲", "甲", "甲" };
	private String[] transformStars = { "諸星", "化祿", "化權", "化科", "化忌" };

	private String[][] transformTable = {
	        { "　", "　　", "　　", "　　", "　　" },
			{ "甲", "廉貞", "破軍", "武曲", "太陽" },
			{ "乙", "天機", "天梁", "紫微", "太陰" },
			{ "丙", "天同", "天機", "文昌", "廉貞" },
			{ "丁", "太陰", "天同", "天機", "巨門" },
			{ "戊", "貪狼", "太陰", "右弼", "天機" },
			{ "己", "武曲", "貪狼", "天梁", "文曲" },
			{ "庚", "太陽", "武曲", "天同", "太陰" },
			{ "辛", "巨門", "太陽", "文曲", "文昌" },
			{ "壬", "天梁", "紫微", "左輔", "武曲" },
			{ "癸", "破軍", "巨門", "太陰", "貪狼" }, };

	public String[][] 查四化(String stem,String gengYearTransform,String wuYearTransform,String renYearTransform)
	{
	 	String[][] fourTransforms = new String[5][4];
		// 依所選版本修正庚、戊、壬三干的四化
		if (gengYearTransform.contentEquals("陽武陰同")){
			transformTable[7][3]="太陰";
			transformTable[7][4]="天同";
		}
		if (gengYearTransform.contentEquals("陽武同陰")){
			transformTable[7][3]="天同";
			transformTable[7][4]="太陰";
		}
		if (gengYearTransform.contentEquals("陽武府相")){
			transformTable[7][3]="天府";
			transformTable[7][4]="天相";
		}
		if (gengYearTransform.contentEquals("陽武府同")){
			transformTable[7][3]="天府";
			transformTable[7][4]="天同";
		}
		if (wuYearTransform.contentEquals("貪陰弼機")){
			transformTable[5][3]="右弼";
		}
		if (wuYearTransform.contentEquals("貪陰陽機")){
			transformTable[5][3]="太陽";
		}
		if (renYearTransform.contentEquals("梁紫輔武")){
			transformTable[9][3]="左輔";
		}
		if (renYearTransform.contentEquals("梁紫府武")){
			transformTable[9][3]="天府";
		}
		// If the stem matches none of rows 1 to 10, row is set back to 0. The result then gets the
		// blank placeholders of row 0 instead of nulls.
		int row;
		for (row = 1; row <= 10; row++) {
			if (transformTable[row][0].equals(stem)) {
				break;
			} else if (row == 10) {
				row = 0;
				break;
			}
		}

		// Example: stem 庚 with 陽武同陰 gives 天同 as 化科 and 太陰 as 化忌.
		for (int i = 1; i <= 4; i++) {
			fourTransforms[i][1] = starLevels[i];
			fourTransforms[i][2] = transformStars[i];
			fourTransforms[i][3] = transformTable[row][i];
		}
		return fourTransforms;
	}

}
