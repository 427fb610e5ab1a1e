package com.valrelia.android.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrelia.android.AccountManager;
import com.valrelia.android.utils.ResourceLookup.StringIds;

/**
 * 表单校验（不通过时提示并聚焦该输入框）与输入框的清除按钮、验证码倒计时
 */
public final class FormWidgets {

	private FormWidgets() {
	}

	private static boolean fail(Context context, TextView field, int stringId) {
		ToastUtils.showShortToast(context, stringId);
		if (field != null) {
			field.requestFocus();
		}
		return false;
	}

	private static String text(TextView field) {
		return field.getText().toString().replace("\n", "").trim();
	}

	/** 手机号不能为空 */
	public static boolean checkNotEmpty(Context context, TextView tel) {
		if (text(tel).length() == 0) {
			return fail(context, tel, StringIds.pleaseInputTel);
		}
		return true;
	}

	/** 手机号：不能为空，8-11 位数字 */
	public static boolean validatePhone(Context context, TextView tel) {
		if (!checkNotEmpty(context, tel)) {
			return false;
		}
		if (!AccountManager.checkPhone(text(tel))) {
			return fail(context, tel, StringIds.telFormatErrorPleaseInputCorrect);
		}
		return true;
	}

	public static boolean validateAccount(Context context, EditText tel) {
		return validatePhone(context, tel);
	}

	private static boolean validatePassword(Context context, EditText password) {
		if (text(password).length() == 0) {
			return fail(context, password, StringIds.pleaseInputPassword);
		}
		if (!AccountManager.checkPassword(text(password))) {
			return fail(context, password, StringIds.passwordFormatErrorPleaseInputAgain);
		}
		return true;
	}

	private static boolean validateCode(Context context, EditText code) {
		if (text(code).length() == 0) {
			return fail(context, code, StringIds.pleaseInputVerificationCode);
		}
		return true;
	}

	/** 手机注册：昵称、短信验证码、密码、同意协议 */
	public static boolean validateRegisterInputs(Context context, EditText nickname, EditText code,
			EditText password, boolean agreed) {
		if (text(nickname).length() == 0) {
			return fail(context, nickname, StringIds.pleaseInputNickname);
		}
		if (!validateCode(context, code) || !validatePassword(context, password)) {
			return false;
		}
		if (!agreed) {
			return fail(context, null, StringIds.notAgreeAgreement);
		}
		return true;
	}

	public static boolean validateRegisterForm(Context context, EditText nickname, EditText code,
			EditText password, boolean agreed) {
		return validateRegisterInputs(context, nickname, code, password, agreed);
	}

	/** 游客绑定：手机号、密码、短信验证码、同意协议 */
	public static boolean validateAccountForm(Context context, EditText tel, EditText code,
			EditText password, boolean agreed) {
		if (!validatePhone(context, tel) || !validatePassword(context, password) || !validateCode(context, code)) {
			return false;
		}
		if (!agreed) {
			return fail(context, null, StringIds.notAgreeAgreement);
		}
		return true;
	}

	/** 实名认证：姓名、身份证号 */
	public static boolean validateAuthInputs(Context context, EditText name, EditText idNumber) {
		if (text(name).length() == 0) {
			return fail(context, name, StringIds.nameNotInput);
		}
		if (text(idNumber).length() == 0) {
			return fail(context, idNumber, StringIds.idNoNotInput);
		}
		return true;
	}

	public static boolean validatePhoneAndCode(Context context, EditText name, EditText idNumber) {
		return validateAuthInputs(context, name, idNumber);
	}

	/** 验证码图片点击（一秒内的重复点击忽略） */
	public static abstract class CaptchaClickListener implements View.OnClickListener {
		private long lastClick;

		public abstract void click(View v);

		@Override
		public void onClick(View v) {
			long now = System.currentTimeMillis();
			if (now - lastClick < 1000) {
				return;
			}
			lastClick = now;
			click(v);
		}
	}

	/** 有文字时显示清除按钮，无文字时隐藏 */
	public static class ClearButtonWatcher implements TextWatcher {
		private final View clearButton;

		public ClearButtonWatcher(View clearButton) {
			this.clearButton = clearButton;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 失去焦点时隐藏清除按钮 */
	public static class ClearFocusListener implements View.OnFocusChangeListener {
		private final View clearButton;

		public ClearFocusListener(View clearButton) {
			this.clearButton = clearButton;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (!hasFocus) {
				clearButton.setVisibility(View.GONE);
			}
		}
	}

	/** 触摸有文字的输入框时显示清除按钮 */
	public static class ClearTouchListener implements View.OnTouchListener {
		private final EditText editText;
		private final View clearButton;

		public ClearTouchListener(EditText editText, View clearButton) {
			this.editText = editText;
			this.clearButton = clearButton;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (editText.getText().length() > 0) {
				clearButton.setVisibility(View.VISIBLE);
			}
			return false;
		}
	}

	/** 获取验证码的 60 秒倒计时 */
	public static abstract class CountDownHelper extends CountDownTimer {
		public CountDownHelper() {
			super(60000L, 1000L);
		}
	}

	/** 在按钮上显示剩余秒数，结束后恢复"获取" */
	public static class CountdownTimer extends CountDownHelper {
		private final Button button;

		public CountdownTimer(Button button) {
			this.button = button;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			button.setClickable(false);
			button.setText("" + millisUntilFinished / 1000L);
		}

		@Override
		public void onFinish() {
			button.setClickable(true);
			button.setText(StringIds.obtain);
		}
	}
}
