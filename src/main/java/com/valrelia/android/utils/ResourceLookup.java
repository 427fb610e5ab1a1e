/*
 * Resolves Android resource identifiers by name at runtime instead of through compiled constants.
 * initialize stores the Resources and package name taken from a Context in two static fields. Each
 * nested holder class then calls Resources.getIdentifier once per field while the JVM initializes
 * that class, passing the field's resource name, the holder's type string and the stored package
 * name. The resulting ints stay fixed for the life of the process and are read like R fields.
 * Order of calls therefore matters: initialize must run before the first touch of any holder,
 * while getString needs no prior setup.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * This class is used to look up resource ids (like those in "R.java") by name at runtime.
 */
public final class ResourceLookup {	
	
	/**
	 * Read by every nested holder's static initializer and null until initialize runs. A holder
	 * initialized while it is still null fails with a NullPointerException inside its static
	 * initializer, which the JVM reports as ExceptionInInitializerError at the point of first
	 * access.
	 */
	public static Resources resources = null;
	/**
	 * Passed as the third argument of every getIdentifier call, so every lookup searches the
	 * namespace of the package the initializing Context belongs to. Nested classes can read this
	 * private field because Java gives nested classes access to their enclosing class's private
	 * members; other code can set it only through initialize.
	 */
	private static String packageName = null;	
	
	/**
	 * Initializes this class to be able to look up resources. Must be called before any of the
	 * nested id classes is first used, since their fields are resolved when the class is loaded.
	 * 
	 * @param context A Context object. 
	 */
	public static void initialize(Context context) {
		// Resource identifiers do not depend on device configuration, so the Resources of any
		// Context from the same package yields the same ids. The object is kept because holder
		// initializers run later, without a Context of their own, and need something to call
		// getIdentifier on.
		ResourceLookup.resources = context.getResources();
		// Both static fields must be set before any holder initializes, since each lookup reads
		// them together. Calling initialize again affects only holders not yet initialized;
		// holders that already ran keep the ints they resolved the first time.
		ResourceLookup.packageName = context.getPackageName();
	}

	/**
	 * Delegates to the given Context and ignores the static state, so it works before initialize
	 * and with any string id, including the StringIds fields below.
	 */
	public static String getString(Context context, int resId) {
		// An id of 0, which is what a holder field holds when its name was not found, makes
		// Context.getString throw Resources.NotFoundException rather than return any text, so
		// callers passing holder ids inherit that failure when a name is missing.
		return context.getString(resId);
	}
		
	/** This is a list of R.layout ids for which we currently have resources for. */
	public static final class LayoutIds {		
		
		/**
		 * Must stay above the id fields: static fields initialize in textual order, and because
		 * this field is not a final constant, moving it below the lookups would pass null as the
		 * type when they run.
		 */
		private static String layoutType = "layout";
		
		/**
		 * Reading any one field here is the first active use of LayoutIds, so all 32 layout
		 * lookups in this holder run at that moment, not just the one being read. Other holders
		 * such as StringIds are not initialized by it; each holder pays for its own lookups
		 * separately.
		 */
		public static int activityAgreement = resources.getIdentifier("valrelia_activity_agreement",layoutType, packageName);
		/**
		 * The string literal, not the field name, decides the result: activityResetPw resolves
		 * "valrelia_activity_reset_pw". A name with no matching layout yields 0 instead of an
		 * exception, so a missing or renamed layout only becomes visible when that 0 reaches the
		 * code that uses it.
		 */
		public static int activityResetPw = resources.getIdentifier("valrelia_activity_reset_pw", layoutType, packageName);
		/**
		 * Differs from activityResetPw only by the "_h5" suffix in its name; the two are separate
		 * layout entries and, when both exist, resolve to different ids.
		 */
		public static int activityResetPwH5 = resources.getIdentifier("valrelia_activity_reset_pw_h5", layoutType, packageName);
		/**
		 * If this holder's initializer fails, the JVM marks the class erroneous and every later
		 * access throws NoClassDefFoundError, even after initialize has since been called; the
		 * lookups cannot be retried in the same process.
		 */
		public static int activityLoading = resources.getIdentifier("valrelia_activity_loading", layoutType, packageName);
		public static int activityPayment = resources.getIdentifier("valrelia_activity_payment", layoutType, packageName);
		public static int layoutToastCustom = resources.getIdentifier("valrelia_layout_toast_custom", layoutType, packageName);
		/**
		 * The name "valrelia_login" is also passed by StringIds.login. getIdentifier keys on name
		 * and type together, so the layout id here and the string id there are unrelated values
		 * even though the names match.
		 */
		public static int login = resources.getIdentifier("valrelia_login", layoutType, packageName);
		/**
		 * "valrelia_login_main" is also looked up under type "id" in ViewIds.loginMain; each
		 * resource type has its own set of ids, so the two fields hold different values.
		 */
		public static int loginMain = resources.getIdentifier("valrelia_login_main", layoutType, packageName);
		public static int register = resources.getIdentifier("valrelia_register", layoutType, packageName);
		/**
		 * Ids are assigned when the package is built and can differ between builds, so values
		 * resolved here are fit for use within the running process but not for storing and reading
		 * back after an app update.
		 */
		public static int title = resources.getIdentifier("valrelia_title", layoutType, packageName);
		/**
		 * The JVM runs a class initializer once even when several threads touch the holder at the
		 * same time; the others wait, so these lookups never run twice in one process.
		 */
		public static int captcha = resources.getIdentifier("valrelia_captcha", layoutType, packageName);
		public static int activityTourist = resources.getIdentifier("valrelia_activity_tourist", layoutType, packageName);
		public static int activityWelcome = resources.getIdentifier("valrelia_activity_welcome", layoutType, packageName);
		/**
		 * Field name and resource name differ in shape here, "itemUserAuto" against
		 * "valrelia_item_userauto"; when adding or renaming an entry, copy the resource's declared
		 * name exactly rather than deriving it from the field name.
		 */
		public static int itemUserAuto = resources.getIdentifier("valrelia_item_userauto", layoutType, packageName);
		public static int usernameList = resources.getIdentifier("valrelia_username_list", layoutType, packageName);
		public static int activityNotice = resources.getIdentifier("valrelia_activity_notice", layoutType, packageName);
		public static int unameRegister = resources.getIdentifier("valrelia_uname_register", layoutType, packageName);
		public static int activityPoint = resources.getIdentifier("valrelia_activity_point", layoutType, packageName);
		public static int resetPwd = resources.getIdentifier("valrelia_reset_pwd", layoutType, packageName);
		/**
		 * Every entry in this holder follows the same pattern of one call per field, with no loop,
		 * map or array behind it, so adding a layout means adding a field line with its exact
		 * name.
		 */
		public static int touristWel = resources.getIdentifier("valrelia_tourist_wel", layoutType, packageName);
		public static int touristBind = resources.getIdentifier("valrelia_tourist_bind", layoutType, packageName);
		public static int activityExit = resources.getIdentifier("valrelia_activity_exit", layoutType, packageName);
		public static int activityRegister = resources.getIdentifier("valrelia_activity_register", layoutType, packageName);
		public static int registerGetCaptcha = resources.getIdentifier("valrelia_register_get_captcha", layoutType, packageName);
		public static int registerSubmit  = resources.getIdentifier("valrelia_register_submit", layoutType, packageName);
		/**
		 * The extra spaces before the equals sign on this and nearby lines change nothing; these
		 * fields resolve the same way as the rest of the holder.
		 */
		public static int customPwd  = resources.getIdentifier("valrelia_custom_pwd", layoutType, packageName);
		public static int customCheckboxAgree  = resources.getIdentifier("valrelia_custom_checkboxagree", layoutType, packageName);
		public static int activityForeignPay = resources.getIdentifier("valrelia_activity_foreign_pay", layoutType, packageName);
		/**
		 * popTelCodeLayout and popTelCodeItem resolve two separate layouts,
		 * "valrelia_pop_tel_code_layout" and "valrelia_pop_tel_code_item"; related view ids for
		 * them live in ViewIds under type "id".
		 */
		public static int popTelCodeLayout = resources.getIdentifier("valrelia_pop_tel_code_layout", layoutType, packageName);
		public static int popTelCodeItem = resources.getIdentifier("valrelia_pop_tel_code_item", layoutType, packageName);
		public static int dialogLayout = resources.getIdentifier("valrelia_dialog_layout", layoutType, packageName);
		/**
		 * These fields are plain int variables, not final constants, so they cannot be used as
		 * case labels in a switch statement; code that branches on them has to compare with if
		 * statements.
		 */
		public static int activityLicenseAgreement = resources.getIdentifier("valrelia_activity_license_agreement", layoutType, packageName);
	}
	
	/** This is a list of R.string ids for which we currently have resources for. */
	public static final class StringIds {
		
		/**
		 * Every StringIds lookup passes this value as the type, so changing it would redirect all
		 * of them to another resource type; like layoutType it must stay above the fields that use
		 * it.
		 */
		private static String stringType = "string";
		
		/**
		 * The literal is matched exactly as written, including its capital letters, so
		 * "valrelia_PermissionDesCription" has to be kept in step with the name under which the
		 * string resource is declared.
		 */
		public static int permissionDescription = resources.getIdentifier("valrelia_PermissionDesCription", stringType, packageName);
		/**
		 * Unprefixed names such as "action_settings" resolve to whatever string of that name the
		 * app package holds. The same name is looked up again under type "id" in
		 * ViewIds.actionSettings, giving a separate value.
		 */
		public static int actionSettings = resources.getIdentifier("action_settings", stringType, packageName);
		/**
		 * licenseTipHighlight, licenseTip and licenseTipFront are three distinct string entries
		 * that differ only in suffix; each resolves independently, so one can be 0 while the
		 * others are found.
		 */
		public static int licenseTipHighlight = resources.getIdentifier("valrelia_license_tip_highlight", stringType, packageName);
		
