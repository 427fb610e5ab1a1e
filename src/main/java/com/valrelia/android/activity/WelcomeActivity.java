/*
 * Welcome screen shown after login, placed at the top of the window, showing the stored user's
 * name and avatar. When the intent marks it as "welcome", it copies intent extras into static
 * AppInfo fields and records the caller's callingPid. About three seconds after creation,
 * FinishThread triggers onBackPressed. That builds a JSON login result from LoginStore and hands
 * it to the waiting caller through SdkActivityHelper.results and waitLocks, both keyed by
 * callingPid. Tapping the title logs out and starts a switch-login instead, and the resultSent
 * flag stops the timer from posting a second result.
 */
package com.valrelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;

import org.json.JSONObject;

/**
 * 请求sdk成功页面，显示用户信息
 *
 */
public class WelcomeActivity extends BaseActivity {
	private Bundle extras;
	private TextView titleView;
	private TextView nicknameView;
	private ImageView avatarView;
	private LoginStore userManager;
	private UserParcelable user;
	private Context context = this;
	private int callingPid;
	/**
	 * Set after a result is posted or a switch-login starts; onBackPressed does nothing once it is
	 * true.
	 */
	private boolean resultSent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceLookup.LayoutIds.activityWelcome);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.gravity = Gravity.TOP;
		this.getWindow().setAttributes(params);

		userManager = new LoginStore(context);
		extras = this.getIntent().getExtras();
		titleView = (TextView) findViewById(ResourceLookup.ViewIds.idWelcomeChange);
		nicknameView = (TextView) findViewById(ResourceLookup.ViewIds.idWelcomeName);
		avatarView = (ImageView) findViewById(ResourceLookup.ViewIds.idWelcomeAvatar);

		if (extras != null) {
			// Extras are read only for the "welcome" intent; otherwise callingPid stays 0.
			if (extras.getString("intent").equals("welcome")) {
				try {
					// Missing string keys store null in these process-wide static fields, and a
					// missing "CallingPid" gives 0.
					AppInfo.appKey = extras.getString("appId");
					AppInfo.channel = extras.getString("channel");
					AppInfo.appSecret = extras.getString("serverId");
					AppInfo.appName = extras.getString("merchantId");
					AppInfo.deviceId = extras.getString("key");
					AppInfo.gameId = extras.getString("appKey");
					callingPid = extras.getInt("CallingPid");

				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}

				// The displayed name falls back from nickname to username to uid; with both empty
				// and uid 42 it shows "42".
				UserParcelable user = userManager.getUser();
				String nickname = user.nickname;
				if (TextUtils.isEmpty(nickname)) {
					nickname = user.username;
					if (TextUtils.isEmpty(nickname)) {
						nickname = "" + user.uid;
						nicknameView.setText(nickname);
					} else {
						nicknameView.setText(nickname);
					}
				}  else {
					  nicknameView.setText(nickname);
				}
				
				this.user = userManager.getUser();
				loadImage(avatarView, this.user.avatar,
						ResourceLookup.DrawableIds.defaultHead);
				
			}
			
			// The listener is attached whenever extras exist, even when the intent is not
			// "welcome".
			titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DynamicLoader.AccountManager.loginout(context);

					SdkActivityHelper helper = new SdkActivityHelper(
							(Activity) context);
					helper.startLoginSwitch(callingPid, true);
					// Setting resultSent here makes the pending FinishThread's onBackPressed post
					// nothing for this callingPid.
					resultSent = true;
					finish();
				}
			});
			
			
		}
		// The timer starts in every case and later calls onBackPressed even if the activity has
		// already finished.
		new FinishThread(this).start();
	}

	/**
	 * Sleeps 3000 ms, then calls onBackPressed on the UI thread. Being static, it holds the
	 * activity only through its own field.
	 */
	static class FinishThread extends Thread {
		private Activity activity;

		public FinishThread(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			try {
				sleep(3000);
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.onBackPressed();
						}
					});
				}

			} catch (InterruptedException e) {
				LogUtils.printExceptionStackTrace(e);
			}
		}

	}
	
	/**
	 * Stores the JSON text under callingPid, then wakes threads waiting on that pid's lock. With
	 * no registered lock the null lock throws, and the catch prints it; the activity still
	 * finishes.
	 */
	protected void sendResult(JSONObject result) {
		if (result != null) {
			SdkActivityHelper.results.put(callingPid, result.toString());
		}
		Integer lock = SdkActivityHelper.waitLocks.get(callingPid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultSent = true;
		finish();
	}
	
	
	@Override
	public void onBackPressed() {
		// Back presses never reach the superclass, so back only closes the screen by posting a
		// result, and does nothing after that.
		if (resultSent == false) {
			
			boolean isLogined = DynamicLoader.AccountManager.checkIsLogined(context);

			JSONObject result = new JSONObject();

			String uid = "";
			String username = "";
			String nickname = "";
					
			if (isLogined) {
				user = userManager.getUser();
				uid = String.valueOf(user.uid);
				// Name fallbacks chain: with uid 42, nickname and username both empty, both become
				// "42".
				nickname = !TextUtils.isEmpty(user.nickname) ? user.nickname: uid;
				username = !TextUtils.isEmpty( user.username) ? user.username : nickname;	
				
				String thirdAccessKey = "";
                // Platform 0 sends refresh_token, and any other platform sends third_accessKey,
                // both under the "refresh_token" key.
                if (user.platform == 0) {
					thirdAccessKey = user.refresh_token;
                } else {
                	thirdAccessKey = user.third_accessKey;
                }
                try {
					result.put("result", "1");
					result.put("uid", uid);
					result.put("username", username);
					result.put("nickname", nickname);
					result.put("access_token", user.access_token);
					result.put("expire_times", user.expire_in);
					result.put("refresh_token", thirdAccessKey);
					// If any put throws, sendResult is skipped and the activity stays open.
					sendResult(result);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				} 
			} else {
				try {
					result.put("result", -1);
					result.put("error_msg", getResources().getString(ResourceLookup.StringIds.userNotLoginOrLoginTimeout));
					result.put("error_code", 3002);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				// The not-logged-in result (code 3002) is sent even if building it failed partway.
				sendResult(result);
			}
		}

	}
	
}
