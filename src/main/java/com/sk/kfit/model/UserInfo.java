/*
 * Holds a user's account profile: identity, phone, icon and binding data, counters for tickets and
 * vouchers, a VIP flag, points as a String, and a list of MembersBean memberships. Fields are
 * public and paired with plain accessors. The isbind flag has two getters, isIsbind and isbind,
 * which return the same field.
 */
package com.sk.kfit.model;

import java.util.List;

public class UserInfo {
    public String account;

    public String bindUrl;

    public int bundPhoneTask;

    public String iconUrl;

    /**
     * Both isIsbind and isbind read this flag, so either may have callers, and both must be kept
     * in step if the field changes.
     */
    public boolean isbind;

    public int movieTicket;
    public boolean vip;
    public int voucher;
    public String phone;
    /**
     * point is a String while movieTicket and voucher are ints, so arithmetic on points needs
     * parsing first.
     */
    public String point;
    /**
     * Null until set, because the class creates no list itself.
     */
    public List<MembersBean> member;
    public int operation;

    public String getAccount() {
        return account;
    }

    public String getBindUrl() {
        return bindUrl;
    }

    public int getBundPhoneTask() {
        return bundPhoneTask;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<MembersBean> getMember() {
        return member;
    }

    public int getMovieTicket() {
        return movieTicket;
    }

    public int getOperation() {
        return operation;
    }

    public String getPhone() {
        return phone;
    }

    public String getPoint() {
        return point;
    }

    public int getVoucher() {
        return voucher;
    }

    public boolean isIsbind() {
        return isbind;
    }

    public boolean isVip() {
        return vip;
    }

    public boolean isbind() {
        return isbind;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBindUrl(String bindUrl) {
        this.bindUrl = bindUrl;
    }

    public void setBundPhoneTask(int bundPhoneTask) {
        this.bundPhoneTask = bundPhoneTask;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIsbind(boolean isbind) {
        this.isbind = isbind;
    }

    public void setMember(List<MembersBean> member) {
        this.member = member;
    }

    public void setMovieTicket(int movieTicket) {
        this.movieTicket = movieTicket;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVoucher(int voucher) {
        this.voucher = voucher;
    }
    /**
     * One membership entry. endTimes is kept as a String with no date parsing, and priceType and
     * state are int codes that read 0 when unset.
     */
    public static class MembersBean {
        public String endTimes;
        public String levelname;
        public int priceType;
        public int state;

        public String getEndTimes() {
            return endTimes;
        }

        public String getLevelname() {
            return levelname;
        }

        public int getPriceType() {
            return priceType;
        }

        public int getState() {
            return state;
        }

        public void setEndTimes(String endTimes) {
            this.endTimes = endTimes;
        }

        public void setLevelname(String levelname) {
            this.levelname = levelname;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
