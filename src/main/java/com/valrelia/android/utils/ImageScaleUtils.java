/*
 * Scales bitmaps to a given size and sets them on an ImageView using the view's current width and
 * height.
 */
package com.valrelia.android.utils;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ImageScaleUtils {
	public static Bitmap scaleBitmap(Bitmap image, int width, int height) {
		if (image == null) {
			return null;
		} else {
			if ((height <= 0) || (width <= 0)) {
				return image;
			}

			Bitmap sizedBitmap = Bitmap.createScaledBitmap(image, width, height, false);
			// The source is recycled only when a new bitmap was created, so callers must not use
			// image after a successful scale.
			if (image != sizedBitmap) {
				image.recycle();
			}

			return sizedBitmap;
		}
	}

	public static void setScaledBitmap(final ImageView imageView, Bitmap bitmap) {
		if (imageView == null || bitmap == null) {
			return;
		}
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						imageView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						LogUtils.i("imageview",
								"width: " + imageView.getWidth());
						LogUtils.i("imageview",
								"height: " + imageView.getHeight());
					}

				});

		// Width and height are read now; if the view has not been laid out they are 0, and
		// scaleBitmap returns the bitmap unscaled. The listener above only logs the size once.
		imageView.setImageBitmap(ImageScaleUtils.scaleBitmap(bitmap, imageView.getWidth(), imageView.getHeight()));
	}
}