		/**
		 * This licenseTip is a string id for getString; ViewIds.licenseTip reuses the name
		 * "valrelia_license_tip" for a view, and the two fields must not be swapped between text
		 * and view lookups.
		 */
		public static int licenseTip = resources.getIdentifier("valrelia_license_tip", stringType, packageName);
		public static int licenseTipFront = resources.getIdentifier("valrelia_license_tip_front", stringType, packageName);
		public static int loginSuccess = resources.getIdentifier("valrelia_login_success", stringType, packageName);
		/**
		 * Resolved without the prefix, so it reads the app package's own "app_name" entry;
		 * valreliaAppName a few lines below looks up a separate, prefixed entry,
		 * "valrelia_app_name".
		 */
		public static int appName = resources.getIdentifier("app_name", stringType, packageName);
		public static int agree = resources.getIdentifier("valrelia_agree", stringType, packageName);
		public static int agreement = resources.getIdentifier("valrelia_agreement", stringType, packageName);
		public static int valreliaAppName = resources.getIdentifier("valrelia_app_name", stringType, packageName);
		public static int cancel = resources.getIdentifier("valrelia_cancel", stringType, packageName);
		public static int delbtn = resources.getIdentifier("valrelia_delbtn", stringType, packageName);
		public static int email = resources.getIdentifier("valrelia_email", stringType, packageName);
		public static int emailHit = resources.getIdentifier("valrelia_email_hit", stringType, packageName);
		public static int fastReg = resources.getIdentifier("valrelia_fast_reg", stringType, packageName);
		public static int forgetPwd = resources.getIdentifier("valrelia_forgetpwd", stringType, packageName);
		public static int loadingTips = resources.getIdentifier("valrelia_loadingTips", stringType, packageName);
		/**
		 * Resolved under type "string", so passing it to getString returns text; the layout that
		 * shares the name "valrelia_login" is held in LayoutIds.
		 */
		public static int login = resources.getIdentifier("valrelia_login", stringType, packageName);
		public static int loginTitle = resources.getIdentifier("valrelia_login_title", stringType, packageName);
		public static int logo = resources.getIdentifier("valrelia_logo", stringType, packageName);
		public static int networkError = resources.getIdentifier("valrelia_network_error", stringType, packageName);
		public static int newPasswordHit = resources.getIdentifier("valrelia_new_password_hit", stringType, packageName);
		public static int passwordHit = resources.getIdentifier("valrelia_password_hit", stringType, packageName);
		public static int passwordLoginHit = resources.getIdentifier("valrelia_password_login_hit", stringType, packageName);
		public static int payTitle = resources.getIdentifier("valrelia_pay_title", stringType, packageName);
		public static int regTitle = resources.getIdentifier("valrelia_reg_title", stringType, packageName);
		public static int registerTitle = resources.getIdentifier("valrelia_register_title", stringType, packageName);
		public static int rememberPwd = resources.getIdentifier("valrelia_rememberpwd", stringType, packageName);
		public static int retry = resources.getIdentifier("valrelia_retry", stringType, packageName);
		/**
		 * Most names in this holder share the "valrelia_" prefix, but the prefix is part of each
		 * literal; nothing adds it automatically, so a new entry must spell it out when the
		 * resource uses it.
		 */
		public static int service = resources.getIdentifier("valrelia_service", stringType, packageName);
		public static int submit = resources.getIdentifier("valrelia_submit", stringType, packageName);
		public static int sure = resources.getIdentifier("valrelia_sure", stringType, packageName);
		public static int userChangePassword = resources.getIdentifier("valrelia_user_change_password", stringType, packageName);
		public static int userModifyAccount = resources.getIdentifier("valrelia_user_modify_account", stringType, packageName);
		public static int userModifyAccountHit = resources.getIdentifier("valrelia_user_modify_account_hit", stringType, packageName);
		public static int userRegister = resources.getIdentifier("valrelia_user_register", stringType, packageName);
		public static int username = resources.getIdentifier("valrelia_username", stringType, packageName);
		public static int usernameHit = resources.getIdentifier("valrelia_username_hit", stringType, packageName);
		public static int usernameLoginHit = resources.getIdentifier("valrelia_username_login_hit", stringType, packageName);
		public static int warnpic = resources.getIdentifier("valrelia_warnpic", stringType, packageName);
		public static int closeTitle = resources.getIdentifier("valrelia_closetitle", stringType, packageName);
		/**
		 * Another unprefixed lookup, like "app_name"; it resolves "hello_world" in the app package
		 * and is 0 if the package declares no string by that name.
		 */
		public static int helloWorld = resources.getIdentifier("hello_world", stringType, packageName);
		public static int regAndLogin = resources.getIdentifier("valrelia_reg_and_login", stringType, packageName);
		public static int captchaHit = resources.getIdentifier("valrelia_captcha_hit", stringType, packageName);
		public static int touristBefore = resources.getIdentifier("valrelia_tourist_before", stringType, packageName);
		public static int touristContent = resources.getIdentifier("valrelia_tourist_content", stringType, packageName);
		public static int touristSwitch = resources.getIdentifier("valrelia_tourist_switch", stringType, packageName);
		public static int touristEnter = resources.getIdentifier("valrelia_tourist_enter", stringType, packageName);
		/**
		 * touristEnterAlt repeats the lookup of "valrelia_tourist_enter", so it always holds the
		 * same int as touristEnter, including 0 when that name is missing.
		 */
		public static int touristEnterAlt = resources.getIdentifier("valrelia_tourist_enter", stringType, packageName);
		public static int welcomeChange = resources.getIdentifier("valrelia_welcome_change", stringType, packageName);
		public static int welcomeWel = resources.getIdentifier("valrelia_welcome_wel", stringType, packageName);
		/**
		 * Unprefixed, so it resolves "google_api_connect_failed" only if the app package declares
		 * a string of exactly that name.
		 */
		public static int googleApiConnectFailed = resources.getIdentifier("google_api_connect_failed", stringType, packageName);
		public static int oauthLoginCancel = resources.getIdentifier("valrelia_oauth_login_cancel", stringType, packageName);
		public static int oauthLoginFail = resources.getIdentifier("valrelia_oauth_login_fail", stringType, packageName);
		public static int googlePayServiceError = resources.getIdentifier("valrelia_google_pay_service_error", stringType, packageName);
		public static int googlePayPleaseTryAgain = resources.getIdentifier("valrelia_google_pay_please_try_again", stringType, packageName);
		public static int loadFailed = resources.getIdentifier("valrelia_load_failed", stringType, packageName);
		public static int exitGame = resources.getIdentifier("valrelia_exit_game", stringType, packageName);
		/**
		 * "valrelia_loading" is looked up under four types in this document: string here, style in
		 * StyleIds, drawable in DrawableIds and anim in AnimIds. Each field named loading
		 * therefore holds a different id, chosen by the type string of its holder.
		 */
		public static int loading = resources.getIdentifier("valrelia_loading", stringType, packageName);
		public static int obtain = resources.getIdentifier("valrelia_obtain", stringType, packageName);
		public static int register = resources.getIdentifier("valrelia_register", stringType, packageName);
		/**
		 * The capital P in "valrelia_login_forgetPwd" is part of the name; forgetPwd above
		 * resolves the different entry "valrelia_forgetpwd".
		 */
		public static int loginForgetPwd = resources.getIdentifier("valrelia_login_forgetPwd", stringType, packageName);
		public static int certification = resources.getIdentifier("valrelia_certification", stringType, packageName);
		public static int accountRegister = resources.getIdentifier("valrelia_account_register", stringType, packageName);
		public static int determine = resources.getIdentifier("valrelia_determine", stringType, packageName);
		public static int pleaseInputVerificationCode = resources.getIdentifier("valrelia_please_input_verification_code", stringType, packageName);
		public static int verification = resources.getIdentifier("valrelia_verification", stringType, packageName);
		public static int telRegister = resources.getIdentifier("valrelia_tel_register", stringType, packageName);
		public static int active = resources.getIdentifier("valrelia_active", stringType, packageName);
		public static int pleaseInputUsername = resources.getIdentifier("valrelia_please_input_username", stringType, packageName);
		public static int pleaseInputPassword = resources.getIdentifier("valrelia_please_input_password", stringType, packageName);
		public static int passwordFormatErrorPleaseInputAgain = resources.getIdentifier("valrelia_password_format_error_please_input_again", stringType, packageName);
		public static int passwordInputActiveCode = resources.getIdentifier("valrelia_password_input_active_code", stringType, packageName);
		public static int usernameErrorInputAgain = resources.getIdentifier("valrelia_username_error_input_again", stringType, packageName);
		public static int usernameFormatError = resources.getIdentifier("valrelia_username_format_error", stringType, packageName);
		/**
		 * usernameFormatError1 is a separate resource, "valrelia_username_format_error1", not a
		 * variant of usernameFormatError; the trailing digit belongs to the name itself.
		 */
		public static int usernameFormatError1 = resources.getIdentifier("valrelia_username_format_error1", stringType, packageName);
		public static int notAgreeAgreement = resources.getIdentifier("valrelia_not_agree_agreement", stringType, packageName);
		public static int modifySuccess = resources.getIdentifier("valrelia_modify_success", stringType, packageName);
		public static int alreadySendVerificationCode = resources.getIdentifier("valrelia_already_send_verification_code", stringType, packageName);
		public static int loginFailed = resources.getIdentifier("valrelia_login_failed", stringType, packageName);
		public static int pleaseCheckNet = resources.getIdentifier("valrelia_please_check_net", stringType, packageName);
		public static int welcome =resources.getIdentifier("valrelia_welcome", stringType, packageName);
		public static int tourist = resources.getIdentifier("valrelia_tourist", stringType, packageName); 
		public static int authorizationFailUserCancel = resources.getIdentifier("valrelia_authorization_fail_user_cancel", stringType, packageName); 
		/**
		 * The field name carries the same letters as the literal
		 * "valrelia_pelase_authorization_first"; only the literal takes part in the lookup.
		 */
		public static int pelaseAuthorizationFirst = resources.getIdentifier("valrelia_pelase_authorization_first", stringType, packageName); 
		public static int userLoginCancel = resources.getIdentifier("valrelia_user_login_cancel", stringType, packageName); 
		public static int reminder =resources.getIdentifier("valrelia_reminder", stringType, packageName);
		public static int prompt = resources.getIdentifier("valrelia_prompt", stringType, packageName); 
		public static int payLoginFirst = resources.getIdentifier("valrelia_pay_login_first", stringType, packageName); 
		public static int orderFailed = resources.getIdentifier("valrelia_order_failed", stringType, packageName); 
		public static int badNetUserClose = resources.getIdentifier("valrelia_bad_net_user_close", stringType, packageName); 
		public static int payNotCompleteGiveUp = resources.getIdentifier("valrelia_pay_not_complete_give_up", stringType, packageName); 
		/**
		 * Resolves "valrelia_oder_user_cancel" as written; a string declared under any other
		 * spelling would leave this field at 0.
		 */
		public static int oderUserCancel = resources.getIdentifier("valrelia_oder_user_cancel", stringType, packageName); 
		public static int getCaptchaFailed = resources.getIdentifier("valrelia_get_captcha_failed", stringType, packageName); 
		public static int exitGameLoginAgain = resources.getIdentifier("valrelia_exit_game_login_again", stringType, packageName); 
		public static int upgrade = resources.getIdentifier("valrelia_upgrade", stringType, packageName); 
		public static int upgradeSuccess = resources.getIdentifier("valrelia_upgrade_success", stringType, packageName); 
		public static int logoutSuccess = resources.getIdentifier("valrelia_logout_success", stringType, packageName); 
		public static int logoutFailed = resources.getIdentifier("valrelia_logout_failed", stringType, packageName); 
		public static int userNotLoginOrLoginTimeout = resources.getIdentifier("valrelia_user_not_login_or_login_timeout", stringType, packageName); 
		public static int getLocationFailed = resources.getIdentifier("valrelia_get_location_failed", stringType, packageName); 
		public static int pleaseInputTel = resources.getIdentifier("valrelia_please_input_tel", stringType, packageName); 
		public static int telFormatErrorPleaseInputCorrect = resources.getIdentifier("valrelia_tel_format_error_please_input_correct", stringType, packageName); 
		public static int captchaFormatErrorPleaseInputCorrect = resources.getIdentifier("valrelia_captcha_format_error_please_input_correct", stringType, packageName); 
		public static int nameNotInput = resources.getIdentifier("valrelia_name_not_input", stringType, packageName); 
		public static int pleaseInputTrueName = resources.getIdentifier("valrelia_please_input_true_name", stringType, packageName); 
		public static int idNoNotInput = resources.getIdentifier("valrelia_id_no_not_input", stringType, packageName); 
		public static int idNoInputError = resources.getIdentifier("valrelia_id_no_input_error", stringType, packageName); 
		/**
		 * Error and status messages here are stored as ids only; turning one into text still needs
		 * getString or a Context call, and a 0 at that point throws instead of returning a
		 * message.
		 */
		public static int serverReturnError = resources.getIdentifier("valrelia_server_return_error", stringType, packageName); 
		public static int netNotConnect = resources.getIdentifier("valrelia_net_not_connect", stringType, packageName); 
		public static int netNotConnectConnectFirst = resources.getIdentifier("valrelia_net_not_connect_connect_first", stringType, packageName); 
		public static int notifyZoneBeforePay = resources.getIdentifier("valrelia_notify_zone_before_pay", stringType, packageName); 
		public static int userRegisterCancel = resources.getIdentifier("valrelia_user_register_cancel", stringType, packageName); 
		public static int notice = resources.getIdentifier("valrelia_notice", stringType, packageName); 
		public static int closeLogin = resources.getIdentifier("valrelia_close_login", stringType, packageName); 
		public static int userPayCancel = resources.getIdentifier("valrelia_user_pay_cancel", stringType, packageName); 
		public static int exceptionNull = resources.getIdentifier("valrelia_exception_null", stringType, packageName); 
		public static int error = resources.getIdentifier("valrelia_error", stringType, packageName);
		public static int payFailed = resources.getIdentifier("valrelia_pay_failed", stringType, packageName); 
		public static int openGooglePayStore = resources.getIdentifier("valrelia_open_google_pay_store", stringType, packageName); 
		/**
		 * The underscore in already_confirmed is only Java naming and has no effect; the lookup
		 * uses "valrelia_already_confirmed" like its neighbours.
		 */
		public static int already_confirmed = resources.getIdentifier("valrelia_already_confirmed", stringType, packageName);
		public static int pleaseInputNickname = resources.getIdentifier("valrelia_please_input_nickname", stringType, packageName); 
		
