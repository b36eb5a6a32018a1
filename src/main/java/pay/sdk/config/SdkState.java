/*
 * Process-wide static store shared by PaySdkImpl and PayActivity. init fills the application, key,
 * secret and cache fields. The public SDK calls park their callbacks here for PayActivity to
 * answer later, and signonFlag with userInfo decide whether a sign-on is current.
 */
package pay.sdk.config;

import android.app.Application;

import app.request.ApiRequest;
import d.f.a.a.c.model.ServiceResult;
import d.f.a.a.c.model.CustomerInfo;
import pay.sdk.callback.AccountChangeListener;
import pay.sdk.callback.ResultCallback;

public class SdkState {

	public static Application application;
	
	public static String appKey;
	public static String appSecret;
	
	/**
	 * Set by login and read by PayActivity; each login call replaces it, so only the newest caller
	 * is answered.
	 */
	public static ResultCallback loginCallback;
	public static ResultCallback payCallback;
	public static AccountChangeListener accountChangeListener;
	public static ResultCallback securityCallback;
	
	public static String accountPackage = "com.hisense.hitv.hicloud.account";
	public static String paymentPackage = "com.hisense.hitv.payment";
	
	public static CustomerInfo customerInfo;
	/**
	 * Reporting a user as signed on needs both signonFlag == 1 and a non-null userInfo; pay checks
	 * only the flag.
	 */
	public static int signonFlag = 0;// 1 when signed on
	public static ServiceResult userInfo;
	public static long initTime;
	public static long cacheTimeStamp;
	public static String adFilePath;
	public static String filesDir;
	public static ApiRequest accountService;
	public static String version = "3.0.5";

	/**
	 * Built once when the class loads, so later changes to version do not alter the tag.
	 */
	public static String logTag = "PAY_SDK" + version;
	
}
