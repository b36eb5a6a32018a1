/*
 * Requests CDN data for one content item and program code, then rebroadcasts the server's reply.
 * Callers start the service with createIntent, whose extra keys match the ones requestCdn reads.
 * onHandleIntent runs on the IntentService worker thread. The request itself is added to
 * App.VRequestQueue, and its response callback sends a broadcast with action
 * SysConfig.CDN_BROADCAST_ACTION that carries the reply under SysConfig.CDN_DATA.
 */
package com.sk.kfit.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;

import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;

import java.util.HashMap;
import java.util.Map;

public class CDNService extends IntentService {

    public CDNService() {
        super("CDNService");
    }

    /**
     * The keys "contentId" and "programCode" must stay in step with the bundle reads in
     * requestCdn, or the request carries nulls.
     */
    public static Intent createIntent(Context context, String contentId, String programCode){
        Intent intent = new Intent(context, CDNService.class);
        intent.putExtra("contentId", contentId);
        intent.putExtra("programCode", programCode);
        return intent;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                requestCdn(bundle);
            }
        }
    }

    public final void requestCdn(Bundle bundle){
		Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.GUID);
        params.put("contentId", bundle.getString("contentId"));
        params.put("programCode", bundle.getString("programCode"));
        // The resolution list is fixed here and not taken from the intent.
        params.put("resolution", "H265_8M_4K,8M");
        SignedPostRequest jsonRequest = new SignedPostRequest(ApiUrls.cdnMultiUrl, params, response -> {
            Intent intent = new Intent(SysConfig.CDN_BROADCAST_ACTION);
            intent.putExtra(SysConfig.CDN_DATA, response);
            sendBroadcast(intent);
        });

        App.VRequestQueue.add(jsonRequest);
    }

}
