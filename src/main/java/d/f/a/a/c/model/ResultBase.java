/*
 * Holds the result code and status that every response model shares; CustomerInfo and
 * ServiceResult both extend it.
 */
package d.f.a.a.c.model;

import d.f.a.a.c.params.ErrorInfo;

import java.io.Serializable;

public class ResultBase implements Serializable {
	/**
	 * Integer.MIN_VALUE marks a code that was never set. ResponseParser treats 0 as success.
	 */
	public int resultCode = Integer.MIN_VALUE;
	public int status;

	public int getStatus() {
		return status;
	}

	public int getResultCode() {
		return this.resultCode;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setSignatureServer(String signatureServer) {
	}
}
