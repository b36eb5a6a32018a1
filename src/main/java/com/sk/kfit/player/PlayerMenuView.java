/*
 * A remote-key-driven playback menu with two tabs: episodes and picture quality. Episodes are
 * grouped into pages of 20, with one index item per page in a horizontal strip. dispatchKeyEvent
 * places the strip between the horizontal episode list above it and the tab labels below it.
 * Callers first run setEpisodeData, or setSingleData for a one-episode title, and then call
 * restoreFocus when the menu opens. The focus callbacks from the index items and the adapter,
 * together with the key handling, keep focusedPosition, focusedChildIndex and indexFocusMode in
 * step, so focus returns to the right page and list child.
 */
package com.sk.kfit.player;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.model.PlayerContentInfo;
import com.sk.kfit.view.FocusLinearLayoutManager;

import app.player.callback.ViewPositionListener;
import app.player.callback.ViewStateListener;
import app.player.ui.EpisodeIndexView;
import app.ui.adapter.PlayerEpisodeAdapter;

import java.util.ArrayList;

/**
 * 播放菜单，包含切换选集，切换码率等
 */
public class PlayerMenuView extends FrameLayout implements ViewStateListener, View.OnFocusChangeListener {
    public Context context;
    public TextView episodeTv;                         //选集
    public TextView pixelTv;                           //清晰度
    public FrameLayout pixelLayout;                    //选择清晰度布局
    public FrameLayout pixel265Layout;
    public FrameLayout pixel1080Layout;

    /**
     * Only setSingleData sets this to true. After that the episode views are gone, and LEFT on the
     * quality tab is swallowed.
     */
    public boolean singleEpisode = false;              //是否是单剧集
    public HorizontalScrollView indexScrollView;       //剧集水平滚动view
    public LinearLayout episodeIndexLayout;            //剧集索引
    public RecyclerView episodeRecycler;               //剧集列表
    public PlayerEpisodeAdapter adapter;               //选集适配器
    public ViewPositionListener callback;              //选集点击
    public ArrayList<EpisodeIndexView> indexItems;     //剧集索引集合
    /**
     * Holds an episode index, not a page index; focusedPosition / 20 picks the index item. Both
     * onViewStateChanged and onFocusChange (which stores page * 20) overwrite it.
     */
    public int focusedPosition;                        //索引view焦点位置
    /**
     * Becomes true when DOWN moves focus from the strip to the episode tab, so the page item being
     * left keeps its default background instead of turning transparent. LEFT or RIGHT inside the
     * strip clears it.
     */
    public boolean indexFocusMode = false;             //是否是索引业焦点模式
    public boolean pixel1080Selected = true;           //是否选中了1080p
    /**
     * -1 means no cached list child. Any other value is a child index of the layout manager,
     * meaning an on-screen slot rather than an adapter position.
     */
    public int focusedChildIndex = -1;                 //选集列表焦点索引
    /**
     * Read from a dimension resource in setEpisodeData; onViewStateChanged multiplies it by a page
     * count to scroll the strip.
     */
    public int itemWidth;                              //每个索引view宽度，滚动索引列表使用

    public int playPosition;
    public ArrayList<PlayerContentInfo> episodes;      //选集数据

