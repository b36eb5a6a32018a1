/*
 * Poster cell for the main page. It shows a poster, a title when focused, and a badge with score
 * and episode count, and a click opens a screen chosen by the cell's action. The constructor reads
 * drawables and the poster size from styled attributes, and then initView inflates the layout and
 * sizes the poster. setData binds a model and leaves the backgrounds off, so an unfocused cell
 * draws none; onFocusChange puts them back according to focusState. Clicks do nothing until
 * setData has run.
 */
package com.sk.kfit.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.activity.CategoryActivity;
import com.sk.kfit.activity.CommonVipActivity;
import com.sk.kfit.activity.HorizontalTopicActivity;
import com.sk.kfit.activity.VerticalTopicActivity;
import com.sk.kfit.activity.VideoDetailActivity;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.CellModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.util2.ViewAnimations;
import d.i.a.b_2;

import java.util.HashMap;
import java.util.Map;

// 主界面上的海报控件，根据数据设置图片、添加点击事件
public class MainPageItemCellView extends LinearLayout implements View.OnFocusChangeListener, View.OnClickListener {
    /**
     * Styled poster size, scaled by resolution in initView.
     */
    public int cellWidth, cellHeight;
    public RelativeLayout cellRoot;
    public ImageView poster, posterShadow, divider;
    public TextView title, scoreView, countView;
    public LinearLayout scoreLayout;
    public CellModel data;
    /**
     * Set to 0 when the model has no name and 1 otherwise; onFocusChange uses it to pick the
     * backgrounds and whether the title shows.
     */
    public int focusState;
    public Drawable defaultBackground, selectedBackground,
            defaultShadow, selectedShadow, placeholder;
    public Context context;

