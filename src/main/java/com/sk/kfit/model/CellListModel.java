/*
 * Parses a cell-list response into a template id, an icon, and the list of CellModel built from
 * cellData.
 */
package com.sk.kfit.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellListModel {

    public int templateId;
    public String icon;
    public ArrayList<CellModel> cells = new ArrayList<>();

    public CellListModel(String result){
        try {
            JSONObject object = new JSONObject(result);
            templateId = object.optInt("templateId");
            icon = object.optString("icon");
            // If the text is not a JSON object, the exception is thrown before this line, so cells
            // keeps its initial empty list and is never null after the constructor.
            cells = jsonToList(object.optString("cellData"));
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list when the text is not a JSON array, which includes the empty string
     * optString gives for a missing cellData; if an element can't be read, the elements before it
     * are kept.
     */
    public static ArrayList<CellModel> jsonToList(String result) {
        ArrayList<CellModel> list = new ArrayList<CellModel>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                list.add(new CellModel(array.getString(i)));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return list;
    }

    public ArrayList<CellModel> getCells() {
        return cells;
    }

    public String getIcon() {
        return icon;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setCells(ArrayList<CellModel> cells) {
        this.cells = cells;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
}
