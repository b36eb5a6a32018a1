/*
 * Serializable holder for one ad as AdPlanListModel.getAdList builds it, so it can be passed in an
 * Intent extra or a Bundle.
 */
package com.sk.kfit.model;

import java.io.Serializable;

public class AdModel implements Serializable {

    /**
     * Holds the plan's memo text when the ad is built by getAdList.
     */
    public String data;
    public String planId;
    /**
     * Copied from the list-level showTime, so every ad from one list has the same value.
     */
    public int showTime;
    public String sysOrgCode;

    public String getData() {
        return data;
    }

    public String getPlanId() {
        return planId;
    }

    public int getShowTime() {
        return showTime;
    }

    public String getSysOrgCode() {
        return sysOrgCode;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }

    public void setSysOrgCode(String sysOrgCode) {
        this.sysOrgCode = sysOrgCode;
    }
}
