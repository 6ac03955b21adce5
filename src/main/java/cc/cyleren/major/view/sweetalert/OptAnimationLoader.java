package cc.cyleren.major.view.sweetalert;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Loads the dialogs' view animations from anim resources. A resource whose root is a set gives an
 * AnimationSet, which MainTabDialog and CommonDlg rely on.
 */
public class OptAnimationLoader {

    public static Animation loadAnimation(Context context, int id) {
        return AnimationUtils.loadAnimation(context, id);
    }
}
