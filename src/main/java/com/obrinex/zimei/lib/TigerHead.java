/*
 * Builds a table from each stem to its 寅首 once, in the constructor, and answers lookups by
 * searching it in order.
 */
package com.obrinex.zimei.lib;

/*
 *		由天干查寅首
 */
public class TigerHead {

	private String[] stems;
	private String[] tigerHeads;
	private StemEntry[] stemTable;
	
	public TigerHead(){
		stems = new String[] { "", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛",
				"壬", "癸" };
		tigerHeads = new String[] { "", "丙", "戊", "庚", "壬", "甲", "丙", "戊",
				"庚", "壬", "甲" };
		
		stemTable = new StemEntry[11];
		
		// Entry 0 holds empty strings, and the lookup skips it because it starts at 1.
		for(int i=0;i<=10;i++){
			stemTable[i] = new StemEntry();
			stemTable[i].天干=stems[i];
			stemTable[i].寅首=tigerHeads[i];
		}
		
	}

	public String 查寅首(String stem) {
		// Stays empty when no stem matches. Example: 丁 returns 壬.
		String tigerHead = "";

		for (int i = 1; i <= 10; i++) {
			if (stemTable[i].天干.equals(stem)) {
				tigerHead = stemTable[i].寅首;
				break;
			}
		}
		return tigerHead;
	}

	public class StemEntry {
		public String 天干;
		public String 寅首;
	}

}
