package com.valrelia.android;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrelia.android.api.HostConfig;
import com.valrelia.android.api.LoginApi;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.api.ValreLiaExceptionCode;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's start-up and account calls that the screens make: configs, captcha, SMS code, tourist binding, order.
 */
public class ActivationHelper {

	/** Loads the common config: the local one (the setting), then the server's, which is kept as the new local one. */
	public static void init(Context context) throws ValreLiaExceptionCode, HttpException, IOException {
		try {
			loadConfig(context, 0);
		} finally {
			HostConfig.markConfigLoaded("config");
		}
	}

	/** Loads the pay config the same way. */
	public static void fetchRemoteConfig(Context context) throws ValreLiaExceptionCode, HttpException, IOException {
		try {
			loadConfig(context, 1);
		} finally {
			HostConfig.markConfigLoaded("payConfig");
		}
	}

	private static void loadConfig(Context context, int type) throws ValreLiaExceptionCode, HttpException, IOException {
		HostConfig config = HostConfig.getInstance();
		config.loadLocalConfig(context, type);
		JSONObject answer = checked(LoginApi.post(context, "login", "/api/client/config", "type", String.valueOf(type)));
		config.applyConfig(answer, context, type);
		config.syncTimestamp(answer);
	}

	/** Before the install's activation report: the clock is taken from the server. */
	public static void prepare(Context context) throws ValreLiaExceptionCode, HttpException, IOException {
		HostConfig.getInstance().syncTimestamp(checked(LoginApi.post(context, "login", "/api/client/config", "type", "0")));
	}

	private static JSONObject checked(String body) throws ValreLiaExceptionCode {
		try {
			JSONObject answer = ValreLiaAuth.parseObject(body);
			ValreLiaAuth.checkCode(answer);
			return answer;
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	/** find_password_state, find_password_url, user_agreement_state, user_agreement_url */
	public static String[] getSwitchConfig(Context context) throws ValreLiaExceptionCode {
		return new ValreLiaAuth().parsePasswordInfo(LoginApi.call(context, "login", "/api/client/switch"));
	}

	/** Binds the tourist account of accessKey to a phone number with its SMS code and a password. */
	public static boolean checkPhoneCredentials(Context context, String tel, String countryId, String captcha,
			String accessKey, String pwd) throws ValreLiaExceptionCode {
		return new ValreLiaAuth().isSuccess(LoginApi.call(context, "login", "/api/client/tourist.bind", "tel", tel,
				"country_id", countryId, "captcha", captcha, "access_key", accessKey, "pwd", LoginApi.encrypt(context, pwd)));
	}

	/** Creates an order on the pay host: order_no, product_id, recharge_order_no. */
	public static String[] createOrder(Context context, String uid, String userId, String accessToken, String username,
			String role, String appId, String serverId, String channel, String merchantId, String money, String gameMoney,
			String outTradeNo, String itemName, String externParam, String gameNotifyUrl, String payChannelName)
			throws ValreLiaExceptionCode {
		return new ValreLiaAuth().parseOrderNos(LoginApi.call(context, "pay", "/api/client/order.create", "uid", uid,
				"user_id", userId, "access_key", accessToken, "username", username, "role", role, "app_id", appId,
				"server_id", serverId, "channel_id", channel, "merchant_id", merchantId, "money", money,
				"game_money", gameMoney, "out_trade_no", outTradeNo, "item_name", itemName, "extern", externParam,
				"notify_url", gameNotifyUrl, "pay_channel", payChannelName));
	}

	public static Bitmap loadBitmap(Context context, String url) throws ValreLiaExceptionCode {
		return DynamicLoader.authApi.loadAvatar(context, url);
	}

	public static Bitmap getCaptcha(Context context) throws ValreLiaExceptionCode {
		return DynamicLoader.authApi.getCaptchaImage(context);
	}

	public static void sendCode(Context context, String account, String areaCode, String captcha, String token)
			throws ValreLiaExceptionCode {
		DynamicLoader.authApi.sendCaptcha(context, account, areaCode, captcha, token);
	}
}
