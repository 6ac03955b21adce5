/*
 * Reacts on the main thread to the result of a coupon action for a TicketsFragment. It first
 * closes any progress indicator and dialog, and it stops there if the fragment was destroyed.
 * Otherwise it branches on message.what. On success (what 1) it shows a toast chosen by arg1,
 * removes the coupon carried in obj from the fragment's list and redraws the adapter. Other codes
 * show network, server or service error text.
 */
package cc.cyleren.major.alienUI.mytickets;

import android.os.Handler;
import android.os.Message;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;
import cc.cyleren.major.common.util.ToastUtils;
import cc.cyleren.major.common.util.VpnUtils;

class CouponActionHandler implements Handler.Callback {
    final TicketsFragment fragment;
    CouponActionHandler(final TicketsFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public boolean handleMessage(Message message) {
        // Progress and dialog are closed before the destroyed check, so they go away even when the
        // fragment is gone.
        if (fragment.progress != null) {
            fragment.progress.cancelProgress();
        }
        if (fragment.dialog != null) {
            fragment.dialog.dismissWithAnimation();
        }

        // Returning true marks the message as handled without touching any views of a destroyed
        // fragment.
        if (fragment.destroyed) {
            return true;
        }

        switch (message.what) {
            case 1: {
                // An arg1 of 272 is what UseCouponTask sets on success. That case also asks the
                // listener to refresh; an arg1 of 273 only toasts.
                if(message.arg1 == 273){
                    ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.coupon_gifted_success));
                }else if(message.arg1 == 272){
                    if(fragment.listener != null){
                        fragment.listener.onRefreshRequested();
                    }
                    ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.coupon_exchanged_success));
                }
                Logger.info(TicketsFragment.TAG, "换成功后：" + message.obj);
                // The lookup and removal go through the list's equality check against the Coupon
                // in obj; when obj is not in the list, nothing is redrawn.
                if(fragment.coupons != null && fragment.coupons.contains(message.obj)){
                    Logger.info(TicketsFragment.TAG, "移除" + message.obj);
                    fragment.coupons.remove(message.obj);
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            }
            case -5: {
                if (fragment.listener != null) {
                    fragment.listener.onTicketsEmpty();
                }
                break;
            }
            case 256: {
                ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.common_bad_net));
                break;
            }
            case 0: {
                ToastUtils.showShortToast(fragment.getContext(), fragment.getString(R.string.common_bad_server));
                break;
            }
            default:
                // Any other what, including a failing server status passed through by
                // UseCouponTask, shows obj as text, so obj must be a String or null for the cast
                // to succeed.
                VpnUtils.showErrorMessage(fragment.getContext(), (String) message.obj);

        }
        return true;
    }
}
