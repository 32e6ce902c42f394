/*
 * Collects a person's name, sex, birth hour and either a solar date (typed through a date picker)
 * or a lunar year, month and day (from three spinners), and hands them to SelectPlateActivity as
 * intent extras. The solar and lunar radio buttons swap which inputs are visible. Spinner
 * listeners copy each selection into string fields that the calculate button reads later. Before
 * launching, the calculate button validates the date and fills in the sex, then calls insertRec,
 * which stores the entry in the ZiMeiHist table or moves an identical entry to the top. The
 * options menu shows the about and disclaimer dialogs and opens MoreAppsActivity.
 */
package com.obrinex.zimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinex.zimei.db.DBConstants;
import com.obrinex.zimei.db.histDBHelper;

import java.util.Calendar;

public class MainActivity extends Activity {
	// Intent output parameters
	private String str_Year = null;
	private String str_Month = null;
	private String str_Day = null;
	/**
	 * Birth-hour label copied from the birth-time spinner; it is sent as the BTIME extra and saved
	 * with the history record.
	 */
	private String str_BTime;
	/**
	 * Recomputed on every calculate click from the two sex radio buttons.
	 */
	private String str_Sex;

	// GUI resource objects
	private EditText et_BDate;
	private EditText et_Name;
	private RadioButton rb_Male;
	private RadioButton rb_Female;
	private RadioButton rb_solar;
	private RadioButton rb_lunar;
	private ImageButton ib_CalcLifePlate;
	private ImageButton ib_History;
	private Spinner sp_btime;
	private Spinner sp_year;
	private Spinner sp_month;
	private Spinner sp_day;
	private TextView tv_dummy;

