package com.app.sdk.core.net.base.http.util;

import sdk.net.base.core.common.lib.http.body.RequestBody;

/**
 * The body AddressRepository sets on its address request. That request is a GET, so it sends no
 * body.
 */
public class JsonResponseHandler extends RequestBody {
}
