/*
 * Full-screen dialog that shows one advertisement from a cached list and reports how long it was
 * displayed. A pre-roll ad is an image or looping video with a countdown; a pause ad is an image
 * with no countdown. The constructor loads the list entry at the persisted index (loadAdData), and
 * the caller then picks a slot with setPosition or showPauseAd. These parse the slot's JSON,
 * record via saveAdFlag whether it can be shown, and start media and countdown. Closing by timer,
 * key or playback error goes through skipAd or dismissAd, which advance the persisted index,
 * compute endTime and post statistics. startTime, endTime, playCount and isResuming are shared by
 * the player listener, computeEndTime and postAdStats.
 */
package app.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;
import com.sk.kfit.model.AdModel;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import app.net.request.ApiUrls;
import app.net.request.SignedPostRequest;
import app.player.callback.FinishListener;
import app.util2.AdPreferences;
import app.util2.ImageLoader;
import app.util2.PrefsStore;
import app.util2.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPlayerDialog extends Dialog {

    /**
     * Created only for video ads; releasePlayer releases it and sets it back to null.
     */
    public ExoPlayer player;
    public Context context;
    /**
     * startPageData through stopAd hold each slot's JSON string from the current list entry;
     * setPosition and showPauseAd parse them.
     */
    public String startPageData;
    public String banner;
    public String bannerJump;
    public String frontAd;
    public String stopAd;
    public String planId;
    public String sysOrgCode;
    /**
     * showTime is the countdown length in seconds, taken from the list entry. materialDuration is
     * the video's length in seconds and is read only for video ads.
     */
    public int showTime;
    public int materialDuration;
    /**
     * Once a pause ad is showing, this changes what BACK and ENTER do in dispatchKeyEvent.
     */
    public boolean pauseAdVisible = false;

    /**
     * Millisecond timestamps; postAdStats reports (endTime - startTime) / 1000 as showTime.
     */
    public long endTime;
    public long startTime;
    public String materialId;
    public String posId;
    /**
     * Set by the player listener when a looping video jumps back to its start; computeEndTime uses
     * these flags to subtract looped time.
     */
    public boolean isResuming = false;
    public boolean isBannerJump = false;
    public PrefsStore cache;
    /**
     * Index into the cached ad list, persisted under AD_INDEX_KEY so each new dialog continues
     * from the last one.
     */
    public int adIndex;
    public FinishListener closeListener;
    public int playCount = 0;
    /**
     * A fresh timer is created by each startCountdown; cancelCountdown stops it when the ad is
     * closed early.
     */
    public AdCountDownTimer countDownTimer;


    /**
     * The content view must be set before any findViewById, and cache must exist before loadAdData
     * reads the index from it.
     */
    public AdPlayerDialog(Context context) {
        super(context, R.style.Ad_Dialog);
        this.context = context;
        setContentView(R.layout.layout_ad_view);
        // 用于取出缓存的广告索引
        cache = new PrefsStore(this.context, SysConfig.AD_INDEX_NAME);

        loadAdData();
    }


    /**
     * 实现播放器监听方法
     */
    public Player.Listener playerListener = new Player.Listener() {
        @Override
        public void onPlayerError(PlaybackException error) {
            // Any playback error closes the ad through skipAd, which also posts statistics.
            skipAd();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            // Runs only when the video is shorter than showTime, so it loops; each position jump
            // posts a statistic. Example with showTime 30 and materialDuration 10 (ratio 3): the
            // first jump sets playCount 1 and endTime to now, reporting about 10 s. The second
            // sets playCount 2 and moves endTime back 10 s, again about 10 s. The third reaches 3,
            // resets to 1, and reports about 30 s since startTime.
            if (materialDuration < showTime) {

                playCount++;
                isResuming = true;
                endTime = System.currentTimeMillis();
                if (playCount >= (showTime / materialDuration)) {
                    playCount = 1;
                }

                if (playCount == 2) {
                    endTime = System.currentTimeMillis() - materialDuration * 1000;
                }
                postAdStats();
            }
        }
    };

    /**
     * 保存广告播放状态
     *
     * @param adId
     * @param flag
     */
    public final void saveAdFlag(String adId, boolean flag) {

        // Only "startPage", "frontAd" and "stopAd" are written; other ids such as "bannerJump"
        // store nothing. The flag records under the slot's SysConfig key whether it had a showable
        // ad.
        if (("startPage").equals(adId)) {
            App.spUtils.putBooleanSync(SysConfig.START_PAGE_AD_KEY, flag, true);
            return;
        }

        if (("frontAd").equals(adId)) {
            App.spUtils.putBooleanSync(SysConfig.PRE_AD_KEY, flag, true);
            return;
        }

        if (("stopAd").equals(adId)) {
            App.spUtils.putBooleanSync(SysConfig.STOP_AD_KEY, flag, true);
        }

    }

    /**
     * 设置不同的广告位置，开屏，暂停，等
     *
     * @param position
     */
    public void setPosition(String position) {
        // posId is kept for postAdStats even for an unrecognised position, which then shows
        // nothing. "bannerJump" also sets isBannerJump so showPreAd uses the exit icon.
        this.posId = position;

        String adData = "";

        if (("startPage").equals(position)) {
            adData = getStartPage();

            handleAdData(position, adData);

            return;
        }

        if (("bannerJump").equals(position)) {
            isBannerJump = true;
            adData = getBannerJump();

            handleAdData(position, adData);

            return;
        }

        if (("frontAd").equals(position)) {
            adData = getFrontAd();

            handleAdData(position, adData);

        }

    }

    /**
     * 处理广告数据
     *
     * @param position
     * @param adData
     */
    public final void handleAdData(String position, String adData) {
        Log.d("AdPlayerView", "Ad data = " + adData);
        // When StringUtils.isEmptyJson reports no data, the slot is marked not showable and
        // nothing is displayed.
        if (StringUtils.isEmptyJson(adData)) {
            saveAdFlag(position, false);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(adData);
            // A missing key throws JSONException, which skips the rest of this method, including
            // the countdown.
            this.materialId = jsonObject.getString("materialId");
            String materialUrl = jsonObject.getString("address");
            String materialType = jsonObject.getString("materialType");
            if (TextUtils.isEmpty(materialUrl)) {
                // 未获取到素材路径，切换到下一个广告
                advanceAdIndex();
                saveAdFlag(position, false);
                return;
            }

            saveAdFlag(position, true);

            if (!TextUtils.isEmpty(materialType)) {
                // Type "0" is an image; type "1" is a video that also needs materialDuration. Any
                // other value shows no media but still starts the countdown.
                if ("0".equals(materialType)) {
                    showImageAd(materialUrl);
                } else if ("1".equals(materialType)) {
                    this.materialDuration = jsonObject.getInt("materialDuration");
                    showVideoAd(materialUrl);
                }
            }

            showPreAd(showTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 显示暂停广告
     */
    public void showPauseAd() {
        // Unlike setPosition, only an image in the pause_ad view is shown, with no countdown, so
        // the ad stays until a key closes it.
        posId = "stopAd";
        String adData = getStopAd();
        Log.d("AdPlayerView", "Pause data = " + adData);
        if (StringUtils.isEmptyJson(adData)) {
            saveAdFlag(posId, false);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(adData);
            this.materialId = jsonObject.getString("materialId");
            String materialUrl = jsonObject.getString("address");

            if (TextUtils.isEmpty(materialUrl)) {
                advanceAdIndex();
                saveAdFlag(posId, false);
                return;
            }

            // 可以显示暂停广告
            pauseAdVisible = true;
            saveAdFlag(posId, true);

            findViewById(R.id.pause_ad).setVisibility(View.VISIBLE);
            ImageView imageView = findViewById(R.id.pause_ad_img);
            ImageLoader.loadImageSimple(context, materialUrl, imageView);

            // Display time is measured from here, after the image load has been requested.
            startTime = System.currentTimeMillis();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 显示前贴广告
     *
     * @param showTime
     */
    public final void showPreAd(int showTime) {
        findViewById(R.id.pre_ad).setVisibility(View.VISIBLE);
        ImageView exitIv = findViewById(R.id.ad_exit);

        // 设置跳过按钮为退出
        if (isBannerJump) {
            exitIv.setImageResource(R.drawable.exit_ad);
        } else {
            exitIv.setImageResource(R.drawable.jump_ad);
        }

        // 设置全屏显示
        setFullScreenWindow();

        startCountdown(showTime);

    }

    /**
     * 开始倒计时
     *
     * @param showTime
     */
    public final void startCountdown(int showTime) {

        // Adding 50 ms makes the ticks show whole seconds down to 1. E.g. showTime 5 gives 5050
        // ms: ticks at about 5050, 4050 … 1050 ms left display 5 down to 1, then onFinish closes
        // the ad. showTime 0 closes it after 50 ms.
        this.countDownTimer = new AdCountDownTimer(showTime * 1000 + 50, 1000);
        countDownTimer.start();

        // startTime is set after the timer starts; postAdStats measures from this point.
        startTime = System.currentTimeMillis();
    }

    /**
     * 设置广告关闭时的回调
     *
     * @param listener
     */
    public void setAdListener(FinishListener listener) {
        this.closeListener = listener;
    }

    /**
     * 通知广告已关闭
     */
    public final void notifyAdClosed() {
        // No listener need be set; a null one is ignored.
        if (closeListener != null) {
            closeListener.onFinished();
        }
    }

    /**
     * 加载当前索引的广告数据
     */
    public final void loadAdData() {
        // When the list is missing or empty, every slot field stays null, so later setPosition
        // calls find no data.
        AdPreferences adPreferences = new AdPreferences(context, SysConfig.AD_LIST_NAME);

        // 批量播放的广告缓存列表
        List<AdModel> ads = adPreferences.getAds(SysConfig.AD_LIST_KEY);
        if (ads != null && ads.size() > 0) {

            // An index past the end, e.g. 5 for a 3-item list, restarts at 0 rather than wrapping
            // by modulo.
            adIndex = cache.getIntOr(SysConfig.AD_INDEX_KEY, 0);

            if (adIndex >= ads.size()) {
                adIndex = 0;
            }

            AdModel adModel = ads.get(adIndex);
            if (adModel != null) {
                planId = adModel.getPlanId();
                showTime = adModel.getShowTime();
                sysOrgCode = adModel.getSysOrgCode();

                String data = adModel.getData();
                if (StringUtils.isEmptyJson(data)) {
                    return;
                }

                try {
                    // Keys are read in order; a missing one throws and leaves it and every later
                    // key unset.
                    JSONObject jsonObject = new JSONObject(data);
                    this.startPageData = jsonObject.getString("startPage");
                    this.banner = jsonObject.getString("banner");
                    this.bannerJump = jsonObject.getString("bannerJump");
                    this.frontAd = jsonObject.getString("frontAd");
                    this.stopAd = jsonObject.getString("stopAd");


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }

    }


    /**
     * 播放图片广告
     *
     * @param materialUrl
     */
    public final void showImageAd(String materialUrl) {
        ImageView imageView = findViewById(R.id.ad_img);
        imageView.setVisibility(View.VISIBLE);

        // The image is loaded through ImageLoader into the full-screen ad_img view; no duration is
        // read for images.
        ImageLoader.loadImageSimple(context, materialUrl, imageView);

    }

    /**
     * 播放视频广告
     *
     * @param materialUrl
     */
    public final void showVideoAd(String materialUrl) {
        // Playback uses the URL returned by App.getProxy, not the original address.
        String proxyUrl = App.getProxy(context).getProxyUrl(materialUrl);
        Log.d("AdPlayerView", "proxyUrl ==>" + proxyUrl);
        PlayerView videoView = findViewById(R.id.ad_video);
        videoView.setVisibility(View.VISIBLE);
        videoView.setUseController(false);
        videoView.setKeepScreenOn(true);
        videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);


        // A new ExoPlayer is built on each call; releasePlayer frees it when the ad closes through
        // skipAd.
        player = new ExoPlayer.Builder(context).build();
        videoView.setPlayer(player);
        List<String> videoPaths = new ArrayList<>();
        videoPaths.add(proxyUrl);
        // The looping source repeats without end, so the countdown, not the video, ends the ad;
        // each wrap fires onPositionDiscontinuity.
        LoopingMediaSource mediaSource = new LoopingMediaSource(buildMediaSource(videoPaths));

        player.setMediaSource(mediaSource);
        player.prepare();
        player.addListener(playerListener);
        player.setPlayWhenReady(true);
    }

    /**
     * 播放多个视频
     *
     * @param videoPaths
     * @return
     */
    public final MediaSource buildMediaSource(List<String> videoPaths) {
        // One progressive source is built per path, all sharing a data source factory with the
        // app's user agent. A single path returns its source directly; several are joined for
        // back-to-back play.
        DefaultDataSourceFactory sourceFactory = new DefaultDataSourceFactory(
                context, Util.getUserAgent(context, context.getPackageName()));

        MediaSource[] mediaSources = new MediaSource[videoPaths.size()];
        for (int i = 0; i < videoPaths.size(); i++) {
            mediaSources[i] = new ProgressiveMediaSource.Factory(sourceFactory)
                    .createMediaSource(MediaItem.fromUri(Uri.parse(videoPaths.get(i))));
        }

        return mediaSources.length == 1 ? mediaSources[0] : new ConcatenatingMediaSource(mediaSources);
    }


    /**
     * 配置广告全屏显示
     */
    public final void setFullScreenWindow() {
        Window dialogWindow = this.getWindow();
        // If there is no window, nothing is changed.
        if (dialogWindow != null) {
            // 铺满全屏
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            // 设置窗口背景为透明色
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(lp);
        }
    }


    /**
     * 广告倒计时类
     */
    public class AdCountDownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 时间间隔
         */
        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            skipAd();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining, truncated; e.g. 4999 ms shows 4.
            int time = (int) (millisUntilFinished / 1000);
            ((TextView) findViewById(R.id.ad_time)).setText(String.valueOf(time));
        }
    }


    /**
     * Only increments and saves; restarting at 0 happens in loadAdData when a later dialog reads
     * an index past the list end.
     */
    public final void advanceAdIndex() {
        adIndex++;
        cache.putIntSync(SysConfig.AD_INDEX_KEY, adIndex, true);
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are handled. BACK closes a pause ad without the listener callback;
        // for other ads it skips with the callback. ENTER/center closes only a pause ad and calls
        // the listener, and RIGHT always skips. These keys are consumed even when nothing happens.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (pauseAdVisible) {
                        dismissAd();
                    } else {
                        skipAd();
                    }
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // 点击广告,退出广告
                    if (pauseAdVisible) {
                        dismissAd();
                        notifyAdClosed();
                    }
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // 跳过广告
                    skipAd();
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 跳过广告
     */
    public final void skipAd() {

        // 取消并重置计时器状态
        cancelCountdown();
        // 释放播放器
        releasePlayer();

        // Cancelling the timer first keeps its onFinish from running skipAd again after a key has
        // already closed the ad.
        notifyAdClosed();

        // 退出广告
        dismissAd();
    }

    /**
     * 取消并重置计时器状态
     */
    public final void cancelCountdown() {
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }


    /**
     * 隐藏播放界面
     */
    public final void dismissAd() {
        // Also called directly for pause ads, where no timer or player is started. Advancing the
        // index here is what rotates through the ad list.
        dismiss();
        advanceAdIndex();
        computeEndTime();
        postAdStats();

    }


    /**
     * 释放播放器
     */
    public final void releasePlayer() {

        // Setting the field to null makes repeated calls do nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }


    /**
     * 上报广告统计信息
     */
    public final void postAdStats() {

        // Seconds shown, truncated; e.g. startTime 1,000 ms and endTime 13,700 ms give 12.
        long showSeconds = (endTime - startTime) / 1000;
        long timestamp = System.currentTimeMillis();

        Log.d("AdPlayerView", "Ad showTime => " + showSeconds);

        Map<String, String> params = new HashMap<>();
        params.put("userId", SysConfig.USER_ID);
        params.put("spId", SysConfig.SPID);
        params.put("guid", SysConfig.GUID);
        params.put("planId", planId);
        params.put("posId", posId);
        params.put("sysOrgCode", sysOrgCode);
        params.put("materialId", materialId);
        params.put("showTime", String.valueOf(showSeconds));
        params.put("timestamp", String.valueOf(timestamp));

        // The request is queued on App.VRequestQueue; nothing here waits for or reads a response.
        SignedPostRequest request = new SignedPostRequest(ApiUrls.advertStatisticUrl, params, null);
        App.VRequestQueue.add(request);

    }


    /**
     * Accessors return the raw values stored by loadAdData; no parsing happens here.
     */
    public String getBanner() {
        return banner;
    }

    public String getBannerJump() {
        return bannerJump;
    }

    public final String getFrontAd() {
        return frontAd;
    }

    public String getPlanId() {
        return planId;
    }

    public final String getStartPage() {
        return startPageData;
    }

    public final String getStopAd() {
        return stopAd;
    }

    public String getSysOrgCode() {
        return sysOrgCode;
    }

    public final void computeEndTime() {

        // Without any loop wrap, endTime is now. After wraps, playCount 1 subtracts one video
        // length; otherwise two lengths are subtracted and isResuming is cleared. E.g.
        // materialDuration 10, closed with playCount 2 at 25,000 ms after start: endTime lands
        // 5,000 ms after start, so 5 s is reported.
        if (isResuming) {
            if (playCount == 1) {
                endTime = System.currentTimeMillis() - materialDuration * 1000;
            } else {
                isResuming = false;
                endTime = System.currentTimeMillis() - materialDuration * 2000;
            }
        } else {
            endTime = System.currentTimeMillis();
        }
    }
}
