package com.valrelia.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.valrelia.android.api.asynchttp.HTTPFobiddenException;
import com.valrelia.android.api.asynchttp.HttpDNSConfig;
import com.valrelia.android.api.asynchttp.HttpManager;
import com.valrelia.android.api.asynchttp.PersistentCookieStore;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.Notice;
import com.valrelia.android.utils.RsaUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpPost;

/**
 * The platform's account API. Every call is a form POST to the login (or pay) hosts of {@link HostConfig},
 * carrying {@link #createParams} and a sign, and answers the JSON that {@link ValreLiaAuth} parses.
 */
public class LoginApi implements PlatformApi {
	static final String LOGIN = "login";
	static final String PAY = "pay";

	public static Map<String, String> createParams(Context context) {
		Map<String, String> params = new HashMap<>();
		params.put("app_id", text(AppInfo.appKey));
		params.put("merchant_id", text(AppInfo.appName));
		params.put("server_id", text(AppInfo.appSecret));
		params.put("channel_id", text(AppInfo.channel));
		params.put("platform_type", text(AppInfo.platform));
		params.put("udid", text(AppInfo.deviceInfo));
		params.put("sdk_ver", text(AppInfo.sdkVersion));
		return params;
	}

	public static void addTimestamp(Context context, Map<String, String> params, String srv) {
		params.put("ts", String.valueOf(HostConfig.getTimeSinceSync()));
	}

	/** sign = md5 of the sorted, encoded parameters and the game's secret (ValreLiaHttpQueryMap). */
	public static void signMap(Map<String, String> params) {
		ValreLiaHttpQueryMap query = new ValreLiaHttpQueryMap();
		query.putAll(params);
		Uri.Builder builder = new Uri.Builder();
		try {
			query.appendToUri(builder, text(AppInfo.gameId));
		} catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		params.put("sign", builder.build().getQueryParameter("sign"));
	}

	static LinkedList<String> hosts(String group) {
		return PAY.equals(group) ? HostConfig.getInstance().getPayHosts() : HostConfig.getInstance().getLoginHosts();
	}