		/**
		 * Numbered series: field errorValueN looks up "valrelia_error_valueN" with the number
		 * appended directly, so errorValue7 resolves "valrelia_error_value7". There is no loop or
		 * array, so code that picks an entry by number has to name the field.
		 */
		public static int errorValue1 = resources.getIdentifier("valrelia_error_value1", stringType, packageName); 
		public static int errorValue2 = resources.getIdentifier("valrelia_error_value2", stringType, packageName); 
		/**
		 * All 71 lookups in this series run when StringIds initializes, whether or not any of them
		 * is read; a missing entry leaves only that field at 0 and does not stop the others.
		 */
		public static int errorValue3 = resources.getIdentifier("valrelia_error_value3", stringType, packageName); 
		public static int errorValue4 = resources.getIdentifier("valrelia_error_value4", stringType, packageName); 
		public static int errorValue5 = resources.getIdentifier("valrelia_error_value5", stringType, packageName); 
		public static int errorValue6 = resources.getIdentifier("valrelia_error_value6", stringType, packageName); 
		public static int errorValue7 = resources.getIdentifier("valrelia_error_value7", stringType, packageName); 
		public static int errorValue8 = resources.getIdentifier("valrelia_error_value8", stringType, packageName); 
		public static int errorValue9 = resources.getIdentifier("valrelia_error_value9", stringType, packageName); 
		public static int errorValue10 = resources.getIdentifier("valrelia_error_value10", stringType, packageName); 
		public static int errorValue11 = resources.getIdentifier("valrelia_error_value11", stringType, packageName); 
		public static int errorValue12 = resources.getIdentifier("valrelia_error_value12", stringType, packageName); 
		public static int errorValue13 = resources.getIdentifier("valrelia_error_value13", stringType, packageName); 
		public static int errorValue14 = resources.getIdentifier("valrelia_error_value14", stringType, packageName); 
		public static int errorValue15 = resources.getIdentifier("valrelia_error_value15", stringType, packageName); 
		public static int errorValue16 = resources.getIdentifier("valrelia_error_value16", stringType, packageName); 
		public static int errorValue17 = resources.getIdentifier("valrelia_error_value17", stringType, packageName); 
		public static int errorValue18 = resources.getIdentifier("valrelia_error_value18", stringType, packageName); 
		public static int errorValue19 = resources.getIdentifier("valrelia_error_value19", stringType, packageName); 
		public static int errorValue20 = resources.getIdentifier("valrelia_error_value20", stringType, packageName); 
		public static int errorValue21 = resources.getIdentifier("valrelia_error_value21", stringType, packageName); 
		public static int errorValue22 = resources.getIdentifier("valrelia_error_value22", stringType, packageName); 
		public static int errorValue23 = resources.getIdentifier("valrelia_error_value23", stringType, packageName); 
		public static int errorValue24 = resources.getIdentifier("valrelia_error_value24", stringType, packageName); 
		public static int errorValue25 = resources.getIdentifier("valrelia_error_value25", stringType, packageName); 
		public static int errorValue26 = resources.getIdentifier("valrelia_error_value26", stringType, packageName); 
		public static int errorValue27 = resources.getIdentifier("valrelia_error_value27", stringType, packageName); 
		public static int errorValue28 = resources.getIdentifier("valrelia_error_value28", stringType, packageName); 
		public static int errorValue29 = resources.getIdentifier("valrelia_error_value29", stringType, packageName); 
		public static int errorValue30 = resources.getIdentifier("valrelia_error_value30", stringType, packageName); 
		public static int errorValue31 = resources.getIdentifier("valrelia_error_value31", stringType, packageName); 
		public static int errorValue32 = resources.getIdentifier("valrelia_error_value32", stringType, packageName); 
		/**
		 * The numbering runs without gaps from errorValue1 to errorValue71; extending it means
		 * adding a field by hand with the matching literal.
		 */
		public static int errorValue33 = resources.getIdentifier("valrelia_error_value33", stringType, packageName); 
		public static int errorValue34 = resources.getIdentifier("valrelia_error_value34", stringType, packageName); 
		public static int errorValue35 = resources.getIdentifier("valrelia_error_value35", stringType, packageName); 
		public static int errorValue36 = resources.getIdentifier("valrelia_error_value36", stringType, packageName); 
		public static int errorValue37 = resources.getIdentifier("valrelia_error_value37", stringType, packageName); 
		public static int errorValue38 = resources.getIdentifier("valrelia_error_value38", stringType, packageName); 
		public static int errorValue39 = resources.getIdentifier("valrelia_error_value39", stringType, packageName); 
		public static int errorValue40 = resources.getIdentifier("valrelia_error_value40", stringType, packageName); 
		public static int errorValue41 = resources.getIdentifier("valrelia_error_value41", stringType, packageName); 
		public static int errorValue42 = resources.getIdentifier("valrelia_error_value42", stringType, packageName); 
		public static int errorValue43 = resources.getIdentifier("valrelia_error_value43", stringType, packageName); 
		public static int errorValue44 = resources.getIdentifier("valrelia_error_value44", stringType, packageName); 
		public static int errorValue45 = resources.getIdentifier("valrelia_error_value45", stringType, packageName); 
		public static int errorValue46 = resources.getIdentifier("valrelia_error_value46", stringType, packageName); 
		public static int errorValue47 = resources.getIdentifier("valrelia_error_value47", stringType, packageName); 
		public static int errorValue48 = resources.getIdentifier("valrelia_error_value48", stringType, packageName); 
		public static int errorValue49 = resources.getIdentifier("valrelia_error_value49", stringType, packageName); 
		/**
		 * Each errorValueN is an ordinary independent field; nothing ties its number to its
		 * position, so reordering the lines changes nothing about the values.
		 */
		public static int errorValue50 = resources.getIdentifier("valrelia_error_value50", stringType, packageName); 
		public static int errorValue51 = resources.getIdentifier("valrelia_error_value51", stringType, packageName); 
		public static int errorValue52 = resources.getIdentifier("valrelia_error_value52", stringType, packageName); 
		public static int errorValue53 = resources.getIdentifier("valrelia_error_value53", stringType, packageName); 
		public static int errorValue54 = resources.getIdentifier("valrelia_error_value54", stringType, packageName); 
		public static int errorValue55 = resources.getIdentifier("valrelia_error_value55", stringType, packageName); 
		public static int errorValue56 = resources.getIdentifier("valrelia_error_value56", stringType, packageName); 
		public static int errorValue57 = resources.getIdentifier("valrelia_error_value57", stringType, packageName); 
		public static int errorValue58 = resources.getIdentifier("valrelia_error_value58", stringType, packageName); 
		public static int errorValue59 = resources.getIdentifier("valrelia_error_value59", stringType, packageName); 
		public static int errorValue60 = resources.getIdentifier("valrelia_error_value60", stringType, packageName); 
		public static int errorValue61 = resources.getIdentifier("valrelia_error_value61", stringType, packageName); 
		public static int errorValue62 = resources.getIdentifier("valrelia_error_value62", stringType, packageName); 
		public static int errorValue63 = resources.getIdentifier("valrelia_error_value63", stringType, packageName); 
		public static int errorValue64 = resources.getIdentifier("valrelia_error_value64", stringType, packageName); 
		public static int errorValue65 = resources.getIdentifier("valrelia_error_value65", stringType, packageName); 
		public static int errorValue66 = resources.getIdentifier("valrelia_error_value66", stringType, packageName); 
		public static int errorValue67 = resources.getIdentifier("valrelia_error_value67", stringType, packageName); 
		public static int errorValue68 = resources.getIdentifier("valrelia_error_value68", stringType, packageName); 
		public static int errorValue69 = resources.getIdentifier("valrelia_error_value69", stringType, packageName); 
		public static int errorValue70 = resources.getIdentifier("valrelia_error_value70", stringType, packageName); 
		/**
		 * Last of the series; errorValue71 resolves "valrelia_error_value71".
		 */
		public static int errorValue71 = resources.getIdentifier("valrelia_error_value71", stringType, packageName); 
		
		
		/**
		 * The result series puts an underscore before the number, unlike errorValueN: result12
		 * resolves "valrelia_result_12", whereas errorValue12 resolves "valrelia_error_value12";
		 * copying one pattern into the other yields names that are not found and so 0.
		 */
		public static int result1 = resources.getIdentifier("valrelia_result_1", stringType, packageName); 
		public static int result2 = resources.getIdentifier("valrelia_result_2", stringType, packageName); 
		public static int result3 = resources.getIdentifier("valrelia_result_3", stringType, packageName); 
		public static int result4 = resources.getIdentifier("valrelia_result_4", stringType, packageName); 
		public static int result5 = resources.getIdentifier("valrelia_result_5", stringType, packageName); 
		public static int result6 = resources.getIdentifier("valrelia_result_6", stringType, packageName); 
		public static int result7 = resources.getIdentifier("valrelia_result_7", stringType, packageName); 
		public static int result8 = resources.getIdentifier("valrelia_result_8", stringType, packageName); 
		public static int result9 = resources.getIdentifier("valrelia_result_9", stringType, packageName); 
		public static int result10 = resources.getIdentifier("valrelia_result_10", stringType, packageName); 
		public static int result11 = resources.getIdentifier("valrelia_result_11", stringType, packageName); 
		public static int result12 = resources.getIdentifier("valrelia_result_12", stringType, packageName); 
		public static int result13 = resources.getIdentifier("valrelia_result_13", stringType, packageName); 
		public static int result14 = resources.getIdentifier("valrelia_result_14", stringType, packageName); 
		public static int result15 = resources.getIdentifier("valrelia_result_15", stringType, packageName); 
		public static int result16 = resources.getIdentifier("valrelia_result_16", stringType, packageName); 
		public static int result17 = resources.getIdentifier("valrelia_result_17", stringType, packageName); 
		public static int result18 = resources.getIdentifier("valrelia_result_18", stringType, packageName); 
		public static int result19 = resources.getIdentifier("valrelia_result_19", stringType, packageName); 
		/**
		 * result1 through result38 are resolved together with everything else in StringIds, so any
		 * read of a StringIds field pays for this whole series as well.
		 */
		public static int result20 = resources.getIdentifier("valrelia_result_20", stringType, packageName); 
		public static int result21 = resources.getIdentifier("valrelia_result_21", stringType, packageName); 
		public static int result22 = resources.getIdentifier("valrelia_result_22", stringType, packageName); 
		public static int result23 = resources.getIdentifier("valrelia_result_23", stringType, packageName); 
		public static int result24 = resources.getIdentifier("valrelia_result_24", stringType, packageName); 
		public static int result25 = resources.getIdentifier("valrelia_result_25", stringType, packageName); 
		public static int result26 = resources.getIdentifier("valrelia_result_26", stringType, packageName); 
		public static int result27 = resources.getIdentifier("valrelia_result_27", stringType, packageName); 
		public static int result28 = resources.getIdentifier("valrelia_result_28", stringType, packageName); 
		public static int result29 = resources.getIdentifier("valrelia_result_29", stringType, packageName); 
		public static int result30 = resources.getIdentifier("valrelia_result_30", stringType, packageName); 
		public static int result31 = resources.getIdentifier("valrelia_result_31", stringType, packageName); 
		public static int result32 = resources.getIdentifier("valrelia_result_32", stringType, packageName); 
		public static int result33 = resources.getIdentifier("valrelia_result_33", stringType, packageName); 
		public static int result34 = resources.getIdentifier("valrelia_result_34", stringType, packageName); 
		public static int result35 = resources.getIdentifier("valrelia_result_35", stringType, packageName); 
		public static int result36 = resources.getIdentifier("valrelia_result_36", stringType, packageName); 
		public static int result37 = resources.getIdentifier("valrelia_result_37", stringType, packageName); 
		/**
		 * Last of the 38 result entries; like the error series, it has no lookup by number.
		 */
		public static int result38 = resources.getIdentifier("valrelia_result_38", stringType, packageName); 
		
