/*
 * Abstract API request that adds a user-info lookup; create returns the shared UserInfoRequest
 * instance, set to the given config.
 */
package app.request;

import d.f.a.a.c.model.CustomerInfo;
import d.f.a.a.c.params.AppConfig;
import app.request.impl.UserInfoRequest;

public abstract class ApiRequest extends CommonRequest{

	public ApiRequest(AppConfig c) {
		super(c);
	}

	public static ApiRequest create(AppConfig config) {
		return UserInfoRequest.getInstance(config);
	}

	public abstract CustomerInfo getUserInfo();
}
