/*
 * Shows toasts through ToastCompat, in every method from the application context, passing 1 for
 * the long variants, 0 for the short ones, or the caller's own duration unchanged. Text and
 * string-resource overloads mirror each other.
 */
package cc.cyleren.major.common.util;

import android.content.Context;

import cc.cyleren.major.view.Toast.ToastCompat;

public class ToastUtils {

	public static void showLongToast(Context context, CharSequence message){
		ToastCompat.makeText(context.getApplicationContext() , message,   1).show();
	}

	public static void showShortToast(Context context, CharSequence message){
		ToastCompat.makeText(context.getApplicationContext() , message,   0).show();
	}
	
	public static void showLongToastRes(Context context, int resId){
		ToastCompat.makeText(context.getApplicationContext() , resId,   1).show();
	}
	
	public static void showShortToastRes(Context context, int resId){
		ToastCompat.makeText(context.getApplicationContext() , resId, 0).show();
	}
	
	public static void showToast(Context context, CharSequence message, int duration){
		ToastCompat.makeText(context.getApplicationContext() ,message, duration).show();
	}
	
	public static void showToastRes(Context context, int resId, int duration){
		ToastCompat.makeText(context.getApplicationContext() ,resId, duration).show();
	}
	
}
