/*
 * Downloads an APK from a URL into the app's internal cache directory on a background thread, then
 * starts the system installer for it. startUpdate finds the cache path and starts
 * downloadApkThread. That thread streams the response to disk and posts DOWNLOADING and
 * DOWNLOAD_FINISH messages to mHandler. The handler runs on the thread that built this object: it
 * reports progress to the listener and calls installApk. The thread and the handler share the
 * progress, cacheDir and appName fields, onCancel stops the loop through cancelUpdate, and
 * installApk ends by killing the app's own process.
 */
package com.sk.kfit.constant;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import app.player.callback.IndexListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateFactory {

    public static final String TAG = "UpdateFactory";

    /**
     * Message codes the download thread sends to mHandler: DOWNLOADING after each read,
     * DOWNLOAD_FINISH once the stream reports its end.
     */
    public static final int DOWNLOADING = 0;
    public static final int DOWNLOAD_FINISH = 1;

    /**
     * Set by startUpdate from getDownPath; the download thread and installApk both build the file
     * path from it and appName.
     */
    public String cacheDir;  //文件缓存路径
    public String appName;
    public String downLoadUrl;//下载链接

    public IndexListener listener;
    public ProgressDialog mProgress;

    /**
     * Written by the download thread and read on the handler's thread when a DOWNLOADING message
     * is handled, so the value passed on can be newer than it was when the message was sent.
     */
    public int progress;//当前下载进度
    /**
     * volatile so the download thread sees the write made by onCancel; the loop checks it only
     * after each chunk.
     */
    public volatile boolean cancelUpdate = false;

    public Context mContext;
    public downloadApkThread downThread;

    /**
     * app更新
     *
     * @param context
     * @param appName     文件名
     * @param downLoadUrl 下载链接
     */
    public UpdateFactory(Context context, String appName, String downLoadUrl) {
        // The .apk suffix is added here, so appName already names the file the download writes and
        // installApk opens.
        this.appName = appName + ".apk";
        this.downLoadUrl = downLoadUrl;
        this.mContext = context;
    }

    /**
     * 设置下载进度
     *
     * @param listener
     */
    public void setOnProgressChange(IndexListener listener) {
        this.listener = listener;
    }


    //开始更新
    public void startUpdate(){
        // Returns with no callback when the name or URL is missing, and also (below) when the
        // cache directory is not usable.
        if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(downLoadUrl)){
            return;
        }
        // Must happen before the thread starts, because the thread reads cacheDir.
        cacheDir = getDownPath(mContext);
        if(cacheDir != null){
            downloadApk();
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        // Each call starts a new thread and replaces downThread, so onCancel reaches only the
        // latest one.
        downThread = new downloadApkThread();
        downThread.start();
    }

    /**
     * 获得下载路径
     *
     * @param context
     * @return
     */
    public static String getDownPath(Context context) {
        String path = null;
        // Uses the app-internal cache directory and returns its path only when it is readable,
        // writable and executable; otherwise it returns null, and startUpdate then does nothing.
        File rootFile = context.getCacheDir();
        if (rootFile != null) {
            boolean isReadable = rootFile.canRead();
            boolean isWriteable = rootFile.canWrite();
            boolean isExecutable = rootFile.canExecute();
            if (isReadable && isWriteable && isExecutable) {
                path = rootFile.getPath();
            }
        }
        return path;
    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs UpdateFactory; that thread must have a Looper, and the listener calls and
     * installApk run on it.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWNLOADING:
                    if (listener != null) {
                        listener.onIndexChanged(progress);
                    }
                    break;
                case DOWNLOAD_FINISH:
                    // 安装文件
                    installApk();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 下载新版本
     */
    public class downloadApkThread extends Thread {

        private downloadApkThread() {
        }

        @Override
        public void run() {
            try {
                File file = new File(cacheDir, appName);
                // Creating the stream creates or empties the target file before the connection is
                // made.
                FileOutputStream fos = new FileOutputStream(file);
                URL url = new URL(downLoadUrl);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Asks for an uncompressed response, so that getContentLength matches the number
                // of bytes read and the percentage below is consistent.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();
                // getContentLength returns -1 when the server sends no length, and the percentage
                // then comes out negative.
                int fileSize = conn.getContentLength();
                InputStream is = conn.getInputStream();
                int downLoadFileSize = 0;
                byte[] buffer = new byte[1024];
                do {
                    int length = is.read(buffer);
                    downLoadFileSize += length;
                    // Example: with fileSize 2048, the first full 1024-byte read gives
                    // 1024/2048*100 = 50. The final read returns -1, and that -1 is added before
                    // this line, so the last report for that file is 2047/2048*100, cast to 99.
                    progress = (int) (((float) downLoadFileSize / fileSize) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWNLOADING);
                    // A read returns -1 at the end of the stream, and by the InputStream contract
                    // it returns 0 only for an empty buffer, so this branch marks the end of the
                    // download.
                    if (length <= 0) {
                        // 读到末尾，下载完成
                        mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                        break;
                    } else {
                        fos.write(buffer, 0, length);
                    }
                } while (!cancelUpdate);
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 安装APK文件
     */
    private void installApk() {
        // Rebuilds the same path the download thread wrote to; if the file is missing, the call
        // ends silently.
        File apkfile = new File(cacheDir, appName);
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        // Needed because mContext may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext,
                    "com.sk.kfit.fileProvider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkfile);
        }
        i.setDataAndType(uri,
                "application/vnd.android.package-archive");
        // Mode 705 lets other users read and execute the cached APK, which the installer needs
        // when it is handed a plain file URI.
        chmod("705", apkfile.getAbsolutePath());
        // Grants read and write access on the URI to every activity that can handle the install
        // intent.
        for (ResolveInfo resolveInfo : mContext.getPackageManager()
                .queryIntentActivities(i,
                        PackageManager.MATCH_DEFAULT_ONLY)) {
            String packageName = resolveInfo.activityInfo.packageName;
            mContext.grantUriPermission(packageName, uri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mContext.startActivity(i);
        // Kills the app's own process right after the installer is launched, so nothing in this
        // app keeps running after startActivity.
        android.os.Process.killProcess(android.os.Process.myPid());

    }

    public static void chmod(String permission, String path) {
        try {
            // Builds one command string and runs it without waiting for it to finish; a failure to
            // start is only printed, and the command's exit status is not checked.
            String command = "chmod " + permission + " " + path;
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop stops only when it next checks cancelUpdate, which happens after the current read
     * returns.
     */
    public void onCancel(){
        Log.d(TAG, "interrupt: called");
        cancelUpdate = true;
        if (downThread != null) {
            downThread.interrupt();
        }
    }
}
