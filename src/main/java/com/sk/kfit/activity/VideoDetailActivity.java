/*
 * Drives a TV video detail screen: it loads a series' details, lists its episodes and plays them
 * inline or full screen with remote-key controls. Base info and the program list are requested
 * together. The program-list response then requests the play state, whose response picks the
 * current episode and calls applyDetailData. That builds playerContents and starts the current
 * episode, which registers the CDN receiver, may show a pre-roll ad and starts CDNService. The
 * broadcast answer goes to handlePlayAuth, which creates the player fragment and sets its source;
 * player callbacks then drive onPlayerReady and startPlayback. Shared fields such as currentIndex,
 * currentContent, percent, initReady, playing and fullScreen tie these steps together.
 */
package com.sk.kfit.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.CDNModel;
import com.sk.kfit.model.DetailBaseBean;
import com.sk.kfit.model.DetailProgramBean;
import com.sk.kfit.model.DetailStateBean;
import com.sk.kfit.model.PlayerContentInfo;
import com.sk.kfit.model.ResultModel;
import com.sk.kfit.model.UserInfo;
import com.sk.kfit.player.PlayerControllerView;
import com.sk.kfit.player.PlayerMenuView;
import com.sk.kfit.services.CDNService;
import com.sk.kfit.view.FocusLinearLayoutManager;

