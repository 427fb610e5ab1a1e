package com.valrelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 登录 / 注册面板的滚动容器
 */
public class APScrollView extends ScrollView {

	public APScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
