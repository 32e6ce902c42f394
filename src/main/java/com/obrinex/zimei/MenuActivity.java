/*
 * Builds the menu screen: it creates the four page fragments once, binds each page to its button,
 * shows the form page first and writes the saved-history count onto the history button. The form
 * and history pages are handed this activity through initMenuAct, and the settings page gets it
 * through its constructor. updateCount is public and rereads the table on every call, so the
 * button shows the current count whenever it runs.
 */
package com.obrinex.zimei;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obrinex.zimei.db.DBConstants;
import com.obrinex.zimei.db.histDBHelper;
import com.obrinex.zimei.frag.HistoryFragment;
import com.obrinex.zimei.frag.HomeFragment;
import com.obrinex.zimei.frag.MoreAppsFragment;
import com.obrinex.zimei.frag.PreferFragment;
import com.obrinex.zimei.lib.LocaleManager;

/**
 * Hosts the four pages (form, history, more apps, settings) in one container, with a button for
 * each. The history button shows the number of saved entries.
 */
public class MenuActivity extends Activity {
	private Button btn_History;

	/**
	 * Wraps the base context before anything is inflated, so every string and layout this activity
	 * loads uses the PrefLanguage locale; when the setting is empty the context passes through
	 * unchanged.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleManager.setLocale(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_menu);

		HomeFragment homeFragment = new HomeFragment();
		homeFragment.initMenuAct(this);
		HistoryFragment historyFragment = new HistoryFragment();
		historyFragment.initMenuAct(this);

		// Kept in a field because updateCount rewrites its label, so it must be assigned before
		// the updateCount call at the end of onCreate.
		btn_History = findViewById(R.id.btn_menu_history);
		setPageButton(R.id.btn_menu_home, homeFragment);
		setPageButton(R.id.btn_menu_history, historyFragment);
		setPageButton(R.id.btn_menu_moreapps, new MoreAppsFragment());
		setPageButton(R.id.btn_menu_prefer, new PreferFragment(this));

		showPage(homeFragment);
		updateCount();
	}

	/**
	 * Each click shows the same fragment instance made in onCreate, so a page is not recreated on
	 * every tap.
	 */
	private void setPageButton(int buttonId, final Fragment page) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPage(page);
			}
		});
	}

	/**
	 * replace drops whatever page menu_frame holds and adds this one; commit schedules the
	 * transaction, so the page appears once the main looper runs it.
	 */
	private void showPage(Fragment page) {
		getFragmentManager().beginTransaction().replace(R.id.menu_frame, page).commit();
	}

	/**
	 * Shows the number of ZiMeiHist rows on the history button.
	 */
	public void updateCount() {
		// Opens the history database, counts every row of ZiMeiHist and closes both database and
		// helper before touching the label; an empty table gives 0, not an error. The count fills
		// the menu_history format string, so 104 rows reads 歷史 (104) in the Chinese resources.
		histDBHelper DBHelper = new histDBHelper(this, "ZiMeiHist", DBConstants.DBVERSION);
		SQLiteDatabase db = DBHelper.getReadableDatabase();
		long count = DatabaseUtils.queryNumEntries(db, "ZiMeiHist");
		db.close();
		DBHelper.close();
		btn_History.setText(getString(R.string.menu_history, count));
	}
}
