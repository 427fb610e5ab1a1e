/*
 * Exception carrying a numeric server or client error code in mCode, with static helpers that turn
 * a code into user-facing text. init fills CODE_MAP from code to string resource id. It must run
 * before getErrorMessage can find any entry; until then every lookup takes the fallback branch.
 * Constructors that take both a code and a message also record that message in the static
 * lastErrorMessage. getErrorMessage(int) shows that message for unmapped codes, so it reflects
 * whichever such exception was built last, on any thread.
 */
package com.valrelia.android.api;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.valrelia.android.utils.ResourceLookup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Komoe登录sdk异常，编码来自于服务器端错误
 */

public class ValreLiaExceptionCode extends Exception {
	/**
	 * A fixed id keeps the serialized form compatible across changes to this class.
	 */
	private static final long serialVersionUID = 6062542950042876578L;

	/**
	 * Stays -1 for the String and Throwable constructors. Since -1 is also
	 * E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED, after init such exceptions map to that code's text.
	 */
	public int mCode = -1;

	/**
	 * 服务器返回错误原本的错误信息
	 */
	private static String lastErrorMessage;

	/**
	 * 错误码到提示文字资源的映射，由 {@link #init()} 填充
	 */
	@SuppressLint("UseSparseArrays")
	public static final Map<Integer, Integer> CODE_MAP = new HashMap<>();

	/**
	 * Leaves lastErrorMessage as it was, so getErrorMessage(int) for an unmapped code can still
	 * show the text of an earlier exception.
	 */
	public ValreLiaExceptionCode(int code) {
		// No message is set, so getMessage() returns null and getErrorMessage(e) appends "null"
		// for an unmapped code.
		super();
		this.mCode = code;
	}

	/**
	 * mCode keeps its -1 default here.
	 */
	public ValreLiaExceptionCode(String detailMessage) {
		super(detailMessage);
	}

