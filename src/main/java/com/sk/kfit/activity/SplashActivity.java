/*
 * Shows a start-up screen before MainActivity. When the stored start-page ad flag is set, an ad
 * dialog plays and its listener opens the main screen; otherwise a cached image or video from the
 * cache's splash folder is shown under a countdown. File names come from the "splash" preferences,
 * and a missing file goes straight to the main screen. The countdown's end and a DPAD_RIGHT press
 * both open MainActivity, while pausing or leaving finishes this screen so it is not returned to.
 */
package com.sk.kfit.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.sk.kfit.R;
import com.sk.kfit.constant.App;
import com.sk.kfit.constant.SysConfig;

import app.base.BaseActivity;
import app.widget.AdPlayerDialog;
import app.util2.PrefsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SplashActivity extends BaseActivity {
    /**
     * 视频
     */
    public VideoView videoView;

    /**
     * 展示的文本
     */
    public TextView timeDelayView;

    /**
     * 定时器
     */
    public CountDownTimer countDownTimer = new CountDownTimer(5050, 1000) {
        @Override
        public void onTick(long millis) {
            // Whole seconds left: the first tick comes at about 5050 ms and shows 5, then 4, 3, 2
            // and 1; with exactly 5000 the first value would already read 4.
            String second = String.valueOf((int) (millis / 1000));
            timeDelayView.setText(second);
        }

        @Override
        public void onFinish() {
            // Runs only if the timer ends without being cancelled by the skip key or onDestroy.
            enterMain();
        }
    };

    /**
     * splash缓存目录
     */
    public String cachePath;

    /**
     * Preferences holding the cached file names under picName and mName.
     */
    public PrefsStore spHelper;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        checkAd();
    }

    /**
     * 是否需要播放广告
     */
    public final void checkAd() {
        AdPlayerDialog adPlayerDialog = new AdPlayerDialog(context);
        adPlayerDialog.setPosition("startPage");
        // With the flag set only the ad dialog runs; the splash views, cache path and countdown
        // are never set up.
        if (App.spUtils.getBoolean(SysConfig.START_PAGE_AD_KEY)){
            adPlayerDialog.show();
            adPlayerDialog.setAdListener(this::startMainActivity);
        } else{
            initSplash();
        }
    }

    /**
     * 显示Splash
     */
    public final void initSplash() {
        findViewById(R.id.root_view).setVisibility(View.VISIBLE);

        timeDelayView = this.findViewById(R.id.time_delay);
        spHelper = new PrefsStore(this, "splash");
        cachePath = getCacheDir().getPath() + "/" + "splash";

        // Only type 1000 shows the image; a missing extra defaults to 2000 and plays the video.
        if (this.getIntent().getIntExtra("type", 2000) == 1000) {
            showImage();
        } else {
            playVideo();
        }
    }

    /**
     * 展示图片
     */
    public final void showImage() {
        ImageView imageView = this.findViewById(R.id.splash_bg);
        File file = new File(cachePath, spHelper.getString("picName"));
        // Without a cached picture the splash is skipped and the timer never starts.
        if (!file.exists() || !file.isFile()) {
            startMainActivity();
        } else {
            FileInputStream fis;
            try {
                fis = new FileInputStream(cachePath + "/" + spHelper.getString("picName"));
                Bitmap bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
                imageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The countdown starts whether or not the picture could be read.
            countDownTimer.start();
        }
    }

    public final void startMainActivity(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash, so Back from MainActivity does not return here.
        finish();
    }

    /**
     * 视频播放
     */
    public final void playVideo() {
        File file = new File(cachePath, spHelper.getString("mName"));
        if (!file.isFile() || !file.exists()) {
            startMainActivity();
        } else {
            Uri uri = Uri.fromFile(file);
            videoView = this.findViewById(R.id.splash_video);
            videoView.setVideoURI(uri);
            videoView.start();
            // Returning false leaves playback errors to VideoView's default handling; the
            // countdown still opens MainActivity.
            videoView.setOnErrorListener((mp, what, extra) -> false);
            countDownTimer.start();
        }
    }

    /**
     * 进入Main界面
     */
    public final void enterMain() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        startMainActivity();
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onFinish from opening MainActivity after this screen is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // 跳过
            countDownTimer.cancel();
            enterMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        // Finishes on every pause, so being covered by MainActivity or another app ends this
        // screen, and onDestroy then cancels the timer.
        finish();
        super.onPause();
    }

    @Override
    public void onUserLeaveHint() {
        finish();
        super.onUserLeaveHint();
    }
}
