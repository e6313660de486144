/*
 * Drives an app update: the constructor at once shows a non-cancelable prompt with the server's
 * message; confirming opens a progress dialog and starts a thread that streams the package from
 * the Version URL into a cache file, while declining calls the reject listener. The thread posts
 * every progress step and the result to a main-looper Handler, since dialogs and views are touched
 * on the UI thread. The volatile cancelled flag is the only state both threads share: the cancel
 * button sets it, the loop stops before its next read, and later callbacks see it and do nothing.
 * Success opens the install screen; failure shows a toast and calls reject.
 */
package com.talverex.talverex.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talverex.talverex.R;
import com.talverex.talverex.bean.Version;
import com.talverex.talverex.utils.Out;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示：确认后下载安装包（带进度）并打开安装界面；拒绝、取消或下载失败时通知 listener。
 */
public class UpdateManager {
	private Context mContext;
	private Version mVersion;
	private OnRejectUpdateListener mListener;
	/**
	 * Bound to the main looper, so posts from the download thread run on the UI thread whatever
	 * thread built this object.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Written on the UI thread and read by the download thread; volatile makes the write visible
	 * across them.
	 */
	private volatile boolean cancelled;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;

	public UpdateManager(Context context, Version version, OnRejectUpdateListener listener) {
		mContext = context;
		mVersion = version;
		mListener = listener;
		// Construction itself shows the dialog, so the context must be able to host a dialog at
		// that moment.
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.update_version)
				.setMessage(mVersion.getMsg())
				.setCancelable(false)
				.setPositiveButton(R.string.update_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reject();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_txt);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.download)
				.setView(v)
				.setCancelable(false)
				.setNegativeButton(R.string.cancel_update_pro, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Set before dismissing so the download loop, the success path and the
						// error callback all see the cancel and none dismisses again or calls
						// reject a second time.
						cancelled = true;
						dialog.dismiss();
						reject();
					}
				}).show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		// Uses external cache when present and internal cache otherwise; each download overwrites
		// the same file name.
		File apk = new File(mContext.getExternalCacheDir() != null ? mContext.getExternalCacheDir() : mContext.getCacheDir(), "TalveRex.apk");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mVersion.getUrl()).openConnection();
			// Is -1 when the server sends no length; the length > 0 check below then shows 0%
			// throughout.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int count = 0, n;
			// cancelled is checked before each read, so after a cancel only the read already in
			// progress finishes.
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				count += n;
				// count * 100L widens to long so large files don't overflow int; e.g. 3,000,000 of
				// 6,000,000 bytes gives 50.
				final int percent = length > 0 ? (int) (count * 100L / length) : 0;
				// One Runnable per 8 KB chunk; percent is final, so each post shows the value from
				// its own chunk.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.setProgress(percent);
						mProgressText.setText(percent + "%");
					}
				});
			}
			out.close();
			in.close();
			conn.disconnect();
			// On cancel the partial file is left in place and the dialog, already dismissed by the
			// cancel handler, is not touched.
			if (cancelled) {
				return;
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mDownloadDialog.dismiss();
					install(apk);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// After a cancel the dialog is gone and reject has already run, so nothing
					// more is done.
					if (cancelled) {
						return;
					}
					mDownloadDialog.dismiss();
					Out.Toast(mContext, "下载失败");
					reject();
				}
			});
		}
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK lets startActivity work even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * Single exit for decline, cancel and download failure; a null listener is allowed.
	 */
	private void reject() {
		if (mListener != null) {
			mListener.onRejectUpdate();
		}
	}

	public interface OnRejectUpdateListener {
		void onRejectUpdate();
	}
}
