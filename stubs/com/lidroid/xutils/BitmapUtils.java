// Stand-in for xUtils' BitmapUtils (not the vendor's code): display() hands an ImageView's picture
// on to Universal Image Loader, once the app has initialised it.
package com.lidroid.xutils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BitmapUtils {

	public BitmapUtils(Context context) {
	}

	public void display(View container, String uri) {
		ImageLoader loader = ImageLoader.getInstance();
		if (container instanceof ImageView && loader.isInited()) {
			loader.displayImage(uri, (ImageView) container);
		}
	}
}
