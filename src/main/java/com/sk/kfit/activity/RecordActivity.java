/*
 * Shows the signed-in user's watch history or collected items in one RecyclerView grid, and
 * switches between the two lists as focus moves between two buttons. When a button gains focus,
 * onFocusChange either reattaches a cached adapter or sends a signed POST request, and the
 * response callback fills the grid or shows an empty message. Adapter focus listeners keep
 * focusedHistoryIndex and focusedCollectIndex up to date, and key handling, back handling and the
 * delete dialogs all read them. A successful delete or an EventBus event sets an adapter to null
 * and moves focus back to its button, so the next focus change fetches that list again.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.CollectBean;
import com.sk.kfit.model.HistoryBean;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.view.CustomGridLayoutManager;
import com.sk.kfit.view.RecordCustomRecyclerView;

import app.ui.adapter.CollectAdapter;
import app.ui.adapter.HistoryAdapter;
import app.base.BaseActivity;
import app.model.FlagHolder;
import app.model.RecordChangedEvent;
import app.model.ScaledIntHolder;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DialogUtils;
import app.widget.FullScreenDialogs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * @Description: 观看历史记录或收藏记录界面
 */

public class RecordActivity extends BaseActivity implements View.OnFocusChangeListener {

    public Button historyButton, collectButton;
    public Dialog loadingDialog;
    public TextView emptyTextView, editTextView;

    public RecordCustomRecyclerView recordRecyclerView;
    public CustomGridLayoutManager gridLayoutManager;

    public HistoryAdapter historyAdapter;
    public HistoryBean historyBean;

    public CollectBean collectBean;
    public CollectAdapter collectAdapter;

    /**
     * pageNumber is never changed in this class, so every list request asks for the first page of
     * at most 200 records.
     */
    public int pageSize = 200;
    public int pageNumber = 1;

    /**
     * Each index is -1 when no item of that list has focus; the adapter focus listeners set them,
     * and most other methods use them to tell which list is active.
     */
    public int focusedHistoryIndex = -1;
    public int focusedCollectIndex = -1;


    /**
     * Set by the list responses (and by onFocusChange when there is no user id); DPAD_RIGHT reads
     * them to keep focus on a button whose list is empty.
     */
    public boolean historyEmpty = false, collectEmpty = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        loadingDialog = DialogUtils.createLoadingDialog(this);
        historyButton = findViewById(R.id.record_bt_histroy);
        collectButton = findViewById(R.id.record_bt_collect);
        emptyTextView = findViewById(R.id.record_tv_empty);
        recordRecyclerView = findViewById(R.id.record_rv);
        editTextView = findViewById(R.id.record_tv_edit);

        // The same layout manager is attached again whenever either list is set up, because both
        // lists share one RecyclerView.
        gridLayoutManager = new CustomGridLayoutManager(context);

        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Both buttons report to onFocusChange, which is where the lists are loaded, so requesting
        // focus on a button below also triggers the first load.
        historyButton.setOnFocusChangeListener(this);
        collectButton.setOnFocusChangeListener(this);

        int tabPosition = -1;
        // Maps the launch source to a starting button: "history" and "MainPage" both start on the
        // history button, "collect" starts on the collect button, and any other value focuses the
        // list instead.
        switch (getIntent().getStringExtra("from")) {
            case "history":
                tabPosition = 0;
                break;

            case "MainPage":
                tabPosition = 1;
                break;
            case "collect":
                tabPosition = 2;
                break;
        }

