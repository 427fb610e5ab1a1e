/*
 * Drives Facebook sign-in for one activity. A bound button checks the agreement switch, may first
 * send the user through a license agreement screen under request code 2213, and then starts a
 * Facebook read-permission login. The SDK callback, registered once, passes the user id and access
 * token to DynamicLoader.AccountService.loginWithChannel with platform id 2, and the LoginCallback
 * receives the server result. The hosting activity must forward onActivityResult here so that both
 * the agreement result and the Facebook result are handled.
 */
package com.valrelia.android.login.loginImp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.SimpleTaskCallBackListener;
import com.valrelia.android.login.LoginDispatcher.LoginCallback;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.SdkUtils;
import com.valrelia.android.utils.ToastUtils;

import java.util.Arrays;

/**
 * Facebook登录处理
 * 
 */
public class FacebookLoginHandler {

	private final int platformId = 2;
	private CallbackManager callbackManager;
	private LoginCallback callback;
	private FragmentActivity activity;
	/**
	 * Guards registerCallback so the SDK callback and the CallbackManager are created only once
	 * per handler.
	 */
	private boolean callbackRegistered = false;

	public FacebookLoginHandler(FragmentActivity activity, LoginCallback callback) {
		this.callback = callback;
		this.activity = activity;
	}

	private void startLogin() {
		// A value of 1 requires the agreement flow and 0 logs in directly; any other value does
		// nothing.
		int agreementSwitch = SdkUtils.getAgreementSwitch(activity);
		if (agreementSwitch == 1) {// 开启
			resolveError(2213);
		} else if(agreementSwitch == 0){
			launchFacebookLogin();
		}

	}

	private void launchFacebookLogin() {
		// Registration must come before logInWithReadPermissions so that the login result reaches
		// callbackManager.
		registerCallback(activity);
		callback.doBeforeLogin();
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
	}

	public void logout() {
		// Registering first also initializes the SDK if needed before the current access token is
		// read; with no token, or an expired one, there is nothing to log out.
		registerCallback(activity);
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null || accessToken.isExpired()) {
			return;
		}
		LoginManager.getInstance().logOut();
	}

	public void resolveError(int errorCode) {
		Context mContext = activity;
		// If the user already accepted for this code, login starts at once; otherwise the
		// agreement screen opens and its answer comes back through onActivityResult with 2213.
		if (SdkUtils.isLicenseAgreed(mContext, errorCode)) {
			launchFacebookLogin();
		} else {
			SdkUtils.startLicenseAgreement(activity, errorCode);
		}
	}

	public void registerCallback(final FragmentActivity act) {
		if (callbackRegistered) return;
		if (!FacebookSdk.isInitialized()) {
			FacebookSdk.sdkInitialize(act.getApplicationContext());
		}

		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						if (loginResult != null) {
							// Sends the Facebook user id, with the token as the second argument
							// and empty third and fourth values; the Google handler instead passes
							// an auth code as the third.
							DynamicLoader.AccountService.loginWithChannel(loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), "", "", platformId, new SimpleTaskCallBackListener(activity) {

								@Override
								public void onFailed(Bundle resultBundle) {
									DialogUtils2.dismissProgress();
									callback.doAfterLoginFail(resultBundle, platformId);
								}

								@Override
								public void onSuccess(Bundle resultBundle) {
									DialogUtils2.dismissProgress();
									callback.doAfterLoginSuccess(resultBundle, platformId);
								}
							});
						} else {
							ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.oauthFacebookLoginFail));
						}
					}

					@Override
					public void onCancel() {
						ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.oauthLoginCancel));
					}

					@Override
					public void onError(FacebookException error) {
						ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.oauthFacebookLoginFail));
						LogUtils.printExceptionStackTrace(error);
						// Clears any Facebook session left behind after an error.
						logout();
					}
				});

		// Callback registration
		callbackRegistered = true;
	}

	public void bindLoginButton(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLogin();
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except 2213 is forwarded to the SDK but still returns false. For 2213, result
		// 1202 starts login, 1203 shows an error and any other code does nothing; all three cases
		// return true.
		if (callbackManager != null && requestCode != 2213) {
			callbackManager.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 2213) {// 协议页返回
			if (resultCode == 1202) {// 成功
				launchFacebookLogin();
			} else if (resultCode == 1203) {// 失败
				ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.errorValue3));
			}
			return true;
		}
		return false;
	}

}
