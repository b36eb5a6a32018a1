/*
 * A FrameLayout that inflates its own layout once in the constructor and keeps references to the
 * inner frame and the text label. Callers can set the label text and switch the frame's background
 * between a transparent colour, a selected drawable and a default drawable. container and label
 * are only non-null after initViews has run, which the constructor guarantees.
 */
package app.player.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sk.kfit.R;

public class EpisodeIndexView extends FrameLayout {
    public Context context;
    public FrameLayout container;
    public TextView label;

    public EpisodeIndexView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public final void initViews() {
        // Inflating with attachToRoot true adds the layout as this view's child, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.layout_player_menu_episode_index, this, true);
        container = findViewById(R.id.player_menu_episode_index_frame);
        label = findViewById(R.id.player_menu_episode_index_tv);
    }

    public void setTransparentBackground() {
        container.setBackground(context.getResources().getDrawable(R.color.transparent));
    }

    public void setSelectedBackground() {
        container.setBackground(context.getResources().getDrawable(R.drawable.player_menu_cat_selected));
    }

    public void setDefaultBackground() {
        container.setBackground(context.getResources().getDrawable(R.drawable.player_menu_episode_index));
    }

    public void setEpisodeIndexText(String text) {
        label.setText(text);
    }
}
