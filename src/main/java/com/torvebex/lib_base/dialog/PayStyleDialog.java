/*
 * Lets the user choose one of three payment types (wallet, zfb and wechat), each reported as an
 * AppConstant PAY_ORDER_TYPE_* code. Unlike ListDialog and HongBaoOpenDialog, setup happens in
 * onCreate, so it runs when the dialog is first shown, and the listener can be set any time before
 * that. The type passed to the constructor only pre-checks a box. Tapping a row or its box reports
 * that row's code through onClickEnterListener and dismisses at once.
 */
package com.torvebex.lib_base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torvebex.lib_base.R;
import com.torvebex.lib_base.utils.ScreenUtil;
import com.torvebex.lib_base.utils.SizeUtil;
import com.zenrelor.common.AppConstant;

/**
 * 选择支付类型
 */
public class PayStyleDialog extends Dialog {

    private LayoutInflater mInflater;
    private View inflate;
    private LinearLayout ll_dialog_parent;
    private TextView tvTitle;
    private LinearLayout ll_wallet;
    private LinearLayout ll_zfb;
    private LinearLayout ll_wechat;
    private CheckBox cbWallet;
    private CheckBox cbWechat;
    private CheckBox cbZfb;

    /**
     * A PAY_ORDER_TYPE_* code of AppConstant. The default of 4 matches none, so no box starts
     * checked.
     */
    private int selectedPayType = 4;

    public PayStyleDialog(@NonNull Context context, int themeResId, int selectedPayType) {
        super(context, themeResId);
        // The value is stored for onCreate, which reads it when the dialog is first shown.
        this.selectedPayType = selectedPayType;
    }
    public PayStyleDialog(@NonNull Context context, int selectedPayType) {
        // Theme id 0 gives Dialog's default theme.
        this(context, 0, selectedPayType);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // An empty BitmapDrawable makes the window background transparent, and dimAmount 0.5 dims
        // the screen behind by half.
        window.setBackgroundDrawable(new BitmapDrawable());
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        mInflater = LayoutInflater.from(getContext());
        inflate = mInflater.inflate(R.layout.dialog_pay_style, null);
        setContentView(inflate);
        tvTitle = inflate.findViewById(R.id.tv_title);
        ll_dialog_parent = inflate.findViewById(R.id.ll_dialog_parent);
        ll_wallet = inflate.findViewById(R.id.ll_wallet);
        ll_zfb = inflate.findViewById(R.id.ll_zfb);
        ll_wechat = inflate.findViewById(R.id.ll_wechat);
        cbWallet = inflate.findViewById(R.id.cb_wallet);
        cbWechat = inflate.findViewById(R.id.cb_wechat);
        cbZfb = inflate.findViewById(R.id.cb_zfb);


        // Unlike in ListDialog, this cast requires ll_dialog_parent to sit inside a LinearLayout.
        // The width is the screen width less 40dp, for example 960px on a 1080px screen at 3x
        // density.
        LinearLayout.LayoutParams parentLayoutParams = (LinearLayout.LayoutParams) ll_dialog_parent.getLayoutParams();
        parentLayoutParams.width = ScreenUtil.getScreenWidth() - SizeUtil.dp2px(40);
        ll_dialog_parent.setLayoutParams(parentLayoutParams);
        // The panel grows vertically from its centre over 200ms, the same opening as ListDialog.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        ll_dialog_parent.startAnimation(scaleAnimation);
        // At most one box is checked, the one matching selectedPayType. Other values leave all three
        // unchecked.
        cbWallet.setChecked(selectedPayType == AppConstant.PAY_ORDER_TYPE_BALANCE);
        cbZfb.setChecked(selectedPayType == AppConstant.PAY_ORDER_TYPE_ZFB);
        cbWechat.setChecked(selectedPayType == AppConstant.PAY_ORDER_TYPE_WECHAT);

        // Each handler calls onClickEnterListener directly, so a listener must be set before the
        // first tap. The chosen code is sent before dismiss.
        ll_wallet.setOnClickListener(v -> {
            onClickEnterListener.onPayType(AppConstant.PAY_ORDER_TYPE_BALANCE);
            dismiss();
        });
        ll_zfb.setOnClickListener(v -> {
            onClickEnterListener.onPayType(AppConstant.PAY_ORDER_TYPE_ZFB);
            dismiss();
        });
        ll_wechat.setOnClickListener(v -> {
            onClickEnterListener.onPayType(AppConstant.PAY_ORDER_TYPE_WECHAT);
            dismiss();
        });

        // A CheckBox takes its own clicks, so a tap on the box does not reach the row, and each
        // box repeats its row's action. The box's toggled state is not read; only the fixed code
        // is reported.
        cbWallet.setOnClickListener(v -> {
            onClickEnterListener.onPayType(AppConstant.PAY_ORDER_TYPE_BALANCE);
            dismiss();
        });
        cbZfb.setOnClickListener(v -> {
            onClickEnterListener.onPayType(AppConstant.PAY_ORDER_TYPE_ZFB);
            dismiss();
        });
        cbWechat.setOnClickListener(v -> {
            onClickEnterListener.onPayType(AppConstant.PAY_ORDER_TYPE_WECHAT);
            dismiss();
        });
    }

    private PayStyleDialog.onClickEnterListener onClickEnterListener;
    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnClickListener(PayStyleDialog.onClickEnterListener onClickListener) {
        this.onClickEnterListener = onClickListener;
    }

    public interface onClickEnterListener {
        void onPayType(int type);
    }

    /**
     * Shrinks the panel height from 1 to 0 over 200ms, then dismisses in onAnimationEnd so the
     * shrink is seen before the window closes.
     */
    private void alertDialogExitAnim() {
        ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);

        ll_dialog_parent.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //关闭对话框
                dismiss();
            }
        });
    }

}
