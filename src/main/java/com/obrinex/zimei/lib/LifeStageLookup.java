/*
 * Builds a 13-by-4 table that pairs twelve star entries with branches picked by bureau name and
 * gender. "陽男" and "陰女" read the forward table, while "陰男" and "陽女" read the reversed one. The
 * bureau is matched against column 0 to pick a row. Row 0 and column 0 of the result stay null.
 */
package com.obrinex.zimei.lib;

public class LifeStageLookup {
	
    private String[] starLevels = {
    		"星級",
    		"丙","丙","丙","丙","丙","丙",
    		"丙","丙","丙","丙","丙","丙"};
	
    private String[] starNames = {
    		"諸星",
    		"長生","沐浴","冠帶","臨官",
			"帝旺","衰","病","死",
			"墓","絕","胎","養"};
	
    /**
     * Row 0 holds full-width blanks and is read when no bureau matches. Rows 1 and 4 share one
     * sequence, so those two bureaus give equal results.
     */
    private String[][] yangMaleYinFemaleTable = {
		{"　　　","　","　","　","　","　","　","　","　","　","　","　","　"},
    	{"水二局","申","酉","戌","亥","子","丑","寅","卯","辰","巳","午","未"},
    	{"木三局","亥","子","丑","寅","卯","辰","巳","午","未","申","酉","戌"},
    	{"金四局","巳","午","未","申","酉","戌","亥","子","丑","寅","卯","辰"},
    	{"土五局","申","酉","戌","亥","子","丑","寅","卯","辰","巳","午","未"},
    	{"火六局","寅","卯","辰","巳","午","未","申","酉","戌","亥","子","丑"}};
    /**
     * Each row starts on the same branch as in the forward table but steps backward.
     */
    private String[][] yinMaleYangFemaleTable = {
		{"　　　","　","　","　","　","　","　","　","　","　","　","　","　"},
    	{"水二局","申","未","午","巳","辰","卯","寅","丑","子","亥","戌","酉"},
    	{"木三局","亥","戌","酉","申","未","午","巳","辰","卯","寅","丑","子"},
    	{"金四局","巳","辰","卯","寅","丑","子","亥","戌","酉","申","未","午"},
    	{"土五局","申","未","午","巳","辰","卯","寅","丑","子","亥","戌","酉"},
    	{"火六局","寅","丑","子","亥","戌","酉","申","未","午","巳","辰","卯"}};

    public String[][] 查長生十二神(String bureau, String gender) {
    	String[][] paramOut = new String[13][4];
        int bureauIndex = 0;
    	// A null gender throws NullPointerException, and a gender matching none of the four leaves
    	// the result all null.
    	if (gender.equals("陽男"))
    	{
    		for (int i = 1; i <=5; i++) {
    			if(yangMaleYinFemaleTable[i][0].equals(bureau))
    			{			
    				bureauIndex=i;
    				break;
    			}
    		}
    		for (int i = 1; i <=12; i++) {
    			paramOut[i][1]=starLevels[i];
    			paramOut[i][2]=starNames[i];
    			// Example: "木三局" gives bureauIndex 2, so row 1 gets "長生" with "亥" and row 2 gets
    			// "沐浴" with "子".
    			paramOut[i][3]=yangMaleYinFemaleTable[bureauIndex][i];
    		}
    	}
    	if (gender.equals("陰女"))
    	{
    		for (int i = 1; i <=5; i++) {
    			if(yangMaleYinFemaleTable[i][0].equals(bureau))
    			{			
    				bureauIndex=i;
    				break;
    			}
    		}
    		for (int i = 1; i <=12; i++) {
    			paramOut[i][1]=starLevels[i];
    			paramOut[i][2]=starNames[i];
    			paramOut[i][3]=yangMaleYinFemaleTable[bureauIndex][i];
    		}
    	}
    	if (gender.equals("陰男"))
    	{
    		for (int i = 1; i <=5; i++) {
    			if(yinMaleYangFemaleTable[i][0].equals(bureau))
    			{			
    				bureauIndex=i;
    				break;
    			}
    		}
    		for (int i = 1; i <=12; i++) {
    			paramOut[i][1]=starLevels[i];
    			paramOut[i][2]=starNames[i];
    			// With "木三局", row 2 here gets "戌" instead of "子".
    			paramOut[i][3]=yinMaleYangFemaleTable[bureauIndex][i];
    		}
    	}
    	if (gender.equals("陽女"))
    	{
    		for (int i = 1; i <=5; i++) {
    			if(yinMaleYangFemaleTable[i][0].equals(bureau))
    			{			
    				bureauIndex=i;
    				break;
    			}
    		}
    		for (int i = 1; i <=12; i++) {
    			paramOut[i][1]=starLevels[i];
    			paramOut[i][2]=starNames[i];
    			paramOut[i][3]=yinMaleYangFemaleTable[bureauIndex][i];
    		}
    	}
        return paramOut;
    }
}
