/*
 * Checks for a newer version. checkAppUpdate runs ApiClient.checkVersion in a background task and
 * compares the reply's versionCode with the installed one when the result arrives. A newer reply
 * brings up a dialog whose update button opens the download address. Otherwise, only when
 * isShowMsg is set, a toast says this is the latest version.
 */
package app.zl.cn.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import app.zl.cn.entity.Update;
import app.zl.cn.net.ApiClient;
import app.zl.cn.net.AsyncTask;

/**
 * 版本更新检查：有新版本时弹出对话框，更新按钮打开下载地址
 */
public class UpdateManager {

	private static UpdateManager updateManager;

	/**
	 * Creates the one shared instance lazily, on first call.
	 */
	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * @param isShowMsg 是否提示已是最新版本或检查失败的原因
	 */
	public void checkAppUpdate(final Context context, final boolean isShowMsg) {
		AsyncTask<String, Update> check = new AsyncTask<String, Update>() {
			@Override
			protected Update doInBackground(int what, String... params) throws AppException {
				return new ApiClient().checkVersion();
			}

			@Override
			protected void onResult(int what, Update update) {
				// Only a strictly larger code counts: with 3 installed, a reply of 4 shows the
				// dialog, while a reply of 3 does not.
				if (update.getVersionCode() > getVersionCode(context)) {
					showNoticeDialog(context, update);
				} else if (isShowMsg) {
					Toast.makeText(context, "您当前已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		};
		check.execute();
		// execute() turns the toast on, so it is set afterwards; the result comes back later on
		// this thread.
		check.setToastException(isShowMsg);
	}

	private int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any positive reply code then shows the
			// dialog.
			return 0;
		}
	}

	private void showNoticeDialog(final Context context, final Update update) {
		// The negative button has a null listener, so it only closes the dialog.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + update.getVersionName())
				.setMessage(update.getUpdateLog())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the download address to whichever app can view it.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.getDownloadUrl())));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
