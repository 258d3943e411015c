// Stand-in for the SwiftPass pay SDK (not served by any registry here): the constant RMPayActivity reads.
package com.switfpass.pay;

public class MainApplication {

	public static final String WX_APP_TYPE = "pay.weixin.app";
}
