/*
 * Registers a user by phone number, verification code, nickname and password, and reports the
 * outcome to a caller blocked on its process id. For the "register" intent, onCreate binds the
 * layouts and sets step to stepPassword. The obtain and next buttons validate the phone and call
 * sendRegisterCode, whose background task posts msgShowSuccess, or msgShowCaptcha on a captcha
 * mismatch, to stepHandler. Those messages switch between the phone form, the captcha panel and
 * the submit panel, while step records the stage. Submitting calls submitRegister; its callback
 * and the back key both end in returnResult.
 */
package com.valrelia.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrelia.android.DynamicLoader;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.SimpleTaskCallBackListener;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.net.SdkRequests;
import com.valrelia.android.utils.AreaPickerPopup;
import com.valrelia.android.utils.CountryCodeTable;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.FormWidgets;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.MaskTransformation;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.ResourceLookup.AnimIds;
import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.ToastUtils;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private View myIntro;
    private View loginLayout,registerLayout,telRegisterLayout,captchaLayout,
            verificationLayout,resetLayout,submitLayout;
    private ImageButton hideOnCaptchaButton;
    private ImageButton showOnCaptchaButton;

    private EditText captchaEdit;
    private TextView titleContent;
    private ImageView captcha;
    private Button captchaLogin;
    /**
     * Current stage of the flow. onCreate sets stepPassword (3); showCaptchaStep moves stepCaptcha
     * (2) to stateCodeSent (101) and stepPassword to stateReset (102). sendRegisterCode and
     * showSuccess read it to decide which panels follow.
     */
    private int step;
    private final int stepPhone = 1;
    private final int stepCaptcha = 2;
    private final int stepPassword = 3;

    private final int stateCodeSent = 101;
    private final int stateReset = 102;

    private final int msgShowCaptcha = 1001;
    private final int msgShowSuccess = 1002;
    private final int msgUnused = 1003;

    private Bundle extras;
    private int callingPid;

    private RelativeLayout regArea;
    private TextView regName;
    private AreaPickerPopup areaPickerPopup;

    private EditText usernameInput;
    private Button idRegBtnNext;
    private TextView idOtherReg;
    private ImageButton registerUsernameDel;

    private EditText editNicenameReg;
    private EditText editCaptchaReg;
    private EditText editPasswordReg;
    private Button idRegisterObtain;
    private TextView idTxtTelReg;
    private ImageButton registerCaptchaDel;
    private Button submitReg;

    private Context context = this;
    /**
     * Carries results from the background send task to the main thread, where layouts can be
     * changed: msgShowCaptcha opens the captcha panel and msgShowSuccess the post-code layout.
     * Other what values are ignored.
     */
    private Handler stepHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgShowCaptcha:
                    showCaptchaStep();
                    break;
                case msgShowSuccess:
                    showSuccess();
            }
        }
    };


    /**
     * Shows the captcha panel, binds its views on the first call only, and requests a fresh
     * captcha image on every call. Only stepCaptcha and stepPassword also animate the change, hide
     * the phone form and rewire the captcha button. Once step is 101 or 102, a repeated mismatch
     * just reloads the image and keeps the existing listener.
     */
    private void showCaptchaStep() {
        captchaLayout.setVisibility(View.VISIBLE);
        if (captchaEdit == null) {
            captchaEdit = (EditText) findViewById(ViewIds.captchaEdit);
            captcha = (ImageView) findViewById(ResourceLookup.ViewIds.captchaImg);
            captchaLogin = (Button) findViewById(ResourceLookup.ViewIds.captchaLogin);
        }
        doGetCaptcha(captcha);
        if (step == stepCaptcha) {
            // Animation
            anim_to_left = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
            anim_from_right = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
            registerLayout.setAnimation(anim_to_left);
            captchaLayout.setAnimation(anim_from_right);
            anim_to_left.start();
            anim_from_right.start();
            titleContent.setText(StringIds.verification);
            registerLayout.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.GONE);
            if (hideOnCaptchaButton != null) hideOnCaptchaButton.setVisibility(View.GONE);
            if (showOnCaptchaButton != null) showOnCaptchaButton.setVisibility(View.VISIBLE);
            // Moving step on here means a second mismatch does not rerun the animation.
            step = stateCodeSent;

            captchaLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String captchaCode = captchaEdit.getText().toString();
                    if (TextUtils.isEmpty(captchaCode)) {
                        ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
                    } else {
                        // The typed captcha is upper-cased before sending, so "ab12" goes out as
                        // "AB12"; the phone is read again from usernameInput when the request is
                        // built.
                        captchaCode = captchaCode.toUpperCase();
                        LogUtils.d("captcha", captchaCode);
                        DialogUtils2.showProgress(context, null, StringIds.loading, true, false);
                        sendRegisterCode(usernameInput, captchaCode, "");
                    }
                }
            });

        } else if (step == stepPassword) {
            // Animation
            anim_to_left = AnimationUtils.loadAnimation(this, AnimIds.toLeft);
            anim_from_right = AnimationUtils.loadAnimation(this, AnimIds.fromRight);
            registerLayout.setAnimation(anim_to_left);
            captchaLayout.setAnimation(anim_from_right);
            anim_to_left.start();
            anim_from_right.start();
            titleContent.setText(StringIds.verification);
            registerLayout.setVisibility(View.GONE);
            verificationLayout.setVisibility(View.GONE);
            if (hideOnCaptchaButton != null) hideOnCaptchaButton.setVisibility(View.GONE);
            if (showOnCaptchaButton != null) showOnCaptchaButton.setVisibility(View.VISIBLE);
            // From the initial stepPassword a captcha mismatch lands here, so the flow continues
            // with step 102, and the next successful send shows the submit panel.
            step = stateReset;
            captchaLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String captchaCode = captchaEdit.getText().toString();
                    if (TextUtils.isEmpty(captchaCode)) {
                        ToastUtils.showShortToast(context, StringIds.pleaseInputVerificationCode);
                    } else {
                        captchaCode = captchaCode.toUpperCase();
                        LogUtils.d("captcha", captchaCode);
                        DialogUtils2.showProgress(context, null, StringIds.loading, true, false);
                        sendRegisterCode(usernameInput, captchaCode, "");
                    }
                }
            });
        }
    }

    /**
     * Returns to the phone form with the code section visible and hides the captcha panel. For
     * step 102 or 3 the reset layout is swapped for the submit layout; for step 101 only the first
     * three visibility changes happen.
     */
    private void showSuccess() {
        registerLayout.setVisibility(View.VISIBLE);
        verificationLayout.setVisibility(View.VISIBLE);
        captchaLayout.setVisibility(View.GONE);
        if (step == stateReset) {
            resetLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
        }
        if (step == stepPassword) {
            resetLayout.setVisibility(View.GONE);
            submitLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests a verification code for the phone in the given view. The phone and area code are
     * read on the main thread before the task starts and captured by it; the area code comes from
     * the country last chosen in CountryCodeTable. imgVcode is empty when sent from the buttons
     * and holds the typed captcha when sent from the captcha panel.
     */
    protected void sendRegisterCode(TextView usernameInput, String imgVcode, String pwd) {
        // get phone
        String phone = usernameInput.getText().toString().trim();
        // get phone area code
        String phoneArea = String.valueOf(CountryCodeTable.countries.get(CountryCodeTable.lastCountryId).getCode());

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... strings) {
                // send code
                try {
                    SdkRequests.sendRegisterCode(context, phone, phoneArea, imgVcode, pwd);
                    // A successful request always toasts the sent message. With step 101, 3 or 102
                    // it also dismisses the progress dialog and posts msgShowSuccess; any other
                    // step gets only the toast.
                    publishProgress(getResources().getString(StringIds.
                            alreadySendVerificationCode));
                    if (step == stateCodeSent || step == stepPassword) {
                        DialogUtils2.dismissProgress();
                        Message msg = new Message();
                        msg.what = msgShowSuccess;
                        stepHandler.sendMessage(msg);
                    }
                    if (step == stateReset) {
                        DialogUtils2.dismissProgress();
                        Message msg = new Message();
                        msg.what = msgShowSuccess;
                        stepHandler.sendMessage(msg);
                    }
                } catch (ValreLiaExceptionCode e) {
                    DialogUtils2.dismissProgress();
                    int errorCode = e.mCode;
                    // A captcha mismatch is not shown as an error; it sends the user to the
                    // captcha panel, whose button repeats this request with the typed captcha.
                    if (errorCode == ValreLiaExceptionCode.E_CAPTCHA_IS_NOT_MATCH) {
                        Message msg = new Message();
                        msg.what = msgShowCaptcha;
                        stepHandler.sendMessage(msg);
                        return null;
                    }
                    String em = e.getMessage();
                    // Other failures toast the captcha-failed text plus a message: any code other
                    // than -1 is looked up in the table, while -1 keeps the exception's own
                    // message.
                    if (errorCode != -1) {
                        em = ValreLiaExceptionCode.getErrorMessage(errorCode);
                    }
                    publishProgress(getResources().getString(StringIds.getCaptchaFailed) + em);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                showMessage(values);
            }

            protected void showMessage(String... values) {
                if (values == null) return;
                ToastUtils.showLongToast(context, values[0]);
            }
        }.execute();
    }

    /**
     * Same handoff as the other screens: the JSON string is stored under callingPid, then every
     * thread waiting on that pid's lock is woken, then the screen finishes. Storing first lets the
     * woken caller find the result.
     */
    protected void returnResult(JSONObject result) {
        if (result != null) {
            SdkActivityHelper.results.put(callingPid, result.toString());
        }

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
        // Backing out reports a cancel: result -1, error_code 6001 and the register-cancel text.
        JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("error_msg", getResources().getString(StringIds.userRegisterCancel));
            result.put("error_code", 6001);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        returnResult(result);
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityRegister);
        //register layout
        registerLayout= (View) findViewById(ViewIds.activityRegisterLayout);
        myIntro = findViewById(ViewIds.myIntro);
        loginLayout=(View)findViewById(ViewIds.loginLayout);

        telRegisterLayout = (View) findViewById(ViewIds.authenticationLayout);
        captchaLayout = (View) findViewById(ViewIds.captchaLayout);
        verificationLayout =(View) findViewById(ViewIds.registerGetCaptchaLayout);
        resetLayout = (View) findViewById(ViewIds.registerSubmitLayout);
        submitLayout = (View) findViewById(ViewIds.loginMenuID);

        titleContent = (TextView)findViewById(ViewIds.titleContent);

        Intent intent = getIntent();
        extras = intent.getExtras();
        // callingPid is read before the intent check, so back reports to this caller whatever the
        // intent is.
        callingPid = extras.getInt("CallingPid");    // pid of calling Activity
        if (extras.getString("intent").equals("register")) {
            AppInfo.appKey = extras.getString("appId");
            AppInfo.channel = extras.getString("channel"); // 渠道
            AppInfo.appSecret = extras.getString("serverId");
            AppInfo.appName = extras.getString("merchantId");
            AppInfo.deviceId = extras.getString("key");
            AppInfo.gameId = extras.getString("appKey");
            // Clears any result left from an earlier run for this pid, so the caller does not read
            // a stale one.
            SdkActivityHelper.results.remove(callingPid);

            //显示layout
            loginLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.VISIBLE);
            verificationLayout.setVisibility(View.VISIBLE);
            resetLayout.setVisibility(View.VISIBLE);
            submitLayout.setVisibility(View.GONE);
            // Starting at stepPassword means the first captcha mismatch moves step to 102, and a
            // send without a mismatch shows the submit layout straight away.
            step = stepPassword;
            titleContent.setText(StringIds.telRegister);

            regArea = (RelativeLayout) findViewById(ViewIds.idRegAreaRl);
            regName = (TextView) findViewById(ViewIds.idRegAreaName);
            // The area row shows the name of the country last selected in CountryCodeTable;
            // sendRegisterCode and submitRegister read the same entry when they run.
            regName.setText(CountryCodeTable.countries.get(CountryCodeTable.lastCountryId).getName());

            //点击选择区号
            areaPickerPopup = new AreaPickerPopup(context, regName, loginLayout, telRegisterLayout, loginLayout);
            regArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    areaPickerPopup.show();
                }
            });
            //手机换验证码
            usernameInput = (EditText) findViewById(ViewIds.editUsernameReg);
            idRegBtnNext = (Button) findViewById(ViewIds.idRegBtnNext);
            idOtherReg = (TextView) findViewById(ViewIds.idOtherReg);
            registerUsernameDel = (ImageButton) findViewById(ViewIds.registerUsernameDel);

            editNicenameReg= (EditText) findViewById(ResourceLookup.ViewIds.editNicenameReg);
            editCaptchaReg = (EditText) findViewById(ResourceLookup.ViewIds.editCaptcha);
            editPasswordReg = (EditText) findViewById(ViewIds.editPasswordReg);
            idRegisterObtain=(Button) findViewById(ResourceLookup.ViewIds.idRegisterObtain);
            idTxtTelReg= (TextView) findViewById(ResourceLookup.ViewIds.idTxtTelReg);
            registerCaptchaDel= (ImageButton) findViewById(ViewIds.registerCaptchaDel);
            submitReg= (Button) findViewById(ResourceLookup.ViewIds.submitReg);

            // The clear buttons follow their fields through FormWidgets watchers; the password
            // field hides both clear buttons when it loses focus.
            editCaptchaReg.addTextChangedListener(new FormWidgets.ClearButtonWatcher(registerCaptchaDel));
            editCaptchaReg.setOnFocusChangeListener(new FormWidgets.ClearFocusListener(registerCaptchaDel));
            editCaptchaReg.setOnTouchListener(new FormWidgets.ClearTouchListener(editCaptchaReg, registerCaptchaDel));

            usernameInput.addTextChangedListener(new FormWidgets.ClearButtonWatcher(registerUsernameDel));
            usernameInput.setOnTouchListener(new FormWidgets.ClearTouchListener(usernameInput, registerUsernameDel));
            usernameInput.setOnFocusChangeListener(new FormWidgets.ClearFocusListener(registerUsernameDel));
            editPasswordReg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        registerUsernameDel.setVisibility(View.GONE);
                        registerCaptchaDel.setVisibility(View.GONE);
                    }
                }
            });
            registerUsernameDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    usernameInput.setText("");
                }
            });
            registerCaptchaDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editCaptchaReg.setText("");
                }
            });

            //点击获取验证码
            idRegisterObtain.setOnClickListener(new BtnObtion_OnClickListener(usernameInput, "", ""));
            // The obtain and next buttons run the same phone check and code request, each with an
            // empty captcha and password.
            idRegBtnNext.setOnClickListener(new BtnObtion_OnClickListener(usernameInput, "", ""));

            //密码隐藏
            MaskTransformation mt = new MaskTransformation();
            // One MaskTransformation instance is shared by the phone, captcha and password fields.
            usernameInput.setTransformationMethod(mt);
            editCaptchaReg.setTransformationMethod(mt);
            editPasswordReg.setTransformationMethod(mt);

            //提交验证码
            submitReg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing is sent unless validateRegisterForm accepts the nickname, code and
                    // password; the progress dialog shown here is dismissed by submitRegister's
                    // callback.
                    if(FormWidgets.validateRegisterForm(context, editNicenameReg, editCaptchaReg,editPasswordReg, true)) {
                        DialogUtils2.showProgress(context, null, StringIds.loading, true, false);
                        submitRegister();
                    }
                }
            });

        }
    }


    // 手机注册：与 Login_RegActivity 同一任务，结果交给 returnResult
    private void submitRegister() {
        // Registration sends the country's id, while sendRegisterCode sends the same country's
        // code; both come from one CountryCodeTable entry.
        String countryId = String.valueOf(CountryCodeTable.countries.get(CountryCodeTable.lastCountryId).getId());
        DynamicLoader.dataHelper.registerByPhone(usernameInput.getText().toString().trim(), countryId,
                editNicenameReg.getText().toString(), editCaptchaReg.getText().toString(),
                editPasswordReg.getText().toString(), new SimpleTaskCallBackListener(context) {
                    @Override
                    public void onFailed(Bundle data) {
                        DialogUtils2.dismissProgress();
                        try {
                            // Failure reports result -1 with the "e_code" and "message" values
                            // from the callback bundle.
                            returnResult(new JSONObject().put("result", -1).put("error_code", data.getInt("e_code"))
                                    .put("error_msg", data.getString("message")));
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }

                    @Override
                    public void onSuccess(Bundle data) {
                        DialogUtils2.dismissProgress();
                        try {
                            // Success reports result 1 and the bundle's "result" value as uid.
                            returnResult(new JSONObject().put("result", 1).put("uid", data.getString("result")));
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }
                });
    }

    /**
     * Click handler for the obtain and next buttons: requests a code only when
     * FormWidgets.validatePhone accepts the phone view, passing the captcha and password fixed at
     * construction.
     */
    class BtnObtion_OnClickListener implements View.OnClickListener {
        private TextView phoneView;
        private String imgVcode;
        private String pwd;
        public BtnObtion_OnClickListener(TextView v, String imgVcode, String pwd) {
            phoneView = v;
            this.imgVcode = imgVcode;
            this.pwd = pwd;
        }

        @Override
        public void onClick(View view) {
            if(FormWidgets.validatePhone(context, phoneView)) {
                sendRegisterCode(phoneView, imgVcode, pwd);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed so it does not outlive the screen while a request is
        // still running.
        DialogUtils2.dismissProgress();
        super.onDestroy();
    }
}
