/*
 * Receives the person's details from MainActivity and offers three choices. Each choice starts
 * LifePlateActivity with the same five extras plus a PLATE_ID that differs per choice. onCreate
 * copies the extras into fields once, and the three click handlers read those fields later. The
 * activity's context is wrapped by LocaleManager before any resource lookup.
 */
package com.obrinex.zimei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.obrinex.zimei.lib.InfoHeader;
import com.obrinex.zimei.lib.LocaleManager;

public class SelectPlateActivity extends Activity {
	private LinearLayout selectionMain;
	private InfoHeader header;
	private LinearLayout ll_basePlate;
	private LinearLayout ll_decadePlate;
	private LinearLayout ll_yearPlate;
	
	private String name;
	private String bdate;
	private String lunar_bdate;
	private String btime;
	private String sex;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_selection);
		
		Intent intent = getIntent();
		// For lunar input, BDATE holds a fixed literal and LUNAR_BD holds the concatenated date.
		// For solar input, LUNAR_BD was never put, so lunar_bdate is null and is forwarded as
		// null.
		name = intent.getStringExtra("NAME");
		bdate = intent.getStringExtra("BDATE");
		lunar_bdate = intent.getStringExtra("LUNAR_BD");
		btime = intent.getStringExtra("BTIME");
		sex = intent.getStringExtra("SEX");
		
		selectionMain = findViewById(R.id.SelectionMain);
		header = new InfoHeader(this, getString(R.string.info_header));

		ll_basePlate = findViewById(R.id.ll_basePlate);
		ll_decadePlate = findViewById(R.id.ll_DecadePlate);
		ll_yearPlate = findViewById(R.id.ll_YearPlate);
		
		ll_basePlate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectPlateActivity.this, LifePlateActivity.class);
				intent.putExtra("NAME", name);
				intent.putExtra("BDATE", bdate);
				intent.putExtra("LUNAR_BD", lunar_bdate);
				intent.putExtra("BTIME", btime);
				intent.putExtra("SEX", sex);
				// PLATE_ID carries a view resource id, info_item_id_plate_1, 2 or 3, as the value
				// that tells the three choices apart.
				intent.putExtra("PLATE_ID", R.id.info_item_id_plate_1);
				startActivity(intent);
			}
		});
		
		ll_decadePlate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectPlateActivity.this, LifePlateActivity.class);
				intent.putExtra("NAME", name);
				intent.putExtra("BDATE", bdate);
				intent.putExtra("LUNAR_BD", lunar_bdate);
				intent.putExtra("BTIME", btime);
				intent.putExtra("SEX", sex);
				intent.putExtra("PLATE_ID", R.id.info_item_id_plate_2);
				startActivity(intent);
			}
		});
		
		ll_yearPlate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SelectPlateActivity.this, LifePlateActivity.class);
				intent.putExtra("NAME", name);
				intent.putExtra("BDATE", bdate);
				intent.putExtra("LUNAR_BD", lunar_bdate);
				intent.putExtra("BTIME", btime);
				intent.putExtra("SEX", sex);
				intent.putExtra("PLATE_ID", R.id.info_item_id_plate_3);
				startActivity(intent);
			}
		});
		
		// addView appends the header after the children that the layout already contains.
		selectionMain.addView(header);
	}
}
