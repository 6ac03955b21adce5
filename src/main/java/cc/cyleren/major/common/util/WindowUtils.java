/*
 * Sets or clears FLAG_NOT_TOUCHABLE on an activity's window; while it is set the window takes no
 * touch events, so each enable needs a later disable.
 */
package cc.cyleren.major.common.util;

import android.app.Activity;
import android.view.WindowManager;

public class WindowUtils {

	public static void enableWindowFlag(Activity act){
		act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
	
	public static void disableWindowFlag(Activity act){
		act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
	
}
