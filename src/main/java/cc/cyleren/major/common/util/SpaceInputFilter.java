/*
 * Input filter that removes spaces from text as it is typed or pasted into a field.
 */
package cc.cyleren.major.common.util;

import android.text.InputFilter;
import android.text.Spanned;

final class SpaceInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        String text = source.subSequence(start, end).toString();
        if (text.contains(" ")) {
            return text.replace(" ", "");
        }

        // Returning null accepts the inserted text unchanged.
        return null; //keep original
    }
}
