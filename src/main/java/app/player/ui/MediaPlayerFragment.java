/*
 * Fragment that plays a media path with Android's MediaPlayer behind the PlaybackController
 * interface. In onActivityCreated it creates the player and wires its prepared, completion, error
 * and info callbacks to the PlaybackEventListener, using the listener's state numbering. It then
 * attaches the player to the activity's SurfaceView once that surface is created. setSource resets
 * the player and prepares asynchronously, so readiness arrives through the listener rather than
 * when the call returns. onDestroy releases the player and nulls it, after which control calls do
 * nothing.
 */
package app.player.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.app.Fragment;

import com.sk.kfit.R;

import app.player.callback.PlaybackController;
import app.player.callback.PlaybackEventListener;

public class MediaPlayerFragment extends Fragment implements PlaybackController {

    public MediaPlayer mediaPlayer;
    /**
     * Must be set before onActivityCreated's player starts reporting, since every callback below
     * calls it without a null check.
     */
    public PlaybackEventListener playbackListener;

    public void setPlaybackListener(PlaybackEventListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPlayer();
    }

    public final void setupPlayer() {
        initPlayerListeners();
        setupSurface();
    }

    public final void initPlayerListeners() {
        mediaPlayer = new MediaPlayer();
        // Prepared maps to 3 and completion maps to 4. Nothing starts playback automatically, so
        // start should be called after the ready callback.
        mediaPlayer.setOnPreparedListener(mp -> playbackListener.onStateChanged(3));
        mediaPlayer.setOnCompletionListener(mp -> playbackListener.onStateChanged(4));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.e("SetMediaFormatFragment", "onError: what = " + what + " extra = " + extra);
            // UNSUPPORTED gives code 1, SERVER_DIED gives 10 and UNKNOWN gives 2, all with an
            // empty message. Any other what value also gives 2 but passes the raw what and extra
            // values as the message.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                    playbackListener.onError(1, "");
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    playbackListener.onError(10, "");
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    playbackListener.onError(2, "");
                    break;
                default:
                    playbackListener.onError(2, "what = " + what + "  extra = " + extra);
                    break;
            }
            // Returning true marks the error as handled, so MediaPlayer does not also invoke the
            // completion listener.
            return true;
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                // Buffering start reports 2 and buffering end reports 3, so a stall shows as
                // buffering and then ready again.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    playbackListener.onStateChanged(2);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    playbackListener.onStateChanged(3);
                    break;
                default:
                    break;
            }
            return true;
        });
    }

    public final void setupSurface() {
        // With getActivity() null the surface callback is never registered, so setDisplay never
        // runs.
        if (getActivity() == null) {
            return;
        }
        // Looked up through the activity, so a view with id media_view must be in the activity's
        // layout.
        SurfaceView surfaceView = this.getActivity().findViewById(R.id.media_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The holder is only valid between surfaceCreated and surfaceDestroyed, so the
                // display is handed to the player here rather than in setupSurface.
                getMediaPlayer(MediaPlayerFragment.this).setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    /**
     * Returns whatever the field holds at call time, which is null after releasePlayer.
     */
    public static MediaPlayer getMediaPlayer(MediaPlayerFragment fragment) {
        return fragment.mediaPlayer;
    }

    @Override
    public void setSource(String path) {
        if (mediaPlayer == null) {
            Log.e("SetMediaFormatFragment", "mPlayer == null");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Log.e("SetMediaFormatFragment", "url is null");
            return;
        }
        try {
            // reset returns the player to the Idle state, so a new data source can be set whatever
            // state the previous one left behind.
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(path);
            // The outcome arrives later: success through the prepared listener as state 3, failure
            // through the error listener.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Failures thrown by setDataSource or the calls around it are only logged; the
            // playback listener is not told.
            Log.e("SetMediaFormatFragment", "setDataSource:" + e.getMessage());
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            // MediaPlayer seeks in int milliseconds, hence the cast.
            mediaPlayer.seekTo((int) msec);
        }
    }

    @Override
    public long getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (mediaPlayer == null) {
            // Returns -1 when there is no player, and MediaPlayer itself also returns -1 when no
            // duration is available, such as for live content.
            return -1;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            // A stopped MediaPlayer needs preparing again before start; setSource's reset and
            // prepareAsync do that.
            mediaPlayer.stop();
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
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

    public void releasePlayer() {
        if (mediaPlayer != null) {
            // Frees the native player, and nulling the field makes every later control call a
            // no-op.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
