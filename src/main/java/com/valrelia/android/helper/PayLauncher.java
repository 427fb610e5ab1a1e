/*
 * Builds a payment request from the caller's arguments and app-wide AppInfo values, starts
 * ForeignPayActivity with it, and blocks the calling thread until a result appears for the
 * caller's process id. It shares SdkActivityHelper's static waitLocks and results maps: a lock is
 * registered under the Binder calling pid before the activity starts, the thread waits on that
 * lock, and after waking it reads results under the same pid. The paying flag turns away a second
 * pay call on the same instance while one is pending. The two static helpers start a pay screen
 * without waiting.
 */
package com.valrelia.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.valrelia.android.activity.ForeignPayActivity;
import com.valrelia.android.activity.TouristActivity;
import com.valrelia.android.api.HostConfig;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.utils.LogUtils;

public class PayLauncher {
	private Activity                     activity;
	private boolean paying = false;

	private Bundle extras;

	public PayLauncher(Activity activity) {
		this.activity = activity;
	}
	
	public static void startForeignPay(Activity context, Bundle mExtras) {
		Intent intent = new Intent(context, ForeignPayActivity.class);
		intent.putExtras(mExtras);
		context.startActivity(intent);
	}
	
	public static void startTouristPay(Activity context, Bundle bd) {
		Intent intent = new Intent(context, TouristActivity.class);
		// The "intent" entry is written into the caller's own bundle, so the caller sees it after
		// this returns.
		bd.putString("intent", "touristpay");
		intent.putExtras(bd);
		context.startActivity(intent);
	}
	
	/**
	 * 支付调起接口
	 */
	public String pay(String uid, String username, String role, String zone_id, int money, int game_money, String out_trade_no, String item_name, String item_desc, String extension_info) {
		PayRequest request = new PayRequest();
		request.uid = uid;
		request.username = username;
		request.role = role;
		request.channel_id = AppInfo.channel;
		request.game_id = AppInfo.appKey;
		request.game_money = game_money;
		request.merchant_id = AppInfo.appName;
		request.money = money;
		request.timestemp = HostConfig.getTimeSinceSync();
		request.out_trade_no = out_trade_no;
		request.item_name = item_name;
		request.item_desc = item_desc;
		request.version = AppInfo.appVersionName;
		request.zone_id = zone_id;
		request.extension_info = extension_info;

		// The request is already built at this point, but a call made while another is pending
		// returns "have runing" without starting anything.
		if (paying) {
			return "have runing";
		}
		paying = true;
		// The pid of the process sending the current binder transaction, or this process's own pid
		// outside a transaction; it keys both shared maps.
		int pid = Binder.getCallingPid();
		// The boxed pid is both the key and the monitor object, and an entry left by an earlier
		// call is reused.
		if ( !(SdkActivityHelper.waitLocks.containsKey(Integer.valueOf(pid)))) {
			SdkActivityHelper.waitLocks.put(Integer.valueOf(pid), Integer.valueOf(pid));
		}

		// One bundle is kept on the instance, so each call overwrites the same keys in it.
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putInt("CallingPid", pid);
			extras.putString("appId", AppInfo.appKey);
			extras.putString("merchantId", AppInfo.appName);
			extras.putString("serverId", AppInfo.appSecret);
			extras.putString("key", AppInfo.deviceId);
			extras.putString("channel", AppInfo.channel);
			extras.putString("appKey", AppInfo.gameId);
			extras.putParcelable("request", request);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		// startActivityWithPid writes CallingPid again before starting the activity; the wait
		// below begins only after this returns.
		SdkActivityHelper.startActivityWithPid(activity, ForeignPayActivity.class, pid, extras);
		try {
			// block until the pay activity posts its result for this pid
			synchronized(SdkActivityHelper.waitLocks.get(Integer.valueOf(pid))) {
				// wait releases the monitor until another thread notifies this same map-held
				// object; the entry is then removed so the next call registers afresh.
				SdkActivityHelper.waitLocks.get(Integer.valueOf(pid)).wait();
				SdkActivityHelper.waitLocks.remove(Integer.valueOf(pid));
			}
			// If no result was posted for this pid, the method falls through and returns an empty
			// string.
			final Object result = SdkActivityHelper.results.get(Integer.valueOf(pid));
			if (result != null) {
				paying = false;
				return result.toString();
			}
		} catch (InterruptedException e) {
			// An interrupted wait clears paying and returns the fixed string
			// "localInterruptedException".
			LogUtils.printExceptionStackTrace(e);
			paying = false;
			return "localInterruptedException";
		}
		paying = false;
		return "";
	}

}
