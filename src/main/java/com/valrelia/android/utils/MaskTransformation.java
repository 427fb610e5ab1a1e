package com.valrelia.android.utils;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框显示变换：换行符显示为空格（文字本身不变）
 */
public class MaskTransformation extends ReplacementTransformationMethod {

	private static final char[] ORIGINAL = new char[] { '\n', '\r' };
	private static final char[] REPLACEMENT = new char[] { ' ', ' ' };

	@Override
	protected char[] getOriginal() {
		return ORIGINAL;
	}

	@Override
	protected char[] getReplacement() {
		return REPLACEMENT;
	}
}
