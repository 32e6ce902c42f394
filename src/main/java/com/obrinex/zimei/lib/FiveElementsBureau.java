package com.obrinex.zimei.lib;

/**
 * 五行局 from the 納音 of the life palace: its stem comes from the year stem's 寅首, and the element
 * of that stem-branch pair names the bureau.
 */
public class FiveElementsBureau {
	// 納音 element of each pair of the sixty-cycle, 甲子乙丑 海中金 first; the second half repeats the first.
	private String 納音 = "金火木土金火水土金木水土火木水";
	private String elements = "水木金土火";
	private String[] bureaus = {"水二局", "木三局", "金四局", "土五局", "火六局"};
	private TigerHead tigerHead = new TigerHead();
	private HeavenlyStems stems = new HeavenlyStems();

	/**
	 * @param yearStem the year stem's number, 甲=1
	 * @param lifeBranch the life palace's branch number, 子=1
	 */
	public String 查五行局(int yearStem, int lifeBranch) {
		int head = stems.天干2Digit(tigerHead.查寅首(stems.Digit2天干(yearStem)));
		// 寅 (3) takes the 寅首; 子 and 丑 follow 亥 as the eleventh and twelfth months.
		int stem = (head - 1 + (lifeBranch + 9) % 12) % 10 + 1;
		// Position in the sixty-cycle of this stem and branch.
		int cycle = ((6 * (stem - 1) - 5 * (lifeBranch - 1)) % 60 + 60) % 60;
		char element = 納音.charAt(cycle / 2 % 15);
		return bureaus[elements.indexOf(element)];
	}
}
