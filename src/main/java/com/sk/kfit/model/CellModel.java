/*
 * Parses one cell of a layout response into display and navigation fields. action holds one of the
 * Action_* codes, and the other parsed fields supply the name, score, counts, description, layer
 * and poster shown in the cell. model, line and position are not read from JSON; they stay 0 until
 * they are set through their setters.
 */
package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CellModel {

    /**
     * Codes that action is compared against; a missing action key gives 0, which matches none of
     * them.
     */
    public static final int  Action_Category = 1;
    public static final int  Action_Detail = 2;
    public static final int  Action_Live=3;
    public static final int  Action_Topic_H=4;
    public static final int  Action_Play=5;
    public static final int  Action_Topic_V=6;
    public static final int  Action_Vip=7;


    public String columnId;
    public String contentId;
    public int action;
    public String name;
    public String score;
    public int count;
    public int updateNum;
    public String desc;
    /**
     * layer and poster hold whatever strings the JSON sends; a missing key gives an empty string.
     */
    public String layer;
    public String poster;
    public boolean isTVprogram;

    /**
     * These three are not in the JSON; callers fill them through setModel, setLine and
     * setPosition.
     */
    public int model;
    public int line;
    public int position;

    public CellModel(String result){
        try {
            // If the text is not a JSON object, every string field stays null, every number stays
            // 0, and isTVprogram stays false.
            JSONObject object = new JSONObject(result);
            columnId = object.optString("columnId");
            contentId = object.optString("contentId");
            action = object.optInt("action");
            name = object.optString("name");
            score = object.optString("score");
            count = object.optInt("count");
            updateNum = object.optInt("updateNum");
            desc = object.optString("desc");
            poster = object.optString("poster");
            layer = object.optString("layer");
            // true only when isTVprogram reads as the integer 1; a missing key or any other value
            // gives false.
            isTVprogram = object.optInt("isTVprogram")==1;
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public int getAction() {
        return action;
    }

    public String getColumnId() {
        return columnId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getLayer() {
        return layer;
    }

    public int getLine() {
        return line;
    }

    public int getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public String getPoster() {
        return poster;
    }

    public String getScore() {
        return score;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public boolean isTVprogram() {
        return isTVprogram;
    }


    public void setAction(int action) {
        this.action = action;
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setTVprogram(boolean TVprogram) {
        isTVprogram = TVprogram;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }
}
