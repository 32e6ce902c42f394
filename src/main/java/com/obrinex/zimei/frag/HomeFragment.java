/*
 * Collects a person's name, sex, birth date and birth-time entry, then launches
 * SelectPlateActivity with them as intent extras and records them in the ZiMeiHist history table.
 * In solar mode a DatePickerDialog fills a yyyy/MM/dd text field. In lunar mode three spinners
 * supply year, month and day strings, and the two radio listeners swap which controls are visible.
 * Spinner listeners keep the current selections in the str_ fields that the calculate button
 * reads. initMenuAct must be called before that button is pressed, since its handler calls
 * updateCount on the stored activity.
 */
package com.obrinex.zimei.frag;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinex.zimei.HistListActivity;
import com.obrinex.zimei.MenuActivity;
import com.obrinex.zimei.R;
import com.obrinex.zimei.SelectPlateActivity;
import com.obrinex.zimei.db.DBConstants;
import com.obrinex.zimei.db.histDBHelper;

import java.util.Calendar;

public class HomeFragment extends Fragment {
	private EditText et_Name, et_BDate;
	private RadioButton rb_Male, rb_Female, rb_solar, rb_lunar;
	private TextView tv_dummy;
	private ImageButton ib_CalcLifePlate, ib_History;
	private Spinner sp_btime, sp_year, sp_month, sp_day;
	private ArrayAdapter<CharSequence> adapter_btime_head, adapter_btime_mid;
	/**
	 * Last birth-time spinner text and the sex string sent with the intent; str_BTime stays null
	 * until the spinner reports a selection.
	 */
	private String str_BTime, str_Sex;
	/**
	 * Lunar date parts, each trimmed by its spinner listener; null means that spinner has not
	 * reported a selection, which the calculate handler rejects in lunar mode.
	 */
	private String str_Year = null, str_Month = null, str_Day = null;
	private SharedPreferences prefs;
	private MenuActivity MenuAct;	

