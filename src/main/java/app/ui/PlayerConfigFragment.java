/*
 * Lets the user pick between two player options and saves the choice as the boolean preference
 * PLAYER_EXO, true for the exo option and false for the media option. onCreateView looks up the
 * views, attaches click handlers and paints the saved choice. Each click writes the preference and
 * then updates both check images.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sk.kfit.R;
import com.sk.kfit.constant.App;

public class PlayerConfigFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    public FrameLayout exoOption;
    public FrameLayout mediaOption;
    public ImageView exoCheck;
    public ImageView mediaCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.player_config, container, false);

        // 初始化视图组件
        exoOption = rootView.findViewById(R.id.player_config_exo);
        // All four fields must be assigned before setupListeners and restorePlayerSelection below,
        // since both dereference them.
        mediaOption = rootView.findViewById(R.id.player_config_media);
        exoCheck = rootView.findViewById(R.id.player_config_exo_img);
        mediaCheck = rootView.findViewById(R.id.player_config_media_img);

        // 设置监听器
        setupListeners();

        // 从偏好设置恢复选择状态
        restorePlayerSelection();

        return rootView;
    }

    public final void restorePlayerSelection() {
        // The default false means that, with nothing saved, the media option shows as selected.
        boolean isExoPlayer = App.spUtils.getBooleanOr("PLAYER_EXO", false);
        if (isExoPlayer) {
            updatePlayerSelection(true);
        } else {
            updatePlayerSelection(false);
        }
    }

    public final void setupListeners() {
        // 设置焦点导航
        exoOption.setNextFocusUpId(R.id.bt_set_player);
        exoOption.setOnClickListener(this);
        mediaOption.setOnClickListener(this);
    }

    /**
     * Sets both images on every call, so exactly one of the two options appears selected.
     */
    public final void updatePlayerSelection(boolean isExo) {
        if (isExo) {
            exoCheck.setImageResource(R.drawable.circle_selected);
            mediaCheck.setImageResource(R.drawable.circle_unselected);
        } else {
            exoCheck.setImageResource(R.drawable.circle_unselected);
            mediaCheck.setImageResource(R.drawable.circle_selected);
        }
    }

    @Override
    public void onClick(View view) {
        // Other view ids match neither branch and change nothing.
        int id = view.getId();
        if (id == R.id.player_config_exo) {
            // 选择ExoPlayer
            App.spUtils.putBoolean("PLAYER_EXO", true);
            updatePlayerSelection(true);

        } else if (id == R.id.player_config_media) {
            // 选择MediaPlayer
            App.spUtils.putBoolean("PLAYER_EXO", false);
            updatePlayerSelection(false);

        }
    }
}
