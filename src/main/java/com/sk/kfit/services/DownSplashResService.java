/*
 * Downloads one startup resource into the cache "splash" folder by splitting it across parallel
 * HTTP range requests, then swaps it in for the previously stored resource of the same type.
 * onStartCommand copies the extras into fields and starts a SplashFetchThread. That thread learns
 * the size, starts threadCount SplashChunkThreads that write into one shared "unfinish" file,
 * waits for them, checks the total and renames the file. Chunk threads read the outer chunkSize,
 * handler and unfinishedFile, so these must be set before they start. A PrefsStore named "splash"
 * remembers the current file name for each type.
 */
package com.sk.kfit.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import app.util2.PrefsStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownSplashResService extends Service {
	public String fileUrl = ""; // 下载地址
	public String fileName; // 文件名
	public static String splashDir; // 下载目录
	public int fileType; // 文件类型
	public File unfinishedFile;
	public int progress; // 下载进度
	public int chunkSize; // 每个线程下载的大小
	public int threadCount = 3; // 线程数
	public PrefsStore store;

	/**
	 * Bound to the thread that constructs the service. Only what 0 is acted on, storing progress;
	 * the codes 1, 2 and 3 sent elsewhere fall into the default branch.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				progress = (Integer) msg.obj;

				break;

			default:
				break;
			}

		}
	};

	public static String getSplashDir(Context context) {
		File cacheDir = context.getCacheDir();
		if (cacheDir != null) {
			return cacheDir.getPath() + "/splash";
		}
		return null;
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The trailing separator
	 * rejects the folder itself and siblings such as "splash2". For example, "../x" resolves into
	 * the cache folder and fails.
	 */
	private static boolean isInSplashDir(File file) throws IOException {
		String base = new File(splashDir).getCanonicalPath();
		String path = file.getCanonicalPath();
		return path.startsWith(base + File.separator);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		store = new PrefsStore(DownSplashResService.this, "splash");
		if (intent != null) {
			// splashDir is static, so every start overwrites the value that isInSplashDir and the
			// threads read.
			splashDir = getSplashDir(DownSplashResService.this);
			fileUrl = intent.getStringExtra("fileUrl");
			fileName = intent.getStringExtra("fileName");
			// The default 1000 lands in the "picName" branch of the fetch thread.
			fileType = intent.getIntExtra("fileType", 1000);
			if (fileUrl != null && !TextUtils.isEmpty(fileUrl)) {
				// Every start reuses this same path, so a new download writes over any earlier
				// partial file.
				unfinishedFile = new File(splashDir, "unfinish");
				new SplashFetchThread(fileUrl, fileName).start();

			} else {
				handler.sendEmptyMessage(1);
			}

		}
		return super.onStartCommand(intent, flags, startId);
	}

	public class SplashFetchThread extends Thread {

		public String url = "";
		public String fileName = "";

		public SplashFetchThread(String url, String fileName) {
			super();
			this.url = url;
			this.fileName = fileName;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile randomAccessFile = null;
			int fileSize = -1;
			try {
				URL mUrl = new URL(url);
				conn = (HttpURLConnection) mUrl.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				// Only a 200 or 206 with a positive Content-Length proceeds. Otherwise fileSize
				// stays -1 and the thread ends without touching any file.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
						|| conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
					fileSize = conn.getContentLength();
				}
				if (fileSize > 0) {
					int threadSize = threadCount;
					SplashChunkThread[] threads = new SplashChunkThread[threadSize];
					File dir = new File(splashDir);
					if (!dir.exists()) {
						dir.mkdir();
					}
					// This is a ceiling division. For example, 10 bytes over 3 threads gives 4, so
					// the ranges are 0-3, 4-7 and 8-11, and the last one runs past byte 9.
					chunkSize = fileSize % threadCount == 0 ? fileSize
							/ threadCount : fileSize / threadCount + 1;
					for (int i = 0; i < threadSize; i++) {
						SplashChunkThread thread = new SplashChunkThread(url,
								unfinishedFile, chunkSize, i + 1);
						thread.setName("Thread:" + i);
						threads[i] = thread;
						threads[i].start();
					}

					// 等待所有线程下载完成
					boolean allFinished = false;
					int downloadedAllSize = 0;
					// Polls without sleeping until each chunk thread sets its finished flag. Each
					// thread sets that flag in its finally block, whether it succeeded or not.
					while (!allFinished) {
						allFinished = true;
						downloadedAllSize = 0;
						for (int i = 0; i < threadSize; i++) {
							// 先读结束标志再读大小，最后一轮的大小才是各线程的最终值
							if (!threads[i].isFinished()) {
								allFinished = false;
							}
							downloadedAllSize += threads[i].getDownloaded();
						}

					}
					Log.d("download", " all of downloadSize:"
							+ downloadedAllSize);
					// 有线程失败或服务器忽略Range时大小不符，不替换开机资源
					if (downloadedAllSize != fileSize) {
						throw new IOException("incomplete download: " + downloadedAllSize + "/" + fileSize);
					}
					// Both checks throw before any old file is deleted, so a rejected download
					// leaves the current resource and its preference in place.
					File target = new File(splashDir, fileName);
					if (!isInSplashDir(target)) {
						throw new IOException("invalid file name: " + fileName);
					}
					// Type 2000 is tracked under "mName"; any other type, including the default
					// 1000, is tracked under "picName". If nothing is recorded yet, the lookup
					// falls back to "def".
					if (fileType == 2000) {
						File delete = new File(splashDir, store.getStringOr(
								"mName", "def"));
						if (delete.exists()) {
							delete.delete();
						}
						store.putString("mName", fileName);
					} else {
						File delete = new File(splashDir, store.getStringOr(
								"picName", "def"));
						if (delete.exists()) {
							delete.delete();
						}
						store.putString("picName", fileName);
					}
					unfinishedFile.renameTo(target);

				}

			} catch (Exception e) {

				e.printStackTrace();
				handler.sendEmptyMessage(1);
			} finally {
				try {
					conn.disconnect();
					randomAccessFile.close();

				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}

		}

	}

	/**
	 * Fetches one byte range of the URL into the shared file at its own offset. index is 1-based,
	 * and the range comes from the outer chunkSize field.
	 */
	public class SplashChunkThread extends Thread {
		public int index;
		public File file;
		/**
		 * Bytes written so far; the waiting fetch thread sums this value across all chunk threads.
		 */
		public int downloaded = 0;
		public String url;
		public volatile boolean finished = false; // 下载是否结束（成功或失败）

		public SplashChunkThread(String url, File file, int chunk, int index) {
			this.url = url;
			this.index = index;
			this.file = file;

		}

		public int getDownloaded() {
			return downloaded;

		}

		public boolean isFinished() {

			return finished;

		}

		@Override
		public void run() {
			// The range end is inclusive. For example, with chunkSize 4, index 2 covers bytes 4 to
			// 7.
			final int downloadStartPosition = (index - 1) * chunkSize;
			final int downloadEndPosition = index * chunkSize - 1;
			try {
				URL current = new URL(url);
				InputStream is = null;
				HttpURLConnection conn = null;
				RandomAccessFile randomAccessFile = null;
				try {
					conn = (HttpURLConnection) current.openConnection();
					conn.setConnectTimeout(3000);
					conn.setRequestMethod("GET");
					conn.setRequestProperty("Range", "bytes="
							+ downloadStartPosition + "-" + downloadEndPosition);
					byte[] buffer = new byte[1024 * 4];
					is = new BufferedInputStream(conn.getInputStream());
					// Each thread opens the same file and seeks to its own start, so the writes
					// land in separate regions. "rwd" writes content changes straight to storage.
					randomAccessFile = new RandomAccessFile(file, "rwd");
					randomAccessFile.seek(downloadStartPosition);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK
							|| conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						int length = -1;
						while ((length = is.read(buffer)) != -1) {
							randomAccessFile.write(buffer, 0, length);
							downloaded = downloaded + length;
						}
						// Messages 3 and 2 reach the outer handler, which ignores them; the fetch
						// thread learns the outcome only through finished and downloaded.
						handler.sendEmptyMessage(3);
						Log.i("download", "DownloadThread: DOWNLOAD_SUCCESS。。。");
					} else {
						handler.sendEmptyMessage(2);

					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (conn != null) {
							conn.disconnect();
						}
						if (randomAccessFile != null) {
							randomAccessFile.close();
						}
						if (is != null) {
							is.close();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
					// Set last, after the streams close, so the waiting loop's final pass reads
					// each thread's final count.
					finished = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
