/*
 * Stand-in for the push SDK's manager. There is no push server: registering makes a token on this
 * device, answers through the callback on the main thread and broadcasts the register result to
 * the app's receiver, as the real service would.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class XGPushManager {

	public static void registerPush(final Context context, final XGIOperateCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The same package and device always give the same token here, whereas the SDK gets its
		// token from its server.
		final String token = UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
				Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
				intent.setPackage(context.getPackageName());
				intent.putExtra(XGPushBaseReceiver.EXTRA_TYPE, XGPushBaseReceiver.TYPE_REGISTER);
				intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
				context.sendBroadcast(intent);
			}
		});
	}
}
