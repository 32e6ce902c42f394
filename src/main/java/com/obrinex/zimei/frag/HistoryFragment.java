/*
 * Shows the saved history records from the ZiMeiHist table, highest sortkey first, and lets the
 * user open a record, delete one or all, or run a bulk delete or import through StarEightWords.
 * Each database access opens its own helper and connection and closes them before returning. The
 * list field holds the rows behind the current adapter, and the context menu handlers change it in
 * place and then notify the adapter. The two toolbar buttons start a second thread that shows a
 * progress dialog on its own looper, and dismissDialog blocks the click handler until that dialog
 * is showing and then closes it.
 */
package com.obrinex.zimei.frag;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrinex.zimei.MenuActivity;
import com.obrinex.zimei.R;
import com.obrinex.zimei.SelectPlateActivity;
import com.obrinex.zimei.adapter.HistListAdapter;
import com.obrinex.zimei.db.DBConstants;
import com.obrinex.zimei.db.histDBHelper;
import com.obrinex.zimei.lib.StarEightWords;
import com.obrinex.zimei.model.HistItem;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements Runnable{

	/**
	 * This must be set through initMenuAct before any button, context menu action or dialog
	 * callback runs, because each of them calls updateCount on it.
	 */
	private MenuActivity MenuAct;
	private ListView histListView;
	private TextView tv_NoHist;
	private ImageButton ibDeleteList, ibImportList;
	/**
	 * Holds the rows behind the adapter from the last histListAdapter call, in display order, so a
	 * list index matches a row position.
	 */
	private ArrayList<HistItem> list;

	private StarEightWords sew;
	/**
	 * This is written by run() on the worker thread and read by dismissDialog on the UI thread, so
	 * volatile makes the new reference visible across both.
	 */
	private volatile ProgressDialog pDialog = null;
	
	public void initMenuAct(MenuActivity MAct){
		MenuAct = MAct;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_hist, container, false);

		sew = new StarEightWords(getActivity());
		
		ibDeleteList = v.findViewById(R.id.ib_DeleteList);
		ibDeleteList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts run(), which creates and shows pDialog; this handler waits for it and
				// dismisses it after the list is rebuilt.
				new Thread(HistoryFragment.this).start();
				// The bulk change runs on this thread while the worker shows the spinner.
				// Afterwards a fresh adapter is built from the database so the rows and the empty
				// label match the table.
				sew.deleteStarList();
				histListView.setAdapter(histListAdapter());
				checkHistCount();
				dismissDialog();
				MenuAct.updateCount();
			}
		});
		
		ibImportList = v.findViewById(R.id.ib_ImportList);
		ibImportList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Follows the same spinner, change, rebuild and dismiss sequence as the delete
				// button.
				new Thread(HistoryFragment.this).start();
				sew.insertStarList();
				histListView.setAdapter(histListAdapter());
				checkHistCount();
				dismissDialog();
				MenuAct.updateCount();
			}
		});
		
		tv_NoHist = v.findViewById(R.id.tv_NoHist);

		// This runs before histListView is assigned and uses only tv_NoHist, which must already be
		// found.
		checkHistCount();
		
		histListView = v.findViewById(R.id.lv_HistList);
		histListView.setAdapter(histListAdapter());
		histListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The values for the new screen are read from the tapped row's views, not from the
				// list.
				TextView tv_ID   = view.findViewById(R.id.histID);
				TextView tv_Name = view.findViewById(R.id.histName);
				TextView tv_BDay = view.findViewById(R.id.histBDate);
				TextView tv_BTim = view.findViewById(R.id.histBTime);
				TextView tv_Sex  = view.findViewById(R.id.histSex);
				
				Intent i = new Intent(getActivity(), SelectPlateActivity.class);
				i.putExtra("NAME", tv_Name.getText().toString());
				String bday = tv_BDay.getText().toString();
				// A date such as "1990/05/12" has '/' at indexes 4 and 7, so it is sent as BDATE
				// with an empty LUNAR_BD. Any other text is sent unchanged as LUNAR_BD, with BDATE
				// set to a fixed text.
				if(bday.substring(4, 5).contentEquals("/") && bday.substring(7, 8).contentEquals("/")) {
					i.putExtra("BDATE", bday);
					i.putExtra("LUNAR_BD", "");
				}
				else {
					i.putExtra("BDATE", "不詳");
					i.putExtra("LUNAR_BD", bday);
				}
				i.putExtra("BTIME", tv_BTim.getText().toString());
				i.putExtra("SEX", tv_Sex.getText().toString());
				// The activity starts before the sortkey update. The rows on screen are not
				// reordered until histListAdapter runs again.
				getActivity().startActivity(i);
				// move this item to top
				bringToFront(tv_ID.getText().toString());
			}
		});
		registerForContextMenu(histListView);

		return v;
	}
	
	/**
	 * Toggles the empty label from a fresh database count, not from the list size.
	 */
	private void checkHistCount() {
		if(histCount() > 0)
			tv_NoHist.setVisibility(View.GONE);
		else
			tv_NoHist.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Counts the rows by fetching every sortkey. If any step throws, the count stays 0 and the
	 * empty label is shown.
	 */
	private int histCount() {
		int item_Count = 0;
		histDBHelper DBHelper;
		SQLiteDatabase db;
		
		try {
			DBHelper = new histDBHelper(getActivity(), "ZiMeiHist", DBConstants.DBVERSION);
			db = DBHelper.getReadableDatabase();
			Cursor cursor = db.query("ZiMeiHist", new String[] {"sortkey"}, null, null, null, null, "sortkey desc", null);
			item_Count = cursor.getCount();
			cursor.close();
			db.close();
			DBHelper.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return item_Count;
	}

	/**
	 * Makes the row with this id sort first by giving it a sortkey one above the current maximum.
	 * For example, with keys 3, 7 and 5 the maximum is 7 and the row gets 8. On an empty table the
	 * maximum stays 0 and the new key would be 1.
	 */
	private void bringToFront(String ID) {
		int sortkey_max = 0, newkey;
		histDBHelper DBHelper;
		SQLiteDatabase db;
		
		try {
			DBHelper = new histDBHelper(getActivity(), "ZiMeiHist", DBConstants.DBVERSION);
			db = DBHelper.getReadableDatabase();
			// Sorting descending with a limit of "1" returns only the largest sortkey, so the loop
			// runs at most once.
			Cursor cursor = db.query("ZiMeiHist", new String[] {"sortkey"}, null, null, null, null, "sortkey desc", "1");
			while(cursor.moveToNext()) {
				sortkey_max = cursor.getInt(cursor.getColumnIndex("sortkey"));
			}
			cursor.close();
			db.close();
			
			// The same helper is reused to open a writable connection after the read connection
			// has been closed.
			db = DBHelper.getWritableDatabase();
			newkey = sortkey_max + 1;
			ContentValues values = new ContentValues();
			values.put("sortkey", newkey);
			db.update("ZiMeiHist", values, "id=?", new String[] {ID});
			db.close();
			DBHelper.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Replaces the list field with a new list read from the database in display order. If a read
	 * throws, the adapter wraps whatever rows were added before the failure, which may be none.
	 */
	private ListAdapter histListAdapter() {
		histDBHelper DBHelper;
		SQLiteDatabase db;
		list = new ArrayList<HistItem>();
		
		try {
			DBHelper = new histDBHelper(getActivity(), "ZiMeiHist", DBConstants.DBVERSION);
			db = DBHelper.getReadableDatabase();
			Cursor cursor = db.query("ZiMeiHist", new String[] {"id", "sortkey", "name", "bdate", "btime", "sex"}, null, null, null, null, "sortkey desc", null);
			while(cursor.moveToNext()) {
				// The integer id is stored as decimal text, and deletion and bringToFront pass it
				// back as the id=? argument.
				HistItem item = new HistItem(String.format("%d", cursor.getInt(cursor.getColumnIndex("id"))), 
											 cursor.getString(cursor.getColumnIndex("name")),
											 cursor.getString(cursor.getColumnIndex("sex")),
											 cursor.getString(cursor.getColumnIndex("bdate")),
											 cursor.getString(cursor.getColumnIndex("btime")));
				list.add(item);
			}
			cursor.close();
			db.close();
			DBHelper.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return new HistListAdapter(getActivity(), list);
	}

	/**
	 * Kept as fields so the dialog callbacks, which run after onContextItemSelected returns, can
	 * reach the chosen row and the adapter.
	 */
	private AdapterView.AdapterContextMenuInfo info;
	private BaseAdapter adapter;
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		adapter = (BaseAdapter) histListView.getAdapter();
		switch (item.getItemId()) {
		case R.id.histDelete:
			// Delete this item.
			String sName = list.get((int) info.id).getHistName();
			
		    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
		    deleteDialog.setTitle(R.string.txt_histDelete);
		    deleteDialog.setMessage(String.format(getString(R.string.txt_confirm_histDelete), sName));
		    deleteDialog.setPositiveButton(R.string.txt_Yes,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		        	String ID = list.get((int) info.id).getHistID();
		    		histDBHelper DBHelper;
		    		SQLiteDatabase db;
		    		try {
		    			DBHelper = new histDBHelper(getActivity(), "ZiMeiHist", DBConstants.DBVERSION);
		    			db = DBHelper.getWritableDatabase();
		    			db.delete("ZiMeiHist", "id=?", new String[] {ID});
		    			db.close();
		    			// The row leaves the list only after the database delete has succeeded. If
		    			// the delete throws, the list is unchanged but the adapter is still
		    			// notified.
		    			list.remove((int) info.id);
		    		}
		    		catch (Exception e) {
		    			e.printStackTrace();
		    		}
		    		adapter.notifyDataSetChanged();
		    		checkHistCount();
		    		MenuAct.updateCount();
		        }});
		    deleteDialog.setNegativeButton(R.string.txt_No,new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		        }});
		    deleteDialog.show();
			return true;
		case R.id.histDeleteAll:
			// Delete all items.
			AlertDialog.Builder deleteAllDialog = new AlertDialog.Builder(getActivity());
			deleteAllDialog.setTitle(R.string.txt_histDeleteAll);
			deleteAllDialog.setMessage(getString(R.string.txt_confirm_histDeleteAll));
			deleteAllDialog.setPositiveButton(R.string.txt_Yes,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					histDBHelper DBHelper;
		    		SQLiteDatabase db;
		    		try {
		    			DBHelper = new histDBHelper(getActivity(), "ZiMeiHist", DBConstants.DBVERSION);
		    			db = DBHelper.getWritableDatabase();
		    			// A null where clause removes every row in the table.
		    			db.delete("ZiMeiHist", null, null);
		    			db.close();
		    			list.clear();
		    		}
		    		catch (Exception e) {
		    			e.printStackTrace();
		    		}
					adapter.notifyDataSetChanged();
					checkHistCount();
					MenuAct.updateCount();
				}});
			deleteAllDialog.setNegativeButton(R.string.txt_No,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
				}});
			deleteAllDialog.show();
			return true;
		default:
			// Menu items handled by neither case still refresh the count before being passed to
			// the superclass.
			MenuAct.updateCount();
			return super.onContextItemSelected(item);
		}
	}
		
	/**
	 * This fires for histListView because onCreateView registers that view for a context menu.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getActivity().getMenuInflater();
		inflater.inflate(R.menu.hist_context_menu, menu);
		menu.setHeaderTitle(R.string.hist_context_menu_header);
		menu.setHeaderIcon(android.R.drawable.ic_menu_more);
	}
	
	/**
	 * Waits until run() has shown this press's dialog, then dismisses it, which also ends run()'s
	 * looper.
	 */
	private synchronized void dismissDialog() {
		// The null check covers the time before run() assigns pDialog, and isShowing covers the
		// time before show(). The notifyAll call in run() wakes this wait.
		while (pDialog == null || !pDialog.isShowing()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		pDialog.dismiss();
		// Clearing the field makes the next button press wait for its own new dialog, not a stale
		// one.
		pDialog = null;
	}

	@Override
	public void run() {
		// A dialog needs a Looper on the thread that builds it; loop() keeps this thread
		// processing its messages until the dialog is dismissed.
		Looper.prepare();
		
		pDialog = new ProgressDialog(getActivity());
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage(getString(R.string.progress_please_wait));
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Quitting the looper ends Looper.loop() in run(), so the worker thread finishes
				// once the dialog is dismissed.
				Looper.myLooper().quit();
			}
		});
		pDialog.show();
		// notifyAll must hold the same monitor as the synchronized dismissDialog, and it is called
		// only after show() so that the waiting side sees isShowing as true.
		synchronized (this) {
			notifyAll();
		}

		Looper.loop();
	}
}
