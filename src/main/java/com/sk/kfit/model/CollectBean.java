/*
 * Data holder for a page of content items: pageNumber and totalNum, plus contentList of
 * ContentListBean entries. It has no parsing code; its fields are filled through the setters or by
 * direct assignment.
 */
package com.sk.kfit.model;

import java.util.List;

public class CollectBean {

    public int pageNumber;
    public int totalNum;

    /**
     * Null until it is set; getContentList returns this same list, not a copy.
     */
    public List<ContentListBean> contentList;

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<ContentListBean> getContentList() {
        return contentList;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setContentList(List<ContentListBean> contentList) {
        this.contentList = contentList;
    }

    /**
     * One item. Its volumnCount is an int, as in CategoryDetail.ListBean, and it adds a top title,
     * a bottom title and an offline time.
     */
    public static class ContentListBean {
        public String imgUrl;
        public String code;
        public String name;
        public String contentId;
        public String description;
        public String programType;
        public int volumnCount;
        /**
         * bottomTitle and topTitle are plain strings; this class applies no formatting to them.
         */
        public String bottomTitle;
        public String topTitle;
        /**
         * 回看结束时间
         */
        public String offlineTime;

        /**
         * Stores the raw string; no time parsing or comparison happens in this class.
         */
        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getContentId() {
            return contentId;
        }

        public String getDescription() {
            return description;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public String getProgramType() {
            return programType;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public String getBottomTitle() {
            return bottomTitle;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }

        public void setVolumnCount(int volumnCount) {
            this.volumnCount = volumnCount;
        }

        public void setBottomTitle(String bottomTitle) {
            this.bottomTitle = bottomTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }
    }
}
