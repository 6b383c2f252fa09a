package com.adapter;

/**
 * 列表行回调: action, row position and two arguments.
 */
public interface AdapterCallBackListener {
	/**
	 * s32Arg1 is the row position; what s32Arg2 and s32Arg3 hold depends on s32Cmd.
	 */
	void onListenerCallBack(int s32Cmd, int s32Arg1, int s32Arg2, int s32Arg3);
}
