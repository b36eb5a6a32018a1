/*
 * In-app purchase page that offers WeChat and Alipay as two fragment pages in a ViewPager.
 * onCreate binds the views, builds both fragments with the same intent extras, attaches them with
 * WeChat as page 0, and starts a three-minute timeout. It then hooks page changes to restyle the
 * two payment tabs. When the timer finishes, stopPolling is called on both fragments and a confirm
 * dialog about the invalid order is shown; confirming closes the activity. The timer is also
 * cancelled in onDestroy.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.kfit.R;

import app.base.BaseFragmentActivity;
import app.ui.AliPayFragment;
import app.ui.WxPayFragment;
import app.ui.adapter.ListPagerAdapter;
import app.util2.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *app内选购页
 */
public class JmGoPayActivity extends BaseFragmentActivity{
	public TextView wxPayText,aliPayText;
	public ImageView wxIcon,zfbIcon;
	public View wxView,zfbView;

	public ViewPager viewPager;
	public WxPayFragment wxPayFragment;
	public AliPayFragment aliPayFragment;
	public List<Fragment> fragments;
	// 定时器
	public CountDownTimer timeoutTimer = new CountDownTimer(180000L, 1000L) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			showOrderInvalid();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jmgopay);

		// findViews must run first, because initPayPage and setPageListener use the view fields it
		// sets.
		findViews();

		initPayPage();

		// The listener is added after setCurrentItem(0), so the starting tab style is applied
		// directly in setupViewPager rather than by onPageSelected.
		setPageListener();
	}

	/**
	 * 设置页面滑动监听器
	 * 用于切换支付方式的选中状态
	 */
	public final void setPageListener(){
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				// Position 0 is the WeChat fragment and 1 is Alipay, following the add order in
				// initFragments. Each branch highlights one tab and resets the other.
				if (position == 0){
					wxPayText.setTextColor(getResources().getColor(R.color.pay_text_color_select));
					aliPayText.setTextColor(getResources().getColor(R.color.pay_text_color));
					wxIcon.setImageResource(R.drawable.wx_icon_focus);
					zfbIcon.setImageResource(R.drawable.zfb_icon);
					wxView.setVisibility(View.VISIBLE);
					zfbView.setVisibility(View.GONE);
				}else if (position == 1){
					aliPayText.setTextColor(getResources().getColor(R.color.pay_text_color_select));
					wxPayText.setTextColor(getResources().getColor(R.color.pay_text_color));
					zfbIcon.setImageResource(R.drawable.zfb_icon_focus);
					wxIcon.setImageResource(R.drawable.wx_icon);
					wxView.setVisibility(View.GONE);
					zfbView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 初始化支付页面
	 */
	public final void initPayPage(){
		initFragments();// 初始化fragment
		setupViewPager();// 设置viewpager适配器
		// The countdown starts as soon as the page is built, whichever payment method the user
		// picks.
		startCountdown();// 开始计时，3分钟后订单失效
	}

	/**
	 * 设置ViewPager 适配器
	 */
	public final void setupViewPager(){
		ListPagerAdapter adapter = new ListPagerAdapter( getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem( 0 );
		//初始选择微信支付
		wxPayText.setTextColor(getResources().getColor(R.color.pay_text_color_select));
		wxIcon.setImageResource(R.drawable.wx_icon_focus);
		wxView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化支付Fragment
	 */
	public final void initFragments(){
		fragments = new ArrayList<>();
		wxPayFragment = new WxPayFragment();
		aliPayFragment = new AliPayFragment();
		// Both fragments receive the same extras bundle. Without extras, neither fragment gets any
		// arguments.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){
			wxPayFragment.setArguments(bundle);
			aliPayFragment.setArguments(bundle);
		}
		fragments.add(wxPayFragment);
		fragments.add(aliPayFragment);
	}

	/**
	 * 查找所有的控件
	 */
	public final void findViews() {
		aliPayText  = findViewById(R.id.ali_pay);
		wxPayText = findViewById(R.id.wx_pay);
		wxIcon = findViewById(R.id.wx_icon);
		zfbIcon = findViewById(R.id.zfb_icon);
		wxView = findViewById(R.id.wx_view);
		zfbView = findViewById(R.id.zfb_view);
		viewPager = findViewById(R.id.view_pager);
	}

	/**
	 * 订单超时时通知两个支付Fragment
	 */
	public final void refreshFragments(){
		// Both fragments are created together in initFragments, so this check passes once that
		// method has run.
		if(wxPayFragment != null && aliPayFragment != null){
			wxPayFragment.stopPolling();
			aliPayFragment.stopPolling();
		}
	}

	/**
	 * 开始计时超时
	 */
	public final void startCountdown(){
		timeoutTimer.start();
	}

	/**
	 * 弹出订单超时对话框
	 */
	public final void showOrderInvalid(){
		refreshFragments();
		// The timer is cancelled here as well, so a repeat finish cannot raise a second dialog.
		timeoutTimer.cancel();
		// 显示提示框
		Dialog dialog = DialogUtils.createConfirmDialog(
				context,
				getString( R.string.order_invalid),
				() -> finish());
		dialog.show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Cancelling the timer stops onFinish from firing after the activity is gone and opening a
		// dialog on a destroyed activity.
		if (timeoutTimer != null)
			timeoutTimer.cancel();
	}
}
