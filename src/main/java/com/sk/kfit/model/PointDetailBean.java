/*
 * Holds a list of point records, each an IntegralDetailModelBean, with public fields and matching
 * accessors.
 */
package com.sk.kfit.model;

import java.util.List;

public class PointDetailBean {

	/**
	 * Null until set, because the class never creates a list itself, so callers must check before
	 * iterating.
	 */
	public List<IntegralDetailModelBean> integralDetailModel;

	public List<IntegralDetailModelBean> getIntegralDetailModel() {
		return integralDetailModel;
	}

	public void setIntegralDetailModel(
			List<IntegralDetailModelBean> integralDetailModel) {
		this.integralDetailModel = integralDetailModel;
	}


	/**
	 * One record of the list. integralType is a numeric code and integralName is text, and nothing
	 * here keeps the two consistent.
	 */
	public static class IntegralDetailModelBean {

		public int id;
		public String userId;
		/**
		 * createTime and createTimeNew are both plain Strings that are neither parsed nor
		 * format-checked, so their format is whatever the source supplied.
		 */
		public String createTime;
		public String createTimeNew;
		public int integral;
		public int integralType;
		public String integralName;
		public int distance;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getCreateTimeNew() {
			return createTimeNew;
		}

		public void setCreateTimeNew(String createTimeNew) {
			this.createTimeNew = createTimeNew;
		}

		public int getIntegral() {
			return integral;
		}

		public void setIntegral(int integral) {
			this.integral = integral;
		}

		public int getIntegralType() {
			return integralType;
		}

		public void setIntegralType(int integralType) {
			this.integralType = integralType;
		}

		public int getDistance() {
			return distance;
		}

		public void setDistance(int distance) {
			this.distance = distance;
		}

		public String getIntegralName() {
			return integralName;
		}

		public void setIntegralName(String integralName) {
			this.integralName = integralName;
		}

	}
}
