/*
 * Lays out a viewing history as poster tiles in a RecyclerView. The last entry of the list is not
 * shown as history but as a taller "more" tile with a fixed image; its bean is fetched but none of
 * its fields are read. Every tile reports focus changes and clicks, with its bound position, to
 * listeners set by the host, and it lifts while focused. setRows swaps the list without notifying,
 * so the caller must refresh the adapter afterwards.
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

import java.util.List;

public class MoreHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<HistoryBean.RowsBean> rows;

    public MoreHistoryAdapter(Context context, List<HistoryBean.RowsBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_user_histroy, parent, false);
        return new MoreHistoryViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // The count includes the more tile as the last element of rows, so n history entries need
        // n+1 rows.
        return rows.size();
    }

    // The more tile has its own view type, so its enlarged view is never recycled into a history
    // row.
    @Override
    public int getItemViewType(int position) {
        return position >= rows.size() - 1 ? 1 : 0;
    }

    /**
     * This field is overwritten on each bind and read only within that bind, so it means nothing
     * once binding ends.
     */
    public boolean isLastItem;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final HistoryBean.RowsBean rowsBean = rows.get(position);

        final MoreHistoryViewHolder viewHolder = (MoreHistoryViewHolder) holder;
        isLastItem = position >= rows.size() - 1;

        if (isLastItem) {
            ViewGroup.LayoutParams params = viewHolder.rootLayout.getLayoutParams();
            // Only this branch changes the height; history rows keep the height of the inflated
            // layout.
            params.height = context.getResources().getDimensionPixelSize(R.dimen.px842);
            viewHolder.rootLayout.setLayoutParams(params);
            viewHolder.posterView.setImageResource(R.drawable.user_more_histroy);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.shadowView.setVisibility(View.GONE);

            // Focus on the more tile sets a highlight background and lifts the tile by 15 through
            // ViewAnimations. Blur clears the background with resource 0 and resets the tile by
            // the same amount.
            viewHolder.rootLayout.setOnFocusChangeListener((v, hasFocus) -> {
                focusListener.onMoreFocusChange(v, hasFocus, position);
                RelativeLayout layout = viewHolder.rootLayout;
                if (hasFocus) {
                    layout.setBackgroundResource(R.drawable.user_more_histroy_bg);
                    ViewAnimations.moveUp(v, 15);
                } else {
                    layout.setBackgroundResource(0);
                    ViewAnimations.resetTranslationY(v, 15);
                }
            });
        } else {
            // With an empty or null URL no load happens, so the poster keeps whatever the recycled
            // holder showed before.
            if (!TextUtils.isEmpty(rowsBean.getImgUrl())) {
                ImageLoader.loadImageWithPlaceholder(context, rowsBean.getImgUrl(), R.drawable.usercenter_history_holder, viewHolder.posterView);
            }

            try {
                // Takes the integer part of the percent string: "45.7" splits to "45", which sets
                // the bar to 45. A null percent or a non-numeric part throws; the exception is
                // caught and logged, and the bar is left as it was.
                int progress = Integer.parseInt(rowsBean.getPercent().split("\\.")[0]);
                viewHolder.progressBar.setProgress(progress);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When there is more than one volume and the type is not "电影", the current episode is
            // appended after two spaces and padded to two digits. For example, current 3 gives
            // "Name  03" and 12 gives "Name  12".
            if (rowsBean.getVolumnCount() > 1 && !"电影".equals(rowsBean.getProgramType())) {
                if (rowsBean.getCurrent() >= 0 && rowsBean.getCurrent() <= 9) {
                    viewHolder.nameView.setText(rowsBean.getName() + "  0" + rowsBean.getCurrent());
                } else {
                    viewHolder.nameView.setText(rowsBean.getName() + "  " + rowsBean.getCurrent());
                }

            } else {
                viewHolder.nameView.setText(rowsBean.getName());
            }

            // History rows show the name and shadow only while focused and hide them again on
            // blur, lifting and resetting the tile as the more tile does.
            viewHolder.rootLayout.setOnFocusChangeListener((v, hasFocus) -> {
                focusListener.onMoreFocusChange(v, hasFocus, position);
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
        }

        // The click and focus lambdas capture the bound position, not getAdapterPosition, so they
        // report the index from the last bind. Both listeners must be set before any tile is
        // focused or clicked.
        viewHolder.rootLayout.setOnClickListener((v) -> {
            clickListener.onMoreClick(v, position);
        });
    }

    public OnMoreClickListener clickListener;

    public void setClickListener(OnMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnMoreClickListener {
        void onMoreClick(View view, int position);
    }

    public OnMoreFocusListener focusListener;

    public void setFocusListener(OnMoreFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public interface OnMoreFocusListener {
        void onMoreFocusChange(View view, boolean hasFocus, int position);
    }

    public class MoreHistoryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView posterView;
        public SeekBar progressBar;
        public AlwaysMarqueeTextView nameView;
        public View shadowView;

        public MoreHistoryViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.item_user_histroy_rl);
            posterView = itemView.findViewById(R.id.item_user_histroy_poster_iv);
            progressBar = itemView.findViewById(R.id.item_user_histroy_sb);
            nameView = itemView.findViewById(R.id.item_user_histroy_name);
            shadowView = itemView.findViewById(R.id.item_user_histroy_shadow);
        }
    }

    public void setRows(List<HistoryBean.RowsBean> rows) {
        this.rows = rows;
    }
}
