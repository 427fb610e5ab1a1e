package com.valrelia.android.dynamic;

import com.valrelia.android.callbacklistener.AccountCallBackListener;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ExitCallbackListener;
import com.valrelia.android.callbacklistener.OrderCallbackListener;

/**
 * @Descriptrion 游戏SDK接口
 */
public interface IValreLia {
    /**
     * @Description 登录接口
     */
    void login(CallbackListener listener);

    /**
     * @Description 退出账号
     */
    void logout(CallbackListener listener);

    /**
     * @Description 登录状态
     */
    void isLogin(CallbackListener listener);

    /**
     * @Description 注册
     */
    void register(CallbackListener listener);

    /**
     * @Description 支付接口
     */
    void pay(String orderId, String memo, String productId, String productName, int price, int count,
             String attach, String SdkUid, String SdkRoleId,
             String SdkToken, OrderCallbackListener listener);

    /**
     * @Description 退出
     */
    void exit(ExitCallbackListener listener);

    /**
     * @Description 获取用户信息
     */
    void getUserInfo(CallbackListener listener);

    /**
     * 设置账号监听
     *
     * @param mValreLiaAccountCallBackListener
     */
    void setAccountListener(AccountCallBackListener mValreLiaAccountCallBackListener);

    /**
     * @Description 创建/选择角色
     */
    void createRole(String roleId, String roleName);
}
