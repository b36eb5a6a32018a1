package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {code, result} envelope of the promo server. code 200 is success; result is kept as raw
 * JSON text.
 */
public class AdResultModel {
    public int code;
    public String result;

    public AdResultModel(String response) {
        try {
            JSONObject object = new JSONObject(response);
            code = object.optInt("code");
            result = object.optString("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }
}