	public ValreLiaExceptionCode(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Overwrites the shared lastErrorMessage with this message.
	 */
	public ValreLiaExceptionCode(int code, String detailMessage) {
		super(detailMessage);
		this.mCode = code;
		lastErrorMessage = detailMessage;
	}

	/**
	 * Behaves like the two-argument form and also keeps a server-sent JSONObject in newConfig.
	 */
	public ValreLiaExceptionCode(int code, String detailMessage, JSONObject config){
		super(detailMessage);
		this.mCode = code;
		lastErrorMessage = detailMessage;
		this.newConfig = config;
	}

	/**
	 * Null unless the three-argument constructor set it.
	 */
	public JSONObject newConfig;

    /**
     * 获取返回结果时间空，或者网络解析错误
     */
    public static final int E_RESPONSE_EMPTY = -10002;
    /**
     * 服务器返回结果json解析错误
     */
    public static final int E_JSON_RESOLVE_ERROR = -10001;
    /**
     * 系统升级
     */
    public static int E_SYSTEM_UPGRADE = -1000;
    /**
     * -1 应用不存在或被封停
     */
    public static final int E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED = -1;
    /**
     * -2 AccessKey无效
     */
    public static final int E_ACCESS_KEY_INVALID = -2;
    /**
     * -3 签名无效
     */
    public static final int E_API_SIGN_INVALID = -3;
    /**
     * -101 用户未登录
     */
    public static final int E_ACCOUNT_IS_NOT_LOGIN = -101;
    /**
     * -102 用户被封停账户
     */
    public static final int E_ACCOUNT_IS_BANNDED = -102;

    /**
     * -500 服务器内部错误
     */
    public static final int E_SERVER_INTERNAL_ERROR = -500;
    /**
     * -501 系统错误
     */
    public static final int E_SYSTEM_ERROR = -501;
    /**
     * -502 服务器API错误
     */
    public static final int E_SERVER_API_ERROR = -502;

    /**
     * -503 api请求过于频繁
     */
    public static final int E_SERVER_REQUESET_FREQUENT = -503;

    /**
     * api请求操作过于频繁
     */
    public static int E_OPREATION_FREQUENCY_TOO_HIGH = 100002;

    /**
     * 注册用户请求过于频繁
     */
    public static int E_REGISTER_FREQUENCY_TOO_HIGH = 800000;
    /**
     * 已发送过短信验证码
     */
    public static int E_HAS_SENT_MESSAGE_CAPTCHA = 700000;
    /**
     * 发送短信次数被限制
     */
    public static int E_COUNT_SEND_MESSAGE_LIMITED = 700001;
    /**
     * 短信验证码为空
     */
    public static int E_EMPTY_MESSAGE_CAPTCHA = 700002;
    /**
     * 短信验证码过期
     */
    public static int E_EXPRIED_MESSAGE_CAPTCHA = 700003;
    /**
     * 短信验证码错误
     */
    public static int E_WRONG_MESSAGE_CAPTCHA = 700004;

    /**
     * 密码不安全
     */
    public static int E_CODE_PW_NOT_SAFE = 500024;
    /**
     * 存在多个相同的账号
     */
    public static int E_EXSIT_MULTI_ACCOUNT = 500025;
    /**
     * -403 权限错误
     */
    public static final int E_ACCESS_DENIED = -403;
    /**
     * -404 文档不存在
     */
    public static final int E_DOCUMENT_IS_NOT_EXISTS = -404;
    /**
     * -444 系统维护
     */
    public static final int E_IN_MAINTENANCE = -444;
    /**
     * -400 请求错误
     */
    public static final int E_REQUEST_ERROR = -400;
    /**
     * 游戏未激活不能使用此功能
     */
    public static final int E_GAME_NOT_ACTIVEABLE = 500001;
    /**
     * -621 邮箱格式错误
     */
    public static final int E_EMAIL_FORMAT_ERROR = -621;
    /**
     * 邮箱已存在
     */
    public static final int E_EMAIL_EXISTS = 500009;
    /**
     * -624 激活次数超过限制
     */
    public static final int E_ACTIVE_COUNT_TRIGGLE_LIMITS = -624;
    /**
     * -628 密码泄漏
     */
    public static final int E_PASSWORD_IS_LEAKED = -628;
    /**
     * 激活码不存在无效的激活码
     */
    public static final int E_INVALD_ACTIVATION = 500010;
    /**
     * 激活码已经使用过
     */
    public static final int E_USED_ACTIVATION = 500011;
    /**
     * 该激活码不能用于该角色
     */
    public static final int E_ACTIVATION_UNNECESSARY = 500012;
    /**
     * 该激活码不能用于该服
     */
    public static final int E_FAIL_ACTIVATION = 500013;
    /**
     * 激活码未匹配
     */
    public static final int E_NOT_MATCHED_ACTIVATION = 500014;

    /**
     * 邮箱验证码发送失败
     */
    public static final int E_SEND_CAPATCHA_ERROR = 500017;
    /**
     * 充值订单生成失败
     */
    public static final int E_ADD_PAY_ORDER_ERROR = 500018;


    /**
     * 失败
     */
    public static final int E_FAIL = -1;
    /**
     * 成功
     */
    public static final int S_OK = 0;
    /**
     * -1003 文档名称不存在
     */
    public static final int E_FILENAME_IS_NOT_EXISTS = -1003;
    /**
     * -1010 内容过长
     */
    public static final int E_CONTENT_IS_TOO_LONG = -1010;
    /**
     * 游客充值通道被关闭
     */
    public static final int E_TOURIST_RECHARGE_CLOSED = -15;

    /**
     * {@value}密码长度太短
     */
    public static final int E_PASSWORD_TOO_SHORT = 500006;
    /**
     * {@value}用户名格式错误
     */
    public static final int E_USERNAME_FORMAT_ERROR = 500007;
    /**
     * {@value}用户名过长
     */
    public static final int E_USERNAME_TOO_LONG = 500005;
    /**
     * {@value}密码错误超出指定次数，请找回密碼
     */
    public static final int E_PASSWORD_RETRIED_TOO_MANY_TIMES = 500004;
    /**
     * {@value}您输入的用户名或手机号不存在
     */
    public static final int E_USER_IS_NOT_EXISTS = 500003;
    /**
     * {@value}密码错误
     */
    public static final int E_PASSWORD_ERROR = 500002;

    /**
     * {@value}用户名被占用
     */
    public static final int E_USERNAME_EXISTS = 500008;
    /**
     * Has no doc text; the text shown for it comes from the errorValue37 resource that init maps
     * it to.
     */
    public static final int E_TEL_INVALID = 500015;
    /**
     * Shown through the errorValue38 resource.
     */
    public static final int E_TEL_EXIST = 500016;
    /**
     * {@value}用户不存在
     */
    public static final int E_USER_NOT_EXIST = 500019;

    /**
     * 昵称或密码过短
     */
    public static Integer E_NICKNAME_OR_PWD_TOO_SHORT = 500020;
    /**
     * 昵称太长
     */
    public static Integer E_NICKNAME_TOO_LONG = 500021;
    /**
     * 昵称存在
     */
    public static Integer E_NICKNAME_EXIST = 500022;
    /**
     * 旧密码验证失败
     */
    public static Integer E_PWD_ERROR = 500023;
    /**
     * 密码修改校验码过期
     */
    public static int E_CODE_PWD_TIMEOUT = -662;

    /**
     * -1002 文件索引已存在
     */
    public static final int E_INDEX_IS_EXISTS = -1002;
    /**
     * -1001 文件索引记录不存在
     */
    public static final int E_INDEX_IS_NOT_EXISTS_ON_DB = -1001;
    /**
     * -1004 MD5校验失败
     */
    public static final int E_MD5_ERROR = -1004;
    /**
     * -1005 文档大小和上传大小不一致
     */
    public static final int E_FILESIZE_RROR = -1005;
    /**
     * -1006 文档格式不正确
     */
    public static final int E_FONTSIZE_INVALID = -1006;
    /**
     * -1007 文档模式错误
     */
    public static final int E_MODE_INVALID = -1007;
    /**
     * -1009 用户已被封禁
     */
    public static final int E_YOU_HAVE_BEEN_BANNED = -1009;

    /**
     * {@value}文档内容包含敏感词汇
     */
    public static final int E_CONTENT_HAVE_CONTAIN_UNALLOW_KEYWORDS = -1008;

    //////////////////////////////////////////优惠券的错误///////////////
    /**
     * -203 本游戏优惠券已发放完
     */
    public static final int E_CARD_IS_GIVEN_AWAY = -203;


    /**
     * 游戏登录激活码
     */
    public static final int E_CODE_TOKEN_ERROR = 900000;


    /**
     * {@value}抽奖未开始
     */
    public static final int E_LOTTERY_IS_NOT_STARTED = -201;
    /**
     * {@value}抽奖已結束
     */
    public static final int E_LOTTERY_IS_END = -202;
    /**
     * {@value}金币不足
     */
    public static final int E_COINS_IS_NOT_ENOUGH = -104;
    /**
     * {@value}积分不足
     */
    public static final int E_CREDITS_IS_NOT_ENOUGH = -103;
    /**
     * {@value}驗證碼錯誤
     */
    public static final int E_CAPTCHA_IS_NOT_MATCH = -105;

    /**
     * {@value}回合数错误
     */
    public static final int E_PLAYTIME_ERROR = -1011;

    /**
     * Turns a code into text without an exception object. After init, -2 gives the errorValue2
     * string. Codes that init never puts, such as E_REQUEST_ERROR (-400), E_CODE_TOKEN_ERROR and
     * S_OK, return the last recorded server message instead.
     */
    public static String getErrorMessage(int code) {
        String message = "";
        if (CODE_MAP.containsKey(code)) {
            // Checked with containsKey first, so get returns the entry that init put.
            int resourceId = CODE_MAP.get(code);
            message = ResourceLookup.resources.getString(resourceId);
        } else {
            // 如果没有定制的错误，就输出服务器的错误信息
            if (TextUtils.isEmpty(lastErrorMessage) ||
                    TextUtils.equals("invalid response", lastErrorMessage) //空响应为未定义
                    ) {
                // A fixed English literal rather than a resource string; it is used when the
                // message is empty or equals "invalid response".
                message = "unknown error";
            } else {
                message = lastErrorMessage;
            }
        }
        return message;
    }

    /**
     * Unlike the int form, this ignores lastErrorMessage and uses the exception's own code and
     * message.
     */
    public static String getErrorMessage(ValreLiaExceptionCode e) {
        String message = "";
        // A null exception gets the dedicated exceptionNull text.
        if (e == null)
            return ResourceLookup.resources.getString(ResourceLookup.StringIds.exceptionNull);
        // Same lookup as the int form, keyed by e.mCode.
        if (CODE_MAP.containsKey(e.mCode)) {
            int resourceId = CODE_MAP.get(e.mCode);
            message = ResourceLookup.resources.getString(resourceId);
        } else {
            // No separator is added: code 42 with message "x" gives the error text followed by
            // "42x".
            message = ResourceLookup.resources.getString(ResourceLookup.StringIds.error)
                    + e.mCode + e.getMessage();
        }
        return message;
    }

    /**
     * Fills CODE_MAP. Every key put below is distinct, so no entry overwrites another, and running
     * init again puts the same pairs back. Several codes are non-final fields read at call time,
     * so reassigning one after init leaves its old value as the key.
     */
    public static void init() {
        // 应用不存在或被封停
        CODE_MAP.put(E_APPLICATION_NOT_EXISTS_OR_IS_BANNDED, ResourceLookup.StringIds.errorValue1);
        // AccessKey无效
        CODE_MAP.put(E_ACCESS_KEY_INVALID, ResourceLookup.StringIds.errorValue2);
        // 签名无效
        CODE_MAP.put(E_API_SIGN_INVALID, ResourceLookup.StringIds.errorValue3);

        // Maps the banned-account, credit and coin codes -102, -103 and -104.
        CODE_MAP.put(E_ACCOUNT_IS_BANNDED, ResourceLookup.StringIds.errorValue5);
        CODE_MAP.put(E_CREDITS_IS_NOT_ENOUGH, ResourceLookup.StringIds.errorValue6);
        CODE_MAP.put(E_COINS_IS_NOT_ENOUGH, ResourceLookup.StringIds.errorValue7);
        // 抽奖未开始
        CODE_MAP.put(E_LOTTERY_IS_NOT_STARTED, ResourceLookup.StringIds.errorValue9);
        // 活动已结束
        CODE_MAP.put(E_LOTTERY_IS_END, ResourceLookup.StringIds.errorValue10);
        // 优惠券已发放完
        CODE_MAP.put(E_CARD_IS_GIVEN_AWAY, ResourceLookup.StringIds.errorValue11);

        // Maps the access, document, maintenance, system-error and request-frequency codes; -500
        // and -502 are added further down.
        CODE_MAP.put(E_ACCESS_DENIED, ResourceLookup.StringIds.errorValue13);
        CODE_MAP.put(E_DOCUMENT_IS_NOT_EXISTS, ResourceLookup.StringIds.errorValue14);
        CODE_MAP.put(E_IN_MAINTENANCE, ResourceLookup.StringIds.errorValue15);
        CODE_MAP.put(E_SYSTEM_ERROR, ResourceLookup.StringIds.errorValue17);
        CODE_MAP.put(E_SERVER_REQUESET_FREQUENT, ResourceLookup.StringIds.errorValue19);
        // 邮箱格式错误
        CODE_MAP.put(E_EMAIL_FORMAT_ERROR, ResourceLookup.StringIds.errorValue24);
        CODE_MAP.put(E_EMAIL_EXISTS, ResourceLookup.StringIds.errorValue25);
        // 还没有激活
        CODE_MAP.put(E_GAME_NOT_ACTIVEABLE, ResourceLookup.StringIds.errorValue26);
        // 激活次数超过限制
        CODE_MAP.put(E_ACTIVE_COUNT_TRIGGLE_LIMITS, ResourceLookup.StringIds.errorValue27);
        // 是弱密码
        CODE_MAP.put(E_PASSWORD_IS_LEAKED, ResourceLookup.StringIds.errorValue31);
        // 该激活码无效
        CODE_MAP.put(E_INVALD_ACTIVATION, ResourceLookup.StringIds.errorValue32);
        // 该激活码已使用
        CODE_MAP.put(E_USED_ACTIVATION, ResourceLookup.StringIds.errorValue33);
        // 该激活码不能用于该角色
        CODE_MAP.put(E_ACTIVATION_UNNECESSARY, ResourceLookup.StringIds.errorValue34);
        // 该激活码不能用于该服
        CODE_MAP.put(E_FAIL_ACTIVATION, ResourceLookup.StringIds.errorValue35);
        // 激活码匹配校验码错误
        CODE_MAP.put(E_NOT_MATCHED_ACTIVATION, ResourceLookup.StringIds.errorValue36);

        // 邮件發送失敗
        CODE_MAP.put(E_SEND_CAPATCHA_ERROR, ResourceLookup.StringIds.errorValue39);
        // 充值订单生成失败
        CODE_MAP.put(E_ADD_PAY_ORDER_ERROR, ResourceLookup.StringIds.errorValue40);
        // 用户不存在
        CODE_MAP.put(E_USER_NOT_EXIST, ResourceLookup.StringIds.errorValue41);

        // 昵称或密码过短
        CODE_MAP.put(E_NICKNAME_OR_PWD_TOO_SHORT, ResourceLookup.StringIds.errorValue42);
        // 昵称太长
        CODE_MAP.put(E_NICKNAME_TOO_LONG, ResourceLookup.StringIds.errorValue43);
        // 昵称存在
        CODE_MAP.put(E_NICKNAME_EXIST, ResourceLookup.StringIds.errorValue44);
        // 旧密码验证失败
        CODE_MAP.put(E_PWD_ERROR, ResourceLookup.StringIds.errorValue45);

        // Maps the file-index and document codes -1001 to -1011, then the client-side
        // empty-response and JSON codes -10002 and -10001.
        CODE_MAP.put(E_INDEX_IS_NOT_EXISTS_ON_DB, ResourceLookup.StringIds.errorValue46);
        CODE_MAP.put(E_INDEX_IS_EXISTS, ResourceLookup.StringIds.errorValue47);
        CODE_MAP.put(E_FILENAME_IS_NOT_EXISTS, ResourceLookup.StringIds.errorValue48);
        CODE_MAP.put(E_MD5_ERROR, ResourceLookup.StringIds.errorValue49);
        CODE_MAP.put(E_FILESIZE_RROR, ResourceLookup.StringIds.errorValue50);
        CODE_MAP.put(E_FONTSIZE_INVALID, ResourceLookup.StringIds.errorValue51);
        CODE_MAP.put(E_MODE_INVALID, ResourceLookup.StringIds.errorValue52);
        CODE_MAP.put(E_CONTENT_HAVE_CONTAIN_UNALLOW_KEYWORDS, ResourceLookup.StringIds.errorValue53);
        CODE_MAP.put(E_YOU_HAVE_BEEN_BANNED, ResourceLookup.StringIds.errorValue54);
        CODE_MAP.put(E_CONTENT_IS_TOO_LONG, ResourceLookup.StringIds.errorValue55);
        CODE_MAP.put(E_PLAYTIME_ERROR, ResourceLookup.StringIds.errorValue56);
        CODE_MAP.put(E_RESPONSE_EMPTY, ResourceLookup.StringIds.errorValue57);
        CODE_MAP.put(E_JSON_RESOLVE_ERROR, ResourceLookup.StringIds.errorValue58);

        // E_CODE_PWD_TIMEOUT is non-final, so its key is whatever value it holds when init runs.
        CODE_MAP.put(E_CODE_PWD_TIMEOUT, ResourceLookup.StringIds.errorValue59);

        CODE_MAP.put(E_TOURIST_RECHARGE_CLOSED, ResourceLookup.StringIds.errorValue60);
        //用户未登录
        CODE_MAP.put(E_ACCOUNT_IS_NOT_LOGIN, ResourceLookup.StringIds.errorValue4);
        //验证码错误
        CODE_MAP.put(E_CAPTCHA_IS_NOT_MATCH, ResourceLookup.StringIds.errorValue8);
        // 服务器内部错误
        CODE_MAP.put(E_SERVER_INTERNAL_ERROR, ResourceLookup.StringIds.errorValue16);
        CODE_MAP.put(E_SERVER_API_ERROR, ResourceLookup.StringIds.errorValue18);
        // E_SYSTEM_UPGRADE and E_OPREATION_FREQUENCY_TOO_HIGH are non-final as well, read at call
        // time.
        CODE_MAP.put(E_SYSTEM_UPGRADE, ResourceLookup.StringIds.errorValue62);
        CODE_MAP.put(E_OPREATION_FREQUENCY_TOO_HIGH, ResourceLookup.StringIds.errorValue63);

        // 其他错误
        CODE_MAP.put(E_PASSWORD_ERROR, ResourceLookup.StringIds.errorValue30);
        // This group maps the username and password codes 500002 to 500008 and the phone codes
        // 500015 and 500016.
        CODE_MAP.put(E_USER_IS_NOT_EXISTS, ResourceLookup.StringIds.errorValue29);
        CODE_MAP.put(E_PASSWORD_RETRIED_TOO_MANY_TIMES, ResourceLookup.StringIds.errorValue28);
        CODE_MAP.put(E_USERNAME_TOO_LONG, ResourceLookup.StringIds.errorValue22);
        CODE_MAP.put(E_PASSWORD_TOO_SHORT, ResourceLookup.StringIds.errorValue20);
        CODE_MAP.put(E_USERNAME_FORMAT_ERROR, ResourceLookup.StringIds.errorValue21);
        CODE_MAP.put(E_USERNAME_EXISTS, ResourceLookup.StringIds.errorValue23);
        CODE_MAP.put(E_TEL_INVALID, ResourceLookup.StringIds.errorValue37);
        CODE_MAP.put(E_TEL_EXIST, ResourceLookup.StringIds.errorValue38);
        //密码不安全
        CODE_MAP.put(E_CODE_PW_NOT_SAFE, ResourceLookup.StringIds.errorValue64);
        //存在多个相同的标示
        CODE_MAP.put(E_EXSIT_MULTI_ACCOUNT, ResourceLookup.StringIds.errorValue65);

        // Maps the SMS captcha codes 700000 to 700004 and the registration limit 800000; all of
        // these are non-final fields.
        CODE_MAP.put(E_HAS_SENT_MESSAGE_CAPTCHA, ResourceLookup.StringIds.errorValue66);
        CODE_MAP.put(E_COUNT_SEND_MESSAGE_LIMITED, ResourceLookup.StringIds.errorValue67);
        CODE_MAP.put(E_EMPTY_MESSAGE_CAPTCHA, ResourceLookup.StringIds.errorValue68);
        CODE_MAP.put(E_EXPRIED_MESSAGE_CAPTCHA, ResourceLookup.StringIds.errorValue69);
        CODE_MAP.put(E_WRONG_MESSAGE_CAPTCHA, ResourceLookup.StringIds.errorValue70);
        CODE_MAP.put(E_REGISTER_FREQUENCY_TOO_HIGH, ResourceLookup.StringIds.errorValue71);
    }
}
