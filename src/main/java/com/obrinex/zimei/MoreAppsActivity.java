/*
 * Builds a screen that lists related applications: a header titled from lp_menu_moreapps, then
 * eight AppsItem rows. Each row is given a logo drawable, a name, a description and a package-name
 * string. Rows appear in the MoreAppsMain layout in the order of the addView calls.
 */
package com.obrinex.zimei;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.obrinex.zimei.lib.AppsItem;
import com.obrinex.zimei.lib.InfoHeader;

public class MoreAppsActivity extends Activity {
	private LinearLayout moreAppLayout;
	private InfoHeader header;

	/**
	 * These fields only hold the created rows. Display order follows the addView calls, not the
	 * numbering, so item_5 shows fourth and item_3 fifth.
	 */
	private AppsItem item_0;
	private AppsItem item_1;
	private AppsItem item_2;
	private AppsItem item_3;
	private AppsItem item_4;
	private AppsItem item_5;
	private AppsItem item_6;
	private AppsItem item_7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_moreapps);
		
		moreAppLayout = findViewById(R.id.MoreAppsMain);
		
		header = new InfoHeader(this, getString(R.string.lp_menu_moreapps));
		// The header is added first so that it sits above all the rows.
		moreAppLayout.addView(header);
		
		item_0 = new AppsItem(this,
				R.drawable.logo_zm,
				getString(R.string.txt_zm),
				getString(R.string.txt_zm_desc),
				"com.obrinex.zimei");
		moreAppLayout.addView(item_0);
		
		item_1 = new AppsItem(this,
				R.drawable.logo_ew,
				getString(R.string.txt_ew),
				getString(R.string.txt_ew_desc),
				"com.obrinex.eightwords");
		moreAppLayout.addView(item_1);

		item_2 = new AppsItem(this,
				R.drawable.logo_if,
				getString(R.string.txt_if),
				getString(R.string.txt_if_desc),
				"com.obrinex.ironfortune");
		moreAppLayout.addView(item_2);

		item_5 = new AppsItem(this,
				R.drawable.logo_b3l,
				getString(R.string.txt_b3l),
				getString(R.string.txt_b3l_desc),
				"com.obrinex.b3l");
		moreAppLayout.addView(item_5);

		item_3 = new AppsItem(this,
				R.drawable.logo_wb,
				getString(R.string.txt_wb),
				getString(R.string.txt_wb_desc),
				"com.obrinex.weightbone");
		moreAppLayout.addView(item_3);

		item_4 = new AppsItem(this,
				R.drawable.logo_cf,
				getString(R.string.txt_cf),
				getString(R.string.txt_cf_desc),
				"com.obrinex.coinsfortune");
		moreAppLayout.addView(item_4);

		item_6 = new AppsItem(this,
				R.drawable.logo_bts,
				getString(R.string.txt_bts),
				getString(R.string.txt_bts_desc),
				"com.obrinex.birthdaythesame");
		moreAppLayout.addView(item_6);

		item_7 = new AppsItem(this,
				R.drawable.logo_cc,
				getString(R.string.txt_cc),
				getString(R.string.txt_cc_desc),
				"com.obrinex.cc");
		moreAppLayout.addView(item_7);
	}

}
