/*
 * Switches between two settings pages by focus. Focusing the player button shows the player
 * fragment and hides the media one, focusing the media button does the reverse, and the highlight
 * background moves with the focus. initViews adds both fragments under the tags player and media
 * with media hidden, or reuses them when the activity is recreated. onDestroy removes the focus
 * listeners that initViews set.
 */
package com.sk.kfit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import android.support.v4.app.FragmentTransaction;

import com.sk.kfit.R;

import app.base.BaseFragmentActivity;
import app.ui.MediaFormatFragment;
import app.ui.PlayerConfigFragment;

public class PlayConfigActivity extends BaseFragmentActivity implements View.OnFocusChangeListener {

    public PlayerConfigFragment playerFragment;
    public MediaFormatFragment mediaFragment;

    public Button playerButton;
    public Button mediaButton;

    public ImageView playerBg;
    public ImageView mediaBg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.play_setting_layout);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Removes the listeners set in initViews, so the buttons no longer refer to this activity.
        playerButton.setOnFocusChangeListener(null);
        mediaButton.setOnFocusChangeListener(null);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // A transaction is begun on every focus change but committed only when a button gains
        // focus; the one begun on focus loss is never committed.
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        switch (view.getId()) {
            case R.id.bt_set_player:
                if (hasFocus) {
                    // The focused button's background view gets the shape, and the other's is
                    // cleared with resource 0.
                    playerBg.setBackgroundResource(R.drawable.bt_bg_unfocus_shape);
                    mediaBg.setBackgroundResource(0);
                    transaction.hide(mediaFragment);
                    transaction.show(playerFragment);
                    transaction.commit();
                }
                break;

            case R.id.bt_set_media:
                if (hasFocus) {
                    mediaBg.setBackgroundResource(R.drawable.bt_bg_unfocus_shape);
                    playerBg.setBackgroundResource(0);
                    transaction.hide(playerFragment);
                    transaction.show(mediaFragment);
                    transaction.commit();
                }
                break;
        }
    }

    public final void initViews() {
        playerButton = findViewById(R.id.bt_set_player);
        mediaButton = findViewById(R.id.bt_set_media);
        playerButton.setOnFocusChangeListener(this);
        mediaButton.setOnFocusChangeListener(this);

        playerBg = findViewById(R.id.bt_set_player_bg);
        mediaBg = findViewById(R.id.bt_set_media_bg);

        // A recreated screen gets back the fragments it had, shown or hidden as they were.
        playerFragment = (PlayerConfigFragment) getSupportFragmentManager().findFragmentByTag("player");
        mediaFragment = (MediaFormatFragment) getSupportFragmentManager().findFragmentByTag("media");
        // Both fragments are added in the same transaction, so finding the player fragment is
        // taken to mean the media one exists as well.
        if (playerFragment != null) {
            return;
        }
        playerFragment = new PlayerConfigFragment();
        mediaFragment = new MediaFormatFragment();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.config_page, playerFragment, "player");
        transaction.add(R.id.config_page, mediaFragment, "media");
        // Media starts hidden, so the player page shows first.
        transaction.hide(mediaFragment);
        transaction.commit();
    }
}
