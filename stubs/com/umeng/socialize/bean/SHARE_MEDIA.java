// Stand-in for Umeng's SHARE_MEDIA (not the vendor's code): the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ
}
