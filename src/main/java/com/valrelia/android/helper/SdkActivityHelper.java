/*
 * Starts the SDK's login, registration, tourist, reset-password, welcome, notice and exit screens,
 * each with a Bundle of AppInfo identifiers plus a CallingPid, and answers logout, login-state and
 * user-info queries as JSON strings. register, showNotice and exitGame block the caller: each
 * registers a lock in the static waitLocks map under the binder calling pid, starts the activity,
 * waits on that lock, then reads results under the same pid, as PayLauncher.pay does. The running
 * flag turns away overlapping calls of the blocking and JSON methods on one instance with "is
 * runing". Initialisation, remote config and the reset-password switch run off the calling thread,
 * and init and config failures are reported through CollectApi.
 */
package com.valrelia.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;

import com.valrelia.android.activity.ExitActivity;
import com.valrelia.android.activity.Login_RegActivity;
import com.valrelia.android.activity.NoticeActivity;
import com.valrelia.android.activity.ResetPasswordActivity;
import com.valrelia.android.activity.TouristActivity;
import com.valrelia.android.activity.WelcomeActivity;
import com.valrelia.android.api.CollectApi;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.AccountManager;
import com.valrelia.android.ActivationHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.ResetPwSwitchModel;
import com.valrelia.android.model.ResetPwSwitchStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.SdkUtils;

import java.io.IOException;
import java.util.HashMap;

