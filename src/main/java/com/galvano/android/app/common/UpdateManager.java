/*
 * Reads the installed version, prompts for an update, downloads the new package on a background
 * thread and opens the system installer. A single shared instance keeps the context, dialog views
 * and target file between calls. showAppUpdateDlg must run first, because it sets the context that
 * the download dialog, toast and installer use. The download thread only posts messages to
 * mHandler. The handler then updates the progress views, closes the dialog and starts installation
 * on the thread that created it.
 */
package com.galvano.android.app.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvano.android.R;
import com.galvano.android.app.bean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用程序更新工具包: 版本号、更新提示、下载安装包并打开安装界面
 */
public class UpdateManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAILED = 3;

	private static UpdateManager updateManager;

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private File apkFile;

	/**
	 * Handler() binds to the looper of the thread that constructs this object. The first
	 * getUpdateManager call should therefore come from the main thread, since a thread without a
	 * looper makes this throw.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// arg1 carries the percentage, from 0 to 100, computed by the download thread.
				mProgress.setProgress(msg.arg1);
				mProgressText.setText(msg.arg1 + "%");
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAILED:
				downloadDialog.dismiss();
				UIHelper.ToastMessage(mContext, "下载失败，请稍后再试");
				break;
			}
		}
	};

	public static UpdateManager getUpdateManager() {
		// Created on the first call and reused afterwards, so the fields from one update prompt
		// stay in place until the next prompt overwrites them.
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 当前安装的版本名
	 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returns the empty string when the lookup fails, so version text simply lacks this
			// part.
			return "";
		}
	}

	/**
	 * 登录返回有新版本时: 提示更新
	 */
	public void showAppUpdateDlg(Context context, final User update) {
		// The context is kept for the download dialog, failure toast and install intent, all of
		// which run after this method returns.
		this.mContext = context;
		new AlertDialog.Builder(context)
				.setTitle("软件版本更新")
				.setMessage("发现新版本，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// update.getUurl() is read when the button is pressed, not when the dialog
						// is built.
						showDownloadDialog(update.getUurl());
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	/**
	 * 下载进度框, 并在后台下载安装包
	 */
	private void showDownloadDialog(final String apkUrl) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("正在下载新版本")
				.setView(v)
				.setCancelable(false)
				.create();
		downloadDialog.show();

		// Uses the external cache directory when available, otherwise the internal cache. A
		// previous update.apk there is overwritten, because FileOutputStream truncates the file.
		apkFile = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir()
				: mContext.getCacheDir(), "update.apk");
		new Thread() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// getContentLength returns -1 when the server sends no length. In that case no
					// progress messages are posted, and the bar stays still until DOWN_OVER.
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					int count = 0;
					int n;
					// read returns -1 at end of stream, which ends the loop.
					while ((n = is.read(buf)) > 0) {
						fos.write(buf, 0, n);
						count += n;
						if (length > 0) {
							// Multiplying by 100L forces long arithmetic so large files do not
							// overflow int. For example, 30,000,000 of 40,000,000 bytes gives
							// 3,000,000,000 / 40,000,000 = 75.
							mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
						}
					}
					fos.close();
					is.close();
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a malformed URL or an HTTP error raised by
					// getInputStream, ends in DOWN_FAILED.
					mHandler.sendEmptyMessage(DOWN_FAILED);
				}
			}
		}.start();
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK is needed when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
