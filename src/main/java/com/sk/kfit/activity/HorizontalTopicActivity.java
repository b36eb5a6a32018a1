/*
 * Shows one album's items in a horizontally scrolling RecyclerView with an "index / total"
 * counter. initViews registers with EventBus, reads the album id from the "contentId" extra, shows
 * a loading dialog, binds the views and requests the album. When the result code is zero, the
 * callback loads the album picture as the background, appends the returned items to topicItems and
 * binds a TopicAdapter. IntWrapper events received through EventBus then move the counter's
 * current index.
 */
package com.sk.kfit.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.model.TopicInfo;

import app.base.BaseActivity;
import app.model.IntWrapper;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.ui.adapter.TopicAdapter;
import app.util2.DialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
    水平翻页专辑
 */
public class HorizontalTopicActivity extends BaseActivity{
    public ImageView backgroundImage;
    public TextView totalText, indexText;
    public RecyclerView recyclerView;
    public Dialog loadingDialog;

    public String contentId;
    /**
     * This list is filled only by the request callback. addAll appends to it, and the adapter is
     * given this same list.
     */
    public List<TopicInfo.ListBean> topicItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_horizontal_topic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // This is balanced by the unregister(this) call in onDestroy.
        EventBus.getDefault().register(this);
        contentId = getIntent().getStringExtra("contentId");
        // The dialog is shown before the request and dismissed first thing in the callback,
        // whatever the result code.
        loadingDialog = DialogUtils.createLoadingDialog(HorizontalTopicActivity.this);
        loadingDialog.show();
        findViews();
        loadTopics();
    }

    public final void findViews(){
        backgroundImage = findViewById(R.id.iv_bg);
        indexText = findViewById(R.id.tv_index);
        totalText = findViewById(R.id.tv_total);
        // initList runs inside findViews, so the horizontal layout manager is in place before any
        // adapter is set.
        initList();
    }

    public void initList(){
        recyclerView = findViewById(R.id.rv_topic_horizantal);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HorizontalTopicActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public final void loadTopics(){
        Map<String, String> params = new HashMap<>();
        params.put("specialId", contentId);
        params.put("pageNumber", "1");
        // A single page of up to 1000 items loads the whole album at once; no further pages are
        // ever requested.
        params.put("pageSize", "1000");

        SignedPostRequest request = new SignedPostRequest(ApiUrls.specialUrl, params, response -> {
            loadingDialog.dismiss();
            ResultModel resultModel = new ResultModel(response);
            if (resultModel.getCode() == 0) {
                // The data field is parsed as one TopicInfo object, and its picture becomes the
                // background, with a placeholder shown until it loads.
                TopicInfo info = JSON.parseObject(resultModel.getData(), TopicInfo.class);

                // Glide is given the application context, so the image load is not tied to this
                // activity's lifecycle.
                Glide.with(getApplicationContext())
                        .load(info.getPictureurl())
                        .placeholder(R.drawable.live_bigbg)
                        .into(backgroundImage);

                List<TopicInfo.ListBean> itemList = info.getContentList();

                // A null or empty item list leaves both the counter and the RecyclerView unbound.
                if (itemList != null && itemList.size() > 0){
                    topicItems.addAll(itemList);
                    showTopicItems();
                }
            }
        });
        App.VRequestQueue.add(request);
    }

    public final void showTopicItems(){
        // The counter starts at 1 for the first item. With 12 items the total reads "/ 12".
        indexText.setText(String.valueOf(1));
        totalText.setText("/ " + topicItems.size());

        recyclerView.setAdapter(createAdapter());
    }

    public RecyclerView.Adapter createAdapter(){
        TopicAdapter adapter = new TopicAdapter(HorizontalTopicActivity.this);
        adapter.setTopics(topicItems);
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(IntWrapper wrapper){
        if (wrapper == null)
            return;
        // An event value of 4 displays "5", which lines up with the one-based total.
        int index = wrapper.getValue() + 1;
        // event index starts at zero
        indexText.setText(String.valueOf(index));
    }
}
