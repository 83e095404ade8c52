/*
 * Builds a context whose resources resolve through the JVM default locale by copying the given
 * context's configuration and replacing only its locale.
 */
package com.normerel.dailymessages;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose configuration carries the app's locale, the device default.
 */
public class LocaleManager {

    public static Context setLocale(Context context) {
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(Locale.getDefault());
        return context.createConfigurationContext(config);
    }
}
