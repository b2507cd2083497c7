package app.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, kept in its SharedPreferences. */
public class AppSettings {
    public final SharedPreferences preferences;

    public AppSettings(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }
}
