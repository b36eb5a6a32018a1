/*
 * Activity that carries out one SDK request chosen by the REQUEST extra of its launch intent: 1
 * opens the account app's sign-on screen, 2 the payment app, 3 shows an ad image for three seconds
 * and 4 opens a security screen. Results come back through onActivityResult, which passes them to
 * the callbacks saved in SdkState and then finishes the activity. A successful sign-on is not
 * reported at once: a loading dialog stays up until onAccountChanged is called or ten seconds
 * pass. Then checkLogin reads the shared sign-on state and answers loginCallback.
 */
package pay.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import app.pay.core.PayLog;
import app.pay.core.TokenManager;
import app.pay.util.AppUtils;
import pay.sdk.callback.AccountChangeListener;
import pay.sdk.config.SdkState;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends Activity implements AccountChangeListener {

	public Intent intent;
	/**
	 * Set once sign-on is launched, so a repeat onResume does not launch it twice; onDestroy uses
	 * it to decide what to clean up.
	 */
	public boolean loginRequested = false;
	public LoadingDialog loadingDialog;

	/**
	 * 102 is the delayed timeout after a successful sign-on result and 103 the account-change
	 * signal; both end in checkLogin, which finishes the activity.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				runCheckLogin(PayActivity.this, "CHECKLOGIN");
				break;
			case 103:
				runCheckLogin(PayActivity.this, "ONACCOUNT_CHANGE");
				break;
			}
		}
	};

	public static void runCheckLogin(PayActivity sdkActivity, String methodStr) {
		sdkActivity.checkLogin(methodStr);
	}

	@Override
	public void onAccountChanged(String newAccount) {
		// Dropping the pending 102 timeout first means checkLogin runs once for this sign-on.
		handler.removeCallbacksAndMessages(null);
		handler.sendEmptyMessage(103);
	}

	public final void startSecurityActivity() {
		Intent localIntent = new Intent();
		localIntent.addFlags(268435456);
		localIntent.setAction("com.ju.my.ui.SecurityActivity");
		startActivityForResult(localIntent, 4);
	}

	/**
	 * Answers loginCallback from the shared state, with code 10005 when not signed on. Whether or
	 * not a callback is waiting, it then detaches this activity from TokenManager, hides the
	 * dialog and finishes.
	 */
	public final void checkLogin(String methodStr) {
		PayLog.logInfo(SdkState.logTag, methodStr
				+ ",SDKActivity ::"
				+ "checkLogin!!!");
		if (SdkState.loginCallback != null) {
			if ((SdkState.signonFlag == 1) && (SdkState.userInfo != null)) {
				PayLog.logDebug(SdkState.logTag, "login ::true!!!");
				Bundle localBundle = new Bundle();
				localBundle.putString("Token", SdkState.userInfo.getMessage());
				localBundle.putString("Name", SdkState.userInfo.getTitle());
				localBundle.putString("CustomerId", ""
						+ SdkState.userInfo.getCode());
				localBundle.putString("SubscriberId", ""
						+ SdkState.userInfo.getCount());
				SdkState.loginCallback.onSuccess(localBundle);
			} else {
				PayLog.logInfo(SdkState.logTag, methodStr
						+ ",login fail or no login!!!");
				SdkState.loginCallback.onError(
						"login fail or no login", 10005);
			}
		}
		TokenManager.listener = null;
		showLoading(false);
		finish();
	}

	/**
	 * A failed image load is only printed; the activity still finishes after 3000 ms, and
	 * cancelling the timer lets its thread end.
	 */
	public final void showAd() {
		PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
				+ "showAd!!!");
		String adFilePath = this.intent.getStringExtra("adFilePath");
		ImageView imageView = findViewById(AppUtils
				.getResourceId("imageView", "id"));
		try {
			Bitmap bitmap = AppUtils.loadBitmap(adFilePath);
			imageView.setImageBitmap(bitmap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				PayActivity.this.finish();
				timer.cancel();
			}
		}, 3000L);
	}

	/**
	 * The dialog is created on first use, so the first call may be a dismiss.
	 */
	public final void showLoading(boolean show) {
		if (this.loadingDialog == null)
			this.loadingDialog = new LoadingDialog(this);
		if (show)
			this.loadingDialog.show();
		else
			this.loadingDialog.dismiss();
	}

	/**
	 * Passes the extras of the intent given to pay on to the payment app under request code 2;
	 * without that app it opens the app's market page and makes no callback.
	 */
	public final void startPay() {
		PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
				+ "startPay!!!");
		if (AppUtils.isPackageInstalled(SdkState.paymentPackage)) {
			Intent localIntent = new Intent();
			localIntent.setAction("com.hisense.hitv.payment.QC");
			localIntent.setPackage(SdkState.paymentPackage);
			localIntent.putExtras(this.intent.getExtras());
			startActivityForResult(localIntent, 2);
		} else {
			AppUtils.openMarketDetails(SdkState.paymentPackage);
		}
	}

	/**
	 * Registering as TokenManager.listener before launching lets account changes reach
	 * onAccountChanged; the app key and secret from init travel as extras.
	 */
	public final void toLogin() {
		PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
				+ "toLogin!!!");
		TokenManager.listener = this;
		Intent loginIntent = new Intent(
				"com.hisense.hitv.hicloud.account.SIGNON");
		loginIntent.setPackage(SdkState.accountPackage);
		Bundle localBundle = new Bundle();
		localBundle.putString("AppKey", SdkState.appKey);
		localBundle.putString("AppSecret", SdkState.appSecret);
		localBundle.putBoolean("isShowHistory", true);
		loginIntent.putExtras(localBundle);
		startActivityForResult(loginIntent, 1);
		this.loginRequested = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent paramIntent) {
		super.onActivityResult(requestCode, resultCode, paramIntent);
		PayLog.logInfo(SdkState.logTag, "SDKActivity ::"
				+ "onActivityResult requestCode:" + requestCode
				+ ",resultCode:" + resultCode);
		String error = null;
		Bundle resultBundle = null;
		// Payment succeeds only with result code -1 and payResult SUCCESS or TRADE_SUCCESS. For
		// example, -1 with payResult FAIL gives onError("payFail", -1), while any other result
		// code gives "payCancel".
		if (requestCode == 2) {// REQUEST_PAY
			if (SdkState.payCallback == null)
				PayLog.logError(SdkState.logTag, "SDKActivity ::"
						+ "REQUEST_PAY callback is null!!!");
			else if (resultCode == -1) {
				if ((paramIntent == null)
						|| ((!("SUCCESS".equals(paramIntent
								.getStringExtra("payResult"))))
						&& (!("TRADE_SUCCESS".equals(paramIntent
								.getStringExtra("payResult"))))))
					SdkState.payCallback.onError("payFail", resultCode);
				else {
					resultBundle = new Bundle();
					resultBundle.putAll(paramIntent.getExtras());
					SdkState.payCallback.onSuccess(resultBundle);
				}

			} else {
				error = "payCancel";
				SdkState.payCallback.onError(error, resultCode);
			}
		} else if (requestCode == 4) {// REQUEST_SECURITY
			if (SdkState.securityCallback != null)
				if (resultCode == -1) {
					resultBundle = new Bundle();
					resultBundle.putString("Result", "SUCCESS");
					// The customer-info refresh runs on its own thread and is not awaited before
					// onSuccess.
					new Thread() {
						@Override
						public void run() {
							TokenManager.fetchCustomerInfo();
						}
					}.start();
					SdkState.securityCallback
							.onSuccess(resultBundle);
				} else {
					error = "FAIL";
					SdkState.securityCallback.onError(error, resultCode);
				}
		} else if (requestCode == 1) {// REQUEST_LOGIN
			PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
					+ "REQUEST_LOGIN!!!" + resultCode);
			// Returns without finishing: the loading dialog stays up and message 102 is queued for
			// 10 s, so an account-change notice arriving first can end the wait early.
			if (resultCode == -1) {
				showLoading(true);
				handler.sendEmptyMessageDelayed(102, 10000L);
				return;
			} else if (SdkState.loginCallback != null) {
				// A cancelled sign-on reports code 10009 in place of the activity's result code.
				error = "login cancle";
				resultCode = 10009;
				SdkState.loginCallback.onError(error, resultCode);
			}
		}
		// All other paths, including unknown request codes, end the activity here.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppUtils.getResourceId("common_layout", "layout"));
		// The launch intent is kept for onResume, showAd and startPay.
		this.intent = getIntent();
		PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
				+ "onCreate!!!");
	}

	@Override
	public void onDestroy() {
		PayLog.logInfo(SdkState.logTag, "SDKActivity ::"
				+ "onDestroy!!!");
		// Only a sign-on run registered the listener and may have a 102 message pending; clearing
		// both keeps checkLogin from running after destruction.
		if (this.loginRequested) {
			handler.removeCallbacksAndMessages(null);
			TokenManager.listener = null;
		}
		if (this.loadingDialog != null)
			this.loadingDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
				+ "onResume!!!");
		// A missing REQUEST extra gives 0, which does nothing; the dispatch reruns on every
		// resume, and only case 1 is guarded by loginRequested.
		int request = this.intent.getIntExtra("REQUEST", 0);
		PayLog.logDebug(SdkState.logTag, "SDKActivity ::"
				+ "REQUEST:" + request);
		switch (request) {
		case 0:
			break;
		case 1:
			if (!this.loginRequested)
				toLogin();
			break;
		case 2:
			startPay();
			break;
		case 3:
			showAd();
			break;
		case 4:
			startSecurityActivity();
		}
	}
}
