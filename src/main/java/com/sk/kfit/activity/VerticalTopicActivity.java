/*
 * Keeps the HorizontalTopicActivity screen and overrides only its layout, list setup and adapter,
 * so topics show as vertical cards.
 */
package com.sk.kfit.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.sk.kfit.R;

import app.ui.adapter.VerticalTopicAdapter;

/*
    垂直翻页专辑: the same topic screen as HorizontalTopicActivity, with a vertical list of
    VerticalTopicAdapter cards
 */
public class VerticalTopicActivity extends HorizontalTopicActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_vertical_topic;
    }

    @Override
    public void initList() {
        // Assigns the inherited recyclerView, which must exist in the layout that getLayoutId
        // returns.
        recyclerView = findViewById(R.id.rv_topic_vertical);
        recyclerView.setLayoutManager(new LinearLayoutManager(VerticalTopicActivity.this));
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        VerticalTopicAdapter adapter = new VerticalTopicAdapter(VerticalTopicActivity.this);
        // The adapter holds the current topicItems list by reference and does not notify itself.
        adapter.setTopics(topicItems);
        return adapter;
    }
}
