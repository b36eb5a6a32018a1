package pay.sdk.api;

import android.app.Application;
import android.content.Intent;

import pay.sdk.callback.ResultCallback;
import pay.sdk.impl.PaySdkImpl;

public abstract class PaySdk {

	public PaySdk() {
	}
	
	public static PaySdk getInstance(){
		return PaySdkImpl.getInstance();
	}


	/**
	 * Initialises the SDK.
	 * @param application
	 * @param appKey the application's app key
	 * @param appSecret the application's app secret
	 */
	public abstract void init(Application application,
			String appKey,
			String appSecret);

	/**
	 * Signs the user on.
	 * @param callback login result; on success the bundle carries Token, Name, CustomerId and SubscriberId
	 */
	public abstract void login(ResultCallback callback);

	/**
	 * Starts a payment.
	 * @param callback payment result; on success the bundle carries the payment result extras
	 */
	public abstract void pay(Intent intent, ResultCallback callback);
	
	public abstract void getSignonInfo(ResultCallback callback);

	/**
	 * Releases the SDK and unregisters its receivers.
	 */
	public abstract void exit();
}
