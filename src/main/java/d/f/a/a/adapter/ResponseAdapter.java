/*
 * Converts an AppConfig into an ApiRequest through ApiRequest.create, and returns null when the
 * config is null.
 */
package d.f.a.a.adapter;

import d.f.a.a.c.params.AppConfig;

import app.request.ApiRequest;

public class ResponseAdapter {
	public static ApiRequest toRequest(AppConfig config) {
		if(config == null) return null;
		return ApiRequest.create(config);
	}
}
