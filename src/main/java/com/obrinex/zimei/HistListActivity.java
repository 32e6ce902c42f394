/*
 * Shows the saved chart history from the ZiMeiHist SQLite table as a list, newest sort key first,
 * and opens SelectPlateActivity for a tapped entry. Each database helper opens, queries and closes
 * its own connection, and histListAdapter refills the shared list field, which later deletes edit
 * in place. A long-press context menu deletes one row or all rows after a confirmation dialog. The
 * two image buttons clear or import sample records through StarEightWords while a worker thread
 * running run() shows a spinner that dismissDialog waits for and closes.
 */
package com.obrinex.zimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrinex.zimei.db.DBConstants;
import com.obrinex.zimei.db.histDBHelper;
import com.obrinex.zimei.lib.StarEightWords;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Runnable so each button press can start a thread on this activity that owns the
 * progress dialog.
 */
public class HistListActivity extends Activity implements Runnable {

	/**
	 * Volatile because run() assigns it on the worker thread while dismissDialog reads and clears
	 * it on the UI thread.
	 */
	private volatile ProgressDialog pDialog = null;
	private BaseAdapter adapter;
	private ListView histListView;
	/**
	 * The rows behind the current SimpleAdapter, so removing or clearing entries here and then
	 * notifying the adapter changes the screen without a requery.
	 */
	private List<HashMap<String, String>> list;

	private ImageButton ibDeleteList;
	private ImageButton ibImportList;
	private TextView tv_NoHist;

