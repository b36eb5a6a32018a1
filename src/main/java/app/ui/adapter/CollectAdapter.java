/*
 * Shows favourited videos as poster tiles in the layout it shares with the history list, keeping
 * that layout's progress bar hidden. When a tile gains focus the title and shadow appear, the tile
 * is lifted, and OnItemFocusListener is told the position. When it loses focus the tile and those
 * views are put back. A click opens VideoDetailActivity for the item's content id with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sk.kfit.R;
import com.sk.kfit.activity.VideoDetailActivity;
import com.sk.kfit.model.CollectBean;
import com.sk.kfit.view.AlwaysMarqueeTextView;

import app.util2.ViewAnimations;
import app.util2.ImageLoader;

/**
 * Collection (favourites) row. It requires a non-null CollectBean with a non-null content list, because
 * getItemCount reads it without a check. setCollectBean does not notify.
 */
public class CollectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private CollectBean collectBean;

    /**
     * The focus lambda calls this without a null check, so setListener must be called before any
     * tile can take focus.
     */
    private OnItemFocusListener listener;

    public CollectAdapter(Context context, CollectBean collectBean){
        this.context = context;
        this.collectBean = collectBean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_user_histroy, parent,false);

        return new CollectViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final CollectBean.ContentListBean simpleVideo = collectBean.getContentList().get(position);
        final CollectViewHolder collectHolder = (CollectViewHolder)holder;
        // No image request starts when the URL is null or empty.
        if(!TextUtils.isEmpty(simpleVideo.getImgUrl())) {
            ImageLoader.loadImageWithPlaceholder(context, simpleVideo.getImgUrl(), R.drawable.usercenter_history_holder, collectHolder.getPosterView());
        }
        // The shared layout's seek bar is for watch progress, which favourites do not have, so it
        // is hidden on every bind.
        collectHolder.getProgressBar().setVisibility(View.GONE);
        collectHolder.getTitleView().setText(simpleVideo.getBottomTitle());
        //focus
        collectHolder.getRootLayout().setOnFocusChangeListener((v, hasFocus) -> {

            // The listener is told before the tile changes. The position is the one captured when
            // this tile was bound.
            listener.onItemFocus(v, position, hasFocus);

            if(hasFocus){
                collectHolder.getTitleView().setVisibility(View.VISIBLE);
                collectHolder.getShadowView().setVisibility(View.VISIBLE);
                // The lift of 15 is undone by resetTranslationY with the same amount when focus
                // leaves, so the tile returns to its resting place.
                ViewAnimations.moveUp(v, 15);
            }else{
                ViewAnimations.resetTranslationY(v, 15);
                collectHolder.getTitleView().setVisibility(View.GONE);
                collectHolder.getShadowView().setVisibility(View.GONE);
            }
        });
        //click
        collectHolder.getRootLayout().setOnClickListener(v -> {
            Intent i = new Intent(context, VideoDetailActivity.class);
            // If a VideoDetailActivity is already in the task, CLEAR_TOP removes the activities
            // above it instead of stacking a new copy on top.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("contentId", simpleVideo.getContentId());
            context.startActivity(i);
        });
    }

    @Override
    public int getItemCount() {
        return collectBean.getContentList().size();
    }

    /**
     * Does not notify the adapter; the caller must refresh the list after replacing the bean.
     */
    public void setCollectBean(CollectBean collectBean){
        this.collectBean = collectBean;
    }

    /**
     * Looks up the child views once so that binding only reads fields.
     */
    private class CollectViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private ImageView posterView;
        private SeekBar progressBar;
        private AlwaysMarqueeTextView titleView;
        private View shadowView;

        CollectViewHolder(View itemView) {
            super(itemView);

            rootLayout = itemView.findViewById(R.id.item_user_histroy_rl);
            posterView = itemView.findViewById(R.id.item_user_histroy_poster_iv);
            progressBar = itemView.findViewById(R.id.item_user_histroy_sb);
            titleView = itemView.findViewById(R.id.item_user_histroy_name);
            shadowView = itemView.findViewById(R.id.item_user_histroy_shadow);
        }

        ImageView getPosterView() {
            return posterView;
        }

        SeekBar getProgressBar() {
            return progressBar;
        }

        AlwaysMarqueeTextView getTitleView() {
            return titleView;
        }

        RelativeLayout getRootLayout() {
            return rootLayout;
        }

        View getShadowView() {
            return shadowView;
        }
    }

    public void setListener(OnItemFocusListener listener) {
        this.listener = listener;
    }

    /**
     * The third argument is true when the view gains focus and false when it loses it.
     */
    public interface OnItemFocusListener{
        void onItemFocus(View view, int position, boolean have);
    }
}