    public PlayerMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        Log.d("PlayerMenuView", "KeyEvent = " +event);
        // Only ACTION_DOWN is intercepted. Returning true consumes the key and stops the
        // framework's focus search. A break falls through to super, which lets focus move
        // normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT://左键
                    //只剧集焦点，无其他操作
                    if (episodeTv.hasFocus()) {
                        return true;
                    }
                    // A single-episode menu has no episode tab to the left of the quality tab.
                    if (pixelTv.hasFocus() && singleEpisode) {
                        return true;
                    }
                    if (pixel1080Layout.hasFocus()) {
                        return true;
                    }
                    if (pixel265Layout.hasFocus()) {
                        pixel1080Layout.requestFocus();
                        return true;
                    }
                    // Leaving the strip sideways resets the mode and the cached child but does not
                    // return, so super still moves the focus.
                    if (episodeIndexLayout.hasFocus()) {
                        indexFocusMode = false;     //离开索引界面，恢复初始状态
                        focusedChildIndex = -1;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: //上键
                    // The episode list is the top row, so UP has nowhere to go.
                    if (episodeRecycler.hasFocus()) {
                        return true;
                    }
                    if (episodeIndexLayout.hasFocus()) {
                        //查找当前获得焦点的索引view，未找到时按第一个处理
                        int focusedIndex = 0;
                        for (int index = 0; index < indexItems.size(); index++) {
                            if (indexItems.get(index).hasFocus()) {
                                focusedIndex = index;
                                break;
                            }
                        }
                        RecyclerView.LayoutManager manager = episodeRecycler.getLayoutManager();
                        if (manager == null) {
                            return false;
                        }
                        View target;
                        // A cached list index from an earlier DOWN wins over the computed one. A
                        // short last page (1 to 6 of more than 20 episodes) ends the scrolled list,
                        // so its first episode is child 7 - rest; any other page starts at child 0.
                        if (focusedChildIndex >= 0) {
                            target = manager.getChildAt(focusedChildIndex);//恢复缓存的选集列表焦点
                        } else if (focusedIndex == indexItems.size() - 1 && episodes.size() > 20 && episodes.size() % 20 > 0 && episodes.size() % 20 < 7) {
                            target = manager.getChildAt(7 - episodes.size() % 20);
                        } else {
                            target = manager.getChildAt(0);
                        }
                        // getChildAt returns null when the list has fewer children than the chosen
                        // index. The key is then reported as unhandled.
                        if (target != null) {
                            target.requestFocus();
                            return true;
                        }
                        return false;
                    }
                    if (episodeTv.hasFocus()) {
                        // The page is derived from the episode index. For example, focusedPosition
                        // 27 gives index item 1.
                        indexItems.get(focusedPosition / 20).requestFocus();//焦点返回剧集索引
                        return true;
                    }
                    if (pixelTv.hasFocus()) {
                        pixelTv.setSelected(true);
                        // Returns false without calling super, so the key counts as unhandled and
                        // the framework's default focus search moves focus up from the quality
                        // tab.
                        return false;
                    }
                    if (pixel1080Layout.hasFocus() || pixel265Layout.hasFocus()) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN: //下键
                    if (episodeTv.hasFocus() || pixelTv.hasFocus()) {
                        return true;
                    }
                    if (episodeIndexLayout.hasFocus()) {
                        // This is set before focus moves, so the onFocusChange call on the index
                        // item losing focus already sees true and keeps the default background.
                        indexFocusMode = true;
                        episodeTv.requestFocus();
                        return true;
                    }
                    if (episodeRecycler.hasFocus()) {
                        RecyclerView.LayoutManager manager = episodeRecycler.getLayoutManager();
                        if (manager != null) {
                            // Records the slot of the focused child so that a later UP from the
                            // strip can return to it.
                            for (int i = 0; i < manager.getChildCount(); i++) {
                                View child = manager.getChildAt(i);
                                if (child.hasFocus()) {
                                    focusedChildIndex = i;//缓存选集列表焦点索引
                                }
                            }
                        }
                        indexItems.get(focusedPosition / 20).requestFocus(); //焦点返回剧集索引
                        return true;
                    }
                    if (pixelLayout.hasFocus()) {
                        pixelTv.requestFocus();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT://右键
                    if (pixelTv.hasFocus()) {
                        return true;
                    }
                    if (this.pixel265Layout.hasFocus()) {
                        return true;
                    }
                    if (episodeIndexLayout.hasFocus()) {
                        focusedChildIndex = -1;
                        indexFocusMode = false;
                        // The last index item is the right end of the strip, so RIGHT is consumed
                        // there.
                        if (indexItems.get(indexItems.size() - 1).hasFocus()) {
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onViewStateChanged(View v, boolean hasFocus, int position) {
        // Treats position as an episode index, so position 47 maps to page 2.
        int page = position / 20;
        EpisodeIndexView item = indexItems.get(page);
        if (hasFocus) {
            focusedPosition = position;
            item.setDefaultBackground();
            // With more than 7 pages, the strip scrolls so the focused page sits six item widths
            // from the left edge. For example, page 9 scrolls to 3 * itemWidth. For pages below 6
            // the x offset is negative, and HorizontalScrollView clamps its scrollTo to 0.
            if (indexItems.size() > 7) {
                indexScrollView.scrollTo((page - 6) * itemWidth, 0);
            }
        } else {
            item.setTransparentBackground();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // buildEpisodeIndex registers this listener only on EpisodeIndexView items and tags each
        // one with its page number, which is what makes the cast and the tag read below hold.
        EpisodeIndexView index = (EpisodeIndexView) v;
        if (hasFocus) {
            index.setSelectedBackground();
            // When a cached child exists, focus is on its way back up to the list, so the list is
            // left in place. Otherwise it jumps to the page's first episode; page 2 gives position
            // 40.
            if (focusedChildIndex < 0) {//列表焦点为空时才处理
                LinearLayoutManager manager = (LinearLayoutManager) episodeRecycler.getLayoutManager();
                int page = (int) v.getTag();
                focusedPosition = page * 20;
                if (manager != null) {
                    manager.scrollToPositionWithOffset(focusedPosition, 0);
                }
            }
        } else {
            if (indexFocusMode) {
                index.setDefaultBackground();
            } else {
                index.setTransparentBackground();
            }
        }
    }

    /**
     * 屏蔽1080清晰度
     */
    public void disablePixel1080() {
        // Once the view is not focusable, LEFT from the 265 option leaves focus where it is,
        // because requestFocus on an unfocusable view fails.
        pixel1080Layout.setFocusable(false);
        pixel1080Layout.setBackgroundResource(R.drawable.player_menu_pixel_disable);
        TextView tv = findViewById(R.id.player_menu_pixel_1080_tv);
        // setFlags replaces every paint flag, which is why anti-aliasing is switched back on in
        // the next step.
        tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        tv.setAlpha(0.4f);
        findViewById(R.id.player_menu_pixel_1080_img).setVisibility(INVISIBLE);
    }

    public final void initView() {
        LayoutInflater.from(context).inflate(R.layout.layout_player_menu_view, this);
        episodeTv = findViewById(R.id.player_menu_episode_tv);
        pixelTv = findViewById(R.id.player_menu_pixel_tv);
        indexItems = new ArrayList<>();
        episodeIndexLayout = findViewById(R.id.player_menu_episode_index_layout);
        episodeRecycler = findViewById(R.id.player_menu_episode_item_rv);
        // pixelLayout, read inside this listener, is assigned by initPixelViews at the end of
        // initView, before any focus change can fire.
        episodeTv.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                episodeIndexLayout.setVisibility(VISIBLE);
                episodeRecycler.setVisibility(VISIBLE);
                episodeTv.setSelected(true);
                pixelTv.setSelected(false);
                pixelLayout.setVisibility(INVISIBLE);
            }
        });
        initPixelViews();
    }

    /**
     * 初始化清晰度相关view和事件
     */
    public final void initPixelViews() {
        pixelLayout = findViewById(R.id.player_menu_pixel_layout);
        pixel265Layout = findViewById(R.id.player_menu_pixel_265);
        pixel1080Layout = findViewById(R.id.player_menu_pixel_1080);
        // This listener does not check hasFocus, so it runs on both focus gain and focus loss.
        pixelTv.setOnFocusChangeListener((v, hasFocus) -> {
            episodeIndexLayout.setVisibility(INVISIBLE);
            episodeRecycler.setVisibility(INVISIBLE);
            episodeTv.setSelected(false);
            pixelLayout.setVisibility(VISIBLE);
        });
    }

    public void setTitle(String title) {
        TextView tv = findViewById(R.id.player_menu_episode_title);
        tv.setText(title);
    }
    /**
     * 恢复到打开时的焦点
     */
    public void restoreFocus() {
        // Clears the cached child so the next UP from the strip does not jump to a stale slot.
        focusedChildIndex = -1;
        if (singleEpisode) {
            episodeIndexLayout.setVisibility(GONE);
            episodeRecycler.setVisibility(GONE);
            episodeTv.setVisibility(GONE);
            pixelLayout.setVisibility(VISIBLE);
            pixelTv.setSelected(true);
            // Focus goes to the quality option that is not the current selection.
            FrameLayout pixel = pixel1080Selected ? pixel265Layout : pixel1080Layout;
            pixel.requestFocus();
            return;
        }

        episodeIndexLayout.setVisibility(VISIBLE);
        episodeRecycler.setVisibility(VISIBLE);
        pixelLayout.setVisibility(INVISIBLE);
        episodeTv.setSelected(true);
        pixelTv.setSelected(false);
        LinearLayoutManager manager = (LinearLayoutManager) episodeRecycler.getLayoutManager();
        // The list has no layout manager until setEpisodeData calls setupEpisodeList.
        if (manager == null) {
            return;
        }
        manager.scrollToPositionWithOffset(playPosition, 0);
        for (int i = 0; i < indexItems.size(); i++) {
            indexItems.get(i).setTransparentBackground();
        }
        // new Handler() binds to the calling thread's Looper, so this method must run on a looper
        // thread such as the UI thread. The delay lets the list lay out after the scroll, so
        // getChildAt sees the new children.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            View view;
            // With fewer than 7 episodes the list does not scroll, so the child index equals
            // playPosition.
            if (episodes.size() < 7) {
                view = manager.getChildAt(playPosition);
                if (view == null) {
                    return;
                }
            } else {
                // Near the end the list cannot scroll further. Example: with 30 episodes and
                // playPosition 27, lastSize is 3 and the played episode is child 4. In every other
                // case it is child 0.
                int lastSize = episodes.size() - playPosition;
                if (lastSize < 7) {
                    view = manager.getChildAt(7 - lastSize);
                    if (view == null) {
                        return;
                    }
                } else {
                    view = manager.getChildAt(0);
                    if (view == null) {
                        return;
                    }
                }
            }
            view.requestFocus();
        }, 100);
    }


