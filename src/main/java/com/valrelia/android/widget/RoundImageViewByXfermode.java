package com.valrelia.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.valrelia.android.utils.ResourceLookup.AttrIds;
import com.valrelia.android.utils.SdkUtils;

/**
 * 圆角图片（以 Xfermode 裁出圆角），圆角半径取自属性 borderRadius
 */
public class RoundImageViewByXfermode extends ImageView {

	private float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
		float def = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		TypedArray a = SdkUtils.obtainSingleStyledAttribute(context, attrs, AttrIds.borderRadius);
		radius = a.getDimension(0, def);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		Bitmap content = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		super.onDraw(new Canvas(content));
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(mask).drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		new Canvas(content).drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(null);
		canvas.drawBitmap(content, 0, 0, null);
		content.recycle();
		mask.recycle();
	}
}
