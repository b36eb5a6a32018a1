/*
 * RecyclerView adapter for a vertical topic list that binds a poster, name, score and episode
 * badge for each item. Each holder stores its position in the item layout's tag during binding,
 * and the focus and click listeners read that tag to find their item. On focus change a holder
 * posts an IntWrapper with the position on the default EventBus, and on focus it also shows a
 * badge and lifts the item by liftDistance pixels. A click opens VideoDetailActivity with the
 * item's contentId.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.activity.VideoDetailActivity;
import com.sk.kfit.model.TopicInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.model.IntWrapper;
import app.util2.ViewAnimations;
import app.util2.StringUtils;
import d.i.a.b_2;
import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VerticalTopicAdapter extends RecyclerView.Adapter<VerticalTopicAdapter.ViewHolder> {
    public Context context;
    public List<TopicInfo.ListBean> topicList;
    /**
     * Resolved once in the constructor from the px50 dimension, so the lift follows the device's
     * resources.
     */
    public int liftDistance = 0;

    public VerticalTopicAdapter(Context context) {
        this.context = context;
        liftDistance = context.getResources().getDimensionPixelSize(R.dimen.px50);
    }

    @Override
    public VerticalTopicAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context)
                .inflate(R.layout.layout_vtopic_item, parent, false);
        return new ViewHolder(mView);
    }

    /**
     * Keeps the list by reference and does not notify the adapter; callers must do that after
     * replacing it.
     */
    public void setTopics(List<TopicInfo.ListBean> topicList) {
        this.topicList = topicList;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no row is bound before setTopics is called.
        return topicList == null ? 0 : topicList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as view type stops holders built for one position from being reused
        // at another; onCreateViewHolder ignores viewType, so every type gets the same layout.
        return position;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // holder_cate serves as both placeholder and error image, and all versions of the poster
        // are cached on disk.
        Glide.with(context)
                .load(topicList.get(position).getPosterUrl())
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.holder_cate)
                .error(R.drawable.holder_cate)
                .into(holder.posterImage);

        // Score and badge visibility are both set on every bind because holders are reused.
        holder.nameText.setText(topicList.get(position).getName());

        if (!StringUtils.isEmpty(topicList.get(position).getScore()))
        {
            holder.scoreText.setText(topicList.get(position).getScore());
            holder.scoreText.setVisibility(View.VISIBLE);
        } else
        {
            holder.scoreText.setVisibility(View.GONE);
        }

        //显示集数 电视剧和综艺显示集数
        if ("电影".equals(topicList.get(position).getProgramType()) || topicList.get(position).getVolumnCount() == 1)
        {
            // Reached for the movie type or a total count of exactly 1; every other item shows the
            // badge filled by setJiText.
            holder.jujiLayout.setVisibility(View.GONE);
        }else
        {
            holder.jujiLayout.setVisibility(View.VISIBLE);
            setJiText(topicList.get(position), holder.jujiText, holder.updateText, holder.jiText);
        }

        // The divider shows only when both score and badge are visible.
        if (holder.jujiLayout.getVisibility() == View.VISIBLE && holder.scoreText.getVisibility() == View.VISIBLE) {
            holder.dividerImage.setVisibility(View.VISIBLE);
        } else {
            holder.dividerImage.setVisibility(View.GONE);
        }
        // Score only uses score_bg, neither clears the background with 0, and a visible badge,
        // with or without a score, uses juji_bg_9.
        if (holder.scoreText.getVisibility() == View.VISIBLE && holder.jujiLayout.getVisibility() == View.GONE){
            holder.scoreJujiLayout.setBackgroundResource(R.drawable.score_bg);
        } else if (holder.scoreText.getVisibility() == View.GONE && holder.jujiLayout.getVisibility() == View.GONE) {
            holder.scoreJujiLayout.setBackgroundResource(0);
        } else {
            holder.scoreJujiLayout.setBackgroundResource(R.drawable.juji_bg_9);
        }

        // The listeners in ViewHolder read the position from this tag, so it must be refreshed on
        // every bind.
        holder.itemLayout.setTag(position);
    }

    public final void setJiText(TopicInfo.ListBean item, TextView jujiText, TextView updateText, TextView jiText){
        String programType = item.getProgramType();
        int volumnCount = item.getVolumnCount();
        int currentNum = item.getCurrentNum();

        // A volumnCount of 0 shows the update label with currentNum; otherwise volumnCount is
        // shown with the complete suffix. The series type uses the episode unit and every other
        // type the issue unit. Example: a series with volumnCount 0 and currentNum 12 shows the
        // update label, 12 and the episode unit.
        if ("电视剧".equals(programType)){
            if (volumnCount == 0){
                updateText.setText("更新至");
                jujiText.setText(String.valueOf(currentNum));
                jiText.setText("集");
                updateText.setVisibility(View.VISIBLE);
            } else {
                updateText.setVisibility(View.GONE);
                jujiText.setText(String.valueOf(volumnCount));
                jiText.setText("集全");
            }
        } else {
            if (volumnCount == 0){
                updateText.setText("更新至");
                jujiText.setText(String.valueOf(currentNum));
                jiText.setText("期");
                updateText.setVisibility(View.VISIBLE);
            } else {
                updateText.setVisibility(View.GONE);
                jujiText.setText(String.valueOf(volumnCount));
                jiText.setText("期全");
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView posterImage;
        public RelativeLayout badgeLayout;
        public TextView nameText;
        public TextView scoreText;
        public TextView jujiText;
        public TextView updateText;
        public TextView jiText;
        public LinearLayout jujiLayout;
        public LinearLayout scoreJujiLayout;
        public ImageView dividerImage;

        public ViewHolder(View itemV) {
            super(itemV);
            itemLayout = itemV.findViewById(R.id.ll_vitem);
            posterImage = itemV.findViewById(R.id.iv_poster);
            badgeLayout = itemV.findViewById(R.id.ll_tv);
            nameText = itemV.findViewById(R.id.tv_name);
            scoreText = itemV.findViewById(R.id.tv_score);
            jujiText = itemV.findViewById(R.id.tv_juji);
            updateText = itemV.findViewById(R.id.tv_update);
            jiText = itemV.findViewById(R.id.tv_ji);
            jujiLayout = itemV.findViewById(R.id.ll_juji);
            scoreJujiLayout = itemV.findViewById(R.id.ll_vtopic_score_juji);
            dividerImage = itemV.findViewById(R.id.img_vtopic_div);

            itemLayout.setFocusable(true);
            itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The position stored by onBindViewHolder is posted on both gain and loss of
                    // focus.
                    int pos = (int) itemLayout.getTag();
                    // notify listeners which item position currently changed focus
                    EventBus.getDefault().post(new IntWrapper(pos));
                    if (hasFocus) {
                        // INVISIBLE rather than GONE keeps the badge's layout space, so the item
                        // does not reflow on focus changes.
                        badgeLayout.setVisibility(View.VISIBLE);
                        ViewAnimations.moveUp(v, liftDistance);
                    } else {
                        badgeLayout.setVisibility(View.INVISIBLE);
                        ViewAnimations.resetTranslationY(v, liftDistance);
                    }
                }
            });
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopicInfo.ListBean item = topicList.get((int)itemLayout.getTag());
                    int action = item.getAction();
                    String contentId = item.contentId;

                    // Items without a contentId ignore clicks.
                    if (StringUtils.isEmpty(contentId)) {
                        return;
                    }

                    // Actions other than 0 and 1 open the detail screen directly. Actions 0 and 1
                    // first pass the to_detail name and a params map to b_2.a, with from set to
                    // Recommend or Category. For example, action 1 with contentId 42 gives
                    // from+contentId "Category 42".
                    if (action != 0 && action != 1) {
                        context.startActivity(new Intent(context,
                                VideoDetailActivity.class)
                                .putExtra("contentId", contentId));
                    } else {
                        Map<String, String> params = new HashMap<>();
                        params.put("contentId", contentId);
                        if (action == 0) {
                            params.put("from", "Recommend");
                            params.put("from+contentId", "Recommend " + contentId);
                        } else {
                            params.put("from", "Category");
                            params.put("from+contentId", "Category " + contentId);
                        }
                        b_2.a(context, "to_detail", params);
                        context.startActivity(new Intent(context, VideoDetailActivity.class)
                                .putExtra("contentId", contentId));
                    }
                }
            });
        }
    }
}
