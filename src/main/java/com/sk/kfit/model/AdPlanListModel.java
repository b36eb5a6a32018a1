/*
 * Parses an ad plan list response into AdPlanModel records and converts them into AdModel entries.
 * The constructor reads ver, showTime and the records array. jsonToList turns each array element
 * into an AdPlanModel, and getAdList maps those plans to ads that carry the list's showTime. The
 * paging fields (size, total, pages, current, searchCount, orders) are not parsed and keep their
 * defaults unless they are set.
 */
package com.sk.kfit.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdPlanListModel {

    public int size;
    public int ver;
    public int total;
    public int showTime;
    public int pages;
    public int current;
    public boolean searchCount;
    public List<AdPlanModel> records;
    public List<?> orders;

    public AdPlanListModel(String result){
        try {
            // If the response is not a JSON object, nothing is assigned and records stays null;
            // getAdList needs records to be non-null.
            JSONObject object = new JSONObject(result);
            ver = object.optInt("ver");
            showTime = object.optInt("showTime");
            // optString returns an empty string when records is missing, and jsonToList turns that
            // into an empty list.
            records = jsonToList(object.optString("records"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the text is not a JSON array; if an element can't be read, the
     * list keeps the elements before it. getString gives each element's JSON text, which
     * AdPlanModel then parses again.
     */
    public static List<AdPlanModel> jsonToList(String result) {
        List<AdPlanModel> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                list.add(new AdPlanModel(array.getString(i)));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    public int getCurrent() {
        return current;
    }

    public List<?> getOrders() {
        return orders;
    }

    public int getPages() {
        return pages;
    }

    /**
     * Returns the records field itself, so changes made to the returned list show up in this
     * object.
     */
    public List<AdPlanModel> getPlanList() {
        return records;
    }

    /** Each plan as the ad list holds it: its memo as data, its planId and sysOrgCode, and the list's showTime. */
    public List<AdModel> getAdList() {
        // Builds a new list on each call, with one ad per plan in the order of records.
        List<AdModel> ads = new ArrayList<>();
        for (AdPlanModel plan : records) {
            AdModel ad = new AdModel();
            ad.setData(plan.getMemo());
            ad.setPlanId(plan.getPlanId());
            ad.setSysOrgCode(plan.getSysOrgCode());
            ad.setShowTime(showTime);
            ads.add(ad);
        }
        return ads;
    }

    public int getShowTime() {
        return showTime;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public int getVer() {
        return ver;
    }

    public boolean isSearchCount() {
        return searchCount;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public void setOrders(List<?> orders) {
        this.orders = orders;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPlanList(List<AdPlanModel> planList) {
        this.records = planList;
    }

    public void setSearchCount(boolean searchCount) {
        this.searchCount = searchCount;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}
