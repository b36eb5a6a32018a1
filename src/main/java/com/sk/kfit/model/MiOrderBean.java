/*
 * Parses an order JSON string into fields and renames keys on the way: custOrderId becomes order,
 * extraData becomes extra, and orderDesc becomes desc.
 */
package com.sk.kfit.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MiOrderBean {
	public String appId;
	public String order;
	public String extra;
	public long price;
	public String desc;
	public String productName;
	/**
	 * The opt getters never throw for a missing key: strings fall back to an empty string and
	 * price falls back to 0, so {"appId":"a"} gives order "" and price 0. Only unparsable input
	 * reaches the catch, which leaves the strings null and price 0.
	 */
	public MiOrderBean(String data) {
		try {
			JSONObject json = new JSONObject(data);
			appId=json.optString("appId");
			order=json.optString("custOrderId");
			extra=json.optString("extraData");
			// optLong also converts a numeric string, so "price":"100" gives 100, and a
			// non-numeric value gives 0.
			price=json.optLong("price");
			desc=json.optString("orderDesc");
			productName=json.optString("productName");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	public String getAppId() {
		return appId;
	}
	public String getDesc() {
		return desc;
	}
	public String getExtra() {
		return extra;
	}
	public String getOrder() {
		return order;
	}
	public long getPrice() {
		return price;
	}
	public String getProductName() {
		return productName;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setPrice(long price) {
		this.price = price;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
}
