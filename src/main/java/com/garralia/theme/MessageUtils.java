/*
 * Wraps Android logging and long toasts. log maps message types 0 to 4 onto verbose, debug, info,
 * warn and error, and any other number logs nothing. showToast needs an instance built with the
 * Context constructor.
 */
package com.garralia.theme;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * 消息处理工具类
 */
public class MessageUtils {
	private Context context;

	public MessageUtils() {

	}

	public MessageUtils(Context context) {
		this.context = context;
	}

	/**
	 * 日志输出
	 */
	public void log(int _messageType, String _Tag, String _Msg) {
		switch (_messageType) {
		case 0:
			Log.v(_Tag, _Msg);
			break;
		case 1:
			Log.d(_Tag, _Msg);
			break;
		case 2:
			Log.i(_Tag, _Msg);
			break;
		case 3:
			Log.w(_Tag, _Msg);
			break;
		case 4:
			Log.e(_Tag, _Msg);
			break;
		}
	}

	/**
	 * Toast提示
	 */
	public void showToast(String _Msg) {
		Toast.makeText(context, _Msg, Toast.LENGTH_LONG).show();
	}

}
