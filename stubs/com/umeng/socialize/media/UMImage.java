// Stand-in for Umeng's UMImage (not the vendor's code): the picture attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, int resId) {
	}
}