    public void setPixelState(boolean is1080) {
        ImageView p1080 = findViewById(R.id.player_menu_pixel_1080_img);
        ImageView p265 = findViewById(R.id.player_menu_pixel_265_img);
        // restoreFocus reads this flag to choose which option gets focus in a single-episode menu.
        pixel1080Selected = is1080;
        if (is1080) {
            p265.setImageResource(R.drawable.player_menu_pixel_yes);
            p1080.setImageResource(R.drawable.player_menu_pixel_no);
        } else {
            p1080.setImageResource(R.drawable.player_menu_pixel_yes);
            p265.setImageResource(R.drawable.player_menu_pixel_no);
        }
    }

    /**
     * 设置剧集数据，单剧集调用{@link #setSingleData(PlayerContentInfo)}
     */
    public void setEpisodeData(ArrayList<PlayerContentInfo> episodes, ViewPositionListener callback, int playPosition) {
        // These fields are assigned first because buildEpisodeIndex and setupEpisodeList both read
        // them.
        this.episodes = episodes;
        this.callback = callback;
        this.playPosition = playPosition;
        this.focusedPosition = playPosition;
        buildEpisodeIndex();
        setupEpisodeList();
        itemWidth = context.getResources().getDimensionPixelSize(R.dimen.px536);
    }

