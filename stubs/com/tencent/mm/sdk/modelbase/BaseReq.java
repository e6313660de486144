// Stand-in for the WeChat SDK's request base type (not the vendor's code): what IWXAPI.sendReq takes.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
