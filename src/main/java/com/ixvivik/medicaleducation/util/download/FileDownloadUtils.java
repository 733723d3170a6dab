/*
 * Downloads one URL to a file on a background thread and reports progress, failure and completion
 * through a Handler to a DownloadView and an optional DownloadListener. The caller gets an
 * instance from create, calls a configure overload to set the URL, file and default dialog, then
 * calls start. DownloadThread runs download, which posts messages that handleMessage turns into
 * callbacks on the handler's thread. The downloading and cancelled flags are shared between the
 * caller and that worker thread.
 */
package com.ixvivik.medicaleducation.util.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.welvilio.agent.android.instrumentation.HttpInstrumentation;
import com.welvilio.agent.android.instrumentation.Instrumented;
import com.ixvivik.medicaleducation.util.download.view.DefaultDownloadDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件下载
 */
@Instrumented
public class FileDownloadUtils {

	/**
	 * Each create call overwrites this, so it refers to the most recently created instance.
	 */
	static FileDownloadUtils instance;

	Context appContext;
	Activity activity;
	private String url;
	private String fileName;
	public  String saveDirName = DEFAULT_DIR_NAME;
	public static final String DEFAULT_DIR_NAME = "downAppStoreDir";
	File targetFile;
	DownloadView view;
	boolean cancelled;
	boolean downloading;
	DownloadListener listener;
	DownloadThread downloadThread;

	private static final int MSG_PROGRESS = 1;
	private static final int MSG_FAILED = 2;
	private static final int MSG_COMPLETE = 3;
	private static final int MSG_DELETE = 4;
	/**
	 * Bytes that must pile up past this mark before another progress message is sent.
	 */
	public static final int PROGRESS_STEP = 20480;

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	private FileDownloadUtils(Activity activity) {
		this.activity = activity;
		this.appContext = activity.getApplicationContext();
	}

