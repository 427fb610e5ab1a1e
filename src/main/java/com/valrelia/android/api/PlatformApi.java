package com.valrelia.android.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.valrelia.android.model.Notice;

public interface PlatformApi {

    String[] signParams(Context context, String appKey, String privateKey,
                 String utoken, String accessToken,String value_uid,
                 String platform, String client_version, String channel,
                 String action, String ts, String random, String method,
                 String nickname, String passwd,
                 String email, String phone);

    String getSignature(Context context,String appKey, String privateKey,
                        String appId, String channel, String params);

    ValreLiaAuth loginByToken(Context context, String source);

    ValreLiaAuth loginByUsername(Context context, String account,
                                 String password);

    ValreLiaAuth loginAsGuest(Context context, String type);

    ValreLiaAuth loginByThirdParty(Context context,
            String channel, String info, String nickname, String avatar,
             int accountType, String type);

    String getAccessToken(Context context, String code,
                          String expire, String longExpire);

    ValreLiaAuth refreshSession(Context context, String uid);

    void updateNickname(Context context, String accessKey, String nickname);

    boolean checkUsernameAvailable(Context context, String account,
            String type, String avatar, String accessKey);

    boolean checkEmailAvailable(Context context, String account,
                                String email, String type, String avatar, String accessKey);

    ValreLiaAuth loginByPhone(Context context, String account, String phone,
                                 String code, String expire, String longExpire);

    ValreLiaAuth loginByPassword(Context context, String source,
                                 String external, String area, String uid);

    void saveAccount(Context context, String source, String external,
                     String area, String uid, String token, String ptoken);
    void logout(Context context);

    void clearSession(Context context);

    void sendCaptcha(Context context, String event,
                     String phone, String expire, String longExpire);

    boolean verifyCaptcha(Context context,String phone,
                          String captcha);

    void bindAccount(Context context, String uid, String phone,
                                String accessKey);

    Bitmap loadAvatar(Context context, String url) throws ValreLiaExceptionCode;

    Bitmap getCaptchaImage(Context context);

    Notice getNotice(Context context);
    void preloadResources(Context context);
    void setUserInfo(Context context, String uid,String token);

    void openUserCenter(Context context);

    String[] getSupportedChannels(Context context);

}
