/*
 * Builds signed HTTPS request URLs on a fixed host and fills in the parameters every call sends,
 * read from the current AppConfig.
 */
package app.request;

import android.text.TextUtils;

import d.f.a.a.c.params.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class CommonRequest extends RequestBase {

	public CommonRequest(AppConfig c) {
		super(c);
	}

	public String buildUrl(String api, Map<String, String> params) {
		// A null or empty api name yields an empty string rather than a URL.
		if (TextUtils.isEmpty(api)) {
			return "";
		}
		StringBuilder urlBuf = new StringBuilder();
		urlBuf.append("https://");
		String host = "api.service.example";
		urlBuf.append(host);
		urlBuf.append("/").append(api).append("?");
		return buildSignedQuery(params, urlBuf);
	}

	public HashMap<String, String> addCommonParams(HashMap<String, String> params) {
		AppConfig configuration = getConfig();
		params.put("version", configuration.getVersion());
		// Seconds rather than milliseconds, e.g. 1234567 ms becomes "1234".
		params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
		params.put("format", String.valueOf(0));
		params.put("languageId", configuration.getChannel());
		params.put("sourceType", "1");
		// A new random UUID each call, so two requests in the same second still differ.
		params.put("randStr", UUID.randomUUID().toString());
		return params;
	}
}
