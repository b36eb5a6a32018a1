/*
 * Thin typed wrapper over a private SharedPreferences file. One Editor is created in the
 * constructor and reused for every write; each put either applies asynchronously or, in the Sync
 * variants with sync true, commits on the calling thread.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public PrefsStore(Context context, String filename) {
        prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * A missing key reads as false here and as an empty string in getString.
     */
    public boolean getBoolean(String key) {
        return getBooleanOr(key, false);
    }

    public boolean getBooleanOr(String key, boolean or) {
        return prefs.getBoolean(key, or);
    }

    public int getIntOr(String key, int or) {
        return prefs.getInt(key, or);
    }

    public String getString(String key) {

        return getStringOr(key, "");
    }

    public String getStringOr(String key, String or) {
        return prefs.getString(key, or);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void putBooleanSync(String key, boolean value, boolean sync) {
        if(sync){
            // commit blocks until the write is done; its success result is discarded.
            editor.putBoolean(key, value).commit();
        }else{
            editor.putBoolean(key, value).apply();
        }
    }

    public void putIntSync(String key, int value, boolean sync) {
        if(sync){
            editor.putInt(key, value).commit();
        }else{
            editor.putInt(key, value).apply();
        }
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }
}
