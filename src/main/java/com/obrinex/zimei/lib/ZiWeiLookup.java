/*
 * Returns the branch for a bureau name and a lunar day from a fixed 31-row table. The bureau name
 * is mapped to a column from 1 to 5 through fiveElementBureaus, and the day selects the row.
 */
package com.obrinex.zimei.lib;

public class ZiWeiLookup {
    /**
     * Index 0 is empty so that positions 1 to 5 match the table columns.
     */
    private String[] fiveElementBureaus = { "",
    		"水二局",       // 1 水二局
    		"木三局",       // 2 木三局
    		"金四局",       // 3 金四局
    		"土五局",       // 4 土五局
    		"火六局"};      // 5 火六局		

    // 0=lunar day　1=水二局　2=木三局　3=金四局　4=土五局 5=火六局
    private String[][] ziWeiTable = {
    	{"","","","","",""},
    	{"1","丑","辰","亥","午","酉"},
    	{"2","寅","丑","辰","亥","午"},
    	{"3","寅","寅","丑","辰","亥"},
    	{"4","卯","巳","寅","丑","辰"},
    	{"5","卯","寅","子","寅","丑"},
    	{"6","辰","卯","巳","未","寅"},
    	{"7","辰","午","寅","子","戌"},
    	{"8","巳","卯","卯","巳","未"},
    	{"9","巳","辰","丑","寅","子"},
    	{"10","午","未","午","卯","巳"},
    	{"11","午","辰","卯","申","寅"},
    	{"12","未","巳","辰","丑","卯"},
    	{"13","未","申","寅","午","亥"},
    	{"14","申","巳","未","卯","申"},
    	{"15","申","午","辰","辰","丑"},
    	{"16","酉","酉","巳","酉","午"},
    	{"17","酉","午","卯","寅","卯"},
    	{"18","戌","未","申","未","辰"},
    	{"19","戌","戌","巳","辰","子"},
    	{"20","亥","未","午","巳","酉"},
    	{"21","亥","申","辰","戌","寅"},
    	{"22","子","亥","酉","卯","未"},
    	{"23","子","申","午","申","辰"},	
    	{"24","丑","酉","未","巳","巳"},
    	{"25","丑","子","巳","午","丑"},
    	{"26","寅","酉","戌","亥","戌"},
    	{"27","寅","戌","未","辰","卯"},
    	{"28","卯","丑","申","酉","申"},
    	{"29","卯","戌","午","午","巳"},
    	{"30","辰","亥","亥","未","午"}};

    public String 查紫微(String bureau, int lunarDay)
    {
    	// Stays 0 when the name matches nothing, and column 0 then returns the day itself as text,
    	// such as "7". Example: "金四局" on day 5 picks column 3, giving "子".
    	int bureauIndex = 0;
    		for (int i = 1; i <=5; i++) 
    		{
    			if(fiveElementBureaus[i].equals(bureau))
    			{			
    				bureauIndex=i;
    				break;
    			}
    		}
    		
    		// lunarDay must be 0 to 30, else ArrayIndexOutOfBoundsException; row 0 holds
    		// only empty strings.
    		return ziWeiTable[lunarDay][bureauIndex];
    }
}
