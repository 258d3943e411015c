// Stand-in for the WeChat SDK (its package is not served here): a request from WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