        switch (tabPosition) {
            case 0:
            case 1:
                historyButton.requestFocus();
                break;
            case 2:
                collectButton.requestFocus();
                break;

            default:
                recordRecyclerView.requestFocus();
                break;
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled here, so each press is acted on once; every path that
        // does not return early still passes the event to super.
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();

            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    // If a history item and a collect item both had focus indices, history would
                    // win, because its index is checked first.
                    if (recordRecyclerView.hasFocus()) {  // 列表有焦点时，根据当前获得焦点的记录弹出删除对话框
                        String id, title, from;
                        if (focusedHistoryIndex != -1) {
                            id = historyBean.getRows().get(focusedHistoryIndex).getContentId();
                            title = "删除历史记录";
                            from = "DELETE_HISTORY";
                            showDeleteRecordDialog(title, "删除当前", "删除全部", id, from);

                        } else if (focusedCollectIndex != -1) {
                            id = collectBean.getContentList().get(focusedCollectIndex).getContentId();
                            title = "删除收藏记录";
                            from = "DELETE_COLLECT";
                            showDeleteRecordDialog(title, "删除当前", "删除全部", id, from);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_LEFT: // 在列表最左一列按“向左”键时回到对应的按钮
                    // Indices 0, 5, 10 and so on count as the leftmost column, so this code
                    // assumes rows of five. When nothing is focused the index is -1, and -1 % 5 is
                    // -1 in Java, so no branch matches.
                    if (focusedHistoryIndex % 5 == 0) {
                        historyButton.requestFocus();
                        historyButton.setBackgroundResource(R.drawable.record_bt_selector);
                    } else if (focusedCollectIndex % 5 == 0) {
                        collectButton.requestFocus();
                        collectButton.setBackgroundResource(R.drawable.record_bt_selector);
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    // An empty list makes the button its own right neighbour and consumes the key,
                    // so focus stays on the button. Otherwise the button switches to its unfocused
                    // background before focus moves right into the grid, where it still marks the
                    // active tab.
                    if (historyButton.hasFocus()) {
                        if (historyEmpty) {
                            historyButton.setNextFocusRightId(R.id.record_bt_histroy);
                            historyButton.setBackgroundResource(R.drawable.record_bt_selector);
                            return true;
                        } else {
                            historyButton.setBackgroundResource(R.drawable.record_bt_unfocused);

                        }
                    } else if (collectButton.hasFocus()) {
                        if (collectEmpty) {
                            collectButton.setNextFocusRightId(R.id.record_bt_collect);
                            collectButton.setBackgroundResource(R.drawable.record_bt_selector);
                            return true;
                        } else {
                            collectButton.setBackgroundResource(R.drawable.record_bt_unfocused);

                        }
                    }


                }
                break;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Sends a signed cancel-collection request. Only a zero result code counts as success: the
     * adapter is dropped and focus returns to the collect button, so onFocusChange fetches the
     * list again once the button gains focus. The dialog is dismissed only on success.
     */
    public final void deleteCollectRecord(String contentId, Dialog dlg) {

        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("guid", SysConfig.GUID);
        map.put("contentId", contentId);

        SignedPostRequest request = new SignedPostRequest(ApiUrls.cancelCollectionUrl, map,
                (String response) -> {
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        collectAdapter = null;
                        collectButton.requestFocus();
                        if (dlg != null) dlg.dismiss();
                    }
                });

        App.VRequestQueue.add(request);

    }

    /**
     * Works like deleteCollectRecord, but against the history endpoint and the history adapter and
     * button.
     */
    public final void deleteHistoryRecord(String contentId, Dialog dlg) {

        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("guid", SysConfig.GUID);
        map.put("contentId", contentId);

        SignedPostRequest request = new SignedPostRequest(ApiUrls.cancelHistoryUrl, map,
                (String result) -> {
                    ResultModel resultModel = new ResultModel(result);
                    if (resultModel.getCode() == 0) {
                        historyAdapter = null;
                        historyButton.requestFocus();

                        // Only the history deletion posts a RecordChangedEvent; the
                        // collect deletion does not.
                        EventBus.getDefault().post(new RecordChangedEvent());

                        if (dlg != null) dlg.dismiss();
                    }
                });

        App.VRequestQueue.add(request);

    }

    /**
     * Second step of the delete-all flow. The confirm button reuses the single-record delete
     * methods and hands them this dialog, so it closes only when the server reports success.
     * Cancel just closes it.
     */
    public final void showDeleteAllDialog(String message, String deleteAction) {

        Dialog allDialog = FullScreenDialogs.createFullScreenDialog(this, R.layout.item_delete_allrecord_dlg);
        allDialog.show();
        TextView allTextView = allDialog.findViewById(R.id.item_delete_all_tv);
        Button allDelButton = allDialog.findViewById(R.id.item_delete_bt_del_confirm);
        Button allCancelButton = allDialog.findViewById(R.id.item_delete_bt_del_cancel);
        allTextView.setText(message);

        allDelButton.setOnClickListener(v -> {

            // Only the two action strings used by showDeleteRecordDialog are recognised; any other
            // value makes the confirm button do nothing.
            if (deleteAction.equals("DELETE_HISTORY")) {
                deleteHistoryRecord("", allDialog);
            } else if (deleteAction.equals("DELETE_COLLECT")) {
                deleteCollectRecord("", allDialog);
            }
        });

        allCancelButton.setOnClickListener(v -> {
            allDialog.dismiss();
        });
    }


    /**
     * Opened by the MENU key for the focused item. "Delete one" removes the record with the given
     * id, and "delete all" opens a confirmation dialog instead of deleting at once.
     */
    public final void showDeleteRecordDialog(String title, String deleteOneText, String deleteAllText, String id, String from) {

        Dialog dialog = FullScreenDialogs.createFullScreenDialog(this, R.layout.item_delete_record_dlg);
        dialog.show();
        TextView textView = dialog.findViewById(R.id.item_delete_dlg_tv);
        Button deleteOneButton = dialog.findViewById(R.id.item_delete_bt_del_one);
        Button deleteAllButton = dialog.findViewById(R.id.item_delete_bt_del_all);
        textView.setText(title);
        deleteOneButton.setText(deleteOneText);
        deleteAllButton.setText(deleteAllText);

        deleteOneButton.setOnClickListener(v -> {

            if (from.equals("DELETE_HISTORY")) {
                deleteHistoryRecord(id, dialog);
            } else if (from.equals("DELETE_COLLECT")) {
                deleteCollectRecord(id, dialog);
            }
        });

        deleteAllButton.setOnClickListener(v -> {

            if (from.equals("DELETE_HISTORY")) {
                showDeleteAllDialog("确认删除全部历史记录？", "DELETE_HISTORY");
            } else if (from.equals("DELETE_COLLECT")) {
                showDeleteAllDialog("确认删除全部收藏记录？", "DELETE_COLLECT");
            }
            // The first dialog is closed only after the confirmation dialog has been shown, so one
            // of the two is always on screen.
            dialog.dismiss();
        });
    }

    /**
     * Returns the focused position in whichever list is active, with history first, or -1 when no
     * item has focus.
     */
    public int getFocusedIndex() {
        if (focusedHistoryIndex != -1) return focusedHistoryIndex;
        if (focusedCollectIndex != -1) return focusedCollectIndex;
        return -1;
    }

    public final void requestCollectList() {
        // The loading dialog stays up until the response callback runs; it is closed whatever the
        // result code.
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("guid", SysConfig.GUID);
        map.put("pageNumber", pageNumber + "");
        map.put("pageSize", pageSize + "");

        SignedPostRequest request = new SignedPostRequest(ApiUrls.collectionListUrl, map,
                (String response) -> {
                    Log.d(tag, "collect+onResponse: " + response);
                    ResultModel resultModel = new ResultModel(response);
                    if (resultModel.getCode() == 0) {
                        // The grid is filled only when the parsed bean has at least one content
                        // entry. A null bean, a null list or an empty list all lead to the
                        // empty-collection message.
                        collectBean = JSON.parseObject(resultModel.getData(), CollectBean.class);
                        if (collectBean != null && collectBean.getContentList() != null && collectBean.getContentList().size() > 0) {
                            emptyTextView.setVisibility(View.GONE);
                            recordRecyclerView.setVisibility(View.VISIBLE);
                            collectEmpty = false;
                            setupCollectList();

                        } else {
                            collectEmpty = true;
                            recordRecyclerView.setVisibility(View.GONE);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText(getString(R.string.no_collect_tips));
                        }
                    }

                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                });

        App.VRequestQueue.add(request);
    }

    public final void requestHistoryList() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("userId", SysConfig.USER_ID);
        map.put("guid", SysConfig.GUID);
        map.put("pageNumber", pageNumber + "");
        map.put("pageSize", pageSize + "");
        SignedPostRequest request = new SignedPostRequest(ApiUrls.historyListUrl, map
                , (String response) -> {

            // A non-zero result code leaves the views and historyEmpty as they were and only
            // closes the loading dialog.
            ResultModel model = new ResultModel(response);
            if (model.getCode() == 0) {
                historyBean = JSON.parseObject(model.getData(), HistoryBean.class);
                if (historyBean != null && historyBean.getRows() != null && historyBean.getRows().size() > 0) {

                    // 过滤掉直播类型的记录
                    for (Iterator<HistoryBean.RowsBean> it = historyBean.getRows().iterator(); it.hasNext(); ) {
                        HistoryBean.RowsBean nowBean = it.next();
                        if (nowBean.getProgramType().equals("直播")) {
                            it.remove();
                        }
                    }
                    // This second emptiness check is needed because the filter above may have
                    // removed every row.
                    if (historyBean.getRows().size() > 0 && historyBean.getRows() != null) {
                        emptyTextView.setVisibility(View.GONE);
                        recordRecyclerView.setVisibility(View.VISIBLE);
                        setupHistoryList(historyBean);
                        historyEmpty = false;
                    } else {
                        historyEmpty = true;
                        recordRecyclerView.setVisibility(View.GONE);
                        emptyTextView.setText(getString(R.string.no_history_tips));
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    historyEmpty = true;
                    recordRecyclerView.setVisibility(View.GONE);
                    emptyTextView.setText(getString(R.string.no_history_tips));
                    emptyTextView.setVisibility(View.VISIBLE);
                }
            }

            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
        });


        App.VRequestQueue.add(request);
    }

    /**
     * Back from inside a list returns focus to that list's button. Back closes the activity only
     * when no list item has focus.
     */
    @Override
    public void onBackPressed() {
        if (focusedHistoryIndex != -1) {
            historyButton.requestFocus();
            historyButton.setBackgroundResource(R.drawable.record_bt_selector);
        } else if (focusedCollectIndex != -1) {
            collectButton.requestFocus();
            collectButton.setBackgroundResource(R.drawable.record_bt_selector);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; keep the two together.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscribes without a thread mode, so EventBus delivers the event on the posting thread. A
     * focused collect item drops the adapter and refocuses the button, which triggers a reload. If
     * the button already has focus, requestFocus would not report a change, so the list is
     * requested directly. In any other case, dropping the adapter makes the next focus reload the
     * list.
     */
    @Subscribe
    public void onEventMainThread(FlagHolder flag) {
        if (flag == null) return;
        if (focusedCollectIndex != -1) {
            collectAdapter = null;
            collectButton.requestFocus();
        } else if (collectButton.hasFocus()) {
            requestCollectList();
        } else {
            collectAdapter = null;
        }
    }

    /**
     * Drops the cached history adapter so the next focus on the history button fetches the list
     * again. Focus is moved straight away only when a history item is focused.
     */
    @Subscribe
    public void onEventMainThread(ScaledIntHolder holder) {
        if (holder == null) return;
        historyAdapter = null;
        if (focusedHistoryIndex != -1) {
            historyButton.requestFocus();
        }
    }

    /**
     * @param v
     * @param hasFocus 判断要加载已经收藏的列表还是历史记录列表的主要逻辑
     *                 由于已经收藏和历史记录两个界面是用同一个界面，所以可以通过判断是否已经去请求过了，
     *                 来决定当前列表是重新请求，还是由适配器重新设置值
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the edit hint and picks the list: an empty user id shows the empty
        // message without any request, a cached bean with rows and an existing adapter is reused
        // without a network call, and anything else fetches the list. A null adapter after a
        // delete or event always forces that fetch.
        if (hasFocus) {
            editTextView.setVisibility(View.GONE);
            switch (v.getId()) {

                case R.id.record_bt_histroy:
                    historyButton.setBackgroundResource(R.drawable.record_bt_selector);
                    if (SysConfig.USER_ID.isEmpty()) {
                        historyEmpty = true;
                        recordRecyclerView.setVisibility(View.GONE);
                        emptyTextView.setText(getString(R.string.no_history_tips));
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else if (historyBean != null && historyBean.getRows() != null && historyBean.getRows().size() > 0 && historyAdapter != null) {
                        // The list may have been hidden by the other tab's empty state, so the
                        // visibility is restored before the cached adapter is attached again.
                        if (recordRecyclerView.getVisibility() == View.GONE && emptyTextView.getVisibility() == View.VISIBLE) {
                            emptyTextView.setVisibility(View.GONE);
                            recordRecyclerView.setVisibility(View.VISIBLE);
                        }
                        recordRecyclerView.setAdapter(historyAdapter);
                    } else {
                        requestHistoryList();
                    }
                    break;
                case R.id.record_bt_collect:
                    collectButton.setBackgroundResource(R.drawable.record_bt_selector);
                    if (SysConfig.USER_ID.isEmpty()) {
                        collectEmpty = true;
                        recordRecyclerView.setVisibility(View.GONE);
                        emptyTextView.setText(getString(R.string.no_collect_tips));
                        emptyTextView.setVisibility(View.VISIBLE);
                    } else if (collectBean != null && collectBean.getContentList() != null && collectBean.getContentList().size() > 0 && collectAdapter != null) {
                        if (recordRecyclerView.getVisibility() == View.GONE && emptyTextView.getVisibility() == View.VISIBLE) {
                            emptyTextView.setVisibility(View.GONE);
                            recordRecyclerView.setVisibility(View.VISIBLE);
                        }
                        recordRecyclerView.setAdapter(collectAdapter);
                    } else {
                        requestCollectList();

                    }
                    break;
            }
        } else {
            // The edit hint becomes visible whenever either button loses focus, typically when
            // focus moves into the grid.
            switch (v.getId()) {
                case R.id.record_bt_histroy:
                case R.id.record_bt_collect:
                    editTextView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Uses focusedHistoryIndex rather than the clicked position, so it depends on the focus
     * listener having set the index before the click arrives.
     */
    public final void openVideoDetail() {
        String contentId = historyBean.getRows().get(focusedHistoryIndex).getContentId();
        Intent intent = new Intent(context, VideoDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP means that if a detail activity is already in the task, the
        // activities above it are closed and that one is reused rather than stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("contentId", contentId);
        context.startActivity(intent);
    }

    /**
     * Reuses an existing adapter by giving it the new bean, and builds a new one only after the
     * adapter has been set to null.
     */
    public final void setupCollectList() {
        if (collectAdapter == null) {
            collectAdapter = new CollectAdapter(context, collectBean);
        } else {
            collectAdapter.setCollectBean(collectBean);
        }
        recordRecyclerView.setLayoutManager(gridLayoutManager);
        recordRecyclerView.setAdapter(collectAdapter);
        // The listener keeps focusedCollectIndex at the focused position, and resets it to -1 when
        // the item loses focus, so other code can tell when the list no longer has focus.
        collectAdapter.setListener((view, i, show) -> {
            if (show) {
                focusedCollectIndex = i;
            } else {
                focusedCollectIndex = -1;
            }
        });
    }

    /**
     * Focuses the view at the active index if it is currently laid out; if no child exists at that
     * position, nothing changes.
     */
    public void restoreFocus() {
        if (recordRecyclerView.getLayoutManager() != null) {
            View child = recordRecyclerView.getLayoutManager().findViewByPosition(getFocusedIndex());
            if (child != null)
                child.requestFocus();
        }

    }

    /**
     * Same reuse-or-create pattern as setupCollectList, plus a click listener that opens the
     * detail screen for the focused history item.
     */
    public final void setupHistoryList(final HistoryBean historyBean) {

        if (historyAdapter == null) {
            historyAdapter = new HistoryAdapter(this, historyBean);
        } else {
            historyAdapter.setHistory(historyBean);
        }

        recordRecyclerView.setLayoutManager(gridLayoutManager);
        recordRecyclerView.setAdapter(historyAdapter);

        historyAdapter.setClickListener((view, i) -> openVideoDetail());

        historyAdapter.setFocusListener((view, i, show) -> {
            if (show) {
                focusedHistoryIndex = i;
            } else {
                focusedHistoryIndex = -1;
            }
        });
    }

}
