/*
 * Drives the VIP purchase screens under Robolectric, one test per SPID branch. A listed SPID sends
 * clicks to login or a QR payment page, an unlisted one shows order QR codes on focus, SPID 202
 * goes through the vendor signon and payment apps, and SPID 12140101 opens a two-tab pay page that
 * polls status. Tests share static SysConfig fields, the default EventBus and the request queue,
 * so restore() puts SPID and network state back and releases the activity and service after each
 * test. Every QR code on screen is checked by decoding the shown bitmap's pixels.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.services.PayService;
import com.hisense.hitv.hicloud.account.SignonProvider;
import com.hisense.hitv.payment.PaymentApp;
import com.xiaomi.mitv.client.MitvClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.*;

import app.model.IntHolder;
import app.net.request.*;
import pay.sdk.callback.ResultCallback;
import pay.sdk.config.SdkState;
import pay.sdk.impl.PaySdkImpl;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class VipTest {
    /**
     * Set by vip(). A new activity is built per test while EventBus.getDefault() is one shared
     * instance, so restore() must unregister this one.
     */
    private CommonVipActivity vip;
    /**
     * Only set in the test that binds PayService, so restore() can call onUnbind on that same
     * instance.
     */
    private ServiceController<PayService> pay;

    /**
     * Runs once for the class, before any test, so every test can pump requests through AppHost.
     */
    @BeforeClass
    public static void stub() throws Exception {
        AppHost.startStub();
    }

    @After
    public void restore() {
        // Puts back the statics tests change: offline mode off and SPID 212. USER_ID is not reset,
        // so each test that depends on it sets it itself.
        AppHost.offline(false);
        SysConfig.SPID = "212";
        // Both may be null when a test never built an activity or bound the service.
        if (vip != null) EventBus.getDefault().unregister(vip);
        if (pay != null) pay.get().onUnbind(null);
    }

    /**
     * Sets SPID and user before the activity is built, so setup sees them. It then waits until the
     * third product row is bound, so each test starts with at least positions 0 to 2 on screen.
     */
    private void vip(String spid, String userId) {
        SysConfig.SPID = spid;
        SysConfig.USER_ID = userId;
        vip = Robolectric.buildActivity(CommonVipActivity.class).setup().get();
        // pumpUntil returns false when the condition never holds, so a list that never loads fails
        // here instead of with a null view later.
        assertTrue(AppHost.pumpUntil(() -> item(2) != null));
    }

    /**
     * Returns null while the RecyclerView has no view holder bound at that adapter position; vip()
     * and the reload check poll on that.
     */
    private View item(int position) {
        RecyclerView.ViewHolder holder = ((RecyclerView) vip.findViewById(R.id.common_vip_rv)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.vip_rl_root);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Copies the bitmap's ARGB pixels row by row (stride equals width) into a luminance source and
     * decodes it. PURE_BARCODE says the image holds only the code. Throws if the drawable is not a
     * BitmapDrawable or no code is found.
     */
    private static String qr(View view) throws Exception {
        Bitmap b = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, true)).getText();
    }

    /** An order of P01 kept by the billing stand-in for the user. */
    private static String order(String userId) throws Exception {
        // A one-element array lets the response lambda hand the body back to this thread.
        String[] body = {null};
        // Copied into a HashMap because Map.of returns a map that cannot be modified.
        Map<String, String> params = new HashMap<>(Map.of("productId", "P01", "contentId", "", "userId", userId));
        App.VRequestQueue.add(new SignedPostRequest(ApiUrls.hisenseOrderUrl, params, r -> body[0] = r));
        assertTrue(AppHost.pumpUntil(() -> body[0] != null));
        // data comes back as JSON text, so tradeNo is read from a second parse.
        return new JSONObject(new ResultModel(body[0]).getData()).getString("tradeNo");
    }

    @Test
    public void listedSpidClickLogsInOrPaysThroughXiaomi() throws Exception {
        // An empty user id counts as logged out, so the first click must open LoginActivity rather
        // than pay.
        vip("212", "");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.ll_vip_crown).getVisibility());
        assertEquals("月度会员", text(item(0).findViewById(R.id.vip_tv_product)));
        item(0).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        // Logs in by setting USER_ID, then binds PayService by hand. The shadow application is
        // told which binder to return when this intent is bound.
        SysConfig.USER_ID = "10001";
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, PayService.class);
        pay = Robolectric.buildService(PayService.class, bind).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), pay.get().onBind(bind));
        item(0).performClick();
        // The second click opens a PaymentActivity whose QR is filled in once the order request
        // finishes.
        PaymentActivity payment = (PaymentActivity) AppHost.follow();
        assertEquals("月度会员", text(payment.findViewById(R.id.tv_payname)));
        assertTrue(AppHost.pumpUntil(() -> payment.qrImage.getDrawable() != null));
        String url = qr(payment.qrImage);
        // The QR holds shortKeyUrl followed by a key starting with KF; that key, not the full URL,
        // is what gets marked paid.
        assertTrue(url, url.startsWith(ApiUrls.shortKeyUrl + "KF"));
        // With the order still unpaid, the page must stay open for the whole 2500 ms wait, so this
        // pumpUntil has to time out.
        assertFalse(AppHost.pumpUntil(payment::isFinishing, 2500));
        // The key is the URL minus the shortKeyUrl prefix; marking it paid lets the page's status
        // check finish it.
        MitvClient.markPaid(url.substring(ApiUrls.shortKeyUrl.length()));
        assertTrue(AppHost.pumpUntil(payment::isFinishing));

        // with the network down the order fails: its toast, and the loading dialog closes
        AppHost.offline(true);
        // Offline, the click still opens a payment page, but its order request fails.
        item(0).performClick();
        PaymentActivity failed = (PaymentActivity) AppHost.follow();
        // The loading dialog must close on failure, or the page would hang behind it.
        assertTrue(AppHost.pumpUntil(() -> !failed.loadingDialog.isShowing()));
        assertEquals(app.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unlistedSpidFocusShowsOrderQr() throws Exception {
        // SPID 999 is not in the listed set, so the crown row is hidden and products pay by
        // scanning.
        vip("999", "");
        assertEquals(View.GONE, vip.findViewById(R.id.ll_vip_crown).getVisibility());
        // Focus alone, without a click, fills the QR panel for that product.
        item(0).requestFocus();
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_ll_code).getVisibility());
        // 19.9 paid plus 10.1 waived gives a list price of 30.
        assertEquals("19.9", text(vip.findViewById(R.id.vip_pay_tv)));
        assertEquals("已减免:10.1元", text(vip.findViewById(R.id.vip_minus_tv)));
        // With no user, the order URL ends right after userId= and carries no product or discount
        // ids.
        String orderUrl = "http://billing.service.example/h5/order?guid=" + SysConfig.GUID + "&userId=";
        assertEquals(orderUrl, qr(vip.findViewById(R.id.vip_code_img)));
        item(0).performClick();
        // For an unlisted SPID a click starts no activity; paying happens only through the QR.
        assertFalse(AppHost.hasNextStarted());

        // a login reloads the products; a product's QR now names it and its discount
        SysConfig.USER_ID = "10001";
        RecyclerView list = vip.findViewById(R.id.common_vip_rv);
        // The old adapter is kept so the wait below can tell the reloaded list apart from the one
        // still bound.
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The activity reloads its products when it receives an IntHolder(1) on the default bus.
        EventBus.getDefault().post(new IntHolder(1));
        assertTrue(AppHost.pumpUntil(() -> list.getAdapter() != before && item(1) != null));
        item(1).requestFocus();
        assertEquals("88", text(vip.findViewById(R.id.vip_pay_tv)));
        // P02 at 88 has no discount, so the reduction text is hidden and the QR carries did=0.
        assertEquals(View.GONE, vip.findViewById(R.id.vip_minus_tv).getVisibility());
        assertEquals(orderUrl + "10001&pid=P02&did=0", qr(vip.findViewById(R.id.vip_code_img)));
    }

    @Test
    public void spid202SignsOnThroughHisenseAccountAndPays() throws Exception {
        // Set before the application's onCreate runs again, since vip() sets SPID only after app
        // start.
        SysConfig.SPID = "202";
        AppHost.installHisenseApps();
        RuntimeEnvironment.getApplication().onCreate(); // the app starts on a Hisense TV
        vip("202", "20202");
        int[] polls = {0};
        // Adds 1 for each finished request to the payment-status URL and 0 for any other, so polls
        // counts status checks only.
        App.VRequestQueue.addRequestFinishedListener(r -> polls[0] += r.getUrl().equals(ApiUrls.hisensePaymentStatusUrl) ? 1 : 0);
        item(2).performClick();
        VipPaymentActivity payment = (VipPaymentActivity) AppHost.follow();
        // The first screen after the payment page is the account provider's signon, asked for by
        // its action.
        assertEquals(SignonProvider.AUTHORITY + ".SIGNON", AppHost.answerHisense(AppHost.follow()).getAction());
        // The payment app is asked with tradeNo, productName and ProductId extras; the keys differ
        // in case and must match exactly.
        Intent qc = AppHost.answerHisense(AppHost.follow()); // the payment app answers unpaid
        assertEquals(payment.tradeNo, qc.getStringExtra("tradeNo"));
        assertEquals("年度会员", qc.getStringExtra("productName"));
        assertEquals("P03", qc.getStringExtra("ProductId"));
        // Exactly one status check follows the unpaid answer, and the page stays open.
        assertTrue(AppHost.pumpUntil(() -> polls[0] == 1));
        assertFalse(payment.isFinishing());
        AppHost.stub.markPaid("20202");
        assertTrue(AppHost.pumpUntil(payment::isFinishing));
        // Paying also leads to customer info being loaded into SdkState.
        assertTrue(AppHost.pumpUntil(() -> SdkState.customerInfo != null)); // the customer info arrived

        // after a LOGOUT the next purchase signs on again; the payment app's paid answer ends the page
        SignonProvider.signOut(RuntimeEnvironment.getApplication());
        item(2).performClick();
        VipPaymentActivity again = (VipPaymentActivity) AppHost.follow();
        assertEquals(SignonProvider.AUTHORITY + ".SIGNON", AppHost.answerHisense(AppHost.follow()).getAction());
        Activity pay = AppHost.follow();
        // The order is marked paid before the payment app answers, so that answer alone finishes
        // the page with no pumping.
        PaymentApp.markPaid(again.tradeNo);
        AppHost.answerHisense(pay);
        assertTrue(again.isFinishing());

        // leaving home releases the SDK: a LOGOUT no longer reaches it
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        SignonProvider.signOut(RuntimeEnvironment.getApplication());
        // Runs pending main-looper work so any broadcast from signOut is delivered before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // signonFlag stays at 1, which shows the released SDK did not react to the logout.
        assertEquals(1, SdkState.signonFlag);
    }

    @Test
    public void spid202WithoutAccountAppAnswersSignonInfo() {
        // With signonFlag 0 and the account app missing, getSignonInfo has no signon to return.
        SdkState.signonFlag = 0; // the TV has not signed on
        PaySdkImpl sdk = new PaySdkImpl();
        sdk.init(RuntimeEnvironment.getApplication(), SysConfig.HISENSE_APP_KEY, SysConfig.HISENSE_APP_SECRET);
        String[] error = {null};
        // onSuccess is left empty because the test only waits for the error path.
        sdk.getSignonInfo(new ResultCallback() {
            @Override
            public void onSuccess(Bundle signon) {
            }

            @Override
            public void onError(String message, int code) {
                error[0] = message;
            }
        });
        assertTrue(AppHost.pumpUntil(() -> "login failed".equals(error[0])));
    }

    @Test
    public void paidOrderListedInExpenses() throws Exception {
        // This user has no paid orders yet, so the page shows its empty text and hides the list.
        SysConfig.USER_ID = "30304";
        ExpenseActivity empty = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        assertTrue(AppHost.pumpUntil(() -> empty.noHistoryText.getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, empty.contentLayout.getVisibility());

        // The order is placed and paid after the first page loaded, so a new ExpenseActivity is
        // built to load it.
        order("30304");
        AppHost.stub.markPaid("30304");
        ExpenseActivity expense = Robolectric.buildActivity(ExpenseActivity.class).setup().get();
        assertTrue(AppHost.pumpUntil(() -> expense.expenseList.getChildCount() == 1));
        View row = expense.expenseList.getChildAt(0);
        assertEquals("月度VIP", text(row.findViewById(R.id.expense_tv_type)));
        assertEquals("月度会员", text(row.findViewById(R.id.tv_name)));
        assertEquals("19.9", text(row.findViewById(R.id.tv_price)));
        // The time starts with a dotted date such as 2024.01.31, then a space and anything after
        // it.
        assertTrue(text(row.findViewById(R.id.tv_time)).matches("\\d{4}\\.\\d\\d\\.\\d\\d .*"));
    }

    @Test
    public void jmGoPayPollsUntilPaid() throws Exception {
        // For this SPID the click opens VipPaymentActivity, which opens JmGoPayActivity and
        // finishes itself.
        vip("12140101", "30305");
        item(0).performClick();
        VipPaymentActivity payment = (VipPaymentActivity) AppHost.follow();
        JmGoPayActivity jm = (JmGoPayActivity) AppHost.follow();
        assertTrue(payment.isFinishing());
        View wxPage = jm.wxPayFragment.getView();
        assertEquals("月度会员", text(wxPage.findViewById(R.id.name_tv)));
        assertEquals("¥19.90", text(wxPage.findViewById(R.id.price)));
        String orderId = jm.getIntent().getStringExtra("orderId");
        // The first tab's QR carries the order id from the pay page's intent extra.
        assertEquals("weixin://wxpay/bizpayurl?pr=" + orderId, qr(wxPage.findViewById(R.id.pay_code_img)));

        int[] polls = {0};
        App.VRequestQueue.addRequestFinishedListener(r -> polls[0] += r.getUrl().equals(ApiUrls.jianGuoPaymentStatusUrl) ? 1 : 0);
        // Advances the main looper clock six seconds so the scheduled status check runs once while
        // unpaid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(AppHost.pumpUntil(() -> polls[0] == 1));
        assertFalse(jm.isFinishing());

        // The second tab shows the Alipay code for the same order id.
        jm.viewPager.setCurrentItem(1);
        assertEquals(View.VISIBLE, jm.zfbView.getVisibility());
        assertEquals("https://qr.alipay.com/" + orderId, qr(jm.aliPayFragment.getView().findViewById(R.id.pay_code_img)));
        AppHost.stub.markPaid("30305");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // After payment the next status check shows a success dialog. Its confirm button closes
        // the pay page.
        assertTrue(AppHost.pumpUntil(() -> polls[0] == 2 && ShadowDialog.getLatestDialog().isShowing()));
        Dialog success = ShadowDialog.getLatestDialog();
        success.findViewById(R.id.btn_confirm).performClick();
        assertTrue(jm.isFinishing());
    }
}
