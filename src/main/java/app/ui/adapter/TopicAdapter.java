/*
 * Shows topic programs as poster cards in a RecyclerView driven by focus navigation. Binding fills
 * poster, name, score and episode count, then picks the divider and the score panel background
 * from which of score and count ended up visible. Each card's item layout carries its position as
 * a tag. The focus listener reads that tag to post an IntWrapper on the default EventBus and lift
 * the card. The click listener reads it to open VideoDetailActivity for the topic's contentId.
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

import app.model.IntWrapper;
import app.util2.ViewAnimations;
import app.util2.ImageLoader;
import app.util2.StringUtils;

import d.i.a.b_2;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
    public Context context;

    /**
     * Pixel size of dimension px45, read once in the constructor. Focus moves the card up by this
     * amount and losing focus moves it back.
     */
    public int liftDistance;

    public List<TopicInfo.ListBean> topics;

    public TopicAdapter(Context context) {
        this.context = context;
        liftDistance = context.getResources().getDimensionPixelSize(R.dimen.px45);
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_htopic_item, viewGroup, false);
        return new TopicViewHolder(view);
    }

    public void setTopics(List<TopicInfo.ListBean> topicList) {
        // Only replaces the list and does not notify the adapter, so rows change on screen after a
        // notify call made elsewhere.
        this.topics = topicList;
    }

    /**
     * countText gets the number, updateText the "更新至" label and unitText the unit. The unit is "集"
     * only for type "电视剧" and "期" for every other type. A volumnCount of 0 shows currentNum with
     * the label, so currentNum 12 reads "更新至 12 集". Otherwise the label is hidden and the total
     * shows with "集全" or "期全".
     */
    public final void bindVolumeText(TopicInfo.ListBean topic, TextView countText, TextView updateText, TextView unitText) {
        String programType = topic.getProgramType();
        int volumnCount = topic.getVolumnCount();
        int currentNum = topic.getCurrentNum();

        if ("电视剧".equals(programType)) {
            if (volumnCount == 0) {
                updateText.setText("更新至");
                countText.setText(String.valueOf(currentNum));
                unitText.setText("集");
                updateText.setVisibility(View.VISIBLE);
                return;
            } else {
                updateText.setVisibility(View.GONE);
                countText.setText(String.valueOf(volumnCount));
                unitText.setText("集全");
                return;
            }
        } else {
            if (volumnCount == 0) {
                updateText.setText("更新至");
                countText.setText(String.valueOf(currentNum));
                unitText.setText("期");
                updateText.setVisibility(View.VISIBLE);
                return;
            } else {
                updateText.setVisibility(View.GONE);
                countText.setText(String.valueOf(volumnCount));
                unitText.setText("期全");
                return;
            }
        }
    }

    @Override
    public int getItemCount() {

        if (topics == null) {
            return 0;
        } else {
            return topics.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder, with the listeners set in its
        // constructor, is reused only for the row it was created for.
        return position;
    }

    @Override
    public void onBindViewHolder(TopicViewHolder viewHolder, int position) {
        // posterUrl is read as a field, and the holder_topic drawable shows as the placeholder.
        ImageLoader.loadImageWithPlaceholder(context, topics.get(position).posterUrl, R.drawable.holder_topic, viewHolder.posterImage);
        viewHolder.nameText.setText(topics.get(position).getName());
        // scoreText shows only for a non-empty score. The layout choices below read this
        // visibility back.
        if (!StringUtils.isEmpty(topics.get(position).getScore())) {
            viewHolder.scoreText.setText(topics.get(position).getScore());
            viewHolder.scoreText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.scoreText.setVisibility(View.GONE);
        }
        // A film or a program with a volumnCount of 1 shows no count. Every other program fills
        // count, label and unit through bindVolumeText.
        if ("电影".equals(topics.get(position).getProgramType()) || topics.get(position).getVolumnCount() == 1) {
            viewHolder.episodeCountLayout.setVisibility(View.GONE);
        } else {
            viewHolder.episodeCountLayout.setVisibility(View.VISIBLE);
            bindVolumeText(topics.get(position), viewHolder.episodeCountText, viewHolder.updateText, viewHolder.unitText);
        }
        // The listeners in TopicViewHolder read this tag, so each bind must set it before focus or
        // a click can reach the card.
        viewHolder.itemLayout.setTag(position);
        // The divider shows only when score and count are both visible.
        if (viewHolder.episodeCountLayout.getVisibility() == View.VISIBLE && viewHolder.scoreText.getVisibility() == View.VISIBLE) {
            viewHolder.dividerImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dividerImage.setVisibility(View.GONE);
        }
        // Score alone gives score_bg, neither gives no background, and any case with the count
        // showing gives juji_bg_9. A film with score "8.5" hides the count, so it gets score_bg
        // and no divider.
        if (viewHolder.scoreText.getVisibility() == View.VISIBLE && viewHolder.episodeCountLayout.getVisibility() == View.GONE) {
            viewHolder.scoreLayout.setBackgroundResource(R.drawable.score_bg);
        } else if (viewHolder.scoreText.getVisibility() == View.GONE && viewHolder.episodeCountLayout.getVisibility() == View.GONE) {
            viewHolder.scoreLayout.setBackgroundResource(0);
        } else {
            viewHolder.scoreLayout.setBackgroundResource(R.drawable.juji_bg_9);
        }
    }

    /**
     * Holds one topic card's views. Its constructor attaches the focus and click listeners once,
     * and they find the current topic through the item layout's tag.
     */
    public class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView scoreText;
        public TextView updateText;
        public TextView unitText;
        public TextView episodeCountText;
        public ImageView posterImage;
        public LinearLayout itemLayout;
        public LinearLayout episodeCountLayout;
        public LinearLayout scoreLayout;
        public RelativeLayout focusOverlay;
        public ImageView dividerImage;

        public TopicViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_hitem);
            posterImage = itemView.findViewById(R.id.iv_poster);
            focusOverlay = itemView.findViewById(R.id.ll_tv);
            nameText = itemView.findViewById(R.id.tv_name);

            episodeCountText = itemView.findViewById(R.id.tv_juji);
            scoreText = itemView.findViewById(R.id.tv_score);
            updateText = itemView.findViewById(R.id.tv_update);
            unitText = itemView.findViewById(R.id.tv_ji);

            episodeCountLayout = itemView.findViewById(R.id.ll_juji);
            scoreLayout = itemView.findViewById(R.id.htopic_ll_score_juji);
            dividerImage = itemView.findViewById(R.id.img_htopic_div);

            // The tag must already hold an Integer set during binding. The position is posted on
            // both focus gain and loss. Focus shows the overlay, selects the name and moves the
            // item up by liftDistance; losing focus undoes each of these.
            itemLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View itemView, boolean hasFocus) {
                    int position = (int) TopicViewHolder.this.itemLayout.getTag();
                    EventBus.getDefault().post(new IntWrapper(position));
                    if (hasFocus) {
                        TopicViewHolder.this.focusOverlay.setVisibility(View.VISIBLE);
                        TopicViewHolder.this.nameText.setSelected(true);
                        ViewAnimations.moveUp(itemView, TopicAdapter.this.liftDistance);
                    } else {
                        TopicViewHolder.this.focusOverlay.setVisibility(View.INVISIBLE);
                        TopicViewHolder.this.nameText.setSelected(false);
                        ViewAnimations.resetTranslationY(itemView, TopicAdapter.this.liftDistance);
                    }
                }
            });
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casting the tag to Integer throws if binding has not set it.
                    TopicInfo.ListBean topic = TopicAdapter.this.topics.get((Integer) TopicViewHolder.this.itemLayout.getTag());
                    String contentId = topic.contentId;
                    // Topics without a contentId ignore the click.
                    if (StringUtils.isEmpty(contentId)) return;
                    // For action 1, the props map holds the source "HorizontalTopic" and the
                    // content id, and b_2.a receives it with "to_detail" before the page opens.
                    // When the context is itself a VideoDetailActivity, that page is finished, so
                    // the new detail page replaces it instead of stacking.
                    if (topic.getAction() == 1) {
                        Map<String, String> props = new HashMap<>();
                        props.put("from", "HorizontalTopic");
                        props.put("contentId", contentId);
                        props.put("from+contentId", "HorizontalTopic " + contentId);
                        b_2.a(TopicAdapter.this.context, "to_detail", props);
                        TopicAdapter.this.context.startActivity(new Intent(TopicAdapter.this.context, VideoDetailActivity.class)
                                .putExtra("contentId", contentId));
                        if (TopicAdapter.this.context instanceof VideoDetailActivity) {
                            ((VideoDetailActivity) TopicAdapter.this.context).finish();
                        }
                    } else {
                        // Any other action opens the detail page directly, with no props and
                        // without finishing the current page.
                        TopicAdapter.this.context.startActivity(new Intent(TopicAdapter.this.context, VideoDetailActivity.class)
                                .putExtra("contentId", contentId));
                    }
                }
            });
        }
    }
}
