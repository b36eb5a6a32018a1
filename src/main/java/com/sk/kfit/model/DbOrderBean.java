/*
 * Builds an order record by parsing a JSON string once in the constructor and copying eight keys
 * into public string fields. Afterwards each field can be read or replaced through plain
 * accessors.
 */
package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class DbOrderBean {
    /**
     * Several field names differ from the JSON keys read below: channel comes from Pchannel, pid
     * from PID, name from Pname, price from Pprice and desc from Pdesc.
     */
    public String channel,order,pid,isContract,extra,name,price,desc;


    public DbOrderBean(String orderStr){
        try {
            JSONObject jsonObject = new JSONObject(orderStr);
            // optString never returns null. A missing key yields an empty string, and a number
            // such as 99 becomes "99".
            channel = jsonObject.optString("Pchannel");
            order = jsonObject.optString("order");
            pid = jsonObject.optString("PID");
            isContract = jsonObject.optString("isContract");
            extra = jsonObject.optString("extra");
            name = jsonObject.optString("Pname");
            price = jsonObject.optString("Pprice");
            desc = jsonObject.optString("Pdesc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getIsContract() {
        return isContract;
    }

    public void setIsContract(String isContract) {
        this.isContract = isContract;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
