/*
 * Implements the SDK facade as a lazily created singleton that keeps its working data in
 * SdkState's static fields. init must run first: it stores the application and credentials,
 * configures the HTTP client, registers broadcast receivers and creates the main-thread Handler
 * that getSignonInfo posts results through. login and pay either answer at once from the cached
 * sign-on state or save the callback in SdkState and launch PayActivity with a REQUEST extra (1
 * for login, 2 for pay), which later answers through that saved callback. exit unregisters what
 * init registered.
 */
package pay.sdk.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import app.pay.core.BackgroundTask;
import app.pay.core.PayLog;
import app.pay.core.TokenManager;
import app.pay.util.AppUtils;
import app.receiver.AccountReceiver;
import app.receiver.PhoneBindReceiver;
import app.receiver.StrReceiver;
import app.util2.DeviceUtils;
import http.client.HttpConfig;
import http.client.HttpManager;
import pay.sdk.api.PaySdk;
import pay.sdk.callback.ResultCallback;
import pay.sdk.config.SdkState;
import pay.sdk.ui.PayActivity;

import java.io.File;

public class  PaySdkImpl extends PaySdk{

	/**
	 * The constructor builds the account and screen receivers but not securityReceiver, which
	 * registerReceivers creates only when the version check returns false.
	 */
	public static PaySdk instance;
	public AccountReceiver accountReceiver;
	public StrReceiver screenReceiver;
	public PhoneBindReceiver securityReceiver;
	
	/**
	 * Assigned in init; getSignonInfo's background path posts through it, so init must have run
	 * before that path is taken.
	 */
	public Handler mainHandler;

	public PaySdkImpl() {
		super();
		this.accountReceiver = new AccountReceiver();
		this.screenReceiver = new StrReceiver();
	}
	
	/**
	 * Creation is synchronized on the class, so two threads making the first call at the same time
	 * still share one instance.
	 */
	public static PaySdk getInstance(){
		synchronized (PaySdkImpl.class) {
			if (instance == null) {
				instance = new PaySdkImpl();
			}
		}
		return instance;
	}

