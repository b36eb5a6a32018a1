/*
 * Receives the customer profile that ResponseParser reads from an XML response, with one setter
 * per profile tag. It extends ResultBase, so each instance also carries the result code and status
 * that the parser sets. It is Serializable, so a parsed result can be passed on as a serialized
 * object.
 */
package d.f.a.a.c.model;

import java.io.Serializable;

public class CustomerInfo extends ResultBase implements Serializable{
	public void setDeviceName(String deviceName) {
	}

	public void setName(String name) {
	}

	public void setSex(int sex) {
	}

	public void setAddress(String address) {
	}

	public void setZipcode(String zipcode) {
	}

	public void setEmail(String email) {
	}

	public void setIdNumber(String idNumber) {
	}

	public void setPhone(String phone) {
	}

	public void setMobilePhone(String mobilePhone) {
	}

	public void setRegistType(Integer registType) {
	}

	public void setCustomerPicUrl(String customerPicUrl) {
	}

	public void setIdType(int idType) {
	}

	public void setEmailChecked(boolean emailChecked) {
	}

	public void setMobilePhoneChecked(boolean mobilePhoneChecked) {
	}

	public void setUseSubPin(Boolean isUseSubPin) {
	}

	public void setNickname(String nickname) {
	}

	public void setLoginName(String loginName) {
	}

	public void setBirthday(long birthday) {
	}

	public void setCustomerPicId(String customerPicId) {
	}
}
