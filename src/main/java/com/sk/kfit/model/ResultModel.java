package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The {code, msg, data} envelope of every server answer. data is kept as raw JSON text.
 */
public class ResultModel {
    public int code = -1;
    public String msg = "";
    public String data = "";

    public ResultModel(String result) {
        try {
            JSONObject object = new JSONObject(result);
            code = object.optInt("code", -1);
            msg = object.optString("msg");
            data = object.isNull("data") ? "" : object.optString("data");
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
