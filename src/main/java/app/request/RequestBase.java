/*
 * Holds the AppConfig shared by request classes and turns parameter maps into a query string plus
 * a signature. buildSignedQuery appends the URL-encoded pairs in map iteration order, then signs
 * the key-sorted, unencoded string from buildQuery and appends it as the sign parameter.
 */
package app.request;

import android.text.TextUtils;

import d.f.a.a.c.params.AppConfig;
import d.f.a.a.http.SignUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class RequestBase {
	public AppConfig config;

	public RequestBase(AppConfig config) {
		this.config = config;
		// onInit runs after every config assignment, including from the constructor; it does
		// nothing here.
		onInit();
	}

	public void onInit() {

	}

	public AppConfig getConfig() {
		return config;
	}

	public void setConfig(AppConfig config) {
		this.config = config;
		onInit();
	}

	public static String buildQuery(Map<String, String> params) {
		StringBuffer buf = new StringBuffer();
		List<String> allKey = new ArrayList<String>(params.keySet());
		Collections.sort(allKey);
		for (int i = 0; i < allKey.size(); i++) {
			String key = allKey.get(i);
			String value = params.get(key);
			// Null or empty values are left out of the signed string, e.g. {b=2, a=1, c=""} gives
			// "a=1&b=2", though buildSignedQuery still sends c with an empty value.
			if (!TextUtils.isEmpty(value)) {
				buf.append((buf.length() == 0 ? "" : "&") + key + "=" + value);
			}
		}
		return buf.toString();
	}

	// Appends the URL-encoded parameters and a signature over the sorted, unencoded query.
	public static String buildSignedQuery(Map<String, String> params,
			StringBuilder sb) {
		String result = null;
		String sign = null;
		if (params != null) {
			// A sign entry already in the map is dropped, so it is neither sent twice nor part of
			// its own signature.
			params.remove("sign");
			try {
				for (String key : params.keySet()) {
					String value = params.get(key);
					value = value == null ? "" : URLEncoder.encode(value,
							"UTF-8");
					sb.append(key).append("=").append(value).append("&");
				}
				final String query = buildQuery(params);
				try {
					sign = SignUtil.sign(query, SignUtil.getSignKey());
				} catch (Exception e) {
					e.printStackTrace();
				}
				sb.append("sign").append("=")
						.append(URLEncoder.encode(sign, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// With null params the buffer is returned as passed in.
		result = sb.toString();
		return result;
	}

}
