/*
 * Data holder for a page of purchased items: pageSize and totalNum describe the page, and rows
 * holds one RowsBean per item. It has no parsing code; its public fields are filled through the
 * setters or by direct assignment. Every getter returns the stored value or reference as it is, so
 * the list returned by getRows is the same list held here.
 */
package com.sk.kfit.model;

import java.util.List;

public class BuyedBean {

    public int pageSize;
    public int totalNum;

    /**
     * Null until setRows is called or the field is assigned.
     */
    public List<RowsBean> rows;

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * One purchased item. Unlike CategoryDetail.ListBean and CollectBean.ContentListBean, it keeps
     * volumnCount as a String.
     */
    public static class RowsBean {
        public String imgUrl;
        public String code;
        public String name;
        public String contentId;
        public String description;
        public String programType;
        public String delId;
        public String volumnCount;

        /**
         * This setter sits above the field it assigns; Java allows that order, and isOutline still
         * starts at 0.
         */
        public void setIsOutline(int isOutline) {
            this.isOutline = isOutline;
        }

        public int isOutline;
        /**
         * currentTime and endTime are kept as raw strings; this class does no time parsing or
         * comparison.
         */
        public String currentTime;
        public String endTime;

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

        public String getProgramType() {
            return programType;
        }

        public String getDelId() {
            return delId;
        }

        public String getVolumnCount() {
            return volumnCount;
        }

        public int getIsOutline() {
            return isOutline;
        }

        public String getCurrentTime() {
            return currentTime;
        }

        public String getEndTime() {
            return endTime;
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

        public void setDelId(String delId) {
            this.delId = delId;
        }

        public void setVolumnCount(String volumnCount) {
            this.volumnCount = volumnCount;
        }

        public void setCurrentTime(String currentTime) {
            this.currentTime = currentTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }

}
