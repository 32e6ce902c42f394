package com.obrinex.zimei.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Applies the language chosen in the PrefLanguage setting.
 */
public class LocaleManager {

	/**
	 * When PrefLanguage names a locale (a language tag such as en), makes it the default and returns
	 * a context configured for it; otherwise returns the context unchanged.
	 */
	public static Context setLocale(Context context) {
		String language = PreferenceManager.getDefaultSharedPreferences(context).getString("PrefLanguage", "");
		if (language.isEmpty()) return context;
		Locale locale = Locale.forLanguageTag(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(locale);
		return context.createConfigurationContext(config);
	}
}
