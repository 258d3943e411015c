// Stand-in for the WeChat SDK (its package is not served here): a response from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public int errCode;

	public abstract int getType();
}
