/*
 * Builds a request bundle for each account operation (authentication, status, token activation,
 * captcha and channel logins, account verification, phone registration, real-name checks, password
 * reset, SMS codes and phone binding) and starts the matching task with the stored context and the
 * caller's listener. One process-wide helper is obtained through getInstance. setContext must be
 * called before any operation, because each task is built with whatever context was last stored,
 * or null if none was. Every operation method returns void, so results reach the caller only
 * through the TaskCallBackListener it passes in.
 */
package com.valrelia.android.helper;

import android.content.Context;
import android.os.Bundle;

import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.TaskCallBackListener;
import com.valrelia.android.task.AccountVerifyTask;
import com.valrelia.android.task.ActivateTokenTask;
import com.valrelia.android.task.AuthTask;
import com.valrelia.android.task.CaptchaLoginTask;
import com.valrelia.android.task.ChannelLoginTask;
import com.valrelia.android.task.PhoneCredentialCheckTask;
import com.valrelia.android.task.RealNameTask;
import com.valrelia.android.task.RegisterTask;
import com.valrelia.android.task.ResetPasswordTask;
import com.valrelia.android.task.SendCodeTask;
import com.valrelia.android.task.StatusTask;

public class SdkTaskHelper {

	/**
	 * Shared by every task this helper starts and replaced on each setContext call, so the last
	 * caller's context is used for all later requests.
	 */
	private Context context;
	private static SdkTaskHelper instance;

	private SdkTaskHelper() {

	}

	/**
	 * Double-checked creation: the outer null check skips the lock once the instance exists, and
	 * the inner check stops two threads that both saw null from creating two helpers.
	 */
	public static SdkTaskHelper getInstance() {
		if (instance == null) {
			synchronized (SdkTaskHelper.class) {
				if (instance == null) {
					instance = new SdkTaskHelper();
				}
			}

		}
		return instance;
	}

	/**
	 * Takes the same class lock as getInstance and returns the singleton, so calls can chain as
	 * getInstance().setContext(ctx).authenticate(...).
	 */
	public SdkTaskHelper setContext(Context context) {
		synchronized (SdkTaskHelper.class) {
			this.context = context;
		}
		return instance;
	}

	/**
	 * auth server to get access_token
	 * 
	 * @param auth
	 * @param callbackListener
	 */
	public void authenticate(ValreLiaAuth auth,
	                         TaskCallBackListener callbackListener) {
		// The auth object is stored as a Parcelable under the key "auth", so ValreLiaAuth has to
		// implement Parcelable for this call to compile.
		Bundle data = new Bundle();
		data.putParcelable("auth", auth);
		new AuthTask(context, callbackListener, data).execute();
	}

	/**
	 * 获取账号状态
	 * 
	 * @param callbackListener
	 */
	public void fetchStatus(TaskCallBackListener callbackListener) {
		// Status needs no parameters, so the task receives an empty bundle rather than null.
		Bundle data = new Bundle();
		new StatusTask(context, callbackListener, data).execute();
	}

	/**
	 * 手机号获取的短信验证码激活accesstoken
	 * 
	 * @param access_token
	 * @param activation
	 * @param callbackListener
	 */
	public void activateToken(String access_token, String activation,
	                          TaskCallBackListener callbackListener) {
		Bundle data = new Bundle();
		data.putString("access_token", access_token);
		data.putString("activation", activation);
		new ActivateTokenTask(context, callbackListener, data).execute();
	}

	/**
	 * 账号、验证码与密码登陆
	 * 
	 * @param username
	 * @param captcha
	 * @param password
	 * @param callbackListener
	 */
	public void loginWithCaptcha(String username, String captcha,
	                             String password, TaskCallBackListener callbackListener) {
		// Username, captcha and password are passed on as given; nothing here checks their format
		// or whether they are null.
		Bundle data = new Bundle();
		data.putString("username", username);
		data.putString("captcha", captcha);
		data.putString("password", password);
		new CaptchaLoginTask(context, callbackListener, data).execute();
	}

