/*
 * Plain Serializable holder for a product's purchase details, with every value kept as a String,
 * prices included.
 */
package com.sk.kfit.model;

import java.io.Serializable;

public class PayMsgBean implements Serializable {
	public String productId;
	public String title;
	public String description;
	public String contentId;
	/**
	 * Both prices are Strings, so any comparison or sum needs parsing by the caller, because the
	 * class does no conversion.
	 */
	public String nowPrice;
	public String oldPrice;
	public String payPresent;
	/**
	 * Unlike the other fields, this name starts with a capital letter; its accessors are
	 * getSinglePayUrl and setSinglePayUrl.
	 */
	public String SinglePayUrl;
	public String seriesCode;
	public String getContentId() {
		return contentId;
	}
	public String getDescription() {
		return description;
	}
	public String getNowPrice() {
		return nowPrice;
	}
	public String getOldPrice() {
		return oldPrice;
	}
	public String getPayPresent() {
		return payPresent;
	}
	public String getProductId() {
		return productId;
	}
	public String getSeriesCode() {
		return seriesCode;
	}
	public String getSinglePayUrl() {
		return SinglePayUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}
	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}
	public void setPayPresent(String payPresent) {
		this.payPresent = payPresent;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setSeriesCode(String seriesCode) {
		this.seriesCode = seriesCode;
	}
	/**
	 * Assigns without this because the parameter singlePayUrl differs from the field SinglePayUrl
	 * in case, so neither name shadows the other.
	 */
	public void setSinglePayUrl(String singlePayUrl) {
		SinglePayUrl = singlePayUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
}
