package com.alritra.shop.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtils {

	/**
	 * 动态显示软键盘
	 */
	public static void showSoftInput(Activity activity) {
		// toggleSoftInput flips the current state, so if the keyboard is already showing this call
		// hides it.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 动态隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		// The decor view's token names this activity's window whichever view has focus.
		View view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