    public MainPageItemCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Indices follow R.styleable.mainCell: 0 and 1 are backgrounds, 2 the placeholder, 3 and 4
        // the height and width, 5 and 6 the shadows. Height and width fall back to 1 when unset.
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.mainCell);
        defaultBackground = style.getDrawable(R.styleable.mainCell_cellDefaultBackground);
        selectedBackground = style.getDrawable(R.styleable.mainCell_cellFocusBackground);
        defaultShadow = style.getDrawable(R.styleable.mainCell_cellShadowDefault);
        selectedShadow = style.getDrawable(R.styleable.mainCell_cellShadowFocus);
        placeholder = style.getDrawable(R.styleable.mainCell_cellPlaceholder);
        cellHeight = style.getInt(R.styleable.mainCell_cellPosterHeight, 1);
        cellWidth = style.getInt(R.styleable.mainCell_cellPosterWidth, 1);
        style.recycle();
        initView();
    }

    public final void initView() {
        // The cell itself takes focus and clicks, and the inflated children are added to this
        // layout.
        setFocusable(true);
        setOnFocusChangeListener(this);
        setOnClickListener(this);

        LayoutInflater inflater = LayoutInflater.from(context);
        View parent = inflater.inflate(R.layout.main_page_cell, this, true);
        cellRoot = parent.findViewById(R.id.cell_root);
        poster = parent.findViewById(R.id.cell_poster);
        posterShadow = parent.findViewById(R.id.cell_poster_shadow);
        title = parent.findViewById(R.id.cell_title);

        scoreLayout = parent.findViewById(R.id.main_cell_number_score);
        scoreView = parent.findViewById(R.id.cell_score);
        countView = parent.findViewById(R.id.cell_count_tv_number);
        divider = parent.findViewById(R.id.main_cell_div);

        // The poster params are copied from the inflated ones and then centred horizontally in the
        // root.
        RelativeLayout.LayoutParams posterLayoutParams = new RelativeLayout.LayoutParams(poster.getLayoutParams());
        // Scaling follows SysConfig.RESOLUTION. 3840 doubles the size, 1280 takes two thirds, and any
        // other value keeps the styled size. Multiplying before dividing keeps precision: a 300 by
        // 421 poster becomes 200 by 280.
        switch (SysConfig.RESOLUTION) {
            case 3840:
                posterLayoutParams.height = cellHeight * 2;
                posterLayoutParams.width = cellWidth * 2;
                break;
            case 1280:
                posterLayoutParams.height = cellHeight * 2/3;
                posterLayoutParams.width = cellWidth * 2/3;
                break;
            default:
                posterLayoutParams.height = cellHeight;
                posterLayoutParams.width = cellWidth;
                break;
        }
        posterLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        poster.setLayoutParams(posterLayoutParams);
        // The placeholder shows until setData loads a poster.
        poster.setImageDrawable(placeholder);
    }

    public void setData(CellModel data) {
        this.data = data;
        // An empty name leaves the title text untouched and selects the default backgrounds; any
        // name selects the focus ones.
        if (TextUtils.isEmpty(data.getName())) {
            focusState = 0;
        } else {
            title.setText(data.getName());
            focusState = 1;
        }
        // The root takes the intrinsic size of the chosen background, scaled like the poster: at
        // 1280, a 330 by 240 background becomes 220 by 160. Other resolutions keep the intrinsic
        // size.
        LinearLayout.LayoutParams cellLayoutParams = new LinearLayout.LayoutParams(cellRoot.getLayoutParams());
        switch (focusState) {
            case 0:
                cellRoot.setBackground(defaultBackground);
                posterShadow.setBackground(defaultShadow);
                cellLayoutParams.height = defaultBackground.getIntrinsicHeight();
                cellLayoutParams.width = defaultBackground.getIntrinsicWidth();
                break;
            case 1:
                cellRoot.setBackground(selectedBackground);
                posterShadow.setBackground(selectedShadow);
                cellLayoutParams.height = selectedBackground.getIntrinsicHeight();
                cellLayoutParams.width = selectedBackground.getIntrinsicWidth();
                break;
        }
        switch (SysConfig.RESOLUTION) {
            case 3840:
                cellLayoutParams.height *= 2;
                cellLayoutParams.width *= 2;
                break;
            case 1280:
                cellLayoutParams.height = cellLayoutParams.height * 2/3;
                cellLayoutParams.width = cellLayoutParams.width * 2/3;
                break;
        }
        cellRoot.setLayoutParams(cellLayoutParams);

        // Glide shows the placeholder until the poster loads, and caches both the original and the
        // transformed image on disk.
        Glide.with(context)
                .load(data.getPoster())
                .placeholder(placeholder) // 默认背景图
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(poster);

        // The backgrounds above were set only for sizing. Clearing them leaves an unfocused cell
        // plain until onFocusChange restores them.
        cellRoot.setBackground(null);
        posterShadow.setBackground(null);

        // An empty score hides the score text; getScore must not return null here.
        if (data.getScore().isEmpty()) {
            scoreView.setVisibility(View.GONE);
        }else {
            scoreView.setVisibility(View.VISIBLE);
            scoreView.setText(data.getScore());
        }

        // Cells that do not open a detail page show the badge only when there is a score, and they
        // skip the count and divider handling.
        if(data.getAction() != CellModel.Action_Detail){
            scoreLayout.setVisibility(View.GONE);
            if(scoreView.getVisibility() == View.VISIBLE){
                scoreLayout.setVisibility(VISIBLE);
            }else{
                scoreLayout.setVisibility(View.GONE);
            }
            return;
        }
        // Count 0 shows progress as 更新至N, count 1 hides the count, and any other count shows N全
        // when it equals updateNum and 更新至N otherwise; isTVprogram picks 集 over 期. Example: count
        // 20 and updateNum 20 on a TV program give 20集全, and updateNum 12 gives 更新至12集.
        if(data.getCount() == 0){
            countView.setVisibility(View.VISIBLE);
            if(!data.isTVprogram()){
                countView.setText("更新至"+data.getUpdateNum()+"期");
            }else{
                countView.setText("更新至"+data.getUpdateNum()+"集");
            }
        }else if(data.getCount() == 1){

            countView.setVisibility(View.GONE);
        }else{
            countView.setVisibility(View.VISIBLE);
            if(data.getCount() == data.getUpdateNum()){
                if(data.isTVprogram()){
                    countView.setText(data.getUpdateNum()+"集全");
                }else{
                    countView.setText(data.getUpdateNum()+"期全");
                }
            }else {
                if(!data.isTVprogram()){
                    countView.setText("更新至"+data.getUpdateNum()+"期");
                }else{
                    countView.setText("更新至"+data.getUpdateNum()+"集");
                }
            }
        }




        // The divider separates score and count, so it shows only when both do.
        if(countView.getVisibility() == View.VISIBLE&& scoreView.getVisibility() == View.VISIBLE){
            divider.setVisibility(View.VISIBLE);
        }else{
            divider.setVisibility(View.GONE);
        }




                //背景色修改-------------/////////////////////
        if(scoreView.getVisibility() == View.VISIBLE&& countView.getVisibility() == View.GONE){
            scoreLayout.setVisibility(VISIBLE);
            scoreLayout.setBackgroundResource(R.drawable.score_bg);
        }else if(scoreView.getVisibility() == View.GONE&& countView.getVisibility() == View.GONE){
            scoreLayout.setVisibility(View.GONE);
        }else{
            scoreLayout.setVisibility(VISIBLE);
            scoreLayout.setBackgroundResource(R.drawable.juji_bg_9);
        }
    }

    public CellModel getData() {
        return this.data;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // 聚焦、失焦事件
        if (hasFocus) {
            // 聚焦
            ViewAnimations.moveUp(view, 15);
            view.setSelected(true);
            // focusState 1 shows the title with the focus backgrounds; 0 hides it and uses the
            // default ones.
            switch (focusState){
                case 0:
                    title.setVisibility(GONE);
                    cellRoot.setBackground(defaultBackground);
                    posterShadow.setBackground(defaultShadow);
                    break;
                case 1:
                    title.setVisibility(View.VISIBLE);
                    cellRoot.setBackground(selectedBackground);
                    posterShadow.setBackground(selectedShadow);
                    break;
            }
        } else {
            // 失焦
            ViewAnimations.resetTranslationY(view, 15);
            // An unfocused cell shows no title and no backgrounds, the same state setData leaves.
            view.setSelected(false);
            title.setVisibility(GONE);
            cellRoot.setBackground(null);
            posterShadow.setBackground(null);
        }
    }

    // 处理点击事件
    @Override
    public void onClick(View view) {
        // reportJump runs before the launch for every action. Category passes columnId, detail and
        // both topic kinds pass contentId, VIP passes no extra, and any other action launches
        // nothing.
        if(data != null){
            reportJump();
            switch (data.getAction()){
                case CellModel.Action_Category:
                    context.startActivity(new Intent(context,CategoryActivity.class).putExtra("columnId",data.getColumnId()));
                    break;
                case CellModel.Action_Detail:
                    context.startActivity(new Intent(context, VideoDetailActivity.class).putExtra("contentId",data.getContentId()));
                    break;
                case CellModel.Action_Topic_V:
                    context.startActivity(new Intent(context, VerticalTopicActivity.class).putExtra("contentId",data.getContentId()));
                    break;
                case CellModel.Action_Topic_H:
                    context.startActivity(new Intent(context, HorizontalTopicActivity.class).putExtra("contentId",data.getContentId()));
                    break;
                case CellModel.Action_Vip:
                    context.startActivity(new Intent(context, CommonVipActivity.class));
                    break;
            }

        }
    }

    public final void reportJump(){
        Map<String,String> params = new HashMap<>();
        // The label reads as row L, place P, built from the model's line and position.
        params.put("Line+Position","第"+data.getLine()+"行第"+data.getPosition()+"位");
        // Category cells report columnId, VIP cells report no id, and every other action reports
        // contentId.
        if(data.getAction() == CellModel.Action_Category){
            params.put("columnId",data.getColumnId());
        }else if(data.getAction() != CellModel.Action_Category && data.getAction() != CellModel.Action_Vip){
            params.put("contentId",data.getContentId());
        }
        b_2.a(context,"main_jump",params);
    }
}
