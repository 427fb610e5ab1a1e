/*
 * Declares the account operations called on the platform: logins that return a ValreLiaAuth,
 * session refresh and clearing, registration, activation, password reset, a real-name check,
 * captcha and avatar images, notices, and account and role reporting. Server errors arrive as
 * ValreLiaExceptionCode. Only loginByToken, loginByUsername, loginByThirdParty and refreshSession
 * also declare HttpException and IOException.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrelia.android.model.Notice;

import java.io.IOException;

import org.apache.http.HttpException;

public interface PlatformApi {

    ValreLiaAuth loginByToken(Context context, String accessKey) throws ValreLiaExceptionCode, HttpException, IOException;

    ValreLiaAuth loginByUsername(Context context, String account,
                                 String password) throws ValreLiaExceptionCode, HttpException, IOException;

    /**
     * Unlike the token and username logins, this declares no HttpException or IOException.
     */
    ValreLiaAuth loginAsGuest(Context context, String captcha) throws ValreLiaExceptionCode;

    ValreLiaAuth loginByThirdParty(Context context,
            String uid, String accessKey, String nickname, String thirdAccessKey,
             int platform, String check) throws ValreLiaExceptionCode, HttpException, IOException;

    ValreLiaAuth loginByChannel(Context context, String channelUserId, String accessKey, String googleCode,
                                String refreshToken, int channelType) throws ValreLiaExceptionCode;

    ValreLiaAuth refreshSession(Context context, String accessKey) throws ValreLiaExceptionCode, HttpException, IOException;

    String registerByPhone(Context context, String tel, String countryId, String nickname,
                           String smsCode, String password) throws ValreLiaExceptionCode;

    String registerByName(Context context, String userId, String captcha, String password) throws ValreLiaExceptionCode;

    void activate(Context context, String accessKey, String smsCode) throws ValreLiaExceptionCode;

    void resetPassword(Context context, String tel, String smsCode, String countryId,
                       String password) throws ValreLiaExceptionCode;

    /**
     * The result is a plain pass or fail; errors still arrive as ValreLiaExceptionCode.
     */
    boolean verifyRealName(Context context, String uid, String realName, String idCard) throws ValreLiaExceptionCode;

    void loadCountryList(Context context) throws ValreLiaExceptionCode;

    void saveAccount(Context context, String uid, String accessKey,
                     String serverId, String language, String sdkName, String sdkBuild) throws ValreLiaExceptionCode;

    void gpcCreateRole(Context context, String platform, String serverId, String merchantId, String packageName,
                       String appId, String roleId, String roleName) throws ValreLiaExceptionCode;

    /**
     * This is the only method that declares no checked exception.
     */
    void clearSession(Context context);

    void sendCaptcha(Context context, String tel,
                     String countryId, String captcha, String token) throws ValreLiaExceptionCode;

    Bitmap loadAvatar(Context context, String url) throws ValreLiaExceptionCode;

    Bitmap getCaptchaImage(Context context) throws ValreLiaExceptionCode;

    Notice getNotice(Context context) throws ValreLiaExceptionCode;
}