	@Override
	public void exit() {
		PayLog.logInfo(SdkState.logTag, "exit!!!");
		// Any exception from unregistering, for example when init never ran, is only printed, so
		// exit does not throw.
		try {
			unregisterReceivers();
			TokenManager.cancelPending();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void getSignonInfo(final ResultCallback callback) {
		// When the cached state already shows a sign-on, the callback runs synchronously on the
		// caller's thread with the same four keys login returns; CustomerId and SubscriberId are
		// the numeric code and count turned into strings.
		if ((SdkState.signonFlag == 1) && (SdkState.userInfo != null)) {
			PayLog.logInfo(SdkState.logTag, "getSignonInfo ::signonFlag  true!!!");
			Bundle localBundle = new Bundle();
			localBundle.putString("Token", SdkState.userInfo.getMessage());
			localBundle.putString("Name", SdkState.userInfo.getTitle());
			localBundle.putString("CustomerId", "" + SdkState.userInfo.getCode());
			localBundle.putString("SubscriberId", "" + SdkState.userInfo.getCount());
			PayLog.logDebug(SdkState.logTag, "getSignonInfo bundle:"+localBundle.keySet());
			callback.onSuccess(localBundle);
		}else{
			PayLog.logInfo(SdkState.logTag, "getSignonInfo ::signonFlag  false!!!");
			// Otherwise the token is fetched on a BackgroundTask and the shared state is read
			// again afterwards; either outcome is posted to the main handler, so the callback runs
			// on the main thread.
			new BackgroundTask() {
				@Override
				public void doWork() {
					TokenManager.fetchToken();
					// If the state still shows no sign-on after fetchToken, the caller gets
					// onError("login failed", 0).
					if ((SdkState.signonFlag == 1) && (SdkState.userInfo != null)) {
						final Bundle mbundle = new Bundle();
						mbundle.putString("Token", SdkState.userInfo.getMessage());
						mbundle.putString("Name", SdkState.userInfo.getTitle());
						mbundle.putString("CustomerId", "" + SdkState.userInfo.getCode());
						mbundle.putString("SubscriberId", "" + SdkState.userInfo.getCount());
						PayLog.logInfo(SdkState.logTag, "getSignonInfo ::signonFlag  login sucess0!!!");
						getMainHandler(PaySdkImpl.this).post(new Runnable() {
							
							@Override
							public void run() {
								// Unlike the synchronous path, a null callback is tolerated here.
								if(callback!=null){
									PayLog.logInfo(SdkState.logTag, "getSignonInfo ::signonFlag  login sucess1!!!");
									callback.onSuccess(mbundle);
								}
							}
						});
					}else{
						PayLog.logInfo(SdkState.logTag, "getSignonInfo ::signonFlag  login failed!!!");
						getMainHandler(PaySdkImpl.this).post(new Runnable() {
							@Override
							public void run() {
								if(callback!=null){
									PayLog.logInfo(SdkState.logTag, "getSignonInfo ::signonFlag  login failed!!!");
									callback.onError("login failed", 0);
								}
							}
						});
						
					}
				}
			}.start();
		}
	}
	
	/**
	 * Static accessor the anonymous task in getSignonInfo uses to reach this instance's handler.
	 */
	public static Handler getMainHandler(PaySdkImpl sdk) {
		return sdk.mainHandler;
	}
	
	/**
	 * Sets 10-second connect and read timeouts on the shared HTTP config and calls setHttpDns with
	 * false, the device UUID and a dns folder under the app cache directory, before building the
	 * client.
	 */
	public final void configureHttp(Application context) {
		HttpConfig config = HttpManager.getConfig();
		config.setConnectTimeout(10000L);
		config.setReadTimeout(10000L);
		File dnsDir = new File(context.getCacheDir(), "dns");
		config.setHttpDns(false, DeviceUtils.getDeviceUuid(context), dnsDir);
		HttpManager.initClient(config);
	}

	@Override
	public void init(Application app, String appKey, String appSecret) {
		PayLog.logInfo(SdkState.logTag, "init:::::start!!!");
		// These must be set before registerReceivers, which registers through
		// SdkState.application.
		SdkState.application = app;
		SdkState.appKey = appKey;
		SdkState.appSecret = appSecret;
		configureHttp(app);
		registerReceivers();
		this.mainHandler = new Handler(SdkState.application.getMainLooper());
		// Without the account app, the init time, files directory and cached ad values are not
		// set, though the receivers and handler are already in place.
		if (!AppUtils.isPackageInstalled(SdkState.accountPackage)) {
			return;
		}
		// Whole seconds; the integer division truncates, so 12345 ms becomes 12.
		SdkState.initTime = (System.currentTimeMillis() / 1000L);
		SdkState.filesDir = SdkState.application.getFilesDir().getAbsolutePath();
		SharedPreferences prefs = SdkState.application.getSharedPreferences("ad", Context.MODE_APPEND);
		if (prefs != null) {
			// Missing keys fall back to 0 and an empty path.
			SdkState.cacheTimeStamp = prefs.getLong("cacheTimeStamp", 0L);
			SdkState.adFilePath = prefs.getString("adFilePath", "");
		}
	}

	@Override
	public void login(ResultCallback callback) {
		PayLog.logDebug(SdkState.logTag, "login ::start!!!");
		// Stored before any branch, so it is replaced even when the account app is missing and no
		// answer follows.
		SdkState.loginCallback = callback;
		if (AppUtils.isPackageInstalled(SdkState.accountPackage)) {
			if ((SdkState.signonFlag == 1) && (SdkState.userInfo != null)) {
				PayLog.logDebug(SdkState.logTag, "login ::true!!!");
				Bundle localBundle = new Bundle();
				localBundle.putString("Token", SdkState.userInfo.getMessage());
				localBundle.putString("Name", SdkState.userInfo.getTitle());
				localBundle.putString("CustomerId", "" + SdkState.userInfo.getCode());
				localBundle.putString("SubscriberId", "" + SdkState.userInfo.getCount());
				// No null check here, so this path needs a non-null callback.
				SdkState.loginCallback.onSuccess(localBundle);
			} else {
				// PayActivity with REQUEST 1 opens the account app's sign-on screen from its
				// onResume and answers loginCallback afterwards.
				PayLog.logDebug(SdkState.logTag, "login ::go activity!!!");
				Intent localIntent = new Intent();
				localIntent.setClass(SdkState.application, PayActivity.class);
				localIntent.addFlags(268435456);
				localIntent.putExtra("REQUEST", 1);
				SdkState.application.startActivity(localIntent);
			}
		} else {
			PayLog.logDebug(SdkState.logTag, "login ::go appstore!!!");
			// This branch makes no callback.
			AppUtils.openMarketDetails(SdkState.accountPackage);
		}
	}

	@Override
	public void pay(Intent paramIntent, ResultCallback callback) {
		if (SdkState.signonFlag == 1) {
			PayLog.logDebug(SdkState.logTag, "pay :: go activity!!!");
			SdkState.payCallback = callback;
			// The caller's intent is reused, and PayActivity.startPay forwards all its extras to
			// the payment app.
			paramIntent.setClass(SdkState.application, PayActivity.class);
			paramIntent.addFlags(268435456);
			paramIntent.putExtra("REQUEST", 2);
			SdkState.application.startActivity(paramIntent);
		}else{
			if(callback!=null){
				// Reported synchronously with code 10008; a null callback gets only the log line.
				callback.onError("Please login first!!!", 10008);
			}
			PayLog.logError(SdkState.logTag, "Please login first!!!");
		}
	}
	
	/**
	 * Registers up to three receivers, each with its own fresh filter so it gets only its own
	 * actions. securityReceiver is created only when the version check returns false and otherwise
	 * stays null, which unregisterReceivers relies on.
	 */
	public final void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hisense.hitv.hicloud.account.LOGOUT");
        filter.addAction("com.hisense.hitv.hicloud.account.NEW_CUSTOMER");
		SdkState.application.registerReceiver(this.accountReceiver, filter);
		filter = new IntentFilter();
		filter.addAction("android.intent.action.ACTION_PANEL_ON");
		filter.addAction("android.intent.action.SCREEN_ON");
		SdkState.application.registerReceiver(this.screenReceiver, filter);
		if (!AppUtils.isVidaaVersion6()) {
			this.securityReceiver = new PhoneBindReceiver();
			 filter = new IntentFilter();
			filter.addAction("com.hisense.hitv.hicloud.account.SECURITY");
			SdkState.application.registerReceiver(this.securityReceiver, filter);
		}
	}

	/**
	 * Mirrors registerReceivers; it throws for receivers that were never registered, and exit
	 * catches that.
	 */
	public final void unregisterReceivers() {
		SdkState.application.unregisterReceiver(this.accountReceiver);
		SdkState.application.unregisterReceiver(this.screenReceiver);
		if (this.securityReceiver != null)
			SdkState.application.unregisterReceiver(this.securityReceiver);
	}

}
