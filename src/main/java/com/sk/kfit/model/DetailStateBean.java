/*
 * Groups a product id, progress values and a set of status flags as public fields with accessor
 * pairs. Every value is stored as given, and none is derived from another.
 */
package com.sk.kfit.model;

public class DetailStateBean {
    /**
     * Stays null until set. It is the only object-typed field, so all other fields always have a
     * value.
     */
    public String productId;

    /**
     * 当前剧集
     */
    public int currentNum;
    /**
     * 播放到的比例
     */
    public float currentPercent ;
    /**
     * 产品状态
     */
    public int productState;

    /**
     * 是否能够观看
     */
    public boolean isAuth;
    /**
     * 是否收藏
     */
    public boolean isFavorite;
    /**
     * 是否是电影
     */
    public boolean ifMovie;
    /**
     * offlineStatus and productState are plain ints that default to 0, so an unset status reads
     * the same as a status of 0.
     */
    public int offlineStatus;

    /**
     * This is the only field initialised to a non-default value. A fresh bean reports
     * isUseTicket() as true until setUseTicket(false) is called.
     */
    public boolean useTicket = true;
    /**
     * 是否是会员
     */
    public boolean isMember;
    /**
     * 是否是下载会员
     */
    public boolean isDownLoadMember;

    public int getCurrentNum() {
        return currentNum;
    }

    public void setCurrentNum(int currentNum) {
        this.currentNum = currentNum;
    }

    /**
     * Boolean accessors follow the isX/setX pattern, so bean tools see the field isAuth as a
     * property named auth. The same applies to isFavorite, isMember and isDownLoadMember.
     */
    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public boolean isIfMovie() {
        return ifMovie;
    }

    public void setIfMovie(boolean ifMovie) {
        this.ifMovie = ifMovie;
    }

    public int getOfflineStatus() {
        return offlineStatus;
    }

    public void setOfflineStatus(int offlineStatus) {
        this.offlineStatus = offlineStatus;
    }

    public float getCurrentPercent() {
        return currentPercent;
    }

    public void setCurrentPercent(float currentPercent) {
        this.currentPercent = currentPercent;
    }

    public int getProductState() {
        return productState;
    }

    public void setProductState(int productState) {
        this.productState = productState;
    }

    public boolean isUseTicket() {
        return useTicket;
    }

    public void setUseTicket(boolean useTicket) {
        this.useTicket = useTicket;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public boolean isMember() {
        return isMember;
    }

    public void setMember(boolean member) {
        isMember = member;
    }

    public boolean isDownLoadMember() {
        return isDownLoadMember;
    }

    public void setDownLoadMember(boolean downLoadMember) {
        isDownLoadMember = downLoadMember;
    }
}
