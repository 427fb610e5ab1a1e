/*
 * Performs one password login against a given server base address as a background task. It builds
 * a POST to /api/client/login from the shared parameters, the credentials and the optional check,
 * access key and uid, adds a timestamp, signs the map, sends it and parses the reply into the
 * shared auth object. A forbidden response clears the session and retries through LoginApi; a
 * password-timeout code refreshes the RSA key from the reply and retries. After success the access
 * key is exchanged through loginByThirdParty and that result is copied into the same auth object.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.valrelia.android.api.asynchttp.HTTPFobiddenException;
import com.valrelia.android.api.asynchttp.HttpDNSConfig;
import com.valrelia.android.api.asynchttp.HttpManager;
import com.valrelia.android.utils.LogUtils;

import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.client.methods.HttpPost;

class LoginRequest extends ReportTask {
	final Context   context;
	final LoginApi  loginApi;
	final ValreLiaAuth auth;
	
	final String userId;
	final String password;
	final String check;
	final String accessKey; 
	final String uid;
	final String plainPassword;
	
	LoginRequest(LoginApi loginApi, Context context,
			String userId, String password, String check, 
			String accessKey, String uid,
			ValreLiaAuth auth, String plainPassword){
		this.loginApi  = loginApi;
		this.context   = context;
		this.userId    = userId;
		this.password  = password;
		this.check     = check;
		this.accessKey = accessKey;
		this.uid   	   = uid;
		this.auth  	   = auth;
		this.plainPassword = plainPassword;
	}

	@SneakyThrows
	public ValreLiaAuth login(String srv) {
		Uri apiURI = Uri.parse(srv);
        Uri.Builder builder = apiURI.buildUpon();
        builder.path("/api/client/login");

        Map<String, String> params = LoginApi.createParams(context);
        addChannelParams(params);
        params.put("user_id", userId);
        params.put("pwd", password);

        if (!TextUtils.isEmpty(check)) {
            params.put("check", check);
        }

        if (!TextUtils.isEmpty(accessKey)) {
            params.put("access_key", accessKey);
        }
        
		if (!TextUtils.isEmpty(uid)) {
			params.put("uid", uid);
		}
		
		// The timestamp is added before signMap runs, so it is in the map when signing happens.
		loginApi.addTimestamp(context, params, srv);
		LoginApi.signMap(params);
		
		Uri uri = builder.build();
		LogUtils.e("", uri.toString());

		HttpPost loginPost = HttpDNSConfig.queryCachePost(uri.toString(), params);
        loginPost.addHeader("User-Agent", "Mozilla/5.0 GameSDK"); 
        LogUtils.d(loginPost.getURI().toString());

        String body = null;
        try {
            body = HttpManager.executeForString(context, loginPost);

            // body holds the reply only if executeForString returned; parseLogin fills the shared
            // auth object from it.
            this.auth.parseLogin(body, context);
		} catch (HTTPFobiddenException ex) {
			LogUtils.printExceptionStackTrace(ex);
			loginApi.clearSession(context);
			// The retry is given the plain password, not the pwd value sent above.
			return loginApi.retryLogin(context, userId, plainPassword, uid, accessKey, check, auth);
		} catch (ValreLiaExceptionCode ex) {
			// parseRsaKey reads the key from the same reply body before the retry; every other
			// code is rethrown to the caller.
			if (ex.mCode == ValreLiaExceptionCode.E_CODE_PWD_TIMEOUT) {
				this.auth.parseRsaKey(body);
				return loginApi.retryLogin(context, userId, plainPassword, uid, accessKey, check, auth);
			}
			throw ex;
		}
		 
		// The access key just parsed is exchanged for the full account data, which then overwrites
		// the fields of the auth object returned here.
		ValreLiaAuth info = loginApi.loginByThirdParty(context, "", this.auth.accessKey, "", "", 0, check);
		this.auth.copyFrom(info);
		
		 return this.auth;   
	}
	
	@Override
    public Object runInBackground(String srv) {
   	    // The server address given to the task is passed straight to login; the result is the same
   	    // auth object given to the constructor.
   	    return login(srv);
	}
}
