/*
 * Builds one modal dialog that shows one of four layouts (new version, score, VIP privilege, line
 * prompt) from a single shared layout. A caller picks the layout with setDialogModel and can
 * attach one listener per layout. Before onCreate the chosen type is only stored. onCreate
 * inflates the views and replays the type, whose init method binds the needed views and loads
 * default texts and images that the setters then push into them. Each click is routed to the
 * listeners and then plays an exit animation, whose end closes the dialog.
 */
package cc.cyleren.major.view.sweetalert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cc.cyleren.major.R;
import cc.cyleren.major.common.util.Logger;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MainTabDialog extends Dialog implements View.OnClickListener {
    /**
     * Log tag; setDialogModel writes the chosen type under it.
     */
    private final String TAG = MainTabDialog.class.getSimpleName();
    /**
     * Set only in onCreate; until then setDialogModel just stores the type, because the views it
     * would touch do not exist yet.
     */
    private boolean isOnCreate = false;
    /**
     * Last type passed to setDialogModel, kept so onCreate can apply a type chosen before the
     * dialog was shown.
     */
    private DialogType mDialogType;

    // 公共区域
    private Button mConfirm;
    /**
     * Content and title views are looked up again by each init method, so they point into the
     * layout of the active type.
     */
    private TextView mContent;
    private String mContentText;
    private String mConfirmText;
    private String mTitleText;
    private TextView mTitle;

    // 版本更新
    private RelativeLayout mUpdateIgnore;
    private RelativeLayout mUpdateLater;
    private String mUpdateIgnoreText;
    private String mUpdateLaterText;
    private int mUpdateTitleBgID;
    private ImageView mUpdateTitleBg;
    private TextView mUpdateLaterTV;
    private TextView mUpdateIgnoreTV;
    /**
     * Container for the "later" and "ignore" buttons; either update-text setter makes it visible.
     */
    private LinearLayout mUpdateCancelParent;

    // 评分、VIP
    private Button mScoreCancel;
    private Button mVIPCancel;
    private String mScoreCancelText;
    private String mVIPCancelText;
    /**
     * Score and line-prompt images share the view id main_tab_dlg_explain_image, and the score and
     * VIP cancel buttons share main_tab_dlg_cancel.
     */
    private ImageView mScoreImage;
    private int mScoreImageID;
    private LinearLayout mVIPParent;
    private int mVIPBackgroundID;
    private ImageView mVIPBackground;
    //线路提示
    private ImageView mLineImage;
    private int mLineImageID;

    /**
     * Content frame of the dialog window, taken in onCreate; every findViewById and both
     * animations go through it.
     */
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;

    /**
     * Despite its name, this holds the new-version listener; onClick calls it for the ignore,
     * later and confirm buttons.
     */
    private OnNewVersionClickListener mVipClick;
    private OnScoreAndPrivilegeClickListener mScoreAndPrivilegeClick;
    private OnLinePromptClickListener mLinePromptClick;

    //四种不同类型，对象属性的选择展示
    public enum DialogType {
        //版本更新
        NewVersion,
        //评分
        Score,
        //VIP特权
        VIP,
        //线路提示
        LinePrompt
    }

    /**
     * Uses the alert_dialog style; Back closes the dialog, but a touch outside it does nothing.
     */
    public MainTabDialog(Context context) {
        super(context, R.style.alert_dialog);

        setCancelable(true);
        setCanceledOnTouchOutside(false);
        //布局动画初始化
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // The exit animation is what really closes the dialog: onClick starts it, and only its end
        // calls the base dismiss.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting the dismiss runs it on a later pass of the view's message queue, after
                // the animation callback has returned.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the Dialog implementation directly; this class does not override
                        // dismiss, so a plain dismiss() call closes the dialog without the exit
                        // animation.
                        MainTabDialog.super.dismiss();
                    }
                });
            }
        });
    }

    /**
     * 初始化，公共及版本更新选项对象
     */
    private void initNewVersion() {
        // Must run after onCreate, since mDialogView is null before setContentView.
        mTitle = mDialogView.findViewById(R.id.main_tab_dlg_title);
        mContent = mDialogView.findViewById(R.id.main_tab_dlg_content);
        mUpdateTitleBg = mDialogView.findViewById(R.id.main_tab_dlg_version_update_background);
        mUpdateCancelParent = mDialogView.findViewById(R.id.main_tab_dlg_version_update_parent);
        mUpdateLater = mDialogView.findViewById(R.id.main_tab_dlg_version_update_later);
        mUpdateLaterTV = mDialogView.findViewById(R.id.main_tab_dlg_version_update_later_text);
        mUpdateIgnore = mDialogView.findViewById(R.id.main_tab_dlg_version_update_ignore);
        mUpdateIgnoreTV = mDialogView.findViewById(R.id.main_tab_dlg_version_update_ignore_text);

        mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);

        // These defaults replace any title, confirm, later or ignore text set before onCreate;
        // content text is not reset here, so content set earlier stays.
        mTitleText = getContext().getString(R.string.dialog_update_version);
        mUpdateTitleBgID = R.drawable.update_version_top;
        mConfirmText = getContext().getString(R.string.dialog_update_version_confirm);
        mUpdateLaterText = getContext().getString(R.string.dialog_update_version_later);
        mUpdateIgnoreText = getContext().getString(R.string.dialog_update_version_ignore);

    }

    /**
     * 初始化，公共及评分选项对象
     */
    private void initScore() {
        mTitle = mDialogView.findViewById(R.id.main_tab_dlg_title);
        mContent = mDialogView.findViewById(R.id.main_tab_dlg_content);
        mScoreImage = mDialogView.findViewById(R.id.main_tab_dlg_explain_image);
        mScoreCancel = mDialogView.findViewById(R.id.main_tab_dlg_cancel);

        mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.cl3e4242));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        // Default title, image, content, confirm and cancel texts replace values set before
        // onCreate, so custom Score text has to be set after show().
        mTitleText = getContext().getString(R.string.mine_praise_str);
        mScoreImageID = R.drawable.invpn_dialog_person_image;
        mContentText = getContext().getString(R.string.vpn_success_dialog_content_text);
        mConfirmText = getContext().getString(R.string.vpn_success_dialog_surebtn_text);
        mScoreCancelText = getContext().getString(R.string.vpn_success_dialog_cancel_btn);
    }

    /**
     * 初始化，公共及VIP特权选项对象
     */
    private void initVIP() {
        mTitle = mDialogView.findViewById(R.id.main_tab_dlg_title);
        mContent = mDialogView.findViewById(R.id.main_tab_dlg_content);
        mVIPBackground = mDialogView.findViewById(R.id.main_tab_vip_privilege_background);
        mVIPParent = mDialogView.findViewById(R.id.main_tab_dlg_vip_privilege_parent);
        mVIPCancel = mDialogView.findViewById(R.id.main_tab_dlg_cancel);

        mTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.cl3e4242));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);

        // VIP sets no content text, so the content view keeps whatever it held before.
        mTitleText = getContext().getString(R.string.my_vip_vip_privilege);
        mVIPBackgroundID = R.drawable.main_tab_privilege_background;
        mConfirmText = getContext().getString(R.string.main_dialog_vip_privilege_update);
        mVIPCancelText = getContext().getString(R.string.dialog_check_version_cancel);
    }

    /**
     * 初始化，公共及线路提示选项对象
     */
    private void initLinePrompt() {
        // Only the image and content views are bound here; the title keeps its earlier state and
        // gets no text from this type.
        mLineImage = mDialogView.findViewById(R.id.main_tab_dlg_explain_image);
        mContent = mDialogView.findViewById(R.id.main_tab_dlg_content);
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        mLineImageID = R.drawable.vpn_prompt_image;
        mContentText = getContext().getString(R.string.invpn_dialog_txt);
        mConfirmText = getContext().getString(R.string.invpn_dialog_btn);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids are shared between types, so the cancel id always goes to the score/VIP listener
        // whichever of the two layouts is shown.
        switch (v.getId()) {
            case R.id.main_tab_dlg_version_update_ignore:
                if (mVipClick != null) {
                    mVipClick.onIgnore();
                }
                break;
            case R.id.main_tab_dlg_version_update_later:
                if (mVipClick != null) {
                    mVipClick.onLater();
                }
                break;
            case R.id.main_tab_dlg_cancel:
                if (mScoreAndPrivilegeClick != null) {
                    mScoreAndPrivilegeClick.onCancel();
                }
                break;
            // Confirm notifies every listener that is set, not just the one for the active type;
            // callers who register more than one get several onSure calls.
            case R.id.main_tab_dlg_confirm:
                if (mVipClick != null) {
                    mVipClick.onSure();
                }
                if (mScoreAndPrivilegeClick != null) {
                    mScoreAndPrivilegeClick.onSure();
                }
                if (mLinePromptClick != null) {
                    mLinePromptClick.onSure();
                }
                break;
            default:
                break;
        }
        // Reached after every click, including ids not handled above, so every click on a view
        // wired to this listener also closes the dialog once the exit animation ends.
        if (mDialogView != null && mModalOutAnim != null) {
            mDialogView.startAnimation(mModalOutAnim);
        }
        // Reports the click to the Sensors Data analytics SDK after the dialog's own handling.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_dialog);
        // Takes the content frame rather than the decor view, so the in and out animations move
        // the dialog's content.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        mConfirm = mDialogView.findViewById(R.id.main_tab_dlg_confirm);

        // Must be set before the call below, or setDialogModel would again only store the type.
        // Example: new MainTabDialog(ctx).setDialogModel(DialogType.Score).show() stores Score
        // first, then this call binds the score views.
        isOnCreate = true;
        //应用在onCreate之前设置的类型
        setDialogModel(mDialogType);
    }

    @Override
    protected void onStart() {
        // Runs the enter animation each time the dialog is started.
        mDialogView.startAnimation(mModalInAnim);
    }

    public MainTabDialog setConfirmText(String text) {
        mConfirmText = text;
        // The text is stored in every case; it reaches the button only once the button is bound
        // and the text is non-empty. The click listener is attached here too, so a confirm button
        // that never gets text is not wired to onClick.
        if (mConfirm != null && !TextUtils.isEmpty(mConfirmText)) {
            mConfirm.setOnClickListener(this);

            mConfirm.setVisibility(View.VISIBLE);
            mConfirm.setText(mConfirmText);
        }
        return this;
    }


    public MainTabDialog setContentText(String text) {
        mContentText = text;
        // Null or empty text leaves the view unchanged; nothing here hides a content view already
        // shown.
        if (mContent != null && !TextUtils.isEmpty(mContentText)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mContentText);
        }
        return this;
    }

    /**
     * 根据：新版本、评分、特权、线路提示 四种类型设置对象属性
     */
    public MainTabDialog setDialogModel(DialogType dialogType) {
        Logger.verbose(TAG, "MainTabDialog 选择的模式 === " + dialogType);
        mDialogType = dialogType;
        // Before onCreate, or with a null type, only the field changes. A later call after
        // onCreate switches layouts, but nothing here hides views made visible by the earlier
        // type.
        if (mDialogType != null && isOnCreate) {
            switch (mDialogType) {
                // Each case runs its init method first, so the setters below read the freshly
                // loaded defaults and find bound views.
                case NewVersion:
                    initNewVersion();
                    setTitleText(mTitleText);
                    setUpdateTitleBackground(mUpdateTitleBgID);
                    setContentText(mContentText);
                    setConfirmText(mConfirmText);
                    setUpdateLaterText(mUpdateLaterText);
                    setUpdateIgnoreText(mUpdateIgnoreText);
                    break;
                case Score:
                    initScore();
                    setTitleText(mTitleText);
                    setScoreImage(mScoreImageID);
                    setContentText(mContentText);
                    setConfirmText(mConfirmText);
                    setScoreCancelText(mScoreCancelText);
                    break;
                case VIP:
                    initVIP();
                    setTitleText(mTitleText);
                    setVIPBackground(mVIPBackgroundID);
                    setVIPParent();
                    setConfirmText(mConfirmText);
                    setVipCancelText(mVIPCancelText);
                    break;
                case LinePrompt:
                    initLinePrompt();
                    setLineImage(mLineImageID);
                    setContentText(mContentText);
                    setConfirmText(mConfirmText);
                    break;
                default:
                    break;
            }

        }
        return this;
    }

    /**
     * 设置线路提示图片
     */
    public MainTabDialog setLineImage(int resourceId) {
        mLineImageID = resourceId;
        // A resource id of 0 is taken as no image, and the view is left unchanged.
        if (mLineImage != null && mLineImageID != 0) {
            mLineImage.setVisibility(View.VISIBLE);
            mLineImage.setBackgroundResource(mLineImageID);
        }
        return this;
    }

    /**
     * 线路提示回调接口
     */
    public MainTabDialog setLinePromptClickListener(OnLinePromptClickListener linePrompt) {
        // Called from onClick only for the confirm button.
        this.mLinePromptClick = linePrompt;
        return this;
    }

    /**
     * 版本更新回调接口
     */
    public MainTabDialog setNewVersionClickListener(OnNewVersionClickListener vipClick) {
        this.mVipClick = vipClick;
        return this;
    }

    /**
     * 评分、VIP对象回调接口
     */
    public MainTabDialog setScoreAndPrivilegeClickListener(OnScoreAndPrivilegeClickListener rightClick) {
        // Shared by the Score and VIP layouts; gets onCancel for the shared cancel id and onSure
        // for confirm.
        this.mScoreAndPrivilegeClick = rightClick;
        return this;
    }

    public MainTabDialog setScoreCancelText(String text) {
        mScoreCancelText = text;
        // Unlike the other text setters, this checks only for null, so an empty string still shows
        // the button with blank text.
        if (mScoreCancel != null && mScoreCancelText != null) {
            mScoreCancel.setOnClickListener(this);
            mScoreCancel.setVisibility(View.VISIBLE);
            mScoreCancel.setText(mScoreCancelText);
        }
        return this;
    }

    public MainTabDialog setScoreImage(int resourceId) {
        mScoreImageID = resourceId;
        if (mScoreImage != null && mScoreImageID != 0) {
            mScoreImage.setVisibility(View.VISIBLE);
            mScoreImage.setBackgroundResource(mScoreImageID);
        }
        return this;
    }

    public MainTabDialog setTitleText(String text) {
        mTitleText = text;
        // Uses the same non-empty rule as the content text; a null title keeps the old text.
        if (mTitle != null && !TextUtils.isEmpty(mTitleText)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(text);
        }
        return this;
    }

    public MainTabDialog setUpdateIgnoreText(String text) {
        mUpdateIgnoreText = text;
        // Showing the shared container lets "ignore" appear even when no "later" text is set, and
        // the reverse holds in setUpdateLaterText.
        if (mUpdateIgnore != null && mUpdateIgnoreTV != null && !TextUtils.isEmpty(mUpdateIgnoreText)) {
            mUpdateCancelParent.setVisibility(View.VISIBLE);
            mUpdateIgnore.setOnClickListener(this);
            mUpdateIgnoreTV.setText(mUpdateIgnoreText);
        }
        return this;
    }

    public MainTabDialog setUpdateLaterText(String text) {
        mUpdateLaterText = text;
        if (mUpdateLater != null && mUpdateLaterTV != null && !TextUtils.isEmpty(mUpdateLaterText)) {
            mUpdateCancelParent.setVisibility(View.VISIBLE);
            mUpdateLater.setOnClickListener(this);
            mUpdateLaterTV.setText(mUpdateLaterText);
        }
        return this;
    }

    public MainTabDialog setUpdateTitleBackground(int resourceId) {
        mUpdateTitleBgID = resourceId;
        // Id 0 means no background; otherwise the image view is made visible with the drawable set
        // as its background.
        if (mUpdateTitleBg != null && mUpdateTitleBgID != 0) {
            mUpdateTitleBg.setVisibility(View.VISIBLE);
            mUpdateTitleBg.setBackgroundResource(mUpdateTitleBgID);
        }
        return this;
    }

    public MainTabDialog setVIPBackground(int resourceId) {
        mVIPBackgroundID = resourceId;
        if (mVIPBackground != null && mVIPBackgroundID != 0) {
            mVIPBackground.setVisibility(View.VISIBLE);
            mVIPBackground.setBackgroundResource(mVIPBackgroundID);
        }
        return this;
    }

    public MainTabDialog setVIPParent() {
        // Only makes the privilege container visible; its content comes from the layout itself.
        if (mVIPParent != null) {
            mVIPParent.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public MainTabDialog setVipCancelText(String text) {
        mVIPCancelText = text;
        // Wires the shared cancel id to onClick, which then goes to the score/VIP listener.
        if (mVIPCancel != null && !TextUtils.isEmpty(mVIPCancelText)) {
            mVIPCancel.setOnClickListener(this);
            mVIPCancel.setVisibility(View.VISIBLE);
            mVIPCancel.setText(mVIPCancelText);
        }
        return this;
    }

    /**
     * Callbacks for the new-version layout; each fires before the exit animation starts.
     */
    public interface OnNewVersionClickListener {
        void onIgnore();

        void onLater();

        void onSure();
    }

    /**
     * Callbacks for the Score and VIP layouts; onCancel comes from the shared cancel button.
     */
    public interface OnScoreAndPrivilegeClickListener {
        void onCancel();

        void onSure();
    }

    /**
     * Only the confirm button reaches this listener; the line-prompt layout has no cancel button.
     */
    public interface OnLinePromptClickListener {
        void onSure();
    }
}
