package com.obrinex.zimei.lib;

/**
 * Palace names 1 to 12, from 命宮 to 父母宮.
 */
public class TwelvePalaces {
	private String[] palaces = {"", "命宮", "兄弟宮", "夫妻宮", "子女宮", "財帛宮", "疾厄宮",
			"遷移宮", "交友宮", "事業宮", "田宅宮", "福德宮", "父母宮"};

	public String 查宮位(int number) {
		return palaces[number];
	}
}
