/*
 * Lists a player's episodes. The playing episode shows an animated wave icon, free episodes show a
 * badge, and a padded description appears only while an item has focus. The adapter itself is the
 * click listener for every item. onBindViewHolder stores the position in the item root's tag, and
 * both onClick and the focus handler read it to report the position to ViewPositionListener and
 * ViewStateListener. setSelectedPosition moves the wave icon by rebinding the whole list.
 */
package app.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.kfit.R;
import com.sk.kfit.model.PlayerContentInfo;

import com.bumptech.glide.Glide;
import app.player.callback.ViewStateListener;
import app.player.callback.ViewPositionListener;

import java.util.ArrayList;

public class PlayerEpisodeAdapter extends RecyclerView.Adapter<PlayerEpisodeAdapter.EpisodeViewHolder> implements View.OnClickListener{

    private Context context;

    private ArrayList<PlayerContentInfo> episodeList;
    /**
     * The index of the playing episode, taken from the constructor, and the only row that shows
     * the wave icon.
     */
    private int selectedPosition = 0;

    private ViewPositionListener clickListener;
    private ViewStateListener focusListener;

    public PlayerEpisodeAdapter(Context context, ArrayList<PlayerContentInfo> list, ViewPositionListener clickListener, ViewStateListener focusListener, int selectedPosition){
        this.context = context;
        this.episodeList = list;
        this.clickListener = clickListener;
        this.focusListener = focusListener;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.layout_player_menu_episode, parent, false);

        return new EpisodeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EpisodeViewHolder holder, int position) {

        PlayerContentInfo contentInfo = episodeList.get(position);

        if (selectedPosition == position){
            holder.getWaveIcon().setVisibility(View.VISIBLE);
            // The GIF is loaded again on each bind of the selected row.
            Glide.with(context).asGif().load(R.drawable.playing_white).into(holder.getWaveIcon());
        }
        else{
            holder.getWaveIcon().setVisibility(View.GONE);
        }

        if (contentInfo.getIsFree()){
            holder.getFreeIcon().setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the badge's space, so the numbers line up whether or not an item is
            // free.
            holder.getFreeIcon().setVisibility(View.INVISIBLE);
        }

        holder.getNumView().setText(contentInfo.getExhibition());

        holder.getItemRoot().setClickable(true);
        holder.getItemRoot().setOnClickListener(this);
        // Set on every bind, so onClick and the focus handler always see this holder's current
        // position.
        holder.getItemRoot().setTag(position);

        int length = contentInfo.getDescribe().length();

        String showString = "";

        // The description must be non-null. Longer than one character, it gets four spaces on each
        // side, e.g. "Intro" becomes "    Intro    ". Empty or one character leaves the text
        // empty.
        if (length > 1){
            showString = String.format("    %s    ", contentInfo.getDescribe());
        }

        holder.getDescView().setText(showString);
    }

    @Override
    public int getItemCount() {
        return episodeList == null ? 0 : episodeList.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The whole list is refreshed so that the old and new selected rows both redraw their wave
        // icons.
        this.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reads the tag written at bind, so only bound item roots can report a click.
        int position = (int)v.getTag();
        clickListener.onPositionChanged(v, position);
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout itemRoot;

        private ImageView waveIcon;
        private ImageView freeIcon;

        private TextView descView;
        private TextView numView;

        EpisodeViewHolder(View view) {
            super(view);

            itemRoot = view.findViewById(R.id.player_menu_episode_item_root);
            freeIcon = view.findViewById(R.id.player_menu_episode_item_free);
            waveIcon = view.findViewById(R.id.player_menu_episode_item_wave);
            descView = view.findViewById(R.id.player_menu_episode_item_desc);
            numView = view.findViewById(R.id.player_menu_episode_item_num);

            itemRoot.setFocusable(true);

            itemRoot.setOnFocusChangeListener((v, hasFocus) -> {

                // Unboxes the tag set at bind and calls focusListener without a null check, so it
                // must be non-null.
                focusListener.onViewStateChanged(v, hasFocus, (int)v.getTag());

                if (hasFocus){
                    // Tests the text set at bind, so an empty description stays hidden even when
                    // the item has focus. Selecting the view is what lets a marquee TextView
                    // scroll.
                    if(descView.getText().length() > 1){
                        descView.setVisibility(View.VISIBLE);
                        descView.setSelected(true);
                    }
                    else{
                        descView.setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    // Clearing the selection stops the scrolling when focus leaves.
                    descView.setVisibility(View.INVISIBLE);
                    descView.setSelected(false);
                }
            });
        }

        private ImageView getWaveIcon(){
            return waveIcon;
        }

        private ImageView getFreeIcon(){
            return freeIcon;
        }

        private TextView getNumView(){
            return numView;
        }

        private FrameLayout getItemRoot(){
            return itemRoot;
        }

        private TextView getDescView(){
            return descView;
        }
    }
}
