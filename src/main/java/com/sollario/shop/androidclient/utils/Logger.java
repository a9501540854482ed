/*
 * Wraps android.util.Log so each tag and message is forwarded at the matching level only while
 * APIConst.isDebug is true; turning that flag off silences every call.
 */
package com.sollario.shop.androidclient.utils;

import android.util.Log;

import com.sollario.shop.androidclient.constants.APIConst;

public final class Logger {
	private Logger() {
	}

	public static void e(String TAG, String msg) {
		if (APIConst.isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void w(String TAG, String msg) {
		if (APIConst.isDebug) {
			Log.w(TAG, msg);
		}
	}

	public static void i(String TAG, String msg) {
		if (APIConst.isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void d(String TAG, String msg) {
		if (APIConst.isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void v(String TAG, String msg) {
		if (APIConst.isDebug) {
			Log.v(TAG, msg);
		}
	}

}
