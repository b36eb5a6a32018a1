/*
 * Binds watch-history rows into the same tile layout used for favourites. The seek bar shows
 * progress parsed from each row's percent string. Names of multi-episode content other than films
 * get an episode number appended. Focus and click events are forwarded to listeners set through
 * setFocusListener and setClickListener, and both must be set before tiles can be focused or
 * clicked. setHistory swaps the data without notifying.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.sk.kfit.R;
import com.sk.kfit.model.HistoryBean;
import com.sk.kfit.view.AlwaysMarqueeTextView;

import app.util2.ImageLoader;
import app.util2.ViewAnimations;

/**
 * description : 观看记录
 */
public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    /**
     * Must be non-null with a non-null row list, because getItemCount and onBindViewHolder read it
     * without checks.
     */
    public HistoryBean history;

    public HistoryAdapter(Context context, HistoryBean history) {
        this.context = context;
        this.history = history;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_user_histroy, parent, false);
        return new HistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return history.getRows().size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HistoryBean.RowsBean row = history.getRows().get(position);

        final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;

        if (!TextUtils.isEmpty(row.getImgUrl())) {
            ImageLoader.loadImageWithPlaceholder(context, row.getImgUrl(), R.drawable.usercenter_history_holder, viewHolder.posterView);
        }

        try {
            // Only the integer part of the percent is used. Splitting on a literal dot turns
            // "37.5" into "37", giving progress 37, while "80" gives 80. A null or non-numeric
            // value throws, which is caught and printed, and the bar keeps its previous progress.
            int progress = Integer.parseInt(row.getPercent().split("\\.")[0]);
            viewHolder.progressBar.setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Applies only when the volume count is above 1 and the program type is not the film type.
        // A current episode from 0 to 9 gets a leading zero, so "Show" with current 7 becomes
        // "Show  07" and with current 12 becomes "Show  12". Negative values take the unpadded
        // branch.
        if (row.getVolumnCount() > 1 && !"电影".equals(row.getProgramType())) {
            if (row.getCurrent() >= 0 && row.getCurrent() <= 9) {
                viewHolder.nameView.setText(row.getName() + "  0" + row.getCurrent());
            } else {
                viewHolder.nameView.setText(row.getName() + "  " + row.getCurrent());
            }

        } else {
            viewHolder.nameView.setText(row.getName());
        }

        viewHolder.rootLayout.setOnFocusChangeListener((v, hasFocus) -> {
            // The listener is told first, then the name and shadow are shown and the tile is
            // lifted by 15, or put back when focus leaves.
            focusListener.onHistoryFocusChange(v, position, hasFocus);
            if (hasFocus) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.shadowView.setVisibility(View.VISIBLE);
                ViewAnimations.moveUp(v, 15);
            } else {
                ViewAnimations.resetTranslationY(v, 15);
                viewHolder.nameView.setVisibility(View.GONE);
                viewHolder.shadowView.setVisibility(View.GONE);
            }
        });

        viewHolder.rootLayout.setOnClickListener(v -> {
            // Unlike the favourites list, what a click opens is left to the listener, which
            // receives only the view and the position captured at bind.
            clickListener.onHistoryClick(v, position);
        });
    }

    public OnHistoryClickListener clickListener;

    public void setClickListener(OnHistoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnHistoryClickListener {
        void onHistoryClick(View view, int position);
    }

    public OnHistoryFocusListener focusListener;

    public void setFocusListener(OnHistoryFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnHistoryFocusListener {
        void onHistoryFocusChange(View view, int position, boolean hasFocus);
    }


    /**
     * Fields are public and are read directly by onBindViewHolder.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView posterView;
        public SeekBar progressBar;
        public AlwaysMarqueeTextView nameView;
        public View shadowView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_user_histroy_rl);
            posterView = itemView.findViewById(R.id.item_user_histroy_poster_iv);
            progressBar = itemView.findViewById(R.id.item_user_histroy_sb);
            nameView = itemView.findViewById(R.id.item_user_histroy_name);
            shadowView = itemView.findViewById(R.id.item_user_histroy_shadow);
        }
    }

    public void setHistory(HistoryBean history) {
        this.history = history;
    }
}
