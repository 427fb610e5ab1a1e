/*
 * Runs the sign-in and sign-up screens for a calling process: password login, automatic re-login
 * of a stored account or guest, phone and username registration, SMS activation, image captcha
 * entry and identity verification. All of these are panels inside one layout, swapped with paired
 * slide animations. The int field state records which panel is showing and, together with
 * bindMode, decides where back navigation, captcha confirmation and the activate button lead.
 * Network work runs through DynamicLoader.dataHelper callbacks or AsyncTasks calling
 * DynamicLoader.authApi, and a failure that needs another screen posts a message code to the
 * handler. Most finishing paths end in sendResult, which files a JSON string under the calling pid
 * and wakes the thread waiting on that pid's lock; the others hand off to another activity through
 * SdkActivityHelper.
 */
package com.valrelia.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.DynamicLoader.AccountManager;
import com.valrelia.android.DynamicLoader.AuthStorage;
import com.valrelia.android.api.AccountThread;
import com.valrelia.android.api.CollectApi;
import com.valrelia.android.api.HostConfig;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.api.RefreshTouristThread;
import com.valrelia.android.api.RefreshUserThread;
import com.valrelia.android.callbacklistener.SimpleTaskCallBackListener;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.login.LoginDispatcher;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.CountryCode;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UNamePwdMap;
import com.valrelia.android.model.UNamePwdMapStore;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.model.UserinfoCache;
import com.valrelia.android.model.UserinfoCacheStore;
import com.valrelia.android.utils.AreaPickerPopup;
import com.valrelia.android.utils.CountryCodeTable;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.FormWidgets;
import com.valrelia.android.utils.FormWidgets.CaptchaClickListener;
import com.valrelia.android.utils.FormWidgets.ClearButtonWatcher;
import com.valrelia.android.utils.FormWidgets.ClearFocusListener;
import com.valrelia.android.utils.FormWidgets.ClearTouchListener;
import com.valrelia.android.utils.FormWidgets.CountDownHelper;
import com.valrelia.android.utils.ListPopupWindow;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.MaskTransformation;
import com.valrelia.android.utils.ResourceLookup.AnimIds;
import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.SdkUtils;
import com.valrelia.android.utils.ToastUtils;
import com.valrelia.android.widget.APScrollView;
import com.valrelia.android.widget.CheckBoxAgreeLayout;
import com.valrelia.android.widget.SwitchImg;
import com.valrelia.android.widget.UserAutoViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆注册页面
 */
public class Login_RegActivity extends BaseActivity {
	/**
	 * Static, so they outlive a single activity instance; cancelRefreshThreads asks each one that
	 * is set to stop before the network fallback in autoLoginUser or autoLoginTourist starts a new
	 * refresh thread.
	 */
	private static Thread loginThread, tokenRefreshThread, touristRefreshThread;

	/**
	 * Request code for the external SSO activity started by startBiliLogin; onActivityResult
	 * matches it before it handles the license request codes.
	 */
	private static int requestCodeBili = 1000;

	/**
	 * 登录主页面
	 */
	private EditText usernameInput, passwordInput;
	private CheckBox rememberPasswordBox;
	private Button loginButton, registerButton;
	private ImageButton clearLoginButton;
	private TextView touristLoginLink, forgetPwdLink;

	/**
	 * Dropdown of remembered accounts: usernameAdapter is rebuilt on every showUsernameList call
	 * from unamePwdStore, whose map pairs each username with its saved password, or "" when the
	 * remember box was unchecked at login.
	 */
	private UserAutoViewAdapter usernameAdapter;
	private List<String> usernameList;
	private Map<String, String> unamePwdMap;
	private UNamePwdMapStore unamePwdStore;
	private SwitchImg switchImg;
	private PopupWindow popupWindow;

	/**
	 * 注册页面
	 */
	private EditText nicknameInput, registerAccountInput, registerPasswordInput, smsCodeInput, captchaCodeInput,
			captchaInput;
	private Button nextButton, registerSubmitButton, captchaConfirmButton, activateButton, switchButton;
	private Button obtainButton;

	/**
	 * Drives the countdown label on obtainButton after a code has been sent to
	 * registerAccountInput; it is cancelled and nulled in onDestroy.
	 */
	private CountDownHelper obtainCountdown;
	private UserinfoCacheStore userinfoStore;
	private UserinfoCache userinfoCache;
	private ImageButton clearRegAccountButton, clearRegCodeButton;
	private TextView currentAreaView, telLabel, registerTextView;
	private TextView registerCodeView;
	private TextView oneClickTitleView, oneClickUsernameView, oneClickTipView;
	private CheckBoxAgreeLayout agreementLayout;
	private ImageView captchaImage;

	/**
	 * 通用
	 */
	private ImageButton titleCloseButton;
	private ImageButton titleBackButton;
	private TextView titleView;
	private View loginMainPanel, loginPanel, registerPanel, registerSubmitPanel, registerGetCaptchaPanel, titlePanel,
			activatePanel, oneClickPanel, captchaPanel, unameRegisterPanel, areaPanel, couponPanel, resetPwdPanel,
			pointPanel, authenticationPanel;
	private AreaPickerPopup areaPicker;
	private LoginStore loginStore;
	private UserParcelable user;
	private CollectApi collectApi;
	private Animation inAnimation, outAnimation;
	private APScrollView loginScrollView, registerScrollView;
	/**
	 * Key into SdkActivityHelper.results and SdkActivityHelper.waitLocks; read from the
	 * "CallingPid" extra in onCreate and passed to every activity started through
	 * SdkActivityHelper.
	 */
	private int callingPid;
	/**
	 * state names the panel currently shown (one of the constants below, or the literal 3 while
	 * the activation panel is up); bindMode records how the screen was entered, stateBind for the
	 * register intent and stateDefault otherwise, and changes how back and close behave.
	 */
	private int state, bindMode;
	private Bundle extras;
	private Button authSubmitButton, authSuccessButton;
	private EditText authNameInput, authIdInput;
	private View authSubmitPanel, authSuccessPanel;
	private CheckBoxAgreeLayout unameAgreementLayout;
	private Button unameSubmitButton;
	private EditText unameRegUsernameInput, unamePasswordInput;
	private ImageButton authNameClear, authIdClear, unameClearButton;
	private TouristLoginStore touristStore;
	private TouristUserParceable touristUser;
	/**
	 * touristEnabled and registerEnabled are overwritten from HostConfig at the start of onCreate,
	 * before initViews and the register link read them; agreeChecked is only set by
	 * validateUnameRegister.
	 */
	private boolean agreeChecked = false, registerEnabled = true, touristEnabled = true;
	private EditText sendTargetInput;
	private CountDownTimer bindCountdownTimer;
	private String username;
	private String password;
	/**
	 * Filled by finishTouristAuth, then sent as-is by submitAuthCheck with code 2001 and by
	 * onBackPressed in stateResult.
	 */
	private JSONObject resultJson;
	/**
	 * Panel states. Those below 100 name full screens; showCaptchaDialog derives the 1xx values
	 * from the state it was called in, so onBackPressed knows which screen to return to.
	 */
	private final int stateDefault = 0;
	private final int stateBind = 1;
	private final int stateRegister = 2;
	private final int stateOneClick = 4;
	private final int stateResult = 5;
	private final int stateUnameRegister = 6;
	private final int stateRegisterCaptcha = 7;
	private final int stateAutoLogin = 8;
	private final int stateTouristLogin = 9;
	private final int stateAuthCheck = 10;

	/**
	 * Mapping applied in showCaptchaDialog: stateDefault becomes stateCaptchaLogin,
	 * stateUnameRegister becomes stateCaptchaRegister, stateRegisterCaptcha becomes
	 * stateCaptchaBind, stateRegister becomes stateRegisterSubmit and stateBind becomes
	 * stateHasUsername.
	 */
	private final int stateCaptchaLogin = 101;
	private final int stateCaptchaRegister = 102;
	private final int stateCaptchaBind = 103;
	private final int stateRegisterSubmit = 104;
	private final int stateHasUsername = 105;
	private final int stateResetDone = 106;
	private final int stateAuthSubmit = 1006;

	/**
	 * Read from HostConfig in onCreate; when true, the button on the point panel opens the
	 * identity-verification panel instead of finishing.
	 */
	private boolean configUpdated = false;
	private Button loginPointButton;
	/**
	 * Set from the "isSwitchUser" extra; when true the login fields are cleared and the stored
	 * third-party platform session is logged out in onCreate.
	 */
	private boolean switchUser = false;
	private LoginDispatcher loginDispatcher;
	private TextView touristSwitchView;
	private Button biliLoginButton;
	Context context;
	/**
	 * Country id sent with phone registration and SMS requests, recomputed from the area label
	 * each time; an empty label leaves the previous value, which starts as "".
	 */
	private String countryCode = "";

	/**
	 * Latest auth from any login path. submitBindCode reads its accessKey, so it has to be set
	 * before the activation panel can be used.
	 */
	private ValreLiaAuth auth;