		/**
		 * Resolves "valrelia_oauth_facebook_login_fail", a separate entry from oauthLoginFail
		 * above, which resolves "valrelia_oauth_login_fail".
		 */
		public static int oauthFacebookLoginFail = resources.getIdentifier("valrelia_oauth_facebook_login_fail", stringType, packageName); 
		/**
		 * Unprefixed like "app_name", so it resolves the app package's "default_web_client_id"
		 * string if one exists and 0 otherwise; it is a string id and is read through getString
		 * like the rest.
		 */
		public static int defaultWebClientId = resources.getIdentifier("default_web_client_id", stringType, packageName); 
		
	}
	
	/** This is a list of R.style ids for which we currently have resources for. */
	public static final class StyleIds {
		
		/**
		 * Type value for all 30 style lookups below; like the other holders' type fields it has to
		 * be declared before the lookups that read it.
		 */
		private static String styleType = "style";
		
		/**
		 * "AppBaseTheme" and "AppTheme" carry no prefix and start with capitals; the lookup uses
		 * them exactly as written in the app package.
		 */
		public static int appBaseTheme = resources.getIdentifier("AppBaseTheme", styleType, packageName);
		public static int appTheme = resources.getIdentifier("AppTheme", styleType, packageName);
		public static int dialog = resources.getIdentifier("valrelia_dialog", styleType, packageName);
		public static int resetPwDialog = resources.getIdentifier("valrelia_reset_pw_dialog", styleType, packageName);
		/**
		 * Names such as "valrelia_AutoCompleteTextViewLight" keep their capitals; the field name
		 * is camel case and does not affect the lookup.
		 */
		public static int autoCompleteTextViewLight = resources.getIdentifier("valrelia_AutoCompleteTextViewLight", styleType, packageName);
		public static int widgetDropDownItemLight = resources.getIdentifier("valrelia_Widget_DropDownItemLight", styleType, packageName);
		public static int btn = resources.getIdentifier("valrelia_btn", styleType, packageName);
		public static int customDialog = resources.getIdentifier("valrelia_customDialog", styleType, packageName);
		public static int dialogLogin = resources.getIdentifier("valrelia_dialog_login", styleType, packageName);
		public static int dialogPayment = resources.getIdentifier("valrelia_dialog_payment", styleType, packageName);
		public static int edit = resources.getIdentifier("valrelia_edit", styleType, packageName);
		public static int fill = resources.getIdentifier("valrelia_fill", styleType, packageName);
		public static int fillWrapLand = resources.getIdentifier("valrelia_fill_wrap_land", styleType, packageName);
		public static int floatingWindowStyle = resources.getIdentifier("valrelia_floatingWindowStyle", styleType, packageName);
		public static int icondel = resources.getIdentifier("valrelia_icondel", styleType, packageName);
		public static int iconwarn = resources.getIdentifier("valrelia_iconwarn", styleType, packageName);
		public static int inputbg = resources.getIdentifier("valrelia_inputbg", styleType, packageName);
		public static int linear = resources.getIdentifier("valrelia_linear", styleType, packageName);
		/**
		 * Shares the name "valrelia_loading" with StringIds.loading, DrawableIds.loading and
		 * AnimIds.loading; resolved under type "style", it holds only the style id.
		 */
		public static int loading = resources.getIdentifier("valrelia_loading", styleType, packageName);
		public static int switchbtn = resources.getIdentifier("valrelia_switchbtn", styleType, packageName);
		public static int text = resources.getIdentifier("valrelia_text", styleType, packageName);
		public static int textMiddle = resources.getIdentifier("valrelia_text_middle", styleType, packageName);
		public static int textTitle = resources.getIdentifier("valrelia_text_title", styleType, packageName);
		public static int toast = resources.getIdentifier("valrelia_toast", styleType, packageName);
		public static int switchImgShow = resources.getIdentifier("valrelia_switch_img_show", styleType, packageName);
		public static int switchImgHide = resources.getIdentifier("valrelia_switch_img_hide", styleType, packageName);
		public static int switchImgLaunch = resources.getIdentifier("valrelia_switch_img_launch", styleType, packageName);
		public static int textViewWelcomeChange = resources.getIdentifier("valrelia_textView_welcome_change", styleType, packageName);
		public static int itemUserTextView  = resources.getIdentifier("valrelia_item_user_textView", styleType, packageName);
		/**
		 * StyleIds initializes independently of StringIds and LayoutIds, so reading a style id
		 * here runs only the style lookups, and a failure elsewhere does not affect this holder.
		 */
		public static int customStyle  = resources.getIdentifier("valrelia_custom_style", styleType, packageName);
		
	}
	
