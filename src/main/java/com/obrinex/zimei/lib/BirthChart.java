/*
 * Holds the year, month, day and hour stem-branch pairs of a birth chart and counts, through the
 * sixty-pair cycle, how far a given year pair lies after the birth year.
 */
package com.obrinex.zimei.lib;

public class BirthChart
{
	private String[] 六十甲子 = {"甲子", "乙丑", "丙寅", "丁卯", "戊辰", "己巳", "庚午", "辛未", "壬申", "癸酉",
    	                     "甲戌", "乙亥", "丙子", "丁丑", "戊寅", "己卯", "庚辰", "辛巳", "壬午", "癸未",
    	                     "甲申", "乙酉", "丙戌", "丁亥", "戊子", "己丑", "庚寅", "辛卯", "壬辰", "癸巳",
    	                     "甲午", "乙未", "丙申", "丁酉", "戊戌", "己亥", "庚子", "辛丑", "壬寅", "癸卯",
    	                     "甲辰", "乙巳", "丙午", "丁未", "戊申", "己酉", "庚戌", "辛亥", "壬子", "癸丑",
    	                     "甲寅", "乙卯", "丙辰", "丁巳", "戊午", "己未", "庚申", "辛酉", "壬戌", "癸亥"};

	private String 年, 月, 日, 時;

	public BirthChart(String 生年, String 生月, String 生日, String 生時)
	{
		年 = 生年;
		月 = 生月;
		日 = 生日;
		時 = 生時;
	} //BirthChart()

	public String 生時()
	{
		return 時;
	}

	public String 生日()
	{
		return 日;
	}

	public String 生月()
	{
		return 月;
	}

	/**
	 * The year pair's first character is the stem and the second is the branch, so 年 needs at
	 * least two characters.
	 */
	public String 生年地支()
	{
		return 年.substring(1, 2);
	}

	public String 生年天干()
	{
		return 年.substring(0, 1);
	}

	public String 生年()
	{
		return 年;
	}

	public int 計歲數(String 干支)
	{
		// j stays 0 if 干支 is not in the table, and k stays 60 if 年 is never matched.
		int j=0, k=60;
		for (int i=0; i<六十甲子.length; i++)
		{
			if (六十甲子[i].contentEquals(干支))
			{
				j = i;
				break;
			}
		}

		// Steps back from 干支 until 年 is met; for example, 干支 乙丑 and 年 甲子 give 1.
		for (int i=0; i<60; i++)
		{
			if (六十甲子[j].contentEquals(年))
			{
				k = i;
				break;
			}
			j--;
			if (j<0) //如果遞減干支表時下溢
			{
				j = 59;
			}
		}
		
		return k;
	} //計歲數()
}
