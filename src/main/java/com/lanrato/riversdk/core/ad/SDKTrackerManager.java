/*
 * Sends a one-time install report to the server, with up to three attempts. onCreate checks a
 * stored preference flag and, only when it is unset, starts a TrackerTask on a single background
 * thread. The task fills in gpid when it is empty, then hands the request to a main-thread
 * handler, which posts it with DoRequestUtil. A result of 1 sets the flag; any other result or a
 * network error calls startGMTracker again with the attempt count raised by one. The executor, the
 * task and the context are static and shared across all attempts.
 */
package com.lanrato.riversdk.core.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrato.riversdk.common.utils.ApplicationPrefUtils;
import com.lanrato.riversdk.common.utils.CommonUtils;
import com.lanrato.riversdk.common.utils.StringVerifyUtil;
import com.lanrato.riversdk.core.callback.NetCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.model.UserInformation;
import com.lanrato.riversdk.core.net.DoRequestUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class SDKTrackerManager {

	public static final String TAG = "SDKTrackerManager";
	public static final int REPORT_INSTALL_INFO = 10000;
	/**
	 * Bound to the main looper, so report is always started on the main thread rather than on the
	 * executor thread.
	 */
	private static TrackerHandler mHandler = new TrackerHandler(Looper.getMainLooper());
	private static TrackerTask mTask;
	private static ExecutorService mExecutor;
	private static Context mContext;

	public static void onCreate(Activity activity, Bundle requestBundle) {
		mContext = activity.getApplicationContext();
		// The flag stays false until a report succeeds. While it is unset, the user is marked with
		// first-run flag 1; once it is set, no report is sent.
		boolean isFirst = ApplicationPrefUtils.getBoolean(
				mContext, ADPlugin.FIRST_RUN_FLAG, false);
		if (!isFirst) {
			UserInformation.getInstance().setFirstRunFlag(1);
		} else {
			UserInformation.getInstance().setFirstRunFlag(0);
			return;
		}

		// start Task
		startGMTracker(mContext, requestBundle, 1);
	}

	private static void startGMTracker(Context context,
			Bundle requestBundle, int requestCount) {
		if (mExecutor == null) {
			mExecutor = Executors.newSingleThreadExecutor();
		}

		// Created once and then reused: later retries only change its count, so the context and
		// bundle from the first call are the ones every attempt uses.
		if (mTask == null) {
			mTask = new TrackerTask(context, requestBundle);
		}
		// Attempts are numbered 1, 2 and 3; after the third failure the callback passes 4, which
		// shuts the executor down and sends nothing more.
		if (requestCount > 3) {
			mExecutor.shutdown();
			return;
		}
		mTask.setRequestCount(requestCount);
		mExecutor.execute(mTask);
	}
	
	private static class TrackerTask implements Runnable {
		
		private Context context;
		private Bundle requestBundle;
		private int requestCount;
		
		public TrackerTask(Context context, Bundle requestBundle) {
			this.context = context;
			this.requestBundle = requestBundle;
		}

		public void setRequestCount(int requestCount) {
			this.requestCount = requestCount;
		}

		@Override
		public void run() {
			// gpid check
			String gpid = SDKInformation.getInstance().getGpid();
			if (StringVerifyUtil.isEmpty(gpid)) {
				gpid = CommonUtils.getGoogleAdvertisingId(context);
				SDKInformation.getInstance().setGpid(context, gpid);
			}
			//MessageHandler to send message to main thread
			Message message = Message.obtain();
			message.what = REPORT_INSTALL_INFO;
			// arg1 carries the attempt number and obj the bundle, so the handler can pass both to
			// report.
			message.arg1 = requestCount;
			message.obj = requestBundle;
			mHandler.sendMessage(message);
		}
	}
	
	private static void report(final Context context,
			final Bundle requestBundle, final int requestCount) {
		String install_url = requestBundle.getString("url");
		// the url is kept in requestBundle so retries can reuse it
		Bundle params = new Bundle(requestBundle);
		params.remove("url");
		RequestEntity requestEntity = new RequestEntity(params);
		DoRequestUtil.getInstance().doPostRequest(context, install_url,
				requestEntity, false, new NetCallback<JSONObject>() {

					@Override
					public void callbackSuccess(JSONObject paramObject) {
						// optInt yields 0 when "result" is missing or not a number, so such a
						// reply counts as a failure and is retried.
						int retValue = paramObject.optInt("result");
						if (retValue == 1) { // 激活成功
							// 设置标识,下次不再上报
							ApplicationPrefUtils.setBoolean(context,
									ADPlugin.FIRST_RUN_FLAG, true);
						} else { // 上报不成功,不超过3次继续上报
							startGMTracker(context, requestBundle, requestCount + 1);
						}
					}

					@Override
					public void callbackError(String error) { // 上报不成功,不超过3次继续上报
						startGMTracker(context, requestBundle, requestCount + 1);
					}
		});
	}
	
	/**
	 * the handler for report active install info
	 */
	private static class TrackerHandler extends Handler {
		
		public TrackerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REPORT_INSTALL_INFO:
				int requestCount = msg.arg1;
				Bundle requestBundle = (Bundle)msg.obj;
				report(mContext, requestBundle, requestCount);
				break;

			default:
				break;
			}
		}
	}
}
