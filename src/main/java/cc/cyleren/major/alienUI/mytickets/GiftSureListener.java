/*
 * Checks the recipient typed into the gift dialog and, only if it passes, hands the coupon,
 * recipient and a login type to TicketsFragment.sendGift, which starts the network request.
 * Rejected input shows a toast, and no request is made.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.text.TextUtils;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.UserSession;
import cc.cyleren.major.common.util.VpnUtils;
import cc.cyleren.major.entity.Coupon;
import cc.cyleren.major.view.sweetalert.CommonDlg;

/**
 * Listener built per gift dialog by TicketsFragment.onShareClickCoupon. It keeps the fragment so
 * it can reach its context, strings, dialog and sendGift.
 */
class GiftSureListener implements CommonDlg.OnSureClickListener {
    final TicketsFragment fragment;
    final Coupon coupon;

    GiftSureListener(TicketsFragment f, Coupon c) {
        this.fragment = f;
        this.coupon = c;
    }

    @Override
    public void onSure(String content) {
        // Empty or null input shows a toast and closes the dialog through the fragment's dialog
        // field, so the user has to open it again.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.coupon_err_input_null));
            fragment.dialog.dismissWithAnimation();
        } else if (content.equalsIgnoreCase(String.valueOf(UserSession.getInstance().getUserId(fragment.getContext())))
                || content.equalsIgnoreCase(String.valueOf(UserSession.getInstance().getUserName(fragment.getContext())))) {
            // Input that matches the user's own id or user name, ignoring case, is refused. The
            // dialog stays open here.
            ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.coupon_err_input_yourself));
        } else {
            // The 0 start value is replaced or left on every path that reaches sendGift.
            int loginType = 0;
            // Digits-only input such as "12345" is sent with login type 0. Input accepted as an
            // email is sent with 4. Anything else gets a format toast and returns before sendGift.
            if (VpnUtils.isNumeric(content)) {
                loginType = 0;
            } else if (VpnUtils.isValidEmail(content)) {
                loginType = 4;
            } else {
                ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.coupon_err_format_input));
                return;
            }
            fragment.sendGift(coupon, content, loginType);
        }
    }
}
