/*
 * Holds the list of point rules, each an IntegralGrowthRuleListBean with numeric values and two
 * text display fields.
 */
package com.sk.kfit.model;

import java.util.List;

public class PointTaskModel {

	/**
	 * Null until set, because the class builds no list itself.
	 */
	public List<IntegralGrowthRuleListBean> integralGrowthRuleList;

	public List<IntegralGrowthRuleListBean> getIntegralGrowthRuleList() {
		return integralGrowthRuleList;
	}

	public void setIntegralGrowthRuleList(
			List<IntegralGrowthRuleListBean> integralGrowthRuleList) {
		this.integralGrowthRuleList = integralGrowthRuleList;
	}

	public static class IntegralGrowthRuleListBean {

		/**
		 * Numeric fields read 0 when never set, which cannot be told apart from an explicit 0.
		 */
		public int basicintegral;
		public String taskname;
		public int integraltype;
		public int roof;
		/**
		 * display_login and display_watch are Strings, not booleans, and their accessors keep the
		 * underscore as getDisplay_login and getDisplay_watch.
		 */
		public String display_login;
		public String display_watch;

		public int getBasicintegral() {
			return basicintegral;
		}

		public void setBasicintegral(int basicintegral) {
			this.basicintegral = basicintegral;
		}

		public String getTaskname() {
			return taskname;
		}

		public void setTaskname(String taskname) {
			this.taskname = taskname;
		}

		public int getIntegraltype() {
			return integraltype;
		}

		public void setIntegraltype(int integraltype) {
			this.integraltype = integraltype;
		}

		public int getRoof() {
			return roof;
		}

		public void setRoof(int roof) {
			this.roof = roof;
		}

		/**
		 * Declared among the methods rather than with the other fields, but it is an ordinary
		 * instance field like them.
		 */
		public int startupintegral;

		public int getStartupintegral() {
			return startupintegral;
		}

		public void setStartupintegral(int startupintegral) {
			this.startupintegral = startupintegral;
		}

		public String getDisplay_login() {
			return display_login;
		}

		public void setDisplay_login(String display_login) {
			this.display_login = display_login;
		}

		public String getDisplay_watch() {
			return display_watch;
		}

		public void setDisplay_watch(String display_watch) {
			this.display_watch = display_watch;
		}
	}
}
