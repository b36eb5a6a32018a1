/*
 * Holds one page of a topic listing: paging counters, a picture URL and the contentList of
 * ListBean entries. All values are public fields with plain accessors. Nothing here checks the
 * counters against the list, so the size of contentList is not tied to pageSize.
 */
package com.sk.kfit.model;

import java.util.List;

public class TopicInfo {
    /**
     * pageNumber, pageSize, totalNum and totalRow are stored as given. None is derived from the
     * others or from contentList, and each reads 0 until set.
     */
    public int pageNumber;
    public int pageSize;
    public int totalNum;
    public int totalRow;
    public String pictureurl;
    /**
     * Null until set, so callers must check before iterating.
     */
    public List<ListBean> contentList;

    public List<ListBean> getContentList() {
        return contentList;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getTotalRow() {
        return totalRow;
    }

    public void setContentList(List<ListBean> contentList) {
        this.contentList = contentList;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setTotalRow(int totalRow) {
        this.totalRow = totalRow;
    }

    /**
     * One entry in contentList, holding the identifiers code and contentId, display data such as
     * name, posterUrl and score, and the int codes action and exhibitionType, whose meaning this
     * class does not define.
     */
    public static class ListBean {
        public int action;
        public String code;
        public String contentId;
        public int currentNum;
        public int exhibitionType;
        public String name;
        public String posterUrl;
        public String programType;
        /**
         * score is a String, so ordering entries by score needs parsing first, because compared as
         * text "9.0" sorts after "10.0".
         */
        public String score;
        /**
         * The field and its accessors keep the spelling volumnCount. currentNum is a separate int,
         * and nothing here bounds it by volumnCount.
         */
        public int volumnCount;

        public int getAction() {
            return action;
        }

        public String getCode() {
            return code;
        }

        public String getContentId() {
            return contentId;
        }

        public int getCurrentNum() {
            return currentNum;
        }

        public int getExhibitionType() {
            return exhibitionType;
        }

        public String getName() {
            return name;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public String getProgramType() {
            return programType;
        }

        public String getScore() {
            return score;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setCurrentNum(int currentNum) {
            this.currentNum = currentNum;
        }

        public void setExhibitionType(int exhibitionType) {
            this.exhibitionType = exhibitionType;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setVolumnCount(int volumnCount) {
            this.volumnCount = volumnCount;
        }
    }
}
