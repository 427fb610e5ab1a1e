package com.valrelia.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valrelia.android.utils.ResourceLookup.LayoutIds;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.SdkUtils;

/**
 * 用户协议及隐私条款页面（地址取自服务器开关）
 */
public class ValreLiaAgreementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityAgreement);
		((TextView) findViewById(ViewIds.agreementTitlerTitle)).setText(StringIds.agreement);
		findViewById(ViewIds.agreementTitleClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(ViewIds.agreementWebView);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(SdkUtils.getAgreementUrl(this));
	}
}