import app.ui.adapter.EpisodeAdapter;
import app.player.callback.PlaybackController;
import app.player.callback.PlaybackEventListener;
import app.player.callback.ViewPositionListener;
import app.player.ui.ExoPlayerFragment;
import app.player.ui.MediaPlayerFragment;
import app.player.ui.TimeFormatter;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.util2.DialogUtils;
import app.util2.ImageLoader;
import app.util2.SpIds;
import app.util2.StringUtils;
import app.util2.DeviceUtils;
import app.widget.AdPlayerDialog;
import app.widget.SpacingDecoration;
import app.base.BaseFragmentActivity;
import app.model.FlagHolder;
import app.model.IntHolder;
import app.model.EmptyMarker;
import app.model.ScaledIntHolder;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        PlaybackEventListener, ViewPositionListener, EpisodeAdapter.EpisodeClickListener {
    private final static String TAG = "VideoDetailActivity";

    /**
     * Handler message codes: the time refresh reposts itself every second, the controller hide is
     * sent 10 seconds after the latest key event, and the speed refresh reposts itself every
     * second until startPlayback or a handler clear removes it.
     */
    private final static int MSG_UPDATE_TIME = 10001;
    private final static int MSG_HIDE_CONTROLLER = 10002;
    private final static int MSG_UPDATE_SPEED = 10005;
    /** 是否收藏 true：收藏；false：未收藏 */
    private boolean isFavorite;
    /**
     * Read from the launching intent's "contentId" extra in requestBaseInfo; while it is empty the
     * base, program and state requests all return without sending anything.
     */
    private String contentId;
    /** 上下文 */
    private Context context;
    /**
     * Parsed from a successful base-info response; toggleFavorite needs its series code and
     * returns without a request when that code is empty.
     */
    private DetailBaseBean baseBean;
    /**
     * Parsed from the play-state response; its auth flag, together with an episode's free flag,
     * decides whether that episode may be played.
     */
    private DetailStateBean stateBean;
    /**
     * Stays null until a program-list response succeeds; applyDetailData does nothing while it is
     * null, so no episode list is built and nothing plays.
     */
    private DetailProgramBean detailProgram;
    private Dialog loadingDialog;
    /**
     * Built in program order by buildPlayerContents, so an index into it equals the program index,
     * the adapter position and currentIndex.
     */
    private ArrayList<PlayerContentInfo> playerContents;
    /**
     * Only the fragment that matches the PLAYER_EXO preference is created, and the player field
     * points at whichever one was created.
     */
    private MediaPlayerFragment playerFragment;
    private ExoPlayerFragment exoPlayerFragment;
    private LinearLayout detailTotal;
    private LinearLayout topBar;
    private FrameLayout playerContainer;
    /**
     * Its size is swapped together with playerContainer's in toggleFullScreen, and it is made
     * visible once a source is set.
     */
    private View playerView;
    private ImageView posterImage;
    /** 全部剧情描述布局 */
    private RelativeLayout showAllLayout;
    private Button homeButton;
    /** 全局播放器控制器 */
    private PlaybackController player;
    private ImageView loadingImage;
    private PlayerControllerView controllerView;
    private PlayerMenuView menuView;
    private LinearLayout startLoadingLayout;
    private TextView startSpeedText;
    private TextView startTitleText;
    private TextView tryWatchText;
    private TextView countdownText;
    private RecyclerView episodeRecyclerView;
    private EpisodeAdapter episodeAdapter;
    private FocusLinearLayoutManager layoutManager;
    private RelativeLayout seriesDescLayout;
    private TextView seriesDescText;
    private TextView seriesNameText;
    private TextView classText;
    private TextView fullPlayerButton;
    private TextView buyButton;
    private TextView collectButton;
    private TextView allDescText;
    /**
     * True while the full description covers the page; onBackPressed checks it first, so Back
     * closes the description before anything else.
     */
    private boolean showingAllDesc = false;
    /**
     * Guards registerCdnReceiver against double registration and unregisterCdnReceiver against
     * unregistering a receiver that was never registered.
     */
    private boolean receiverRegistered = false;
    /** 剧集总时长，当前进度，上次统计的流量字节数 */
    private long duration, position, lastTrafficBytes;
    /** 进入页面的时间 */
    private long startTime;
    /** 当前集数索引 */
    private int currentIndex = 0;
    /**
     * Watch progress in percent, 0 to 100, sent with the watch history and used to resume. For
     * example, position 30000 of duration 120000 gives 25.0.
     */
    private float percent = 0f;
    /**
     * False while the current source still needs its first-ready handling: onStateChanged runs
     * onPlayerReady only while it is false. Center or play/pause keys are swallowed while it is
     * false, and onResume restarts the episode only when it is true.
     */
    private boolean initReady = false;
    /** true：正在播放；false：暂停 */
    private boolean playing = false;
    /**
     * Makes the resume-from-history seek with the Exo-only early return happen once per activity;
     * later ready states go to the plain seek-and-start branch instead.
     */
    private boolean historyApplied = false;
    /** true：全屏；false：非全屏 */
    private boolean fullScreen = false;
    /**
     * Set by an episode-list click and cleared by the full-player button or video click;
     * focusCurrentEpisode moves focus only while it is true.
     */
    private boolean itemClicked = false;
    /**
     * Set in the buffering state and cleared in the ready state; setControlsVisible reads it to
     * decide whether the loading animation shows.
     */
    private boolean buffering;
    /**
     * Stays false until handlePlayAuth gets a success or trial answer; until then episode clicks
     * and full-player clicks do nothing.
     */
    private boolean hasPlayUrl = false;
    /**
     * Set by a trial answer from handlePlayAuth; in trial mode a click only switches to full
     * screen and skips the purchase check.
     */
    private boolean trialMode = false;
    /** 当前观看的内容数据 */
    private PlayerContentInfo currentContent;
    /** 播放的源地址 */
    private String playUrl;
    /** 是否显示广告 */
    private boolean showAd;
    /**
     * Created again on each pause by showPauseAd; the center-key release handler reads it to
     * resume playback when that ad ends.
     */
    private AdPlayerDialog adDialog;
    /**
     * Six-second countdown shown by showVipGuide with one tick per second. Each tick shows the
     * remaining whole seconds, e.g. 4999 ms gives "4s". When it finishes it opens the VIP page and
     * reports the history as finished, which ends this activity.
     */
    private CountDownTimer vipCountDown = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            int count = (int) (millisUntilFinished / 1000);
            String text = count + "s";
            countdownText.setText(text);
        }

        @Override
        public void onFinish() {
            startActivity(new Intent(context, CommonVipActivity.class));
            reportWatchHistory(true);
        }
    };
    /**
     * Receives CDNService's answer as a broadcast; only intents whose action is
     * CDN_BROADCAST_ACTION pass their data extra on to handlePlayAuth.
     */
    private BroadcastReceiver cdnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SysConfig.CDN_BROADCAST_ACTION.equals(intent.getAction())) {
                String data = intent.getStringExtra(SysConfig.CDN_DATA);
                handlePlayAuth(data);
            }
        }
    };
    /**
     * The time message removes any pending copy before it reposts, so the two places that send it
     * still keep only one refresh loop running.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_TIME:
                    handler.removeMessages(MSG_UPDATE_TIME);
                    updateProgressUi();
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                    break;
                case MSG_HIDE_CONTROLLER:
                    setControlsVisible(false);
                    break;
                case MSG_UPDATE_SPEED:
                    updateTrafficSpeed();
                    break;
            }
            return false;
        }
    });

    /**
     * Only acts when playback is running; a paused or not-yet-started player is left alone and no
     * reports are sent.
     */
    private void stopPlayback() {
        //当前状态在播放状态下
        if (playing) {
            player.stop();
            //上报播放历史
            reportWatchHistory(false);
            //上报结束播放时间
            reportPlaybackEnd();
        }
    }

    /**
     * Sent without a response listener, so a failure is not handled here. The duration is the
     * whole seconds since onCreate, e.g. 95400 ms gives "95".
     */
    private void reportPlaybackEnd() {
        Map<String, String> params = new HashMap<>();
        params.put("version", DeviceUtils.getAppVersionName(context));
        params.put("localTime", System.currentTimeMillis() + "");
        params.put("seriesName", currentContent.getTitle());
        params.put("contentId", currentContent.getContentId());
        params.put("programCode", currentContent.getProgramCode());
        params.put("seriesCode", currentContent.getSeriesCode());
        params.put("userId", SysConfig.USER_ID);
        params.put("spId", SysConfig.SPID);
        params.put("guid", SysConfig.GUID);
        params.put("duration", (System.currentTimeMillis() - startTime) / 1000 + "");
        params.put("programType", currentContent.getTypeName());
        SignedPostRequest request = new SignedPostRequest(ApiUrls.statisticPlaytimeUrl, params, null);
        App.VRequestQueue.add(request);
    }

    /**
     * 上报播放历史
     *
     * @param isFinished 是否播放完毕
     */
    private void reportWatchHistory(boolean isFinished) {

        // Without a user id or content id nothing is reported and the activity just finishes, so
        // every call to this method ends the screen.
        if (SysConfig.USER_ID == null || TextUtils.isEmpty(currentContent.getContentId())) {
            finish();
            return;
        }
        // A finished report always records 100 percent, whatever the playback position was.
        if (isFinished) {
            percent = 100;
        }
        // The duration here is also measured from onCreate, not from the start of the episode, in
        // whole seconds.
        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("guid", SysConfig.GUID);
        params.put("percent", percent + "");
        params.put("duration", (System.currentTimeMillis() - startTime) / 1000 + "");
        params.put("contentId", currentContent.getContentId());
        params.put("programCode", currentContent.getProgramCode());

        // Both the success and the error listener finish the activity, so the screen closes only
        // after the request completes. On success the event carries the index and percent, and
        // this activity's own ScaledIntHolder subscriber also receives it.
        SignedPostRequest request = new SignedPostRequest(ApiUrls.addHistoryUrl, params, response -> {
            //发送通知给MainActivity刷新数据
            EventBus.getDefault().post(new ScaledIntHolder(currentIndex, percent));
            finish();
        }, error -> {
            Log.e(TAG, "onErrorResponse: " + error);
            finish();
        });
        App.VRequestQueue.add(request);
    }


    /**
     * The position is always read from the player, but the UI and percent only change when the
     * controller view exists. For example, position 45000 with duration 90000 sets the seek bar to
     * 45000 and percent to 50.0.
     */
    private void updateProgressUi() {
        position = player.getCurrentPosition();
        if (controllerView != null) {
            controllerView.currentTime.setText(TimeFormatter.formatTime(position));
            controllerView.seekBar.setProgress((int)position);
            percent = position * 100.0f / duration;
        }
    }

    /**
     * The first call after showLoadingStart only stores a baseline because lastTrafficBytes is 0.
     * Each later call shows the device-wide received kilobytes since the previous second, e.g.
     * 512000 more bytes shows "正在缓冲 500KB/s".
     */
    private void updateTrafficSpeed() {
        handler.removeMessages(MSG_UPDATE_SPEED);
        long currentBytes = TrafficStats.getTotalRxBytes();
        if (lastTrafficBytes == 0) {
            lastTrafficBytes = currentBytes;
        } else {
            long speed = (currentBytes - lastTrafficBytes) / 1024;
            lastTrafficBytes = currentBytes;
            String text = "正在缓冲 " + speed + "KB/s";
            startSpeedText.setText(text);
        }
        handler.sendEmptyMessageDelayed(MSG_UPDATE_SPEED, 1000);
    }

    /**
     * Must run after startCurrentEpisode, because it reads currentContent. The pixel state is
     * false when the 1080P preference is true, and that preference counts as true when it is
     * unset.
     */
    private void setupMenu() {
        menuView.setTitle(currentContent.getTitle());
        menuView.setEpisodeData(playerContents, this, currentIndex);
        //根据本地缓存确定设置分辨率状态(是否默认选择是1080p)
        if (App.spUtils.getBooleanOr("FORMAT_1080P", true)) {
            menuView.setPixelState(false);
        } else {
            menuView.setPixelState(true);
        }
        menuView.setPixelListener(this);
    }

    /**
     * 播放当前节目
     */
    private void startCurrentEpisode() {
        // Requires playerContents to hold currentIndex; marks that entry as playing and selects it
        // in the episode list.
        Log.d(TAG, "mIndex = " + currentIndex);
        currentContent = playerContents.get(currentIndex);
        currentContent.setPlayer(true);
        episodeAdapter.setSelectedPosition(currentIndex);
        // The receiver is registered before the ad or CDNService can start, so the auth broadcast
        // cannot arrive before anything listens for it.
        registerCdnReceiver();
        showFrontAd();
    }

    /**
     * With the PRE_AD_KEY preference set, playback setup is deferred to the ad's listener;
     * otherwise it starts at once.
     */
    private void showFrontAd() {
        AdPlayerDialog frontAdDialog = new AdPlayerDialog(context);
        frontAdDialog.setPosition("frontAd");
        if (App.spUtils.getBooleanOr(SysConfig.PRE_AD_KEY, false)) {
            frontAdDialog.show();
            frontAdDialog.setAdListener(() -> setupPlayback());
        } else {
            setupPlayback();
        }
    }

    /**
     * Shows the loading screen with its speed loop, then asks CDNService for the play URL.
     */
    private void setupPlayback() {
        showLoadingStart();
        startCdnService();
    }

    /**
     * The flag flips on every call whatever the argument is, so it stays correct only because
     * onClick opens with true and onBackPressed closes with false only while the flag is set.
     */
    private void toggleSeriesDesc(boolean isShowAll) {
        showingAllDesc = !showingAllDesc;
        if (isShowAll) {
            showAllLayout.setVisibility(View.VISIBLE);
            detailTotal.setVisibility(View.GONE);
            playerContainer.setVisibility(View.GONE);
            topBar.setVisibility(View.GONE);
            episodeRecyclerView.setVisibility(View.GONE);
        } else {
            showAllLayout.setVisibility(View.GONE);
            detailTotal.setVisibility(View.VISIBLE);
            playerContainer.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
            episodeRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 根据当前集信息启动CDN鉴权服务
     */
    private void startCdnService() {
        // The result does not come back here: the service answers with a broadcast that
        // cdnReceiver hands to handlePlayAuth.
        Intent intent = CDNService.createIntent(context, currentContent.getContentId(), currentContent.getProgramCode());
        startService(intent);
    }

    /**
     * Resets the traffic baseline so the first speed tick only seeds it. A type 3 content gets an
     * issue suffix, e.g. title plus " 第05期" when its exhibition is "05".
     */
    private void showLoadingStart() {
        lastTrafficBytes = 0;
        startLoadingLayout.setVisibility(View.VISIBLE);
        String playTitle = currentContent.getTitle();
        if (currentContent.getType() == 3) {
            playTitle = playTitle + " 第" + currentContent.getExhibition() + "期";
        }
        startTitleText.setText(playTitle);
        updateTrafficSpeed();
    }

    /**
     * 播放过程中用户切换节目
     *
     * @param index 切换到第index集
     */
    @Override
    public void onPositionChanged(View v, int index) {
        // Called from the full-screen menu's episode list; choosing the current episode again does
        // nothing.
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        currentContent = playerContents.get(currentIndex);
        menuView.setCurrentEpisode(currentIndex);
        episodeAdapter.selectEpisode(currentIndex, currentContent);
        menuView.setVisibility(View.INVISIBLE);
        // A logged-out user who picks a paid episode is sent to login and this screen closes.
        // Otherwise the player stops, initReady is cleared so the next ready state runs
        // onPlayerReady, and CDN auth runs for the new episode without an ad or receiver
        // registration.
        if (SysConfig.USER_ID.isEmpty() && !currentContent.getIsFree()) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        } else {
            player.stop();
            initReady = false;
            controllerView.icon.setVisibility(View.INVISIBLE);
            startCdnService();
            percent = 0;
        }
    }

    /**
     * Handles clicks in the page's episode list. Before a play URL exists the click is only
     * recorded, and in trial mode a windowed click just goes full screen.
     */
    @Override
    public void onItemClick(View v, int index) {
        itemClicked = true;
        if (!hasPlayUrl) {
            return;
        }
        if (trialMode && !fullScreen) {
            toggleFullScreen();
        } else {
            DetailProgramBean.ProgrameListBean contentInfo = detailProgram.getPrograms().get(index);
//                        先查看是否有订购

            boolean hasPurchased = (stateBean.isAuth() || contentInfo.isFree());
            // Clicking the episode that is already current, when it may be played, only enlarges
            // it instead of restarting it.
            if (currentIndex == index && hasPurchased && !fullScreen) {
                toggleFullScreen();
                return;
            }
            //将当前播放的集数设置为点击选集的集数
            currentIndex = index;
            // Check status 1 lets the episode play or sends the user to the VIP page. Other values
            // show offline_tips for 2 and launched_tips otherwise, while currentIndex has already
            // moved to the clicked episode.
            if (contentInfo.getCheckStatus() == 1) {
                if (hasPurchased) {
                    toggleFullScreen();
                    menuView.setCurrentEpisode(index);
                    initReady = false;
                    startCurrentEpisode();
                } else {
                    initReady = false;
                    posterImage.setVisibility(View.VISIBLE);
                    loadPoster();
                    startActivity(new Intent(context, CommonVipActivity.class));
                }
            } else {
                DeviceUtils.showToast(context, contentInfo.getCheckStatus() == 2
                        ? getString(R.string.offline_tips) : getString(R.string.launched_tips));
            }
        }
    }

    /**
     * Handles player states 1 idle, 2 buffering, 3 ready and 4 ended. Ready restarts the
     * one-second time loop and runs onPlayerReady only while initReady is false.
     */
    @Override
    public void onStateChanged(int state) {
        switch (state) {
            case 1:
                Log.d(TAG, "onStatusChange: STATE idle");
                break;
            case 3:
                Log.d(TAG, "onStatusChange: Ready");
                buffering = false;
                loadingImage.setVisibility(View.INVISIBLE);
                handler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
                if (!initReady) {
                    onPlayerReady();
                }
                break;
            case 2:
                Log.d(TAG, "onStatusChange: Buffering");
                buffering = true;
                //在播放状态下缓冲显示loading动画
                if (playing) {
                    loadingImage.setVisibility(View.VISIBLE);
                } else {
                    loadingImage.setVisibility(View.INVISIBLE);
                }
                break;
            // At the end of an episode, a logged-in user with no user info or with VIP status
            // moves to the next episode by new CDN auth; after the last one the history is
            // reported as finished, which closes the screen. Everyone else sees the VIP guide.
            case 4:
                Log.d(TAG, "onStatusChange: Stop play");
                player.stop();
                if (!TextUtils.isEmpty(SysConfig.USER_ID)) {
                    UserInfo userInfo = SysConfig.userInfo;
                    if (userInfo == null || userInfo.isVip()) {
                        if (currentIndex < playerContents.size() - 1) {
                            //切换下一集
                            currentContent = playerContents.get(++currentIndex);
                            currentContent.setPlayer(true);
                            episodeAdapter.setSelectedPosition(currentIndex - 1);
                            episodeAdapter.selectEpisode(currentIndex, currentContent);
                            menuView.setCurrentEpisode(currentIndex);
                            menuView.setVisibility(View.INVISIBLE);
                            initReady = false;
                            startCdnService();
                            scrollToCurrentEpisode();
                        } else {
                            //全部播放完成
                            reportWatchHistory(true);
                        }
                    } else {
                        showVipGuide();
                    }
                } else {
                    showVipGuide();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Both buttons cancel the countdown and report the history as finished, which closes this
     * screen; "to member" also opens the VIP page first.
     */
    private void showVipGuide() {
        View vipView = findViewById(R.id.player_guide_vip);
        Button toMember = vipView.findViewById(R.id.bt_tomember);
        Button toDetail = vipView.findViewById(R.id.bt_todetail);
        countdownText = vipView.findViewById(R.id.tv_count);
        vipView.setVisibility(View.VISIBLE);
        //获取焦点
        toMember.requestFocus();
        vipCountDown.start();
        toDetail.setOnClickListener(v -> {
            vipCountDown.cancel();
            reportWatchHistory(true);
        });
        toMember.setOnClickListener(v -> {
            vipCountDown.cancel();
            startActivity(new Intent(context, CommonVipActivity.class));
            reportWatchHistory(true);
        });
    }

    /**
     * Every key event, press or release, pushes the controller auto-hide back to 10 seconds. Cases
     * that return true consume the key; all others reach the default handling, so Back still
     * reaches onBackPressed.
     */
    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 10000);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Play/pause only works full screen with the menu hidden; before the ready
                    // handling the key is swallowed so a half-initialised player is not toggled.
                    if (fullScreen) {
                        if (menuView.getVisibility() == View.VISIBLE) {
                            break;
                        }
                        if (!initReady) {
                            return true;
                        }
                        if (playing) {
                            pausePlayer();
                            showPauseAd();
                        } else {
                            resumePlay();
                        }
                    }
                    break;
                // Full screen with the menu closed, left and right show the controller and seek by
                // one percent of the duration, and the key is consumed so focus does not move.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (fullScreen && menuView.getVisibility() != View.VISIBLE) {
                        if (controllerView.getVisibility() != View.VISIBLE) {
                            setControlsVisible(true);
                        }
                        seekBackward();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (fullScreen && menuView.getVisibility() != View.VISIBLE) {
                        if (controllerView.getVisibility() != View.VISIBLE) {
                            setControlsVisible(true);
                        }
                        seekForward();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (fullScreen) {
                        if (menuView.getVisibility() != View.VISIBLE) {
                            if (controllerView.getVisibility() == View.VISIBLE) {
                                setControlsVisible(false);
                            } else {
                                setControlsVisible(true);
                            }
                        }
                    } else {
                        // In windowed mode Up from the description block moves focus to the home
                        // button by hand and consumes the key.
                        if (seriesDescLayout.hasFocus()) {
                            homeButton.setFocusable(true);
                            homeButton.requestFocus();
                            return true;
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (fullScreen) {
                        if (menuView.getVisibility() != View.VISIBLE) {
                            menuView.setVisibility(View.VISIBLE);
                            menuView.restoreFocus();
                            if (controllerView.getVisibility() == View.VISIBLE) {
                                setControlsVisible(false);
                            }
                        }
                    }
                    break;
                // Full screen, Back first closes an open menu and consumes the key. Otherwise it
                // hides the controller and resumes a paused player, then falls through to
                // onBackPressed, which leaves full screen.
                case KeyEvent.KEYCODE_BACK:
                    if (fullScreen) {
                        if (menuView.getVisibility() == View.VISIBLE) {
                            menuView.setVisibility(View.INVISIBLE);
                            return true;
                        }
                        if (controllerView.getVisibility() == View.VISIBLE) {
                            setControlsVisible(false);
                        }
                        if (!playing) {
                            resumePlay();
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_MENU:
                    if (!fullScreen) {
                        break;
                    }
                    if (menuView.getVisibility() == View.VISIBLE) {
                        menuView.setVisibility(View.INVISIBLE);
                    } else {
                        menuView.setVisibility(View.VISIBLE);
                        menuView.restoreFocus();
                    }
                    //隐藏控制界面
                    if (controllerView.getVisibility() == View.VISIBLE) {
                        setControlsVisible(false);
                    }
                    break;
                default:
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    onCenterKeyReleased();
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Resumption after a pause ad is hooked on the release of the center key, so the ad's end
     * starts playback again.
     */
    private void onCenterKeyReleased() {
        if (showAd && adDialog != null) {
            adDialog.setAdListener(() -> resumePlay());
        }
    }

    /**
     * The loading animation shows only while buffering and while the pause icon is hidden, so it
     * never overlaps the pause state.
     */
    private void setControlsVisible(boolean visible) {
        if (controllerView == null) {
            return;
        }
        if (visible) {
            controllerView.setVisibility(View.VISIBLE);
        } else {
            controllerView.setVisibility(View.INVISIBLE);
        }
        if (buffering && controllerView.icon.getVisibility() == View.INVISIBLE) {
            loadingImage.setVisibility(View.VISIBLE);
        } else {
            loadingImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A paused player is started first. The step is one percent of the duration, at least 1 ms,
     * e.g. 600000 ms gives 6000 ms; near the start the seek clamps to 0. The position used is the
     * one last read by updateProgressUi.
     */
    private void seekBackward() {
        if (player == null) {
            return;
        }
        if (!playing) {
            player.start();
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControlsVisible(false);
            playing = !playing;
        }
        long seekStep = duration / 100;
        if (seekStep <= 1) {
            seekStep = 1;
        }
        if (position > seekStep) {
            player.seekTo(position - seekStep);
        } else {
            player.seekTo(0);
        }
        updateProgressUi();
    }

    /**
     * Same step as seekBackward, but a seek that would reach or pass the end is skipped. For
     * example, position 597000 with step 6000 in 600000 stays put.
     */
    private void seekForward() {
        if (player == null) {
            return;
        }
        if (!playing) {
            player.start();
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControlsVisible(false);
            playing = !playing;
        }
        long seekStep = duration / 100;
        if (seekStep <= 1) {
            seekStep = 1;
        }
        if (position + seekStep < duration) {
            player.seekTo(position + seekStep);
        }
        updateProgressUi();
    }

    /**
     * Shows the pause icon and the controller; the icon's visibility is what setControlsVisible
     * checks before showing the loading animation.
     */
    private void pausePlayer() {
        if (player != null) {
            player.pause();
            playing = false;
            controllerView.icon.setVisibility(View.VISIBLE);
            setControlsVisible(true);
        }
    }

    /**
     * 暂停时按配置显示广告
     */
    private void showPauseAd() {
        // A new dialog is always prepared, but it is shown only when the STOP_AD_KEY preference is
        // set; showAd records that choice for the key-release handler.
        adDialog = new AdPlayerDialog(context);
        adDialog.showPauseAd();
        showAd = App.spUtils.getBooleanOr(SysConfig.STOP_AD_KEY, false);
        if (showAd) {
            adDialog.show();
        }
    }

    /**
     * Mirror of pausePlayer: starts the player, marks it playing, hides the pause icon and the
     * controller.
     */
    private void resumePlay() {
        if (player != null) {
            player.start();
            playing = true;
            controllerView.icon.setVisibility(View.INVISIBLE);
            setControlsVisible(false);
        }
    }

    /**
     * Progress below 0.1 or above 99.9 percent starts from the beginning. The first history resume
     * with Exo only seeks and returns with initReady still false, so the ready state after the
     * seek comes back here and takes the last branch. For example, 40 percent of 3000000 ms seeks
     * to 1200000.
     */
    private void onPlayerReady() {
        duration = player.getDuration();
        percent = currentContent.getPercent();
        if (percent < 0.1 || percent > 99.9) {
            percent = 0;
            initReady = true;
        } else if (!historyApplied) {
            historyApplied = true;
            if (App.spUtils.getBooleanOr("PLAYER_EXO", false)) {
                player.seekTo((long) (player.getDuration() * (percent / 100)));
            } else {
                initReady = true;
                player.seekTo((long) (player.getDuration() * (percent / 100)));
                startPlayback();
            }
            return;
        } else {
            initReady = true;
            player.seekTo((long) (player.getDuration() * (percent / 100)));
        }
        startPlayback();
    }

    /**
     * Ends the loading phase: stops the speed loop, hides the loading screen, shows the controller
     * for 10 seconds and starts the player.
     */
    private void startPlayback() {
        updateControllerInfo();
        setControlsVisible(true);
        updateProgressUi();
        handler.removeMessages(MSG_UPDATE_SPEED);
        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 10000);
        startLoadingLayout.setVisibility(View.GONE);
        player.start();
        playing = true;
    }

    /**
     * The seek bar maximum is the duration in milliseconds as an int, matching the position set in
     * updateProgressUi.
     */
    private void updateControllerInfo() {
        controllerView.seekBar.setMax((int) duration);
        controllerView.currentTime.setText(TimeFormatter.formatTime(position));
        controllerView.totalTime.setText(TimeFormatter.formatTime(duration));
        String playTitle = currentContent.getTitle();
        if (currentContent.getType() == 3) {
            playTitle = playTitle + " 第" + currentContent.getExhibition() + "期";
        }
        controllerView.title.setText(playTitle);
    }

    /**
     * Error types 0, 1, 2 and 10 stop the player. Type 10 also reports the history, which closes
     * the screen; types 0, 1 and 10 show a toast, and unknown types are only logged.
     */
    @Override
    public void onError(int errType, String msg) {
        Log.e(TAG, "code: " + errType + ", case: " + msg);
        String toast = null;
        switch (errType) {
            case 1:
                player.stop();
                toast = "请到个人中心调整播放器和视频格式，尝试播放~";
                break;
            case 2:
                player.stop();
                break;
            case 10:
                player.stop();
                reportWatchHistory(false);
                toast = "网络不给力，请重试~";
                break;
            case 0:
                player.stop();
                toast = "服务异常，请稍后重试~";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(toast)) {
            DeviceUtils.showToast(context, toast);
        }
    }

    /**
     * The container's current size is the state. If both sides are MATCH_PARENT it shrinks to the
     * windowed dimensions with padding and shows the top bar; otherwise it fills the screen. The
     * fullScreen flag is set to match, and the container's parent must use RelativeLayout params
     * for the cast.
     */
    private void toggleFullScreen() {
        //切换全屏播放
        RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        ViewGroup.LayoutParams viewParams = playerView.getLayoutParams();
        if (playerParams != null) {
            if (playerParams.width == RelativeLayout.LayoutParams.MATCH_PARENT && playerParams.height == RelativeLayout.LayoutParams.MATCH_PARENT) {
                playerParams.width = getResources().getDimensionPixelSize(R.dimen.px1788);
                playerParams.height = getResources().getDimensionPixelSize(R.dimen.px1006);
                playerParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.px220);
                playerParams.topMargin = 0;
                playerParams.rightMargin = 0;
                playerParams.bottomMargin = 0;
                int padding = getResources().getDimensionPixelSize(R.dimen.px6);
                playerContainer.setPadding(padding, padding, padding, padding);
                viewParams.width = getResources().getDimensionPixelSize(R.dimen.px1796);
                viewParams.height = getResources().getDimensionPixelSize(R.dimen.px1010);
                fullScreen = false;
                topBar.setVisibility(View.VISIBLE);
            } else {
                playerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                playerParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                playerParams.leftMargin = 0;
                playerParams.topMargin = 0;
                playerParams.rightMargin = 0;
                playerParams.bottomMargin = 0;
                playerContainer.setPadding(0, 0, 0, 0);
                viewParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                viewParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                fullScreen = true;
                topBar.setVisibility(View.GONE);
            }
            playerView.setLayoutParams(viewParams);
            playerContainer.setLayoutParams(playerParams);
        }
    }

    /**
     * Each entry gets series-level fields, then program-level ones, so the program's poster
     * replaces the series poster. Only the entry at currentIndex takes its percent from the state
     * bean, so applyStateBean must have run first.
     */
    private void buildPlayerContents() {
        if (detailProgram == null || detailProgram.getPrograms() == null || detailProgram.getPrograms().size() == 0) {
            return;
        }
        playerContents = new ArrayList<>();
        for (int i = 0, c = detailProgram.getPrograms().size(); i < c; i++) {
            PlayerContentInfo content = new PlayerContentInfo();
            content.setIndex(i);
            content.setContentId(contentId);
            content.setPoster(detailProgram.getMainPoster());
            content.setTitle(detailProgram.getSeriesTitle());
            content.setSeriesCode(detailProgram.getSeriesCode());
            content.setTypeName(detailProgram.getProgramType());

            DetailProgramBean.ProgrameListBean programe = detailProgram.getPrograms().get(i);
            content.setProgramCode(programe.getProgramCode());
            content.setDescribe(programe.getvName());
            content.setFeature(programe.getvName());
            content.setIsFree(programe.isFree());
            content.setExhibition(programe.getExhibition());
            content.setPercent(programe.getPercent());
            content.setCheckStatus(programe.getCheckStatus());
            content.setPoster(programe.getPosterUrl());
            if (i == currentIndex && stateBean != null) {
                content.setPercent(stateBean.getCurrentPercent());
            }
            playerContents.add(content);
        }
    }

    /**
     * Does nothing until buildPlayerContents has produced a list.
     */
    private void refreshEpisodes() {
        if (playerContents == null) {
            return;
        }
        episodeAdapter.setEpisodes(playerContents);
    }

    /**
     * The state's episode number is padded to two digits for 0 to 9, e.g. 5 becomes "05" and 12
     * stays "12", to match the program exhibition. The first match sets currentIndex; with no
     * match the previous index stays.
     */
    private void applyStateBean(DetailStateBean state) {
        int current = state.getCurrentNum();
        String currentNum = current >= 0 && current <= 9 ? ("0" + current) : String.valueOf(current);
        if (detailProgram != null) {
            for (int i = 0; i < detailProgram.getPrograms().size(); i++) {
                if (currentNum.equals(detailProgram.getPrograms().get(i).getExhibition())) {
                    currentIndex = i;
                    break;
                }
            }
        }
        if (state.isMember()) {
            buyButton.setText(getResources().getText(R.string.opened_vip));
        } else {
            buyButton.setText(getResources().getText(R.string.open_vip));
        }
        updateFavoriteButton(state.isFavorite());
        fullPlayerButton.requestFocus();
    }

    /**
     * Keeps isFavorite, which chooses the add or cancel request in toggleFavorite, in step with
     * the button text.
     */
    private void updateFavoriteButton(boolean favorite) {
        isFavorite = favorite;
        if (isFavorite) {
            collectButton.setText("已收藏");
        } else {
            collectButton.setText("收藏");
        }
    }

    /**
     * Skipped while finishing, so a late call does not load an image into a closing screen.
     */
    private void loadPoster() {
        if (!isFinishing()) {
            ImageLoader.loadImageWithPlaceholder(context, detailProgram.getSkyworthPic(),
                    R.drawable.detail_default_poster, posterImage);
        }
    }

    /**
     * The engine follows the PLAYER_EXO preference, and each fragment is created only once and
     * reused, so a resolution switch only sets a new source. The synchronous commit attaches the
     * fragment before the delayed setSource runs, and initReady is true only when there is no URL.
     */
    private void initPlayerFragment() {
        if (isFinishing()) {
            return;
        }
        FragmentTransaction ft;
        if (App.spUtils.getBooleanOr("PLAYER_EXO", false)) {
            if (exoPlayerFragment == null) {
                ft = getSupportFragmentManager().beginTransaction();
                exoPlayerFragment = new ExoPlayerFragment();
                exoPlayerFragment.setPlaybackListener(this);
                player = exoPlayerFragment;
                ft.replace(R.id.sk_player_fragment, exoPlayerFragment);
                ft.commitNowAllowingStateLoss();
            }
        } else {
            if (playerFragment == null) {
                ft = getSupportFragmentManager().beginTransaction();
                playerFragment = new MediaPlayerFragment();
                playerFragment.setPlaybackListener(this);
                player = playerFragment;
                ft.replace(R.id.sk_player_fragment, playerFragment);
                ft.commitNowAllowingStateLoss();
            }
        }
        initReady = TextUtils.isEmpty(playUrl);
        handler.postDelayed(() -> {
            posterImage.setVisibility(View.GONE);
            playerView.setVisibility(View.VISIBLE);
            if (player != null) {
                player.setSource(playUrl);
            }
        }, 200);
    }

    /**
     * Back works in three levels: it closes the full description, then leaves full screen and
     * refreshes and scrolls the list, and only then stops playback and leaves.
     */
    @Override
    public void onBackPressed() {
        if (showingAllDesc) {
            toggleSeriesDesc(false);
        } else if (fullScreen) {
            episodeAdapter.notifyDataSetChanged();
            scrollToCurrentEpisode();
            toggleFullScreen();
        } else {
            stopPlayback();
            super.onBackPressed();
        }
    }

    /**
     * Actions that open the user center or the VIP page save the current progress into
     * currentContent first.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bt_main_page:
                intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_user_center:
                savePercent();
                intent = new Intent(context, UserActivity.class);
                startActivity(intent);
                break;
            // Video or full-player clicks need a play URL. Trial mode goes full screen directly;
            // otherwise the current episode must be authorised or free, and a click while already
            // full screen does nothing.
            case R.id.btn_full_player:
            case R.id.fl_detail_video:
                itemClicked = false;
                if (!hasPlayUrl) {
                    return;
                }
                if (trialMode && !fullScreen) {
                    toggleFullScreen();
                } else {
                    DetailProgramBean.ProgrameListBean contentInfo = detailProgram.getPrograms().get(currentIndex);
//                先查看是否有订购
                    boolean hasPurchased = (stateBean.isAuth() || contentInfo.isFree());
                    if (!hasPurchased) {
                        DeviceUtils.showToast(context, "无权限观看，快去购买吧~");
                        break;
                    }
                    if (fullScreen) {
                        break;
                    }
                    toggleFullScreen();
                }
                break;
            case R.id.btn_detail_buy:
                savePercent();
                intent = new Intent(context, CommonVipActivity.class).putExtra("jump", "detail");
                startActivity(intent);
                break;
            case R.id.btn_detail_collect:
                if (!TextUtils.isEmpty(SysConfig.USER_ID)) {
                    toggleFavorite();
                } else {
                    intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            // Switching resolution saves percent into currentContent and reloads the cached URL.
            // Since the history seek has already been applied, the next ready state seeks back to
            // that percent and starts.
            case R.id.player_menu_pixel_1080:
                menuView.setVisibility(View.INVISIBLE);
                if (App.spUtils.getBooleanOr("FORMAT_1080P", true)) {
                    DeviceUtils.showToast(context, "当前已经是1080P分辨率");
                } else {
                    App.spUtils.putBoolean("FORMAT_1080P", true);
                    menuView.setPixelState(false);
                    currentContent.setPercent(percent);
                    playUrl = currentContent.get1080PUrl();
                    initReady = false;
                    initPlayerFragment();
                }
                break;
            case R.id.player_menu_pixel_265:
                menuView.setVisibility(View.INVISIBLE);
                if (App.spUtils.getBooleanOr("FORMAT_1080P", true)) {
                    App.spUtils.putBoolean("FORMAT_1080P", false);
                    menuView.setPixelState(true);
                    //根据不同分辨率设置不同的url
                    currentContent.setPercent(percent);
                    playUrl = currentContent.getH265Url();
                    initReady = false;
                    initPlayerFragment();
                } else {
                    DeviceUtils.showToast(context, "当前已经是4K分辨率");
                }
                break;
            case R.id.rl_detail_series_desc:
                toggleSeriesDesc(true);
                break;
        }
    }

    /**
     * The request depends on the current state: a favorite is cancelled, otherwise one is added.
     * The button and the FlagHolder event change only when the response code is 0.
     */
    private void toggleFavorite() {
        if (TextUtils.isEmpty(baseBean.getSeriesCode())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("userId", SysConfig.USER_ID);
        map.put("guid", SysConfig.GUID);
        map.put("code", baseBean.getSeriesCode());
        SignedPostRequest request;
        if (isFavorite) {
            request = new SignedPostRequest(ApiUrls.cancelCollectionUrl, map, response -> {
                ResultModel resultModel = new ResultModel(response);
                if (resultModel.getCode() == 0) {
                    updateFavoriteButton(false);
                    EventBus.getDefault().post(new FlagHolder(false));
                }
            });
        } else {
            request = new SignedPostRequest(ApiUrls.addCollectionUrl, map, response -> {
                ResultModel resultModel = new ResultModel(response);
                if (resultModel.getCode() == 0) {
                    updateFavoriteButton(true);
                    EventBus.getDefault().post(new FlagHolder(true));
                }
            });
        }
        App.VRequestQueue.add(request);
    }

    /**
     * Views are looked up before the requests start, because the responses write into them.
     * startTime is the reference for both duration reports.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        context = this;
        EventBus.getDefault().register(this);
        startTime = System.currentTimeMillis();
        loadingDialog = DialogUtils.createLoadingDialog(this);
        initViews();
        requestDetailData();
    }

    /**
     * 请求详情页面数据
     */
    private void requestDetailData() {
        // Both requests are sent together; the play-state request is sent later, from the
        // program-list response.
        requestBaseInfo();
        requestProgramList();
    }

    /**
     * Cancels the VIP countdown and clears all handler messages and posted tasks, so no delayed
     * step runs on a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        vipCountDown.cancel();
        unregisterCdnReceiver();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The episode list is horizontal with no item animations and 40 spacing, and this activity is
     * its click listener.
     */
    private void initViews() {
        topBar = findViewById(R.id.ll_top_bar);
        homeButton = findViewById(R.id.bt_main_page);
        Button userCenterButton = findViewById(R.id.bt_user_center);
        playerContainer = findViewById(R.id.fl_detail_video);
        playerView = findViewById(R.id.player_view);
        posterImage = findViewById(R.id.iv_detail_photo);
        detailTotal = findViewById(R.id.ll_detail_total);
        allDescText = findViewById(R.id.tv_detail_all_desc);
        seriesDescLayout = findViewById(R.id.rl_detail_series_desc);
        seriesDescText = findViewById(R.id.tv_detail_series_desc);
        seriesNameText = findViewById(R.id.tv_detail_series_name);
        classText = findViewById(R.id.tv_detail_class);
        showAllLayout = findViewById(R.id.rl_show_all);
        fullPlayerButton = findViewById(R.id.btn_full_player);
        buyButton = findViewById(R.id.btn_detail_buy);
        collectButton = findViewById(R.id.btn_detail_collect);
        episodeRecyclerView = findViewById(R.id.episode_rv);
        loadingImage = findViewById(R.id.player_controller_loading);
        Glide.with(context).asGif().load(R.drawable.player_loading).into(loadingImage);
        controllerView = findViewById(R.id.player_controller);
        menuView = findViewById(R.id.player_menu);

        startLoadingLayout = findViewById(R.id.player_start_loading);
        startSpeedText = findViewById(R.id.player_start_speed);
        startTitleText = findViewById(R.id.player_start_title);

        tryWatchText = findViewById(R.id.tv_try_see);

        layoutManager = new FocusLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        episodeRecyclerView.setLayoutManager(layoutManager);
        episodeRecyclerView.setItemAnimator(null);
        episodeRecyclerView.addItemDecoration(new SpacingDecoration(40));
        episodeAdapter = new EpisodeAdapter(context);
        episodeRecyclerView.setAdapter(episodeAdapter);
        episodeAdapter.setClickListener(this);

        homeButton.setOnClickListener(this);
        userCenterButton.setOnClickListener(this);
        fullPlayerButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        playerContainer.setOnClickListener(this);
    }

    private void registerCdnReceiver() {
        // Registered once: each episode start calls this, and a second registration would handle
        // every play answer twice.
        if (receiverRegistered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SysConfig.CDN_BROADCAST_ACTION);
        registerReceiver(cdnReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * The null token removes every pending message and posted runnable, including the delayed
     * setSource and focus tasks.
     */
    private void unregisterCdnReceiver() {
        handler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            unregisterReceiver(cdnReceiver);
        }
    }


    /**
     * Code 0 stores the "265" and "1080" URLs on the current content, disables the 1080P menu item
     * when its URL is empty, and picks one by the 1080P preference. Code 3 is a trial whose URL
     * comes in the message field. Codes 1 and 2 and unknown codes only toast, and all but 1 close
     * the screen.
     */
    private void handlePlayAuth(String result) {
        ResultModel resultModel = new ResultModel(result);
        switch (resultModel.getCode()) {
            case 0:
                Log.i(TAG, "鉴权成功");
                CDNModel cdnModel = new CDNModel(resultModel.getData());
                ArrayList<CDNModel.CDNInfo> urls = cdnModel.getUrls();
                if (urls != null && urls.size() > 0) {
                    for (int i = 0; i < urls.size(); i++) {
                        CDNModel.CDNInfo cdnInfo = urls.get(i);
                        if (cdnInfo == null) {
                            continue;
                        }
                        if ("265".equals(cdnInfo.getCode())) {
                            currentContent.setH265Url(cdnInfo.getPlayUrl());
                        } else if ("1080".equals(cdnInfo.getCode())) {
                            currentContent.set1080PUrl(cdnInfo.getPlayUrl());
                            //存在没有1080p的情况
                            if (TextUtils.isEmpty(cdnInfo.getPlayUrl())) {
                                menuView.disablePixel1080();
                            }
                        }
                    }
                }
                boolean show1080 = App.spUtils.getBooleanOr("FORMAT_1080P", true);
                playUrl = show1080 ? currentContent.get1080PUrl() : currentContent.getH265Url();
                hasPlayUrl = true;
                break;
            case 1:
                Log.i(TAG, "鉴权失败");
                DeviceUtils.showToast(context, "无权限观看，快去开通会员~");
                return;
            case 2:
                Log.i(TAG, "节目下线");
                DeviceUtils.showToast(context, "该节目已下线");
                finish();
                return;
            case 3:
                Log.i(TAG, "试看节目");
                hasPlayUrl = true;
                trialMode = true;
                tryWatchText.setVisibility(View.VISIBLE);
                playUrl = resultModel.getMsg();
                break;
            default:
                Log.i(TAG, "default: " + resultModel.getMsg());
                DeviceUtils.showToast(context, resultModel.getMsg());
                finish();
                return;
        }
        // Reached only for success or trial answers; the player is built with the chosen URL and
        // the list scrolls to the current episode.
        initPlayerFragment();
        scrollToCurrentEpisode();
    }

    /**
     * Reloads the play state, whose response picks the current episode again and restarts it
     * through applyDetailData.
     */
    @Subscribe
    public void onEventMainThread(IntHolder event) {
        if (event == null) {
            return;
        }
        requestPlayState();
    }



    /**
     * Same reload as the IntHolder event: fetch the play state, then apply it and restart the
     * current episode.
     */
    @Subscribe
    public void onEventMainThread(EmptyMarker event) {
        if (event == null) {
            return;
        }
        requestPlayState();
    }

    /**
     * Takes the index carried by the watch-history event; the reportWatchHistory success response
     * here posts one.
     */
    @Subscribe
    public void onEventMainThread(ScaledIntHolder holder) {
        if (holder == null) {
            return;
        }
        currentIndex = holder.getValue();
    }

    /**
     * The loading dialog appears before the contentId check. It is dismissed when base info fails,
     * which also closes the screen, or when the play state arrives.
     */
    private void requestBaseInfo() {
        loadingDialog.show();
        contentId = getIntent().getStringExtra("contentId");
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("userId", SysConfig.USER_ID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.detailBaseUrl, map, response -> {
            Log.d(TAG, "Base response = " + response);
            ResultModel resultModel = new ResultModel(response);
            if (resultModel.getCode() == 0) {
                baseBean = JSON.parseObject(resultModel.getData(), DetailBaseBean.class);
                bindBaseInfo();
            } else {
                DeviceUtils.showToast(context, getString(R.string.offline_tips));
                loadingDialog.dismiss();
                finish();
            }
        });
        App.VRequestQueue.add(request);
    }

    /**
     * Fills the description both as the short block and as the indented full text shown by
     * toggleSeriesDesc, and only then makes the block visible and clickable.
     */
    private void bindBaseInfo() {
        seriesNameText.setText(baseBean.getSeriesTitle());
        if (TextUtils.isEmpty(baseBean.getMovieType())) {
            classText.setVisibility(View.GONE);
        } else {
            classText.setText(baseBean.getMovieType());
        }
        seriesDescText.setText(String.format("简介: %s", baseBean.getSeriesDesc()));
        allDescText.setText(String.format("        %s", baseBean.getSeriesDesc()));
        seriesDescLayout.setVisibility(View.VISIBLE);
        seriesDescLayout.setOnClickListener(this);
    }

    /**
     * Only a code 0 response applies the state, starts the detail data and dismisses the loading
     * dialog.
     */
    private void requestPlayState() {
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("userId", SysConfig.USER_ID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.detailStateUrl, map, response -> {
            Log.d(TAG, "State response = " + response);
            ResultModel resultModel = new ResultModel(response);
            if (resultModel.getCode() == 0) {
                stateBean = JSON.parseObject(resultModel.getData(), DetailStateBean.class);
                applyStateBean(stateBean);
                applyDetailData();
                loadingDialog.dismiss();
            }
        });
        App.VRequestQueue.add(request);
    }

    /**
     * Steps run in dependency order: contents are built before the list and the episode start use
     * them, and the menu comes last because it needs currentContent.
     */
    private void applyDetailData() {
        // Without the program list (its request failed) there is nothing to show or play.
        if (detailProgram == null) {
            return;
        }
        loadPoster();
        buildPlayerContents();
        refreshEpisodes();
        startCurrentEpisode();
        setupMenu();
    }

    /**
     * The play state is requested whatever the response code; on failure detailProgram stays null,
     * so only the state is applied and nothing plays.
     */
    private void requestProgramList() {
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", contentId);
        map.put("userId", SysConfig.USER_ID);
        SignedPostRequest request = new SignedPostRequest(ApiUrls.detailProgramUrl, map, response -> {
            Log.d(TAG, "Program response = " + response);
            ResultModel resultModel = new ResultModel(response);
            if (resultModel.getCode() == 0) {
                detailProgram = JSON.parseObject(resultModel.getData(), DetailProgramBean.class);
            }
            requestPlayState();
        });
        App.VRequestQueue.add(request);
    }

    /**
     * The player is stopped on every pause; the handler is cleared only for the service provider
     * that SpIds.isSpId224 matches.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
        }
        if (SpIds.isSpId224()) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Focus moves after a 200 ms delay, while the scroll puts the current episode at the list's
     * left edge at once.
     */
    private void scrollToCurrentEpisode() {
        //焦点移动到当前集数
        focusCurrentEpisode();

        //将当前集数移到第一位
        layoutManager.scrollToPositionWithOffset(currentIndex, 0);
    }

    /**
     * The 200 ms delay lets the scroll lay out the item first; without a laid-out view or an
     * episode click, focus stays where it is.
     */
    private void focusCurrentEpisode() {
        handler.postDelayed(() -> {
            View lastFocused = layoutManager.findViewByPosition(currentIndex);
            if (lastFocused != null && itemClicked) {
                lastFocused.requestFocus();
            }
        }, 200);
    }

    //保存进度百分比
    private void savePercent() {
        // Progress is kept only when the user may watch the current episode, through auth or a
        // free episode, so that later reads of currentContent's percent resume from this point.
        if (stateBean != null) {
            //得到用户是否订购、是否免费
            boolean isBuy = stateBean.isAuth() || (detailProgram != null && detailProgram.getPrograms().get(currentIndex).isFree());
            if (isBuy && currentContent != null) {
                currentContent.setPercent(percent);
            }
        }
    }

    /**
     * After the ready handling has run, coming back restarts the current episode with a new ad
     * check and CDN auth; on first launch initReady is false and the data requests start the
     * episode instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "initReady = " + initReady);
        if (initReady) {
            startCurrentEpisode();
        }
    }
}