	/** This is a list of R.id ids for which we currently have resources for. */
	public static final class ViewIds {
		
		/**
		 * Resolves view identifiers under type "id", whose namespace is separate from layouts and
		 * strings even when a name matches, as with loginMain and licenseTip.
		 */
		private static String idType = "id";
		
		/**
		 * Resolved independently from LayoutIds, so knowing that a layout exists says nothing
		 * about whether the view ids inside it resolve; each name is checked on its own.
		 */
		public static int loginPwdDel = resources.getIdentifier("valrelia_login_pwdDel", idType, packageName);
		public static int licenseTitleLayout = resources.getIdentifier("valrelia_license_titleLayout", idType, packageName);
		
		public static int errorTipLayout = resources.getIdentifier("valrelia_errorTipLayout", idType, packageName);
		public static int resetPwMaskView = resources.getIdentifier("valrelia_reset_pw_mask_view", idType, packageName);
		public static int licenseBtnConfirm = resources.getIdentifier("valrelia_license_btn_confirm", idType, packageName);
		public static int licenseTip = resources.getIdentifier("valrelia_license_tip", idType, packageName);
		
		/**
		 * Same name as StringIds.actionSettings, but under type "id" it yields the view id, not
		 * the string id.
		 */
		public static int actionSettings = resources.getIdentifier("action_settings", idType, packageName);
		public static int progressBar01 = resources.getIdentifier("valrelia_ProgressBar01", idType, packageName);
		public static int progressBar02 = resources.getIdentifier("valrelia_ProgressBar02", idType, packageName);
		/**
		 * Capitalized segments such as "Submit_reg" are part of the declared names; the holders
		 * map them to camel-case fields by hand, with no rule the code enforces.
		 */
		public static int submitReg = resources.getIdentifier("valrelia_Submit_reg", idType, packageName);
		public static int agreementTitlerTitle = resources.getIdentifier("valrelia_agreement_titler_title", idType, packageName);
		public static int agreementWebView = resources.getIdentifier("valrelia_agreement_webView", idType, packageName);
		public static int agreementTitleClose = resources.getIdentifier("valrelia_agreement_title_close", idType, packageName);
		public static int buttonLogin = resources.getIdentifier("valrelia_buttonLogin", idType, packageName);
		public static int buttonReg = resources.getIdentifier("valrelia_buttonReg", idType, packageName);
		public static int buttonActivate = resources.getIdentifier("valrelia_button_activate", idType, packageName);
		public static int loginPointDetermine = resources.getIdentifier("valrelia_login_point_determine", idType, packageName);
		public static int buttonOneClickLogin = resources.getIdentifier("valrelia_button_oneClickLogin", idType, packageName);
		public static int buttonCoupon = resources.getIdentifier("valrelia_button_coupon", idType, packageName);
		/**
		 * "valrelia_checkBoxRemeberPassword" is looked up with this exact spelling; a view
		 * declared under a different spelling leaves the field at 0.
		 */
		public static int checkBoxRemeberPassword = resources.getIdentifier("valrelia_checkBoxRemeberPassword", idType, packageName);
		public static int textviewOneClickLoginInfo = resources.getIdentifier("valrelia_textview_oneClickLogin_Info", idType, packageName);
		public static int textviewCouponTitle = resources.getIdentifier("valrelia_textview_coupon_title", idType, packageName);
		public static int textviewCouponItem = resources.getIdentifier("valrelia_textview_coupon_item", idType, packageName);
		public static int textviewCouponTime = resources.getIdentifier("valrelia_textview_coupon_time", idType, packageName);
		public static int textviewOneClickLoginSwitchUser = resources.getIdentifier("valrelia_textview_oneClickLogin_switchUser", idType, packageName);
		public static int editCaptcha = resources.getIdentifier("valrelia_edit_captcha", idType, packageName);
		public static int editPasswordLogin = resources.getIdentifier("valrelia_edit_password_login", idType, packageName);
		public static int editPasswordReg = resources.getIdentifier("valrelia_edit_password_reg", idType, packageName);
		public static int editUsernameLogin = resources.getIdentifier("valrelia_edit_username_login", idType, packageName);
		public static int editUsernameReg = resources.getIdentifier("valrelia_edit_username_reg", idType, packageName);
		public static int editActivate = resources.getIdentifier("valrelia_edit_activate", idType, packageName);
		public static int errorLinearLayout = resources.getIdentifier("valrelia_errorLinearLayout", idType, packageName);
		/**
		 * The "valrelia_id_" prefix here is part of the view names themselves, so these entries
		 * resolve names such as "valrelia_id_ErrorIcon" under type "id"; the prefix and the type
		 * are independent.
		 */
		public static int idErrorIcon = resources.getIdentifier("valrelia_id_ErrorIcon", idType, packageName);
		public static int idErrorMessage = resources.getIdentifier("valrelia_id_ErrorMessage", idType, packageName);
		public static int idErrorRetry = resources.getIdentifier("valrelia_id_ErrorRetry", idType, packageName);
		public static int idButton = resources.getIdentifier("valrelia_id_button", idType, packageName);
		public static int idButtonBack = resources.getIdentifier("valrelia_id_buttonBack", idType, packageName);
		public static int idButtonLayout = resources.getIdentifier("valrelia_id_buttonLayout", idType, packageName);
		public static int idEmailLayout = resources.getIdentifier("valrelia_id_emailLayout", idType, packageName);
		public static int idLoginInputLayout = resources.getIdentifier("valrelia_id_loginInputLayout", idType, packageName); 
		public static int idPasswordLayout = resources.getIdentifier("valrelia_id_passwordLayout", idType, packageName); 
		public static int idRegInputLayout = resources.getIdentifier("valrelia_id_regInputLayout", idType, packageName); 
		public static int idToastImg = resources.getIdentifier("valrelia_id_toastImg", idType, packageName); 
		public static int idToastText = resources.getIdentifier("valrelia_id_toastText", idType, packageName); 
		public static int idUsernameLayout = resources.getIdentifier("valrelia_id_usernameLayout", idType, packageName);
		/**
		 * Names in this stretch mix camel case ("valrelia_layoutLoading") and underscores
		 * ("valrelia_login_ScrollView"); each literal must match its declaration letter for
		 * letter.
		 */
		public static int layoutLoading = resources.getIdentifier("valrelia_layoutLoading", idType, packageName); 
		public static int layoutWeb = resources.getIdentifier("valrelia_layoutWeb", idType, packageName); 
		public static int linearLayoutLoad = resources.getIdentifier("valrelia_linearLayoutLoad", idType, packageName); 
		public static int loginLayout = resources.getIdentifier("valrelia_loginLayout", idType, packageName); 
		public static int oneClickLoginLayout = resources.getIdentifier("valrelia_oneClickLoginLayout", idType, packageName); 
		public static int couponLayout = resources.getIdentifier("valrelia_couponLayout", idType, packageName); 
		public static int loginTitlebar = resources.getIdentifier("valrelia_loginTitlebar", idType, packageName); 
		public static int loginScrollView = resources.getIdentifier("valrelia_login_ScrollView", idType, packageName); 
		public static int loginUsernameDel = resources.getIdentifier("valrelia_login_usernameDel", idType, packageName);
		public static int registerLayout = resources.getIdentifier("valrelia_registerLayout", idType, packageName); 
		public static int registerScrollView = resources.getIdentifier("valrelia_register_ScrollView", idType, packageName);
		public static int registerCaptchaDel = resources.getIdentifier("valrelia_register_captchaDel", idType, packageName);
		public static int registerPasswordLayout = resources.getIdentifier("valrelia_register_passwordLayout", idType, packageName);
		public static int registerSwitchImg = resources.getIdentifier("valrelia_register_switchImg", idType, packageName);
		public static int registerUsernameDel = resources.getIdentifier("valrelia_register_usernameDel", idType, packageName);
		public static int registerUsernameLayout = resources.getIdentifier("valrelia_register_usernameLayout", idType, packageName);
		public static int activateLayout = resources.getIdentifier("valrelia_activateLayout", idType, packageName);
		public static int switchBtn = resources.getIdentifier("valrelia_switchBtn", idType, packageName);
		public static int titleBack = resources.getIdentifier("valrelia_title_back", idType, packageName);
		public static int titleClose = resources.getIdentifier("valrelia_title_close", idType, packageName);
		public static int titleContent = resources.getIdentifier("valrelia_title_content", idType, packageName);
		public static int titleLogo = resources.getIdentifier("valrelia_title_logo", idType, packageName);
		public static int tvloading = resources.getIdentifier("valrelia_tvloading", idType, packageName);
		public static int webView = resources.getIdentifier("valrelia_webView", idType, packageName);
		public static int webpageContentTitlerRoot = resources.getIdentifier("valrelia_webpage_content_titler_root", idType, packageName);
		/**
		 * The icon_ names carry no prefix. DrawableIds.iconEmail looks up "valrelia_icon_email" as
		 * a drawable, so ViewIds.iconEmail and DrawableIds.iconEmail differ in both name and type.
		 */
		public static int iconEmail = resources.getIdentifier("icon_email", idType, packageName);
		public static int iconPassword = resources.getIdentifier("icon_password", idType, packageName);
		public static int iconRegisterPassword = resources.getIdentifier("icon_register_password", idType, packageName);
		public static int iconRegisterUser = resources.getIdentifier("icon_register_user", idType, packageName);
		public static int iconUser = resources.getIdentifier("icon_user", idType, packageName);
		public static int switchImg = resources.getIdentifier("valrelia_switchImg", idType, packageName);
		/**
		 * The lookup uses the literal "valrelia_textview_login_toursitLogin" as written, not a
		 * form derived from the field name, so the two must not be assumed to match when renaming
		 * either.
		 */
		public static int textviewLoginTouristLogin = resources.getIdentifier("valrelia_textview_login_toursitLogin", idType, packageName);
		public static int textviewLoginForgetPwd = resources.getIdentifier("valrelia_textview_login_forgetPwd", idType, packageName);
		public static int textviewRegister = resources.getIdentifier("valrelia_textview_register", idType, packageName);
		public static int textviewOneClickTitle = resources.getIdentifier("valrelia_textview_oneClick_title", idType, packageName);
		public static int textviewOneClickUsername = resources.getIdentifier("valrelia_textview_oneClick_username", idType, packageName);
		public static int textviewOneClickTip = resources.getIdentifier("valrelia_textview_oneClick_tip", idType, packageName);
		public static int captchaImg = resources.getIdentifier("valrelia_captcha_img", idType, packageName);
		public static int captchaEdit = resources.getIdentifier("valrelia_captcha_edit", idType, packageName);
		public static int captchaLogin = resources.getIdentifier("valrelia_captcha_login", idType, packageName);
		
