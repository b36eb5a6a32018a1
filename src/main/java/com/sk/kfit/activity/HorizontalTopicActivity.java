package com.sk.kfit.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.model.TopicInfo;

import d.b.a.i;
import app.base.BaseActivity;
import app.model.IntWrapper;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.ui.adapter.TopicAdapter;
import app.util2.DialogUtils;

import g.a.a.c_2;
import g.a.a.m;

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
    public List<TopicInfo.ListBean> topicItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_horizontal_topic;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // This is balanced by the r(this) call in onDestroy.
        c_2.c().p(this);
        contentId = getIntent().getStringExtra("contentId");
        loadingDialog = DialogUtils.createLoadingDialog(HorizontalTopicActivity.this);
        // The dialog is shown before the request and is dismissed first in the callback, whatever
        // the result code.
        loadingDialog.show();
        findViews();
        loadTopics();
    }

    public final void findViews(){
        backgroundImage = (ImageView) findViewById(R.id.iv_bg);
        indexText = (TextView) findViewById(R.id.tv_index);
        totalText = (TextView) findViewById(R.id.tv_total);
        recyclerView = (RecyclerView) findViewById(R.id.rv_topic_horizantal);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HorizontalTopicActivity.this);
        linearLayoutManager.z2(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    public final void loadTopics(){
        Map<String, String> params = new HashMap<>();
        params.put("specialId", contentId);
        params.put("pageNumber", "1");
        // Only page 1 is ever requested. With pageSize 1000, no more than that many items can
        // arrive in one call.
        params.put("pageSize", "1000");

        SignedPostRequest request = new SignedPostRequest(ApiUrls.specialUrl, params, response -> {
            loadingDialog.dismiss();
            ResultModel resultModel = new ResultModel(response);
            if (resultModel.getCode() == 0) {
                TopicInfo info = JSON.parseObject(resultModel.getData(), TopicInfo.class);

                ((i) d.b.a.c_2.u(getApplicationContext())
                        .t(info.getPictureurl())
                        .U(R.drawable.live_bigbg))
                        .v0(backgroundImage);

                List<TopicInfo.ListBean> itemList = info.getContentList();

                // A null or empty content list leaves the RecyclerView without an adapter and the
                // counter texts unset.
                if (itemList != null && itemList.size() > 0){
                    // Items are appended to the field list, which is the same list handed to the
                    // adapter.
                    topicItems.addAll(itemList);
                    showTopicItems();
                }
            }
        });
        App.VRequestQueue.a(request);
    }

    public final void showTopicItems(){
        // The counter starts at the first item. For twelve items it reads "1" and "/ 12".
        indexText.setText(String.valueOf(1));
        totalText.setText("/ " + topicItems.size());

        TopicAdapter adapter = new TopicAdapter(HorizontalTopicActivity.this);
        adapter.setTopics(topicItems);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2.c().r(this);
    }

    @m
    public void onEventMainThread(IntWrapper wrapper){
        if (wrapper == null)
            return;
        // For example, value 4 shows "5", matching the 1-based counter set in showTopicItems.
        int index = wrapper.getValue() + 1;
        // event index starts at zero
        indexText.setText(String.valueOf(index));
    }
}