	// Dialog IDs
	private static final int DATE_PICKER_ID = 1;
	private static final int DIALOG_DISCLAIMER = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);

		tv_dummy = findViewById(R.id.tv_dummy);
		et_Name = findViewById(R.id.et_Name);
		
		rb_Male = findViewById(R.id.rb_male);
		rb_Female = findViewById(R.id.rb_female);
		
		rb_solar = findViewById(R.id.rb_solar);
		// Solar mode hides the lunar spinners and shows the date field. These handlers use views
		// that are assigned further down in onCreate, which works because clicks arrive only after
		// onCreate returns.
		rb_solar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rb_solar.isChecked()) {
					sp_year.setVisibility(View.GONE);
					sp_month.setVisibility(View.GONE);
					sp_day.setVisibility(View.GONE);
					et_BDate.setVisibility(View.VISIBLE);
					tv_dummy.setVisibility(View.VISIBLE);
				}
			}
		});
		
		rb_lunar = findViewById(R.id.rb_lunar);
		rb_lunar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (rb_lunar.isChecked()) {
					sp_year.setVisibility(View.VISIBLE);
					sp_month.setVisibility(View.VISIBLE);
					sp_day.setVisibility(View.VISIBLE);
					et_BDate.setVisibility(View.GONE);
					tv_dummy.setVisibility(View.GONE);
				}
			}
		});

		ib_CalcLifePlate = findViewById(R.id.ib_CalcLifePlate);
		
		ib_History = findViewById(R.id.ib_History);
		ib_History.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, HistListActivity.class);
				startActivity(intent);
			}
		});

		
		// Validates the input, then starts SelectPlateActivity. Any failed check shows a long
		// toast and returns before anything is saved or launched.
		ib_CalcLifePlate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SelectPlateActivity.class);
				
				String bDate;
				String name = et_Name.getText().toString();
				// An empty name becomes the txt_nobody string, so NAME is never sent empty.
				if (name != null) {
					if (name.equals("")) {
						name = getString(R.string.txt_nobody);
					}
				} else {
					name = getString(R.string.txt_nobody);
				}
				intent.putExtra("NAME", name);
				
				if (rb_lunar.isChecked()) {
					if (str_Year == null || str_Month == null || str_Day == null) {
						Context context = getApplicationContext();
						CharSequence text = getString(R.string.txt_nodate);
						int duration = Toast.LENGTH_LONG;
						Toast t = Toast.makeText(context, text, duration);
						t.show();
						return;
					}
					// The lunar date is the three spinner labels joined with no separator. This
					// string is sent as LUNAR_BD and is also what insertRec saves as bdate, while
					// BDATE carries a fixed literal.
					bDate = str_Year + str_Month + str_Day;
					intent.putExtra("LUNAR_BD", bDate);
					intent.putExtra("BDATE", "不詳");
				} else {
					bDate = et_BDate.getText().toString();
					if (bDate == null) {
						Context context = getApplicationContext();
						CharSequence text = getString(R.string.txt_nodate);
						int duration = Toast.LENGTH_LONG;
						Toast t = Toast.makeText(context, text, duration);
						t.show();
						return;
					}
					
					if (bDate.equals("")) {
						Context context = getApplicationContext();
						CharSequence text = getString(R.string.txt_nodate);
						int duration = Toast.LENGTH_LONG;
						Toast t = Toast.makeText(context, text, duration);
						t.show();
						return;
					}
					
					// The field holds yyyy/MM/dd as written by onDateSet, so the first four
					// characters are the year. Only 1901 to 2100 pass: 1900 is rejected and 2100
					// is accepted.
					int nYear = Integer.valueOf(bDate.substring(0, 4));
					if (nYear <= 1900 || nYear > 2100) {
						Context context = getApplicationContext();
						CharSequence text = getString(R.string.txt_dateoutrange);
						int duration = Toast.LENGTH_LONG;
						Toast t = Toast.makeText(context, text, duration);
						t.show();
						return;
					}
					
					intent.putExtra("BDATE", bDate);
				}
				
				intent.putExtra("BTIME", str_BTime);
				
				// Male is the default, and the female button overrides it when checked.
				str_Sex = getString(R.string.txt_male);
				if (rb_Male.isChecked()) {
					str_Sex = getString(R.string.txt_male);
				}
				if (rb_Female.isChecked()) {
					str_Sex = getString(R.string.txt_female);
				}
				
				intent.putExtra("SEX", str_Sex);
				
				// The history record is written before the next screen starts. insertRec catches
				// its own exceptions, so a database failure does not stop the launch.
				insertRec(name, bDate, str_BTime, str_Sex);
				startActivity(intent);
			}
		});
		
		et_BDate = findViewById(R.id.et_Bdate);
		et_BDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With managed dialogs, onCreateDialog builds the picker for this id once and
				// later calls reuse it, so its starting date comes from the field as it was on
				// first opening.
				showDialog(DATE_PICKER_ID);
			}
		});

		sp_btime = findViewById(R.id.sp_Btime);
		// The birth-time choices come from the sa_btime_mid array, and the selected label is
		// forwarded as it stands.
		ArrayAdapter<CharSequence> mAdapter = ArrayAdapter.createFromResource(this, R.array.sa_btime_mid, android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_btime.setAdapter(mAdapter);
		sp_btime.setOnItemSelectedListener(new btimeOnItemSelListener());
		
		sp_year = findViewById(R.id.sp_Year);
		ArrayAdapter<CharSequence> yAdapter = ArrayAdapter.createFromResource(this, R.array.sa_year, android.R.layout.simple_spinner_item);
		yAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_year.setAdapter(yAdapter);
		sp_year.setOnItemSelectedListener(new yearOnItemSelListener());
		
		sp_month = findViewById(R.id.sp_Month);
		ArrayAdapter<CharSequence> moAdapter = ArrayAdapter.createFromResource(this, R.array.sa_month, android.R.layout.simple_spinner_item);
		moAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_month.setAdapter(moAdapter);
		sp_month.setOnItemSelectedListener(new monthOnItemSelListener());

		sp_day = findViewById(R.id.sp_Day);
		ArrayAdapter<CharSequence> dAdapter = ArrayAdapter.createFromResource(this, R.array.sa_day, android.R.layout.simple_spinner_item);
		dAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_day.setAdapter(dAdapter);
		sp_day.setOnItemSelectedListener(new dayOnItemSelListener());

		// The lunar spinners start hidden, so only the solar date field shows until the lunar
		// button is clicked.
		sp_year.setVisibility(View.GONE);
		sp_month.setVisibility(View.GONE);
		sp_day.setVisibility(View.GONE);
	}
	
	/**
	 * Each of the four listeners copies the selected item's text into its field. onNothingSelected
	 * leaves the previous value in place.
	 */
	public class btimeOnItemSelListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			str_BTime = parent.getItemAtPosition(position).toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public class yearOnItemSelListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			str_Year = parent.getItemAtPosition(position).toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public class monthOnItemSelListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			str_Month = parent.getItemAtPosition(position).toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	public class dayOnItemSelListener implements AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			str_Day = parent.getItemAtPosition(position).toString();
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	
	/**
	 * Writes the picked date as yyyy/MM/dd with the month and day zero-padded, the format that
	 * onCreateDialog and the year check parse back. DatePicker months are zero-based, so March
	 * arrives as 2 and is written as 03.
	 */
	DatePickerDialog.OnDateSetListener onDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	String m = String.format("%02d", (monthOfYear+1));
        	String d = String.format("%02d", dayOfMonth);
        	String bdate = year + "/" + m + "/" + d;
        	et_BDate.setText(bdate);
        }
    };


	@Override
	protected Dialog onCreateDialog(int id) {
    	switch (id) {
    	case DATE_PICKER_ID:
    		String today = et_BDate.getText().toString();
    		int y = 2012;
    		int m = 1;
    		int d = 1;
    		// The 2012/1/1 defaults remain only if the text is null. An empty field opens on
    		// today; otherwise the stored date is parsed at fixed offsets, so 1985/03/07 gives
    		// 1985, 3 and 7.
    		if (today != null) {
    			if (today.equals("")) {
    				Calendar cal = Calendar.getInstance();
    				y = cal.get(Calendar.YEAR);
    				m = cal.get(Calendar.MONTH) + 1;
    				d = cal.get(Calendar.DATE);
    			} else {
    				y = Integer.valueOf(today.substring(0,4));
    				m = Integer.valueOf(today.substring(5,7));
    				d = Integer.valueOf(today.substring(8,10));
    			}
    		}
    		
    		// m-1 turns the one-based month back into the zero-based value that DatePickerDialog
    		// expects.
    		DatePickerDialog dPD = new DatePickerDialog(this, onDateSetListener, y, m-1, d);
    		dPD.setTitle(R.string.txt_enter_dob);
    		return dPD;
    	// Disclaimer dialog with a single close button that dismisses it.
    	case DIALOG_DISCLAIMER:
    		return new AlertDialog.Builder(this)
    		.setIcon(android.R.drawable.ic_dialog_info)
    		.setTitle(R.string.dialog_title_disclaimer)
    		.setMessage(R.string.dialog_body_disclaimer)
    		.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {    		    
    				dialog.dismiss();
    			}
    		}).create();
    	}
    	
    	// Any other id yields no dialog.
    	return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.lp_opt_menu, menu);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int item_ID = item.getItemId();
		switch (item_ID) {
		case R.id.menu_about:
			AlertDialog.Builder notice = new AlertDialog.Builder(this);
    		notice.setTitle(R.string.lp_menu_about);
    		notice.setMessage(getString(R.string.dialog_about_detial));
    		notice.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.cancel();
    			}
    		});
    		notice.show();
			return true;
		case R.id.menu_disclaimer:
    		AlertDialog.Builder disclaimer = new AlertDialog.Builder(this);
    		disclaimer.setIcon(android.R.drawable.ic_dialog_info);
    		disclaimer.setTitle(R.string.dialog_title_disclaimer);
    		disclaimer.setMessage(getString(R.string.dialog_body_disclaimer));
    		disclaimer.setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {    		    
    				dialog.cancel();
    			}
    		});
    		disclaimer.show();
			return true;
		case R.id.menu_moreapps:
			Intent intent = new Intent();
			intent.setClass(this, MoreAppsActivity.class);
			MainActivity.this.startActivity(intent);

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Moves an existing matching record to the top of the history, or adds a new one
	public void insertRec(String name, String bdate, String btime, String sex) {
		try {
			// A new helper is opened on each call and closed at the end, and the same helper
			// supplies both the read handle and the write handle.
			histDBHelper dbHelper = new histDBHelper(this, "ZiMeiHist", DBConstants.DBVERSION);
			SQLiteDatabase histDB = dbHelper.getReadableDatabase();
			int curKey = 0;
			// Reads only the highest sortkey. An empty table leaves curKey at 0, so the first
			// record gets 1; if the top key is 7, the next record gets 8.
			Cursor cs = histDB.query(
					"ZiMeiHist",
					new String[] { "sortkey" },
					null,
					null,
					null, // groupby
					null, // having
					"sortkey desc", // orderby
					"1" // limit
					);
			
			if (cs.moveToNext()) {
				curKey = cs.getInt(cs.getColumnIndex("sortkey"));
			}
			
			curKey++;
			
			cs.close();
			
			// Looks for a row equal on all four fields, compared as stored strings, so a
			// concatenated lunar date never matches a solar yyyy/MM/dd date.
			cs = histDB.query(
				"ZiMeiHist",
				new String[] {"id", "name", "bdate", "btime", "sex"},
				"name=? AND bdate=? AND btime=? AND sex=?",
				new String[]{
					name,
					bdate,
					btime,
					sex
				},
				null, // groupby
				null, // having
				null, // orderby
				null); // limit
			
			// A match only receives the new sortkey, so repeating an entry moves it up without
			// duplicating it. Only the first matching row is changed.
			if (cs.moveToNext()) {
				int recid = cs.getInt(cs.getColumnIndex("id"));
				SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
				ContentValues cv = new ContentValues();
				cv.put("sortkey", curKey);
				
				String originId[] = {
						String.format("%d", recid)
				};
				
				writeDB.update(
						"ZiMeiHist",
						cv,
						"id=?",
						originId);

				writeDB.close();
			} else {
				// No match: a new row is inserted with the next sortkey.
				ContentValues cv = new ContentValues();
				cv.put("sortkey", curKey);
				cv.put("name", name);
				cv.put("bdate", bdate);
				cv.put("btime", btime);
				cv.put("sex", sex);
				SQLiteDatabase writeDB = dbHelper.getWritableDatabase();
				writeDB.insert("ZiMeiHist", null, cv);
				writeDB.close();
			}
			
			cs.close();
			histDB.close();			
			dbHelper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
