package com.valrelia.android.dynamic;

import android.content.Context;

import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;

/**
 * Several checks come in pairs: one overload takes a Context, the other takes a user object the
 * caller already holds.
 */
public interface IUtils {
	
	boolean isConnectingToInternet(Context mContext);
	
	/**
	 * * 对应分辨率的dip尺寸
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	int px2dip(Context context, float pxValue);

	/**
	 * 对应分辨率的px尺寸
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	int dip2px(Context context, float dpValue);

	/**
	 * 检测体验用户是否登陆
	 * 
	 * @param context
	 * @return
	 */
	boolean checkIsTouristLogined(Context context);

	/**
	 * 检测体验用户是否登陆
	 * 
	 * @param touristUser
	 * @return
	 */
	boolean checkIsTouristLogined(TouristUserParceable touristUser);

	/**
	 * 查询体验用户是否需要重新登陆
	 * 
	 * @param context
	 * @return
	 */
	boolean checkIsTouristReToken(Context context);

	/**
	 * 查询体验用户是否需要重新登陆
	 * 
	 * @param touristUser
	 * @return
	 */
	boolean checkIsTouristReToken(TouristUserParceable touristUser);

	/**
	 * 检测Captcha
	 * 
	 * @param captcha
	 * @return
	 */
	boolean checkCaptcha(String captcha);

	/**
	 * 检测手机号
	 * 
	 * @param phoneNum
	 * @return
	 */
	boolean checkPhone(String phoneNum);
	
	/**
	 * 检测境外手机号
	 * @param phoneNum
	 * @return
	 */
	boolean checkForeignPhone(String phoneNum);
	
	/**
	 * 检测QQ号
	 * @param qq
	 * @return
	 */
	boolean checkAccountQQ(String qq);
	
	/**
	 * 检测哔哩哔哩账号
	 * @param biliAccount
	 * @return
	 */
	boolean checkAccount4Bili(String biliAccount);

	/**
	 * 检测邮箱
	 * 
	 * @param email
	 * @return
	 */
	boolean checkEmail(String email);

	/**
	 * 检测密码
	 * 
	 * @param password
	 * @return
	 */
	boolean checkPassword(String password);

	/**
	 * 检测用户登陆状态
	 * @param context
	 * @return
	 */
	int checkLoginedStatus(Context context);

	/**
	 * 检测体验用户登陆状态
	 * @param context
	 * @return
	 */
	int checkTouristLoginedStatus(Context context);
	
	/**
	 * 获取用户信息
	 * @param mContext
	 * @return
	 */
	UserParcelable getUserParcelable(Context mContext);
	
	/**
	 * Takes a unit and a size and returns a float, unlike px2dip and dip2px above, which return
	 * int.
	 */
	float getRawSize(Context context, int unit, float size);
	
	boolean checkIsLogined(UserParcelable user);

	/**
	 * Same check as the overload above, but it starts from a Context rather than a user object.
	 */
	boolean checkIsLogined(Context context);
	/**
	 * 登出所有账户
	 * @param context 上下文
	 */
	void loginout(Context context);

	void loginTourist(Context context);

	/**
	 * loginoutTourist and loginoutUser each end one kind of session, while loginout above is
	 * documented to log out all accounts.
	 */
	void loginoutTourist(Context context);

	void loginoutUser(Context context);
	
}
