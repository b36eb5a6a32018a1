package com.account.sdk.core.network;

import com.android.volley.Cache;
import com.android.volley.Network;

/**
 * Stand-in for the vendor account SDK's RequestQueue (not served by any registry); it is Volley's
 * RequestQueue.
 */
public class RequestQueue extends com.android.volley.RequestQueue {
    public RequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
}
