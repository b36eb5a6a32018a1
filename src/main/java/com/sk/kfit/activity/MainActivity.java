/*
 * Shows the home screen: a top bar with buttons and a clock, above a reversed vertical list of
 * cells loaded from the server. initViews shows a loading dialog, wires the top buttons, builds
 * the list and requests page pageNumber. parseCellList parses the response and onCellsLoaded fills
 * the adapter, then after 200 ms focuses a list child and closes the dialog. The scroll listener
 * and the back key share atLastItem and topBarChanged to hide or show the top bar. A time-tick
 * receiver keeps the clock current between onResume and onPause, and destroying the activity ends
 * the whole process.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.CellListModel;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.view.ScaleRecyclerView;

import app.base.BaseActivity;
import app.net.request.ApiUrls;
import app.net.request.SignedGetRequest;
import app.net.request.SignedPostRequest;
import app.retain.RetainDialog;
import app.ui.adapter.MainPageAdapter;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.SpIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    public TextView timeView;
    public LinearLayout topLayout;
    public Button userCenterButton;

    public View extraView;

    /**
     * Registered in onResume and unregistered in onPause, so the clock is updated only while the
     * screen is in the foreground.
     */
    public BroadcastReceiver timeReceiver = new TimeReceiver();

    public ScaleRecyclerView recyclerList;

    /**
     * Page sent by loadCells; while it is 1, onCellsLoaded replaces the list instead of appending
     * to it.
     */
    public int pageNumber = 1;
    public MainPageAdapter adapter;

    /**
     * initRecycler sets this manager to reverse layout, so adapter position 0 is drawn at the
     * bottom and the last position at the top.
     */
    public final LinearLayoutManager layoutManager = new LinearLayoutManager(this);

    public ArrayList<CellListModel> cellList = new ArrayList<>();
    public Dialog loadingDialog;
    /**
     * True when the last adapter position, the top-most cell, was fully visible at the latest
     * scroll event; it starts true, so Back on a fresh screen opens the exit dialog.
     */
    public boolean atLastItem = true;
    /**
     * The list child focused after each load; cleared in onDestroy so the activity no longer holds
     * that view.
     */
    public View lastFocusedView;
    /**
     * Set once the top bar is toggled during a scroll and reset when scrolling stops, so each
     * scroll gesture toggles the bar at most once.
     */
    public boolean topBarChanged = false;

    public String planId;
    public String materialId;
    public String sysOrgCode;
    /**
     * Gates reportBanner in onPause; planId, materialId and sysOrgCode are the values that report
     * sends.
     */
    public boolean bannerReported = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The dialog stays up until onCellsLoaded finds a list child to focus.
        loadingDialog = DialogUtils.createLoadingDialog(this);
        loadingDialog.show();
        initTopViews();
        initRecycler();
    }

    @Override
    public void onBackPressed() {
        // When the top cell is not fully in view, Back first returns there, shows the top bar and
        // focuses its first child; only a Back press with the top already in view opens the exit
        // dialog.
        if (!atLastItem) {
            setTopBarVisibility(true);
            topLayout.getChildAt(0).requestFocus();

            // Because parseCellList reverses the server order and the layout is reversed as well,
            // the last position is the top-most cell.
            int lastPosition = cellList.size() - 1;
            layoutManager.scrollToPositionWithOffset(lastPosition, 0);
            atLastItem = true;
        } else {
            showExitDialog();
        }
    }

    public final void showExitDialog() {
        RetainDialog retainDialog = new RetainDialog(context);
        retainDialog.show();
        // The activity finishes when the retain dialog is dismissed.
        retainDialog.setDismissListener(this::finish);
    }

    @Override
    public void onClick(View view) {
        // Any other clicked view returns early, so intent is always set before startActivity.
        Intent intent;
        switch (view.getId()) {
            case R.id.bt_training:
                intent = new Intent(this, RecordActivity.class).putExtra("from", "history");
                break;
            case R.id.bt_user_center:
                intent = new Intent(this, UserActivity.class);
                break;
            default:
                return;
        }

        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        lastFocusedView = null;
        super.onDestroy();

        // The payment SDK is shut down only when SpIds.isSpId202 returns true, before the process
        // is ended.
        if (SpIds.isSpId202()) {
            pay.sdk.api.PaySdk.getInstance().exit();
        }

        // Killing the process after super.onDestroy ends the whole app, including any other
        // activity or service running in this process, not just this screen.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keep focus from moving right out of the extra view
        if (extraView != null) {
            if (extraView.hasFocus()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;

                }
            } else if (userCenterButton != null && userCenterButton.hasFocus()
                    && !extraView.isFocusable()) {
                // DPAD_RIGHT is also swallowed while the user center button has focus and the
                // extra view cannot take focus, so pressing right there does nothing.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;

                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume; unregisterReceiver throws for a receiver that
        // is not registered, so the two calls must stay balanced.
        unregisterReceiver(timeReceiver);
        if (bannerReported) {
            reportBanner();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Refreshes the clock at once, since time-tick broadcasts arrive only once a minute.
        updateTime();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(timeReceiver, intentFilter);
        super.onResume();
    }

    public final void initTopViews() {
        topLayout = findViewById(R.id.main_ll_top);

        Button trainingButton = findViewById(R.id.bt_training);
        userCenterButton = findViewById(R.id.bt_user_center);

        timeView = findViewById(R.id.main_title_time);

        trainingButton.setOnClickListener(this);
        userCenterButton.setOnClickListener(this);
    }

    public final void loadCells() {
        SignedGetRequest request = new SignedGetRequest
                (ApiUrls.mainThirdUrl + "?page=" + pageNumber, response -> {
                    ResultModel model = new ResultModel(response);
                    if (model.getCode() == 0) {
                        onCellsLoaded(parseCellList(model.getData()));
                    } else {
                        DeviceUtils.showToast(context, model.getMsg());
                    }
                }, error -> {
                    // A page above 1 ends up unchanged; anything else is reset to 1
                    int page = pageNumber;
                    if (page > 1) {
                        pageNumber = page - 1;
                    } else {
                        page = 1;
                    }
                    pageNumber = page;
                });
        App.VRequestQueue.add(request);
    }

    /**
     * Reads each array entry as a string for CellListModel and inserts it at index 0, reversing
     * the order: [a, b, c] becomes [c, b, a]. The reverse layout draws position 0 (c) at the
     * bottom, so a, the first server item, ends up top-most. Malformed JSON stops parsing and
     * returns what was read so far, which can be an empty list.
     */
    public static ArrayList<CellListModel> parseCellList(String arrayStr) {
        ArrayList<CellListModel> cellList = new ArrayList<>();

        try {
            JSONArray dataArray = new JSONArray(arrayStr);
            for (int i = 0; i < dataArray.length(); i++) {
                CellListModel item = new CellListModel(dataArray.getString(i));
                cellList.add(0, item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cellList;
    }

    public final void updateTime() {
        timeView.setText(DeviceUtils.formatCurrentDate("HH:mm"));
    }

    public final void initRecycler() {
        recyclerList = findViewById(R.id.main_recycler_list);
        recyclerList.addOnScrollListener(new CellScrollListener());
        // Reverse layout with stack-from-end keeps the list anchored at the end, which is why the
        // cells are stored reversed and why the last position means the top.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerList.setLayoutManager(layoutManager);
        // With no item animator, adapter updates redraw without change animations.
        recyclerList.setItemAnimator(null);
        // Keeps up to 24 off-screen item views ready instead of the default small cache.
        recyclerList.setItemViewCacheSize(24);

        adapter = new MainPageAdapter(context, cellList);
        recyclerList.setAdapter(adapter);

        // Loading starts only once the adapter is set, because onCellsLoaded hands its result to
        // that adapter.
        loadCells();
    }

    /**
     * Sends one banner statistic with the stored plan, material and org values; showTime goes
     * empty and timestamp is the current time in milliseconds. No response listener is given, so
     * the outcome is not examined here.
     */
    public final void reportBanner() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("spId", SysConfig.SPID);
        params.put("guid", SysConfig.GUID);
        params.put("planId", planId);
        params.put("posId", "banner");
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", "");
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        SignedPostRequest request = new SignedPostRequest(ApiUrls.advertStatisticUrl, params, null);
        App.VRequestQueue.add(request);
    }

    public final void onCellsLoaded(ArrayList<CellListModel> cellList) {
        // Page 1 replaces the list object, so the adapter must be given the new reference; later
        // pages append to the existing list.
        if (pageNumber == 1) {
            this.cellList = cellList;
        } else {
            this.cellList.addAll(cellList);
        }
        adapter.setCellList(this.cellList);

        // The 200 ms delay lets the list lay out the new cells before one of them is chosen for
        // focus.
        new Handler().postDelayed(() -> {
            if (recyclerList != null) {
                lastFocusedView = recyclerList.getChildAt(recyclerList.getChildCount() - 1);
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                    // The dialog is closed only once a child exists to focus.
                    loadingDialog.dismiss();
                }
            }
        }, 200);
    }

    /**
     * Shows or hides the top row, logo and clock together, plus the extra view when it exists;
     * GONE lets the list take the space they leave.
     */
    public final void setTopBarVisibility(boolean visible) {
        if (visible) {
            findViewById(R.id.main_ll_top).setVisibility(View.VISIBLE);
            findViewById(R.id.main_title_logo).setVisibility(View.VISIBLE);
            findViewById(R.id.main_title_time).setVisibility(View.VISIBLE);

            if (extraView != null) {
                extraView.setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.main_ll_top).setVisibility(View.GONE);
            findViewById(R.id.main_title_logo).setVisibility(View.GONE);
            findViewById(R.id.main_title_time).setVisibility(View.GONE);

            if (extraView != null) {
                extraView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Toggles the top bar as the list scrolls and pauses image loading while it moves.
     */
    public class CellScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Glide requests are paused during any scroll and resumed at idle; reaching idle also
            // re-arms the top-bar toggle.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                topBarChanged = false;
                Glide.with(context).resumeRequests();
            } else {
                Glide.with(context).pauseRequests();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // After one toggle in this gesture, further scroll events are ignored until the state
            // returns to idle.
            if (topBarChanged) {
                return;
            }

            final int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // For an empty list both sides are -1, since the layout manager reports -1 when no
            // item is fully visible, so atLastItem becomes true.
            atLastItem = (lastItemPosition == cellList.size() - 1);

            // A step of more than 20 pixels hides the bar and any negative step shows it, but only
            // while the top cell is fully visible; steps from 0 to 20 change nothing.
            if (dy > 20) {
                topBarChanged = true;
                setTopBarVisibility(false);

            } else if (dy < 0 && atLastItem) {
                topBarChanged = true;
                setTopBarVisibility(true);
            }
        }
    }

    public class TimeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored, although the filter built in onResume asks only for the
            // minute tick.
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                updateTime();
            }
        }

    }
}
