/*
 * Lists the episodes of one series. It holds the series title, code, pictures and type, an
 * isFreeAuth flag, and a list of ProgrameListBean entries. Each entry carries an episode code,
 * name, poster, checkStatus, isFree flag and a play percent. Values are held as given with plain
 * accessors, and nothing is computed from them.
 */
package com.sk.kfit.model;

import java.util.List;

public class DetailProgramBean {
    /**
     * The field is named isFreeAuth, but the isFreeAuth()/setFreeAuth pair describes a bean
     * property named freeAuth. Access by field name and access by accessor therefore use different
     * names for the same value, which defaults to false.
     */
    public boolean isFreeAuth;

    public String seriesTitle;
    public String seriesCode;
    public String skyworthPic;
    public String mainPoster;
    public String programType;
    public List<ProgrameListBean> programs;

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getSkyworthPic() {
        return skyworthPic;
    }

    public void setSkyworthPic(String skyworthPic) {
        this.skyworthPic = skyworthPic;
    }

    public String getMainPoster() {
        return mainPoster;
    }

    public void setMainPoster(String mainPoster) {
        this.mainPoster = mainPoster;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    public List<ProgrameListBean> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ProgrameListBean> programs) {
        this.programs = programs;
    }

    public boolean isFreeAuth() {
        return isFreeAuth;
    }

    public void setFreeAuth(boolean freeAuth) {
        isFreeAuth = freeAuth;
    }

    /**
     * This class is inner, not static, so each entry needs an existing DetailProgramBean to be
     * created, as in outer.new ProgrameListBean().
     */
    public class ProgrameListBean {
        public String programCode;
        public String vName;
        public String exhibition;
        public String posterUrl;
        public String varietyime;
        public int checkStatus;
        public boolean isFree;
        /**
         * A boxed Float that stays null until set. Unboxing that null into a float, for example in
         * float p = getPercent(), throws NullPointerException.
         */
        public Float percent;

        public String getProgramCode() {
            return programCode;
        }

        public void setProgramCode(String programCode) {
            this.programCode = programCode;
        }

        /**
         * The lower-case v in getvName makes the bean property vName, matching the field, unlike
         * getVName in DetailBaseBean.
         */
        public String getvName() {
            return vName;
        }

        public void setvName(String vName) {
            this.vName = vName;
        }

        public String getExhibition() {
            return exhibition;
        }

        public void setExhibition(String exhibition) {
            this.exhibition = exhibition;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public void setPosterUrl(String posterUrl) {
            this.posterUrl = posterUrl;
        }

        public String getVarietyime() {
            return varietyime;
        }

        public void setVarietyime(String varietyime) {
            this.varietyime = varietyime;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public boolean isFree() {
            return isFree;
        }

        public void setFree(boolean free) {
            isFree = free;
        }

        public Float getPercent() {
            return percent;
        }

        public void setPercent(Float percent) {
            this.percent = percent;
        }
    }
}
