package com.valrelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;

/**
 * "同意用户协议"勾选框与协议链接
 */
public class CheckBoxAgreeLayout extends LinearLayout {

	private CheckBox checkBox;
	private View agreementButton;

	public CheckBoxAgreeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, LayoutIds.customCheckboxAgree, this);
		checkBox = (CheckBox) findViewById(ViewIds.idCheckboxAgreeCustom);
		agreementButton = findViewById(ViewIds.idButtonAgreementCustom);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public void setButtonOnClickListener(View.OnClickListener listener) {
		agreementButton.setOnClickListener(listener);
	}
}
