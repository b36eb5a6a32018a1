/*
 * Holds one VIP offer response: a page-level image address and order address, plus a list of
 * ListBean entries with one entry per purchasable item. Every field is public and also has a plain
 * getter and setter, so code can use either path and both reach the same storage. Nothing is
 * validated or converted on the way in or out, so prices, names and descriptions keep the exact
 * strings they were given. Int fields that are never set read as 0.
 */
package com.sk.kfit.model;

import java.util.List;

public class CommonVipModel {
    public String imgUrl;
    public String orderUrl;
    /**
     * Stays null until set. getList hands back this same list object, so adding or removing
     * entries through the returned reference changes this model.
     */
    public List<ListBean> list;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * This is a static nested class, so an entry can be created on its own with new
     * CommonVipModel.ListBean() and needs no enclosing model. The priceType accessors sit above
     * the field list; declaration order has no effect on how they work.
     */
    public static class ListBean {
        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public String announcePrice;
        public String contentName;
        public String couponTips;
        public String deal;
        /**
         * discountId, level and priceType are ints that default to 0, so an entry never given a
         * value cannot be told apart from one explicitly set to 0.
         */
        public int discountId;
        public String discountPrice;
        public String imgUrl;
        public int level;
        public String levelName;
        public String present;
        /**
         * price, like announcePrice, discountPrice and subPrice, is kept as text. A value such as
         * "12.50" is never parsed or rounded here, so any arithmetic must first convert it.
         */
        public String price;
        public int priceType;
        public String productDesc;
        public String productId;
        public String productName;
        public String seriesCode;
        public String subPrice;

        public String getAnnouncePrice() {
            return announcePrice;
        }

        public void setAnnouncePrice(String announcePrice) {
            this.announcePrice = announcePrice;
        }

        public String getContentName() {
            return contentName;
        }

        public void setContentName(String contentName) {
            this.contentName = contentName;
        }

        public String getCouponTips() {
            return couponTips;
        }

        public void setCouponTips(String couponTips) {
            this.couponTips = couponTips;
        }

        public String getDeal() {
            return deal;
        }

        public void setDeal(String deal) {
            this.deal = deal;
        }

        public int getDiscountId() {
            return discountId;
        }

        public void setDiscountId(int discountId) {
            this.discountId = discountId;
        }

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getPresent() {
            return present;
        }

        public void setPresent(String present) {
            this.present = present;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getSeriesCode() {
            return seriesCode;
        }

        public void setSeriesCode(String seriesCode) {
            this.seriesCode = seriesCode;
        }

        public String getSubPrice() {
            return subPrice;
        }

        public void setSubPrice(String subPrice) {
            this.subPrice = subPrice;
        }
    }
}