		public static int captchaLayout = resources.getIdentifier("valrelia_captchaLayout", idType, packageName);
		public static int touristLayout = resources.getIdentifier("valrelia_touristLayout", idType, packageName);
		
		public static int idTouristPayUp = resources.getIdentifier("valrelia_id_tourist_pay_up", idType, packageName);
		public static int touristName = resources.getIdentifier("valrelia_tourist_name", idType, packageName);
		public static int idTouristWelUp = resources.getIdentifier("valrelia_id_tourist_wel_up", idType, packageName);
		public static int idTouristSwitch = resources.getIdentifier("valrelia_id_tourist_switch", idType, packageName);
		public static int idTouristEnter = resources.getIdentifier("valrelia_id_tourist_enter", idType, packageName);
		public static int idWelcomeName = resources.getIdentifier("valrelia_id_welcome_name", idType, packageName);
		public static int idWelcomeChange = resources.getIdentifier("valrelia_id_welcome_change", idType, packageName);  
		public static int touristPointLayout = resources.getIdentifier("valrelia_touristPointLayout", idType, packageName);
		public static int loginPointRegSuccess = resources.getIdentifier("valrelia_login_point_reg_success", idType, packageName);
		public static int loginPointBindSuccess = resources.getIdentifier("valrelia_login_point_bind_success", idType, packageName);
		/**
		 * The view id named "valrelia_login_main" is distinct from the layout of the same name in
		 * LayoutIds.loginMain.
		 */
		public static int loginMain = resources.getIdentifier("valrelia_login_main", idType, packageName);
		public static int idMoreUser = resources.getIdentifier("valrelia_id_more_user", idType, packageName);
		public static int idItemUserautoUser = resources.getIdentifier("valrelia_id_item_userauto_user", idType, packageName);
		/**
		 * "valrelia_id_item_useraotu_del" is matched literally, while the neighbouring entry uses
		 * "userauto"; each name resolves only against its own exact spelling.
		 */
		public static int idItemUseraotuDel = resources.getIdentifier("valrelia_id_item_useraotu_del", idType, packageName);
		public static int idUsernameList = resources.getIdentifier("valrelia_id_username_list", idType, packageName);
		public static int idUsernameLl = resources.getIdentifier("valrelia_id_username_ll", idType, packageName);
		public static int idWelcomeAvatar = resources.getIdentifier("valrelia_id_welcome_avatar", idType, packageName);
		public static int idWelcomeContainer = resources.getIdentifier("valrelia_id_welcome_container", idType, packageName);
		public static int idRegAreaRl = resources.getIdentifier("valrelia_id_reg_area_rl", idType, packageName);
		public static int idRegAreaName = resources.getIdentifier("valrelia_id_reg_area_name", idType, packageName);
		
		public static int titleLayout = resources.getIdentifier("valrelia_titleLayout", idType, packageName);
		public static int areaLayout = resources.getIdentifier("valrelia_areaLayout", idType, packageName);
		public static int authenticationLayout = resources.getIdentifier("valrelia_authenticationLayout", idType, packageName);
		public static int pointLayout = resources.getIdentifier("valrelia_pointLayout", idType, packageName);		
		public static int idNoticeContent = resources.getIdentifier("valrelia_id_notice_content", idType, packageName);
		public static int idNoticeImg = resources.getIdentifier("valrelia_id_notice_img", idType, packageName);
		public static int idNoticeBtn = resources.getIdentifier("valrelia_id_notice_btn", idType, packageName);
		public static int idNoticeLayout = resources.getIdentifier("valrelia_id_noticeLayout", idType, packageName);
		public static int idRegisterObtain = resources.getIdentifier("valrelia_id_register_obtain", idType, packageName);
		public static int idOtherReg = resources.getIdentifier("valrelia_id_other_reg", idType, packageName);
		/**
		 * This group mirrors the register view names with an "_uname" suffix, such as
		 * "valrelia_Submit_reg_uname" against "valrelia_Submit_reg"; each pair is two separate
		 * view ids.
		 */
		public static int editUsernameRegUname = resources.getIdentifier("valrelia_edit_username_reg_uname", idType, packageName);
		public static int registerUsernameDelUname = resources.getIdentifier("valrelia_register_usernameDel_uname", idType, packageName);
		public static int editPasswordRegUname = resources.getIdentifier("valrelia_edit_password_reg_uname", idType, packageName);
		public static int registerSwitchImgUname = resources.getIdentifier("valrelia_register_switchImg_uname", idType, packageName);
		public static int submitRegUname = resources.getIdentifier("valrelia_Submit_reg_uname", idType, packageName);
		public static int unameRegisterLayout = resources.getIdentifier("valrelia_unameRegisterLayout", idType, packageName);
		public static int idPointDetermine = resources.getIdentifier("valrelia_id_point_determine", idType, packageName);
		
		/**
		 * The reset_pwd group repeats the register pattern of edit field, delete control, captcha
		 * and switch image under its own names, so each of these ids is separate from its register
		 * counterpart.
		 */
		public static int editUsernameResetPwd = resources.getIdentifier("valrelia_edit_username_reset_pwd", idType, packageName);
		public static int resetPwdUsernameDel = resources.getIdentifier("valrelia_reset_pwd_usernameDel", idType, packageName);
		public static int editCaptchaResetPwd = resources.getIdentifier("valrelia_edit_captcha_reset_pwd", idType, packageName);
		public static int idResetPwdObtain = resources.getIdentifier("valrelia_id_reset_pwd_obtain", idType, packageName);
		public static int resetPwdCaptchaDel = resources.getIdentifier("valrelia_reset_pwd_captchaDel", idType, packageName);
		public static int editPasswordResetPwd = resources.getIdentifier("valrelia_edit_password_reset_pwd", idType, packageName);
		public static int resetPwdSwitchImg = resources.getIdentifier("valrelia_reset_pwd_switchImg", idType, packageName);
		public static int determineResetPwd = resources.getIdentifier("valrelia_determine_reset_pwd", idType, packageName);
		public static int resetPwdLayout = resources.getIdentifier("valrelia_resetPwdLayout", idType, packageName);
		
		/**
		 * The bind group follows the same pattern again with a "_bind" suffix;
		 * "valrelia_Submit_bind" and "valrelia_Submit_reg" resolve to different ids.
		 */
		public static int editUsernameBind = resources.getIdentifier("valrelia_edit_username_bind", idType, packageName);
		public static int bindUsernameDel = resources.getIdentifier("valrelia_bind_usernameDel", idType, packageName);
		public static int editCaptchaBind = resources.getIdentifier("valrelia_edit_captcha_bind", idType, packageName);
		public static int idBindObtain = resources.getIdentifier("valrelia_id_bind_obtain", idType, packageName);
		public static int bindCaptchaDel = resources.getIdentifier("valrelia_bind_captchaDel", idType, packageName);
		public static int editPasswordBind = resources.getIdentifier("valrelia_edit_password_bind", idType, packageName);
		public static int bindSwitchImg = resources.getIdentifier("valrelia_bind_switchImg", idType, packageName);
		public static int submitBind = resources.getIdentifier("valrelia_Submit_bind", idType, packageName);
		
		public static int touristBindLayout = resources.getIdentifier("valrelia_touristBindLayout", idType, packageName);
		public static int touristWelLayout = resources.getIdentifier("valrelia_touristWelLayout", idType, packageName);
		public static int touristMainLayout = resources.getIdentifier("valrelia_touristMainLayout", idType, packageName);
		
