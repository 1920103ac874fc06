/*
 * Reads and sets the locale in a Resources configuration.
 */
package com.ko.eandd.utilities;

import java.util.Locale;

import android.content.res.Configuration;
import android.content.res.Resources;

public class LanguageUtils {
	public static Locale getLanguage(Resources res) {
		return res.getConfiguration().locale;
	}

	// Applies at once, so strings read right after come in the new language.
	public static void changeLanguage(Resources res, Locale locale) {
		// The current configuration is edited and given back with the current display metrics, so
		// only the locale differs.
		Configuration config = res.getConfiguration();
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
