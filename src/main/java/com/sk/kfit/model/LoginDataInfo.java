/*
 * Parses a login reply string into phone, userId and ticket with org.json.
 */
package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDataInfo {
    public String phone;
    public String userId;

    public String ticket;

    /**
     * getString throws when a key is absent, and the catch only prints the trace, so fields are
     * filled in order until the first failure: if "userId" is missing, phone is set while userId
     * and ticket stay null. Malformed JSON leaves all three null.
     */
    public LoginDataInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            phone = json.getString("phone");
            userId = json.getString("userId");
            ticket = json.getString("ticket");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getPhone() {
        return phone;
    }

    public String getTicket() {
        return ticket;
    }

    public String getUserId() {
        return userId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
