/*
 * Holds one page of history results: a page number, a total count and a list of RowsBean rows.
 * Each row describes an item with names, titles, times and progress, plus a nested list of
 * ProgramBean entries. All levels are static nested classes with public fields and plain
 * accessors, so any level can be built on its own. Nothing here derives or checks one value from
 * another.
 */
package com.sk.kfit.model;

import java.util.List;

public class HistoryBean {
    /**
     * pageNumber and totalNum are stored as given. Nothing ties totalNum to rows.size(), so a
     * totalNum of 40 with 10 rows is accepted.
     */
    public int pageNumber;
    public int totalNum;
    /**
     * Stays null until set. getRows returns this same list object rather than a copy.
     */
    public List<RowsBean> rows;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public static class RowsBean {
        public String contentId;
        public String code;
        public String name;
        public String imgUrl;
        public String programType;
        public String topTitle;
        public String bottomTitle;
        /**
         * createTime, onlineTime, offlineTime and time are kept as raw strings, so any ordering or
         * comparison by time needs parsing first.
         */
        public String createTime;
        public String duration;
        public String description;
        public int volumnCount;
        /**
         * percent is text here, so a value such as "0.35" must be parsed before it can be used as
         * a number. current is a plain int that defaults to 0.
         */
        public String percent;
        public int current;
        public String onlineTime;
        public String offlineTime;
        public String time;
        /**
         * Holds the nested entries for this row. It is null until set, and getProgram returns it
         * by reference.
         */
        public List<ProgramBean> program;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getProgramType() {
            return programType;
        }

        public void setProgramType(String programType) {
            this.programType = programType;
        }

        public String getTopTitle() {
            return topTitle;
        }

        public void setTopTitle(String topTitle) {
            this.topTitle = topTitle;
        }

        public String getBottomTitle() {
            return bottomTitle;
        }

        public void setBottomTitle(String bottomTitle) {
            this.bottomTitle = bottomTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getVolumnCount() {
            return volumnCount;
        }

        public void setVolumnCount(int volumnCount) {
            this.volumnCount = volumnCount;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public String getOnlineTime() {
            return onlineTime;
        }

        public void setOnlineTime(String onlineTime) {
            this.onlineTime = onlineTime;
        }

        public String getOfflineTime() {
            return offlineTime;
        }

        public void setOfflineTime(String offlineTime) {
            this.offlineTime = offlineTime;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<ProgramBean> getProgram() {
            return program;
        }

        public void setProgram(List<ProgramBean> program) {
            this.program = program;
        }

        /**
         * This class is static, so new HistoryBean.RowsBean.ProgramBean() works without any outer
         * instance.
         */
        public static class ProgramBean {
            /**
             * programId is an int and programCode is a string, so the two identifiers are held in
             * different types and neither is derived from the other.
             */
            public int programId;
            public String programCode;
            /**
             * checkStatus defaults to 0 when never set.
             */
            public int checkStatus;

            public int getProgramId() {
                return programId;
            }

            public void setProgramId(int programId) {
                this.programId = programId;
            }

            public String getProgramCode() {
                return programCode;
            }

            public void setProgramCode(String programCode) {
                this.programCode = programCode;
            }

            public int getCheckStatus() {
                return checkStatus;
            }

            public void setCheckStatus(int checkStatus) {
                this.checkStatus = checkStatus;
            }
        }
    }
}
