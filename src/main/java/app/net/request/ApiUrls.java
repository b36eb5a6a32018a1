/*
 * Holds the endpoint addresses the app's requests go to, as public static strings grouped by host:
 * content and user data, payment orders and status checks per vendor, search, points, reporting
 * and static pages. The fields are not final, so any code can reassign them at run time, and a
 * field built from another is fixed when the class first loads.
 */
package app.net.request;

public   class ApiUrls {
	/**
	 * Base for the report endpoints; it ends in a slash so a path can be appended directly, as
	 * statisticPlaytimeUrl does.
	 */
	public static String reportBaseUrl = "http://report.service.example:8001/";

	/**
	 * Billing host endpoints: this activation call and the per-vendor order and status calls below
	 * share the same pay path.
	 */
	public static String payActiveUrl = "http://billing.service.example/cms/pay/active";
	public static String mainThirdUrl = "http://content.service.example/cms/v35/content/mainThird";
	public static String columnListUrl = "http://content.service.example/cms/v35/content/columnList";
	public static String contentListUrl = "http://content.service.example/cms/v35/content/contentList";
	public static String specialUrl = "http://content.service.example/cms/v35/content/special";
	public static String detailBaseUrl = "http://content.service.example/cms/v35/content/detailbase";
	public static String detailStateUrl = "http://content.service.example/cms/v35/content/detailState";
	public static String detailProgramUrl = "http://content.service.example/cms/v35/content/detailProgram";
	public static String cdnMultiUrl = "http://content.service.example/cms/v35/app/cdn/cdnmulturl";
	public static String agreementUrl = "http://static.service.example/static/h5/kfit_agreemen.html";
	public static String privacyUrl = "http://static.service.example/static/h5/privacy.html";
	/**
	 * Collection and history add, cancel and list endpoints form one family under the same user
	 * collect path.
	 */
	public static String addCollectionUrl = "http://content.service.example/cms/v35/user/collect/addCollection";
	public static String cancelCollectionUrl = "http://content.service.example/cms/v35/user/collect/cancelCollection";
	public static String collectionListUrl = "http://content.service.example/cms/v35/user/collect/collectionList";
	public static String addHistoryUrl = "http://content.service.example/cms/v35/user/collect/addHistory";
	public static String cancelHistoryUrl = "http://content.service.example/cms/v35/user/collect/cancelHistory";
	public static String historyListUrl = "http://content.service.example/cms/v35/user/collect/historyList";
	public static String recordUrl = "http://content.service.example/cms/v35/user/record";
	/**
	 * The login, URL save and logout calls use https, unlike most content endpoints here, so a
	 * change of host scheme has to be made field by field.
	 */
	public static String loginUrl = "https://billing.service.example/uap/user/login";
	public static String urlSaveUrl = "https://billing.service.example/uap/url/save";
	public static String logoutUrl = "https://billing.service.example/uap/user/logout";
	public static String activeAddressUrl = "http://content.service.example/cms/v35/user/activeAddress";

	/**
	 * Concatenated once at class load, so reassigning reportBaseUrl later does not change this
	 * value.
	 */
	public static String statisticPlaytimeUrl = reportBaseUrl + "statistic/playtime";

	public static String mgOrderUrl = "http://billing.service.example/cms/pay/mgOrder";
	public static String xiaomiOrderUrl = "http://billing.service.example/cms/pay/xiaomiOrder";
	public static String shortKeyUrl = "https://h5.tv.mi.com/store/thirdparty/pricetag/shortkey/";


	public static String jianGuoOrderUrl = "http://billing.service.example/cms/pay/jianGuoOrder";
	public static String jianGuoPaymentStatusUrl = "http://billing.service.example/cms/pay/jianGuoOPaymentStatus";


	public static String hisenseOrderUrl ="http://billing.service.example/cms/pay/hisenseOrder";
	public static String hisensePaymentStatusUrl = "http://billing.service.example/cms/pay/hisensePaymentStatus";

	public static String dangbeiOrderUrl = "http://billing.service.example/cms/pay/dangbeiOrder";
	public static String dangBeiOrderStatusUrl = "http://billing.service.example/cms/pay/queryDangBeiOrderStatus";



	public static String productListUrl = "http://content.service.example/cms/v35/product/list";
	public static String searchColorUrl = "http://query.service.example:8002/search-edge/searchcolor";
	public static String recUrl = "http://query.service.example:8002/search-edge/rec";
	public static String myAccountUrl = "http://points.service.example:8003/integral-system/user/myAccount";

	/**
	 * Points at the same report host as reportBaseUrl but as a full literal, so changing
	 * reportBaseUrl does not move it.
	 */
	public static String advertStatisticUrl = "http://report.service.example:8001/statistic/advert";
	public static String materialListUrl = "https://promo.service.example/4k-boot/activity/sysAPP/materialList";
}
