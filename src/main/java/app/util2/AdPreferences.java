/*
 * Stores lists of AdModel as Gson JSON strings in a private SharedPreferences file, one list per
 * key.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.sk.kfit.model.AdModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AdPreferences {
    public SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    public AdPreferences(Context context, String filename) {
        prefs = context.getSharedPreferences(filename, Context.MODE_PRIVATE);
        prefs.edit();
    }

    /**
     * Returns a new empty list when nothing is stored under the key; otherwise it returns the list
     * Gson parses from the stored text.
     */
    public List<AdModel> getAds(String key){
        String json = prefs.getString(key, null);
        List<AdModel> ads = new ArrayList<>();

        if(json == null){
            return ads;
        } else{
            Gson gson = new Gson();
            ads = gson.fromJson(json, new TypeToken<List<AdModel>>(){}.getType());
            return ads;
        }
    }

    /**
     * Replaces the whole stored list and writes asynchronously through apply.
     */
    public void putAds(String key, List<AdModel> ads){
        prefs.edit().putString(key, new Gson().toJson(ads)).apply();
    }
}
