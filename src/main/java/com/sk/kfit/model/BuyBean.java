/*
 * Parses a purchase response into a user id and a price type.
 */
package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyBean {
    public String userId;
    public int priceType;

    public BuyBean(String result) {
        try {
            JSONObject object = new JSONObject(result);
            userId = object.optString("userId");
            // priceType is 0 when the key is missing, when the value is not numeric, or when the
            // text fails to parse; in that last case userId stays null.
            priceType = object.optInt("priceType");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public int getPriceType() {
        return priceType;
    }

    public String getUserId() {
        return userId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
