/*
 * Downloads an APK into the app cache folder, reports progress, and opens the system installer
 * when the download completes. onStartCommand starts PrepareDownloadThread, which reads the size,
 * pre-sizes the target file and posts message 0. The main-thread handler then starts
 * DownloadThread, which streams the body into that file and posts 3 on success or 2 on failure.
 * Progress goes out as ProgressEvent through the default EventBus. Results show toasts, update
 * SysConfig.SK_UPDATE_STATE and call the optional DownloadListener. A nonzero
 * SysConfig.updateCancelled stops the stream from outside.
 */
package com.sk.kfit.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sk.kfit.constant.SysConfig;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {
	public String downloadUrl = ""; // 下载地址
	/**
	 * A fixed name, so every download overwrites the same cache file that the handler later hands
	 * to installApk.
	 */
	public String fileName = "skGarden"; // 文件名
	public static String downloadDir; // 下载目录
	public int fileSize; // 文件大小

	/**
	 * Values travel as decimal strings; percent is the integer result of postProgress's division.
	 */
	public class ProgressEvent {
		public final String current;
		public final String total;
		public final String percent;

		public ProgressEvent(String current, String total, String percent) {
			this.current = current;
			this.total = total;
			this.percent = percent;
		}
	}

	/**
	 * Starts chmod as a separate process without waiting for it. An IOException from starting it
	 * is printed and ignored.
	 */
	public static void chmodFile(String mod, String file) {
		try {
			String command = "chmod " + mod + " " + file;
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getCacheDirPath(Context context) {
		File cacheDir = context.getCacheDir();
		if (cacheDir != null) {
			return cacheDir.getPath();
		}
		return null;
	}

	public static void installApk(Context context, File apkFile) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, "com.sk.kfit.fileProvider", apkFile);
			install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apkFile);
		}
		install.setDataAndType(uri,
				"application/vnd.android.package-archive");
		// Mode 705 gives other users read and execute access to the file in the private cache
		// folder.
		chmodFile("705", apkFile.getAbsolutePath());
		context.startActivity(install);
	}

	/**
	 * For example, 3000000 of 12000000 posts "3000000", "12000000" and "25". total comes from a
	 * size already checked to be positive before message 0.
	 */
	public final void postProgress(long finished, long total) {
		EventBus.getDefault().post(
				new ProgressEvent((int) finished + "", (int) total + "", finished * 100
						/ total + ""));
	}

	/**
	 * Created with the service's thread looper, so toasts, startActivity and listener calls run on
	 * the main thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != 0) { // 下载结束（成功或失败），可以重新下载
				SysConfig.SK_UPDATE_STATE = 1;
			}
			switch (msg.what) {
			case 0:
				fileSize = (Integer) msg.obj;
				// Posted only after setLength succeeds, so the download always writes into a file
				// that is already sized.
				new DownloadThread(downloadUrl, fileSize).start();

				break;
			case 1:
				Toast.makeText(DownloadService.this, "下载地址错误", Toast.LENGTH_SHORT)
						.show();
				if (listener != null) {
					listener.onFailure();
				}
				break;
			case 2:
				Toast.makeText(DownloadService.this, "连接失败，请检查网络设置",
						Toast.LENGTH_SHORT).show();
				if (listener != null) {
					listener.onFailure();
				}
				break;

			case 3:
				// Forces a final 100 event, since the loop reports at most once a second and may
				// not report the last bytes.
				postProgress(100, 100);
				installApk(DownloadService.this, new File(downloadDir,
						fileName));
				Toast.makeText(DownloadService.this, "下载完成", Toast.LENGTH_SHORT)
						.show();
				if (listener != null) {
					listener.onSuccess();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			downloadDir = getCacheDirPath(DownloadService.this);
			downloadUrl = intent.getStringExtra("downUrl");
			Log.d("下载地址", String.valueOf(downloadUrl));
			if (downloadUrl != null && !TextUtils.isEmpty(downloadUrl)) {
				new PrepareDownloadThread(downloadUrl).start();
			} else {
				handler.sendEmptyMessage(1);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载准备线程
	 */
	public class PrepareDownloadThread extends Thread {
		public String url = "";

		public PrepareDownloadThread(String url) {
			this.url = url;
		}

		public void run() {
			HttpURLConnection conn = null;
			int fileSize = -1;
			RandomAccessFile readFile = null;
			try {
				URL dfile = new URL(url);
				conn = (HttpURLConnection) dfile.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				// Asking for an uncompressed body keeps Content-Length equal to the file's real
				// size.
				conn.setRequestProperty("Accept-Encoding", "identity");
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 根据响应获取文件大小
					fileSize = conn.getContentLength();
				}
				if (fileSize > 0) {
					// 创建随机读取文件类
					File file = new File(downloadDir);
					if (!file.exists()) {
						file.mkdir();
					}
					// Pre-sizes the file to the reported length. When fileSize is not positive,
					// including -1 when Content-Length is missing, message 1 is sent instead.
					readFile = new RandomAccessFile(
							new File(file, fileName), "rwd");
					// 设置文件长度
					readFile.setLength(fileSize);
					handler.obtainMessage(
							0, Integer.valueOf(fileSize))
							.sendToTarget();
					// Handler发送获取文件大小的消息
				} else {
					handler.sendEmptyMessage(1);
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
				e.printStackTrace();
			} finally {
				try {
					conn.disconnect();
					readFile.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * 下载的线程
	 */
	public class DownloadThread extends Thread {
		public String url;
		public int length;

		public DownloadThread(String url, int length) {
			this.url = url;
			this.length = length;
		}

		public void run() {
			URL current = null;

			long netDelayTime = 0;

			HttpURLConnection conn = null;
			InputStream is = null;

			// 下载模块
			byte[] buffer = new byte[4096];
			RandomAccessFile threadFile = null;
			long finished = 0;
			try {
				current = new URL(url);
				conn = (HttpURLConnection) current.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				// Asks from byte 0. Both 206 and a plain 200 are accepted below, and writing
				// starts at offset 0 either way.
				conn.setRequestProperty("Range", "bytes=0-" + length);
				// 随机访问文件类
				File file = new File(downloadDir, fileName);
				threadFile = new RandomAccessFile(file, "rwd");
				threadFile.seek(0);
				// 获取响应响应码为OK时下载
				if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
						|| conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

					is = conn.getInputStream();
					int readSize = -1;
					long speed = 0;
					netDelayTime = System.currentTimeMillis();
					// A nonzero cancel flag ends the loop after the current read and suppresses
					// message 3. A cancelled download therefore reports neither success nor
					// failure and leaves SK_UPDATE_STATE unchanged.
					while ((readSize = is.read(buffer)) != -1
							&& SysConfig.updateCancelled == 0) {
						threadFile.write(buffer, 0, readSize);
						finished = finished + readSize;
						speed = speed + readSize;
						// speed holds the bytes read since the last post and is only logged.
						if (System.currentTimeMillis() - netDelayTime > 1000) {
							netDelayTime = System.currentTimeMillis();
							postProgress(finished, length);
							Log.i("download", "mFinished==" + finished);
							Log.i("download", "length==" + length);
							Log.i("download", "speed==" + speed);

							speed = 0;

						}

					}
					if (SysConfig.updateCancelled==0)
						handler.sendEmptyMessage(3);
					Log.i("download", "Download Service Success!");

				} else {
					Log.e("download", "Download Service Failed!");
					handler.sendEmptyMessage(2);
				}

			} catch (Exception e) {
				// Any exception here, including one from opening the file, is reported as message
				// 2.
				handler.sendEmptyMessage(2);
				e.printStackTrace();
			} finally {
				try {
					if (conn != null) {
						conn.disconnect();
					}

					if (threadFile != null) {
						threadFile.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Set from outside; its callbacks run after the toast and are skipped while it is null.
	 */
	public DownloadListener listener;

	public interface DownloadListener {

		void onSuccess();

		void onFailure();

	}

}
