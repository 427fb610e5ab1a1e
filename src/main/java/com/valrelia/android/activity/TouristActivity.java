/*
 * Runs a guest-account screen with several panels: a welcome panel, a pay panel, a bind form that
 * upgrades the guest to an account with an SMS code and password, an image-captcha step and a
 * real-name verification form. All panels live in one layout and are swapped by changing
 * visibility and playing slide animations. Two int fields, flowState and pageState, record which
 * step is showing and decide where a back press and a successful bind lead. Code requests run on
 * an AsyncTask whose background thread posts messages 1001 and 1002 to a Handler, so the panel
 * changes run on the main thread. Results go back to a waiting caller: a JSON string is stored
 * under the calling pid in SdkActivityHelper.results, the matching lock in waitLocks is notified,
 * and the activity finishes.
 */
package com.valrelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.DynamicLoader.AccountManager;
import com.valrelia.android.DynamicLoader.AccountService;
import com.valrelia.android.ActivationHelper;
import com.valrelia.android.DynamicLoader.AuthStorage;
import com.valrelia.android.api.CollectApi;
import com.valrelia.android.api.HostConfig;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.SimpleTaskCallBackListener;
import com.valrelia.android.helper.PayLauncher;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.CountryCode;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.CountryCodeTable;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.FormWidgets;
import com.valrelia.android.utils.FormWidgets.CaptchaClickListener;
import com.valrelia.android.utils.FormWidgets.ClearButtonWatcher;
import com.valrelia.android.utils.FormWidgets.ClearFocusListener;
import com.valrelia.android.utils.FormWidgets.ClearTouchListener;
import com.valrelia.android.utils.FormWidgets.CountdownTimer;
import com.valrelia.android.utils.ListPopupWindow;
import com.valrelia.android.utils.ListPopupWindow.ItemCallback;
import com.valrelia.android.utils.ListPopupWindow.ListDataAdapter;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup.AnimIds;
import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.ToastUtils;
import com.valrelia.android.widget.CheckBoxAgreeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristActivity extends BaseActivity {

	/**
	 * Row adapter for the area-code popup. Each row is inflated fresh, and the row whose text
	 * equals currentTextView is marked selected so the code already chosen shows highlighted.
	 * getDataList exposes the same list to ListPopupWindow.
	 */
	static class SimpleAdapter extends ListDataAdapter{
		private Context context;
		private List<String> data=new ArrayList<String>();
		private String currentTextView;
		public SimpleAdapter(List<String> dataList,Context context,String currentTextView){
			// Keeps the caller's list reference, replacing the empty list from the field
			// initializer.
			data=dataList;
			this.context=context;
			this.currentTextView=currentTextView;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public int getCount() {
			return data.size();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view= View.inflate(context, LayoutIds.popTelCodeItem, null);
			TextView textView=(TextView)view.findViewById(ViewIds.popTelCodeItemContent);
			textView.setText(data.get(position));
			// The null check comes before equals. With currentTextView "+44", only the row whose
			// text is "+44" gets setSelected(true).
			if (data.get(position)!=null && data.get(position).equals(currentTextView)) {
				textView.setSelected(true);
			}
			return view;
		}


		@Override
		protected List<String> getDataList() {
			return data;
		}
	}

	/**
	 * Page-level step values 0 to 3. flowState holds stateDefault, stateVerify or stateSecond from
	 * this group, and pageState only ever holds stateDefault or stateThird.
	 */
	private final int stateDefault = 0; // 初始状态
	private final int stateVerify = 1;
	private final int stateSecond = 2;
	private final int stateThird = 3;

	/**
	 * Sub-step values 101 to 104, kept apart from 0 to 3 so one int field can hold a value from
	 * either group without a clash.
	 */
	private final int stateCaptcha = 101; // 需要验证码
	private final int stateCaptchaDone = 102;
	private final int stateCodeSent = 103;
	private final int stateFinished = 104; // 完成

	private EditText accountEdit;
	private EditText codeEdit;
	private EditText passwordEdit;
	private ImageView captchaImage;
	private EditText captchaInput;
	private EditText idCardInput;
	private TextView areaCodeView;
	private ImageButton closeButton;
	private EditText realNameInput;
	private ImageButton backButton;
	private Button bindButton;
	private CountdownTimer countdownTimer;
	private Button submitButton;
	private Button confirmButton;
	private Button sendCodeButton;
	private Button captchaConfirmButton;
	private CheckBoxAgreeLayout agreementLayout;
	private Button switchAccountButton;
	private ImageButton clearAccountButton;
	private TextView titleView;
	private ImageButton clearIdCardButton;
	private ImageButton clearCodeButton;
	private ImageButton clearRealNameButton;
	private View finalPanel;
	/**
	 * Moves as follows: stateDefault (welcome) to stateVerify (bind form opened from welcome);
	 * stateSecond (pay panel) to stateCaptchaDone (bind form opened from pay); stateVerify to
	 * stateCaptcha and stateCaptchaDone to stateCodeSent when the captcha shows; stateFinished
	 * after the bind-result panel.
	 */
	private int flowState; // 登录流程状态
	private TextView usernameView;
	private TextView nicknameView;

	private TextView backView;
	private Button switchButton;
	/**
	 * Becomes stateThird once the real-name panel is shown, which makes onBackPressed show a toast
	 * instead of navigating. showTouristPanel resets it to stateDefault.
	 */
	private int pageState;
	private String accountName;
	private String password;
	private CollectApi loginReporter;
	private TextView logoutView;
	private Bundle extras;
	/**
	 * Read once in onCreate. A successful bind goes to real-name verification when true, and to
	 * the result panel or a direct login when false.
	 */
	private boolean configUpdated;
	/**
	 * The field initializer refers to the activity itself. Listeners use it as a Context and cast
	 * it to Activity for SdkActivityHelper.
	 */
	private Context context = this;
	private View placeholderView;
	/**
	 * Supplies the stored guest user. doBind clears that user after a successful bind.
	 */
	private TouristLoginStore userSession;
	private TouristUserParceable touristUser;
	/**
	 * Key into SdkActivityHelper.results and waitLocks. It is read from the "CallingPid" extra and
	 * stays 0 if that step never runs.
	 */
	private int callingPid;
	private View containerPanel;
	private View authSubmitPanel;
	private View authSuccessPanel;
	private View payPanel;
	private View loginPanel;
	private View passwordPanel;

	private View captchaPanel;
	private View authPanel;

	private View areaCodeTrigger;
	/**
	 * Created while the activity is constructed, so it runs on the main thread. The background
	 * code-sending task posts 1002 after a code is sent, which returns to the bind form, and 1001
	 * on a captcha mismatch, which shows the captcha step.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1002:
					showLoginForm();
					break;
				case 1001:
					showCaptchaStep();
					break;
				default:
					break;
			}
		}
	};

	private Animation inAnimation;
	private Animation outAnimation;

	/**
	 * Builds one "+code" string for each CountryCodeTable entry and passes the current text so it
	 * is highlighted. The chosen string is written back to areaCodeView, where doBind and
	 * sendCodeInBackground strip "+" and parse the rest as an int, so the "+digits" form must be
	 * kept.
	 */
	private void showAreaCodePicker() {
		ListPopupWindow popTelCode = new ListPopupWindow(this);
		List<String> data = new ArrayList<String>();
		for (CountryCode cc : CountryCodeTable.countries) {
			data.add("+" + cc.getCode());
		}
		popTelCode.setAdapterAndCallback(new SimpleAdapter(data, this, areaCodeView.getText()
				.toString()), new ItemCallback() {

			@Override
			public void onCallBack(Object o, int indexId) {
				areaCodeView.setText((String) o);
			}
		});
		popTelCode.showDropDown(findViewById(ViewIds.telCodeRootLayout), null);
	}

	private void submitAuthentication() {
		// Needs touristUser to be set already, by onCreate or showTouristPayPanel. Otherwise
		// reading uid throws.
		String uidOfBinder = String.valueOf(touristUser.uid);
		// Every space is removed, so "12 34" is sent as "1234". Trim alone would keep the inner
		// space.
		final String realName = realNameInput.getText().toString().replaceAll(" ", "");
		final String idCard = idCardInput.getText().toString().replaceAll(" ", "");
		AccountService.verifyIdentity(uidOfBinder, realName, idCard,
				new SimpleTaskCallBackListener(context) {

					@Override
					public void onFailed(Bundle data) {
						String message = data.getString("message");
						ToastUtils.showShortToast(context, message);
					}

					@Override
					public void onSuccess(Bundle data) {

						// Clears both inputs only on success. On failure the entered text stays
						// for correction, and only the server's message is toasted.
						realNameInput.setText("");
						idCardInput.setText("");
						showAuthSuccessPanel();
					}

				});
	}

	private void showAuthSuccessPanel() {

		// Made visible before the animations start so its slide-in can be seen. The submit panel
		// is hidden only after both animations are started.
		authSuccessPanel.setVisibility(View.VISIBLE);

		// Forward steps pair toLeft on the leaving panel with fromRight on the arriving one.
		// Backward steps use fromLeft and toRight.
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		authSubmitPanel.setAnimation(inAnimation);
		authSuccessPanel.setAnimation(outAnimation);
		inAnimation.start();
		outAnimation.start();

		authSubmitPanel.setVisibility(View.GONE);
	}

	private void showSuccessStep() {
		// Reached after a bind when configUpdated is set. It resets the auth area to its submit
		// form in case the success panel was left showing.
		authPanel.setVisibility(View.VISIBLE);
		authSuccessPanel.setVisibility(View.GONE);
		authSubmitPanel.setVisibility(View.VISIBLE);
		titleView.setText(StringIds.certification);
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		passwordPanel.setAnimation(inAnimation);
		authPanel.setAnimation(outAnimation);
		inAnimation.start();
		outAnimation.start();

		// Hides both title buttons and sets pageState to stateThird, so neither the title bar nor
		// the back key can leave before verification.
		closeButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.GONE);
		passwordPanel.setVisibility(View.GONE);
		pageState = stateThird;
	}

	private void showTouristPayPanel() {
		// Widgets are bound and the listener is set only on the first call. Later calls only redo
		// the panel visibility.
		if (null == nicknameView) {
			nicknameView = (TextView) findViewById(ViewIds.touristPayName);
			switchAccountButton = (Button) findViewById(ViewIds.idTouristPayUp);
			touristUser = userSession.getTouristUser();
			String nickname = "";

			// Falls back to the uid as text when there is no nickname, so uid 1234 shows as "1234"
			// by appending it to "".
			if (!TextUtils.isEmpty(touristUser.nickname)) {
				nickname = touristUser.nickname;
			} else {
				nickname += touristUser.uid;
			}
			nicknameView.setText(nickname);
			switchAccountButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showLoginForm();
				}

			});
		}

		payPanel.setVisibility(View.VISIBLE);

		// Marks the pay entry point. Opening the bind form from here sets stateCaptchaDone, which
		// sends a successful bind to a direct login and pay.
		flowState = stateSecond;
		titleView.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		containerPanel.setVisibility(View.VISIBLE);
		// The pay panel uses a 220dp-wide container, while the bind form uses 260dp.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DynamicLoader.AccountManager.dip2px(
						context,
						220),
				LinearLayout.LayoutParams.MATCH_PARENT);
		containerPanel.setLayoutParams(lp);
		captchaPanel.setVisibility(View.GONE);
		passwordPanel.setVisibility(View.GONE);
		loginPanel.setVisibility(View.GONE);
	}

	private void showLoginForm() {

		passwordPanel.setVisibility(View.VISIBLE);

		// Form widgets and their listeners are set up once, keyed on accountEdit being null. Each
		// later call only runs the transition below.
		if (null == accountEdit) {
			accountEdit = (EditText) findViewById(ViewIds.editUsernameBind);
			codeEdit = (EditText) findViewById(ViewIds.editCaptchaBind);
			passwordEdit = (EditText) findViewById(ViewIds.editPasswordBind);
			clearAccountButton = (ImageButton) findViewById(ViewIds.bindUsernameDel);
			clearCodeButton = (ImageButton) findViewById(ViewIds.bindCaptchaDel);
			agreementLayout = (CheckBoxAgreeLayout) findViewById(ViewIds.idCheckboxAgreeLayoutTouristBind);
			bindButton = (Button) findViewById(ViewIds.submitBind);
			sendCodeButton = (Button) findViewById(ViewIds.idBindObtain);
			accountEdit.setOnTouchListener(new ClearTouchListener(accountEdit,
					clearAccountButton));
			accountEdit.setOnFocusChangeListener(new ClearFocusListener(
					clearAccountButton));
			accountEdit.addTextChangedListener(new ClearButtonWatcher(
					clearAccountButton));
			codeEdit.setOnTouchListener(new ClearTouchListener(
					codeEdit, clearCodeButton));
			codeEdit.setOnFocusChangeListener(new ClearFocusListener(
					clearCodeButton));
			codeEdit.addTextChangedListener(new ClearButtonWatcher(
					clearCodeButton));
			clearAccountButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View btn) {
					accountEdit.setText("");
				}

			});

			clearCodeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View btn) {
					codeEdit.setText("");
				}

			});

			agreementLayout.setButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAgreement();
				}

			});

			bindButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Validation covers the account, code and password fields and the agreement
					// checkbox. doBind runs only when FormWidgets reports all of them valid.
					boolean isValid = FormWidgets.validateAccountForm(context,
							accountEdit, codeEdit, passwordEdit,
							agreementLayout.isChecked());
					if (isValid) {
						doBind();
					}
				}

			});
			// The timer is bound to sendCodeButton. sendCodeInBackground starts it only after a
			// code was sent for accountEdit.
			countdownTimer = new CountdownTimer(sendCodeButton);

			sendCodeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (FormWidgets.validateAccount(context, accountEdit)) {
						sendCodeInBackground(accountEdit, "", "");
						// Disabled until the task's onPostExecute makes it clickable again, so a
						// second request cannot start while one is running.
						sendCodeButton.setClickable(false);
					}
				}

			});
		}

		// Picks the slide direction from where the user came from and sets the next flowState.
		// From welcome or the first captcha, close shows and back hides. From the pay path, back
		// shows, and its listener sends a cancel result.
		switch (flowState) {
			case stateDefault:
				inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
				outAnimation = AnimationUtils.loadAnimation(this,
						AnimIds.fromRight);
				loginPanel.setAnimation(inAnimation);
				passwordPanel.setAnimation(outAnimation);
				inAnimation.start();
				outAnimation.start();
				backButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				flowState = stateVerify;
				break;
			case stateCaptcha:
				inAnimation = AnimationUtils.loadAnimation(this,
						AnimIds.fromLeft);
				outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
				passwordPanel.setAnimation(inAnimation);
				captchaPanel.setAnimation(outAnimation);
				inAnimation.start();
				outAnimation.start();
				backButton.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				flowState = stateVerify;
				break;
			case stateCodeSent:
				inAnimation = AnimationUtils.loadAnimation(this,
						AnimIds.fromLeft);
				outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
				passwordPanel.setAnimation(inAnimation);
				captchaPanel.setAnimation(outAnimation);
				inAnimation.start();
				outAnimation.start();
				backButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
				flowState = stateCaptchaDone;
				break;
			case stateSecond:
				inAnimation = AnimationUtils.loadAnimation(this,
						AnimIds.fromLeft);
				outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
				passwordPanel.setAnimation(inAnimation);
				payPanel.setAnimation(outAnimation);
				flowState = stateCaptchaDone;
				backButton.setVisibility(View.VISIBLE);
				closeButton.setVisibility(View.GONE);
				break;
			default:
				break;
		}
		// Runs for every entry state, so the form always ends with the other panels hidden and a
		// 260dp container.
		titleView.setText(StringIds.upgrade);
		containerPanel.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				DynamicLoader.AccountManager.dip2px(context, 260),
				LinearLayout.LayoutParams.MATCH_PARENT);
		containerPanel.setLayoutParams(lp);
		loginPanel.setVisibility(View.GONE);
		captchaPanel.setVisibility(View.GONE);
		payPanel.setVisibility(View.GONE);
		// The code and password are cleared each time the form shows, so coming back from the
		// captcha needs both entered again.
		codeEdit.setText("");
		passwordEdit.setText("");
	}

	/**
	 * 显示游客欢迎界面
	 */
	private void showTouristPanel() {

		// Slides back only when coming from the bind form, that is, when flowState is stateVerify.
		// Both state fields are then reset to stateDefault, so the next back press returns the
		// guest login result.
		loginPanel.setVisibility(View.VISIBLE);

		if (flowState == stateVerify) {
			inAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromLeft);
			outAnimation = AnimationUtils.loadAnimation(this, AnimIds.toRight);
			loginPanel.setAnimation(inAnimation);
			passwordPanel.setAnimation(outAnimation);
			inAnimation.start();
			outAnimation.start();
		}
		containerPanel.setVisibility(View.GONE);
		passwordPanel.setVisibility(View.GONE);
		captchaPanel.setVisibility(View.GONE);
		payPanel.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);
		pageState = stateDefault;
		flowState = stateDefault;
	}

	/**
	 * 显示验证码输入
	 */
	private void showCaptchaStep() {
		// Binds the captcha widgets once. The confirm button asks for the code again with the
		// captcha text.
		if (null == captchaInput) {
			captchaInput = (EditText) findViewById(ViewIds.captchaEdit);
			captchaImage = (ImageView) findViewById(ViewIds.captchaImg);
			captchaConfirmButton = (Button) findViewById(ViewIds.captchaLogin);
			captchaImage.setOnClickListener(new CaptchaClickListener() {

				@Override
				public void click(View v) {
					doGetCaptcha(captchaImage);
				}

			});
			captchaConfirmButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String captcha = captchaInput.getText().toString();
					if (TextUtils.isEmpty(captcha)) {
						ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
					} else {
						// Upper-cased with the default locale, so "ab3x" is sent as "AB3X". The
						// progress dialog opened next is dismissed in the task's onPostExecute.
						String upperCaptcha = captcha.toUpperCase(Locale.getDefault());
						LogUtils.d("captcha", upperCaptcha);
						DialogUtils2.showProgress(context, null, StringIds.loading, true, false);
						sendCodeInBackground(accountEdit, upperCaptcha, "");
					}
				}

			});
		}
		captchaInput.setText("");
		// 已在验证码界面时只刷新验证码
		if (captchaPanel.getVisibility() == View.VISIBLE) {
			doGetCaptcha(captchaImage);
			return;
		}
		captchaPanel.setVisibility(View.VISIBLE);
		containerPanel.setVisibility(View.VISIBLE);
		// A white placeholder covers any old image. performClick then fires the listener set
		// above, the same path as a tap on the image.
		captchaImage.setImageDrawable(new ColorDrawable(Color.WHITE));
		titleView.setText(StringIds.verification);
		captchaImage.performClick();
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		captchaPanel.setAnimation(outAnimation);
		passwordPanel.setAnimation(inAnimation);
		// Records which form opened the captcha, so showLoginForm can return there: stateVerify
		// becomes stateCaptcha, and stateCaptchaDone becomes stateCodeSent.
		if (flowState == stateVerify) {
			flowState = stateCaptcha;
		} else if (flowState == stateCaptchaDone) {
			flowState = stateCodeSent;
		}
		inAnimation.start();
		outAnimation.start();
		passwordPanel.setVisibility(View.GONE);
		payPanel.setVisibility(View.GONE);
		backButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示绑定结果界面
	 */
	private void showBindingStep() {
		// Shows the bind-success text and hides the register-success text in the shared result
		// panel.
		finalPanel =findViewById(ViewIds.touristPointLayout);
		TextView loginPointSuccess = (TextView) findViewById(ViewIds.loginPointBindSuccess);
		TextView registerPointSuccess = (TextView) findViewById(ViewIds.loginPointRegSuccess);
		loginPointSuccess.setVisibility(View.VISIBLE);
		registerPointSuccess.setVisibility(View.GONE);

		Button determineButton = (Button) findViewById(ViewIds.loginPointDetermine);
		determineButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands callingPid, the account and the password to startTouristBind, then
				// finishes. That is the only way out of this panel.
				SdkActivityHelper sdkLoginHelper = new SdkActivityHelper(
						(Activity) context);
				sdkLoginHelper.startTouristBind(callingPid, accountName, password);
				finish();
			}

		});

		// stateFinished makes onBackPressed return at once, and both title buttons are hidden
		// below.
		flowState = stateFinished;
		finalPanel.setVisibility(View.VISIBLE);
		inAnimation = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
		outAnimation = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
		finalPanel.setAnimation(outAnimation);
		passwordPanel.setAnimation(inAnimation);
		inAnimation.start();
		outAnimation.start();
		titleView.setText(StringIds.prompt);
		backButton.setVisibility(View.GONE);
		closeButton.setVisibility(View.GONE);
		passwordPanel.setVisibility(View.GONE);
	}

	private void doBind() {
		accountName = accountEdit.getText().toString().trim();
		// Turns the area text into a country id. For example "+86" becomes "86", then 86, then
		// whatever id getCountryIdByCode gives. Text without digits makes parseInt throw.
		String areaCode = String.valueOf(CountryCodeTable.getCountryIdByCode(Integer
				.parseInt(areaCodeView.getText().toString().replace("+", ""))));
		String username = accountName;
		String code = codeEdit.getText().toString().trim();
		String access_token = touristUser.access_token;
		// Stored in the field because the success paths log in with it later, here or from the
		// confirm button.
		this.password = passwordEdit.getText().toString().trim();
		AccountService.bindAccount(username, areaCode, code,
				access_token, this.password, new SimpleTaskCallBackListener(
						context) {

					@Override
					public void onFailed(Bundle data) {
						// Uses -1 when the failure bundle has no e_code. The register report sends
						// status 1 with that code.
						int errorCode = data.getInt("e_code", -1);
						String message = data.getString("message");
						ToastUtils.showShortToast(context, message);
						loginReporter = new CollectApi(context);
						loginReporter.reportRegister(1, accountName, errorCode);
					}

					@Override
					public void onSuccess(Bundle data) {

						// Drops the stored auth and the guest user before choosing the next step,
						// since the guest is now bound.
						AuthStorage.clearAuth();
						userSession.clearTouristUser();
						if (configUpdated) {

							showSuccessStep();

							// Only the welcome path (stateVerify) reports the register and shows
							// the upgrade toast. From the pay path, the confirm button does the
							// login after verification.
							if (flowState == stateVerify) {
								loginReporter = new CollectApi(context);
								loginReporter.reportRegister(0, accountName, 0);
								ToastUtils.showShortToast(context,
										StringIds.upgradeSuccess);
							}
						} else {
							if (flowState == stateVerify) { // 提示绑定成功
								loginReporter = new CollectApi(context);
								loginReporter.reportRegister(0, accountName, 0);
								showBindingStep();

							} else if (flowState == stateCaptchaDone) {
								String username = accountName;
								String password = TouristActivity.this.password;

								AccountService.loginWithUsername(
										username,
										password,
										"",
										"",
										new SimpleTaskCallBackListener(
												context) {

											@Override
											public void onFailed(Bundle data) {

												int errorCode = data.getInt(
														"e_code", -1);
												String message = data
														.getString("message");
												String exitGameLoginAgainMsg = getResources()
														.getString(
																StringIds.exitGameLoginAgain);
												ToastUtils.showShortToast(
														context,
														exitGameLoginAgainMsg
																+ errorCode);
												loginReporter = new CollectApi(
														context,
														AppInfo.appSecret,
														AppInfo.appName,
														AppInfo.appKey,
														"",
														AppInfo.payEnabled,
														AppInfo.appVersionName,
														AppInfo.channel,
														AppInfo.platform);
												loginReporter
														.reportLogin(
																1,
																accountName,
																0,
																errorCode);
												sendCancelResult();
											}

											@Override
											public void onSuccess(Bundle data) {

												ValreLiaAuth auth = data
														.getParcelable("auth");
												// A success bundle with no "auth" parcel returns
												// here and leaves the activity open.
												if (auth == null)
													return;
												AuthStorage.saveAuth(
														auth,
														accountName,
														TouristActivity.this.password);
												UserParcelable user = new UserParcelable();
												user.username = accountName;
												user.password = TouristActivity.this.password;
												DynamicLoader.AuthStorage
														.saveUserAuth(user,
																auth);
												PayLauncher
														.startForeignPay(
																TouristActivity.this,
																extras);
												finish();
											}
										});

							}
						}
					}
				});
	}

	/**
	 * 发送 重新登陆取消回调
	 */
	private void sendCancelResult() {
		// Acts only on the pay path (stateCaptchaDone or stateSecond). In any other state it does
		// nothing.
		if (flowState == stateCaptchaDone
				|| flowState == stateSecond) {
			JSONObject result = new JSONObject();
			try {
				result.put("result", -1);
				result.put("error_msg", getResources().getString(StringIds.userPayCancel));
				// Sends result -1 with code 6001 and a localized cancel message. The catch only
				// logs, so finishWithResult still runs.
				result.put("error_code", 6001);
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}
			finishWithResult(result);
		}
	}

	protected void sendCodeInBackground(final TextView view,
	                                    final String verifyCode, final String verifyToken) {

		// Both the account and the area code are read on the calling thread, before the task
		// starts, so doInBackground uses only the captured strings.
		final String account = view.getText().toString().trim();
		final String areaCode = String.valueOf(CountryCodeTable
				.getCountryIdByCode(Integer.parseInt(areaCodeView.getText()
						.toString().replace("+", ""))));

		AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				try {
					// verifyCode is empty on the first request and holds the upper-cased captcha
					// on a retry. verifyToken is always passed as empty from this class.
					ActivationHelper.sendCode(context, account, areaCode, verifyCode,
							verifyToken);
					String msg = getResources().getString(StringIds.alreadySendVerificationCode);
					publishProgress(msg);
					Message msgHandle = new Message();
					msgHandle.what = 1002;
					handler.sendMessage(msgHandle);
					// Only requests started from the bind form run the resend countdown, and only
					// if the timer exists.
					if (view == accountEdit) {
						if (null != countdownTimer)
							countdownTimer.start();
					}
				} catch (ValreLiaExceptionCode e) {
					int errorCode = e.mCode;
					String errMsg = e.getMessage();
					// A captcha mismatch shows or refreshes the captcha step with no toast. Other
					// errors show a toast.
					if(errorCode == ValreLiaExceptionCode.E_CAPTCHA_IS_NOT_MATCH){
						Message msgHandle = new Message();
						msgHandle.what = 1001;
						handler.sendMessage(msgHandle);
					}else {
						// A code of -1 keeps the exception's own message. Any other code is
						// replaced by the table message for that code.
						if (errorCode != -1) {
							errMsg = ValreLiaExceptionCode.getErrorMessage(errorCode);
						}
						String msg = getResources().getString(StringIds.getCaptchaFailed) + errMsg;
						publishProgress(msg);
					}
				}
				// The result is always null. onPostExecute uses it only to run the shared cleanup.
				return null;
			}

			@Override
			protected void onProgressUpdate(String... values) {
				showMessage(values);
			}

			protected void onPostExecute(String result) {
				// Runs after success and after failure alike: the progress dialog is dismissed and
				// sendCodeButton becomes clickable again.
				DialogUtils2.dismissProgress();
				onResult(result);
			}

			protected void onResult(String result) {
				sendCodeButton.setClickable(true);
			}

			protected void showMessage(String... messages) {
				if (messages == null)
					return;
				// Only the first published string is shown, as a long toast.
				ToastUtils.showLongToast(context, messages[0]);
			}
		};

		asyncTask.execute();
	}

	protected void finishWithResult(JSONObject result) {

		// The string is stored before the lock is notified, so a thread woken by the notify can
		// read it. A null result skips the store but still notifies and finishes.
		if (result != null) {
			SdkActivityHelper.results.put(callingPid, result.toString());
		}

		// If no lock exists for callingPid, synchronized on null throws NullPointerException. The
		// catch below logs it, and finish still runs.
		Integer lock = SdkActivityHelper.waitLocks.get(callingPid);
		try {
			synchronized (lock) {
				lock.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// The order of checks matters: the result panel ignores back, and the real-name step only
		// shows a toast. Both return before any navigation or result is sent.
		if (flowState == stateFinished) {
			return;
		} else if (pageState == stateThird) {
			ToastUtils.showShortToast(context, StringIds.pelaseAuthorizationFirst);
			return;
		}

		if (flowState == stateVerify) {
			showTouristPanel();
		} else if (flowState == stateCaptcha || flowState == stateCodeSent) {
			showLoginForm();
		} else if (flowState == stateCaptchaDone || flowState == stateSecond) {
			sendCancelResult();
		} else {
			// The welcome state (stateDefault) returns the guest session as a login result. The
			// guest user must still be in the store here.
			touristUser = userSession.getTouristUser();
			JSONObject result = new JSONObject();
			// uid and expire_in are sent as strings, and the nickname falls back to the uid as in
			// the welcome panel.
			String uid = String.valueOf(touristUser.uid);
			String nickname = "";
			String access_token = touristUser.access_token;
			String expire_times = String.valueOf(touristUser.expire_in);
			String refresh_token = touristUser.access_token;

			if (!TextUtils.isEmpty(touristUser.nickname)) {
				nickname = touristUser.nickname;
			} else {
				nickname += touristUser.uid;
			}
			try {
				// The success flag is the string "1", while the cancel result uses the int -1.
				result.put("result", "1");
				result.put("uid", uid);
				result.put("username", nickname);
				result.put("nickname", nickname);
				result.put("access_token", access_token);
				result.put("expire_times", expire_times);
				result.put("refresh_token", refresh_token);
			} catch (JSONException e) {
				LogUtils.printExceptionStackTrace(e);
			}
			finishWithResult(result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The shared title widgets are bound before the entry panel is chosen, because
		// showTouristPanel and showTouristPayPanel use containerPanel, titleView and the title
		// buttons.
		setContentView(LayoutIds.activityTourist);

		placeholderView = findViewById(ViewIds.touristMainLayout);

		userSession = new TouristLoginStore(context);

		// 自动游客登陆界面
		containerPanel =findViewById(ViewIds.titleLayout);
		loginPanel = findViewById(ViewIds.touristWelLayout);

		// 填写密码界面
		passwordPanel = findViewById(ViewIds.touristBindLayout);
		captchaPanel = findViewById(ViewIds.touristCaptchaLayout);
		payPanel =findViewById(ViewIds.touristPayLayout);
		authPanel =findViewById(ViewIds.touristAuthLayout);

		areaCodeTrigger = findViewById(ViewIds.telCodeLayout);
		areaCodeTrigger.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showAreaCodePicker();
			}

		});
		areaCodeView = (TextView) findViewById(ViewIds.telCode);
		backButton = (ImageButton) findViewById(ViewIds.titleClose);
		closeButton = (ImageButton) findViewById(ViewIds.titleBack);

		titleView = (TextView) findViewById(ViewIds.titleContent);
		backButton.setVisibility(View.GONE);
		containerPanel.setVisibility(View.GONE);
		configUpdated = HostConfig.getInstance().isConfigUpdated();
		extras = getIntent().getExtras();
		if (extras != null) {
			// When extras exist they must carry an "intent" string, or equals throws. "tourist"
			// opens the welcome panel and "touristpay" opens the pay panel.
			if (extras.getString("intent").equals("tourist")) {
				logoutView = (TextView) findViewById(ViewIds.idTouristSwitch);
				usernameView = (TextView) findViewById(ViewIds.touristName);
				backView = (TextView) findViewById(ViewIds.idTouristEnter);
				switchButton = (Button) findViewById(ViewIds.idTouristWelUp);
				touristUser = userSession.getTouristUser();
				if (null != touristUser) {
					String nickname = "";

					if (!TextUtils.isEmpty(touristUser.nickname)) {
						nickname = touristUser.nickname;
					} else {
						nickname += touristUser.uid;
					}
					usernameView.setText(nickname);
				}

				// Logs out all stored accounts, starts the login switch for callingPid and
				// finishes without sending a result here.
				logoutView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 清除所有登陆信息
						AccountManager.loginout(context);
						SdkActivityHelper sdkLoginHelper = new SdkActivityHelper(
								(Activity) context);
						sdkLoginHelper.startLoginSwitch(callingPid, true);
						finish();
					}

				});
				backView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}

				});
				switchButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showLoginForm();
					}

				});
				showTouristPanel();
			} else if (extras.getString("intent").equals("touristpay")) {
				showTouristPayPanel();
			}
			// Copies the launch values into static AppInfo fields, which the CollectApi reports
			// use later. callingPid is read here, after the panel is set up, but it is used only
			// from later clicks.
			try {
				AppInfo.appKey = extras.getString("appId");
				AppInfo.channel = extras.getString("channel");
				AppInfo.appSecret = extras.getString("serverId");
				AppInfo.appName = extras.getString("merchantId");
				AppInfo.deviceId = extras.getString("key");
				AppInfo.gameId = extras.getString("appKey");
				callingPid = extras.getInt("CallingPid");
			} catch (Exception e) {
				LogUtils.printExceptionStackTrace(e);
			}

			// The title listeners are set only when extras exist. One routes through
			// onBackPressed, and the other sends a cancel result.
			closeButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					sendCancelResult();
				}
			});

		}

		// The real-name widgets are bound in every case, since showSuccessStep can show them after
		// any bind with configUpdated.
		authSubmitPanel =findViewById(ViewIds.authSubmitLayout);
		authSuccessPanel =findViewById(ViewIds.authSuccessLayout);
		realNameInput = (EditText) findViewById(ViewIds.editAuthenticationName);
		idCardInput = (EditText) findViewById(ViewIds.editAuthenticationIdNumber);
		submitButton = (Button) findViewById(ViewIds.authenticationSubmit);
		clearRealNameButton = (ImageButton) findViewById(ViewIds.authenticationNameDel);
		clearIdCardButton = (ImageButton) findViewById(ViewIds.authenticationIdNumberDel);
		confirmButton = (Button) findViewById(ViewIds.bagamesdkAuthSuccessComfirm);
		realNameInput.addTextChangedListener(new ClearButtonWatcher(
				clearRealNameButton));
		realNameInput.setOnTouchListener(new ClearTouchListener(realNameInput,
				clearRealNameButton));
		realNameInput.setOnFocusChangeListener(new ClearFocusListener(
				clearRealNameButton));
		idCardInput.addTextChangedListener(new ClearButtonWatcher(
				clearIdCardButton));
		idCardInput.setOnTouchListener(new ClearTouchListener(idCardInput,
				clearIdCardButton));
		idCardInput.setOnFocusChangeListener(new ClearFocusListener(
				clearIdCardButton));
		clearRealNameButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				realNameInput.setText("");
			}

		});
		clearIdCardButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				idCardInput.setText("");
			}

		});

		// Runs FormWidgets.validatePhoneAndCode on the name and id fields, and submits only if it
		// passes.
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isValid = FormWidgets.validatePhoneAndCode(context,
						realNameInput, idCardInput);
				if (isValid) {
					submitAuthentication();
				}
			}
		});

		// Confirm on the verification-success panel repeats doBind's follow-up for the bind
		// origin. From welcome it hands off to startTouristBind. From the pay path it logs in and
		// starts pay, or sends a cancel result on failure.
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flowState == stateVerify) {
					SdkActivityHelper sdkLoginHelper = new SdkActivityHelper(
							(Activity) context);
					sdkLoginHelper.startTouristBind(callingPid, accountName,
							password);
					finish();
				} else if (flowState == stateCaptchaDone) {
					String username = accountName;
					String password = TouristActivity.this.password;
					AccountService.loginWithUsername(username, password,
							"", "", new SimpleTaskCallBackListener(context) {

								@Override
								public void onFailed(Bundle data) {
									int errorCode = data.getInt("e_code", -1);
									String message = data.getString("message");
									String exitGameLoginAgainMsg = getResources().getString(StringIds.exitGameLoginAgain);
									ToastUtils.showShortToast(context,
											exitGameLoginAgainMsg + errorCode);
									loginReporter = new CollectApi(context,
											AppInfo.appSecret, AppInfo.appName,
											AppInfo.appKey, "",
											AppInfo.payEnabled,
											AppInfo.appVersionName,
											AppInfo.channel, AppInfo.platform);
									loginReporter.reportLogin(1, accountName,
											0, errorCode);
									sendCancelResult();
								}

								@Override
								public void onSuccess(Bundle data) {

									ValreLiaAuth auth = data
											.getParcelable("auth");
									// As in doBind, a missing "auth" parcel returns silently and
									// leaves the activity open.
									if (auth == null)
										return;
									AuthStorage.saveAuth(auth, accountName,
											password);
									UserParcelable user = new UserParcelable();
									user.username = accountName;
									user.password = password;
									AuthStorage.saveUserAuth(user, auth);
									PayLauncher.startForeignPay(TouristActivity.this, extras);
									finish();
								}

							});
				}

			}

		});
	}

	@Override
	protected void onDestroy() {
		DialogUtils2.dismissProgress();
		if (handler != null) {
			// Drops any pending 1001 or 1002 message, so a task that finishes late does not change
			// panels after destroy.
			handler.removeCallbacksAndMessages(null);
		}
		if (null != countdownTimer) {
			// Stops the resend countdown and clears the reference, so the timer is not kept
			// running after destroy.
			countdownTimer.cancel();
			countdownTimer = null;
		}
		super.onDestroy();
	}
}
