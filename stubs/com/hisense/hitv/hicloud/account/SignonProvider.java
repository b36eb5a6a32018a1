/*
 * Stands in for the Hisense account app (package com.hisense.hitv.hicloud.account) that the Hisense pay SDK
 * (pay.sdk, app.pay.core, app.receiver) calls on a Hisense TV: its sign-on ContentProvider
 * content://com.hisense.hitv.hicloud.account/signon/ (TokenManager.fetchToken) and its SIGNON screen
 * (PayActivity.toLogin). A plain sign-in stand-in: the screen signs the TV's customer on for the app key and secret
 * it is started with, answers OK and broadcasts NEW_CUSTOMER; signOut signs off and broadcasts LOGOUT (AccountReceiver).
 * A token names its customer ("<CustomerId>-..."), whose profile the stub server keeps (catalog.json "hisense").
 */
package com.hisense.hitv.hicloud.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class SignonProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hisense.hitv.hicloud.account";
    private static final int CUSTOMER_ID = 52000001, SUBSCRIBER_ID = 52100001, VALID_SECONDS = 7200;
    private static final String NAME = "hisense_tv";
    /** The token of each signed-on app, by app key and secret. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** The SIGNON screen: signs the customer on for the app key and secret of the request; its answer is OK. */
    public static void signOn(Context context, Intent request) {
        tokens.put(request.getStringExtra("AppKey") + '&' + request.getStringExtra("AppSecret"),
                CUSTOMER_ID + "-" + UUID.randomUUID().toString().replace("-", ""));
        context.sendBroadcast(new Intent(AUTHORITY + ".NEW_CUSTOMER"));
    }

    /** The customer signs off on the TV. */
    public static void signOut(Context context) {
        tokens.clear();
        context.sendBroadcast(new Intent(AUTHORITY + ".LOGOUT"));
    }

    /** The sign-on of the app whose key and secret are the selection's arguments: Reply 0 with its token, or Reply 1. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"Reply", "Token", "ValidTime", "Name", "CustomerId", "SubscriberId"});
        String token = tokens.get(args[0] + '&' + args[1]);
        cursor.addRow(token == null ? new Object[] {1, null, 0, null, 0, 0}
                : new Object[] {0, token, VALID_SECONDS, NAME, CUSTOMER_ID, SUBSCRIBER_ID});
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
