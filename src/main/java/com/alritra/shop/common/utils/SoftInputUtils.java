/*
 * Shows or hides an activity's on-screen keyboard through the system InputMethodManager; the two
 * methods are independent and keep no state.
 */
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
		// The focused view is shown for directly; toggleSoftInput is used only when nothing has focus.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			imm.showSoftInput(focus, InputMethodManager.SHOW_FORCED);
		} else {
			// Toggling flips the keyboard's visibility, so if it is already open this call can
			// close it instead.
			imm.toggleSoftInput(0,InputMethodManager.SHOW_FORCED);
		}
	}

	/**
	 * 动态隐藏软键盘
	 */
	public static void hideSoftInput(Activity activity) {
		// The decor view's token stands for the whole activity window, so the keyboard is hidden
		// whichever field has focus; flag 0 adds no extra hide conditions.
		View view = activity.getWindow().getDecorView();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

}
