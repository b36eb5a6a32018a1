package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.sdk.android.push.notification.CPushMessage;

/**
 * Stand-in for the Aliyun mobile push SDK's MessageReceiver (not served by any registry):
 * a received push intent's "title" and "content" extras become a CPushMessage handed to onMessage.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, new CPushMessage(intent.getStringExtra("title"), intent.getStringExtra("content")));
    }

    public void onMessage(Context context, CPushMessage message) {
    }
}
