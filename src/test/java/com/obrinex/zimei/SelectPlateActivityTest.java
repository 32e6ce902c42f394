/*
 * Starts the plate chooser with a lunar entry whose solar date is 不詳 and clicks its three rows in
 * turn. Each click must start the chart with that row's plate id and with the five string extras
 * unchanged.
 */
package com.obrinex.zimei;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each of the three plates relays the entry to the chart with its own PLATE_ID. */
@RunWith(RobolectricTestRunner.class)
public class SelectPlateActivityTest {

	@Test
	public void eachRowOpensTheChartWithItsPlate() {
		Intent entry = new Intent(RuntimeEnvironment.getApplication(), SelectPlateActivity.class);
		entry.putExtra("NAME", "王小明");
		entry.putExtra("BDATE", "不詳");
		entry.putExtra("LUNAR_BD", "乙丑年一月十六日");
		entry.putExtra("BTIME", "卯 (05:00 - 07:00)");
		entry.putExtra("SEX", "女");
		SelectPlateActivity a = Robolectric.buildActivity(SelectPlateActivity.class, entry).setup().get();
		// rows and plates are parallel arrays: clicking rows[i] must send plates[i].
		int[] rows = {R.id.ll_basePlate, R.id.ll_DecadePlate, R.id.ll_YearPlate};
		int[] plates = {R.id.info_item_id_plate_1, R.id.info_item_id_plate_2, R.id.info_item_id_plate_3};
		for (int i = 0; i < 3; i++) {
			a.findViewById(rows[i]).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass reads the
			// intent started by its own click.
			Intent chart = shadowOf(a).getNextStartedActivity();
			assertEquals(LifePlateActivity.class.getName(), chart.getComponent().getClassName());
			// Resource ids are never 0, so the default of 0 makes a missing PLATE_ID fail the
			// check.
			assertEquals(plates[i], chart.getIntExtra("PLATE_ID", 0));
			for (String key : new String[] {"NAME", "BDATE", "LUNAR_BD", "BTIME", "SEX"})
				assertEquals(entry.getStringExtra(key), chart.getStringExtra(key));
		}
	}
}
