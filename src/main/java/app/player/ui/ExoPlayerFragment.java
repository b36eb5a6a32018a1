/*
 * Fragment that plays HLS streams through ExoPlayer and exposes them through PlaybackController.
 * onCreateView inflates the fragment's own layout, but the player is built in onActivityCreated
 * and bound to a PlayerView found in the activity's hierarchy. Player.Listener events are
 * translated for the registered PlaybackEventListener: playback states become codes 1 to 4 and
 * error types become codes 0 to 2. Nothing plays until setSource and then start are called after
 * initPlayer. onDestroy releases the player, after which every controller call only logs or
 * returns 0.
 */
package app.player.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sk.kfit.R;

import app.player.callback.PlaybackController;
import app.player.callback.PlaybackEventListener;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class ExoPlayerFragment extends Fragment implements Player.Listener, PlaybackController {

    public ExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public Context context;

    public DefaultDataSourceFactory dataSourceFactory;

    /**
     * Must be set before the player reports any state change or error, because those callbacks
     * dereference it without a null check.
     */
    public PlaybackEventListener playbackListener;

    public void setPlaybackListener(PlaybackEventListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is assigned before initPlayer because the track selector, the data source
        // factory and the player builder all read it.
        context = getActivity();
        initPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exo, container, false);
    }

    public final void initPlayer() {
        // Returns early when getActivity() is null, which leaves player null; every controller
        // method null-checks player for this case.
        if (getActivity() == null) return;
        // Looked up through the activity, so a view with id exo_view must already be in the
        // activity's layout when this runs.
        PlayerView videoView = getActivity().findViewById(R.id.exo_view);
        // The built-in controls are hidden, so playback is driven through this fragment's
        // PlaybackController methods.
        videoView.setUseController(false);
        // RESIZE_MODE_FILL stretches the video to the view's bounds and ignores its aspect ratio.
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the player switch between the stream's bitrate variants as
        // bandwidth changes.
        trackSelector = new DefaultTrackSelector(context, videoTrackSelectionFactory);
        // Kept as a field because setSource builds every HLS source from this factory, using a
        // user agent derived from the package name.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getPackageName()));
        player = new ExoPlayer.Builder(context).setTrackSelector(trackSelector).build();
        // This fragment is registered here, and releasePlayer unregisters it with removeListener
        // before releasing.
        player.addListener(this);
        // Preparing a source will not start playback on its own; start must set playWhenReady to
        // true.
        player.setPlayWhenReady(false);
        videoView.setPlayer(player);
    }

    public void releasePlayer() {
        if (player != null) {
            player.removeListener(this);
            player.release();
            // Nulling player turns later controller calls into no-ops and lets releasePlayer run
            // more than once without effect.
            player = null;
            trackSelector = null;
        }
    }

    /**
     * These listener callbacks are left empty; only onPlayerStateChanged and onPlayerError forward
     * events.
     */
    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Translates ExoPlayer states into the listener's numbering; for example, STATE_READY
        // becomes 3 and STATE_ENDED becomes 4.
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                playbackListener.onStateChanged(2);
                break;
            case Player.STATE_ENDED:
                playbackListener.onStateChanged(4);
                break;
            case Player.STATE_IDLE:
                playbackListener.onStateChanged(1);
                break;
            case Player.STATE_READY:
                playbackListener.onStateChanged(3);
                break;
        }
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // Only type values 0, 1 and 2 reach the listener; other values are dropped. getCause()
        // must be non-null for toString to work.
        switch (((ExoPlaybackException) error).type) {
            case ExoPlaybackException.TYPE_SOURCE:
                playbackListener.onError(0, error.getCause().toString());
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                playbackListener.onError(1, error.getCause().toString());
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                playbackListener.onError(2, error.getCause().toString());
                break;
        }
    }

    @Override
    public void setSource(String path) {
        if (TextUtils.isEmpty(path)) {
            Log.e("ExoFragment", "url is null");
            return;
        }
        if (player == null) {
            Log.e("ExoFragment", "mPlayer == null");
            return;
        }
        // Stopping first drops the current source before the new one is attached. playWhenReady is
        // left unchanged, so the new stream starts by itself only if start was called earlier.
        player.stop();
        // The factory always builds an HLS source, so path must point at an HLS playlist.
        HlsMediaSource videoSource = new HlsMediaSource
                .Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(Uri.parse(path)));

        player.setMediaSource(videoSource);
        player.prepare();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekTo(long msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public long getDuration() {
        if (player != null) {
            // While the duration is unknown, for example before preparation finishes, ExoPlayer
            // returns C.TIME_UNSET here rather than 0.
            return player.getDuration();
        }
        return 0;
    }

    @Override
    public void stop() {
        if (player != null) {
            // Unlike releasePlayer, this keeps the player instance, but a new setSource is needed
            // before it can play again.
            player.stop();
        }
    }

    @Override
    public void start() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    public void releaseResources() {
        releasePlayer();
    }
}
