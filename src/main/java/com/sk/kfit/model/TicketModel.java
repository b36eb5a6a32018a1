/*
 * Holds one ticket record: an int id plus an end time and a count, both kept as Strings.
 */
package com.sk.kfit.model;

public class TicketModel  {

	public String endTimes;
	/**
	 * A count stored as a String, so the caller must parse it before any numeric use.
	 */
	public String shadowVolumeCount;
	public int id;
	public String getEndTimes() {
		return endTimes;
	}
	public int getId() {
		return id;
	}
	public String getShadowVolumeCount() {
		return shadowVolumeCount;
	}
	public void setEndTimes(String endTimes) {
		this.endTimes = endTimes;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setShadowVolumeCount(String shadowVolumeCount) {
		this.shadowVolumeCount = shadowVolumeCount;
	}

}
