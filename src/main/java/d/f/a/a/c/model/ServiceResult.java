/*
 * A plain result bean with public code, title, count, message and level fields and a matching
 * getter and setter for each. It inherits resultCode and status from ResultBase and overrides
 * setSignatureServer with an empty body.
 */
package d.f.a.a.c.model;

import java.io.Serializable;

public class ServiceResult extends ResultBase implements Serializable {
	public int code;
	public String title;
	public int count;
	public String message;
	public int level;

	public int getCode() {
		return code;
	}

	public String getTitle() {
		return title;
	}

	public int getCount() {
		return count;
	}

	public String getMessage() {
		return message;
	}

	public int getLevel() {
		return level;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	@Override
	public void setSignatureServer(String attribute) {
	}
}
