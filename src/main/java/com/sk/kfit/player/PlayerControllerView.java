/*
 * A custom FrameLayout that inflates the playback controller layout and exposes its seek bar,
 * elapsed and total time labels, title and icon as public fields. Outside code reads and updates
 * these fields directly; this class only builds the views and looks them up.
 */
package com.sk.kfit.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sk.kfit.R;

/**
 * 播放控制条
 */
public class PlayerControllerView extends FrameLayout {
    public SeekBar seekBar;                 //播放进度条
    public TextView currentTime;            //已播放时间
    public TextView totalTime;              //总时长
    public TextView title;                  //播放标题
    public ImageView icon;                  //播放图标

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById lookups below find them; the lookups must come after this call.
        LayoutInflater.from(context).inflate(R.layout.layout_controller_view, this);
        seekBar = findViewById(R.id.player_controller_seekbar);
        currentTime = findViewById(R.id.player_controller_current);
        totalTime = findViewById(R.id.player_controller_total);
        icon = findViewById(R.id.player_controller_icon);
        title = findViewById(R.id.player_title);
    }
}
