/*
 * Shows episodes as poster cards in a RecyclerView and tracks which one is playing. setEpisodes
 * replaces the list and redraws. Binding fills each card's label, description, poster and icons
 * and wires its focus and click handlers. A click goes through selectEpisode, which moves the
 * playing flag from the previous selectedPosition to the clicked item and refreshes both rows, and
 * then reaches the EpisodeClickListener if one is set.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.model.PlayerContentInfo;

import com.bumptech.glide.Glide;
import app.util2.ViewAnimations;
import app.util2.ImageLoader;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.EpisodeViewHolder> {
    public Context context;
    public List<PlayerContentInfo> episodes;
    public EpisodeClickListener clickListener;
    /**
     * Index of the item last marked as playing, or -1 for none; selectEpisode reads it to clear
     * the old item's flag.
     */
    public int selectedPosition = -1;

    public EpisodeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so RecyclerView reuses a
        // holder only for the row it was made for.
        return position;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episode_item, parent, false);
        return new EpisodeViewHolder(view);
    }

    public void setEpisodes(List<PlayerContentInfo> episodes) {
        this.episodes = episodes;
        notifyDataSetChanged();
    }

    /**
     * Only stores the index. It neither sets the item's playing flag nor notifies, but the next
     * selectEpisode clears the flag at this index.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setClickListener(EpisodeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        if (episodes == null) {
            return;
        }
        PlayerContentInfo info = episodes.get(position);
        // The exhibition value fills the label template, so exhibition 12 shows "第12期".
        EpisodeViewHolder.getNameText(holder).setText(String.format("第%s期", info.getExhibition()));
        EpisodeViewHolder.getDescText(holder).setText(info.getDescribe());
        ImageLoader.loadImageWithPlaceholder(context, info.getPoster(), R.drawable.default_poster, EpisodeViewHolder.getPosterImage(holder));
        // Focus enlarges the poster and the description panel to 1.1 times and swaps the short
        // description for the panel holding the full text. Losing focus scales both back to 1 and
        // swaps back.
        EpisodeViewHolder.getPosterLayout(holder).setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ViewAnimations.scaleView(v, 1.1f);
                ViewAnimations.scaleView(EpisodeViewHolder.getDescLayout(holder), 1.1f);
                EpisodeViewHolder.getDescText(holder).setVisibility(View.GONE);
                EpisodeViewHolder.getDescLayout(holder).setVisibility(View.VISIBLE);
                EpisodeViewHolder.getAllDescText(holder).setText(info.getDescribe());
            } else {
                ViewAnimations.scaleView(v, 1f);
                ViewAnimations.scaleView(EpisodeViewHolder.getDescLayout(holder), 1f);
                EpisodeViewHolder.getDescText(holder).setVisibility(View.VISIBLE);
                EpisodeViewHolder.getDescLayout(holder).setVisibility(View.GONE);
            }

        });
        if (info.getIsFree()) {
            EpisodeViewHolder.getFreeIcon(holder).setVisibility(View.VISIBLE);
        } else {
            EpisodeViewHolder.getFreeIcon(holder).setVisibility(View.GONE);
        }
        // The playing icon shows an animated GIF through Glide only for the item flagged as
        // playing. Every other row hides the view on each bind.
        if (info.isPlayer()) {
            EpisodeViewHolder.getPlayIcon(holder).setVisibility(View.VISIBLE);
            Glide.with(context).asGif()
                    .load(R.drawable.playing)
                    .fitCenter()
                    .centerCrop()
                    .into(EpisodeViewHolder.getPlayIcon(holder));
        } else {
            EpisodeViewHolder.getPlayIcon(holder).setVisibility(View.GONE);
        }
        // position and info are captured at bind time, so the click acts on the item this holder
        // was last bound to.
        EpisodeViewHolder.getPosterLayout(holder).setOnClickListener((v) -> {
            EpisodeAdapter.this.selectEpisode(position, info);
            if (clickListener != null) {
                clickListener.onItemClick(v, position);
            }
        });
    }

    /**
     * With selectedPosition 2 and a click on 5, item 2's flag is cleared and row 2 refreshed, then
     * 5 is flagged and refreshed, leaving selectedPosition 5. The -1 check skips clearing when
     * nothing was selected before, and clicking the selected row clears and sets the same flag
     * again.
     */
    public void selectEpisode(@SuppressLint("RecyclerView") int position, PlayerContentInfo info) {
        if (selectedPosition != -1) {
            episodes.get(selectedPosition).setPlayer(false);
            notifyItemChanged(selectedPosition);
        }
        selectedPosition = position;
        info.setPlayer(true);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return episodes == null ? 0 : episodes.size();
    }

    /**
     * Holds the views of one episode card, looked up once by id; the static getters return those
     * fields.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public TextView descText;

        public TextView allDescText;

        public ImageView posterImage;

        public ImageView freeIcon;

        public ImageView playIcon;

        public RelativeLayout posterLayout;

        public RelativeLayout descLayout;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            posterLayout = itemView.findViewById(R.id.rl_poster);
            posterImage = itemView.findViewById(R.id.iv_poster);
            nameText = itemView.findViewById(R.id.tv_episode_name);
            descText = itemView.findViewById(R.id.tv_episode_desc);
            descLayout = itemView.findViewById(R.id.rl_episode_desc);
            allDescText = itemView.findViewById(R.id.tv_episode_all_desc);
            playIcon = itemView.findViewById(R.id.iv_play);
            freeIcon = itemView.findViewById(R.id.iv_item_free);
        }

        public static TextView getNameText(EpisodeViewHolder holder) {
            return holder.nameText;
        }

        public static TextView getDescText(EpisodeViewHolder holder) {
            return holder.descText;
        }

        public static ImageView getPosterImage(EpisodeViewHolder holder) {
            return holder.posterImage;
        }

        public static RelativeLayout getPosterLayout(EpisodeViewHolder holder) {
            return holder.posterLayout;
        }

        public static ImageView getFreeIcon(EpisodeViewHolder holder) {
            return holder.freeIcon;
        }

        public static ImageView getPlayIcon(EpisodeViewHolder holder) {
            return holder.playIcon;
        }

        public static RelativeLayout getDescLayout(EpisodeViewHolder holder) {
            return holder.descLayout;
        }

        public static TextView getAllDescText(EpisodeViewHolder holder) {
            return holder.allDescText;
        }
    }

    /**
     * Receives the clicked view and its position after the playing flag has moved.
     */
    public interface EpisodeClickListener {
        void onItemClick(View view, int position);
    }
}