	public static FileDownloadUtils create(Activity activity) {
		instance = new FileDownloadUtils(activity);
		return instance;
	}

	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_PROGRESS:
					final int total = msg.arg1;
					final int count = msg.arg2;
					// Multiplying by 100L before dividing keeps the product in long, and the
					// division is integral: count 40960 of total 100000 gives 40.0.
					final float percentage = (float) (count * 100L / total);
					view.onProgress(percentage);
					if (listener != null) {
						listener.onProgress(percentage);
					}
					break;
				case MSG_FAILED:
					view.onFailure();
					if (listener != null) {
						listener.onFailure();
					}
					// Clearing view after a final message makes the next configure call build a
					// fresh DefaultDownloadDialog.
					view = null;
					Toast.makeText(appContext, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case MSG_COMPLETE:
					view.onFinish(targetFile);
					if (listener != null) {
						listener.onSuccess(targetFile.getAbsolutePath());
					}
					view = null;
					break;
				// Sent on cancel: the listener gets onFailure, the partial file is removed, and
				// the view gets no callback.
				case MSG_DELETE:
					if (listener != null) {
						listener.onFailure();
					}
					if (targetFile.exists()) {
						targetFile.delete();
					}
					view = null;
					break;
			}
		}
	};

	private File getDownloadDir() {
		return ensureDir(saveDirName);
	}

	public static File getDefaultDir() {
		return ensureDir(DEFAULT_DIR_NAME);
	}

	/**
	 * When external storage is not mounted, dir is ignored and the system download cache directory
	 * is used.
	 */
	public static File ensureDir(String dir) {
		File fileDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			fileDir = new File(Environment.getExternalStorageDirectory(), dir);
		} else {
			fileDir = Environment.getDownloadCacheDirectory();
		}
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return fileDir;
	}

	public FileDownloadUtils configure(String url, String filename) {
		this.url = url;
		this.fileName = filename;
		// url and targetFile are set only here, and the worker thread reads them, so configure
		// must run before start.
		targetFile = new File(getDownloadDir(), fileName);
		if (view == null) {
			view = new DefaultDownloadDialog(activity, this);
		}
		return this;
	}

	/**
	 * Also replaces saveDirName, and uses the given activity only to build the default dialog.
	 */
	public FileDownloadUtils configure(Activity activity, String url, String filename, String dir) {
		this.url = url;
		this.fileName = filename;
		this.saveDirName = dir;
		targetFile = new File(getDownloadDir(), fileName);
		if (view == null) {
			view = new DefaultDownloadDialog(activity, this);
		}
		return this;
	}

	public FileDownloadUtils setView(DownloadView view) {
		this.view = view;
		return this;
	}

	private void sendProgress(final Handler handler, final int total, final int count) {
		final Message msg = handler.obtainMessage();
		msg.what = MSG_PROGRESS;
		msg.arg1 = total;
		msg.arg2 = count;
		handler.sendMessage(msg);
	}

	public void start() {
		// Calling start during a transfer only shows a toast and does not queue a second download.
		if (downloading) {
			Toast.makeText(activity, "正在下载，请稍后...", Toast.LENGTH_SHORT).show();
		} else {
			if (listener != null) {
				listener.onDownloadStart();
			}
			// Set before the thread starts, so a download that ends at once still clears it.
			downloading = true;
			downloadThread = new DownloadThread();
			downloadThread.start();
		}
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void cancel() {
		cancelled = true;
	}

	public void download(String downloadUrl, File file) throws Exception {
		InputStream input = null;
		FileOutputStream output = null;
		HttpURLConnection connection = null;

		try {
			if (downloadUrl == null || file == null) {
				throw new IllegalArgumentException("activity or downloadUrl or file can't be null");
			}
			connection = (HttpURLConnection) HttpInstrumentation.openConnection(new URL(downloadUrl).openConnection());
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int fileLength = connection.getContentLength();
				boolean needDownload = true;
				if (file.exists()) {
					// an existing file of the same size counts as already downloaded
					if (fileLength == file.length()) {
						needDownload = false;
						handler.sendEmptyMessage(MSG_COMPLETE);
					} else {
						// On a size mismatch the stale file is deleted and fetched again from the
						// start.
						file.delete();
					}
				}
				if (needDownload) {
					file.createNewFile();
					input = connection.getInputStream();
					output = new FileOutputStream(file, false);
					int downloadSize = 0;
					byte[] buffer = new byte[4096];
					int bytesRead;
					int saveSize = 0;
					while ((bytesRead = input.read(buffer)) > 0) {
						// Checked after each read and before the write, so the chunk just read is
						// dropped and the loop ends.
						if (cancelled) {
							handler.sendEmptyMessage(MSG_DELETE);
							break;
						}
						output.write(buffer, 0, bytesRead);
						downloadSize += bytesRead;
						saveSize += bytesRead;
						// With full 4096-byte reads, the sixth read brings saveSize to 24576,
						// which passes the step, so one progress message is sent and the counter
						// resets.
						if (saveSize > PROGRESS_STEP) {
							saveSize = 0;
							sendProgress(handler, fileLength, downloadSize);
						}
					}
					// Skipped after a cancel so a cancelled transfer is never reported as
					// complete.
					if (!cancelled) {
						handler.sendEmptyMessage(MSG_COMPLETE);
					}
				}
			} else {
				// This plain Exception isn't caught below. It reaches DownloadThread, which reports
				// the failure.
				throw new Exception("下载失败");
			}
		} catch (MalformedURLException e) {
			// MalformedURLException must be caught before its superclass IOException; both report
			// failure the same way.
			e.printStackTrace();
			downloading = false;
			handler.sendEmptyMessage(MSG_FAILED);
		} catch (IOException e) {
			e.printStackTrace();
			downloading = false;
			handler.sendEmptyMessage(MSG_FAILED);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (input != null) {
				input.close();
			}
			if (output != null) {
				output.close();
			}
			// Cleared on every exit path, including the same-size shortcut, so start accepts the
			// next download.
			downloading = false;
		}
	}

	final class DownloadThread extends Thread {
		@Override
		public void run() {
			super.run();
			try {
				FileDownloadUtils.this.download(url, targetFile);
			} catch (Exception e) {
				e.printStackTrace();
				downloading = false;
				handler.sendEmptyMessage(MSG_FAILED);
			}
		}
	}
}
