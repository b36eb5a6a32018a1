/*
 * Holds a payment order reply for fastjson: the nested DataBean carries the order number, subject
 * and fee, plus one result block per payment channel. The @JSONField names map snake_case JSON
 * keys onto the camel-case fields, so a "notify_alipay" object lands in alipay and
 * "notify_wxnative" lands in wxnative. The outer class has no members of its own and only groups
 * the nested types. The two channel blocks are separate Serializable types with identical fields.
 */
package com.sk.kfit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class JgOrderBean {

	public static class DataBean {
		@JSONField(name = "notify_alipay")
		public AlipayBean alipay;
		@JSONField(name = "out_trade_no")
		public String outTradeNo;
		public String subject;
		/**
		 * Kept as a String, so the fee stays exactly as the JSON text gives it and no number
		 * parsing or rounding happens here.
		 */
		@JSONField(name = "total_fee")
		public String totalfee;
		@JSONField(name = "notify_wxnative")
		public WxnativeBean wxnative;

		public AlipayBean getAlipay() {
			return alipay;
		}

		public String getOutTradeNo() {
			return outTradeNo;
		}

		public String getSubject() {
			return subject;
		}

		public String getTotalfee() {
			return totalfee;
		}

		public WxnativeBean getWxnative() {
			return wxnative;
		}

		public void setAlipay(AlipayBean alipay) {
			this.alipay = alipay;
		}

		public void setOutTradeNo(String outTradeNo) {
			this.outTradeNo = outTradeNo;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		public void setTotalfee(String totalfee) {
			this.totalfee = totalfee;
		}

		public void setWxnative(WxnativeBean wxnative) {
			this.wxnative = wxnative;
		}

		public static class AlipayBean implements Serializable {
			@JSONField(name = "code_url")
			public String codeUrl;
			@JSONField(name = "pay_str")
			public String payStr;
			@JSONField(name = "return_code")
			public String returnCode;
			@JSONField(name = "return_msg")
			public String returnMsg;

			public String getCodeUrl() {
				return codeUrl;
			}

			public String getPayStr() {
				return payStr;
			}

			public String getReturnCode() {
				return returnCode;
			}

			public String getReturnMsg() {
				return returnMsg;
			}

			public void setCodeUrl(String codeUrl) {
				this.codeUrl = codeUrl;
			}

			public void setPayStr(String payStr) {
				this.payStr = payStr;
			}

			public void setReturnCode(String returnCode) {
				this.returnCode = returnCode;
			}

			public void setReturnMsg(String returnMsg) {
				this.returnMsg = returnMsg;
			}
		}

		/**
		 * Has the same four keys as AlipayBean but is a separate type, so a field added to one
		 * channel is not picked up by the other unless it is added there too.
		 */
		public static class WxnativeBean  implements Serializable{
			@JSONField(name = "code_url")
			public String codeUrl;
			@JSONField(name = "pay_str")
			public String payStr;
			@JSONField(name = "return_code")
			public String returnCode;
			@JSONField(name = "return_msg")
			public String returnMsg;

			public String getCodeUrl() {
				return codeUrl;
			}

			public String getPayStr() {
				return payStr;
			}

			public String getReturnCode() {
				return returnCode;
			}

			public String getReturnMsg() {
				return returnMsg;
			}

			public void setCodeUrl(String codeUrl) {
				this.codeUrl = codeUrl;
			}

			public void setPayStr(String payStr) {
				this.payStr = payStr;
			}

			public void setReturnCode(String returnCode) {
				this.returnCode = returnCode;
			}

			public void setReturnMsg(String returnMsg) {
				this.returnMsg = returnMsg;
			}
		}
	}
}
