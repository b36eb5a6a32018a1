/*
 * Holds one search result as a name, a program type and a content id, all Strings.
 */
package com.sk.kfit.model;

public class SearchBean {
	public String cName;
	public String programType;
	public String contentId;
	/**
	 * Under JavaBeans naming this getter gives the property CName, while the field is cName.
	 */
	public String getCName() {
		return cName;
	}
	public String getContentId() {
		return contentId;
	}
	public String getProgramType() {
		return programType;
	}
	public void setCName(String cName) {
		this.cName = cName;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public void setProgramType(String programType) {
		this.programType = programType;
	}
}
