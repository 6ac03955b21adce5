package cc.cyleren.major.view.Toast;

import android.content.Context;
import android.content.res.Resources;

/**
 * Toast that survives a window token that went away before it showed (the BadTokenException of
 * Android 7.1). The work is done by the toastcompat library's ToastCompat.
 */
public final class ToastCompat {
    private final me.drakeet.support.toast.ToastCompat toast;

    private ToastCompat(me.drakeet.support.toast.ToastCompat toast) {
        this.toast = toast;
    }

    public static ToastCompat makeText(Context context, CharSequence text, int duration) {
        return new ToastCompat(me.drakeet.support.toast.ToastCompat.makeText(context, text, duration));
    }

    public static ToastCompat makeText(Context context, int resId, int duration) throws Resources.NotFoundException {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void show() {
        toast.show();
    }
}
