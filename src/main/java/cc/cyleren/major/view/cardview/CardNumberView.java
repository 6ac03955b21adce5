/*
 * Formats the field as it is typed: after each change the listener rebuilds the text from its
 * digits alone and swaps it in when it differs.
 */
package cc.cyleren.major.view.cardview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Card number field: keeps up to 19 digits and shows them in groups of four ("4242 4242 4242
 * 4242"). Readers strip the spaces before use.
 */
public class CardNumberView extends AppCompatEditText {
    private static final int MAX_DIGITS = 19;
    private boolean mFormatting;

    public CardNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mFormatting) {
                    return;
                }
                String formatted = format(s.toString());
                if (!formatted.equals(s.toString())) {
                    // Set around the replace because replacing the text fires afterTextChanged
                    // again on this listener; without it the watcher would re-enter itself.
                    mFormatting = true;
                    s.replace(0, s.length(), formatted);
                    mFormatting = false;
                }
            }
        });
    }

    private static String format(String text) {
        StringBuilder out = new StringBuilder();
        int digits = 0;
        // Non-digits are dropped and input past 19 digits is cut off, so 20 typed digits keep only
        // the first 19.
        for (int i = 0; i < text.length() && digits < MAX_DIGITS; i++) {
            char c = text.charAt(i);
            if (c < '0' || c > '9') {
                continue;
            }
            // A space goes before the 5th, 9th, 13th and 17th digit: "123412341234" becomes "1234
            // 1234 1234".
            if (digits > 0 && digits % 4 == 0) {
                out.append(' ');
            }
            out.append(c);
            digits++;
        }
        return out.toString();
    }
}
