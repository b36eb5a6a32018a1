/*
 * Shows a list of category entries as focusable tiles, each with a poster, a name and a badge for
 * episode count and score. setCategoryList supplies the list but does not notify the adapter.
 * onBindViewHolder writes the item's position into the root layout's tag, and the listeners set up
 * in the holder constructor read that tag back to find their item. Focus changes go to a
 * ViewPairListener along with the name layout. A click on an item that has a content id passes a
 * map to b_2.a and then opens VideoDetailActivity.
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
import com.sk.kfit.model.CategoryDetail;
import com.sk.kfit.view.AlwaysMarqueeTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.player.callback.ViewPairListener;
import d.i.a.b_2;

import app.util2.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private Context context;
    /**
     * Stays null until setCategoryList is called, and getItemCount treats null as an empty list.
     */
    private List<CategoryDetail.ListBean> categoryList;
    private ViewPairListener listener;

    public CategoryAdapter(Context context, ViewPairListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_cate_item, viewGroup, false);
        return new CategoryViewHolder(v);
    }

    /**
     * Only replaces the reference; the caller must call a notify method for the change to appear
     * on screen.
     */
    public void setCategoryList(List<CategoryDetail.ListBean> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * Listeners are attached once per holder, not on every bind, so they cannot capture a position
     * and rely on the root layout's tag instead.
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;

        private ImageView posterView;

        private RelativeLayout nameLayout;
        private AlwaysMarqueeTextView nameView;

        private TextView episodeView;

        CategoryViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.ll_root);
            posterView = view.findViewById(R.id.iv_poster);
            nameLayout = view.findViewById(R.id.ll_name);
            nameView = view.findViewById(R.id.tv_name);
            episodeView = view.findViewById(R.id.tv_episode);

            rootLayout.setFocusable(true);

            rootLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The tag is the Integer stored by onBindViewHolder; the cast unboxes it, so
                    // the holder must already be bound when focus arrives.
                    int position = (int) rootLayout.getTag();
                    if (getListener() != null) {
                        // Passes the focused root together with the name layout, so the listener
                        // can act on both views as one pair.
                        getListener().onViewPairChanged(v, nameLayout, hasFocus, position);
                    }
                }
            });

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    int position = (int) rootLayout.getTag();

                    // The list is read at click time through the getter, so the tag indexes
                    // whatever list is current at that moment.
                    String contentId = getCategoryList().get(position).getContentId();

                    // When the content id is null or empty, the click does nothing: no map is
                    // built and no screen opens.
                    if(!StringUtils.isEmpty(contentId))
                    {
                        Map<String,String> map = new HashMap<>();
                        map.put("contentId", contentId);
                        map.put("from", "Category");
                        map.put("from+contentId","Category " + contentId);
                        // b_2.a receives the "to_detail" key and the map of content id, source
                        // label and combined label before the activity starts.
                        b_2.a(getContext(),"to_detail",map);
                        getContext().startActivity(new Intent(getContext(), VideoDetailActivity.class).putExtra("contentId", contentId));
                    }

                }
            });
        }
    }

    /**
     * The series type counts in 集 and every other type counts in 期. A volume count of 0 means the
     * run is still in progress. Example: a series with count 0 and current 12 gives "更新至12集", a
     * series with count 40 gives "40集全", and another type with count 0 and current 5 gives
     * "更新至5期".
     */
    private String buildStatusText(CategoryDetail.ListBean detailBean){
        String status = "";
        String videoType = detailBean.getProgramType();
        int videoCount = detailBean.getVolumnCount();
        int currentCount = detailBean.getCurrentNum();

        if ("电视剧".equals(videoType)){
            if (videoCount == 0){
                status = "更新至" + currentCount + "集";
            }
            else{
                status = videoCount + "集全";
            }
        }
        else{
            if (videoCount == 0){
                status = "更新至" + currentCount + "期";
            }
            else{
                status = videoCount + "期全";
            }
        }

        return status;
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so an item's id changes whenever the list shifts.
        return position;
    }

    @Override
    public int getItemCount() {
        return categoryList == null ? 0 : categoryList.size();
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // The same drawable serves as placeholder and error image, so a failed load looks the same
        // as one still loading.
        Glide.with(context)
                .load(categoryList.get(position).getPosterUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .fitCenter()
                .placeholder(R.drawable.holder_cate)
                .error(R.drawable.holder_cate)
                .into(holder.posterView);

        holder.nameView.setText(categoryList.get(position).getName());

        // There are three cases. With a volume count other than 1 and a score, the badge shows
        // status plus score, e.g. "40集全 | 8.5". With a count of exactly 1, it shows only the
        // score, or nothing if there is no score. In the remaining case it shows only the status.
        if (categoryList.get(position).getVolumnCount() != 1 && !StringUtils.isEmpty(categoryList.get(position).getScore())) {
            String status = buildStatusText(categoryList.get(position));
            String left = status + " | ";
            String right = categoryList.get(position).getScore();
            holder.episodeView.setText(left + right);
            holder.episodeView.setBackgroundResource(R.drawable.juji_bg_9);
        }
        else if (categoryList.get(position).getVolumnCount() == 1){
            if (!StringUtils.isEmpty(categoryList.get(position).getScore())){
                holder.episodeView.setText(categoryList.get(position).getScore());
                holder.episodeView.setBackgroundResource(R.drawable.score_bg);
            }
            else {
                // Both the text and the background are reset because recycled holders may still
                // carry a badge from an earlier item.
                holder.episodeView.setText("");
                holder.episodeView.setBackgroundResource(0);
            }
        }
        else {
            holder.episodeView.setText(buildStatusText(categoryList.get(position)));
            holder.episodeView.setBackgroundResource(R.drawable.juji_bg_9);
        }

        // Stored last, on every bind, so the focus and click listeners always read this holder's
        // current position.
        holder.rootLayout.setTag(position);
    }

    public ViewPairListener getListener() {
        return listener;
    }

    public List<CategoryDetail.ListBean> getCategoryList() {
        return categoryList;
    }

    public Context getContext() {
        return context;
    }
}
