package com.account.sdk.core.network;

import com.android.volley.Response;

/**
 * Stand-in for the vendor account SDK's network ResponseListener (not served by any registry); the
 * SDK's network layer is Volley-shaped, so this is Volley's Response.Listener for a String body.
 */
public interface ResponseListener extends Response.Listener<String> {
}
