package com.valrelia.android.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.SdkUtils;

/**
 * 登录前的用户协议确认：同意返回 1202（并记住），拒绝（返回键）返回 1203
 */
public class LicenseAgreementActivity extends BaseActivity {

	public static final int RESULT_AGREE = 1202;
	public static final int RESULT_REFUSE = 1203;

	private int nameTypeToLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityLicenseAgreement);
		nameTypeToLicense = getIntent().getIntExtra("bundle_name_type_to_license", 0);

		String front = getString(StringIds.licenseTipFront);
		SpannableString tip = new SpannableString(front + getString(StringIds.licenseTipHighlight));
		tip.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				showAgreement();
			}
		}, front.length(), tip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		TextView tipView = (TextView) findViewById(ViewIds.licenseTip);
		tipView.setText(tip);
		tipView.setMovementMethod(LinkMovementMethod.getInstance());

		findViewById(ViewIds.licenseBtnConfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkUtils.setLicenseAgreed(LicenseAgreementActivity.this, nameTypeToLicense);
				setResult(RESULT_AGREE);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_REFUSE);
		finish();
	}
}
