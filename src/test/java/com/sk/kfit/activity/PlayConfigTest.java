/*
 * Robolectric tests of the player-settings screen at a 1920x1080 mdpi size. Choices clicked on its
 * two tabs are written to App.spUtils, and a fresh instance reads them back to mark the selected
 * circles. The stored choice then decides which URL the detail screen's ExoPlayer loads. The
 * second test recreates the activity and checks that the fragment manager still holds exactly two
 * fragments, with only one visible. Touch mode is turned off first so that D-pad presses move
 * focus as they would on a TV.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.exoplayer2.ExoPlayer;
import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;

import app.player.ui.ExoPlayerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The player settings: what PlayConfigActivity stores and the detail screen plays with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class PlayConfigTest {
    /**
     * setup runs create, start and resume, so the views and both tab fragments exist when the
     * activity is returned.
     */
    private static PlayConfigActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayConfigActivity.class);
        return Robolectric.buildActivity(PlayConfigActivity.class, intent).setup().get();
    }

    /**
     * Reads the drawable resource id Robolectric recorded for the ImageView with this id, so
     * selection can be compared with R.drawable.circle_selected; the view must exist and already
     * hold a drawable.
     */
    private static int image(PlayConfigActivity config, int id) {
        return shadowOf(((ImageView) config.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void exoAndH265ChosenHereAreWhatTheDetailScreenPlays() throws Exception {
        AppHost.startStub();
        // Without leaving touch mode, the Right key below would not move focus onto the format
        // tab, and the tab switch would not happen.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        PlayConfigActivity config = open();
        assertTrue(config.playerFragment.isVisible() && config.mediaFragment.isHidden());
        config.findViewById(R.id.player_config_exo).performClick();
        AppHost.press(config, KeyEvent.KEYCODE_DPAD_RIGHT); // to the format tab
        assertTrue(config.mediaFragment.isVisible() && config.playerFragment.isHidden());
        config.findViewById(R.id.media_config_265).performClick();
        // The reads default to false for PLAYER_EXO and true for FORMAT_1080P, so both asserts
        // pass only if the two clicks really wrote true and false.
        assertTrue(App.spUtils.getBooleanOr("PLAYER_EXO", false));
        assertFalse(App.spUtils.getBooleanOr("FORMAT_1080P", true));

        // A second instance has no in-memory state from the first, so the selected circles here
        // can only come from the stored preferences.
        PlayConfigActivity again = open();
        assertEquals(R.drawable.circle_selected, image(again, R.id.player_config_exo_img));
        assertEquals(R.drawable.circle_selected, image(again, R.id.media_config_265_img));

        VideoDetailActivity detail = VideoDetailTest.open("1001");
        // Polls until the fragment in sk_player_fragment is an ExoPlayerFragment whose current
        // item URI names program SK100101 at rate 265; any other fragment type gives a null player
        // and the poll keeps waiting.
        assertTrue(AppHost.pumpUntil(() -> {
            Object fragment = detail.getSupportFragmentManager().findFragmentById(R.id.sk_player_fragment);
            ExoPlayer player = fragment instanceof ExoPlayerFragment ? ((ExoPlayerFragment) fragment).player : null;
            return player != null && player.getCurrentMediaItem() != null && player.getCurrentMediaItem().localConfiguration.uri
                    .toString().equals("http://cdn.service.example/files/video.mp4?program=SK100101&rate=265");
        }));
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTab() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        PlayConfigActivity config = Robolectric.buildActivity(PlayConfigActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayConfigActivity.class)).setup().recreate().get(); // e.g. a configuration change
        // recreate destroys and rebuilds the activity; a count of 2 shows the rebuilt screen
        // reused the restored fragments instead of adding a second pair.
        assertEquals(2, config.getSupportFragmentManager().getFragments().size());
        config.findViewById(R.id.bt_set_media).requestFocus();
        // Focusing the media button queues the tab switch as a fragment transaction; running it
        // now lets the visibility asserts see the result.
        config.getSupportFragmentManager().executePendingTransactions();
        assertTrue(config.mediaFragment.isVisible() && config.playerFragment.isHidden());
        assertEquals(1, config.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
    }
}