	/**
	 * Kept in a field so the confirmation dialog's button callback can still read the long-pressed
	 * row after onContextItemSelected has returned.
	 */
	private AdapterView.AdapterContextMenuInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hist);

		final StarEightWords sew = new StarEightWords(this);
		ibDeleteList = findViewById(R.id.ib_DeleteList);
		ibDeleteList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Starts the spinner thread before the database work so dismissDialog below has a
				// dialog to wait for and close.
				new Thread(HistListActivity.this).start();

				// 刪除星座清單
				sew.deleteStarList();

				// Requeries the table into a new adapter so the list shows the result of the
				// change.
				histListView.setAdapter(histListAdapter());
				checkHistCount();

				dismissDialog();
			}
		});

		ibImportList = findViewById(R.id.ib_ImportList);
		ibImportList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new Thread(HistListActivity.this).start();

				// 匯入範例星座紀錄
				sew.insertStarList();

				histListView.setAdapter(histListAdapter());
				checkHistCount();

				dismissDialog();
			}
		});

		tv_NoHist = findViewById(R.id.tv_NoHist);
		checkHistCount();

		histListView = findViewById(R.id.lv_HistList);
		histListView.setAdapter(histListAdapter());
		histListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String BDATE;
				TextView histID = view.findViewById(R.id.histID);
				TextView histName = view.findViewById(R.id.histName);
				TextView histBDate = view.findViewById(R.id.histBDate);
				TextView histBTime = view.findViewById(R.id.histBTime);
				TextView histSex = view.findViewById(R.id.histSex);

				Intent it = new Intent(HistListActivity.this, SelectPlateActivity.class);
				it.putExtra("NAME", histName.getText().toString());
				BDATE = histBDate.getText().toString();
				// A value such as "1990/05/12", with slashes at index 4 and 7, is passed on as a
				// solar date; any other text is sent as the lunar birth date and BDATE is set to
				// "不詳".
				if (BDATE.substring(4, 5).contentEquals("/") && BDATE.substring(7, 8).contentEquals("/")) {
					it.putExtra("BDATE", BDATE);
					it.putExtra("LUNAR_BD", "");
				} else {
					it.putExtra("BDATE", "不詳");
					it.putExtra("LUNAR_BD", BDATE);
				}
				it.putExtra("BTIME", histBTime.getText().toString());
				it.putExtra("SEX", histSex.getText().toString());
				startActivity(it);

				// Raises the opened entry's sort key so it lists first the next time the list is
				// rebuilt.
				bringToFront(histID.getText().toString());
			}
		});

		// Long presses on the list then raise the menu built in onCreateContextMenu.
		registerForContextMenu(histListView);

	}

	private void checkHistCount() {
		if (histCount() > 0) {
			tv_NoHist.setVisibility(View.GONE);
		} else {
			tv_NoHist.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Counts all rows in the table; if opening or querying fails, the count stays 0 and the
	 * empty-history label is shown.
	 */
	private int histCount() {
		int cnt = 0;

		try {
			histDBHelper helper = new histDBHelper(this, "ZiMeiHist", DBConstants.DBVERSION);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query("ZiMeiHist", new String[] { "sortkey" }, null, null, null, null, "sortkey desc",
					null);
			cnt = cursor.getCount();

			cursor.close();
			db.close();
			helper.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return cnt;
	}

	/**
	 * Gives the row with this id a sort key one above the current maximum so the descending sort
	 * puts it first.
	 */
	private void bringToFront(String histID) {
		try {
			int sktop = 0;

			histDBHelper helper = new histDBHelper(this, "ZiMeiHist", DBConstants.DBVERSION);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query("ZiMeiHist", new String[] { "sortkey" }, null, null, null, null, "sortkey desc",
					"1");
			if (cursor.moveToNext()) {
				sktop = cursor.getInt(cursor.getColumnIndex("sortkey"));
			}
			// An empty table leaves sktop at 0, so the row gets 1; with a top key of 7 it gets 8.
			sktop++;
			cursor.close();
			db.close();

			db = helper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put("sortkey", sktop);

			db.update("ZiMeiHist", values, "id=?", new String[] { histID }); // 把sortkey更新成最大號的+1, 就可以排在最前面了

			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private ListAdapter histListAdapter() {
		// Replaces the field with a new list, so the context-menu handlers always edit the rows of
		// the adapter built last.
		list = new ArrayList<HashMap<String, String>>();

		try {
			histDBHelper helper = new histDBHelper(this, "ZiMeiHist", DBConstants.DBVERSION);
			SQLiteDatabase db = helper.getReadableDatabase();
			Cursor cursor = db.query("ZiMeiHist", new String[] { "id", "sortkey", "name", "bdate", "btime", "sex" },
					null, null, null, null, "sortkey desc", null);
			while (cursor.moveToNext()) {
				HashMap<String, String> map = new HashMap<String, String>();

				// Stored as text because SimpleAdapter binds each map value into a TextView.
				map.put("ID", String.format("%d", cursor.getInt(cursor.getColumnIndex("id"))));
				map.put("NAME", cursor.getString(cursor.getColumnIndex("name")));
				map.put("BDATE", cursor.getString(cursor.getColumnIndex("bdate")));
				map.put("BTIME", cursor.getString(cursor.getColumnIndex("btime")));
				map.put("SEX", cursor.getString(cursor.getColumnIndex("sex")));
				list.add(map);
			}
			cursor.close();
			db.close();
			helper.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Maps each key in order to the matching TextView in layout_histitem; onItemClick reads
		// these views back to fill the Intent.
		return new SimpleAdapter(HistListActivity.this, list, R.layout.layout_histitem,

				new String[] { "ID", "NAME", "BDATE", "BTIME", "SEX" },
				new int[] { R.id.histID, R.id.histName, R.id.histBDate, R.id.histBTime, R.id.histSex });

	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Records which row was long-pressed, and the adapter whose data will be refreshed after a
		// delete.
		info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		adapter = (BaseAdapter) histListView.getAdapter();
		switch (item.getItemId()) {
		case R.id.histDelete:
			// SimpleAdapter reports an item's id as its position, so info.id serves as the index
			// into list.
			String chosenName = list.get((int) (info.id)).get("NAME");

			AlertDialog.Builder dlgDelete = new AlertDialog.Builder(this);
			dlgDelete.setTitle(R.string.txt_histDelete);
			dlgDelete.setMessage(String.format(getString(R.string.txt_confirm_histDelete), chosenName));
			dlgDelete.setPositiveButton(R.string.txt_Yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String ID = list.get((int) (info.id)).get("ID");

					try {
						histDBHelper helper = new histDBHelper(HistListActivity.this, "ZiMeiHist", DBConstants.DBVERSION);
						SQLiteDatabase db = helper.getWritableDatabase();
						db.delete("ZiMeiHist", "id=?", new String[] { ID });
						db.close();

						// Drops the same entry from the in-memory list after the database delete,
						// keeping the two in step without rebuilding the adapter.
						list.remove((int) (info.id));

					} catch (Exception e) {
						e.printStackTrace();
					}

					// Runs even if the delete threw, so the list and the empty-history label show
					// the current state either way.
					adapter.notifyDataSetChanged();
					checkHistCount();
				}
			});
			dlgDelete.setNegativeButton(R.string.txt_No, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dlgDelete.show();

			return true;
		case R.id.histDeleteAll:
			AlertDialog.Builder dlgDeleteAll = new AlertDialog.Builder(this);
			dlgDeleteAll.setTitle(R.string.txt_histDeleteAll);
			dlgDeleteAll.setMessage(getString(R.string.txt_confirm_histDeleteAll));
			dlgDeleteAll.setPositiveButton(R.string.txt_Yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						histDBHelper helper = new histDBHelper(HistListActivity.this, "ZiMeiHist", DBConstants.DBVERSION);
						SQLiteDatabase db = helper.getWritableDatabase();
						// A null where clause deletes every row in the table.
						db.delete("ZiMeiHist", null, null);
						db.close();

						// Clears the list the adapter holds, which empties the view once it is
						// notified.
						list.clear();

					} catch (Exception e) {
						e.printStackTrace();
					}

					adapter.notifyDataSetChanged();
					checkHistCount();
				}
			});
			dlgDeleteAll.setNegativeButton(R.string.txt_No, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			dlgDeleteAll.show();

			return true;
		default:
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.hist_context_menu, menu);
		menu.setHeaderTitle(R.string.hist_context_menu_header);
		menu.setHeaderIcon(android.R.drawable.ic_menu_more);
	}

	/**
	 * Waits until run() has shown this press's dialog, then dismisses it, which also ends run()'s
	 * looper.
	 */
	private synchronized void dismissDialog() {
		// Loops rather than waiting once, because the worker may still be building the dialog, or
		// may not yet have assigned it, when this is called.
		while (pDialog == null || !pDialog.isShowing()) {
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		pDialog.dismiss();
		// Cleared so the next press waits for its own new dialog instead of finding this dismissed
		// one.
		pDialog = null;
	}

	@Override
	public void run() {
		// The ProgressDialog is created on this worker thread, which needs its own Looper for the
		// dialog's handlers. Looper.loop() keeps the thread alive to serve the dialog until the
		// dialog's dismissal quits its looper.
		Looper.prepare();
		pDialog = new ProgressDialog(HistListActivity.this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage(getString(R.string.progress_please_wait));
		pDialog.setIndeterminate(true);
		pDialog.setCancelable(false);
		pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Ends Looper.loop() in run(), which lets the worker thread finish.
				Looper.myLooper().quit();
			}
		});
		pDialog.show();
		synchronized (this) {
			// Wakes dismissDialog, which may be blocked waiting for the dialog to show.
			notifyAll();
		}
		Looper.loop();
	}

}
