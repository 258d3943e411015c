package com.dalsano.pay;

public interface RMEvent {
	//code = 0 成功 ; code < 0 失败
	public void on_Result(int code, String msg);
}
