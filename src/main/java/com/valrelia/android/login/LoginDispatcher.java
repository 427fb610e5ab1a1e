/*
 * Routes third-party login work to one Facebook handler and one Google handler, both built for the
 * same activity and callback. Buttons are bound and logouts dispatched by integer platform ids.
 * Activity results go to Google first, and to Facebook only when Google does not claim them.
 */
package com.valrelia.android.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.valrelia.android.login.loginImp.FacebookLoginHandler;
import com.valrelia.android.login.loginImp.GoogleLoginHandler;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.model.LoginStore;

/**
 * 第三方登录分发器
 * 
 */
public class LoginDispatcher {

	private FacebookLoginHandler facebookHandler;
	private GoogleLoginHandler googleHandler;

	public interface LoginCallback {
		void doAfterLoginSuccess(Bundle info, int platform);

		void doAfterLoginFail(Bundle info, int platform);

		void doBeforeLogin();
	}

	public LoginDispatcher(FragmentActivity activity, LoginCallback callback) {
		facebookHandler = new FacebookLoginHandler(activity, callback);
		googleHandler = new GoogleLoginHandler(activity, callback);
	}

	// 1: Google, 2: Facebook
	public void logoutPlatform(int platformId) {
		// These ids match each handler's platformId, which is the id its login callbacks report;
		// any other id is ignored.
		if (platformId == 1) {
			googleHandler.logout();
		} else if (platformId == 2) {
			facebookHandler.logout();
		}
	}

	// 0: Facebook, 1: Google
	public void bindLoginButton(int platformId, View view) {
		// This method uses its own numbering, with 0 for Facebook, unlike the two logout methods.
		if (platformId == 0) {
			facebookHandler.bindLoginButton(view);
		} else if (platformId == 1) {
			googleHandler.bindLoginButton(view);
		}
	}
	
	public void logoutStoredPlatform(FragmentActivity activity){
		// Reads the user saved on disk and logs out of the platform recorded there; a platform
		// other than 1 or 2 calls neither handler.
		LoginStore userStore = new LoginStore(activity);
		UserParcelable user = userStore.getUser();
		if (user.platform == 1) {
			googleHandler.logout();
		}else if (user.platform == 2) {
			facebookHandler.logout();
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The || short-circuits, so Facebook sees the result only when Google returns false.
		return googleHandler.onActivityResult(requestCode, resultCode, data) ||
				facebookHandler.onActivityResult(requestCode, resultCode, data);
	}

}
