/*
 * Fetches the customer record for an access token: it assembles the parameters, builds and encodes
 * the signed URL, runs an HTTP GET through the shared client and parses the body. One static
 * instance is shared, and each getInstance call after the first replaces its config.
 */
package app.request.impl;

import d.f.a.a.c.model.CustomerInfo;
import d.f.a.a.c.params.AppConfig;
import d.f.a.a.http.HttpClients;
import d.f.a.a.http.UrlCodec;
import d.f.a.a.parser.ResponseParser;
import app.request.ApiRequest;
import app.request.RequestBase;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class UserInfoRequest extends ApiRequest {

	public UserInfoRequest(AppConfig c) {
		super(c);
	}

	public static ApiRequest instance;
	public static String ACCESS_TOKEN_KEY = "accessToken";

	public static ApiRequest getInstance(AppConfig config) {
		RequestBase current = instance;
		if (current == null) {
			synchronized (UserInfoRequest.class) {
				// Checked again under the lock so concurrent first calls create only one instance.
				if (instance == null) {
					instance = new UserInfoRequest(config);
				}
			}
		} else {
			current.setConfig(config);
		}
		return instance;
	}

	@Override
	public CustomerInfo getUserInfo() {
		return queryUserInfo(getConfig().getToken());
	}

	public CustomerInfo queryUserInfo(String accessToken) {
		String apiAddress = "cam/user/get_customer_info";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(ACCESS_TOKEN_KEY, accessToken);
		params.put("queryType", "1");
		// Must run before buildUrl so the common fields are included in the signature.
		addCommonParams(params);
		String url = UrlCodec.encode(buildUrl(apiAddress, params), "UTF-8");
		
		try {
			String body = EntityUtils.toString(HttpClients.getClient().execute(new HttpGet(url)).getEntity(), "UTF-8");
			CustomerInfo userInfo = ResponseParser.parse(body);
			return userInfo;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached when the request or reading the body throws IOException.
		return null;
	}



}
