/*
 * Opens the star description screen for one palace of a natal chart, using the same five extras
 * the chart builds, then reads back the text views it lays out. shownTexts builds the intent,
 * reads the texts and checks their count against the palace's star tallies. The test uses it on a
 * palace with two main stars and on one with none.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrinex.zimei.lib.DestinyChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The star texts of one palace, opened with the extras the chart sends. */
@RunWith(RobolectricTestRunner.class)
public class StarDescActivityTest {

	static List<String> shownTexts(LifePlateActivity chart, int palace) {
		// The palace comes from the chart's view. Its name, and its stars copied class by class
		// through the chart's own copy methods, become the extras.
		DestinyChart.Palace p = LifePlateActivityTest.view(chart).lp.get宮詳(palace);
		Intent intent = new Intent(chart, StarDescActivity.class);
		intent.putExtra("BLOCKNAME", p.宮名);
		intent.putExtra("CLASSASTAR", chart.copy甲星(p));
		intent.putExtra("CLASSBSTAR", chart.copy乙星(p));
		intent.putExtra("CLASSCSTAR", chart.copy丙星(p));
		intent.putExtra("CLASSDESTAR", chart.copy丁戊星(p));
		StarDescActivity sd = Robolectric.buildActivity(StarDescActivity.class, intent).setup().get();
		ViewGroup main = sd.findViewById(R.id.sd_Main);
		List<String> texts = new ArrayList<>();
		// Each child of sd_Main is a group whose first child is the text view, so the list
		// alternates header and description.
		for (int i = 0; i < main.getChildCount(); i++)
			texts.add(((TextView) ((ViewGroup) main.getChildAt(i)).getChildAt(0)).getText().toString());
		// one header and one text for every star of the palace
		assertEquals(2 * (p.甲級星數 + p.乙級星數 + p.丙級星數 + p.丁級星數 + p.戊級星數), texts.size());
		return texts;
	}

	@Test
	public void everyStarOfThePalaceGetsAHeaderAndItsText() {
		LifePlateActivity chart = LifePlateActivityTest.natal();
		// 巳 is 遷移宮 with 武曲 and 破軍
		List<String> texts = shownTexts(chart, 6);
		assertEquals("武曲臨遷移宮", texts.get(0));
		// A main star's description is the element of its own string array at the palace number,
		// here 6.
		assertEquals(chart.getResources().getStringArray(R.array.moukuk)[6], texts.get(1));
		assertEquals("破軍臨遷移宮", texts.get(2));
		assertEquals(chart.getResources().getStringArray(R.array.pogwan)[6], texts.get(3));

		// 卯 has no main star: 祿存 and the lesser stars only
		texts = shownTexts(chart, 4);
		// No header contains 臨, so no main star is listed.
		assertFalse(texts.stream().anyMatch(t -> t.contains("臨")));
		int luCun = texts.indexOf("祿存");
		assertTrue(luCun >= 0);
		// 祿存's description is element 0 of the gatsing array and directly follows its header.
		assertEquals(chart.getResources().getStringArray(R.array.gatsing)[0], texts.get(luCun + 1));
		assertTrue(texts.contains("博士"));
	}
}
