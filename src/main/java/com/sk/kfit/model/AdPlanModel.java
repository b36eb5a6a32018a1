/*
 * Parses one ad plan JSON object into string fields. Missing keys become empty strings, so after a
 * successful parse no field is null; if the text is not a JSON object, every field stays null.
 */
package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlanModel {

    public String spId;
    public String planId;
    public String sysOrgCode;
    public String startDate;
    public String endDate;
    public String memo;

    public AdPlanModel(String result){
        try {
            JSONObject object = new JSONObject(result);
            spId = object.optString("spId");
            // The plan id is read from the key id, not planId.
            planId = object.optString("id");
            sysOrgCode = object.optString("sysOrgCode");
            // Both dates are kept as the raw strings received; no date parsing happens here.
            startDate = object.optString("startDate");
            endDate = object.optString("endDate");
            // memo becomes the data of the AdModel built by AdPlanListModel.getAdList.
            memo = object.optString("memo");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMemo() {
        return memo;
    }

    public String getPlanId() {
        return planId;
    }

    public String getSpId() {
        return spId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getSysOrgCode() {
        return sysOrgCode;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setSpId(String spId) {
        this.spId = spId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setSysOrgCode(String sysOrgCode) {
        this.sysOrgCode = sysOrgCode;
    }
}
