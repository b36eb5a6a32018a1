package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.sk.kfit.model.AdModel;

import d.e.b.x.a_2;

import java.util.ArrayList;
import java.util.List;

public class AdPreferences {
    public SharedPreferences prefs;

    @SuppressLint("CommitPrefEdits")
    public AdPreferences(Context context, String filename) {
        prefs = context.getSharedPreferences((filename), Context.MODE_PRIVATE);
        prefs.edit();
    }

    public List<AdModel> getAds(String key){
        String json = prefs.getString(key, null);
        List<AdModel> ads = new ArrayList<>();

        if(json == null){
            return ads;
        } else{
            d.e.b.e_2 gson = new d.e.b.e_2();
            ads = gson.i(json, new a_2<List<AdModel>>(){}.e());
            return ads;
        }
    }
}
