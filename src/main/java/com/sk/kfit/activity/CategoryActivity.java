/*
 * Shows a category screen with a vertical menu of sub-columns on the left, a five-column content
 * grid on the right, two top buttons and an optional banner ad. initViews reads the columnId
 * extra, binds views, requests the menu, prepares the grid and loads the banner. Content is
 * requested through scheduleReload when a menu tab gains focus, and by the grid's paging listener;
 * pages are appended to contentList. dispatchKeyEvent moves D-pad focus between grid, menu and top
 * buttons, and it shares several flags with the focus listeners to decide when a tab change should
 * reload.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.CategoryDetail;
import com.sk.kfit.model.CategoryType;
import com.sk.kfit.model.ResultModel;

import app.ui.adapter.CategoryAdapter;
import app.ui.adapter.MenuTabAdapter;
import app.base.BaseActivity;
import app.player.callback.GridScrollListener;
import app.player.callback.ViewPairListener;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DeviceUtils;
import app.util2.DialogUtils;
import app.util2.ImageLoader;
import app.util2.StringUtils;
import app.util2.ViewAnimations;
import app.widget.AdPlayerDialog;
import app.widget.GridSpacingDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseActivity {
    private RecyclerView contentRecycler;
    private RecyclerView menuRecycler;
    private CategoryAdapter contentAdapter;
    private ProgressBar progressBar;
    private LinearLayout topButtonLayout;
    private Button lastTopButton;
    private View lastFocusedView;
    private Button mainPageButton;
    private Button userCenterButton;
    private LinearLayout leftLayout; //左侧模块
    /**
     * When true, a tab that loses focus keeps the list_tab_selected background. It is set when
     * focus leaves the menu to the right into the grid, or upward from tab 0 to the top buttons.
     */
    private boolean menuFocusedFlag = false; //菜单获取焦点的标志位
    /**
     * Gates the reload on tab focus. Sideways and upward exits from the menu clear it, so a tab
     * that regains focus later does not refetch. UP and DOWN inside the menu set it again.
     */
    private boolean menuFocusable = true;//是否可以让其在焦点变化时加载数据
    /**
     * Index into navItems. loadContentList uses it to pick the columnId, and key handling uses it
     * to find the menu row to focus.
     */
    private int currentTab = 0;
    private TextView titleView; //顶部左侧标题  文字
    private ImageView emptyImage;
    private List<CategoryDetail.ListBean> contentList = new ArrayList<>();

    private List<CategoryType.ListBean> navItems;
    /**
     * Set when DOWN from the top buttons sends focus back to lastFocusedView. The next tab focus
     * gain consumes the flag instead of reloading, so returning to the menu keeps the loaded grid.
     */
    private boolean leftFocusFlag = false;
    private GridScrollListener.PagingListener gridPagingListener = new GridScrollListener.PagingListener() {
        @Override
        public void onPageSelected(int position) {
            // Focus is only adjusted when the grid already holds it. The focused item is
            // re-focused by its layout position; if no child has focus, the item two before the
            // given position is focused instead.
            if (contentRecycler.hasFocus()) {
                View focusedChild = contentRecycler.getFocusedChild();
                if (focusedChild != null) {
                    int focusedPosition = contentRecycler.getChildLayoutPosition(focusedChild);
                    contentRecycler.findViewHolderForAdapterPosition(focusedPosition).itemView.requestFocus();
                } else {
                    contentRecycler.findViewHolderForAdapterPosition(position - 2).itemView.requestFocus();
                }
            }
        }

        @Override
        public void onLoadMore() {
            // totalNum is compared with the page number, so it acts as the server's page count.
            // For example, with pageNumber 2 and totalNum 3, page 3 is requested; at page 3 no
            // further request is made.
            if (pageNumber < totalNum) {
                pageNumber++;
                loadContentList();
            }
        }
    };
    private String columnId;
    private int initialTab = 0;
    private ViewPairListener tabFocusListener = new ViewPairListener() {
        @Override
        public void onViewPairChanged(View view, View preView, boolean hasFocused, int index) {
            if (hasFocused) {
                // Entering a tab restores the normal selector background on the paired view.
                preView.setBackground(context.getResources().getDrawable(R.drawable.tab_bg_selector));
                if (menuFocusable) {//菜单获取焦点之后，才改变currentTab
                    currentTab = index;
                    // leftFocusFlag set means focus came back from the top buttons, so the flag is
                    // cleared and no reload is scheduled.
                    if (!leftFocusFlag) {
                        scheduleReload();
                    } else {
                        leftFocusFlag = false;
                    }

                }
            } else { //如果没有获得焦点
                // On losing focus, the tab index and view are remembered so that DOWN from the top
                // buttons can return focus here.
                currentTab = index;
                lastFocusedView = view;
                preView.setBackground(menuFocusedFlag ? context.getResources().getDrawable(R.drawable.list_tab_selected) : context.getResources().getDrawable(R.drawable.tab_bg_selector));
            }
        }
    };
    /**
     * Paging state is 1-based. Each successful response overwrites pageNumber, totalNum and
     * totalRow with the server's values.
     */
    private int pageNumber = 1;
    private int pageSize = 100;
    private int totalNum = 0;
    private int totalRow = 0;

    private Handler handler = new Handler();
    /**
     * Resets paging and assigns a new list rather than clearing the old one. Responses still in
     * flight hold the old list, and loadContentList drops them by comparing references.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            pageNumber = 1;
            totalNum = 0;
            totalRow = 0;
            contentList = new ArrayList<>();
            loadContentList();
        }
    };
    private Dialog loadingDialog;
    private String categoryName;
    private int selectedIndex;
    /**
     * Records selectedIndex, which dispatchKeyEvent uses for row and column edge checks. It also
     * lifts the focused item by 15 and shows its mark, and reverses both when focus is lost.
     */
    private ViewPairListener itemFocusListener = new ViewPairListener() {
        @Override
        public void onViewPairChanged(View view, View mark, boolean hasFocused, int position) {
            if (hasFocused) {
                selectedIndex = position;
                mark.setVisibility(View.VISIBLE);
                ViewAnimations.moveUp(view, 15);
            } else {
                mark.setVisibility(View.INVISIBLE);
                ViewAnimations.resetTranslationY(view, 15);
                lastFocusedView = view;
            }
        }
    };
    private View bannerAdView;
    private boolean bannerShown;
    private String planId;
    private String sysOrgCode;
    private String materialId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // The same columnId is sent to fetch the menu and later selects the initial tab.
        columnId = getIntent().getStringExtra("columnId");
        Log.d("Category", "columnId = "+columnId);
        // bindViews runs first because loadNavigation shows the loading dialog that bindViews
        // creates.
        bindViews();
        loadNavigation();
        setupRecyclerView();
        loadBannerAd();
    }

    private void loadNavigation() {
        loadingDialog.show();
        // With no columnId, no menu request is made.
        if (StringUtils.isEmpty(columnId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("columnId", columnId);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.columnListUrl, params,
                response -> {
                    Log.d("Category", "getNaviData response="+columnId+" "+response);
                    ResultModel dataModel = new ResultModel(response);
                    // Code 0 is success. The menu items and the title come from its data; any
                    // other code shows the server message and closes the screen.
                    if (dataModel.getCode() == 0) {
                        CategoryType categoryType = JSON.parseObject(dataModel.getData(), CategoryType.class);
                        navItems = categoryType.getList();
                        categoryName = categoryType.getName();
                        // The loading dialog stays up here; the first content response dismisses
                        // it.
                        setupMenu();
                    } else {
                        DeviceUtils.showToast(this, dataModel.getMsg());
                        loadingDialog.dismiss();
                        finish();
                    }
                }, error -> {
            // A network failure also closes the activity.
            DeviceUtils.showToast(this, this.getString(R.string.net_error));
            loadingDialog.dismiss();
            finish();
        });
        App.VRequestQueue.add(request);
    }

    //页面数据加载  targetId菜单栏ID contentList分页加载出来的数据
    //数据加载后刷新adapter
    public void loadContentList() {
        // During the first load the dialog is already showing, so the progress bar is only shown
        // for later loads.
        if (!loadingDialog.isShowing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Relies on navItems being loaded and currentTab being within its range.
        String targetId = navItems.get(currentTab).getColumnId();
        if (StringUtils.isEmpty(targetId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("columnId", targetId);
        params.put("pageNumber", pageNumber + "");
        // The request always asks for 10 items per page; the pageSize field is only logged.
        params.put("pageSize", "10");

        // A reload replaces contentList, so a late answer to an earlier tab's request is dropped.
        List<CategoryDetail.ListBean> requestList = contentList;
        SignedPostRequest request = new SignedPostRequest(ApiUrls.contentListUrl, params, response -> {
            Log.i("Category", "list:"+ targetId +" " + response);
            if (requestList != contentList) {
                return;
            }
            ResultModel model = new ResultModel(response);
            if (model.getCode() == 0) {
                CategoryDetail detail = JSON.parseObject(model.getData(), CategoryDetail.class);
                List<CategoryDetail.ListBean> pageItems = detail.getContentList();
                // Both values are taken before the new items are appended. For example, with 10
                // items already loaded and a page of 10 arriving, start is 10 and
                // notifyItemRangeInserted(10, 10) is called.
                boolean firstPage = contentList == null || contentList.size() == 0;
                int start = firstPage ? 0 : contentList.size();
                if (null != pageItems && pageItems.size() > 0) {
                    contentList.addAll(pageItems);
                }
                totalNum = detail.getTotalNum();
                totalRow = detail.getTotalRow();
                pageNumber = detail.getPageNumber();
                Log.i("Category", "pageNumber:" + pageNumber + ", totalNum:" + totalNum + ", pageSize:" + pageSize + ", totalRow:" + totalRow);
                if (contentList != null && contentList.size() > 0) {
                    // A first page builds a new adapter because a reload replaced contentList, and
                    // the old adapter still points at the previous list.
                    if (firstPage)
                        setupAdapter();
                    else
                        contentAdapter.notifyItemRangeInserted(start, contentList.size() - start);
                    emptyImage.setVisibility(View.GONE);
                    contentRecycler.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    // Once the dialog is gone, only the views are updated; dismiss is reached only
                    // while the dialog is showing.
                    if (!loadingDialog.isShowing()) {
                        return;
                    }
                } else {
                    // An empty result hides the grid and shows the empty image.
                    contentRecycler.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    if (!loadingDialog.isShowing()) {
                        return;
                    }
                }
                loadingDialog.dismiss();
            } else {
                progressBar.setVisibility(View.GONE);
                loadingDialog.dismiss();
            }
        }, error -> {
            // On failure, items already loaded stay visible; with none, the empty image is shown.
            if (contentList != null && contentList.size() > 0) {
                contentRecycler.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
            } else {
                contentRecycler.setVisibility(View.GONE);
                emptyImage.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
            loadingDialog.dismiss();
        });
        App.VRequestQueue.add(request);
    }

    public void setupAdapter() {
        if (contentList == null) {
            return;
        } else {
            // A new adapter is bound to the current contentList instance.
            contentAdapter = new CategoryAdapter(context, itemFocusListener);
            contentAdapter.setCategoryList(contentList);
            contentRecycler.setAdapter(contentAdapter);
        }
    }

    /**
     * Posts a banner impression using the plan, org and material ids gathered in loadBannerAd. It
     * passes no response listener, so the result is not handled, and showTime is sent empty.
     */
    private void reportAdEvent() {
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

    private void setupMenu() {
        titleView.setText(categoryName);
        if (navItems == null) {
            return;
        }
        for (int i = 0; i < navItems.size(); i++) {
            // The first tab whose columnId matches the launch columnId becomes the initial tab.
            // For example, a match at index 3 gives initialTab 3; with no match it stays 0.
            if (columnId.equals(navItems.get(i).getColumnId())) {
                initialTab = i;
                break;
            }
        }
        currentTab = initialTab;

        //加载左侧菜单的adapter
        MenuTabAdapter menuTabAdapter = new MenuTabAdapter(this);
        menuTabAdapter.setTabList(navItems);
        menuTabAdapter.setFocusedPosition(initialTab);
        menuTabAdapter.setFocusListener(tabFocusListener);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        menuRecycler.setLayoutManager(manager);
        menuRecycler.addItemDecoration(new GridSpacingDecoration(0, 37));
        menuRecycler.setAdapter(menuTabAdapter);
        // An explicit scroll is only done when the initial tab index is 10 or more.
        if (initialTab >= 10) {
            menuRecycler.scrollToPosition(initialTab);
        }
    }

    /**
     * Debounces tab changes. The grid hides at once, and each call cancels any pending reload
     * before posting a new one 500 ms later. For example, passing through three tabs within 500 ms
     * loads only the third.
     */
    private void scheduleReload() {
        contentRecycler.setVisibility(View.GONE);
        handler.removeCallbacks(reloadTask);
        handler.postDelayed(reloadTask, 500);
    }

    //展示内容  选中效果  按键效果
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (contentRecycler.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {
            leftFocusFlag = false;
            // Blocking the left layout's descendants stops normal focus search from leaving the
            // grid for the menu; the LEFT case below unblocks it only at the first column.
            leftLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); //设置左侧模块防拦截
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // The grid has five columns, so index % 5 == 0 is the first column. For
                    // example, index 10 is in the left column, so LEFT moves focus to the current
                    // tab's menu row.
                    if (selectedIndex % 5 == 0) {//处在每行的最边上时，按下左键，焦点给左侧选中的栏目
                        leftLayout.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS); //设置左侧模块不拦截
                        if (menuRecycler != null && menuRecycler.getLayoutManager().findViewByPosition(currentTab) != null) {
                            View view = menuRecycler.getLayoutManager().findViewByPosition(currentTab);//当前选中的栏目
                            view.requestFocus();
                        }
                        menuFocusedFlag = false;
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (null == contentRecycler.getAdapter()) {
                        return false;
                    }
                    // RIGHT is consumed on the last item and in the last column (indexes 4, 9, …),
                    // so focus stays in the grid.
                    if (selectedIndex >= contentRecycler.getAdapter().getItemCount() - 1) { //最后一个的 右键效果
                        return true;
                    }
                    if ((selectedIndex + 1) % 5 == 0) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // Indexes 0 to 4 form the first row. UP there makes the top buttons focusable
                    // and focuses the last used button, or the main page button.
                    if (selectedIndex < 5) {
                        mainPageButton.setFocusable(true);
                        userCenterButton.setFocusable(true);
                        (lastTopButton == null ? mainPageButton : lastTopButton).requestFocus();
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Moving down disables focus on the top buttons and the banner, so focus
                    // search stays inside the grid.
                    mainPageButton.setFocusable(false);
                    userCenterButton.setFocusable(false);
                    if (bannerAdView != null) {
                        bannerAdView.setFocusable(false);
                    }
                    break;
            }
        } else if (menuRecycler.hasFocus() && event.getAction() == KeyEvent.ACTION_DOWN) {//左侧列表获得焦点的情况下
            leftFocusFlag = false;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // LEFT from the menu is consumed, and both flags are cleared.
                    menuFocusable = false;
                    menuFocusedFlag = false;
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // RIGHT only enters the grid when it is visible and non-empty, and it focuses
                    // the first attached child. The key is consumed either way.
                    if (contentRecycler.getVisibility() != View.GONE && contentRecycler.getAdapter() != null && contentRecycler.getAdapter().getItemCount() != 0) {
                        menuFocusable = false;
                        menuFocusedFlag = true;
                        View view = contentRecycler.getChildAt(0);
                        if (view != null)
                            view.requestFocus();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                    // UP on the first tab jumps to the top buttons instead of moving within the
                    // menu.
                    if (currentTab == 0) {//在第一个按下时，获取焦点
                        menuFocusedFlag = true;
                        menuFocusable = false;
                        mainPageButton.setFocusable(true);
                        userCenterButton.setFocusable(true);
                        (lastTopButton == null ? mainPageButton : lastTopButton).requestFocus();
                        return true;
                    }
                    // Moving up or down inside the menu re-enables reloading when the next tab
                    // gains focus.
                    menuFocusedFlag = false;
                    menuFocusable = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    menuFocusable = true;
                    menuFocusedFlag = false;
                    // DOWN on the last tab is consumed.
                    if (currentTab == navItems.size() - 1) {
                        return true;
                    }
                    break;
            }
        } else if (topButtonLayout.hasFocus()) {
            // DOWN from the top buttons saves the focused button for the next UP. It also sets
            // leftFocusFlag and returns focus to the last tab or grid item that lost it.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                mainPageButton.setFocusable(false);
                userCenterButton.setFocusable(false);
                leftFocusFlag = true;
                lastTopButton = (Button) topButtonLayout.findFocus();//点击向下时，保存此按钮，再回来以此按钮为基准
                if (lastFocusedView != null) {
                    lastFocusedView.requestFocus();
                }
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // RIGHT is swallowed on the banner. It is also swallowed on the user-center button when
        // the banner cannot take focus.
        if (bannerAdView != null) {
            if (bannerAdView.hasFocus()) { //广告位不让其再向右移动
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            } else if (userCenterButton != null && userCenterButton.hasFocus() && !bannerAdView.isFocusable()) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // An impression is reported on every pause while the banner is shown.
        if (bannerShown) {
            reportAdEvent();
        }
        super.onPause();
    }

    /**
     * Reads plan, org, banner and jump settings from an AdPlayerDialog. Only a banner whose
     * materialType is "0" and whose address is non-empty is shown. A missing key throws
     * JSONException, which is caught and logged.
     */
    private void loadBannerAd() {
        AdPlayerDialog adDialog = new AdPlayerDialog(context);
        planId = adDialog.getPlanId();
        sysOrgCode = adDialog.getSysOrgCode();
        String banner = adDialog.getBanner();
        if (StringUtils.isEmptyJson(banner)) {
            bannerShown = false;
            return;
        }
        try {
            JSONObject jsonBanner = new JSONObject(banner);
            materialId = jsonBanner.getString("materialId");
            String materialType = jsonBanner.getString("materialType");
            if (!TextUtils.isEmpty(materialType) && "0".equals(materialType)) {
                String imgUrl = jsonBanner.getString("address");
                if (!TextUtils.isEmpty(imgUrl)) {
                    bannerShown = true;
                    bannerAdView = findViewById(R.id.banner_ad);
                    bannerAdView.setVisibility(View.VISIBLE);
                    ImageView bannerImg = findViewById(R.id.banner_ad_img);
                    ImageLoader.loadImageSimple(context, imgUrl, bannerImg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bannerJump = adDialog.getBannerJump();
        // The banner can take focus only when jump settings exist; clicking it opens the ad dialog
        // in bannerJump mode.
        if (bannerAdView != null) {
            if (StringUtils.isEmptyJson(bannerJump)) {
                bannerAdView.setFocusable(false);
            } else {
                bannerAdView.setFocusable(true);
                bannerAdView.setOnClickListener(v -> {
                    adDialog.setPosition("bannerJump");
                    adDialog.show();
                });
            }
        }
    }

    private void setupRecyclerView() {
        if (contentList == null) {
            return;
        }
        contentRecycler = findViewById(R.id.rv);
        // Five columns here match the % 5 arithmetic in dispatchKeyEvent.
        contentRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        contentRecycler.setItemAnimator(null);  //回收复用时 没有动画
        contentAdapter = new CategoryAdapter(this, itemFocusListener);
        contentAdapter.setCategoryList(contentList);
        contentAdapter.setHasStableIds(true);
        contentRecycler.setAdapter(contentAdapter);
        // The scroll listener drives paging through gridPagingListener.
        GridScrollListener gridScrollListener = new GridScrollListener(this, gridPagingListener);
        contentRecycler.addOnScrollListener(gridScrollListener);
    }

    private void bindViews() {
        titleView = findViewById(R.id.category_title);
        topButtonLayout = findViewById(R.id.ll_top_bt);

        mainPageButton = findViewById(R.id.bt_main_page);
        mainPageButton.setOnClickListener(v -> {
            Intent intent = new Intent(CategoryActivity.this, MainActivity.class);
            startActivity(intent);
        });
        userCenterButton = findViewById(R.id.bt_user_center);
        userCenterButton.setOnClickListener(v -> {
            Intent intent = new Intent(CategoryActivity.this, UserActivity.class);
            startActivity(intent);
        });

        //菜单栏
        menuRecycler = findViewById(R.id.rv_menu);
        emptyImage = findViewById(R.id.iv_nothing);
        progressBar = findViewById(R.id.pb);
        leftLayout = findViewById(R.id.ll_left);
        // The loading dialog is created here, before loadNavigation shows it.
        loadingDialog = DialogUtils.createLoadingDialog(this);
    }
}
