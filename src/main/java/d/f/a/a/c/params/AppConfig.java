/*
 * Holds the per-app request settings: a device id, a token, a channel and a fixed version string
 * "7.3".
 */
package d.f.a.a.c.params;

import android.text.TextUtils;

import app.util2.DeviceUtils;
import app.util.SdkUtil;

import java.io.Serializable;

public class AppConfig implements Serializable {
    public String  deviceId = DeviceUtils.generateRandomUuid();
    public String  token = "";
    public String  channel = "";
    public String  version = "7.3";

	public String getDeviceId() {
		// An empty id is replaced by a new random UUID and stored, so later calls return that same
		// id.
		if(TextUtils.isEmpty(deviceId)) {
			setDeviceId(DeviceUtils.generateRandomUuid());
		}
		return deviceId;
	}

	public String getChannel() {
		// The language code is filled in on first use and cached in the field.
		if(SdkUtil.isEmpty(channel)) {
			channel =  SdkUtil.getLanguageCode();
		}
		return channel;
	}
	public String getToken() {
		return token;
	}
	public String getVersion() {
		return version;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public void setToken(String token) {
		this.token = token;
	}

}
