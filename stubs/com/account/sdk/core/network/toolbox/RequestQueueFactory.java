package com.account.sdk.core.network.toolbox;

import android.content.Context;

import com.account.sdk.core.network.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/**
 * Stand-in for the vendor account SDK's RequestQueueFactory (not served by any registry): a started
 * Volley queue over HttpURLConnection. Its only caller passes a null Context, so there is no disk
 * cache.
 */
public class RequestQueueFactory {
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }
}