	/**
	 * Stores the owning activity so the calculate handler can refresh its count; must run before
	 * the calculate button is clicked.
	 */
	public void initMenuAct(MenuActivity ma) {
		MenuAct = ma;
	}
	
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_main, container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());	
		tv_dummy = v.findViewById(R.id.tv_dummy);
		
		et_Name = v.findViewById(R.id.et_Name);		
		
		rb_Male = v.findViewById(R.id.rb_male);
		rb_Female = v.findViewById(R.id.rb_female);
		
		rb_solar = v.findViewById(R.id.rb_solar);
		// Solar mode hides the lunar spinners and shows the date field together with its companion
		// text view.
		rb_solar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		         if (rb_solar.isChecked())
		         {
		  		      sp_year.setVisibility(View.GONE);
		  		      sp_month.setVisibility(View.GONE);  
		  		      sp_day.setVisibility(View.GONE);
		  		      et_BDate.setVisibility(View.VISIBLE);
		  		      tv_dummy.setVisibility(View.VISIBLE);
		         }				
			}
		});		
		
		rb_lunar = v.findViewById(R.id.rb_lunar);
		// Lunar mode is the reverse: the three spinners become visible while the date field and
		// its companion text view are removed from the layout.
		rb_lunar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		         if (rb_lunar.isChecked())
		         {
		  		      sp_year.setVisibility(View.VISIBLE);
		  		      sp_month.setVisibility(View.VISIBLE);  
		  		      sp_day.setVisibility(View.VISIBLE);
		  		      et_BDate.setVisibility(View.GONE);
		  		      tv_dummy.setVisibility(View.GONE);
		         }				
			}
		});
		
		ib_CalcLifePlate = v.findViewById(R.id.ib_CalcLifePlate);
		ib_History = v.findViewById(R.id.ib_History);
		ib_History.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
		    	  getActivity().startActivity(new Intent(getActivity(), HistListActivity.class));
			}
		});
		// The history button starts hidden, so its click handler only fires if something later
		// makes it visible.
		ib_History.setVisibility(View.GONE);
		ib_CalcLifePlate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SelectPlateActivity.class);
	            
				//取名字
				String sName = et_Name.getText().toString();
				if (sName != null)
				{
				  	// An empty name falls back to the localized placeholder string before being
				  	// sent as NAME.
				  	if (sName.equals(""))
				  		sName = getString(R.string.txt_nobody);
				}
				else
					sName = getString(R.string.txt_nobody);
	            	
				intent.putExtra("NAME", sName);				
				
				//取出生日
				String sBDate;
				
				// Lunar mode sends the concatenated spinner texts as LUNAR_BD and a fixed
				// placeholder text as BDATE; that same concatenation is what gets saved in
				// history.
				if (rb_lunar.isChecked())
				{
					if (str_Year == null || str_Month == null || str_Day == null )
					{
				    	Toast.makeText(getActivity(), R.string.txt_nodate, Toast.LENGTH_LONG).show();
						return;						
					}
					
					sBDate = str_Year + str_Month + str_Day;
					intent.putExtra("LUNAR_BD", sBDate);
					
					intent.putExtra("BDATE", "不詳");
				}
				else
				{
					sBDate = et_BDate.getText().toString();
					if (sBDate == null)
					{
				    	Toast.makeText(getActivity(), R.string.txt_nodate, Toast.LENGTH_LONG).show();						
						return;
					}
					
					if (sBDate.equals(""))
					{
				    	Toast.makeText(getActivity(), R.string.txt_nodate, Toast.LENGTH_LONG).show();						
						return;
					}
					
					else
					{
						// The text field receives its value from onDateSet as yyyy/MM/dd, so the
						// first four characters are the year; 1900 itself is rejected while 1901
						// through 2100 pass.
						int DateYear = Integer.valueOf(sBDate.substring(0, 4));
						if ( DateYear <= 1900 || DateYear > 2100 )
						{
							Toast.makeText(getActivity(), R.string.txt_dateoutrange, Toast.LENGTH_LONG).show();						
							return;
						}
					}

					intent.putExtra("BDATE", sBDate);
				}				
				
				intent.putExtra("BTIME", str_BTime);
	            
				// Defaults to male, so male is sent when neither radio button is checked; a
				// checked female button overrides it.
				str_Sex = getString(R.string.txt_male);
	            //取性別
	            if (rb_Male.isChecked())
	            	str_Sex = getString(R.string.txt_male);
	            if (rb_Female.isChecked())
	            	str_Sex = getString(R.string.txt_female);
	            
	            intent.putExtra("SEX", str_Sex);
	            
	            //寫入歷史記錄
	            insertRec(sName, sBDate, str_BTime, str_Sex);
	            // History is written just before this; insertRec catches its own exceptions, so a
	            // database failure does not stop the launch, and updateCount then refreshes the
	            // menu's count.
	            MenuAct.updateCount();
	            
	            getActivity().startActivity(intent);
			}         	
        });

		et_BDate = v.findViewById(R.id.et_Bdate);
		et_BDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int Year, Month, Day;				    	
				String bDate = et_BDate.getText().toString();
				
				if (bDate != null)
				{
				  	// An empty field opens the picker on today's date; Calendar.MONTH is
				  	// zero-based, hence +1 here and -1 when building the dialog.
				  	if (bDate.equals(""))
				  	{
				  		//如為空值，預設為本日日期
				  		Calendar c = Calendar.getInstance();
				  		Year = c.get(Calendar.YEAR);
				  		Month = c.get(Calendar.MONTH)+1;
				  		Day = c.get(Calendar.DATE);				  		
				  	}
				  	else
				  	{
				  		// Parses a yyyy/MM/dd string at fixed offsets, e.g. 1985/03/07 gives year
				  		// 1985, month 3, day 7.
				  		Year = Integer.valueOf(bDate.substring(0, 4));
				  		Month = Integer.valueOf(bDate.substring(5, 7));
				  		Day = Integer.valueOf(bDate.substring(8, 10));				  		
				  	}
				}
				else
				{
				  		Year = 2012;
				  		Month = 1;
				  		Day = 1;				  		
				}
				
				DatePickerDialog dpDialog;						
				// DatePickerDialog takes a zero-based month, so March (3) is passed as 2.
				dpDialog = new DatePickerDialog(getActivity(),onDateSetListener, Year, Month-1, Day);
				dpDialog.setTitle(R.string.txt_enter_dob);
				dpDialog.show();
			}        
		});		
		
		sp_btime = v.findViewById(R.id.sp_Btime);
		
		adapter_btime_mid = ArrayAdapter.createFromResource(getActivity(), R.array.sa_btime_mid, android.R.layout.simple_spinner_item);
		adapter_btime_mid.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter_btime_head = ArrayAdapter.createFromResource(getActivity(), R.array.sa_btime_head, android.R.layout.simple_spinner_item);
		adapter_btime_head.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The PrefNextDay setting picks the birth-time list: the mid adapter when it equals the
		// default value, the head adapter for any other value.
		String nextday = prefs.getString("PrefNextDay", "時中起日");		
		ArrayAdapter<CharSequence> adp_tmp = nextday.contentEquals("時中起日")?adapter_btime_mid:adapter_btime_head;
		sp_btime.setAdapter(adp_tmp);
		sp_btime.setOnItemSelectedListener(new btimeOnItemSelListener());		
        
        sp_year = v.findViewById(R.id.sp_Year);      
        ArrayAdapter<CharSequence> adapter_year = ArrayAdapter.createFromResource(getActivity(), R.array.sa_year, android.R.layout.simple_spinner_item);
        adapter_year.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_year.setAdapter(adapter_year);
        sp_year.setOnItemSelectedListener(new yearOnItemSelListener());
        
        sp_month = v.findViewById(R.id.sp_Month);        
        ArrayAdapter<CharSequence> adapter_month = ArrayAdapter.createFromResource(getActivity(), R.array.sa_month, android.R.layout.simple_spinner_item);
        adapter_month.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_month.setAdapter(adapter_month);
        sp_month.setOnItemSelectedListener(new monthOnItemSelListener());
        
        sp_day = v.findViewById(R.id.sp_Day);               
        ArrayAdapter<CharSequence> adapter_day = ArrayAdapter.createFromResource(getActivity(), R.array.sa_day, android.R.layout.simple_spinner_item);
        adapter_day.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_day.setAdapter(adapter_day);
        sp_day.setOnItemSelectedListener(new dayOnItemSelListener());
        
        // Starts in the solar layout; the lunar spinners appear only after the lunar button is
        // clicked.
        sp_year.setVisibility(View.GONE);
        sp_month.setVisibility(View.GONE);  
        sp_day.setVisibility(View.GONE);
        
		return v;
	}
	
    /**
     * Moves a matching record to the top of history or inserts a new one. It reads the highest
     * sortkey (one row, ordered descending), adds one, then looks for a row whose name, bdate,
     * btime and sex all match; a match gets the new sortkey, otherwise a new row is inserted with
     * it. An empty table gives key 1; a highest key of 7 gives 8. Any exception is printed and
     * ignored.
     */
    public void insertRec(String NM, String BD, String BT, String SX) 
    {
		try
		{
		    histDBHelper hDBHelper = new histDBHelper(getActivity(), "ZiMeiHist", DBConstants.DBVERSION);
		    SQLiteDatabase hReaderDB = hDBHelper.getReadableDatabase();
					
		    String[] cols={"sortkey"};
		    Cursor hCur = hReaderDB.query("ZiMeiHist", cols, null,null,
		    	                   null, null, "sortkey desc", "1");
		    
		    //得到最大值
		    int maxKey = 0;
		    // Only the first row is needed since the query is ordered descending with limit 1;
		    // maxKey stays 0 when the table is empty.
		    while (hCur.moveToNext()) {
		    	maxKey = hCur.getInt(hCur.getColumnIndex("sortkey"));
		    	break;
		    }		    
		    hCur.close();
				    
		    maxKey += 1;
				    
		    String[] colsn={"id", "name", "bdate", "btime", "sex"};
		    String wherecl="name=? AND bdate=? AND btime=? AND sex=?";
		    String[] whereval = {NM, BD, BT, SX};
		    hCur = hReaderDB.query("ZiMeiHist", colsn, wherecl, whereval,
		    		  null, null, null, null);
		    
		    // Only the first matching row has its sortkey raised, even if several rows match.
		    if (hCur.moveToNext()) //相同記錄存在,更新sortkey
		    {
		    	int idx = hCur.getInt(hCur.getColumnIndex("id"));
		    	SQLiteDatabase updDB = hDBHelper.getWritableDatabase();
		    	ContentValues values = new ContentValues();       
		    	values.put("sortkey", maxKey);
		    
		    	String whereClause = "id=?";						           		
		    	String whereArgs[] = { String.format("%d", idx) };						    				    	
		    	updDB.update("ZiMeiHist", values, whereClause, whereArgs);						        
		    	updDB.close();		    	
		    }
		    else   //記錄不存在
		    {
		    	ContentValues values = new ContentValues();       
		    	values.put("sortkey", maxKey);
		    	values.put("name", NM);
		    	values.put("bdate", BD);
		    	values.put("btime", BT);
		    	values.put("sex", SX);								    
		    	
		    	SQLiteDatabase insDB=hDBHelper.getWritableDatabase();
				       
		    	insDB.insert("ZiMeiHist", null, values);					        
		    	insDB.close();
		    }
		    hCur.close();
		    hReaderDB.close();
		    hDBHelper.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}			
    }	

	public class yearOnItemSelListener implements OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps the text up to and including the first 年; if that character is absent, indexOf
			// returns -1, pos becomes 0 and the stored part is an empty string.
			str_Year = parent.getItemAtPosition(position).toString();
			int pos = str_Year.indexOf("年") + 1;
			str_Year = str_Year.substring(0, pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}

	public class monthOnItemSelListener implements OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Same trimming as the year listener, cut after the first 月, giving an empty string
			// when it is absent.
			str_Month = parent.getItemAtPosition(position).toString();
			int pos = str_Month.indexOf("月") + 1;
			str_Month = str_Month.substring(0, pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}

	public class dayOnItemSelListener implements OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Same trimming again, cut after the first 日.
			str_Day = parent.getItemAtPosition(position).toString();
			int pos = str_Day.indexOf("日") + 1;
			str_Day = str_Day.substring(0, pos);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
	
	public class btimeOnItemSelListener implements OnItemSelectedListener
	{

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {			
			// Stores the raw item text, sent unchanged as BTIME and saved in history.
			str_BTime = parent.getItemAtPosition(position).toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}    
	
	 OnDateSetListener onDateSetListener = new OnDateSetListener()
	 {
		   @Override
		   public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			   // Formats as yyyy/MM/dd with zero-padded month and day, e.g. year 1985, monthOfYear
			   // 2, day 7 gives 1985/03/07, the layout that the picker's click handler and the
			   // year check parse.
			   String DateString = year + "/" + String.format("%02d",(monthOfYear+1)) + "/" + String.format("%02d",dayOfMonth);
			   et_BDate.setText(DateString);
		   }	
	};
	
	@Override
	public void onResume()
	{ 
		// Re-reads PrefNextDay on every resume so a changed setting swaps the birth-time list when
		// the user returns; the listener is attached again along with the chosen adapter.
		String nextday = prefs.getString("PrefNextDay", "時中起日");		
		ArrayAdapter<CharSequence> tmpAdp;
		tmpAdp = nextday.contentEquals("時中起日")?adapter_btime_mid:adapter_btime_head;
		sp_btime.setAdapter(tmpAdp);
		sp_btime.setOnItemSelectedListener(new btimeOnItemSelListener());	 
		
		super.onResume();
	}	
	
}
