package app.player.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.b.e.a.e_2;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sk.kfit.R;

import app.player.callback.PlaybackController;
import app.player.callback.PlaybackEventListener;

import d.e.a.a.b0;
import d.e.a.a.j;
import d.e.a.a.k;
import d.e.a.a.k0;
import d.e.a.a.t0.l0;
import d.e.a.a.t0.p0.l;
import d.e.a.a.v0.a_2;
import d.e.a.a.v0.c_2;
import d.e.a.a.x0.r;
import d.e.a.a.y;
import d.e.a.a.y0.h0;

/**
 * Wraps the ExoPlayer library behind PlaybackController, with state and error events forwarded to
 * playbackListener.
 */
public class ExoPlayerFragment extends e_2 implements b0.a_2, PlaybackController {

    public k player;
    public c_2 trackSelector;
    public Context context;

    public r dataSourceFactory;

    public PlaybackEventListener playbackListener;

    public void setPlaybackListener(PlaybackEventListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void h0(Bundle savedInstanceState) {
        super.h0(savedInstanceState);
        context = t();
        initPlayer();
    }

    @Override
    public View r0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exo, container, false);
    }

    public final void initPlayer() {
        // Returns early when t() is null, which leaves player null; every controller method
        // null-checks player for this case.
        if (t() == null) return;
        PlayerView videoView = t().findViewById(R.id.exo_view);
        videoView.setUseController(false);
        videoView.getKeepScreenOn();
        // RESIZE_MODE_FILL stretches the video to fill the view and ignores its aspect ratio.
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        a_2.a_3 videoTrackSelectionFactory = new a_2.a_3();
        trackSelector = new c_2(videoTrackSelectionFactory);
        // Kept in a field because setSource builds every media source from this factory.
        dataSourceFactory = new r(context, h0.K(context, context.getPackageName()));
        player = d.e.a.a.l.h(context, trackSelector);
        // This fragment is registered here, and releasePlayer unregisters it with O before
        // releasing.
        player.C(this);
        player.i(false);
        videoView.setPlayer(player);
    }

    public void releasePlayer() {
        // The null check makes repeat calls harmless. Both fields are cleared, so later controller
        // calls do nothing.
        if (player != null) {
            player.O(this);
            player.a();
            player = null;
            trackSelector = null;
        }
    }

    /**
     * These listener callbacks are left empty; only i and n forward events.
     */
    @Override
    public void D(l0 trackGroups, d.e.a.a.v0.h trackSelections) {

    }

    @Override
    public void G(boolean b) {

    }

    @Override
    public void k(int i) {

    }

    @Override
    public void i(boolean playWhenReady, int playbackState) {
        // Maps library states onto the 1 to 4 codes of PlaybackEventListener. playbackListener
        // must be set before events arrive, or this throws NullPointerException.
        switch (playbackState) {
            case b0.STATE_BUFFERING:
                playbackListener.onStateChanged(2);
                break;
            case b0.STATE_ENDED:
                playbackListener.onStateChanged(4);
                break;
            case b0.STATE_IDLE:
                playbackListener.onStateChanged(1);
                break;
            case b0.STATE_READY:
                playbackListener.onStateChanged(3);
                break;
        }
    }

    @Override
    public void j(boolean b) {

    }

    @Override
    public void n(j error) {
        // Only error.a values 0, 1 and 2 reach the listener; other values are dropped. getCause()
        // must be non-null for toString to work.
        switch (error.a) {
            case 0:
                playbackListener.onError(0, error.getCause().toString());
                break;
            case 1:
                playbackListener.onError(1, error.getCause().toString());
                break;
            case 2:
                playbackListener.onError(2, error.getCause().toString());
                break;
        }
    }

    @Override
    public void setSource(String path) {
        // An empty path or a missing player is only logged, and current playback is left as it is.
        if (TextUtils.isEmpty(path)) {
            Log.e("ExoFragment", "url is null");
            return;
        }
        if (player == null) {
            Log.e("ExoFragment", "mPlayer == null");
            return;
        }
        // Current playback is stopped before the new source is handed to the player.
        player.stop();
        l videoSource = new l
                .b_2(dataSourceFactory)
                .a(Uri.parse(path));

        player.z(videoSource);
    }

    @Override
    public void pause() {
        if (player != null) {
            player.i(false);
        }
    }

    @Override
    public void seekTo(long msec) {
        if (player != null) {
            player.g(msec);
        }
    }

    @Override
    public void m(k0 timeline, Object manifest, int i) {

    }

    @Override
    public void q() {

    }

    @Override
    public void f(y parameters) {

    }

    @Override
    public void c(int i) {

    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.h();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            return player.d();
        }
        // Returns 0 with no player, while MediaPlayerFragment returns -1.
        return 0;
    }

    @Override
    public void stop() {
        if (player != null) {
            player.s(false);
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.i(true);
        }
    }

    @Override
    public void s0() {
        super.s0();
        // After this, player is null and every controller call does nothing.
        releaseResources();
    }

    public void releaseResources() {
        releasePlayer();
    }
}