	/** POSTs the given names and values (null values left out) to path on the group's hosts. */
	public static String post(final Context context, String group, final String path, final String... namesAndValues)
			throws ValreLiaExceptionCode, HttpException, IOException {
		ReportTask<String> task = new ReportTask<String>() {
			@Override
			public String doRequest(String srv) throws ValreLiaExceptionCode, HttpException, IOException {
				Map<String, String> params = createParams(context);
				for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
					if (namesAndValues[i + 1] != null) {
						params.put(namesAndValues[i], namesAndValues[i + 1]);
					}
				}
				addTimestamp(context, params, srv);
				signMap(params);
				HttpPost post = HttpDNSConfig.queryCachePost(Uri.parse(srv).buildUpon().path(path).build().toString(), params);
				post.addHeader("User-Agent", "Mozilla/5.0 GameSDK");
				try {
					return HttpManager.executeForString(context, post);
				} catch (HTTPFobiddenException e) {
					throw new ValreLiaExceptionCode(ValreLiaExceptionCode.E_ACCESS_DENIED, e.getMessage());
				}
			}
		};
		return task.execute(0, hosts(group), group, 0);
	}

	/** {@link #post} for callers that take only ValreLiaExceptionCode: a network failure becomes one. */
	public static String call(Context context, String group, String path, String... namesAndValues) throws ValreLiaExceptionCode {
		try {
			return post(context, group, path, namesAndValues);
		} catch (HttpException | IOException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	/** pwd as the server takes it: RSA of the server's hash and the password, with a key fetched now. */
	public static String encrypt(Context context, String password) throws ValreLiaExceptionCode {
		ValreLiaAuth key = new ValreLiaAuth();
		key.parseRsa(call(context, LOGIN, "/api/client/rsa"));
		return RsaUtils.encryptByPublicKey(key.rsaModel.hash + password, key.rsaModel.publicKey);
	}

	@Override
	public ValreLiaAuth loginByUsername(Context context, String account, String password)
			throws ValreLiaExceptionCode, HttpException, IOException {
		return retryLogin(context, account, password, null, null, null, new ValreLiaAuth());
	}

	/** Logs in with the RSA key in auth (a new one is fetched when there is none); a key serves once. */
	public ValreLiaAuth retryLogin(Context context, String userId, String password, String uid, String accessKey,
			String check, ValreLiaAuth auth) throws ValreLiaExceptionCode, HttpException, IOException {
		if (auth.rsaModel == null) {
			auth.parseRsa(post(context, LOGIN, "/api/client/rsa"));
		}
		String pwd = RsaUtils.encryptByPublicKey(auth.rsaModel.hash + password, auth.rsaModel.publicKey);
		auth.rsaModel = null;
		return (ValreLiaAuth) new LoginRequest(this, context, userId, pwd, check, accessKey, uid, auth, password)
				.execute(0, hosts(LOGIN), LOGIN, 0);
	}

	/** The user info of an access key. */
	@Override
	public ValreLiaAuth loginByThirdParty(Context context, String uid, String accessKey, String nickname,
			String thirdAccessKey, int platform, String check) throws ValreLiaExceptionCode, HttpException, IOException {
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.parseUserInfo(post(context, LOGIN, "/api/client/user.info", "access_key", accessKey, "check", check));
		return auth;
	}

	@Override
	public ValreLiaAuth loginByToken(Context context, String accessKey) throws ValreLiaExceptionCode, HttpException, IOException {
		return loginByThirdParty(context, "", accessKey, "", "", 0, null);
	}

	@Override
	public ValreLiaAuth refreshSession(Context context, String accessKey) throws ValreLiaExceptionCode, HttpException, IOException {
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.parseSession(post(context, LOGIN, "/api/client/session.renew", "access_key", accessKey), context);
		return auth;
	}

	@Override
	public ValreLiaAuth loginAsGuest(Context context, String captcha) throws ValreLiaExceptionCode {
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.parseLogin(call(context, LOGIN, "/api/client/login.guest", "captcha", captcha), context);
		return withUserInfo(context, auth);
	}

	@Override
	public ValreLiaAuth loginByChannel(Context context, String channelUserId, String accessKey, String googleCode,
			String refreshToken, int channelType) throws ValreLiaExceptionCode {
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.parseBindResponse(call(context, LOGIN, "/api/client/login.third", "channel_user_id", channelUserId,
				"access_key", accessKey, "google_code", googleCode, "refresh_token", refreshToken,
				"channel_type", String.valueOf(channelType)), context);
		return withUserInfo(context, auth);
	}

	private ValreLiaAuth withUserInfo(Context context, ValreLiaAuth auth) throws ValreLiaExceptionCode {
		ValreLiaAuth info = new ValreLiaAuth();
		info.parseUserInfo(call(context, LOGIN, "/api/client/user.info", "access_key", auth.accessKey));
		auth.copyFrom(info);
		return auth;
	}

	@Override
	public String registerByPhone(Context context, String tel, String countryId, String nickname, String smsCode,
			String password) throws ValreLiaExceptionCode {
		return new ValreLiaAuth().saveUser(context, call(context, LOGIN, "/api/client/reg.tel", "tel", tel,
				"country_id", countryId, "nickname", nickname, "captcha", smsCode, "pwd", encrypt(context, password)));
	}

	@Override
	public String registerByName(Context context, String userId, String captcha, String password) throws ValreLiaExceptionCode {
		return new ValreLiaAuth().saveUser(context, call(context, LOGIN, "/api/client/reg.user", "user_id", userId,
				"captcha", captcha, "pwd", encrypt(context, password)));
	}

	@Override
	public void activate(Context context, String accessKey, String smsCode) throws ValreLiaExceptionCode {
		new ValreLiaAuth().parseActivation(call(context, LOGIN, "/api/client/activate", "access_key", accessKey,
				"captcha", smsCode));
	}

	@Override
	public void resetPassword(Context context, String tel, String smsCode, String countryId, String password)
			throws ValreLiaExceptionCode {
		ValreLiaAuth.checkResponse(call(context, LOGIN, "/api/client/password.reset", "tel", tel, "captcha", smsCode,
				"country_id", countryId, "pwd", encrypt(context, password)));
	}

	@Override
	public boolean verifyRealName(Context context, String uid, String realName, String idCard) throws ValreLiaExceptionCode {
		return new ValreLiaAuth().isSuccess(call(context, LOGIN, "/api/client/realname", "uid", uid,
				"real_name", realName, "id_card", idCard));
	}

	@Override
	public void loadCountryList(Context context) throws ValreLiaExceptionCode {
		new ValreLiaAuth().parseCountryList(context, call(context, LOGIN, "/api/client/country.list"));
	}

	/** Tells the server the zone (game server) the user entered. */
	@Override
	public void saveAccount(Context context, String uid, String accessKey, String serverId, String language,
			String sdkName, String sdkBuild) throws ValreLiaExceptionCode {
		ValreLiaAuth.checkResponse(call(context, LOGIN, "/api/client/zone.notify", "uid", uid, "access_key", accessKey,
				"server_id", serverId, "language", language, "sdk_name", sdkName, "sdk_build", sdkBuild));
	}

	@Override
	public void gpcCreateRole(Context context, String platform, String serverId, String merchantId, String packageName,
			String appId, String roleId, String roleName) throws ValreLiaExceptionCode {
		ValreLiaAuth.checkResponse(call(context, LOGIN, "/api/client/role.create", "platform_type", platform,
				"server_id", serverId, "merchant_id", merchantId, "package_name", packageName, "app_id", appId,
				"role_id", roleId, "role_name", roleName));
		new CollectApi(context).reportCreateRole(appId, roleId);
	}

	@Override
	public void clearSession(Context context) {
		new PersistentCookieStore(context).clear();
	}

	@Override
	public void sendCaptcha(Context context, String tel, String countryId, String captcha, String token)
			throws ValreLiaExceptionCode {
		ValreLiaAuth.checkResponse(call(context, LOGIN, "/api/client/sms.send", "tel", tel, "country_id", countryId,
				"captcha", captcha, "token", token));
	}

	@Override
	public Bitmap loadAvatar(Context context, String url) throws ValreLiaExceptionCode {
		try {
			byte[] bytes = HttpManager.execute(context, HttpDNSConfig.queryCacheGet(url));
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	@Override
	public Bitmap getCaptchaImage(final Context context) throws ValreLiaExceptionCode {
		try {
			return new ReportTask<Bitmap>() {
				@Override
				public Bitmap doRequest(String srv) {
					byte[] bytes = HttpManager.execute(context, HttpDNSConfig.queryCacheGet(srv + "/api/client/captcha"));
					return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				}
			}.execute(0, hosts(LOGIN), LOGIN, 0);
		} catch (HttpException | IOException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	@Override
	public Notice getNotice(Context context) throws ValreLiaExceptionCode {
		return ValreLiaAuth.parseNotice(context, call(context, LOGIN, "/api/client/notice"));
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
