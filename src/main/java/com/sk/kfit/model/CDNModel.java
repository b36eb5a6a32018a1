/*
 * Parses a response whose signUrl value holds a JSON array into a list of CDNInfo entries, each
 * with a rate, a code, a play URL and the isXYCdn value.
 */
package com.sk.kfit.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CDNModel {

    public ArrayList<CDNInfo> urls = new ArrayList<>();

    public CDNModel(String result){
        try {
            JSONObject object = new JSONObject(result);
            // getString throws when signUrl is missing, which leaves urls empty. Because getString
            // returns the JSON text of an array value, signUrl may be either a nested array or a
            // string that holds one.
            JSONArray signUrls = new JSONArray(object.getString("signUrl"));
            for (int i = 0; i < signUrls.length(); i++) {
                // Each element is parsed by its own CDNInfo, which catches its own errors, so a
                // bad element is still added, with null string fields.
                urls.add(new CDNInfo(signUrls.optString(i)));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public ArrayList<CDNInfo> getUrls() {
        return urls;
    }

    public void setUrls(ArrayList<CDNInfo> urls) {
        this.urls = urls;
    }

    /**
     * Non-static inner class, so every CDNInfo holds a reference to a CDNModel and can only be
     * created through one.
     */
    public class CDNInfo{

        public String rate;
        public String code;
        public String playUrl;
        public int isXYCdn = 0;


        public CDNInfo(String result){
            try {
                JSONObject object = new JSONObject(result);
                rate = object.optString("rate");
                code = object.optString("code");
                playUrl = object.optString("playUrl");
                // optInt returns 0 when the key is missing, which is the same as the field's
                // starting value.
                isXYCdn = object.optInt("isXYCdn");
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        public String getCode() {
            return code;
        }

        public int getIsXYCdn() {
            return isXYCdn;
        }

        public String getPlayUrl() {
            return playUrl;
        }

        public String getRate() {
            return rate;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setIsXYCdn(int isXYCdn) {
            this.isXYCdn = isXYCdn;
        }

        public void setPlayUrl(String playUrl) {
            this.playUrl = playUrl;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }
    }
}