		public static int touristPayName = resources.getIdentifier("valrelia_tourist_pay_name", idType, packageName);
		public static int touristCaptchaLayout = resources.getIdentifier("valrelia_touristCaptchaLayout", idType, packageName);
		public static int touristPayLayout = resources.getIdentifier("valrelia_touristPayLayout", idType, packageName);
		public static int idGameoutImg = resources.getIdentifier("valrelia_id_gameout_img", idType, packageName);
		public static int idGameoutOut = resources.getIdentifier("valrelia_id_gameout_out", idType, packageName);
		public static int idGameoutForum = resources.getIdentifier("valrelia_id_gameout_forum", idType, packageName);
		public static int idRegFirstLayout = resources.getIdentifier("valrelia_id_reg_firstLayout", idType, packageName);
		public static int idRegSecondLayout = resources.getIdentifier("valrelia_id_reg_secondLayout", idType, packageName);
		/**
		 * Resolves "valrelia_edit_nicename_reg" as written; the field name copies that spelling.
		 */
		public static int editNicenameReg = resources.getIdentifier("valrelia_edit_nicename_reg", idType, packageName);
		public static int idRegBtnNext = resources.getIdentifier("valrelia_id_reg_btn_next", idType, packageName);
		public static int idTxtTelReg = resources.getIdentifier("valrelia_id_txt_tel_reg", idType, packageName);
		public static int registerGetCaptchaLayout  = resources.getIdentifier("valrelia_register_get_captchaLayout", idType, packageName);
		public static int registerSubmitLayout  = resources.getIdentifier("valrelia_register_submitLayout", idType, packageName);
		public static int activityRegisterLayout  = resources.getIdentifier("valrelia_activity_registerLayout", idType, packageName);
		public static int myIntro = resources.getIdentifier("valrelia_my_intro", idType, packageName);
		/**
		 * The upper-case "ID" suffix belongs only to the field; the lookup resolves the ordinary
		 * view name "valrelia_login_menu".
		 */
		public static int loginMenuID = resources.getIdentifier("valrelia_login_menu", idType, packageName);
		public static int idCheckboxAgreeCustom = resources.getIdentifier("valrelia_id_checkboxAgree_custom", idType, packageName);
		public static int idButtonAgreementCustom = resources.getIdentifier("valrelia_id_buttonAgreement_custom", idType, packageName);
		/**
		 * These three checkbox layout ids differ only in the suffix after "checkboxAgreeLayout_",
		 * so each screen's checkbox container has its own id.
		 */
		public static int idCheckboxAgreeLayoutRegisterSubmit = resources.getIdentifier("valrelia_id_checkboxAgreeLayout_register_submit", idType, packageName);
		public static int idCheckboxAgreeLayoutRegisterUname = resources.getIdentifier("valrelia_id_checkboxAgreeLayout_register_uname", idType, packageName);
		public static int idCheckboxAgreeLayoutTouristBind = resources.getIdentifier("valrelia_id_checkboxAgreeLayout_tourist_bind", idType, packageName);
		
		public static int editAuthenticationName = resources.getIdentifier("valrelia_edit_authentication_name", idType, packageName);
		public static int editAuthenticationIdNumber = resources.getIdentifier("valrelia_edit_authentication_id_number", idType, packageName);
		public static int authenticationSubmit = resources.getIdentifier("valrelia_authentication_submit", idType, packageName);
		public static int authenticationNameDel  = resources.getIdentifier("valrelia_authentication_nameDel", idType, packageName);
		public static int authenticationIdNumberDel  = resources.getIdentifier("valrelia_authentication_id_numberDel", idType, packageName);
		/**
		 * These three names lack the "valrelia_" prefix ("bagamesdk_auth_success_comfirm",
		 * "auth_submitLayout", "auth_successLayout"), so they resolve only if views with exactly
		 * those names exist in the app package.
		 */
		public static int bagamesdkAuthSuccessComfirm  = resources.getIdentifier("bagamesdk_auth_success_comfirm", idType, packageName);
		public static int authSubmitLayout  = resources.getIdentifier("auth_submitLayout", idType, packageName);
		public static int authSuccessLayout  = resources.getIdentifier("auth_successLayout", idType, packageName);

		public static int touristAuthLayout  = resources.getIdentifier("valrelia_touristAuthLayout", idType, packageName);
		
		/**
		 * googleButtonLogin and facebookButtonLogin below are plain view ids resolved like the
		 * rest; they are found only if the layouts declare them.
		 */
		public static int googleButtonLogin  = resources.getIdentifier("valrelia_google_buttonLogin", idType, packageName);
		
		public static int facebookButtonLogin = resources.getIdentifier("valrelia_facebook_buttonLogin", idType, packageName);
		
		public static int foreignLayout  = resources.getIdentifier("valrelia_foreign_layout", idType, packageName);
		/**
		 * The tel code entries resolve view ids; the matching layouts
		 * "valrelia_pop_tel_code_layout" and "valrelia_pop_tel_code_item" are held in LayoutIds,
		 * and the drawables with similar names in DrawableIds.
		 */
		public static int telCodeLayout  = resources.getIdentifier("valrelia_tel_code_layout", idType, packageName);
		public static int telCodeRootLayout  = resources.getIdentifier("valrelia_tel_code_root_layout", idType, packageName);
		public static int popTelCodeListview  = resources.getIdentifier("valrelia_pop_tel_code_listview", idType, packageName);
		public static int popTelCodeItemContent  = resources.getIdentifier("valrelia_pop_tel_code_item_content", idType, packageName);
		public static int telCode  = resources.getIdentifier("valrelia_tel_code", idType, packageName);
		public static int popTelCodeItemLayout  = resources.getIdentifier("valrelia_pop_tel_code_item_layout", idType, packageName);
		public static int resetLayout  = resources.getIdentifier("valrelia_reset_layout", idType, packageName);
		/**
		 * Resolves "valrelia_ret_root_layout" as written, which differs from resetLayout's
		 * "valrelia_reset_layout"; the two are separate ids.
		 */
		public static int retRootLayout  = resources.getIdentifier("valrelia_ret_root_layout", idType, packageName);
		public static int resetCode  = resources.getIdentifier("valrelia_reset_code", idType, packageName);
		public static int usermoreItemLayout  = resources.getIdentifier("valrelia_usermore_item_layout", idType, packageName);
		public static int registerTelCodeLayout  = resources.getIdentifier("valrelia_register_tel_code_layout", idType, packageName);
		public static int registerCode  = resources.getIdentifier("valrelia_register_code", idType, packageName);
		public static int resetPwPg  = resources.getIdentifier("valrelia_reset_pw_pg", idType, packageName);
		public static int resetPwWv  = resources.getIdentifier("valrelia_reset_pw_wv", idType, packageName);
		
		public static int customDialogCancel  = resources.getIdentifier("valrelia_custom_dialog_cancel", idType, packageName);
		/**
		 * Last view id; customDialogCancel and customDialogRetry resolve two separate controls by
		 * their exact names.
		 */
		public static int customDialogRetry  = resources.getIdentifier("valrelia_custom_dialog_retry", idType, packageName);

	}
	
	/** This is a list of R.drawable ids for which we currently have resources for. */
	public static final class DrawableIds {
		
		/**
		 * Type value for the drawable lookups below; it must stay above them so they do not run
		 * with a null type.
		 */
		private static String drawableType = "drawable";
		
		/**
		 * Drawable names come in groups such as "valrelia_back_topbar_btn" with "_nor" and
		 * "_press" variants; each is its own drawable entry and resolves independently, so one of
		 * a group can be 0 while the others are found.
		 */
		public static int agreementTopbar = resources.getIdentifier("valrelia_agreement_topbar", drawableType, packageName);
		public static int backTopbarBtn = resources.getIdentifier("valrelia_back_topbar_btn", drawableType, packageName);
		public static int backTopbarBtnNor = resources.getIdentifier("valrelia_back_topbar_btn_nor", drawableType, packageName);
		public static int backTopbarBtnPress = resources.getIdentifier("valrelia_back_topbar_btn_press", drawableType, packageName);
		public static int bottom = resources.getIdentifier("valrelia_bottom", drawableType, packageName);
		public static int btnLogin = resources.getIdentifier("valrelia_btn_login", drawableType, packageName);
		public static int btnLoginNor = resources.getIdentifier("valrelia_btn_login_nor", drawableType, packageName);
		public static int btnLoginPress = resources.getIdentifier("valrelia_btn_login_press", drawableType, packageName);
		public static int btnPressed = resources.getIdentifier("valrelia_btn_pressed", drawableType, packageName);
		public static int btnReg = resources.getIdentifier("valrelia_btn_reg", drawableType, packageName);
		public static int btnRegNor = resources.getIdentifier("valrelia_btn_reg_nor", drawableType, packageName);
		public static int btnRegPress = resources.getIdentifier("valrelia_btn_reg_press", drawableType, packageName);
		public static int btnUnpressed = resources.getIdentifier("valrelia_btn_unpressed", drawableType, packageName);
		public static int checkbox = resources.getIdentifier("valrelia_checkbox", drawableType, packageName);
		public static int checkboxClick = resources.getIdentifier("valrelia_checkbox_click", drawableType, packageName);
		public static int drawableEmbtn = resources.getIdentifier("valrelia_drawable_embtn", drawableType, packageName);
		public static int drawableInputbg = resources.getIdentifier("valrelia_drawable_inputbg", drawableType, packageName);
		public static int fc = resources.getIdentifier("valrelia_fc", drawableType, packageName);
		public static int floatMenuHorizontalDivider = resources.getIdentifier("valrelia_float_menu_horizontal_divider", drawableType, packageName);
		public static int floatMenuVerticalDivider = resources.getIdentifier("valrelia_float_menu_vertical_divider", drawableType, packageName);
		public static int frame = resources.getIdentifier("valrelia_frame", drawableType, packageName);
		public static int iconBack = resources.getIdentifier("valrelia_icon_back", drawableType, packageName);
		public static int iconBackNor = resources.getIdentifier("valrelia_icon_back_nor", drawableType, packageName);
		public static int iconBackPress = resources.getIdentifier("valrelia_icon_back_press", drawableType, packageName);
		public static int iconClose = resources.getIdentifier("valrelia_icon_close", drawableType, packageName);
		public static int iconCloseNor = resources.getIdentifier("valrelia_icon_close_nor", drawableType, packageName);
		public static int iconClosePress = resources.getIdentifier("valrelia_icon_close_press", drawableType, packageName);
		/**
		 * DrawableIds.iconEmail resolves "valrelia_icon_email" as a drawable, unlike
		 * ViewIds.iconEmail, which resolves the unprefixed view name "icon_email".
		 */
		public static int iconEmail = resources.getIdentifier("valrelia_icon_email", drawableType, packageName);
		public static int iconError = resources.getIdentifier("valrelia_icon_error", drawableType, packageName);
		public static int iconInfo = resources.getIdentifier("valrelia_icon_info", drawableType, packageName);
		public static int iconPassword = resources.getIdentifier("valrelia_icon_password", drawableType, packageName);
		public static int iconUser = resources.getIdentifier("valrelia_icon_user", drawableType, packageName);
		public static int input = resources.getIdentifier("valrelia_input", drawableType, packageName);
		public static int inputClick = resources.getIdentifier("valrelia_input_click", drawableType, packageName);
		public static int inputFocus = resources.getIdentifier("valrelia_input_focus", drawableType, packageName);
		public static int inputbgNormal = resources.getIdentifier("valrelia_inputbg_normal", drawableType, packageName);
		public static int inputbgNormalHigh = resources.getIdentifier("valrelia_inputbg_normal_high", drawableType, packageName);
		/**
		 * Holds the drawable id for "valrelia_loading", separate from the string, style and anim
		 * entries of the same name.
		 */
		public static int loading = resources.getIdentifier("valrelia_loading", drawableType, packageName);
		public static int mask = resources.getIdentifier("valrelia_mask", drawableType, packageName);
		public static int picDel = resources.getIdentifier("valrelia_pic_del", drawableType, packageName);
		public static int picTipsbgThin = resources.getIdentifier("valrelia_pic_tipsbg_thin", drawableType, packageName);
		public static int picWarn = resources.getIdentifier("valrelia_pic_warn", drawableType, packageName);
		public static int toastBack = resources.getIdentifier("valrelia_toast_back", drawableType, packageName);
		public static int cornersShapeActivity = resources.getIdentifier("valrelia_corners_shape_activity", drawableType, packageName);
		public static int cornersShapeDialog = resources.getIdentifier("valrelia_corners_shape_dialog", drawableType, packageName);
		public static int cornersShapeImage = resources.getIdentifier("valrelia_corners_shape_image", drawableType, packageName);
		
