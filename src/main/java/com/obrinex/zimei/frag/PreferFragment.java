/*
 * Shows the app's settings screen from an XML resource and gives each of eight list settings a
 * summary with the readable label of its stored value. A value becomes a label by matching it
 * against a values array and taking the entry at the same index in a labels array. onCreate fills
 * all summaries once. While the fragment is resumed it listens for changes and refreshes only the
 * summary of the changed key. A language change also calls LocaleManager with the context field,
 * then relaunches the app after a short delay and ends the process.
 */
package com.obrinex.zimei.frag;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.obrinex.zimei.R;
import com.obrinex.zimei.lib.LocaleManager;

public class PreferFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
    /**
     * Default shared preferences, set in onCreate; the change callback reads new values from here,
     * not from its sharedPreferences argument.
     */
    protected SharedPreferences prefs;

    /**
     * Used for the locale call and the restart on a language change; only the one-argument
     * constructor sets it.
     */
    protected Context context = null;
    /**
     * When the system re-creates this fragment it uses this constructor, so context stays null in
     * that case.
     */
    public PreferFragment(){
    }
    public PreferFragment(Context context){
        this.context = context;
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen must be inflated before any findPreference call below, or those calls find
        // nothing.
        addPreferencesFromResource(R.xml.preferences);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        String label = "";
        // The two arrays are parallel: values[x] is stored and labels[x] is shown, so both
        // resources must list entries in the same order.
        String[] list_array_value = getResources().getStringArray(R.array.list_array_value_language);
        String[] list_array = getResources().getStringArray(R.array.list_array_language);
        // An unset key yields "", and no value matches it, so getLabel returns "" unchanged. The
        // summary then shows only the prefix text here, or "[]" for the other keys.
        label = getLabel(list_array_value,list_array, prefs.getString("PrefLanguage", ""));
        Preference language = findPreference("PrefLanguage");
        // The language summary appends the bare label, while every other key gets a line break and
        // square brackets.
        language.setSummary(getString(R.string.pref_summary_language) + label);

        list_array_value = getResources().getStringArray(R.array.list_array_value_leap_month);
        list_array = getResources().getStringArray(R.array.list_array_leap_month);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefLeapMonth", ""));
        Preference leapmonth = findPreference("PrefLeapMonth");
        // With a stored value whose label is "Yes", the summary reads the prefix text, a space, a
        // new line, then "[Yes]".
        leapmonth.setSummary(getString(R.string.pref_summary_leap_month) + " \n[" + label + "]");

        list_array_value = getResources().getStringArray(R.array.list_array_value_next_day);
        list_array = getResources().getStringArray(R.array.list_array_next_day);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefNextDay", ""));
        Preference nextday = findPreference("PrefNextDay");
        nextday.setSummary(getString(R.string.pref_summary_next_day) + " \n[" + label + "]");

        list_array_value = getResources().getStringArray(R.array.list_array_value_horse);
        list_array = getResources().getStringArray(R.array.list_array_horse);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefHorse", ""));
        Preference horse = findPreference("PrefHorse");
        horse.setSummary(getString(R.string.pref_summary_horse) + " \n[" + label + "]");

        list_array_value = getResources().getStringArray(R.array.list_array_value_firering);
        list_array = getResources().getStringArray(R.array.list_array_firering);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefFireRing", ""));
        Preference firering = findPreference("PrefFireRing");
        firering.setSummary(getString(R.string.pref_summary_firering) + " \n[" + label + "]");

        list_array_value = getResources().getStringArray(R.array.list_array_value_changefour5);
        list_array = getResources().getStringArray(R.array.list_array_changefour5);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefChangeFour5", ""));
        Preference changefour5 = findPreference("PrefChangeFour5");
        changefour5.setSummary(getString(R.string.pref_summary_changefour5) + " \n[" + label + "]");

        list_array_value = getResources().getStringArray(R.array.list_array_value_changefour7);
        list_array = getResources().getStringArray(R.array.list_array_changefour7);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefChangeFour7", ""));
        Preference changefour7 = findPreference("PrefChangeFour7");
        changefour7.setSummary(getString(R.string.pref_summary_changefour7) + " \n[" + label + "]");

        list_array_value = getResources().getStringArray(R.array.list_array_value_changefour9);
        list_array = getResources().getStringArray(R.array.list_array_changefour9);
        label = getLabel(list_array_value,list_array, prefs.getString("PrefChangeFour9", ""));
        Preference changefour9 = findPreference("PrefChangeFour9");
        changefour9.setSummary(getString(R.string.pref_summary_changefour9) + " \n[" + label + "]");

    }
    /**
     * Builds a relaunch intent for this package's launch activity, starts it as the root of a
     * cleared task, then stops the process; it is static so the background thread can call it.
     */
    public static void triggerRebirth(Context context) {
        Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = Intent.makeRestartActivityTask(mStartActivity.getComponent());
        context.startActivity(intent);
        // Exiting after startActivity means the relaunched activity comes up in a fresh process.
        Runtime.getRuntime().exit(0);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps summaries updating only while the
        // screen is visible.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        // Unregister before super.onPause so no callback runs while the fragment is pausing.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Callbacks can arrive after the fragment is detached, when getResources and getString
        // would throw; this return skips them.
        if (!isAdded()) return;
        Preference pref = findPreference(key);
        String label = "";
        // Each key gets its own if block, and since the keys differ, at most one block runs per
        // change.
        if (pref.getKey().equals("PrefLanguage")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_language);
            String[] list_array = getResources().getStringArray(R.array.list_array_language);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefLanguage", ""));
            pref.setSummary(getString(R.string.pref_summary_language) + label);

            // Runs before the restart thread starts, so the locale is set while this process is
            // still alive.
            LocaleManager.setLocale(context);
            // restart the app shortly after so the new locale takes effect
            Thread startThread = new Thread() {
                public void run() {
                    try {
                        // The 500 ms pause happens off the UI thread, so the screen keeps drawing
                        // until the restart; an interrupt only prints a trace and the restart
                        // still follows.
                        sleep(500L);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Called on this background thread; the process ends inside triggerRebirth, so
                    // nothing after it runs.
                    triggerRebirth(context);
                }
            };
            startThread.start();
        }
        if (pref.getKey().equals("PrefLeapMonth")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_leap_month);
            String[] list_array = getResources().getStringArray(R.array.list_array_leap_month);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefLeapMonth", ""));
            pref.setSummary(getString(R.string.pref_summary_leap_month) + " \n["+ label + "]");

        }
        if (pref.getKey().equals("PrefNextDay")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_next_day);
            String[] list_array = getResources().getStringArray(R.array.list_array_next_day);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefNextDay", ""));
            pref.setSummary(getString(R.string.pref_summary_next_day) + " \n["+ label + "]");
        }

        if (pref.getKey().equals("PrefHorse")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_horse);
            String[] list_array = getResources().getStringArray(R.array.list_array_horse);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefHorse", ""));
            pref.setSummary(getString(R.string.pref_summary_horse) + " \n["+ label + "]");
        }
        if (pref.getKey().equals("PrefFireRing")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_firering);
            String[] list_array = getResources().getStringArray(R.array.list_array_firering);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefFireRing", ""));
            pref.setSummary(getString(R.string.pref_summary_firering) + " \n["+ label + "]");
        }

        if (pref.getKey().equals("PrefChangeFour5")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_changefour5);
            String[] list_array = getResources().getStringArray(R.array.list_array_changefour5);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefChangeFour5", ""));
            pref.setSummary(getString(R.string.pref_summary_changefour5) + " \n["+ label + "]");
        }
        if (pref.getKey().equals("PrefChangeFour7")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_changefour7);
            String[] list_array = getResources().getStringArray(R.array.list_array_changefour7);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefChangeFour7", ""));
            pref.setSummary(getString(R.string.pref_summary_changefour7) + " \n["+ label + "]");
        }
        if (pref.getKey().equals("PrefChangeFour9")) {
            String[] list_array_value = getResources().getStringArray(R.array.list_array_value_changefour9);
            String[] list_array = getResources().getStringArray(R.array.list_array_changefour9);
            label = getLabel(list_array_value,list_array, prefs.getString("PrefChangeFour9", ""));
            pref.setSummary(getString(R.string.pref_summary_changefour9) + " \n["+ label + "]");
        }
    }
    // maps a stored value to its display label, falling back to the value itself
    private String getLabel(String [] values, String[] labels, String value) {
        // Linear scan where the first match wins, so a duplicated value always maps to its first
        // label. For values {"0","1"} and labels {"Off","On"}, "1" gives "On", and "2" finds no
        // match and is returned as it is.
        for (int x = 0;x < values.length;x++)
            if (values[x].contentEquals(value))
                return labels[x];

        return value;
    }
}
