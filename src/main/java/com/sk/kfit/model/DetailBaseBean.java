/*
 * Describes one series for a detail page: titles, cast and crew text, release and rating data,
 * price display strings, episode counters and a list of DownAddress entries. Every value is a
 * public field with a plain getter and setter. No method derives one field from another, so
 * counts, prices and texts stay exactly as supplied. The nested DownAddress type is an inner
 * class, so each instance belongs to an enclosing DetailBaseBean.
 */
package com.sk.kfit.model;

import java.util.List;

public class DetailBaseBean {
    /**
     * seriesId and seriesCode are two distinct string identifiers, and neither is derived from the
     * other.
     */
    public String seriesTitle;
    public String seriesId;
    public String seriesCode;
    public String description;
    public String characterName;
    public String actorDisplay;
    public String programType;
    public String vName;
    public String upDescription;
    public String ticketTips;
    /**
     * volumnCountUpdate, volumnCurrent and volumnCount are separate ints that default to 0.
     * Nothing here keeps volumnCurrent within volumnCount, so a current value of 12 with a count
     * of 10 is stored without complaint.
     */
    public int volumnCountUpdate;
    public String seriesDesc;
    /**
     * The payShow values are display text rather than numbers, so this class never compares or
     * subtracts an old price and a now price.
     */
    public String payShowOldPrice;
    public String payShowNowPrice;
    public String payShowDep;
    public String tips;
    public int volumnCurrent;
    /**
     * releaseYear, score and duration are also strings, so a score such as "8.5" must be parsed
     * before any numeric sort.
     */
    public String releaseYear;
    public String score;
    public String originalCountry;
    public String language;
    public String duration;
    public String compere;
    public String movieType;
    public String guest;
    public String varietyime;
    public String posterUrl2;
    public String mainSpeak;
    public String mainPoster;
    public String mainFigure;
    public String performer;
    public String writerDisplay;
    public String accesser;
    /**
     * Stays null until set. The getter returns this same list, so edits made through it reach this
     * bean.
     */
    public List<DownAddress> downloadAddress;
    public int volumnCount;

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public String getSeriesCode() {
        return seriesCode;
    }

    public void setSeriesCode(String seriesCode) {
        this.seriesCode = seriesCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCharacterName() {
        return characterName;
    }

    public void setCharacterName(String characterName) {
        this.characterName = characterName;
    }

    public String getActorDisplay() {
        return actorDisplay;
    }

    public void setActorDisplay(String actorDisplay) {
        this.actorDisplay = actorDisplay;
    }

    public String getProgramType() {
        return programType;
    }

    public void setProgramType(String programType) {
        this.programType = programType;
    }

    /**
     * Under the java.beans naming rule, getVName and setVName describe a property called VName,
     * because a name whose first two letters are capitals is not lower-cased. The field is vName,
     * so the property name and the field name differ in case.
     */
    public String getVName() {
        return vName;
    }

    public void setVName(String vName) {
        this.vName = vName;
    }

    public String getUpDescription() {
        return upDescription;
    }

    public void setUpDescription(String upDescription) {
        this.upDescription = upDescription;
    }

    public String getTicketTips() {
        return ticketTips;
    }

    public void setTicketTips(String ticketTips) {
        this.ticketTips = ticketTips;
    }

    public int getVolumnCountUpdate() {
        return volumnCountUpdate;
    }

    public void setVolumnCountUpdate(int volumnCountUpdate) {
        this.volumnCountUpdate = volumnCountUpdate;
    }

    public String getSeriesDesc() {
        return seriesDesc;
    }

    public void setSeriesDesc(String seriesDesc) {
        this.seriesDesc = seriesDesc;
    }

    public String getPayShowOldPrice() {
        return payShowOldPrice;
    }

    public void setPayShowOldPrice(String payShowOldPrice) {
        this.payShowOldPrice = payShowOldPrice;
    }

    public String getPayShowNowPrice() {
        return payShowNowPrice;
    }

    public void setPayShowNowPrice(String payShowNowPrice) {
        this.payShowNowPrice = payShowNowPrice;
    }

    public String getPayShowDep() {
        return payShowDep;
    }

    public void setPayShowDep(String payShowDep) {
        this.payShowDep = payShowDep;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getVolumnCurrent() {
        return volumnCurrent;
    }

    public void setVolumnCurrent(int volumnCurrent) {
        this.volumnCurrent = volumnCurrent;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOriginalCountry() {
        return originalCountry;
    }

    public void setOriginalCountry(String originalCountry) {
        this.originalCountry = originalCountry;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCompere() {
        return compere;
    }

    public void setCompere(String compere) {
        this.compere = compere;
    }

    public String getMovieType() {
        return movieType;
    }

    public void setMovieType(String movieType) {
        this.movieType = movieType;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(String guest) {
        this.guest = guest;
    }

    public String getVarietyime() {
        return varietyime;
    }

    public void setVarietyime(String varietyime) {
        this.varietyime = varietyime;
    }

    public String getPosterUrl2() {
        return posterUrl2;
    }

    public void setPosterUrl2(String posterUrl2) {
        this.posterUrl2 = posterUrl2;
    }

    public String getMainSpeak() {
        return mainSpeak;
    }

    public void setMainSpeak(String mainSpeak) {
        this.mainSpeak = mainSpeak;
    }

    public String getMainPoster() {
        return mainPoster;
    }

    public void setMainPoster(String mainPoster) {
        this.mainPoster = mainPoster;
    }

    public String getMainFigure() {
        return mainFigure;
    }

    public void setMainFigure(String mainFigure) {
        this.mainFigure = mainFigure;
    }

    public String getPerformer() {
        return performer;
    }

    public void setPerformer(String performer) {
        this.performer = performer;
    }

    public String getWriterDisplay() {
        return writerDisplay;
    }

    public void setWriterDisplay(String writerDisplay) {
        this.writerDisplay = writerDisplay;
    }

    public String getAccesser() {
        return accesser;
    }

    public void setAccesser(String accesser) {
        this.accesser = accesser;
    }

    public List<DownAddress> getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(List<DownAddress> downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public int getVolumnCount() {
        return volumnCount;
    }

    public void setVolumnCount(int volumnCount) {
        this.volumnCount = volumnCount;
    }

    /**
     * The dub accessors come before the dub and editor fields; Java resolves members regardless of
     * declaration order.
     */
    public String getDub() {
        return dub;
    }

    public void setDub(String dub) {
        this.dub = dub;
    }

    public String editor;
    public String dub;
    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    /**
     * This class is not static, so creating one needs an existing DetailBaseBean, as in outer.new
     * DownAddress(). Each instance keeps a hidden reference to that outer bean.
     */
    public class DownAddress {
        /**
         * Here downloadAddress is a single string, unlike the outer field of the same name, which
         * is the list of these entries.
         */
        public String downloadAddress;
        /**
         * length is an int that reads 0 when never set, which cannot be told apart from a real
         * length of 0.
         */
        public int length;
        public String type;

        public String getDownloadAddress() {
            return downloadAddress;
        }

        public void setDownloadAddress(String downloadAddress) {
            this.downloadAddress = downloadAddress;
        }

        public int getLength() {
            return length;
        }

        public void setLength(int length) {
            this.length = length;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
