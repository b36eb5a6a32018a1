package d.f.a.a.c.model;

import java.io.Serializable;

/**
 * Of the fields set by ResponseParser, only the result code is kept, through ResultBase.
 */
public class CustomerInfo extends ResultBase implements Serializable{
	/**
	 * These setters store nothing, so values passed here cannot be read back.
	 */
	public void setDeviceName(String deviceName) {
	}

	public void setName(String name) {
	}

	public void setSex(int i) {
	}

	public void setAddress(String attribute) {
	}

	public void setZipcode(String attribute) {
	}

	public void setEmail(String attribute) {
	}

	public void setIdNumber(String i) {
	}

	public void setPhone(String attribute) {
	}

	public void setMobilePhone(String attribute) {
	}

	public void setRegistType(Integer integer) {
	}

	public void setCustomerPicUrl(String attribute) {
	}

	public void setIdType(int i) {
	}

	public void setEmailChecked(boolean emailChecked) {
	}

	public void setMobilePhoneChecked(boolean mobilePhoneChecked) {
	}

	public void setUseSubPin(Boolean isUseSubPin) {
	}

	public void setNickname(String attribute) {
	}

	public void setLoginName(String attribute) {
	}

	public void setBirthday(long parseLong) {
	}

	public void setCustomerPicId(String attribute) {
	}
}
