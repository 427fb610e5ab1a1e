package com.valrelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valrelia.android.utils.ResourceLookup.AttrIds;
import com.valrelia.android.utils.SdkUtils;

/**
 * 两态图片按钮（显示 / 隐藏），点击切换图片并通知监听者
 */
public class SwitchImg extends ImageView {

	public static final int SHOW = 1;
	public static final int HIDE = 0;

	public interface OnStatusChangeListener {
		void OnStatusChange(View v, int checkStatus);
	}

	private int status = HIDE;
	private int imgShow;
	private int imgHide;
	private OnStatusChangeListener listener;

	public SwitchImg(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray show = SdkUtils.obtainSingleStyledAttribute(context, attrs, AttrIds.imgShow);
		imgShow = SdkUtils.getResourceIdOrDefault(show, 0, 0);
		show.recycle();
		TypedArray hide = SdkUtils.obtainSingleStyledAttribute(context, attrs, AttrIds.imgHide);
		imgHide = SdkUtils.getResourceIdOrDefault(hide, 0, 0);
		hide.recycle();
		setStatus(HIDE);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setStatus(status == SHOW ? HIDE : SHOW);
				if (listener != null) {
					listener.OnStatusChange(v, status);
				}
			}
		});
	}

	public void setStatus(int status) {
		this.status = status;
		int img = status == SHOW ? imgShow : imgHide;
		if (img != 0) {
			setImageResource(img);
		}
	}

	public int getStatus() {
		return status;
	}

	public void setOnStatusChangeListener(OnStatusChangeListener listener) {
		this.listener = listener;
	}
}