import org.apache.http.HttpException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class SdkActivityHelper {
    private Activity                     activity;

    /**
     * Maps each calling pid to the boxed pid that serves as its monitor; an entry is added before
     * waiting and removed after waking.
     */
    public static final HashMap<Integer, Integer> waitLocks               = new HashMap<Integer, Integer>();

    /**
     * Read by pid after a wait wakes; an absent or null entry makes the blocking methods return an
     * empty string.
     */
    public static final HashMap<Object, Object>   results                 = new HashMap<Object, Object>();

    /**
     * One flag guards register, showNotice, logout, isLoggedIn, getUserInfo and exitGame together,
     * so while a blocking call waits, the others on this instance return "is runing" at once.
     */
    private boolean running = false;
    /**
     * Shared by every start method; only startLoginSwitch, startLogin and register clear it first,
     * so the other methods send along keys left by earlier calls, such as username, password or
     * isSwitchUser.
     */
    private             Bundle    extras                              = null;
	
	private CollectApi collectApi;

    public SdkActivityHelper(Activity activity){
        this.activity = activity;
		collectApi = new CollectApi(activity, "");
    }
    
    /**
     * A null bundle is replaced by a new one; CallingPid is always overwritten with pid, even when
     * the bundle already holds one.
     */
    public static void startActivityWithPid(Context context,
			Class<?> cls, int pid, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putInt("CallingPid", pid);
		intent.putExtras(extras);
		context.startActivity(intent);
    }

    /**
     * Returns at once; the activation work runs on the AsyncTask background thread.
     */
    public void initSdk() {
        new InitTask().execute("");
    }

    /**
     * Each failure is logged and reported with reportConfig(1, 0, …): ValreLiaExceptionCode
     * reports its own code and message, while HTTP and IO errors report code 1000 with the
     * exception's message.
     */
    private class InitTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                ActivationHelper.init(activity);
            } catch (ValreLiaExceptionCode e) {
            	collectApi.reportConfig (1, 0, e.mCode, ValreLiaExceptionCode.getErrorMessage(e.mCode));
				LogUtils.printExceptionStackTrace(e);
            } catch (HttpException e) {
				collectApi.reportConfig (1, 0, 1000, e.getMessage());
                LogUtils.printExceptionStackTrace(e);
            } catch (IOException e) {
				collectApi.reportConfig (1, 0, 1000, e.getMessage());
                LogUtils.printExceptionStackTrace(e);
            }
            return  null;
        }

    }

    /**
     * Unlike the blocking methods, the pid comes from the argument and the activity is started
     * directly, without waiting or touching waitLocks.
     */
    public void startTouristLogin(int callingPid) {
        if (extras == null) {
            extras = new Bundle();
        }

        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putSerializable ("channel", AppInfo.channel);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString ("appKey", AppInfo.gameId);
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "tourist");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, TouristActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }

    /**
     * Passes the given credentials to Login_RegActivity with intent "tourist_bind"; the bundle is
     * not cleared, so earlier keys stay in it.
     */
    public void startTouristBind(int callingPid, String userName, String pwd) {
        if (extras == null) {
            extras = new Bundle();
        }

        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString ("appKey", AppInfo.gameId);
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "tourist_bind");
            extras.putString ("username", userName);
            extras.putString ("password", pwd);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, Login_RegActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }

    /**
     * Adds isSwitchUser and the credentials to the login extras; they remain in the shared bundle
     * for later calls that do not clear it.
     */
    public void startLoginWithUser(int callingPid, String userName, String pwd, boolean isSwitchUser) {
        if (extras == null) {
            extras = new Bundle();
        }

        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString ("appKey", AppInfo.gameId);
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "login");
            extras.putBoolean ("isSwitchUser", isSwitchUser);
            extras.putString ("username", userName);
            extras.putString ("password", pwd);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, Login_RegActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }

    public void startLoginSwitch(int callingPid, boolean isSwitchUser) {
        if (extras == null) {
            extras = new Bundle();
        }
        // Clearing first keeps username and password from an earlier startLoginWithUser or
        // startTouristBind out of this intent.
        extras.clear();

        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString ("appKey", AppInfo.gameId);
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "login");
            extras.putBoolean ("isSwitchUser", isSwitchUser);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, Login_RegActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }

    public void handlePrivacyPolicy (String state, String url) {
        // Integer.valueOf throws NumberFormatException for a non-numeric state, and this method
        // does not catch it.
        int mode = Integer.valueOf (state);

        boolean isSuccessful = SdkUtils.saveAgreementSwitch (activity, mode, url);
        // If saving the given mode and url fails, mode 1 is saved with a fixed default url.
        if (!isSuccessful) SdkUtils.saveAgreementSwitch (activity, 1, "https://www.gamesdk.example/sdk/privacypolicy/");
    }

    /**
     * Seeds the store synchronously with state "1" and a default url when nothing is saved, then
     * refreshes from the remote config on a new thread, so callers see the seeded value before the
     * refresh finishes.
     */
    public void updateResetPwSwitch () {
        ResetPwSwitchStore store = new ResetPwSwitchStore (activity);

        ResetPwSwitchModel storeModel = store.getSwitchModel ();
        if (storeModel == null) {
            storeModel = new ResetPwSwitchModel ("1", "https://www.gamesdk.example/sdk/retrieve/");
            store.saveSwitch (storeModel);
        }

        Thread thread = new Thread (new Runnable () {
            @Override
            public void run () {
                try {
                    String[] remoteConfig = ActivationHelper.getSwitchConfig (activity);
                    // The remote config needs at least four entries: [0] switch state, [1] url,
                    // and [2] and [3] the privacy mode and url for handlePrivacyPolicy; a shorter
                    // or null array leaves the stored values unchanged.
                    if (remoteConfig == null || remoteConfig.length < 4) return;

                    ResetPwSwitchModel newModel = new ResetPwSwitchModel ();
                    newModel.state = remoteConfig[0];
                    newModel.url = remoteConfig[1];
                    // The privacy setting is applied before the state check, so it is saved even
                    // when the switch itself is not replaced.
                    handlePrivacyPolicy (remoteConfig[2], remoteConfig[3]);

                    ResetPwSwitchStore remoteStore = new ResetPwSwitchStore (activity);
                    // only an enabled switch with a url replaces the stored one
                    if (newModel.state.equals ("1")) {
                        if (!TextUtils.isEmpty (newModel.url)) {
                            remoteStore.saveSwitch (newModel);
                        }
                    }
                } catch (ValreLiaExceptionCode e) {
                    // Only ValreLiaExceptionCode is caught here; any other exception ends the
                    // thread.
                    LogUtils.printExceptionStackTrace (e);
                }
            }
        });
        thread.start ();
    }

    public void startLogin(int callingPid) {

        if (extras == null) {
            extras = new Bundle();
        }
        // Cleared so the login screen gets only the keys set below and none left from earlier
        // calls.
        extras.clear();

        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString("appKey",AppInfo.gameId);
            extras.putInt("CallingPid", callingPid);
            extras.putString("intent", "login");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, Login_RegActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }

    /**
     * Sends only CallingPid, the credentials and intent "resetPwd"; any AppInfo keys present come
     * from earlier calls on the shared bundle.
     */
    public void startResetPassword(int callingPid, String userName, String pwd) {

        if (extras == null) {
            extras = new Bundle();
        }

        try {
            extras.putInt("CallingPid", callingPid);
            extras.putString("username", userName);
            extras.putString("password", pwd);
            extras.putString("intent", "resetPwd");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, ResetPasswordActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }

    public String register() {
        if (running) {
            return "is runing";
        }
        running = true;

        // Boxed once here; the code below synchronizes on the instance held in waitLocks, so
        // whoever posts the result must notify that same map-held object.
        Integer callingPid = Binder.getCallingPid ();
        if ( !waitLocks.containsKey (callingPid)) {
            waitLocks.put (callingPid, callingPid);
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // Cleared so the registration screen receives only the identifiers below and no
        // credentials from earlier calls.
        extras.clear();
        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("appKey",AppInfo.gameId);
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "register");

        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }
        startActivityWithPid (activity, Login_RegActivity.class, callingPid, extras);
        try {
            // block until the started activity posts its result for this pid
            synchronized (waitLocks.get (callingPid)) {
                waitLocks.get (callingPid).wait ();
                waitLocks.remove (callingPid);
                Object result = results.get (callingPid);
                if (result != null) {
                    running = false;
                    return result.toString ();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace (e);
            running = false;
            return "localInterruptedException";
        }
        // Reached when no result was posted for the pid; the caller gets an empty string.
        running = false;
        return "";
    }
    
    public void startWelcome(int callingPid) {

        if (extras == null) {
            extras = new Bundle();
        }

        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString("appKey",AppInfo.gameId);
            extras.putInt("CallingPid", callingPid);
            extras.putString("intent", "welcome");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        Intent intent = new Intent (activity, WelcomeActivity.class);
        intent.putExtras (extras);
        activity.startActivity (intent);
    }
    
    /**
     * Same blocking handshake as register, but the bundle is not cleared, so keys from earlier
     * start calls reach NoticeActivity.
     */
    public String showNotice() {
        if (running) {
            return "is runing";
        }
        running = true;

        Integer callingPid = Binder.getCallingPid ();
        if ( !waitLocks.containsKey (callingPid)) {
            waitLocks.put (callingPid, callingPid);
        }
        if (extras == null) {
            extras = new Bundle();
        }
        try {
            extras.putString ("appId", AppInfo.appKey);
            extras.putString ("merchantId", AppInfo.appName);
            extras.putString ("serverId", AppInfo.appSecret);
            extras.putString ("key", AppInfo.deviceId);
            extras.putString ("channel", AppInfo.channel);
            extras.putString ("appKey",AppInfo.gameId);
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "notice");

        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }
        startActivityWithPid (activity, NoticeActivity.class, callingPid, extras);
        try {
            // block until the started activity posts its result for this pid
            synchronized (waitLocks.get (callingPid)) {
                waitLocks.get (callingPid).wait ();
                waitLocks.remove (callingPid);
                Object result = results.get (callingPid);
                if (result != null) {
                    running = false;
                    return result.toString ();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace (e);
            running = false;
            return "localInterruptedException";
        }
        running = false;
        return "";
    }

    /**
     * Logs out both the normal and the tourist session and resets AppInfo.sdkBuild; success
     * returns result "1" (a string) with a tips message.
     */
    public String logout() {
        if (running) {
            return "is runing";
        }
        running = true;
        JSONObject jsonObject;
        try {
            AccountManager.loginoutUser (activity);
            AccountManager.loginoutTourist (activity);
            jsonObject = new JSONObject ();
            jsonObject.put ("result",  "1");
            jsonObject.put ("tips", activity.getResources ().getString (ResourceLookup.StringIds.logoutSuccess));
            AppInfo.sdkBuild = "";
            LogUtils.e ("tag", "logout=" + AppInfo.sdkBuild);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
            try {
                jsonObject = new JSONObject ();
                jsonObject.put ("result", -1);
                jsonObject.put ("error_msg", activity.getResources ().getString (ResourceLookup.StringIds.logoutFailed));
                jsonObject.put ("error_code", 3003);
            } catch (Exception ex) {
                // Only if building the error JSON also fails is the exception message returned
                // instead of JSON.
                running = false;
                return ex.getMessage ();
            }
        }
        running = false;
        return jsonObject.toString ();
    }

    /**
     * result is always 1; logined is "true" when either a normal or a tourist session exists, and
     * "false" otherwise, including when a check throws.
     */
    public String isLoggedIn() {
        if (running) {
            return "is runing";
        }
        running = true;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject ();
            boolean res = AccountManager.checkIsLogined (activity);
            boolean resTourist = AccountManager.checkIsTouristLogined (activity);
            LogUtils.d ("resTourist", "" + resTourist);
            if (res) {
                jsonObject.put ("result", 1);
                jsonObject.put ("logined", String.valueOf (res));
            } else if (resTourist) {
                jsonObject.put ("result", 1);
                jsonObject.put ("logined", String.valueOf (resTourist));
            } else {
                jsonObject.put ("result", 1);
                jsonObject.put ("logined", "false");
            }
        } catch (Exception e) {
            try {
                jsonObject = new JSONObject ();
                jsonObject.put ("result", 1);
                jsonObject.put ("logined", "false");
            } catch (Exception ex) {
                running = false;
                return ex.getMessage ();
            }
        }
        running = false;
        return jsonObject.toString ();
    }

    /**
     * A tourist session takes priority over a normal login even when both exist; with neither, the
     * reply is result -1 with error_code 3002.
     */
    public String getUserInfo() {
        if (running) {
            return "is runing";
        }
        running = true;
        JSONObject obj;
        TouristLoginStore touristStore = new TouristLoginStore (activity);
        try {
            TouristUserParceable touristUser = touristStore.getTouristUser ();
            boolean isTouristLogined = AccountManager.checkIsTouristLogined (touristUser);
            boolean isNormalLogined = AccountManager.checkIsLogined (activity);
            if (isTouristLogined) {
                obj = new JSONObject ();
                obj.put ("result", "1");
                obj.put ("uid", touristUser.uid);
                // For tourists the username field carries the nickname.
                obj.put ("username", touristUser.nickname);
                obj.put ("access_token", touristUser.access_token);
                obj.put ("avatar", touristUser.avatar);
                obj.put ("s_avatar", touristUser.s_avatar);
                obj.put ("expire_times", touristUser.expire_in);
                obj.put ("refresh_token", touristUser.refresh_token);
                obj.put ("last_login_time", touristUser.last_login_time);
            } else if ( !isNormalLogined) {
                obj = new JSONObject ();
                obj.put ("result", -1);
                obj.put ("error_msg", activity.getResources ().getString (ResourceLookup.StringIds.userNotLoginOrLoginTimeout));
                obj.put ("error_code", 3002);
            } else {
                LoginStore store = new LoginStore (activity);
                UserParcelable user = store.getUser ();
                obj = new JSONObject ();
                obj.put ("result", "1");
                obj.put ("uid", user.uid);
                obj.put ("username", user.username);
                obj.put ("access_token", user.access_token);
                obj.put ("avatar", user.avatar);
                obj.put ("s_avatar", user.s_avatar);
                obj.put ("expire_times", user.expire_in);
                obj.put ("refresh_token", user.refresh_token);
                obj.put ("last_login_time", user.last_login_time);
            }
        } catch (Exception e) {
            obj = new JSONObject ();
            try {
                obj.put ("result", -1);
                obj.put ("error_msg", activity.getResources ().getString (ResourceLookup.StringIds.userNotLoginOrLoginTimeout));
                obj.put ("error_code", 3002);
            } catch (Exception ex) {
                running = false;
                return ex.getMessage ();
            }
        }
        running = false;
        return obj.toString ();
    }

    /**
     * Blocks like register, but adds only CallingPid and intent "gameout" to the shared bundle
     * without clearing it, so earlier keys remain.
     */
    public String exitGame() {
        if (running) {
            return "is runing";
        }
        running = true;
        int callingPid = Binder.getCallingPid ();
        if ( !waitLocks.containsKey (callingPid)) {
            waitLocks.put (callingPid, callingPid);
        }

        if (extras == null) {
            extras = new Bundle();
        }

        try {
            extras.putInt ("CallingPid", callingPid);
            extras.putString ("intent", "gameout");
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace (e);
        }

        startActivityWithPid (activity, ExitActivity.class, callingPid, extras);
        try {
            // block until the started activity posts its result for this pid
            synchronized (waitLocks.get (callingPid)) {
                waitLocks.get (callingPid).wait ();
                waitLocks.remove (callingPid);
                Object result = results.get (callingPid);
                if (result != null) {
                    running = false;
                    return result.toString ();
                }
            }
        } catch (InterruptedException e) {
            LogUtils.printExceptionStackTrace (e);
            running = false;
            return "localInterruptedException";
        }

        // Reached when the exit screen posted no result for this pid.
        running = false;
        return "";
    }

    /**
     * Returns at once; StartTask fetches the remote config in the background.
     */
    public void fetchRemoteConfig () {
        new StartTask ().execute ("");
    }

    /**
     * Same reporting as InitTask, but reportConfig's second argument is 1 instead of 0.
     */
    private class StartTask extends AsyncTask<String, Object, String> {
        @Override
        protected String doInBackground(String... params) {
            /**
             * 启动任务
             */
            try {
                ActivationHelper.fetchRemoteConfig (activity);
            } catch (ValreLiaExceptionCode e) {
				LogUtils.printExceptionStackTrace(e);
				collectApi.reportConfig(1, 1, e.mCode, ValreLiaExceptionCode.getErrorMessage(e.mCode));
            } catch (HttpException e) {
				LogUtils.printExceptionStackTrace(e);
                collectApi.reportConfig (1, 1, 1000, e.getMessage());
            } catch (IOException e) {
				LogUtils.printExceptionStackTrace(e);
                collectApi.reportConfig (1, 1, 1000, e.getMessage());
            }
            return  null;
        }
    }
}
