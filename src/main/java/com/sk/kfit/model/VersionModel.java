package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app config answer: the newest version, its description, the APK url and the update type
 * (0 none, 1 optional, 2 forced).
 */
public class VersionModel {
    public String version;
    public String description;
    public String url;
    public int updateType;

    public VersionModel(String data) {
        try {
            JSONObject object = new JSONObject(data);
            version = object.optString("version");
            description = object.optString("description");
            url = object.optString("url");
            updateType = object.optInt("updateType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getUpdateType() {
        return updateType;
    }
}