    public void setCurrentEpisode(int playPosition) {
        this.playPosition = playPosition;
        this.focusedPosition = playPosition;
        // The adapter is null until setEpisodeData has run, and then only the stored positions
        // change.
        if (adapter != null) {
            adapter.setSelectedPosition(playPosition);
        }
    }

    public void setPixelListener(OnClickListener listener) {
        this.pixel1080Layout.setOnClickListener(listener);
        this.pixel265Layout.setOnClickListener(listener);
    }

    /**
     * 创建选集索引view
     */
    public final void buildEpisodeIndex() {
        // The scroll view is looked up here rather than in initView, and onViewStateChanged
        // depends on this lookup having run.
        indexScrollView = findViewById(R.id.player_menu_episode_index_sv);
        // Clearing both the views and the list lets this method run again without leaving
        // duplicate index items.
        episodeIndexLayout.removeAllViews();
        indexItems.clear();
        int total = episodes.size();
        int lastPageCount = total % 20;
        // For example, 45 episodes give 3 pages and 40 episodes give 2.
        int pageCount = lastPageCount == 0 ? total / 20 : total / 20 + 1;
        for (int i = 0; i < pageCount; i++) {
            EpisodeIndexView item = new EpisodeIndexView(context);
            item.setTag(i);
            item.setFocusable(true);
            item.setOnFocusChangeListener(this);
            int begin = i * 20 + 1;
            int end = begin + 20 - 1;
            // The last page's label is clamped to the total, so page 2 of 45 reads "41 - 45".
            end = end < total ? end : total;
            String left = String.valueOf(begin);
            String right = String.valueOf(end);
            if (begin < 10) {
                left = "0" + begin;
            }
            // end is below 10 only when the total is under 10, so 5 episodes give the label "01 -
            // 05".
            if (end < 10) {
                right = "0" + end;
            }
            item.setEpisodeIndexText(left + " - " + right);
            // The page that holds the playing episode starts with its default background.
            if (playPosition / 20 == i) {
                item.setDefaultBackground();
            }
            indexItems.add(item);
            episodeIndexLayout.addView(item);
        }
    }

    public final void setupEpisodeList() {
        FocusLinearLayoutManager manager = new FocusLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodeRecycler.setLayoutManager(manager);
        // This view is handed to the adapter, along with the callback and the playing position.
        adapter = new PlayerEpisodeAdapter(context, episodes, callback, this, playPosition);
        episodeRecycler.setAdapter(adapter);
    }

    public void setSingleData(PlayerContentInfo info) {
        // Hides all episode views and opens straight onto the quality tab with the 1080 option
        // focused.
        this.singleEpisode = true;
        episodeIndexLayout.setVisibility(GONE);
        episodeRecycler.setVisibility(GONE);
        episodeTv.setVisibility(GONE);
        pixelLayout.setVisibility(VISIBLE);
        pixelTv.setSelected(true);
        pixel1080Layout.requestFocus();
    }


}
