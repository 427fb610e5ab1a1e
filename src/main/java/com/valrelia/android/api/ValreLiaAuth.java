/*
 * Holds one account's session: its ids, tokens, expiry times, profile, activation flag and
 * optional RSA key, coupon and notice. It also turns server JSON replies into those fields. Most
 * parsers first pass the text through parseObject, which rejects empty or non-object input, and
 * then checkCode, which requires code 0; JSONException is rethrown as ValreLiaExceptionCode.
 * computeExpires stores the server's raw expiry in longExpires and returns a shorter expiry for
 * the caller to keep. Instances travel between components as a Parcelable, so writeToParcel and
 * the Parcel constructor must keep the same field order. Static factories build an instance from
 * stored user records.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.Coupon;
import com.valrelia.android.model.CountryCode;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.Notice;
import com.valrelia.android.model.RSAModel;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.CountryCodeTable;
import com.valrelia.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ValreLiaAuth implements Parcelable {

	public String uid;
	/**
	 * Set by the login, session, bind and user-info parsers; copyFrom replaces it only with a
	 * non-empty value.
	 */
	public String accessKey;
	/**
	 * 生效时间
	 */
	public String expires;
	public String nickname;
	public String avatar;
	/**
	 * 帐号的大头像
	 */
	public String bigAvatar;
	/**
	 * 第三方登录的token
	 */
	public String thirdAccessKey;
	/**
	 * False only when the server answers with E_GAME_NOT_ACTIVEABLE or with is_bind other than 1;
	 * parseActivation sets it back to true.
	 */
	public boolean activated;
	/**
	 * Filled by parseRsaKey or parseRsa with the key body after the PEM header and footer are
	 * removed.
	 */
	public RSAModel rsaModel;
	/**
	 * 优惠券信息
	 */
	public Coupon coupon;
	public Notice notice;
	/**
	 * 长效token过期时间，以毫秒为单位
	 */
	public String longExpires;

	public ValreLiaAuth() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here (uid, accessKey, expires, longExpires, nickname, avatar, bigAvatar,
		// thirdAccessKey, flag, three parcelables) must match the reads in ValreLiaAuth(Parcel)
		// exactly, or every later field is read from the wrong slot.
		dest.writeString(uid);
		dest.writeString(accessKey);
		dest.writeString(expires);
		dest.writeString(longExpires);
		dest.writeString(nickname);
		dest.writeString(avatar);
		dest.writeString(bigAvatar);
		dest.writeString(thirdAccessKey);
		// Parcel has no boolean in this form, so the flag goes out as byte 1 or 0, and the reader
		// treats any non-zero byte as true.
		dest.writeByte((byte) (activated ? 1 : 0));
		dest.writeParcelable(rsaModel, flags);
		dest.writeParcelable(coupon, flags);
		dest.writeParcelable(notice, flags);
	}

	public static final Creator<ValreLiaAuth> CREATOR = new Creator<ValreLiaAuth>() {
		@Override
		public ValreLiaAuth[] newArray(int size) {
			return new ValreLiaAuth[size];
		}

		@Override
		public ValreLiaAuth createFromParcel(Parcel in) {
			return new ValreLiaAuth(in);
		}
	};

	protected ValreLiaAuth(Parcel in) {
		// Reads follow the write order in writeToParcel field for field.
		uid = in.readString();
		accessKey = in.readString();
		expires = in.readString();
		longExpires = in.readString();

		nickname = in.readString();
		avatar = in.readString();
		bigAvatar = in.readString();
		thirdAccessKey = in.readString();

		activated = in.readByte() != 0;

		// Each nested parcelable is rebuilt with its own class's loader, so the correct Creator
		// can be found when unparcelling.
		rsaModel = in.readParcelable(RSAModel.class.getClassLoader());
		coupon = in.readParcelable(Coupon.class.getClassLoader());
		notice = in.readParcelable(Notice.class.getClassLoader());
	}

	/**
	 * Returns true or throws, never false, so callers learn of failure only through the exception.
	 */
	public static boolean verifyResponse(String str) throws ValreLiaExceptionCode {
		JSONObject obj = null;
		try {
			obj = parseObject(str);
			checkCode(obj);
			return true;
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public static String parseKey(String str) throws ValreLiaExceptionCode {
		JSONObject obj = null;
		try {
			obj = parseObject(str);
			checkCode(obj);
			return obj.optString("key");
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public static void checkCode(JSONObject obj) throws ValreLiaExceptionCode {
		// A reply with no code is treated as -1 and so fails. The server's message, or "invalid
		// response" if there is none, goes into the exception together with the whole object.
		int code = obj.optInt("code", -1);
		if (code != 0) {
			String defMsg = obj.optString("message", "invalid response");
			throw new ValreLiaExceptionCode(code, defMsg, obj);
		}
	}

	public static JSONObject parseObject(String response)
			throws ValreLiaExceptionCode, JSONException {
		// Both null and "" end here with E_RESPONSE_EMPTY before any parsing.
		if (TextUtils.isEmpty(response)) {
			throw new ValreLiaExceptionCode(ValreLiaExceptionCode.E_RESPONSE_EMPTY);
		}

		JSONTokener jsonParser = new JSONTokener(response);
		// nextValue reads only the first JSON value. A top-level array, string or number is not a
		// JSONObject and fails with the resolve-error message followed by the raw response.
		Object data = jsonParser.nextValue();
		if (data == null || !(data instanceof JSONObject)) {
			throw new ValreLiaExceptionCode(
					ValreLiaExceptionCode.E_JSON_RESOLVE_ERROR,
					ValreLiaExceptionCode.getErrorMessage(ValreLiaExceptionCode.E_JSON_RESOLVE_ERROR)
							+ response);
		}
		return (JSONObject) data;
	}

	public void parseAccessKey(String str, Context mContext)
			throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			accessKey = obj.optString("access_key", "");
			// Besides returning the shortened expiry, computeExpires also overwrites longExpires.
			expires = computeExpires(obj, mContext);
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public void parseLogin(String str, Context ctx) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			// uid, accessKey and expires are assigned before the code is examined, so a failing
			// reply still replaces them before the exception is thrown.
			uid = obj.optString("uid");
			accessKey = obj.optString("access_key");
			expires = computeExpires(obj, ctx);
            int code = obj.optInt("code", -1);
            // Code 0 gives activated true. E_GAME_NOT_ACTIVEABLE gives activated false without
            // throwing. Any other value, including a missing code (-1), throws.
            if (code == 0 || code == ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE) {
                // code=500001 时帐号未激活
               activated = code != ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE;
            } else {
                String defMsg = obj.optString("message", "invalid response");
                throw new ValreLiaExceptionCode(code, defMsg, obj);
            }
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

    public void parseSession(final String str,
							 final Context ctx)
            throws ValreLiaExceptionCode {
        try {
            // Same steps and outcomes as parseLogin.
            JSONObject obj = parseObject(str);
            uid = obj.optString("uid");
            accessKey = obj.optString("access_key");
            expires = computeExpires(obj, ctx);
            int code = obj.optInt("code", -1);
            if (code == 0 || code == ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE) {
                // code=500001 时帐号未激活
               activated = code != ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE;
            } else {
                String defMsg = obj.optString("message", "invalid response");
                throw new ValreLiaExceptionCode(code, defMsg, obj);
            }
        } catch (JSONException e) {
            throw new ValreLiaExceptionCode(e);
        }
    }

	public void parseRsaKey(String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			// checkCode is not called, so the reply is judged only by whether rsa_key is present.
			// If it is absent, the exception carries the reply's own code, or E_CODE_PWD_TIMEOUT
			// when the reply has none.
			String key = obj.optString("rsa_key");
			if (TextUtils.isEmpty(key)) {
                int defCode = obj.optInt("code", ValreLiaExceptionCode.E_CODE_PWD_TIMEOUT);
                String defMsg = obj.optString("message", "invalid response");
                throw new ValreLiaExceptionCode(defCode, defMsg, obj);
            }
			RSAModel model = new RSAModel();
			// Removing the PEM markers leaves only the base64 body. trim clears whitespace at the
			// ends, but line breaks inside the body stay.
			model.publicKey = key.replace("-----BEGIN PUBLIC KEY-----", "")
					.replace("-----END PUBLIC KEY-----", "").trim();
			model.hash = obj.optString("hash");
			// optInt yields 0 when timestamp is missing or not numeric.
			model.timestamp = obj.optInt("timestamp");
			rsaModel = model;
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}
	


	public void parseUserInfo(String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			uid = obj.optString("uid");
			// The fallbacks apply only when the key is absent: a missing uname shows the uid, and
			// missing face fields use the default avatar URL.
			nickname = obj.optString("uname", uid);
			avatar = obj.optString("face", AppInfo.defaultAvatarUrl);
			bigAvatar = obj.optString("s_face", AppInfo.defaultAvatarUrl);
			thirdAccessKey = obj.optString("refresh_token", "");
			accessKey = obj.optString("access_key");
			// is_bind defaults to 1, so a reply without it counts as activated.
			int bind = obj.optInt("is_bind", 1);
			activated = bind == 1;
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public void parseActivation(String str) throws ValreLiaExceptionCode {

		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			activated = true;
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public String[] parseOrderNos(String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			// The result is positional: [0] order_no, [1] product_id, [2] recharge_order_no, each
			// "" if absent.
			return new String[] { obj.optString("order_no"),
					obj.optString("product_id"),
					obj.optString("recharge_order_no") };
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	/**
	 * 计算有效时间（剩余时长的三分之二）
	 */
	public String computeExpires(JSONObject obj, Context mContext) {
		// Example: now=1000 and expires=4000 give ((4000-1000)*2/3)+1000 = 3000, which is two
		// thirds of the remaining time. With no expires key, the default is now plus 30 days in
		// milliseconds (2592000000). The expires text must be a decimal millisecond count, or
		// Long.valueOf throws NumberFormatException.
		long now = HostConfig.getTimeSinceSync();
		String default_expires = String.valueOf(now + 30 * 24 * 60 * 60 * 1000L);
		String expiresStr = obj.optString("expires", default_expires);
		long expiresInMSec = ((Long.valueOf(expiresStr) - now) * 2L / 3L) + now;

		this.longExpires = expiresStr;

		// The result is negative only when expires is below minus half of now. For example,
		// now=900 and expires=-600 give -1000+900 = -100. That case is reported through
		// CollectApi, and the negative value is still returned.
		if (expiresInMSec < 0) {
			new CollectApi(mContext).reportCheck("1",
					"" + System.currentTimeMillis(), expiresStr, "",
					"expires_91001");
		}
		return String.valueOf(expiresInMSec);
	}

	public String saveUser(Context ctx, String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			// getString makes uid mandatory: a missing uid raises JSONException, which becomes
			// ValreLiaExceptionCode. Only uid changes in the stored user; the other stored fields
			// are saved back as read.
			String uid = obj.getString("uid");
			UserParcelable user = new LoginStore(ctx).getUser();
			user.uid = uid;
			new LoginStore(ctx).saveUser(user);
			return uid;
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	/**
	 * Returns true only when check_result is exactly "0". A JSON failure is rethrown with the
	 * fixed code -100099, and the cause is dropped.
	 */
	public boolean isCheckPassed(String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			String result = obj.optString("check_result");
			if (!TextUtils.isEmpty(result) && result.equals("0")) {
				return true;
			}
			return false;
		} catch (JSONException e) {
			ValreLiaExceptionCode ex = new ValreLiaExceptionCode(
					-100099);
			throw ex;
		}
	}

	/**
	 * checkCode has already required numeric code 0, so false arises only when the code is written
	 * in another form, such as 0.0, whose text is "0.0".
	 */
	public boolean isSuccess(String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			String result = obj.optString("code");
			if (!TextUtils.isEmpty(result) && result.equals("0")) {
				return true;
			}
			return false;
		} catch (JSONException e) {
			ValreLiaExceptionCode ex = new ValreLiaExceptionCode(
					-100099);
			throw ex;
		}
	}

	public void parseCountryList(Context ctx, String str)
			throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			// getString accepts either a nested object or a string holding JSON, because an object
			// is converted to its text and then parsed again.
			String countryStr = obj.getString("countryList");
			JSONObject countryList = new JSONObject(countryStr);
			JSONArray arr = countryList.getJSONArray("list");
			List<CountryCode> list = new ArrayList<CountryCode>();
			// Each item must have id, cname and country_id. If one is missing, the whole parse
			// throws before the shared table is touched.
			for (int i = 0; i < arr.length(); i++) {
				JSONObject item = arr.getJSONObject(i);
				int id = item.getInt("id");
				String name = item.getString("cname");
				int region = item.getInt("country_id");
				list.add(new CountryCode(id, name, region));
			}
			// The shared static table is replaced only by a non-empty list, so an empty list keeps
			// the previous countries.
			if (list.size() > 0) {
				CountryCodeTable.countries.clear();
				CountryCodeTable.countries.addAll(list);
			}
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public String[] parsePasswordInfo(String str) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
			checkCode(obj);
			// The result is positional: password-reset state and URL, then user-agreement state
			// and URL, each "" if absent.
			return new String[] { obj.optString("find_password_state", ""),
					obj.optString("find_password_url", ""),
					obj.optString("user_agreement_state", ""),
					obj.optString("user_agreement_url", "") };
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public void parseBindResponse(String str, Context ctx)
			throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(str);
            // Unlike parseLogin, the code is checked before any field is assigned, so a failing
            // reply leaves uid, accessKey and expires unchanged.
            int code = obj.optInt("code", -1);
            if (code != 0 && code != ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE) {
                String defMsg = obj.optString("message", "invalid response");
                throw new ValreLiaExceptionCode(code, defMsg, obj);
            }
            activated = code != ValreLiaExceptionCode.E_GAME_NOT_ACTIVEABLE;
			uid = obj.optString("uid");
			accessKey = obj.optString("access_key");
			expires = computeExpires(obj, ctx);
		} catch (JSONException e) {
			throw new ValreLiaExceptionCode(e);
		}
	}

	public void parseRsa(String json) throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(json);
			// checkCode runs first, so the empty-key branch below is reached only with code 0, and
			// the exception it throws carries code 0.
			checkCode(obj);
            String key = obj.optString("rsa_key");
            if (TextUtils.isEmpty(key)) {
                int defCode = obj.optInt("code", -1);
                String defMsg = obj.optString("message", "invalid response");
                throw new ValreLiaExceptionCode(defCode, defMsg, obj);
            }
            RSAModel model = new RSAModel();
            model.publicKey = key.replace("-----BEGIN PUBLIC KEY-----", "")
                    .replace("-----END PUBLIC KEY-----", "").trim();
            model.hash = obj.optString("hash");
            model.timestamp = obj.optInt("timestamp");
            this.rsaModel = model;
		} catch (JSONException ex) {
			throw new ValreLiaExceptionCode(ex);
		}
	}

	/**
	 * Passes silently on code 0; otherwise throws.
	 */
	public static void checkResponse(String json)
			throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(json);
			checkCode(obj);
		} catch (JSONException ex) {
			throw new ValreLiaExceptionCode(ex);
		}
	}

	/**
	 * Performs the same steps as checkResponse.
	 */
	public static void checkResult(Context ctx, String json)
			throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(json);
			checkCode(obj);
		} catch (JSONException ex) {
			throw new ValreLiaExceptionCode(ex);
		}
	}

	public static Notice parseNotice(Context ctx, String json)
			throws ValreLiaExceptionCode {
		try {
			JSONObject obj = parseObject(json);
			checkCode(obj);
			// The code is always 0 here because checkCode passed. open_login defaults to 1, and
			// the other numbers default to 0 and the strings to "".
			int code = obj.optInt("code");
			String message = obj.optString("message");
			int openLogin = obj.optInt("open_login", 1);
			int hasNotice = obj.optInt("has_notice");
			String title = obj.optString("title");
			int type = obj.optInt("type");
			String imageUrl = obj.optString("image_url");
			String content = obj.optString("content");
			long startTime = obj.optLong("start_time");
			long endTime = obj.optLong("end_time");
			return new Notice(code, message, openLogin, hasNotice,
					title, type, imageUrl, content, startTime, endTime);

		} catch (JSONException ex) {
			// The stack trace is logged before the exception is wrapped.
			LogUtils.printExceptionStackTrace(ex);
			throw new ValreLiaExceptionCode(ex);
		}
	}

	/**
	 * A null activation is written back into info as "true". Boolean.valueOf then gives true only
	 * for "true" in any letter case. rsaModel, coupon and notice stay null.
	 */
	public static ValreLiaAuth fromUser(UserParcelable info) {
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.uid = String.valueOf(info.uid);
		auth.accessKey = info.access_token;
		auth.expires = String.valueOf(info.expire_in);
		auth.longExpires = String.valueOf(info.long_expire_in);

		auth.nickname = info.nickname;
		auth.avatar = info.avatar;
		auth.bigAvatar = info.s_avatar;
		auth.thirdAccessKey = info.third_accessKey;

		if (info.activation == null)
			info.activation = "true";
		auth.activated = Boolean.valueOf(info.activation);

		return auth;
	}

	/**
	 * 昵称取自用户名
	 */
	public static ValreLiaAuth fromUsername(UserParcelable info) {
		// The same as fromUser, except that nickname comes from username and thirdAccessKey is
		// left null.
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.uid = String.valueOf(info.uid);
		auth.accessKey = info.access_token;
		auth.expires = String.valueOf(info.expire_in);
		auth.longExpires = String.valueOf(info.long_expire_in);

		auth.nickname = info.username;
		auth.avatar = info.avatar;
		auth.bigAvatar = info.s_avatar;

		if (info.activation == null)
			info.activation = "true";
		auth.activated = Boolean.valueOf(info.activation);

		return auth;
	}
	
	/**
	 * Mirrors fromUsername but takes the tourist record's nickname; thirdAccessKey stays null, and
	 * a null activation is written back into tourist as "true".
	 */
	public static ValreLiaAuth fromTourist(TouristUserParceable tourist){
		ValreLiaAuth auth = new ValreLiaAuth();
		auth.uid = String.valueOf(tourist.uid);
		auth.accessKey = tourist.access_token;
		auth.expires = String.valueOf(tourist.expire_in);
		auth.longExpires = String.valueOf(tourist.long_expire_in);

		auth.nickname = tourist.nickname;
		auth.avatar = tourist.avatar;
		auth.bigAvatar = tourist.s_avatar;

		if (tourist.activation == null)
			tourist.activation = "true";
		auth.activated = Boolean.valueOf(tourist.activation);

		return auth;
	}

	@Override
	public String toString() {
		// longExpires is not included in the output.
		return "ValreLiaAuth [mMid=" + uid + ", mAccessKey="
				+ accessKey  + ", mExpires="
				+ expires  + ", mUName="
				+ nickname  + ", mAvatar="
				+ avatar  + ", mBig_Avatar="
				+ bigAvatar  + ", third_accessKey="
				+ thirdAccessKey + ", mActivate=" + activated
				+ ", mRsa=" + rsaModel + ", mCoupon="
				+ coupon + ", mNotice=" + notice + "]";
	}

	/**
	 * The three profile fields are first reset to the defaults and then taken from auth when
	 * non-empty. accessKey, thirdAccessKey and uid keep their current values when auth's are empty
	 * or auth is null. expires, longExpires and activated are never copied.
	 */
	public void copyFrom(ValreLiaAuth auth) {
		nickname = AppInfo.defaultNickname;
		avatar = AppInfo.defaultAvatarUrl;
		bigAvatar = AppInfo.defaultAvatarUrl;
		if (auth != null) {
			if (!TextUtils.isEmpty(auth.nickname)) {
				nickname = auth.nickname;
			}
			if (!TextUtils.isEmpty(auth.avatar)) {
				avatar = auth.avatar;
			}
			if (!TextUtils.isEmpty(auth.bigAvatar)) {
				bigAvatar = auth.bigAvatar;
			}
			if (!TextUtils.isEmpty(auth.accessKey)) {
				accessKey = auth.accessKey;
			}
			if (!TextUtils.isEmpty(auth.thirdAccessKey)) {
				thirdAccessKey = auth.thirdAccessKey;
			}
			if (!TextUtils.isEmpty(auth.uid)) {
				uid = auth.uid;
			}
		}
	}
}
