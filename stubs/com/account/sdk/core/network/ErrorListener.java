package com.account.sdk.core.network;

import com.android.volley.Response;

/**
 * Stand-in for the vendor account SDK's network ErrorListener (not served by any registry); it is
 * Volley's Response.ErrorListener.
 */
public interface ErrorListener extends Response.ErrorListener {
}
