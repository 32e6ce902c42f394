/*
 * Looks up the twelve palace names for a bureau name and a four-way gender label, and pairs each
 * with one range string from one of two fixed tables. 陽男 and 陰女 read the first table, where the
 * ranges after 命宮 count down from the highest. 陰男 and 陽女 read the second, where they count up from
 * 命宮. Each call builds a new 13-by-3 array, so the instance holds no state that changes.
 */
package com.obrinex.zimei.lib;

/*
 *		大限
 *		陽男陰女　陰男陽女
 */
public class DecadalLimit {

	/**
	 * Index 0 is empty so that palace j sits at index j, which matches column j of both tables.
	 */
	private String[] palaceNames = { "", "命宮", "兄弟宮", "夫妻宮", "子女宮", "財帛宮",
			"疾厄宮", "遷移宮", "交友宮", "事業宮", "田宅宮", "福德宮", "父母宮" };
	/**
	 * Row 0 is blank and never searched. Every later row starts with a bureau name in column 0,
	 * and column j holds the range for palace j.
	 */
	private String[][] yangMaleYinFemaleTable =
		    { { "", "", "", "", "", "", "", "", "", "", "", "",""},
			{ "水二局", "2-11", "112-121", "102-111", "92-101", "82-91", "72-81", "62-71", "52-61", "42-51", "32-41", "22-31", "12-21" },
			{ "木三局", "3-12", "113-122", "103-112", "93-102", "83-92", "73-82", "63-72", "53-62", "43-52", "33-42", "23-32", "13-22" },
			{ "金四局", "4-13", "114-123", "104-113", "94-103", "84-93", "74-83", "64-73", "54-63", "44-53", "34-43", "24-33", "14-23" },
			{ "土五局", "5-14", "115-124", "105-114", "95-104", "85-94", "75-84", "65-74", "55-64", "45-54", "35-44", "25-34", "15-24" },
			{ "火六局", "6-15", "116-125", "106-115", "96-105", "86-95", "76-85", "66-75", "56-65", "46-55", "36-45", "26-35", "16-25" } };
	private String[][] yinMaleYangFemaleTable =
		    { { "", "", "", "", "", "", "", "", "", "", "", "",""},
			{ "水二局", "2-11", "12-21", "22-31", "32-41", "42-51", "52-61", "62-71", "72-81", "82-91", "92-101", "102-111", "112-121" },
			{ "木三局", "3-12", "13-22", "23-32", "33-42", "43-52", "53-62", "63-72", "73-82", "83-92", "93-102", "103-112", "113-122" },
			{ "金四局", "4-13", "14-23", "24-33", "34-43", "44-53", "54-63", "64-73", "74-83", "84-93", "94-103", "104-113", "114-123" },
			{ "土五局", "5-14", "15-24", "25-34", "35-44", "45-54", "55-64", "65-74", "75-84", "85-94", "95-104", "105-114", "115-124" },
			{ "火六局", "6-15", "16-25", "26-35", "36-45", "46-55", "56-65", "66-75", "76-85", "86-95", "96-105", "106-115", "116-125" } };
	
	/**
	 * Only rows 1 to 12 and columns 1 and 2 are filled, while row 0 and column 0 stay null. Every
	 * cell stays null when the gender or the bureau matches nothing. Example: 木三局 with 陽男 gives 命宮
	 * 3-12 and 兄弟宮 113-122, while with 陰男 兄弟宮 gets 13-22.
	 */
	public String[][] 查大限(String bureau,String gender)
	{
		String[][] decadalLimits = new String[13][3];
	    // A null gender throws here, but a null bureau just matches no row.
	    if (gender.equals("陽男")){
	    	
	    	for (int r = 1; r <= 5; r++){
	    		if (yangMaleYinFemaleTable[r][0].equals(bureau)){
	    			for (int j = 1; j <= 12; j++){
	    				decadalLimits[j][1]=palaceNames[j];
	    				decadalLimits[j][2]=yangMaleYinFemaleTable[r][j];
	    			}
	    			break;
	    		}
	    	}
	    }
	    if (gender.equals("陰男")){
	    	
	    	for (int r = 1; r <= 5; r++){
	    		if (yinMaleYangFemaleTable[r][0].equals(bureau)){
	    			for (int j = 1; j <= 12; j++){
	    				decadalLimits[j][1]=palaceNames[j];
	    				decadalLimits[j][2]=yinMaleYangFemaleTable[r][j];
	    			}
	    			break;
	    		}
	    	}
	    }
	    if (gender.equals("陽女")){
	    	
	    	for (int r = 1; r <= 5; r++){
	    		if (yinMaleYangFemaleTable[r][0].equals(bureau)){
	    			for (int j = 1; j <= 12; j++){
	    				decadalLimits[j][1]=palaceNames[j];
	    				decadalLimits[j][2]=yinMaleYangFemaleTable[r][j];
	    			}
	    			break;
	    		}
	    	}
	    }
	    if (gender.equals("陰女")){
	    	
	    	for (int r = 1; r <= 5; r++){
	    		if (yangMaleYinFemaleTable[r][0].equals(bureau)){
	    			for (int j = 1; j <= 12; j++){
	    				decadalLimits[j][1]=palaceNames[j];
	    				decadalLimits[j][2]=yangMaleYinFemaleTable[r][j];
	    			}
	    			break;
	    		}
	    	}
	    }
	    return decadalLimits;
		
	}

}