	/**
	 *
	 * 第三方登陆获取数据
	 * @param channel_user_id
	 * @param access_key
	 * @param google_code
	 * @param refresh_token
	 * @param channel_type
	 * @param callbackListener
	 */
	public void loginWithChannel(String channel_user_id, String access_key,
	                             String google_code, String refresh_token, int channel_type, TaskCallBackListener callbackListener) {
		Bundle data = new Bundle();
		data.putString("channel_user_id", channel_user_id);
		data.putString("access_key", access_key);
		data.putString("google_code", google_code);
		// channel_type is the only int in these bundles; it is stored with putInt, so reading it
		// back with getString would yield null instead of the number.
		data.putInt("channel_type", channel_type);
		data.putString("refresh_token", refresh_token);
		new ChannelLoginTask(context, callbackListener, data).execute();
	}

	/**
	 *
	 * 从服务器验证账号信息
	 * @param username
	 * @param pwd
	 * @param uid
	 * @param access_key
	 * @param callbackListener
	 */
	public void verifyAccount(String username, String pwd, String uid,
	                          String access_key, TaskCallBackListener callbackListener) {
		// This operation stores the password under "pwd", while loginWithCaptcha and
		// registerByPhone use "password", so key names are not uniform across operations.
		Bundle data = new Bundle();
		data.putString("username", username);
		data.putString("pwd", pwd);
		data.putString("uid", uid);
		data.putString("access_key", access_key);
		new AccountVerifyTask(context, callbackListener, data).execute();
	}

	/**
	 * 手机号注册
	 * 
	 * @param tel
	 * @param country_id
	 * @param nickname
	 * @param captcha
	 * @param password
	 * @param callbackListener
	 */
	public void registerByPhone(String tel, String country_id,
	                            String nickname, String captcha, String password,
	                            TaskCallBackListener callbackListener) {
		Bundle data = new Bundle();
		data.putString("tel", tel);
		data.putString("country_id", country_id);
		data.putString("nickname", nickname);
		data.putString("captcha", captcha);
		data.putString("password", password);
		new RegisterTask(context, callbackListener, data).execute();
	}

	/**
	 * 实名认证
	 *
	 * @param uid
	 * @param real_name
	 * @param id_card
	 * @param callbackListener
	 */
	public void verifyIdentity(String uid, String real_name,
	                           String id_card, TaskCallBackListener callbackListener) {
		Bundle data = new Bundle();
		data.putString("uid", uid);
		data.putString("real_name", real_name);
		data.putString("id_card", id_card);
		new RealNameTask(context, callbackListener, data).execute();
	}

	/**
	 * 重置密码
	 * 
	 * @param tel
	 * @param captcha
	 * @param country_id
	 * @param reset_pwd
	 * @param callbackListener
	 */
	public void resetPassword(String tel, String captcha,
	                          String country_id, String reset_pwd,
	                          TaskCallBackListener callbackListener) {
		// The put sequence here does not matter, since a Bundle finds values by key, unlike the
		// position-based PayRequest parcel.
		Bundle data = new Bundle();
		data.putString("tel", tel);
		data.putString("country_id", country_id);
		data.putString("reset_pwd", reset_pwd);
		data.putString("captcha", captcha);
		new ResetPasswordTask(context, callbackListener, data).execute();
	}

	/**
	 * 发送短信验证码
	 *
	 * @param account
	 * @param captcha 图片验证码
	 * @param country_id
	 * @param token
	 * @param callbackListener
	 */
	public void sendSmsCode(String account, String captcha, String country_id,
							String token, TaskCallBackListener callbackListener) {
		// The SMS request carries the account, the image captcha, the country id and a token
		// together; any of them may be null, as nothing here checks them.
		Bundle data = new Bundle();
		data.putString("account", account);
		data.putString("captcha", captcha);
		data.putString("country_id", country_id);
		data.putString("token", token);
		new SendCodeTask(context, callbackListener, data).execute();
	}

	/**
	 * 绑定手机号
	 *
	 * @param tel
	 * @param country_id
	 * @param captcha
	 * @param access_key
	 * @param pwd
	 * @param callbackListener
     */
	public void bindPhone(String tel, String country_id,
						  String captcha, String access_key, String pwd, TaskCallBackListener callbackListener) {
		// Binding puts both the phone fields (tel, country_id, captcha) and the account fields
		// (access_key, pwd) into one bundle for PhoneCredentialCheckTask.
		Bundle data = new Bundle();
		data.putString("tel", tel);
		data.putString("country_id", country_id);
		data.putString("captcha", captcha);
		data.putString("access_key", access_key);
		data.putString("pwd", pwd);
		new PhoneCredentialCheckTask(context, callbackListener,
				data).execute();
	}
}