		/**
		 * "ic_launcher" carries no prefix and resolves the app package's drawable of that name;
		 * the value is the drawable's id, not the image itself.
		 */
		public static int icLauncher = resources.getIdentifier("ic_launcher", drawableType, packageName);
		public static int imgChange = resources.getIdentifier("valrelia_img_change", drawableType, packageName);
		
		public static int delete = resources.getIdentifier("valrelia_delete", drawableType, packageName);
		public static int defaultHead = resources.getIdentifier("valrelia_default_head", drawableType, packageName);
		public static int popTelCodeRootLayoutLayerlist = resources.getIdentifier("valrelia_pop_tel_code_root_layout_layerlist", drawableType, packageName);
		public static int bgInput = resources.getIdentifier("valrelia_bg_input", drawableType, packageName);
		public static int popTelCodeRootShape = resources.getIdentifier("valrelia_pop_tel_code_root_shape", drawableType, packageName);
		public static int popTelCodeItemLayerlist = resources.getIdentifier("valrelia_pop_tel_code_item_layerlist", drawableType, packageName);
		/**
		 * Resolves "valrelia_pop_tel_code_item_last_selctor" with the spelling shown; the field
		 * name follows it.
		 */
		public static int popTelCodeItemLastSelctor = resources.getIdentifier("valrelia_pop_tel_code_item_last_selctor", drawableType, packageName);
		
	}
	
	/** This is a list of R.anim ids for which we currently have resources for. */
	public static final class AnimIds {
		
		/**
		 * Type value for the animation lookups; like the other type fields, declared before the
		 * lookups that read it.
		 */
		private static String animType = "anim";
		
		/**
		 * AnimIds holds 8 lookups, the smallest holder here, so initializing it costs the fewest
		 * getIdentifier calls.
		 */
		public static int animateProgress = resources.getIdentifier("valrelia_animate_progress", animType, packageName);
		public static int fromLeft = resources.getIdentifier("valrelia_from_left", animType, packageName);
		public static int fromRight = resources.getIdentifier("valrelia_from_right", animType, packageName);
		/**
		 * Shares "valrelia_loading" with three other types in this document; under "anim" it
		 * resolves the animation resource id.
		 */
		public static int loading = resources.getIdentifier("valrelia_loading", animType, packageName);
		public static int toLeft = resources.getIdentifier("valrelia_to_left", animType, packageName);
		public static int toRight = resources.getIdentifier("valrelia_to_right", animType, packageName);
		public static int fromTop = resources.getIdentifier("valrelia_from_top", animType, packageName);
		/**
		 * fromTop and toTop, like fromLeft and toLeft, are separate animation entries and can
		 * resolve independently of each other.
		 */
		public static int toTop = resources.getIdentifier("valrelia_to_top", animType, packageName);
		
	}
	
	/** This is a list of R.color ids for which we currently have resources for. */
	public static final class ColorIds {
		
		/**
		 * Type value for the 24 color lookups below; it must stay ahead of them in the holder.
		 */
		private static String colorType = "color";
		
		/**
		 * Color names mix cases ("valrelia_BgColor", "valrelia_TextColorBlack") and are matched as
		 * written. The stored int is the resource id, not the ARGB color value, which still has to
		 * be read through Resources.
		 */
		public static int bgColor = resources.getIdentifier("valrelia_BgColor", colorType, packageName);
		public static int textInfoColor = resources.getIdentifier("valrelia_text_info_color", colorType, packageName);
		public static int textColorBlack = resources.getIdentifier("valrelia_TextColorBlack", colorType, packageName);
		public static int textColorGray = resources.getIdentifier("valrelia_TextColorGray", colorType, packageName);
		public static int textColorWhite = resources.getIdentifier("valrelia_TextColorWhite", colorType, packageName);
		/**
		 * "ToastBgColor" and "valrelia_ToastBgColor" two lines below are separate entries; the
		 * field names toastBgColorPlain and valreliaToastBgColor keep them apart.
		 */
		public static int toastBgColorPlain = resources.getIdentifier("ToastBgColor", colorType, packageName);
		
		public static int valreliaToastBgColor = resources.getIdentifier("valrelia_ToastBgColor", colorType, packageName);
		public static int valreliaToastTextColorWhite = resources.getIdentifier("valrelia_ToastTextColorWhite", colorType, packageName);
		/**
		 * btnColor resolves "valrelia_btn_color" as a color id, independent of any style or
		 * drawable with a similar name.
		 */
		public static int btnColor = resources.getIdentifier("valrelia_btn_color", colorType, packageName);
		
		public static int customDialogBg = resources.getIdentifier("valrelia_custom_dialog_bg", colorType, packageName);
		public static int gray = resources.getIdentifier("valrelia_gray", colorType, packageName);
		public static int mainBg = resources.getIdentifier("valrelia_main_bg", colorType, packageName);
		public static int screenBgColor = resources.getIdentifier("valrelia_screen_bg_color", colorType, packageName);
		public static int serviceTextColor = resources.getIdentifier("valrelia_service_text_color", colorType, packageName);
		public static int testColor = resources.getIdentifier("valrelia_test_color", colorType, packageName);
		public static int textColor = resources.getIdentifier("valrelia_text_color", colorType, packageName);
		public static int textTitleColor = resources.getIdentifier("valrelia_text_title_color", colorType, packageName);
		public static int thinColor = resources.getIdentifier("valrelia_thin_color", colorType, packageName);
		public static int titleBar = resources.getIdentifier("valrelia_title_bar", colorType, packageName);
		public static int transColor = resources.getIdentifier("valrelia_trans_color", colorType, packageName);
		public static int transparent = resources.getIdentifier("valrelia_transparent", colorType, packageName);
		public static int white = resources.getIdentifier("valrelia_white", colorType, packageName);
		public static int dcnTransparent = resources.getIdentifier("valrelia_dcn_transparent", colorType, packageName);
		
		/**
		 * Last color id; as with every holder, all the color lookups ran together when ColorIds
		 * was first used and stay fixed afterwards.
		 */
		public static int textNameColor = resources.getIdentifier("valrelia_text_name_color", colorType, packageName);
		
	}
	
	/** This is a list of R.attr ids for which we currently have resources for. */
	public static final class AttrIds {
		
		/**
		 * Type value for the attribute lookups below; like the other type fields it has to be
		 * declared before them.
		 */
		private static String attrType = "attr";
		
		/**
		 * Attribute ids resolved here are single attr identifiers; "img_show", "img_hide",
		 * "borderRadius", "type" and "edit_text" carry no prefix and are searched in the app
		 * package only.
		 */
		public static int imgShow = resources.getIdentifier("img_show", attrType, packageName);
		public static int imgHide = resources.getIdentifier("img_hide", attrType, packageName);
		public static int borderRadius = resources.getIdentifier("borderRadius", attrType, packageName);
		/**
		 * The field typeAttr looks up the attr named just "type"; the bare name is matched against
		 * attrs in the package stored by initialize.
		 */
		public static int typeAttr = resources.getIdentifier("type", attrType, packageName);
		public static int editText = resources.getIdentifier("edit_text", attrType, packageName);
		
		/**
		 * The switchButton attrs use the prefixed form, and the field names drop it, so
		 * switchButtonFrame resolves "valrelia_switchButton_frame".
		 */
		public static int switchButtonBackground= resources.getIdentifier("valrelia_switchButton_background", attrType, packageName);
		public static int switchButtonThumbNormal= resources.getIdentifier("valrelia_switchButton_thumb_normal", attrType, packageName);
		public static int switchButtonThumbHighlight= resources.getIdentifier("valrelia_switchButton_thumb_highlight", attrType, packageName);
		public static int switchButtonFrame= resources.getIdentifier("valrelia_switchButton_frame", attrType, packageName);
		/**
		 * Like every holder, AttrIds resolves all ten entries the first time any of them is read,
		 * and the values then stay fixed for the process.
		 */
		public static int switchButtonMask= resources.getIdentifier("valrelia_switchButton_mask", attrType, packageName);
		
	}

}
