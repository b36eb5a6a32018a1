/*
 * Data holder for one page of a category's content: a picture URL, paging numbers, and contentList
 * of ListBean items. It has no parsing code and does no paging arithmetic; pageSize, pageNumber,
 * totalRow and totalNum are stored as given.
 */
package com.sk.kfit.model;

import java.util.List;

public class CategoryDetail {

    public String pictureurl;
    public int pageSize;
    public int pageNumber;
    public int totalRow;
    public int totalNum;

    /**
     * Null until setContentList is called or the field is assigned; getContentList returns this
     * same list, not a copy.
     */
    public List<ListBean> contentList;

    public String getPictureurl() {
        return pictureurl;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public List<ListBean> getContentList() {
        return contentList;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setContentList(List<ListBean> contentList) {
        this.contentList = contentList;
    }

    /**
     * One content item. Its volumnCount and currentNum are ints, while BuyedBean.RowsBean keeps
     * its volumnCount as a String.
     */
    public static class ListBean {
        public String code;
        public String name;
        public String contentId;
        public String score;
        public String posterUrl;
        /**
         * No relation between volumnCount and currentNum is checked or enforced here.
         */
        public int volumnCount;
        public int currentNum;
        public String programType;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getContentId() {
            return contentId;
        }

        public String getScore() {
            return score;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public int getCurrentNum() {
            return currentNum;
        }

        public String getProgramType() {
            return programType;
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

        public void setScore(String score) {
            this.score = score;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        public void setVolumnCount(int volumnCount) {
            this.volumnCount = volumnCount;
        }

        public void setCurrentNum(int currentNum) {
            this.currentNum = currentNum;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }
    }
}
