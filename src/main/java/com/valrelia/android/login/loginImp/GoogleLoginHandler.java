/*
 * Drives Google sign-in for one activity. A bound button checks the agreement switch, may route
 * through a license agreement screen under request code 2212, and then launches the Google sign-in
 * intent under request code 10086. The returned account's id and server auth code go to
 * DynamicLoader.AccountService.loginWithChannel with platform id 1, and the LoginCallback receives
 * the result. logout signs out on a background thread and raises signingOut, which a following
 * sign-in waits on for up to three seconds. The GoogleSignInClient is built once and shared by
 * both paths.
 */
package com.valrelia.android.login.loginImp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.valrelia.android.DynamicLoader;
import com.valrelia.android.callbacklistener.SimpleTaskCallBackListener;
import com.valrelia.android.login.LoginDispatcher.LoginCallback;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.SdkUtils;
import com.valrelia.android.utils.ToastUtils;

/**
 * Google登录处理
 * 
 */
public class GoogleLoginHandler {

	private final int platformId = 1;
	private GoogleSignInClient signInClient;
	private LoginCallback callback;
	private FragmentActivity activity;
	/**
	 * Set by the logout thread once signOut has been issued, and reset when a sign-in succeeds.
	 */
	private boolean signOutDone = true;
	private boolean clientInitialized = false;
	/**
	 * Volatile because the logout thread writes it while waitForSignOut polls it from another
	 * thread.
	 */
	private volatile boolean signingOut = false;

	public GoogleLoginHandler(FragmentActivity activity, LoginCallback callback) {
		this.callback = callback;
		this.activity = activity;
	}

	private void resolveError(int errorCode) {
		Context mContext = activity;
		if (SdkUtils.isLicenseAgreed(mContext, errorCode)) {
			launchGoogleSignIn();
		} else {
			SdkUtils.startLicenseAgreement(activity, errorCode);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		// Clears both sign-out flags so that a later logout starts from a known state.
		if (completedTask.isSuccessful()) {
			signOutDone = false;
			signingOut = false;
			try {
				GoogleSignInAccount account = completedTask.getResult(ApiException.class);
				if (account != null) {
					// Passes an empty token, and passes the server auth code requested in
					// initSignInClient as the third argument.
					DynamicLoader.AccountService.loginWithChannel(account.getId(), "", account.getServerAuthCode(), "", platformId, new SimpleTaskCallBackListener(activity) {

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
					ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.oauthLoginFail));
				}
			} catch (ApiException e) {
				e.printStackTrace();
			}
		} else {
			DialogUtils2.dismissProgress();
			// Reports the failure with the task's exception message appended.
			ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.oauthLoginFail) + "\uff08" + completedTask.getException().getMessage() + "\uff09");
		}
	}

	private void startLogin() {
		int agreementSwitch = SdkUtils.getAgreementSwitch(activity);
		if (agreementSwitch == 1) {// 开启
			resolveError(2212);
		} else if(agreementSwitch == 0){
			launchGoogleSignIn();
		}

	}

	private void launchGoogleSignIn() {
		GoogleApiAvailability api = GoogleApiAvailability.getInstance();
		// Any status other than SUCCESS shows the numeric code in a toast, and sign-in does not
		// start.
		int code = api.isGooglePlayServicesAvailable(activity);
		if (code == ConnectionResult.SUCCESS) {
			initSignInClient(activity);
			callback.doBeforeLogin();
			// runOnUiThread shows the dialog on the UI thread whichever thread calls this method.
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DialogUtils2.showProgress(activity, null, ResourceLookup.StringIds.loading, true, false);
				}
			});
			// Blocks the calling thread until a pending logout clears signingOut, so the sign-in
			// picker is not started while signOut is still being issued.
			waitForSignOut();
			Intent signInIntent = signInClient.getSignInIntent();
			activity.startActivityForResult(signInIntent, 10086);
		} else {
			ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.googleApiConnectFailed) + "\uff08" + code + "\uff09");
		}
	}

	private void waitForSignOut() {
		long st = System.currentTimeMillis();
		long interval = 0;
		// Polls every 200 ms for at most about 3000 ms; for example, if logout never finishes, the
		// loop exits after roughly 15 sleeps and sign-in goes ahead.
		while (signingOut && interval < 3000) {
			SystemClock.sleep(200);
			interval = System.currentTimeMillis() - st;
		}
	}

	public void logout() {
		// Set before the thread starts, so a sign-in launched right after this call already sees
		// it.
		signingOut = true;
		new Thread() {

			@Override
			public void run() {
				initSignInClient(activity);
				signOutDone = false;
				// Retries every 300 ms until a client exists; initSignInClient normally sets one
				// on the first pass.
				while (!signOutDone) {
					if (signInClient != null) {
						signInClient.signOut();
						signOutDone = true;
					}
					if (!signOutDone) {
						SystemClock.sleep(300);
					}
				}
				signingOut = false;
			}
		}.start();
	}

	public void initSignInClient(FragmentActivity activity) {
		// Runs once per handler; the options request email and profile scopes and a server auth
		// code for the web client id read from resources.
		if (clientInitialized) return;
		String serverClientId = activity.getString(ResourceLookup.StringIds.defaultWebClientId);

		// Configure sign-in to request the user's ID, email address, and basic profile. ID and
		// basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestScopes(new Scope("email"), new Scope("profile")).requestServerAuthCode(serverClientId)
				.requestEmail()
				.build();

		new GoogleApiClient.OnConnectionFailedListener() {

			@Override
			public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
				ToastUtils.showShortToast(GoogleLoginHandler.this.activity, GoogleLoginHandler.this.activity.getString(ResourceLookup.StringIds.googleApiConnectFailed) + "\uff08" + connectionResult.getErrorCode() + "\uff09");
			}
		};
		// Build a GoogleSignInClient with the options specified by gso.
		signInClient = GoogleSignIn.getClient(activity, gso);
		clientInitialized = true;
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
		// 10086 is the sign-in intent started in launchGoogleSignIn; the result is parsed whatever
		// resultCode says, and a cancelled sign-in yields an unsuccessful task.
		if (requestCode == 10086) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
			return true;
		} else if (requestCode == 2212) {// 协议页返回
			// 1202 means the agreement was accepted and starts sign-in, and 1203 shows an error;
			// either way the request code is claimed.
			if (resultCode == 1202) {// 成功
				launchGoogleSignIn();
			} else if (resultCode == 1203) {// 失败
				ToastUtils.showShortToast(activity, activity.getString(ResourceLookup.StringIds.errorValue3));
			}
			return true;
		}
		return false;
	}

}
