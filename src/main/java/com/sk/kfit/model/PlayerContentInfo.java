/*
 * Describes one playable item and moves it between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so both lists must change together. The no-argument
 * constructor keeps the field defaults: empty strings, zero numbers, isFree true and isPlayer
 * false. setTypeName derives the numeric type from the name, while setType sets it directly.
 */
package com.sk.kfit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayerContentInfo implements Parcelable{
	/**
	 * Android calls this to rebuild instances from a Parcel and to allocate typed arrays, so the
	 * field must stay public, static and named CREATOR.
	 */
	public static final Creator<PlayerContentInfo> CREATOR = new Creator<PlayerContentInfo>() {
		public PlayerContentInfo createFromParcel(Parcel source) {
			return new PlayerContentInfo(source);
		}

		public PlayerContentInfo[] newArray(int size) {
			return new PlayerContentInfo[size];
		}
	};
	public String contentId = "";
	public String programCode = "";
	public String seriesCode = "";
	public String title = "";
	public String poster = "";
	public int index = 0;
	public String describe = "";
	public int type = 0;
	public String typeName = "";
	public String feature = "";
	public boolean isFree = true;
	public String H265Url = "";
	public String H264Url = "";
	public String H1080PUrl = "";
	public String exhibition = "";
	/**
	 * A boxed Float, so it must be non-null before writeToParcel, which unboxes it for writeFloat.
	 */
	public Float percent = 0f;
	public int checkStatus = 0;
	public boolean isPlayer = false;// true:正在播放,false:未播放
	public PlayerContentInfo() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes. type is read as stored and not recomputed
	 * from typeName, so a code set through setType survives the round trip.
	 */
	public PlayerContentInfo(Parcel source) {
		this.contentId = source.readString();
		this.programCode = source.readString();
		this.seriesCode = source.readString();
		this.title = source.readString();
		this.poster = source.readString();
		this.index = source.readInt();
		this.describe = source.readString();
		this.type = source.readInt();
		this.typeName = source.readString();
		this.feature = source.readString();
		// Booleans travel as one byte: any non-zero byte reads as true, and writeToParcel writes
		// only 1 or 0.
		this.isFree = source.readByte() == 0x00 ? false : true;
		this.H265Url = source.readString();
		this.H264Url = source.readString();
		this.H1080PUrl = source.readString();
		this.exhibition = source.readString();
		this.percent = source.readFloat();
		this.checkStatus = source.readInt();
		this.isPlayer = source.readByte() == 0x00 ? false : true;
	}
	
	/**
	 * Returns 0 because nothing written here is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Named without the H prefix of its field H1080PUrl; set1080PUrl is its pair.
	 */
	public String get1080PUrl() {
		return H1080PUrl;
	}

	public int getCheckStatus() {
		return checkStatus;
	}

	public String getContentId() {
		return contentId;
	}

	public String getDescribe() {
		return describe;
	}

	public String getExhibition() {
		return exhibition;
	}

	public String getFeature() {
		return feature;
	}

	public String getH264Url() {
		return H264Url;
	}

	public String getH265Url() {
		return H265Url;
	}

	public int getIndex() {
		return index;
	}

	public boolean getIsFree() {
		return isFree;
	}

	public Float getPercent() {
		return percent;
	}

	public String getPoster() {
		return poster;
	}
	

	public String getProgramCode() {
		return programCode;
	}

	public String getSeriesCode() {
		return seriesCode;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	
	public String getTypeName() {
		return typeName;
	}
	public boolean isPlayer() {
		return isPlayer;
	}
	public void set1080PUrl(String surl1080P) {
		this.H1080PUrl = surl1080P;
	}
	
	public void setCheckStatus(int checkStatus) {
		this.checkStatus = checkStatus;
	}
	
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public void setDescribe(String strDescribe) {
		this.describe = strDescribe;
	}

	public void setExhibition(String exhibition) {
		this.exhibition = exhibition;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setH264Url(String surl264) {
		this.H264Url = surl264;
	}

	public void setH265Url(String surl265) {
		this.H265Url = surl265;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsFree(boolean isFree) {
		this.isFree = isFree;
	}

	public void setPercent(Float percent) {
		this.percent = percent;
	}

	public void setPlayer(boolean isPlayer) {
		this.isPlayer = isPlayer;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setProgramCode(String programCode) {
		this.programCode = programCode;
	}

	public void setSeriesCode(String seriesCode) {
		this.seriesCode = seriesCode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	// Maps the type name to a type code: 0, 1, 2, or 3 for anything else
	public void setTypeName(String typeName) {
		this.typeName = typeName;
		// typeName is assigned before the switch, so a null argument is stored and then the switch
		// throws NullPointerException. Any unlisted name, including an empty string, yields 3, and
		// a later setType call overrides the code derived here.
		switch (typeName) {
		case "电影":
			setType(0);
			break;
		case "电视剧":
			setType(1);
			break;
		case "综艺":
			setType(2);
			break;
		default:
			setType(3);
			break;
		}
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(contentId);
		dest.writeString(programCode);
		dest.writeString(seriesCode);
		dest.writeString(title);
		dest.writeString(poster);
		dest.writeInt(index);
		dest.writeString(describe);
		dest.writeInt(type);
		dest.writeString(typeName);
		dest.writeString(feature);
		dest.writeByte((byte) (isFree ? 0x01 : 0x00));
		dest.writeString(H265Url);
		dest.writeString(H264Url);
		dest.writeString(H1080PUrl);
		dest.writeString(exhibition);
		dest.writeFloat(percent);
		dest.writeInt(checkStatus);
		dest.writeByte((byte)(isPlayer ? 0x01 : 0x00));
	}
}
