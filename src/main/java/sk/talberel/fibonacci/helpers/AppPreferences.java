/*
 * Lazily created singleton that wraps one private SharedPreferences file and a single reused
 * editor. Every put writes synchronously with commit. The no-argument getInstance takes
 * AndroidApp's static context, so the application's onCreate must already have run. Whichever
 * getInstance call comes first fixes the context, and context arguments in later calls are
 * ignored.
 */
package sk.talberel.fibonacci.helpers;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static AppPreferences instance;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("sk.talberel.fibonaccipro", Context.MODE_PRIVATE);
        // One editor is kept and reused for every put.
        editor = preferences.edit();
    }

    public static AppPreferences getInstance() {
        if (instance == null)
            instance = new AppPreferences(AndroidApp.getContext());
        return instance;
    }

    public static AppPreferences getInstance(Context context) {
        if (instance == null)
            instance = new AppPreferences(context);
        return instance;
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
    public String getString(String key) {
        // A missing key yields an empty string, not null.
        return preferences.getString(key, "");
    }
    public void putInt(String key, int value) {
        editor.putInt(key, value);
        // commit writes to disk synchronously on the calling thread; its boolean result is
        // ignored.
        editor.commit();
    }
    public void putBoolean(String key, Boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }
    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key yields 0.
        return preferences.getInt(key,0);
    }
}
