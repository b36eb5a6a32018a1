/*
 * Shows the current user's expense records in a list. initViews binds the views, creates a loading
 * dialog and posts a signed request carrying the user id. The response callback hides the dialog,
 * shows a toast for a nonzero result code, and otherwise parses the data field into ExpenseModel
 * entries for showExpenses. After the request is queued, showNetworkError checks connectivity;
 * when offline it replaces the title and content with the no-network error panel. When a row is
 * selected, the adapter's highlight moves, and lists longer than seven rows swap the arrow image
 * at the first and last rows.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.ExpenseModel;
import com.sk.kfit.model.ResultModel;

import app.ui.adapter.ExpenseAdapter;
import app.base.BaseActivity;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DialogUtils;
import app.util2.DeviceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseActivity extends BaseActivity {

	public RelativeLayout rootLayout;
	public LinearLayout titleLayout;
	public LinearLayout contentLayout;
	public ListView expenseList;
	public ImageView arrowImage;
	public LinearLayout errorLayout;
	// 错误异常
	public ImageView exceptionImage;
	public TextView noTipText;
	public TextView noHistoryText;

	public ExpenseAdapter adapter;
	public Dialog loadingDialog;

	@Override
	public int getLayoutId() {
		return R.layout.activity_expense;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		rootLayout = findViewById(R.id.expense_rl);
		titleLayout = findViewById(R.id.expense_ll_title);
		contentLayout = findViewById(R.id.expense_ll);
		expenseList = findViewById(R.id.lv_expense);
		arrowImage = findViewById(R.id.iv_arrow);
		errorLayout = findViewById(R.id.iv_data_error);
		exceptionImage = findViewById(R.id.exception_pic);
		noTipText = findViewById(R.id.tv_no_tip);
		noHistoryText = findViewById(R.id.tv_nohistory_hint);
		// The dialog must exist before loadExpenses, because that method shows it immediately.
		loadingDialog = DialogUtils.createLoadingDialog(this);
		// The request is queued and the dialog shown even when offline; the connectivity check
		// that follows dismisses the dialog in that case.
		loadExpenses();
		// 无网络时显示网络错误
		showNetworkError();
	}
	/**
	 *  网络异常
	 */
	public final void showNetworkError() {
		if (!DeviceUtils.isNetworkAvailable(this)) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			contentLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			// A resource id of 0 clears the root background, so only the error panel's own look
			// remains.
			rootLayout.setBackgroundResource(0);
			errorLayout.setVisibility(View.VISIBLE);
			exceptionImage.setImageResource(R.drawable.no_net);
			noTipText.setText(getString(R.string.net_error));
		}
	}
	/**
	 * 加载消费记录
	 */
	public final void loadExpenses(){
		// 显示加载框
		loadingDialog.show();

		Map<String, String> params = new HashMap<>();
		params.put("userId", SysConfig.USER_ID);

		SignedPostRequest request = new SignedPostRequest(ApiUrls.recordUrl,
				params, response -> {
					ResultModel resultModel = new ResultModel(response);
					// The dialog is hidden before the result code is checked, so it goes away on
					// both success and failure.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					// Any code other than 0 counts as failure: the server message is shown as a
					// toast and the list is left untouched.
					if (resultModel.getCode() != 0) {
						DeviceUtils.showToast(context,
								resultModel.getMsg());
					} else {
						// An empty data string means there are no records, so a toast is shown and
						// no list is built.
						if (!resultModel.getData().isEmpty()) {
							List<ExpenseModel> expenses = JSON.parseArray(
									resultModel.getData(), ExpenseModel.class);
							// showExpenses also handles a parsed list with no entries by showing
							// the no-history hint.
							showExpenses(expenses);
						}else {
							loadingDialog.dismiss();
							Toast.makeText(context, "无消费记录",Toast.LENGTH_SHORT).show();
						}
					}
				});
		App.VRequestQueue.add(request);
	}
	/**
	 * 显示消费记录
	 * @param expenses 消费记录
	 */
	public final void showExpenses(final List<ExpenseModel> expenses){
		if(expenses.size() > 0)
		{
			contentLayout.setVisibility(View.VISIBLE);
			noHistoryText.setVisibility(View.GONE);
			adapter = new ExpenseAdapter(this,expenses);
			expenseList.setAdapter(adapter);
			// This listener fires when the selected row changes, for example through key
			// navigation, not on a click.
			expenseList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					adapter.setSelectedPosition( position );
					// With 10 records, selecting position 9 shows the up arrow. With 7 or fewer
					// records, neither branch runs and the arrow keeps its layout state.
					if ((expenses.size()-1) == position && expenses.size() > 7) {
						//显示向上箭头
						arrowImage.setBackgroundResource(R.drawable.arraw_up);
					}
					// Only this branch makes the arrow visible, so the up arrow is seen only after
					// row 0 has been selected once.
					if (expenses.size() >7 &&  position == 0) {
						//显示向下箭头
						arrowImage.setBackgroundResource(R.drawable.expense_arrow);
						arrowImage.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}else
		{
			contentLayout.setVisibility(View.GONE);
			noHistoryText.setVisibility(View.VISIBLE);
		}
	}
}