	// 3: activation needed, 1001: captcha needed, 1002: reset password, 1004: register submit, 1005: login, 1006: real-name auth
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 3:
				showActivatePanel();
				break;
			case 1001:
				showCaptchaDialog();
				break;
			case 1002:
				finishWithResetPassword();
				break;
			case 1004:
				showRegisterSubmitPanel();
				break;
			case 1005:
				showLoginPanel();
				break;
			case 1006:
				showAuthSubmit();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Minimal success result with only "result" set to "1", used after registration or
	 * verification when no login data is returned to the caller.
	 */
	private void returnSuccessResult() {
		JSONObject result = new JSONObject();
		try {
			result.put("result", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendResult(result);
	}

	/**
	 * Shown after a successful registration. The panel that slides out depends on the state the
	 * registration started from, and the state becomes stateResetDone, in which onBackPressed does
	 * nothing, so the user has to press the point panel's button.
	 */
	private void showPointPanel() {
		this.titleView.setText("提示");
		this.pointPanel.setVisibility(View.VISIBLE);
		this.titleBackButton.setVisibility(View.INVISIBLE);
		this.titleCloseButton.setVisibility(View.GONE);
		this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		if (this.state == stateUnameRegister) {
			this.unameRegisterPanel.setAnimation(this.inAnimation);
		} else if (this.state == stateCaptchaRegister) {
			this.captchaPanel.setAnimation(this.inAnimation);
		} else if (this.state == stateRegister) {
			this.registerSubmitPanel.setAnimation(this.inAnimation);
		}
		this.pointPanel.setAnimation(this.outAnimation);
		this.inAnimation.start();
		this.outAnimation.start();
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.registerPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.state = stateResetDone;
	}

	/**
	 * Password login. It re-reads the raw field text, so username and password hold the untrimmed
	 * input here even though validateLoginInput stored trimmed copies just before.
	 */
	private void doLogin() {
		this.username = this.usernameInput.getText().toString();
		this.password = this.passwordInput.getText().toString();

		LogUtils.d("username=" + this.username + "checkBoxLogin=" + this.rememberPasswordBox);

		// this.user comes from LoginStore only for the "login" intent; otherwise it is a fresh
		// UserParcelable from onCreate, and its token and uid are passed as they are.
		String access_token = this.user.access_token;
		String uid = String.valueOf(this.user.uid);
		this.user.username = this.username;
		this.user.password = this.password;

		DynamicLoader.dataHelper.verifyAccount(this.username, this.password, uid, access_token, new SimpleTaskCallBackListener(context) {

			@Override
			public void onFailed(Bundle data) {
				// A missing "e_code" reads as -1. The not-activatable code skips the toast and the
				// failure report and opens the activation panel instead.
				int errorCode = data.getInt("e_code", -1);
				String message = data.getString("message");
				if (errorCode == ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE) {
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
					return;
				}
				ToastUtils.showShortToast(context, message);
				collectApi = new CollectApi(Login_RegActivity.this.context, "");
				collectApi.reportLogin(1, username, 0, errorCode);
			}

			@Override
			public void onSuccess(Bundle data) {
				// A null auth ends here silently. An inactive account keeps auth set so the
				// activation panel can submit its accessKey; with state still stateDefault the
				// activate button is wired to code 2001.
				ValreLiaAuth oauth = data.getParcelable("auth");
				auth = oauth;
				if (oauth == null) {
					return;
				}
				if (!oauth.activated) {
					auth = oauth;
					Message msg = new Message();
					msg.what = 3;
					handler.sendMessage(msg);
					return;
				}
				// finishUserAuth stores the password map and calls sendResult, which calls
				// finish(); finish() does not stop this method, so the auth is still stored by uid
				// afterwards.
				finishUserAuth(oauth, true);
				AuthStorage.storeUserAuthByUid(user, oauth);
			}

		});
	}

	/**
	 * Starts another app's SSO activity by explicit component, passing this package name. If that
	 * app is not installed, ActivityNotFoundException is logged and the normal login panel is
	 * shown; otherwise the answer arrives in onActivityResult under requestCodeBili.
	 */
	private void startBiliLogin() {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName("tv.danmaku.bili", "tv.danmaku.bili.activities.login.SSOActivity"));
		intent.putExtra("package_name", getPackageName());
		intent.setAction("tv.danmaku.bili.action.AUTHORIZE");
		try {
			startActivityForResult(intent, Login_RegActivity.requestCodeBili);
			return;
		} catch (ActivityNotFoundException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		showLoginPanel();
	}

	/**
	 * Automatic login for the stored account, called from onCreate with the main panel hidden and
	 * a progress dialog open. The guest session is logged out first. Only STATUS_VALID gives login
	 * = false; every other status, for example STATUS_REFRESHABLE, gives true and leads to a token
	 * refresh.
	 */
	private void autoLoginUser() {
		AccountManager.loginoutTourist(this.context);
		int status = AccountManager.checkLoginedStatus(this.context);
		boolean login;

		if (status != SdkUtils.STATUS_EXPIRED && status != SdkUtils.STATUS_REFRESHABLE
				&& status == SdkUtils.STATUS_VALID) {
			login = false;
		} else {
			login = true;
		}

		// Report tags gathered across both threads and sent with reportLoginWithMessage. A
		// platform 0 account in STATUS_EXPIRED, for example, starts as "expires_91002_91003", and
		// "_91006" is added on success.
		final StringBuffer logBuilder = new StringBuffer();

		if (login && this.user.platform == 0) {
			logBuilder.append("expires");
			logBuilder.append("_91002");
			if (status == SdkUtils.STATUS_REFRESHABLE) {
				logBuilder.append("_91004");
			} else if (status == SdkUtils.STATUS_EXPIRED) {
				logBuilder.append("_91003");
			}
		}

		// true when the stored token has to be refreshed before logging in
		final boolean needRefresh = login;

		// Runs the network calls off the UI thread and returns the auth, or null after recording
		// errorCode and errorMessage for onPostExecute.
		new AsyncTask<UserParcelable, String, ValreLiaAuth>() {
			String errorMessage;
			int errorCode;

			@Override
			protected ValreLiaAuth doInBackground(UserParcelable... userParams) {
				try {
					UserParcelable storedUser = userParams[0];

					// Refresh path for platform 0: refreshSession yields a new access key, a login
					// with that key fills in the account data, and copyFrom merges it into the
					// refreshed auth, with activated taken from the login response.
					if (needRefresh && storedUser.platform == 0) {
						ValreLiaAuth refreshedAuth = DynamicLoader.authApi.refreshSession(context, storedUser.access_token);
						ValreLiaAuth loginAuth = DynamicLoader.authApi.loginByThirdParty(context, "", refreshedAuth.accessKey, "", "", 0, null);
						refreshedAuth.copyFrom(loginAuth);
						refreshedAuth.activated = loginAuth.activated;

						return refreshedAuth;
					}

					// Valid platform 0 token: log in directly with the stored uid and token, with
					// no third-party key.
					if (!needRefresh && storedUser.platform == 0) {
						return DynamicLoader.authApi.loginByThirdParty(context, storedUser.uid, storedUser.access_token, "", "",
								storedUser.platform, null);
					}
					// Any other platform logs in with its stored third_accessKey as well, whether
					// or not a refresh was requested.
					return DynamicLoader.authApi.loginByThirdParty(context, storedUser.uid, storedUser.access_token, "",
							storedUser.third_accessKey, storedUser.platform, null);
				} catch (ValreLiaExceptionCode ex) {
					LogUtils.printExceptionStackTrace(ex);
					errorCode = ex.mCode;
					errorMessage = ex.getMessage();

					// A not-logged-in error clears the stored access token, so the next onCreate
					// finds it empty and shows the login form instead of retrying automatically.
					if (errorCode == ValreLiaExceptionCode.E_ACCOUNT_IS_NOT_LOGIN) {
						UserParcelable savedUser = loginStore.getUser();
						savedUser.access_token = null;
						loginStore.saveUser(savedUser);
						logBuilder.append("_91005").append("_91008");
						CollectApi reporter = new CollectApi(context);
						reporter.reportLoginWithMessage(1, user.username, savedUser.platform, errorCode,
								logBuilder.toString());
					} else if (user.platform != 0 && errorCode == ValreLiaExceptionCode.E_CODE_TOKEN_ERROR) {
						UserParcelable savedUser = loginStore.getUser();
						savedUser.access_token = null;
						savedUser.third_accessKey = null;
						loginStore.saveUser(savedUser);
					}

					// Code -1 keeps the exception's own message; any other code is replaced by the
					// table text from getErrorMessage.
					if (ex.mCode != -1) {
						errorMessage = ValreLiaExceptionCode.getErrorMessage(errorCode);
					}
				} catch (HttpException | IOException e) {
					if (!needRefresh || user.platform != 0) {
						user = loginStore.getUser();
						cancelRefreshThreads();
						loginThread = new RefreshUserThread(context, user);
						loginThread.start();
						return ValreLiaAuth.fromUser(user);
					}
					errorMessage = getResources().getString(StringIds.pleaseCheckNet);
				}
				return null;
			}

			@Override
			protected void onPostExecute(ValreLiaAuth newAuth) {
				DialogUtils2.dismissProgress();
				if (newAuth == null) {
					String loginFailed = getResources().getString(StringIds.loginFailed);
					ToastUtils.showShortToast(context, loginFailed + errorMessage);
					showLoginPanel();
					Login_RegActivity.this.collectApi = new CollectApi(Login_RegActivity.this.context, "");
					Login_RegActivity.this.collectApi.reportLogin(1, username, user.platform, errorCode);
				} else {
					// Refreshed platform 0 login: the new token, expiries and profile are copied
					// into user. Long.valueOf throws NumberFormatException if expires or
					// longExpires is not a decimal string.
					if (needRefresh && user.platform == 0) {
						logBuilder.append("_91006");
						CollectApi reporter = new CollectApi(context);
						reporter.reportLoginWithMessage(0, user.username, 0, 0, logBuilder.toString());
						user.access_token = newAuth.accessKey;
						user.expire_in = Long.valueOf(newAuth.expires);
						user.long_expire_in = Long.valueOf(newAuth.longExpires);
						user.nickname = newAuth.nickname;
						user.avatar = newAuth.avatar;
						user.s_avatar = newAuth.bigAvatar;
						auth = newAuth;
						// An inactive account opens the activation panel and skips goToWelcome;
						// activating it later runs through submitBindCode.
						if (!auth.activated) {
							LogUtils.e("onPostExecuteL: " + needRefresh);
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
							return;
						}
						finishUserLogin(user, newAuth);
						AuthStorage.storeUserAuth(user, newAuth);
					} else if (needRefresh || user.platform != 0) {
						if (user.platform == 0) {
							return;
						}
						AuthStorage.saveAuth(newAuth, user.platform);
						Login_RegActivity.this.collectApi = new CollectApi(Login_RegActivity.this.context, newAuth.uid);
						Login_RegActivity.this.collectApi.reportLogin(0, newAuth.nickname, user.platform, 0);
						finish();
					} else {
						user.nickname = newAuth.nickname;
						user.avatar = newAuth.avatar;
						user.s_avatar = newAuth.bigAvatar;
						auth = newAuth;
						if (!auth.activated) {
							Message message = new Message();
							message.what = 3;
							auth.expires = String.valueOf(user.expire_in);
							handler.sendMessage(message);
							return;
						}
						finishUserLogin(user, newAuth);
						AuthStorage.storeUserAuth(user, newAuth);
					}
					// Every non-null path that did not return above ends on the welcome screen for
					// the calling pid.
					goToWelcome();
				}
			}

			@Override
			protected void onProgressUpdate(String... messages) {
				if (messages == null) {
					return;
				}
				ToastUtils.showLongToast(context, messages[0]);
			}
		}.execute(user);
	}

	/**
	 * Guest version of autoLoginUser. Both the refresh and the direct login go through
	 * loginByThirdParty with an empty uid and platform 0, and the guest record, not the account,
	 * is updated.
	 */
	private void autoLoginTourist() {
		int status = AccountManager.checkTouristLoginedStatus(context);
		boolean login;

		if (status != SdkUtils.STATUS_EXPIRED && status != SdkUtils.STATUS_REFRESHABLE
				&& status == SdkUtils.STATUS_VALID) {
			login = false;
		} else {
			login = true;
		}

		final StringBuffer logBuilder = new StringBuffer();

		if (login) {
			logBuilder.append("expires");
			logBuilder.append("_91002");
			if (status == SdkUtils.STATUS_REFRESHABLE) {
				logBuilder.append("_91004");
			} else if (status == SdkUtils.STATUS_EXPIRED) {
				logBuilder.append("_91003");
			}
		}

		// true when the stored token has to be refreshed before logging in
		final boolean needRefresh = login;
		new AsyncTask<TouristUserParceable, String, ValreLiaAuth>() {
			String errorMessage;
			int errorCode;

			@Override
			protected ValreLiaAuth doInBackground(TouristUserParceable... userParams) {
				try {
					TouristUserParceable storedTourist = userParams[0];

					if (needRefresh) {
						ValreLiaAuth refreshedAuth = DynamicLoader.authApi.refreshSession(context, storedTourist.access_token);
						ValreLiaAuth loginAuth = DynamicLoader.authApi.loginByThirdParty(context, "", refreshedAuth.accessKey, "", "", 0, null);
						refreshedAuth.copyFrom(loginAuth);
						refreshedAuth.activated = loginAuth.activated;

						return refreshedAuth;
					}

					return DynamicLoader.authApi.loginByThirdParty(context, "", storedTourist.access_token, "", "", 0, null);
				} catch (ValreLiaExceptionCode ex) {
					LogUtils.printExceptionStackTrace(ex);
					errorCode = ex.mCode;
					errorMessage = ex.getMessage();

					if (ex.mCode != -1) {
						errorMessage = ValreLiaExceptionCode.getErrorMessage(errorCode);
					}

					// The not-logged-in case is only reported here; unlike the account path, the
					// stored guest token is left in place.
					if (errorCode == ValreLiaExceptionCode.E_ACCOUNT_IS_NOT_LOGIN) {
						logBuilder.append("_91005");
						logBuilder.append("_91007");
						CollectApi reporter = new CollectApi(context);
						reporter.reportLoginWithMessage(1, touristUser.nickname, 0, errorCode, logBuilder.toString());
					}
				} catch (HttpException | IOException e) {
					if (!needRefresh) {
						touristUser = touristStore.getTouristUser();
						cancelRefreshThreads();
						touristRefreshThread = new RefreshTouristThread(context, touristUser);
						touristRefreshThread.start();
						LogUtils.d(touristUser.toString());
						return ValreLiaAuth.fromTourist(touristUser);
					}
					errorMessage = getResources().getString(StringIds.pleaseCheckNet);
				}
				return null;
			}

			@Override
			protected void onPostExecute(ValreLiaAuth newAuth) {
				// The progress dialog is dismissed on each branch here instead of up front,
				// because finishTouristLogin dismisses it on the success path.
				if (newAuth == null) {
					DialogUtils2.dismissProgress();
					String loginFailed = getResources().getString(StringIds.loginFailed);
					ToastUtils.showShortToast(context, loginFailed + errorMessage);
					showLoginPanel();
					Login_RegActivity.this.collectApi = new CollectApi(Login_RegActivity.this.context, "");
					Login_RegActivity.this.collectApi.reportLogin(1, touristUser.nickname, 0, errorCode);
				} else {
					if (needRefresh) {
						logBuilder.append("_91006");
						CollectApi reporter = new CollectApi(context);
						reporter.reportLoginWithMessage(0, touristUser.nickname, 0, 0, logBuilder.toString());

						touristUser.access_token = newAuth.accessKey;
						touristUser.expire_in = Long.valueOf(newAuth.expires);
						touristUser.long_expire_in = Long.valueOf(newAuth.longExpires);
						touristUser.nickname = newAuth.nickname;
						touristUser.avatar = newAuth.avatar;
						touristUser.s_avatar = newAuth.bigAvatar;
						auth = newAuth;
						// state is set to stateTouristLogin before the activation message, so
						// showActivatePanel wires the activate button to code 2003, which later
						// calls finishTouristLogin.
						if (!auth.activated) {
							DialogUtils2.dismissProgress();
							state = stateTouristLogin;
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
							return;
						}
					} else {
						touristUser.nickname = newAuth.nickname;
						touristUser.avatar = newAuth.avatar;
						touristUser.s_avatar = newAuth.bigAvatar;
						auth = newAuth;
						if (!auth.activated) {
							DialogUtils2.dismissProgress();
							state = stateTouristLogin;
							Message message = new Message();
							message.what = 3;
							handler.sendMessage(message);
							return;
						}
					}
					// Reached for any active guest, refreshed or not; persists the session and
					// hands over to the guest login screen.
					finishTouristLogin(touristUser, newAuth);
				}
			}

			@Override
			protected void onProgressUpdate(String... messages) {
				if (messages == null) {
					return;
				}
				ToastUtils.showLongToast(context, messages[0]);
			}
		}.execute(touristUser);
	}

	/**
	 * context is this activity, so the cast holds. The welcome activity is started for the same
	 * calling pid and this screen finishes.
	 */
	private void goToWelcome() {
		SdkActivityHelper helper = new SdkActivityHelper((Activity) this.context);
		helper.startWelcome(this.callingPid);
		finish();
	}

	/**
	 * Hands over to the guest login activity for the same calling pid and finishes without a JSON
	 * result.
	 */
	private void goToTouristLogin() {
		SdkActivityHelper helper = new SdkActivityHelper((Activity) this.context);
		helper.startTouristLogin(this.callingPid);
		finish();
	}

	/**
	 * Prefills the login form. Intent extras take priority over the stored account: the username
	 * from extras, else the stored username; the password from extras, else the stored
	 * original_password. Any exception, such as null extras, is logged and leaves the fields as
	 * they were.
	 */
	private void fillSavedAccount() {
		if (this.loginStore == null) {
			this.loginStore = new LoginStore(this.context);
		}

		try {
			UserParcelable savedUser = this.loginStore.getUser();
			String savedUsername = this.extras.getString("username");
			if (TextUtils.isEmpty(savedUsername)) {
				this.username = savedUser.username;
			} else {
				this.username = savedUsername;
			}

			if (!TextUtils.isEmpty(this.username)) {
				this.usernameInput.setText(this.username);
			}
			// Runs after initViews set a MaskTransformation on this field, so the password field
			// ends up with the standard password masking.
			this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			String savedPassword = this.extras.getString("password");

			if (!TextUtils.isEmpty(savedPassword)) {
				this.password = savedPassword;
			} else {
				this.password = savedUser.original_password;
			}

			if (!TextUtils.isEmpty(this.password)) {
				this.passwordInput.setText(this.password);
			}

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
	}

	/**
	 * Opens the remembered-accounts dropdown under the username row. The list is rebuilt from the
	 * store on each call, so deletions made elsewhere show up.
	 */
	private void showUsernameList() {
		final ListPopupWindow popup = new ListPopupWindow(this);
		this.usernameAdapter = new UserAutoViewAdapter(this.context);
		// Delete removes the name from the stored map, saves the map and removes it from the
		// adapter, then refreshes the popup in place.
		this.usernameAdapter.setDelOnClickListener(new UserAutoViewAdapter.DelOnClickListener() {
			@Override
			public void delOnClick(View v, int position) {
				String name = usernameAdapter.mList.get(position);
				UNamePwdMap uNamePwd = unamePwdStore.getUNamePwdMap();
				uNamePwd.mUNamepwdMap.remove(name);
				unamePwdStore.saveUNamePwdMap(uNamePwd);
				usernameAdapter.mList.remove(name);
				usernameAdapter.notifyDataSetChanged();
				popup.refresh();
			}
		});
		this.usernameList = new ArrayList<String>();
		this.unamePwdMap = this.unamePwdStore.getUNamePwdMap().mUNamepwdMap;
		for (String name : this.unamePwdMap.keySet()) {
			this.usernameList.add(name);
		}
		this.usernameAdapter.mList.addAll(this.usernameList);
		// Selecting an entry fills both fields; an account saved without remembering its password
		// has "" stored, which leaves the password field empty.
		popup.setAdapterAndCallback(this.usernameAdapter, new ListPopupWindow.ItemCallback() {
			@Override
			public void onCallBack(Object item, int position) {
				String name = usernameAdapter.mList.get(position);
				usernameInput.setText("" + name);
				String savedPassword = unamePwdStore.getUNamePwdMap().mUNamepwdMap.get(name);
				passwordInput.setText("" + savedPassword);
			}
		});

		// On dismiss the arrow is set back to HIDE, so the next tap changes it to SHOW again and
		// reopens the list.
		popup.showDropDownWithDismiss(findViewById(ViewIds.idUsernameLayout), loginMainPanel, new ListPopupWindow.DismissListener() {

			@Override
			public void onDismiss() {
				switchImg.setStatus(SwitchImg.HIDE);
			}
		});
	}

	/**
	 * Asks each existing static refresh thread to stop, without waiting for it; the field keeps
	 * the stopped thread until it is replaced.
	 */
	private void cancelRefreshThreads() {
		if (loginThread != null) {
			((AccountThread) loginThread).stopRunning();
		}
		if (tokenRefreshThread != null) {
			((AccountThread) tokenRefreshThread).stopRunning();
		}
		if (touristRefreshThread != null) {
			((AccountThread) touristRefreshThread).stopRunning();
		}
	}

	/**
	 * Submits the SMS activation code with auth's access key. The caller's code picks the finish:
	 * 2001 finishes an account login and stores it by uid, 2002 finishes a newly created guest
	 * through finishTouristAuth, and 2003 finishes a stored guest through finishTouristLogin. Only
	 * success is handled here.
	 */
	private void submitBindCode(final int what) {
		String access_token = this.auth.accessKey;
		String vCode = this.smsCodeInput.getText().toString();

		DynamicLoader.dataHelper.activateToken(access_token, vCode, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle data) {
				ValreLiaAuth kuAuth = data.getParcelable("auth");
				if (kuAuth != null) {
					LogUtils.d(kuAuth.toString());
					// Only the activation flag is taken from the response; the rest of auth stays
					// as the login returned it.
					auth.activated = kuAuth.activated;
					if (what == 2001) {
						finishUserAuth(auth, true);
						AuthStorage.storeUserAuthByUid(user, auth);
					} else if (what == 2002) {
						finishTouristAuth(auth);
					} else if (what == 2003) {
						finishTouristLogin(touristUser, auth);
					}
				}
			}
		});
	}

	/**
	 * Popup of dialing codes, one "+code" entry per country in CountryCodeTable.countries. The
	 * chosen text is written into anchor, which is currentAreaView, so submitRegister and
	 * sendVerificationCode later strip the "+" and look up the country id.
	 */
	private void showAreaCodeMenu(final TextView anchor, int anchorId) {
		ListPopupWindow popup = new ListPopupWindow(this);
		List<String> areaCodes = new ArrayList<String>();
		Iterator<?> it = CountryCodeTable.countries.iterator();
		while (it.hasNext()) {
			areaCodes.add("+" + ((CountryCode) it.next()).getCode());
		}
		popup.setAdapterAndCallback(new TouristActivity.SimpleAdapter(areaCodes, this, anchor.getText().toString()),
				new ListPopupWindow.ItemCallback() {
					@Override
					public void onCallBack(Object obj, int position) {
						anchor.setText((String) obj);
					}
				});
		popup.showDropDown(findViewById(anchorId), null);
	}

	/**
	 * Finishes a newly created guest. The account session is logged out and the guest record
	 * saved; the nickname falls back to the uid and also serves as the username. The result is
	 * kept in resultJson before sendResult returns it.
	 */
	private void finishTouristAuth(ValreLiaAuth kuAuth) {
		AccountManager.loginoutUser(this.context);
		LogUtils.d("----resultBiliAuth----", kuAuth.toString());
		DialogUtils2.dismissProgress();
		this.auth = kuAuth;
		JSONObject result = new JSONObject();
		saveTouristInfoWithAuth(this.auth);

		String uid = this.auth.uid;
		String accessToken = this.auth.accessKey;
		String expireTimes = this.auth.expires;
		// The access key is also returned as the refresh token, matching what
		// saveTouristInfoWithAuth stores.
		String refreshToken = this.auth.accessKey;

		String nickname = uid;
		if (!TextUtils.isEmpty(kuAuth.nickname)) {
			nickname = kuAuth.nickname;
		}

		String username = nickname;
		if (!TextUtils.isEmpty(kuAuth.nickname)) {
			username = kuAuth.nickname;
		}

		String tips = getResources().getString(StringIds.tourist) + this.auth.nickname
				+ getResources().getString(StringIds.welcome);
		ToastUtils.showLongToast(this.context, tips);

		try {
			result.put("result", "1");
			result.put("uid", uid);
			result.put("username", username);
			result.put("nickname", nickname);
			result.put("access_token", accessToken);
			result.put("expire_times", expireTimes);
			result.put("refresh_token", refreshToken);
			resultJson = result;
		} catch (JSONException e) {
			LogUtils.printExceptionStackTrace(e);
		}
		collectApi = new CollectApi(this.context, uid);
		collectApi.reportLogin(0, username, 0, 0);
		sendResult(result);
	}

	/**
	 * Finishes a third-party platform login: the auth cache is cleared, the new auth is saved
	 * under its platform and reported. The JSON result is built from the account re-read from
	 * LoginStore, with third_accessKey as the refresh token.
	 */
	private void finishLoginAuth(ValreLiaAuth auth, int platform) {
		if (auth == null) {
			return;
		}

		this.auth = auth;
		AuthStorage.clearCache();
		AuthStorage.saveAuth(auth, platform);
		this.collectApi = new CollectApi(this.context, this.auth.uid);
		this.collectApi.reportLogin(0, this.auth.nickname, platform, 0);

		JSONObject result = new JSONObject();
		this.user = new LoginStore(this.context).getUser();
		String uid = this.user.uid;
		String nickname = uid;
		if (!TextUtils.isEmpty(this.user.nickname)) {
			nickname = this.user.nickname;
		}
		String username = nickname;
		if (!TextUtils.isEmpty(this.user.username)) {
			username = this.user.username;
		}

		String tips = getResources().getString(StringIds.welcome);
		ToastUtils.showLongToast(this.context, this.auth.nickname + tips);

		try {
			result.put("result", "1");
			result.put("uid", this.user.uid);
			result.put("username", username);
			result.put("nickname", nickname);
			result.put("access_token", this.user.access_token);
			result.put("expire_times", this.user.expire_in);
			result.put("refresh_token", this.user.third_accessKey);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		sendResult(result);
	}

	/**
	 * Finishes an account login. With storePassword the name map gets username mapped to the
	 * password, or to "" when remember is unchecked, and an unchecked box also clears both stored
	 * passwords; for example "u1" with the box unchecked is saved as "u1" mapped to "" with
	 * remember_passwrod "false". The map is saved either way, and the result is built from the
	 * account re-read after saveUserAuthByName.
	 */
	private void finishUserAuth(ValreLiaAuth auth, boolean storePassword) {
		DialogUtils2.dismissProgress();
		if (auth == null) {
			return;
		}

		this.auth = auth;
		AuthStorage.saveUserAuthByName(this.auth, this.username, this.password);
		String uid = this.auth.uid;

		// The failure-free report uses the typed username and falls back to the auth's nickname
		// when none was entered, as on the SSO path.
		String reportName = this.auth.nickname;
		if (!TextUtils.isEmpty(this.username)) {
			reportName = this.username;
		}

		this.collectApi = new CollectApi(this.context, uid);
		this.collectApi.reportLogin(0, reportName, 0, 0);

		UNamePwdMap unamePwdMap = this.unamePwdStore.getUNamePwdMap();

		if (storePassword) {
			unamePwdMap.mUNamepwdMap.put(this.username, this.rememberPasswordBox.isChecked() ? this.password : "");
			UserParcelable savedUser = this.loginStore.getUser();
			savedUser.remember_passwrod = String.valueOf(this.rememberPasswordBox.isChecked());
			if (!this.rememberPasswordBox.isChecked()) {
				savedUser.original_password = savedUser.password = null;
			}
			this.loginStore.saveUser(savedUser);
		}

		this.unamePwdStore.saveUNamePwdMap(unamePwdMap);

		JSONObject result = new JSONObject();
		this.user = new LoginStore(this.context).getUser();
		String strUid = String.valueOf(this.user.uid);
		String nickname = strUid;

		if (!TextUtils.isEmpty(this.user.nickname)) {
			nickname = this.user.nickname;
		}

		String resultUsername = nickname;
		if (!TextUtils.isEmpty(this.user.username)) {
			resultUsername = this.user.username;
		}

		String tips = getResources().getString(StringIds.welcome);
		ToastUtils.showLongToast(this.context, this.auth.nickname + tips);

		try {
			result.put("result", "1");
			result.put("uid", strUid);
			result.put("username", resultUsername);
			result.put("nickname", nickname);
			result.put("access_token", this.user.access_token);
			result.put("expire_times", this.user.expire_in);
			result.put("refresh_token", this.user.refresh_token);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		sendResult(result);
	}

	/**
	 * Finishes a stored guest. The account session is logged out first; a null guest only
	 * dismisses the progress dialog and leaves the screen open. Token fields are copied onto the
	 * stored record rather than replacing it, the login time is stamped and the nickname falls
	 * back to the uid.
	 */
	private void finishTouristLogin(TouristUserParceable touristUser, ValreLiaAuth auth) {
		AccountManager.loginoutUser(this.context);
		DialogUtils2.dismissProgress();
		if (touristUser == null) {
			return;
		}
		TouristUserParceable storedTourist = touristStore.getTouristUser();
		storedTourist.access_token = touristUser.access_token;
		storedTourist.refresh_token = touristUser.refresh_token;
		storedTourist.expire_in = touristUser.expire_in;
		storedTourist.long_expire_in = touristUser.long_expire_in;
		storedTourist.last_login_time = HostConfig.getTimeSinceSync();
		storedTourist.is_login = true;
		if (auth != null) {

			String nickname = "" + touristUser.uid;
			if (!TextUtils.isEmpty(auth.nickname)) {
				nickname = auth.nickname;
			}
			storedTourist.nickname = nickname;
			storedTourist.avatar = auth.avatar;
			storedTourist.s_avatar = auth.bigAvatar;
		}
		touristStore.saveTouristUser(storedTourist);
		String uid = String.valueOf(touristUser.uid);
		collectApi = new CollectApi(context, uid);
		collectApi.reportLogin(0, touristUser.nickname, 0, 0);
		goToTouristLogin();
	}

	/**
	 * Stores the account login and finishes without calling sendResult; autoLoginUser starts the
	 * welcome screen right after.
	 */
	private void finishUserLogin(UserParcelable user, ValreLiaAuth auth) {
		DialogUtils2.dismissProgress();
		if (user == null) {
			return;
		}

		AuthStorage.storeUserLogin(user, auth);
		String uid = String.valueOf(user.uid);
		collectApi = new CollectApi(context, uid);
		collectApi.reportLogin(0, user.nickname, user.platform, 0);
		finish();
	}

	/**
	 * Click handler for the "obtain code" and "next" buttons. It refuses an empty input field,
	 * sends the SMS request and disables the buttons it was given; the request's onFinish makes
	 * obtainButton and nextButton clickable again.
	 */
	class Log_Reg_BtnObtion_OnClickListener implements View.OnClickListener {

		private TextView input;
		private String captcha;
		private String extra;
		private CountDownTimer countdown;
		private Button[] buttons;

		public Log_Reg_BtnObtion_OnClickListener(TextView in, String captcha, String extra, CountDownTimer cd, Button... btns) {
			this.input = in;
			this.captcha = captcha;
			this.extra = extra;
			this.countdown = cd;
			this.buttons = btns;
		}

		@Override
		public void onClick(View v) {
			if (!FormWidgets.checkNotEmpty(context, this.input)) {
				return;
			}

			sendVerificationCode(this.input, this.captcha, this.extra);
			for (Button button : buttons) {
				button.setClickable(false);
			}
		}
	}

	/**
	 * Username registration through loginWithCaptcha. The first attempt passes an empty captcha; a
	 * captcha-mismatch error opens the captcha panel, whose confirm button, in
	 * stateCaptchaRegister, calls this again with the typed code.
	 */
	private void submitRegisterWithCaptcha(final String captcha) {
		this.username = unameRegUsernameInput.getText().toString();
		this.password = unamePasswordInput.getText().toString();

		this.user.username = this.username;
		this.user.password = this.password;

		DynamicLoader.dataHelper.loginWithCaptcha(username, captcha, password, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle data) {
				int errCode = data.getInt("e_code");
				String message = data.getString("message");
				collectApi = new CollectApi(Login_RegActivity.this.context, "");
				collectApi.reportRegister(1, username, errCode);
				if (errCode == ValreLiaExceptionCode.E_CAPTCHA_IS_NOT_MATCH) {
					Message msg = new Message();
					msg.what = 1001;
					handler.sendMessage(msg);
					return;
				}
				ToastUtils.showShortToast(context, message);
			}

			@Override
			public void onSuccess(Bundle data) {
				// Success saves a new stored account holding only uid and username, replacing the
				// previous stored login, then shows the point panel.
				String uid = data.getString("result");
				UserParcelable registeredUser = new UserParcelable();
				registeredUser.uid = uid;
				registeredUser.username = username;

				loginStore.saveUser(registeredUser);
				collectApi = new CollectApi(Login_RegActivity.this.context, uid);
				collectApi.reportRegister(0, username, 0);
				showPointPanel();
			}
		});
	}

	/**
	 * Submits auth for the verification check. On success code 2001 returns the stored resultJson
	 * and code 2002 hands over to the guest login screen; other codes do nothing.
	 */
	private void submitAuthCheck(final int what) {
		DynamicLoader.dataHelper.authenticate(auth, new SimpleTaskCallBackListener(context) {
			@Override
			public void onSuccess(Bundle data) {
				if (what == 2001) {
					sendResult(resultJson);
				} else if (what == 2002) {
					goToTouristLogin();
				}
			}
		});
	}

	/**
	 * Guest login. A stored guest with a token is logged in again through autoLoginTourist;
	 * otherwise a new guest is created with the given captcha, which is "" on the first attempt.
	 */
	private void loginTouristWithCaptcha(String captcha) {
		DialogUtils2.showProgress(context, null, StringIds.loading, true, false);
		this.touristUser = touristStore.getTouristUser();
		AccountManager.loginoutUser(context);
		if (this.touristUser != null && !TextUtils.isEmpty(this.touristUser.access_token)
				&& !TextUtils.isEmpty("" + this.touristUser.uid)) {
			autoLoginTourist();
			return;
		}
		new AsyncTask<String, String, ValreLiaAuth>() {
			String captchaCode;

			@Override
			protected ValreLiaAuth doInBackground(String... params) {
				captchaCode = params[0];
				try {
					// A new inactive guest sets state to stateAutoLogin before posting the
					// activation message, so the activate button is wired to code 2002 and returns
					// null here.
					ValreLiaAuth result = DynamicLoader.authApi.loginAsGuest(context, captchaCode);
					Login_RegActivity.this.auth = result;
					if (!result.activated) {
						Login_RegActivity.this.state = stateAutoLogin;
						Message msg = new Message();
						msg.what = 3;
						Login_RegActivity.this.handler.sendMessage(msg);
						return null;
					}
					return result;
				} catch (ValreLiaExceptionCode ex) {
					LogUtils.printExceptionStackTrace(ex);
					int errorCode = ex.mCode;
					String errorMessage = ex.getMessage();

					// A captcha mismatch opens the captcha panel; from stateDefault its confirm
					// button calls this method again with the uppercased code.
					if (ex.mCode == ValreLiaExceptionCode.E_CAPTCHA_IS_NOT_MATCH) {
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
						return null;
					}

					if (ex.mCode != -1) {
						errorMessage = ValreLiaExceptionCode.getErrorMessage(errorCode);
					}

					collectApi = new CollectApi(Login_RegActivity.this.context, "");
					collectApi.reportRegister(1, "", errorCode);
					// Failure text is shown through publishProgress, so the toast runs on the UI
					// thread.
					publishProgress(getResources().getString(StringIds.loginFailed) + errorMessage);
					return null;
				}
			}

			@Override
			protected void onPostExecute(ValreLiaAuth result) {
				DialogUtils2.dismissProgress();
				if (result != null) {
					collectApi = new CollectApi(Login_RegActivity.this.context, "");
					collectApi.reportRegister(0, "", 0);
					Login_RegActivity.this.auth = result;
					finishTouristAuth(Login_RegActivity.this.auth);
				}
			}

			@Override
			protected void onProgressUpdate(String... messages) {
				if (messages == null) {
					return;
				}
				ToastUtils.showLongToast(context, messages[0]);
			}
		}.execute(captcha);
	}

	/**
	 * Sets up the login panel: state and bindMode go back to default, the view fields are looked
	 * up, listeners attached, and saved credentials filled in last.
	 */
	private void initViews() {
		this.bindMode = stateDefault;
		this.state = stateDefault;

		this.titleView.setText(StringIds.login);

		this.usernameInput = ((EditText) findViewById(ViewIds.editUsernameLogin));
		this.passwordInput = ((EditText) findViewById(ViewIds.editPasswordLogin));
		this.rememberPasswordBox = ((CheckBox) findViewById(ViewIds.checkBoxRemeberPassword));
		this.loginButton = ((Button) findViewById(ViewIds.buttonLogin));
		this.registerButton = ((Button) findViewById(ViewIds.buttonReg));
		this.clearLoginButton = ((ImageButton) findViewById(ViewIds.loginUsernameDel));
		this.loginScrollView = ((APScrollView) findViewById(ViewIds.loginScrollView));
		this.touristLoginLink = ((TextView) findViewById(ViewIds.textviewLoginTouristLogin));
		this.forgetPwdLink = ((TextView) findViewById(ViewIds.textviewLoginForgetPwd));
		this.switchImg = ((SwitchImg) findViewById(ViewIds.idMoreUser));

		SwitchImg.OnStatusChangeListener onStatusChangeListener = new SwitchImg.OnStatusChangeListener() {
			@Override
			public void OnStatusChange(View v, int checkStatus) {
				if (checkStatus == SwitchImg.SHOW) {
					showUsernameList();
				}
			}
		};
		this.switchImg.setOnStatusChangeListener(onStatusChangeListener);

		this.usernameInput.addTextChangedListener(new ClearButtonWatcher(this.clearLoginButton));
		this.usernameInput.setOnTouchListener(new ClearTouchListener(this.usernameInput, this.clearLoginButton));
		this.usernameInput.setOnFocusChangeListener(new ClearFocusListener(this.clearLoginButton));

		// Close on the login screen returns a cancel result with code 6002; showBindPanel replaces
		// this listener with one that uses 6001.
		this.titleCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JSONObject result = new JSONObject();
				try {
					result.put("result", -1);
					result.put("error_msg", getResources().getString(StringIds.userLoginCancel));
					result.put("error_code", 6002);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				sendResult(result);
			}
		});
		this.clearLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				usernameInput.setText("");
			}
		});

		// One MaskTransformation instance is shared by both fields; fillSavedAccount then gives
		// the password field standard password masking.
		MaskTransformation mask = new MaskTransformation();
		this.usernameInput.setTransformationMethod(mask);
		this.passwordInput.setTransformationMethod(mask);

		this.loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (validateLoginInput()) {
					doLogin();
				}
			}
		});

		this.registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showRegisterPanel();
			}
		});

		// The guest link is only shown when HostConfig allowed guest registration in onCreate.
		if (touristEnabled) {
			this.touristLoginLink.setVisibility(View.VISIBLE);
			this.touristLoginLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onTouristClicked();
				}
			});
		} else {
			this.touristLoginLink.setVisibility(View.GONE);
		}

		this.forgetPwdLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithResetPassword();
			}
		});

		fillSavedAccount();
	}

	/**
	 * Agreement switch 0 goes straight to guest login, 1 first checks the license under request
	 * code 2211, and any other value does nothing.
	 */
	private void onTouristClicked() {
		int agreementSwitch = SdkUtils.getAgreementSwitch(this);
		if (agreementSwitch == 0) {
			loginTouristWithCaptcha("");
		} else if (agreementSwitch == 1) {
			checkTouristToAgreeLicense(2211);
		}
	}

	/**
	 * Entry for the "register" intent. The area-code picker is wired, and both state and bindMode
	 * become stateBind, so back and close return a cancel result with code 6001 instead of going
	 * to the login panel.
	 */
	private void showBindPanel() {
		this.registerPanel.setVisibility(View.VISIBLE);
		this.areaPanel.setVisibility(View.GONE);
		this.registerGetCaptchaPanel.setVisibility(View.VISIBLE);

		this.registerCodeView = ((TextView) findViewById(ViewIds.registerCode));
		this.currentAreaView = this.registerCodeView;
		((LinearLayout) findViewById(ViewIds.registerTelCodeLayout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAreaCodeMenu(registerCodeView, ViewIds.registerUsernameLayout);
			}
		});

		this.titleView.setText(StringIds.register);
		this.titleBackButton.setVisibility(View.GONE);
		this.titleCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JSONObject result = new JSONObject();
				try {
					result.put("result", -1);
					result.put("error_msg", getResources().getString(StringIds.userRegisterCancel));
					result.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				sendResult(result);
			}
		});

		this.state = stateBind;
		this.bindMode = stateBind;
	}

	/**
	 * Returns to the login panel from any state. The previous state picks which panel slides out;
	 * stateOneClick uses the reverse directions. All other panels are hidden, and state and
	 * bindMode are reset to stateDefault.
	 */
	final void showLoginPanel() {
		this.loginMainPanel.setVisibility(View.VISIBLE);
		this.loginPanel.setVisibility(View.VISIBLE);
		this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
		this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
		int state = this.state;
		if (state == this.stateBind) {
			this.loginPanel.setAnimation(this.inAnimation);
			this.registerPanel.setAnimation(this.outAnimation);
		} else if (state == 3) {
			this.loginPanel.setAnimation(this.inAnimation);
			this.activatePanel.setAnimation(this.outAnimation);
		} else if (state == this.stateOneClick) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.oneClickPanel.setAnimation(this.inAnimation);
			this.loginPanel.setAnimation(this.outAnimation);
		} else if (state == this.stateRegisterCaptcha) {
			this.loginPanel.setAnimation(this.inAnimation);
			this.resetPwdPanel.setAnimation(this.outAnimation);
		} else if (state == this.stateAuthCheck) {
			this.authenticationPanel.setAnimation(this.outAnimation);
			this.loginPanel.setAnimation(this.inAnimation);
		} else if (state == this.stateResetDone) {
			this.pointPanel.setAnimation(this.outAnimation);
			this.loginPanel.setAnimation(this.inAnimation);
		} else if (state == this.stateUnameRegister) {
			this.unameRegisterPanel.setAnimation(this.outAnimation);
			this.loginPanel.setAnimation(this.inAnimation);
		}

		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.login);

		this.registerPanel.setVisibility(View.GONE);
		this.activatePanel.setVisibility(View.GONE);
		this.oneClickPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.pointPanel.setVisibility(View.GONE);
		this.areaPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.resetPwdPanel.setVisibility(View.GONE);
		this.authenticationPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.VISIBLE);
		this.titleBackButton.setVisibility(View.GONE);
		this.bindMode = stateDefault;
		this.state = stateDefault;
	}

	/**
	 * Only acts while the activation panel is showing (state 3); anywhere else the call is
	 * ignored.
	 */
	private void showOneClickPanel() {
		if (this.state != 3) {
			return;
		}

		this.oneClickPanel.setVisibility(View.VISIBLE);
		this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
		this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
		this.oneClickPanel.setAnimation(this.inAnimation);
		this.activatePanel.setAnimation(this.outAnimation);
		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.login);
		this.registerPanel.setVisibility(View.GONE);
		this.activatePanel.setVisibility(View.GONE);
		this.loginPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.areaPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.VISIBLE);
		this.titleBackButton.setVisibility(View.GONE);
		this.state = stateOneClick;
	}

	/**
	 * Shows the phone-registration step. The animation depends on the previous state, and state
	 * then becomes stateBind, not stateRegister, so a captcha requested here moves to
	 * stateHasUsername. The back arrow is hidden when the screen was opened through the register
	 * intent.
	 */
	private void showRegisterPanel() {
		this.registerPanel.setVisibility(View.VISIBLE);
		this.areaPanel.setVisibility(View.GONE);
		this.registerGetCaptchaPanel.setVisibility(View.VISIBLE);
		this.registerCodeView = ((TextView) findViewById(ViewIds.registerCode));
		this.currentAreaView = this.registerCodeView;
		((LinearLayout) findViewById(ViewIds.registerTelCodeLayout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showAreaCodeMenu(registerCodeView, ViewIds.registerUsernameLayout);
			}
		});
		int state = this.state;
		if (state == this.stateUnameRegister) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.unameRegisterPanel.setAnimation(this.inAnimation);
			this.registerPanel.setAnimation(this.outAnimation);
		} else if (state != this.stateDefault) {
			if (state == this.stateHasUsername) {
				this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
				this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
				this.registerPanel.setAnimation(this.inAnimation);
				this.captchaPanel.setAnimation(this.outAnimation);
			} else if (state == this.stateRegister) {
				this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
				this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
				this.registerGetCaptchaPanel.setAnimation(this.inAnimation);
				this.registerSubmitPanel.setAnimation(this.outAnimation);
			}
		} else {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.loginPanel.setAnimation(this.inAnimation);
			this.registerPanel.setAnimation(this.outAnimation);
		}
		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.register);
		this.loginPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.registerSubmitPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.GONE);
		this.titleBackButton.setVisibility(View.VISIBLE);
		this.state = stateBind;
		if (this.bindMode == stateBind) {
			this.titleBackButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Second registration step, shown once a code has been sent. The entered phone is shown in
	 * telLabel, and the code, nickname and password fields are cleared; state becomes
	 * stateRegister.
	 */
	private void showRegisterSubmitPanel() {
		this.registerPanel.setVisibility(View.VISIBLE);
		this.registerSubmitPanel.setVisibility(View.VISIBLE);
		this.telLabel.setText(this.registerAccountInput.getText().toString());
		int state = this.state;
		if (state == stateBind) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
			this.registerGetCaptchaPanel.setAnimation(this.inAnimation);
			this.registerSubmitPanel.setAnimation(this.outAnimation);
		} else if (state == stateRegisterSubmit) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
			this.captchaPanel.setAnimation(this.inAnimation);
			this.registerPanel.setAnimation(this.outAnimation);
		}
		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.register);
		this.loginPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.registerGetCaptchaPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.GONE);
		this.titleBackButton.setVisibility(View.VISIBLE);
		this.state = stateRegister;
		this.captchaCodeInput.setText("");
		this.nicknameInput.setText("");
		this.registerPasswordInput.setText("");
	}

	/**
	 * Activation panel. The main panel is made visible because automatic login hid it. The
	 * activate button is rewired by state: stateDefault and unknown states use 2001,
	 * stateAutoLogin uses 2002 and stateTouristLogin uses 2003. state becomes 3.
	 */
	private void showActivatePanel() {
		if (this.loginMainPanel.getVisibility() == View.GONE) {
			this.loginMainPanel.setVisibility(View.VISIBLE);
		}
		this.activatePanel.setVisibility(View.VISIBLE);
		this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);

		int state = this.state;
		if (state == stateDefault) {
			this.loginPanel.setAnimation(this.inAnimation);
			this.activateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validateCaptchaInput()) {
						submitBindCode(2001);
					}
				}
			});
		} else if (state == stateAutoLogin) {
			this.loginPanel.setAnimation(this.inAnimation);
			this.activateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validateCaptchaInput()) {
						submitBindCode(2002);
					}
				}
			});
		} else if (state == stateTouristLogin) {
			this.loginPanel.setAnimation(this.inAnimation);
			this.activateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validateCaptchaInput()) {
						submitBindCode(2003);
					}
				}
			});
		} else {
			this.oneClickPanel.setAnimation(this.inAnimation);
			this.activateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (validateCaptchaInput()) {
						submitBindCode(2001);
					}
				}
			});
		}
		this.activatePanel.setAnimation(this.outAnimation);
		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.certification);
		this.loginPanel.setVisibility(View.GONE);
		this.oneClickPanel.setVisibility(View.GONE);
		this.areaPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.GONE);
		this.titleBackButton.setVisibility(View.VISIBLE);
		this.state = 3;
	}

	/**
	 * Swaps the verification form for its success view inside the verification panel; state is not
	 * changed.
	 */
	private void showAuthSuccessPanel() {
		this.authSuccessPanel.setVisibility(View.VISIBLE);
		this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		this.authSubmitPanel.setAnimation(this.inAnimation);
		this.authSuccessPanel.setAnimation(this.outAnimation);
		this.inAnimation.start();
		this.outAnimation.start();
		this.authSubmitPanel.setVisibility(View.GONE);
	}

	/**
	 * Always passes usernameInput as the target view, whichever field took focus.
	 */
	private void showKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.usernameInput, InputMethodManager.SHOW_FORCED);
	}

	private void focusLoginUsername() {
		this.passwordInput.clearFocus();
		this.usernameInput.requestFocus();
		showKeyboard();
	}

	private void focusLoginPassword() {
		this.usernameInput.clearFocus();
		this.passwordInput.requestFocus();
		showKeyboard();
	}

	/**
	 * Strips newlines and trims both inputs into the fields, so " pw\n" becomes "pw". Empty
	 * username, empty password and a password failing checkPassword each show a toast and move
	 * focus, in that order.
	 */
	private boolean validateLoginInput() {
		this.username = this.usernameInput.getText().toString().replace("\n", "").trim();
		this.password = this.passwordInput.getText().toString().replace("\n", "").trim();
		if (this.username.length() == 0) {
			ToastUtils.showShortToast(this.context, StringIds.pleaseInputUsername);
			focusLoginUsername();
			return false;
		}

		if (this.password.length() == 0) {
			ToastUtils.showShortToast(this.context, StringIds.pleaseInputPassword);
			focusLoginPassword();
			return false;
		}

		if (!AccountManager.checkPassword(this.password)) {
			ToastUtils.showShortToast(this.context, StringIds.passwordFormatErrorPleaseInputAgain);
			focusLoginPassword();
			return false;
		}
		return true;
	}

	/**
	 * Only checks that the SMS activation code is not empty; its format is left to the server.
	 */
	private boolean validateCaptchaInput() {
		if (this.smsCodeInput.getText().toString().length() == 0) {
			ToastUtils.showShortToast(this.context, StringIds.passwordInputActiveCode);
			this.smsCodeInput.requestFocus();
			showKeyboard();
			return false;
		}
		return true;
	}

	private void focusUnameRegUsername() {
		this.unamePasswordInput.clearFocus();
		this.unameRegUsernameInput.requestFocus();
		showKeyboard();
	}

	private void focusUnameRegPassword() {
		this.unameRegUsernameInput.clearFocus();
		this.unamePasswordInput.requestFocus();
		showKeyboard();
	}

	private void focusRegAccount() {
		this.registerPasswordInput.clearFocus();
		this.registerAccountInput.requestFocus();
		showKeyboard();
	}

	/**
	 * Identity check for the stored account's uid; all spaces are removed from both inputs, so "12
	 * 34" is sent as "1234". Success clears the form and shows the success view.
	 */
	private void submitAuthentication() {
		String uid = String.valueOf(new LoginStore(this.context).getUser().uid);
		String realName = this.authNameInput.getText().toString().replaceAll(" ", "");
		String idCard = this.authIdInput.getText().toString().replaceAll(" ", "");

		DynamicLoader.dataHelper.verifyIdentity(uid, realName, idCard, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle data) {
				String message = data.getString("message");
				ToastUtils.showShortToast(Login_RegActivity.this.context, message);
			}

			@Override
			public void onSuccess(Bundle data) {
				authNameInput.setText("");
				authIdInput.setText("");
				showAuthSuccessPanel();
			}
		});
	}

	/**
	 * Starts the status request at creation; every callback is empty, so nothing in this activity
	 * reads the result.
	 */
	private void prefetchConfig() {
		DynamicLoader.dataHelper.fetchStatus(new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle data) {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Bundle data) {
			}
		});
	}

	/**
	 * Phone registration. The country id comes from the "+code" label, so "+12" parses to 12 and
	 * is passed to getCountryIdByCode. Without a label view, the country at lastCountryId in the
	 * list is used. Integer.parseInt throws NumberFormatException if the label holds anything but
	 * digits after the "+".
	 */
	private void submitRegister() {
		String account = this.registerAccountInput.getText().toString();
		String nickname = this.nicknameInput.getText().toString();
		String verificationCode = this.captchaCodeInput.getText().toString();
		int areaIndex;
		if (currentAreaView != null) {
			String codeText = this.currentAreaView.getText().toString().replace("+", "");
			if (!TextUtils.isEmpty(codeText)) {
				areaIndex = Integer.parseInt(codeText);
				this.countryCode = String.valueOf(CountryCodeTable.getCountryIdByCode(areaIndex));
			}
		} else {
			areaIndex = CountryCodeTable.lastCountryId;
			this.countryCode = String.valueOf(CountryCodeTable.countries.get(areaIndex).getId());
		}

		this.username = this.registerAccountInput.getText().toString();
		this.password = this.registerPasswordInput.getText().toString();

		this.user.username = this.username;
		this.user.password = this.password;

		DynamicLoader.dataHelper.registerByPhone(account, this.countryCode, nickname, verificationCode, this.password,
				new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle data) {
				// super.onFailed runs first, then the failure is reported with the code read from
				// "e_code".
				super.onFailed(data);
				int errCode = data.getInt("e_code");
				collectApi = new CollectApi(Login_RegActivity.this.context, "");
				collectApi.reportRegister(1, username, errCode);
			}

			@Override
			public void onSuccess(Bundle data) {
				String uid = data.getString("result");
				UserParcelable registeredUser = new UserParcelable();
				registeredUser.uid = uid;
				registeredUser.username = username;

				loginStore.saveUser(registeredUser);
				collectApi = new CollectApi(Login_RegActivity.this.context, uid);
				collectApi.reportRegister(0, username, 0);
				showPointPanel();
			}
		});
	}

	/**
	 * Opens the reset-password screen with the current login inputs and finishes;
	 * overridePendingTransition is called after finish() so that this exit uses the slide
	 * animation.
	 */
	protected void finishWithResetPassword() {
		SdkActivityHelper helper = new SdkActivityHelper(this);
		helper.startResetPassword(this.callingPid, usernameInput.getText().toString(), passwordInput.getText().toString());
		finish();
		overridePendingTransition(AnimIds.fromRight, AnimIds.toLeft);
	}

	/**
	 * Sends an SMS code to the number in target, with the country id derived from currentAreaView
	 * as in submitRegister. A captcha mismatch opens the captcha panel. On success the state picks
	 * the next panel: stateCaptchaBind opens the reset screen, and stateBind, stateRegisterSubmit
	 * or stateHasUsername opens the submit panel.
	 */
	protected void sendVerificationCode(final TextView target, String captcha, String extra) {
		String account = target.getText().toString().trim();
		int areaIndex;
		if (currentAreaView != null) {
			String codeText = this.currentAreaView.getText().toString().replace("+", "");
			if (!TextUtils.isEmpty(codeText)) {
				areaIndex = Integer.parseInt(codeText);
				this.countryCode = String.valueOf(CountryCodeTable.getCountryIdByCode(areaIndex));
			}
		} else {
			areaIndex = CountryCodeTable.lastCountryId;
			this.countryCode = String.valueOf(CountryCodeTable.countries.get(areaIndex).getId());
		}

		DynamicLoader.dataHelper.sendSmsCode(account, captcha, countryCode, extra, new SimpleTaskCallBackListener(context) {
			@Override
			public void onFailed(Bundle data) {
				int code = data.getInt("e_code");
				String msg = data.getString("message");
				if (code == ValreLiaExceptionCode.E_CAPTCHA_IS_NOT_MATCH) {
					Message message = new Message();
					message.what = 1001;
					handler.sendMessage(message);
					return;
				}
				ToastUtils.showShortToast(Login_RegActivity.this.context, msg);
			}

			@Override
			public void onSuccess(Bundle data) {
				ToastUtils.showShortToast(Login_RegActivity.this.context, StringIds.alreadySendVerificationCode);
				if (state == stateCaptchaBind) {
					Message msg = new Message();
					msg.what = 1002;
					handler.sendMessage(msg);
				}

				if (state == stateBind || state == stateRegisterSubmit || state == stateHasUsername) {
					Message msg = new Message();
					msg.what = 1004;
					handler.sendMessage(msg);
				}

				// The countdown belongs to the field the code was sent to; only
				// registerAccountInput and sendTargetInput have one.
				if (target == sendTargetInput) {
					bindCountdownTimer.start();
				} else if (target == registerAccountInput) {
					obtainCountdown.start();
				}
			}

			// onFinish runs after either outcome and posts to the handler, so the buttons disabled
			// by the click listener are enabled again on the UI thread.
			@Override
			public void onFinish() {
				super.onFinish();
				handler.post(new Runnable() {
					@Override
					public void run() {
						obtainButton.setClickable(true);
						nextButton.setClickable(true);
					}
				});
			}
		});

	}

	/**
	 * Files the result string under the calling pid, then notifies the lock registered for that
	 * pid so the waiting thread can read it. A null result files nothing, and the entry cleared in
	 * onCreate stays absent. With no lock registered, synchronizing on null throws
	 * NullPointerException, which is caught and printed; finish() runs in every case.
	 */
	protected void sendResult(JSONObject result) {
		if (result != null) {
			SdkActivityHelper.results.put(this.callingPid, result.toString());
		}
		Integer lock = SdkActivityHelper.waitLocks.get(this.callingPid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	/**
	 * Shows the username-registration panel, whatever the method name suggests. The previous state
	 * picks the animation, state becomes stateUnameRegister and the password field is cleared. In
	 * default mode the back arrow is shown; in other modes only the close button is.
	 */
	protected void showTouristPanel() {
		this.loginPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.registerSubmitPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.VISIBLE);
		int state = this.state;
		if (state == stateUnameRegister) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.loginPanel.setAnimation(this.inAnimation);
			this.unameRegisterPanel.setAnimation(this.outAnimation);
		} else if (state == this.stateCaptchaRegister) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
			this.captchaPanel.setAnimation(this.outAnimation);
			this.unameRegisterPanel.setAnimation(this.inAnimation);
		} else if (state == this.stateBind) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
			this.registerPanel.setAnimation(this.outAnimation);
			this.unameRegisterPanel.setAnimation(this.inAnimation);
		}
		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.userRegister);
		this.registerPanel.setVisibility(View.GONE);
		this.areaPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.GONE);
		this.titleBackButton.setVisibility(View.VISIBLE);
		this.state = stateUnameRegister;
		this.unamePasswordInput.setText("");
		if (this.bindMode == stateDefault) {
			this.titleCloseButton.setVisibility(View.GONE);
			this.titleBackButton.setVisibility(View.VISIBLE);
		} else {
			this.titleCloseButton.setVisibility(View.VISIBLE);
			this.titleBackButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Image captcha panel. The views are looked up on first use. If the panel is already showing,
	 * only a new image is fetched and the existing confirm handler and state stay. Otherwise a
	 * white placeholder is set, performClick fetches the first image through the listener, and the
	 * confirm button is rewired for the current state.
	 */
	protected void showCaptchaDialog() {
		if (this.captchaInput == null) {
			this.captchaInput = (EditText) findViewById(ViewIds.captchaEdit);
			this.captchaImage = (ImageView) findViewById(ViewIds.captchaImg);
			this.captchaConfirmButton = (Button) findViewById(ViewIds.captchaLogin);
			CaptchaClickListener listener = new CaptchaClickListener() {
				@Override
				public void click(View view) {
					doGetCaptcha(captchaImage);
				}
			};
			this.captchaImage.setOnClickListener(listener);
		}

		this.captchaInput.setText("");
		if (this.captchaPanel.getVisibility() == View.VISIBLE) {
			doGetCaptcha(this.captchaImage);
			return;
		}
		this.captchaImage.setImageDrawable(new ColorDrawable(0xffffffff));
		this.captchaPanel.setVisibility(View.VISIBLE);
		this.captchaImage.performClick();
		this.captchaConfirmButton.setText(StringIds.sure);
		int state = this.state;
		if (state == stateUnameRegister) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.unameRegisterPanel.setAnimation(this.inAnimation);
			this.captchaPanel.setAnimation(this.outAnimation);
			this.state = stateCaptchaRegister;
			this.captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
					} else {
						// The code is uppercased with the default locale before it is sent, so
						// entry is case-insensitive as far as this screen is concerned.
						captcha = captcha.toUpperCase(Locale.getDefault());
						LogUtils.d("captcha", captcha);
						submitRegisterWithCaptcha(captcha);
					}
				}
			});
		} else if (state == stateRegisterCaptcha) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.resetPwdPanel.setAnimation(this.inAnimation);
			this.captchaPanel.setAnimation(this.outAnimation);
			this.state = stateCaptchaBind;
			this.captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
					} else {
						captcha = captcha.toUpperCase(Locale.getDefault());
						LogUtils.d("captcha", captcha);
						sendVerificationCode(sendTargetInput, captcha, "1");
					}
				}
			});
		} else if (state == stateRegister) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.registerPanel.setAnimation(this.inAnimation);
			this.captchaPanel.setAnimation(this.outAnimation);
			this.state = stateRegisterSubmit;
			this.captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
					} else {
						// This branch sends the code for registerAccountInput in
						// stateRegisterSubmit; on success sendVerificationCode returns to the
						// submit panel.
						sendVerificationCode(registerAccountInput, captcha.toUpperCase(Locale.getDefault()), "");
					}
				}
			});
		} else if (state == stateBind) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.registerPanel.setAnimation(this.inAnimation);
			this.captchaPanel.setAnimation(this.outAnimation);
			this.state = stateHasUsername;
			this.captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
					} else {
						captcha = captcha.toUpperCase(Locale.getDefault());
						LogUtils.d("captcha", captcha);
						sendVerificationCode(registerAccountInput, captcha, "");
					}
				}
			});
		} else if (state == stateDefault) {
			this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
			this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
			this.loginPanel.setAnimation(this.inAnimation);
			this.captchaPanel.setAnimation(this.outAnimation);
			this.state = stateCaptchaLogin;
			this.captchaConfirmButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
					} else {
						captcha = captcha.toUpperCase(Locale.getDefault());
						LogUtils.d("captcha", captcha);
						loginTouristWithCaptcha(captcha);
					}
				}
			});
		}
		this.inAnimation.start();
		this.outAnimation.start();
		this.titleView.setText(StringIds.verification);
		this.loginPanel.setVisibility(View.GONE);
		this.areaPanel.setVisibility(View.GONE);
		this.resetPwdPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.registerPanel.setVisibility(View.GONE);
		this.titleCloseButton.setVisibility(View.GONE);
		this.titleBackButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts guest login at once if the license was already accepted for this signal; otherwise
	 * the agreement screen opens and its answer comes back through onActivityResult under the same
	 * request code.
	 */
	public void checkTouristToAgreeLicense(int signal) {
		if (SdkUtils.isLicenseAgreed(this, signal)) {
			loginTouristWithCaptcha("");
		} else {
			SdkUtils.startLicenseAgreement(this, signal);
		}
	}

	/**
	 * Validates the username-registration form. The username, trimmed and without newlines, must
	 * be non-empty and pass checkAccount4Bili, and is rejected when checkAccountQQ or checkPhone
	 * accepts it. The password must be non-empty and pass checkPassword, and the agreement box
	 * must be ticked; each failure shows its own toast and moves focus.
	 */
	protected boolean validateUnameRegister() {
		this.username = unameRegUsernameInput.getText().toString().replace("\n", "").trim();
		this.password = unamePasswordInput.getText().toString().replace("\n", "").trim();
		if (this.username.length() == 0) {
			ToastUtils.showShortToast(this.context, StringIds.pleaseInputUsername);
			focusUnameRegUsername();
			return false;
		}

		if (!AccountManager.checkAccount4Bili(this.username)) {
			ToastUtils.showShortToast(this.context, StringIds.usernameErrorInputAgain);
			focusUnameRegUsername();
			return false;
		}

		if (AccountManager.checkAccountQQ(this.username)) {
			ToastUtils.showShortToast(this.context, StringIds.usernameFormatError);
			focusUnameRegUsername();
			return false;
		}

		if (AccountManager.checkPhone(this.username)) {
			ToastUtils.showShortToast(this.context, StringIds.usernameFormatError1);
			focusUnameRegUsername();
			return false;
		}

		if (this.password.length() == 0) {
			ToastUtils.showShortToast(this.context, StringIds.pleaseInputPassword);
			focusUnameRegPassword();
			return false;
		}

		if (!AccountManager.checkPassword(this.password)) {
			ToastUtils.showShortToast(this.context, StringIds.passwordFormatErrorPleaseInputAgain);
			focusUnameRegPassword();
			return false;
		}

		this.agreeChecked = this.unameAgreementLayout.isChecked();
		if (!this.agreeChecked) {
			ToastUtils.showShortToast(this.context, StringIds.notAgreeAgreement);
			focusRegAccount();
			return false;
		}

		return true;
	}

	/**
	 * The login dispatcher gets the result first and consumes its own request codes. The SSO
	 * result then logs out the guest and logs in with the returned access key in the background. A
	 * cancelled or key-less result shows the login panel and a cancel toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (this.loginDispatcher.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == Login_RegActivity.requestCodeBili) {
			DialogUtils2.showProgress(this.context, null, StringIds.loading, true, false);
			if (resultCode != Activity.RESULT_CANCELED) {
				String accessKey = data.getExtras().getString("access_key");

				if (accessKey != null) {
					AccountManager.loginoutTourist(this.context);
					this.user.access_token = accessKey;
					new AsyncTask<UserParcelable, String, ValreLiaAuth>() {
						@Override
						protected ValreLiaAuth doInBackground(UserParcelable... users) {
							try {
								UserParcelable biliUser = users[0];
								ValreLiaAuth result = DynamicLoader.authApi.loginByToken(context, biliUser.access_token);
								Login_RegActivity.this.auth = result;
								if (!result.activated) {
									Message msg = new Message();
									msg.what = 3;
									handler.sendMessage(msg);
									return null;
								}
								return result;
							} catch (ValreLiaExceptionCode ex) {
								LogUtils.printExceptionStackTrace(ex);
								String message = ex.getMessage();
								String errorMessage = ex.mCode != -1 ? ValreLiaExceptionCode.getErrorMessage(ex) : message;
								publishProgress(getResources().getString(StringIds.oauthLoginFail) + errorMessage);
								Login_RegActivity.this.collectApi = new CollectApi(Login_RegActivity.this.context, "");
								Login_RegActivity.this.collectApi.reportLogin(1, username, 0, ex.mCode);
							} catch (HttpException | IOException e) {
								publishProgress(getResources().getString(StringIds.loginFailed)
										+ getResources().getString(StringIds.pleaseCheckNet));
								Login_RegActivity.this.collectApi = new CollectApi(Login_RegActivity.this.context, "");
								Login_RegActivity.this.collectApi.reportLogin(1, username, 0, -1);
							}
							return null;
						}

						@Override
						protected void onPostExecute(ValreLiaAuth result) {
							DialogUtils2.dismissProgress();
							if (result != null) {
								// SSO logins carry no typed credentials, so username and password
								// are cleared before finishUserAuth; with storePassword false the
								// password map gets no new entry and the report falls back to the
								// auth's nickname.
								username = "";
								password = "";
								finishUserAuth(result, false);
								LogUtils.d("onActivityResult", user.toString());
								user.username = username;
								AuthStorage.storeUserAuth(user, result);
							}
						}

						@Override
						protected void onProgressUpdate(String... messages) {
							if (messages == null) {
								return;
							}
							ToastUtils.showLongToast(context, messages[0]);
						}
					}.execute(user);
					return;
				}
			}
			showLoginPanel();
			DialogUtils2.dismissProgress();
			ToastUtils.showLongToast(context, StringIds.authorizationFailUserCancel);
			return;
		}
		// License results: 1202 continues to guest login; 1203 falls through to the error toast;
		// any other code is ignored. Request 2214 shows the toast whatever its result code, and
		// other requests return silently.
		if (requestCode == 2211) {
			if (resultCode == 1202) {
				loginTouristWithCaptcha("");
				return;
			}
			if (resultCode != 1203) {
				return;
			}
		} else if (requestCode != 2214) {
			return;
		}
		ToastUtils.showShortToast(this, getString(StringIds.errorValue3));
	}

	/**
	 * Back navigation is driven by state. Verification blocks back with a toast, stateResetDone
	 * ignores it and stateResult returns resultJson. Captcha and submit states go back to the
	 * panel they came from. In default mode, back from the login or one-click panel returns a
	 * cancel result with code 6001, and from other panels returns to login.
	 */
	@Override
	public void onBackPressed() {
		int state = this.state;
		if (state == this.stateAuthCheck) {
			ToastUtils.showShortToast(this.context, StringIds.pelaseAuthorizationFirst);
			return;
		}
		if (state == this.stateResetDone) {
			return;
		}
		if (state == stateResult) {
			sendResult(resultJson);
			return;
		}
		// With bindMode stateUnameRegister back cancels the whole flow; otherwise it returns to
		// the login panel.
		if (state == stateUnameRegister) {
			if (this.bindMode == stateUnameRegister) {
				JSONObject result = new JSONObject();
				try {
					result.put("result", -1);
					result.put("error_msg", getResources().getString(StringIds.userRegisterCancel));
					result.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				sendResult(result);
			} else {
				showLoginPanel();
			}
		} else if (state == stateCaptchaRegister) {
			showTouristPanel();
		} else if (state == stateCaptchaLogin) {
			showLoginPanel();
		} else if (state == stateCaptchaBind) {
			finishWithResetPassword();
		} else if (state == stateRegisterCaptcha) {
			showLoginPanel();
		} else if (state == stateHasUsername) {
			showRegisterPanel();
		} else if (state == stateRegisterSubmit) {
			showRegisterSubmitPanel();
		} else if (state == stateRegister) {
			showRegisterPanel();
		} else if (state == stateBind) {
			// Opened through the register intent, so there is no login panel to return to and back
			// cancels with code 6001.
			if (this.bindMode == stateBind) {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("result", -1);
					String cancel = getResources().getString(StringIds.userRegisterCancel);
					jsonObject.put("error_msg", cancel);
					jsonObject.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				sendResult(jsonObject);
			} else {
				showLoginPanel();
			}
		} else if (this.bindMode == this.stateDefault) {
			if (state != stateDefault && state != stateOneClick) {
				showLoginPanel();
			} else {
				JSONObject result = new JSONObject();
				try {
					result.put("result", -1);
					result.put("error_msg", getResources().getString(StringIds.userLoginCancel));
					result.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				sendResult(result);
			}
		} else if (this.bindMode == this.stateOneClick) {
			if (state != stateOneClick) {
				showOneClickPanel();
			} else {
				JSONObject result = new JSONObject();
				try {
					result.put("result", -1);
					result.put("error_msg", getResources().getString(StringIds.userLoginCancel));
					result.put("error_code", 6001);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				sendResult(result);
			}
		} else {
			JSONObject result = new JSONObject();
			try {
				result.put("result", -1);
				result.put("error_msg", getResources().getString(StringIds.userRegisterCancel));
				result.put("error_code", 6001);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			sendResult(result);
		}
	}

	/**
	 * Order matters: the HostConfig flags are read before initViews, context and the stores are
	 * set before any panel method runs, and the title views are looked up before showBindPanel or
	 * initViews use them. A missing "intent" extra makes getString return null and equals throws.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(LayoutIds.loginMain);

		this.touristEnabled = HostConfig.getInstance().isTouristRegisterEnabled();
		this.registerEnabled = HostConfig.getInstance().isNamePwdRegisterEnabled();

		this.context = this;
		this.loginStore = new LoginStore(this.context);
		this.user = new UserParcelable();
		this.touristStore = new TouristLoginStore(this.context);
		this.unamePwdStore = new UNamePwdMapStore(this.context);

		this.loginMainPanel = findViewById(ViewIds.loginMain);
		this.loginPanel = findViewById(ViewIds.loginLayout);
		this.registerPanel = ((LinearLayout) findViewById(ViewIds.registerLayout));
		this.activatePanel = ((LinearLayout) findViewById(ViewIds.activateLayout));
		this.oneClickPanel = ((LinearLayout) findViewById(ViewIds.oneClickLoginLayout));
		this.couponPanel = ((LinearLayout) findViewById(ViewIds.couponLayout));
		this.captchaPanel = ((LinearLayout) findViewById(ViewIds.captchaLayout));
		this.titlePanel = findViewById(ViewIds.titleLayout);
		this.areaPanel = findViewById(ViewIds.areaLayout);
		this.unameRegisterPanel = findViewById(ViewIds.unameRegisterLayout);
		this.resetPwdPanel = findViewById(ViewIds.resetPwdLayout);
		this.authenticationPanel = findViewById(ViewIds.authenticationLayout);
		this.pointPanel = findViewById(ViewIds.pointLayout);
		this.registerSubmitPanel = findViewById(ViewIds.registerSubmitLayout);
		this.registerGetCaptchaPanel = findViewById(ViewIds.registerGetCaptchaLayout);
		this.titleCloseButton = ((ImageButton) findViewById(ViewIds.titleClose));
		this.titleBackButton = ((ImageButton) findViewById(ViewIds.titleBack));
		this.titleView = ((TextView) findViewById(ViewIds.titleContent));

		this.titleCloseButton.setVisibility(View.VISIBLE);
		this.configUpdated = HostConfig.getInstance().isConfigUpdated();
		this.extras = getIntent().getExtras();
		this.callingPid = this.extras.getInt("CallingPid");
		LogUtils.d("callingpid:" + this.callingPid);
		this.userinfoStore = new UserinfoCacheStore(this.context);
		this.userinfoCache = this.userinfoStore.getUserinfoCache();

		// The guest-binding entry saves the credentials passed in extras as the stored account, so
		// fillSavedAccount prefills them.
		if (this.extras.getString("intent").equals("tourist_bind")) {
			this.loginPanel.setVisibility(View.VISIBLE);
			try {
				this.username = this.extras.getString("username");
				this.password = this.extras.getString("password");
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
				this.username = "";
				this.password = "";
			}
			UserParcelable savedUser = new UserParcelable();
			savedUser.username = this.username;
			savedUser.password = this.password;
			savedUser.original_password = this.password;
			this.loginStore.saveUser(savedUser);
			initViews();
		}
		if (this.extras.getString("intent").equals("login")) {
			this.user = new LoginStore(this.context).getUser();
			this.touristUser = new TouristLoginStore(this.context).getTouristUser();
			LogUtils.e(this.user.toString());
			// A stored account token has priority over a stored guest; either starts automatic
			// login with the main panel hidden. initViews still runs, so the login fields exist if
			// automatic login falls back to showLoginPanel.
			if ((this.user != null) && (!TextUtils.isEmpty(this.user.access_token))) {
				DialogUtils2.showProgress(this.context, null, StringIds.loading, true, false);
				this.loginMainPanel.setVisibility(View.GONE);
				autoLoginUser();
			} else if ((this.touristUser != null) && (!TextUtils.isEmpty(this.touristUser.access_token))
					&& (!TextUtils.isEmpty("" + this.touristUser.uid)) && (this.touristUser.is_login)) {
				DialogUtils2.showProgress(this.context, null, StringIds.loading, true, false);
				this.loginMainPanel.setVisibility(View.GONE);
				autoLoginTourist();
			} else {
				this.loginPanel.setVisibility(View.VISIBLE);
			}
			initViews();
			this.switchUser = this.extras.getBoolean("isSwitchUser");
			if (this.switchUser) {
				this.usernameInput.setText("");
				this.passwordInput.setText("");
			}
		} else if (this.extras.getString("intent").equals("register")) {
			showBindPanel();
		}
		// Copies the caller's identifiers from extras into the static AppInfo fields for use by
		// later requests.
		AppInfo.appKey = this.extras.getString("appId");
		AppInfo.channel = this.extras.getString("channel");
		AppInfo.appSecret = this.extras.getString("serverId");
		AppInfo.appName = this.extras.getString("merchantId");
		AppInfo.deviceId = this.extras.getString("key");
		AppInfo.gameId = this.extras.getString("appKey");
		// Drops any result left under this pid from an earlier session, so sendResult starts from
		// an empty entry.
		SdkActivityHelper.results.remove(this.callingPid);
		this.nicknameInput = ((EditText) findViewById(ViewIds.editNicenameReg));
		this.nextButton = ((Button) findViewById(ViewIds.idRegBtnNext));
		this.telLabel = ((TextView) findViewById(ViewIds.idTxtTelReg));
		prefetchConfig();
		this.registerPasswordInput = ((EditText) findViewById(ViewIds.editPasswordReg));
		this.registerAccountInput = ((EditText) findViewById(ViewIds.editUsernameReg));
		this.captchaCodeInput = ((EditText) findViewById(ViewIds.editCaptcha));
		this.obtainButton = ((Button) findViewById(ViewIds.idRegisterObtain));
		// Tick handler: the remaining milliseconds are shown as whole seconds, so 59500 shows
		// "59", and the button stays disabled; onFinish restores the "obtain" label and makes it
		// clickable.
		this.obtainCountdown = new CountDownHelper() {
			@Override
			public void onFinish() {
				if (obtainButton != null) {
					obtainButton.setClickable(true);
					obtainButton.setText(StringIds.obtain);
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				if (obtainButton != null) {
					obtainButton.setText("" + millisUntilFinished / 1000L);
					obtainButton.setClickable(false);
				}
			}
		};
		// The obtain button disables itself and the next button while the request runs; the next
		// button disables only itself.
		this.obtainButton.setOnClickListener(new Log_Reg_BtnObtion_OnClickListener(this.registerAccountInput, "", "",
				this.obtainCountdown, this.obtainButton, this.nextButton));
		this.nextButton.setOnClickListener(new Log_Reg_BtnObtion_OnClickListener(this.registerAccountInput, "", "",
				this.obtainCountdown, this.nextButton));
		this.registerSubmitButton = ((Button) findViewById(ViewIds.submitReg));
		this.clearRegAccountButton = ((ImageButton) findViewById(ViewIds.registerUsernameDel));
		this.clearRegCodeButton = ((ImageButton) findViewById(ViewIds.registerCaptchaDel));
		this.registerScrollView = ((APScrollView) findViewById(ViewIds.registerScrollView));
		this.agreementLayout = ((CheckBoxAgreeLayout) findViewById(ViewIds.idCheckboxAgreeLayoutRegisterSubmit));
		this.captchaCodeInput.addTextChangedListener(new ClearButtonWatcher(this.clearRegCodeButton));
		this.captchaCodeInput.setOnFocusChangeListener(new ClearFocusListener(this.clearRegCodeButton));
		this.captchaCodeInput.setOnTouchListener(new ClearTouchListener(this.captchaCodeInput, this.clearRegCodeButton));

		this.registerAccountInput.addTextChangedListener(new ClearButtonWatcher(this.clearRegAccountButton));
		this.registerAccountInput.setOnTouchListener(new ClearTouchListener(this.registerAccountInput, this.clearRegAccountButton));
		this.registerAccountInput.setOnFocusChangeListener(new ClearFocusListener(this.clearRegAccountButton));

		this.registerPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// When the password field gains focus the register form scrolls to vertical
					// offset 200.
					registerScrollView.smoothScrollTo(0, 200);
				}
			}
		});

		this.agreementLayout.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAgreement();
			}
		});

		this.clearRegAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				registerAccountInput.setText("");
			}
		});
		this.clearRegCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				captchaCodeInput.setText("");
			}
		});

		MaskTransformation mask = new MaskTransformation();
		this.registerAccountInput.setTransformationMethod(mask);
		this.registerPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		this.registerSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FormWidgets.validateRegisterInputs(context,
						nicknameInput, captchaCodeInput, registerPasswordInput, agreementLayout.isChecked())) {
					submitRegister();
				}
			}
		});

		this.registerTextView = ((TextView) findViewById(ViewIds.textviewRegister));
		if (registerEnabled) {
			this.registerTextView.setVisibility(View.VISIBLE);
			this.registerTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTouristPanel();
				}
			});
		} else {
			this.registerTextView.setVisibility(View.GONE);
		}

		this.titleBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		this.authSubmitPanel = findViewById(ViewIds.authSubmitLayout);
		this.authSuccessPanel = findViewById(ViewIds.authSuccessLayout);

		this.authNameInput = (EditText) findViewById(ViewIds.editAuthenticationName);
		this.authIdInput = (EditText) findViewById(ViewIds.editAuthenticationIdNumber);
		this.authSubmitButton = ((Button) findViewById(ViewIds.authenticationSubmit));
		this.authNameClear = ((ImageButton) findViewById(ViewIds.authenticationNameDel));
		this.authIdClear = ((ImageButton) findViewById(ViewIds.authenticationIdNumberDel));
		this.authSuccessButton = ((Button) findViewById(ViewIds.bagamesdkAuthSuccessComfirm));

		this.authNameInput.addTextChangedListener(new ClearButtonWatcher(this.authNameClear));
		this.authNameInput.setOnTouchListener(new ClearTouchListener(this.authNameInput, this.authNameClear));
		this.authNameInput.setOnFocusChangeListener(new ClearFocusListener(this.authNameClear));

		this.authIdInput.addTextChangedListener(new ClearButtonWatcher(this.authIdClear));
		this.authIdInput.setOnTouchListener(new ClearTouchListener(this.authIdInput, this.authIdClear));
		this.authIdInput.setOnFocusChangeListener(new ClearFocusListener(this.authIdClear));

		this.authNameClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				authNameInput.setText("");
			}
		});
		this.authIdClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				authIdInput.setText("");
			}
		});
		this.authSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (FormWidgets.validateAuthInputs(context, authNameInput, authIdInput)) {
					submitAuthentication();
				}
			}
		});
		this.authSuccessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After verification, default mode refills the login form with the registered
				// credentials and returns to it; other modes return the plain success result.
				if (bindMode == stateDefault) {
					usernameInput.setText(username);
					passwordInput.setText(password);
					showLoginPanel();
				} else {
					returnSuccessResult();
				}
			}
		});

		this.loginPointButton = ((Button) findViewById(ViewIds.loginPointDetermine));
		this.loginPointButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a config update the point panel behaves like the verification success
				// button; with one, the verification panel is shown first.
				if (!configUpdated) {
					if (bindMode == stateDefault) {
						usernameInput.setText(username);
						passwordInput.setText(password);
						showLoginPanel();
					} else {
						returnSuccessResult();
					}
				} else {
					showAuthSubmit();
				}
			}
		});

		this.activateButton = ((Button) findViewById(ViewIds.buttonActivate));
		this.smsCodeInput = (EditText) findViewById(ViewIds.editActivate);

		this.biliLoginButton = ((Button) findViewById(ViewIds.buttonOneClickLogin));
		this.biliLoginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startBiliLogin();
			}
		});

		this.touristSwitchView = ((TextView) findViewById(ViewIds.textviewOneClickLoginSwitchUser));
		this.touristSwitchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				oneClickPanel.setVisibility(View.GONE);
				loginPanel.setVisibility(View.VISIBLE);
				// showLoginPanel resets state and bindMode, so back from here behaves as on a
				// fresh login screen.
				showLoginPanel();
			}
		});

		// Third-party logins: a failure shows the message, reports it and logs that platform out;
		// a success passes the auth and platform id to finishLoginAuth.
		this.loginDispatcher = new LoginDispatcher(this, new LoginDispatcher.LoginCallback() {

			@Override
			public void doAfterLoginFail(Bundle data, int platform) {
				int errCode = data.getInt("e_code", -1);
				String msg = data.getString("message");
				ToastUtils.showShortToast(context, msg);

				collectApi = new CollectApi(Login_RegActivity.this.context, "");
				collectApi.reportLogin(1, username, platform, errCode);

				loginDispatcher.logoutPlatform(platform);
			}

			@Override
			public void doAfterLoginSuccess(Bundle data, int platform) {
				ValreLiaAuth platformAuth = data.getParcelable("auth");
				finishLoginAuth(platformAuth, platform);
			}

			@Override
			public void doBeforeLogin() {
			}
		});

		// Platform ids 1 and 0 are bound to the two third-party sign-in buttons; the id comes back
		// in the callbacks above.
		View googleBtnLogin = findViewById(ViewIds.googleButtonLogin);
		loginDispatcher.bindLoginButton(1, googleBtnLogin);

		View facebookButtonLogin = findViewById(ViewIds.facebookButtonLogin);
		loginDispatcher.bindLoginButton(0, facebookButtonLogin);

		// Stored third-party sessions are logged out when switching user, or when the stored
		// account has a platform but no uid.
		if (switchUser || (this.user.platform != 0 && TextUtils.isEmpty(this.user.uid))) {
			loginDispatcher.logoutStoredPlatform(this);
		}

		this.switchButton = ((Button) findViewById(ViewIds.switchBtn));
		this.oneClickTitleView = ((TextView) findViewById(ViewIds.textviewOneClickTitle));
		this.oneClickUsernameView = ((TextView) findViewById(ViewIds.textviewOneClickUsername));
		this.oneClickTipView = ((TextView) findViewById(ViewIds.textviewOneClickTip));

		this.unameRegUsernameInput = (EditText) findViewById(ViewIds.editUsernameRegUname);
		this.unamePasswordInput = (EditText) findViewById(ViewIds.editPasswordRegUname);
		this.unameClearButton = (ImageButton) findViewById(ViewIds.registerUsernameDelUname);
		this.unameAgreementLayout = (CheckBoxAgreeLayout) findViewById(ViewIds.idCheckboxAgreeLayoutRegisterUname);
		this.unameSubmitButton = (Button) findViewById(ViewIds.submitRegUname);

		this.unameClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unameRegUsernameInput.setText("");
			}
		});

		this.unameRegUsernameInput.addTextChangedListener(new ClearButtonWatcher(this.unameClearButton));
		this.unameRegUsernameInput.setOnTouchListener(new ClearTouchListener(this.unameRegUsernameInput, this.unameClearButton));
		this.unameRegUsernameInput.setOnFocusChangeListener(new ClearFocusListener(this.unameClearButton));
		this.unamePasswordInput.setOnFocusChangeListener(new ClearFocusListener(this.unameClearButton));

		this.unameAgreementLayout.setButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAgreement();
			}
		});

		MaskTransformation unameMask = new MaskTransformation();
		this.unameRegUsernameInput.setTransformationMethod(unameMask);
		this.unamePasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// The first submit sends an empty captcha; a mismatch reply leads to the captcha panel and
		// a second call with the typed code.
		this.unameSubmitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateUnameRegister()) {
					submitRegisterWithCaptcha("");
				}
			}
		});
	}

	/**
	 * Removes pending handler messages so no queued panel switch arrives after destruction,
	 * cancels both countdowns and releases the popups; super.onDestroy runs last.
	 */
	@Override
	protected void onDestroy() {
		DialogUtils2.dismissProgress();
		if (this.popupWindow != null) {
			this.popupWindow.dismiss();
			this.popupWindow = null;
		}

		if (this.areaPicker != null) {
			this.areaPicker.release();
		}

		if (this.handler != null) {
			this.handler.removeCallbacksAndMessages(null);
		}

		if (this.obtainCountdown != null) {
			this.obtainCountdown.cancel();
			this.obtainCountdown = null;
		}

		if (this.bindCountdownTimer != null) {
			this.bindCountdownTimer.cancel();
			this.bindCountdownTimer = null;
		}

		super.onDestroy();
	}

	/**
	 * Replaces the stored guest record with one built from auth. Integer.valueOf and Long.valueOf
	 * throw NumberFormatException on a non-numeric uid or expiry; the access key is saved as the
	 * refresh token, and the login time comes from HostConfig.
	 */
	public void saveTouristInfoWithAuth(ValreLiaAuth auth) {
		TouristUserParceable tourist = new TouristUserParceable();
		tourist.uid = Integer.valueOf(auth.uid);

		if (auth.nickname != null) {
			tourist.nickname = auth.nickname;
		}

		tourist.access_token = auth.accessKey;
		tourist.refresh_token = auth.accessKey;
		tourist.expire_in = Long.valueOf(auth.expires);
		tourist.long_expire_in = Long.valueOf(auth.longExpires);
		tourist.avatar = auth.avatar;
		tourist.s_avatar = auth.bigAvatar;
		tourist.last_login_time = HostConfig.getTimeSinceSync();
		tourist.is_login = true;
		touristStore.saveTouristUser(tourist);
	}

	/**
	 * Identity-verification panel. The previous state picks which panel slides out, both title
	 * buttons are hidden, and state becomes stateAuthCheck, in which onBackPressed only shows a
	 * toast.
	 */
	public void showAuthSubmit() {
		this.loginMainPanel.setVisibility(View.VISIBLE);
		this.authenticationPanel.setVisibility(View.VISIBLE);
		this.authSuccessPanel.setVisibility(View.GONE);
		this.authSubmitPanel.setVisibility(View.VISIBLE);
		this.titleView.setText(StringIds.welcomeChange);
		this.areaPanel.setVisibility(View.GONE);
		this.titleBackButton.setVisibility(View.INVISIBLE);
		this.titleCloseButton.setVisibility(View.GONE);

		this.inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		this.outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		if (this.state == stateBind) {
			this.registerPanel.setAnimation(this.inAnimation);
		} else if (this.state == stateUnameRegister) {
			this.unameRegisterPanel.setAnimation(this.inAnimation);
		} else if (this.state == stateCaptchaRegister) {
			this.captchaPanel.setAnimation(this.inAnimation);
		} else if (this.state == stateResetDone) {
			this.pointPanel.setAnimation(this.inAnimation);
		}

		this.authenticationPanel.setAnimation(this.outAnimation);
		this.inAnimation.start();
		this.outAnimation.start();
		this.registerPanel.setVisibility(View.GONE);
		this.unameRegisterPanel.setVisibility(View.GONE);
		this.captchaPanel.setVisibility(View.GONE);
		this.pointPanel.setVisibility(View.GONE);
		this.state = stateAuthCheck;
	}

	/**
	 * Replaces a null intent with an empty one before passing it on.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (intent == null) {
			intent = new Intent();
		}
		super.startActivityForResult(intent, requestCode);
	}
}
