/*
 * Robolectric tests of the series detail screen at 1920x1080 with touch mode off. Each test opens
 * VideoDetailActivity with a contentId against the stub server. It then polls until the
 * MediaPlayerFragment's player holds the expected URL as its data source and is started.
 * ShadowMediaPlayer reports every source as 600000 ms long, so playback goes on without any
 * decoding. The tests cover the series text, the buy and collect buttons, full screen gated by
 * playback rights, the full-screen episode and resolution menu, favourites kept by the server, and
 * history saved on BACK; USER_ID and userInfo are statics restored after each test.
 */
package com.sk.kfit.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sk.kfit.AppHost;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.UserInfo;

import app.model.IntHolder;
import app.player.ui.MediaPlayerFragment;
import app.ui.adapter.EpisodeAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The series detail screen: data, play authorisation, full screen, favourites, history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class VideoDetailTest {
    /**
     * Tests append the program code and rate, for example "SK100101&rate=1080".
     */
    private static final String VIDEO = "http://cdn.service.example/files/video.mp4?program=";
    /**
     * Captured when the test instance is built, so tearDown can put it back after a test sets
     * userInfo to null.
     */
    private final UserInfo userInfo = SysConfig.userInfo;

    @Before
    public void setUp() throws Exception {
        AppHost.startStub();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV
        // nothing decodes here: every source "prepares" as a 10-minute clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    @After
    public void tearDown() {
        SysConfig.USER_ID = "";
        SysConfig.userInfo = userInfo;
    }

    /**
     * Package-private, so PlayConfigTest can open the detail screen the same way.
     */
    static VideoDetailActivity open(String contentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("contentId", contentId);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
    }

    /**
     * Returns null until the fragment is attached; the cast throws if a different fragment type
     * holds the player slot.
     */
    private static MediaPlayer mediaPlayer(VideoDetailActivity detail) {
        MediaPlayerFragment fragment = (MediaPlayerFragment) detail.getSupportFragmentManager().findFragmentById(R.id.sk_player_fragment);
        return fragment == null ? null : fragment.mediaPlayer;
    }

    /**
     * Compares the shadow's data source with the URL wrapped as a DataSource and also requires
     * STARTED, so a prepared or paused player does not count.
     */
    private static boolean plays(VideoDetailActivity detail, String url) {
        MediaPlayer player = mediaPlayer(detail);
        return player != null && DataSource.toDataSource(url).equals(shadowOf(player).getDataSource())
                && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
    }

    /**
     * Full screen is read from the top bar being hidden.
     */
    private static boolean fullScreen(VideoDetailActivity detail) {
        return detail.findViewById(R.id.ll_top_bar).getVisibility() == View.GONE;
    }

    private static String text(VideoDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    @Test
    public void freeSeriesShowsItsDataPlaysThe1080UrlAndGoesFullScreen() {
        VideoDetailActivity detail = open("1001");
        assertTrue(AppHost.pumpUntil(() -> plays(detail, VIDEO + "SK100101&rate=1080")));
        // The accessibility-style description must contain the title, category and intro lines in
        // this order.
        assertTrue(AppHost.describe(detail).contains("晨间瑜伽\n  瑜伽\n  简介: 唤醒身体的十分钟晨练。"));
        assertEquals(4, ((RecyclerView) detail.findViewById(R.id.episode_rv)).getAdapter().getItemCount());
        assertEquals(detail.getString(R.string.open_vip), text(detail, R.id.btn_detail_buy));
        assertEquals("收藏", text(detail, R.id.btn_detail_collect));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_try_see).getVisibility());

        // Entering full screen on a free series is allowed; the helper also checks that the button
        // had focus.
        assertTrue(enterFullScreen(detail));
        // OK pauses (no pause ad: no ad list is cached) and OK again resumes
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mediaPlayer(detail)).getState());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing() && fullScreen(detail));
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mediaPlayer(detail)).getState());
    }

    @Test
    public void fullScreenMenuSwitchesTheEpisodeAndTheResolution() {
        VideoDetailActivity detail = open("1001");
        assertTrue(AppHost.pumpUntil(() -> plays(detail, VIDEO + "SK100101&rate=1080")));
        // a sign-in while the screen is open loads the series state, the menu and the episode again
        List<String> done = new ArrayList<>();
        App.VRequestQueue.addRequestFinishedListener(request -> done.add(request.getUrl()));
        // Posting IntHolder(1) straight to the handler stands in for a sign-in, and done collects
        // finished request URLs so the wait can see the cdnmulturl call.
        detail.onEventMainThread(new IntHolder(1));
        assertTrue(AppHost.pumpUntil(() -> done.stream().anyMatch(url -> url.endsWith("/cdnmulturl")) && plays(detail, VIDEO + "SK100101&rate=1080")));
        assertTrue(enterFullScreen(detail));
        // Down in full screen opens the player menu.
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.player_menu).getVisibility());
        // the menu focuses the playing episode; Down to the page row, Right and Up come back to the page's first episode
        RecyclerView menu = detail.findViewById(R.id.player_menu_episode_item_rv);
        // The menu opens on the playing episode, which is position 0.
        assertTrue(AppHost.pumpUntil(() -> menu.getFocusedChild() != null && menu.getChildAdapterPosition(menu.getFocusedChild()) == 0));
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(detail.findViewById(R.id.player_menu_episode_index_layout).hasFocus());
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, menu.getChildAdapterPosition(menu.getFocusedChild()));
        // then Right and OK pick the next one
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_CENTER);
        // Picking position 1 plays SK100102 while staying in full screen.
        assertTrue(AppHost.pumpUntil(() -> plays(detail, VIDEO + "SK100102&rate=1080")));
        assertTrue(fullScreen(detail));
        RecyclerView row = detail.findViewById(R.id.episode_rv); // the screen's own row moves ▶ too
        // The screen's own episode row moves the play icon from position 0 to position 1 to match.
        assertTrue(AppHost.pumpUntil(() -> playIcon(row, 0) == View.GONE && playIcon(row, 1) == View.VISIBLE));

        // Down to the 选集 tab, Right to 清晰度, Up to 1080, Right and OK on 4K
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(AppHost.pumpUntil(() -> menu.getFocusedChild() != null));
        // The last OK picks 4K, and the next assert shows 4K plays with rate=265 in the URL.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) {
            AppHost.press(detail, key);
        }
        assertTrue(AppHost.pumpUntil(() -> plays(detail, VIDEO + "SK100102&rate=265")));
    }

    private static int playIcon(RecyclerView row, int position) {
        return row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_play).getVisibility();
    }

    @Test
    public void playAuthorisationCodes() {
        // 1: no rights (paid series, logged out): a toast, no player and no full screen
        VideoDetailActivity noRights = open("1005");
        // 1005 is a paid series and the user is logged out, so only the no-rights toast appears.
        assertTrue(AppHost.pumpUntil(() -> ShadowToast.showedToast("无权限观看，快去开通会员~")));
        assertFalse(enterFullScreen(noRights));
        assertTrue(mediaPlayer(noRights) == null && !noRights.isFinishing());

        // 2: the first program is offline: a toast and the screen closes
        VideoDetailActivity offline = open("1012");
        // 1012's first program is offline, so the screen closes after the toast.
        assertTrue(AppHost.pumpUntil(offline::isFinishing));
        assertEquals("该节目已下线", ShadowToast.getTextOfLatestToast());

        // 3: trial: the URL from msg plays with the try label, and full screen is allowed
        VideoDetailActivity trial = open("1004");
        // 1004 plays the trial URL with rate=trial and shows the try-see label.
        assertTrue(AppHost.pumpUntil(() -> plays(trial, VIDEO + "SK100401&rate=trial")));
        assertEquals(View.VISIBLE, trial.findViewById(R.id.tv_try_see).getVisibility());
        assertTrue(enterFullScreen(trial));
    }

    @Test
    public void fullScreenNeedsTheEpisodeFreeOrTheUserEntitled() throws Exception {
        VideoDetailActivity detail = open("1003");
        assertTrue(AppHost.pumpUntil(() -> plays(detail, VIDEO + "SK100301&rate=1080")));
        RecyclerView episodes = detail.findViewById(R.id.episode_rv);
        // Episode 1 of 1003 is not free, so its poster opens CommonVipActivity, and full screen is
        // then refused with the buy toast.
        episodes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_poster).performClick();
        assertEquals(CommonVipActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName()); // not free
        assertFalse(enterFullScreen(detail));
        assertEquals("无权限观看，快去购买吧~", ShadowToast.getTextOfLatestToast());

        // the data's member (paid) plays a paid series in full screen
        SysConfig.USER_ID = "10002";
        AppHost.stub.markPaid("10002");
        VideoDetailActivity paid = open("1005");
        assertTrue(AppHost.pumpUntil(() -> plays(paid, VIDEO + "SK100501&rate=1080")));
        assertEquals(paid.getString(R.string.opened_vip), text(paid, R.id.btn_detail_buy));
        assertTrue(enterFullScreen(paid));
    }

    @Test
    public void favouriteAddsAndCancelsForTheUserAndAsksToLogInOtherwise() {
        // Logged out, the collect button opens LoginActivity instead of calling the server.
        open("1002").findViewById(R.id.btn_detail_collect).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());

        SysConfig.USER_ID = "10001";
        VideoDetailActivity detail = open("1002");
        assertTrue(AppHost.pumpUntil(() -> mediaPlayer(detail) != null));
        // No starting state is assumed: after is the other label, so the test works whichever
        // state the server already holds.
        String before = text(detail, R.id.btn_detail_collect), after = before.equals("收藏") ? "已收藏" : "收藏";
        detail.findViewById(R.id.btn_detail_collect).performClick();
        assertTrue(AppHost.pumpUntil(() -> text(detail, R.id.btn_detail_collect).equals(after)));
        // kept by the server: shown when opened again
        VideoDetailActivity again = open("1002");
        assertTrue(AppHost.pumpUntil(() -> mediaPlayer(again) != null));
        assertEquals(after, text(again, R.id.btn_detail_collect));
        // Clicking again restores the first label, leaving the server as it was found.
        again.findViewById(R.id.btn_detail_collect).performClick();
        assertTrue(AppHost.pumpUntil(() -> text(again, R.id.btn_detail_collect).equals(before)));
    }

    @Test
    public void episodeEndMovesOnAndBackWhilePlayingSavesTheHistoryThatTheScreenThenResumes() {
        SysConfig.USER_ID = "10001";
        SysConfig.userInfo = null; // no account loaded: the next episode follows
        DataSource first = DataSource.toDataSource(VIDEO + "SK101101&rate=1080");
        // Only the first episode lasts 3000 ms, so it ends quickly and playback moves on to
        // SK101102, which lasts 600000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(first.equals(source) ? 3000 : 600000, 0));
        List<String> done = new ArrayList<>();
        App.VRequestQueue.addRequestFinishedListener(request -> done.add(request.getUrl()));
        VideoDetailActivity detail = open("1011");
        assertTrue(AppHost.pumpUntil(() -> plays(detail, VIDEO + "SK101102&rate=1080")));

        // BACK during the second episode finishes the screen and sends addHistory.
        AppHost.press(detail, KeyEvent.KEYCODE_BACK);
        assertTrue(detail.isFinishing());
        assertTrue(AppHost.pumpUntil(() -> done.stream().anyMatch(url -> url.endsWith("/addHistory"))));

        VideoDetailActivity again = open("1011");
        assertTrue(AppHost.pumpUntil(() -> plays(again, VIDEO + "SK101102&rate=1080")));
        RecyclerView episodes = again.findViewById(R.id.episode_rv);
        // Reopening selects index 1, the episode the saved history points to.
        assertEquals(1, ((EpisodeAdapter) episodes.getAdapter()).selectedPosition);
    }

    /** OK on the full-screen button, which the screen focuses once the series state arrives. */
    private static boolean enterFullScreen(VideoDetailActivity detail) {
        // Asserts that the button already has focus, because OK acts on the focused view.
        assertTrue(detail.findViewById(R.id.btn_full_player).isFocused());
        AppHost.press(detail, KeyEvent.KEYCODE_DPAD_CENTER);
        return fullScreen(detail);
    }

}
