/*
 * Shows a settings screen built from an XML preference resource and keeps the summary of seven
 * listed string preferences in the form of a resource text, a line break, and the stored value in
 * brackets. onCreate fills those summaries once. While the screen is resumed, a shared-preference
 * listener rebuilds the summary of whichever key changed. Pausing the screen also closes it.
 */
package com.obrinex.zimei;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class PreferActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Default shared preferences, read both when summaries are first built and when they are
	 * rebuilt on change.
	 */
	protected SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// An unset key reads as the default "", so its summary ends in "[]"; a stored "3" ends it
		// in "[3]".
		Preference lmpref = findPreference("PrefLeapMonth");
		lmpref.setSummary(getString(R.string.pref_summary_leap_month) + " \n[" + prefs.getString("PrefLeapMonth", "") + "]");
		
		Preference ndpref = findPreference("PrefNextDay");
		ndpref.setSummary(getString(R.string.pref_summary_next_day) + " \n[" + prefs.getString("PrefNextDay", "") + "]");

		Preference hpref = findPreference("PrefHorse");
		hpref.setSummary(getString(R.string.pref_summary_horse) + " \n[" + prefs.getString("PrefHorse", "") + "]");

		Preference frpref = findPreference("PrefFireRing");
		frpref.setSummary(getString(R.string.pref_summary_firering) + " \n[" + prefs.getString("PrefFireRing", "") + "]");

		Preference cf5pref = findPreference("PrefChangeFour5");
		cf5pref.setSummary(getString(R.string.pref_summary_changefour5) + " \n[" + prefs.getString("PrefChangeFour5", "") + "]");

		Preference cf7pref = findPreference("PrefChangeFour7");
		cf7pref.setSummary(getString(R.string.pref_summary_changefour7) + " \n[" + prefs.getString("PrefChangeFour7", "") + "]");

		Preference cf9pref = findPreference("PrefChangeFour9");
		cf9pref.setSummary(getString(R.string.pref_summary_changefour9) + " \n[" + prefs.getString("PrefChangeFour9", "") + "]");

	}
	
	@Override
	protected void onPause() {
		// The listener is removed before finish() so no change callbacks reach a closing activity.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		// Finishing on pause means leaving this screen closes it instead of keeping it on the back
		// stack.
		finish();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume(); 
		// Registered after super.onResume so only changes made while the screen is visible refresh
		// summaries.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Preference pref = findPreference(key);
		// The seven checks compare the changed key with fixed keys, so at most one branch runs. A
		// key on this screen that is not among the seven matches no branch and keeps its summary.
		if (pref.getKey().equals("PrefLeapMonth")) {
			pref.setSummary(getString(R.string.pref_summary_leap_month) + " \n[" + prefs.getString("PrefLeapMonth", "") + "]");
		}
		if (pref.getKey().equals("PrefNextDay")) {
			pref.setSummary(getString(R.string.pref_summary_next_day) + " \n[" + prefs.getString("PrefNextDay", "") + "]");
		}
		if (pref.getKey().equals("PrefHorse")) {
			pref.setSummary(getString(R.string.pref_summary_horse) + " \n[" + prefs.getString("PrefHorse", "") + "]");
		}
		if (pref.getKey().equals("PrefFireRing")) {
			pref.setSummary(getString(R.string.pref_summary_firering) + " \n[" + prefs.getString("PrefFireRing", "") + "]");
		}
		if (pref.getKey().equals("PrefChangeFour5")) {
			pref.setSummary(getString(R.string.pref_summary_changefour5) + " \n[" + prefs.getString("PrefChangeFour5", "") + "]");
		}
		if (pref.getKey().equals("PrefChangeFour7")) {
			pref.setSummary(getString(R.string.pref_summary_changefour7) + " \n[" + prefs.getString("PrefChangeFour7", "") + "]");
		}
		if (pref.getKey().equals("PrefChangeFour9")) {
			pref.setSummary(getString(R.string.pref_summary_changefour9) + " \n[" + prefs.getString("PrefChangeFour9", "") + "]");
		}
	}

}
