/*
 * Carries a coupon listing: a total count and a list of ListBean entries. Each entry holds
 * endTimes, giftName and orderRoof as unconverted strings, and every value is reachable through
 * public fields and matching accessors.
 */
package com.sk.kfit.model;

import java.util.List;

public class CouponModel {
    /**
     * Stored independently of list, and nothing here keeps it equal to list.size(). A total of 10
     * alongside 3 entries is accepted as is.
     */
    public int numberTotal;
    public List<ListBean> list;

    public int getNumberTotal() {
        return numberTotal;
    }

    public void setNumberTotal(int numberTotal) {
        this.numberTotal = numberTotal;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {
        public String endTimes;
        public String giftName;
        public String orderRoof;

        public String getEndTimes() {
            return endTimes;
        }

        public void setEndTimes(String endTimes) {
            this.endTimes = endTimes;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getOrderRoof() {
            return orderRoof;
        }

        public void setOrderRoof(String orderRoof) {
            this.orderRoof = orderRoof;
        }
    }
}
