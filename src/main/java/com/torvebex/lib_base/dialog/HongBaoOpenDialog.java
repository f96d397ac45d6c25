/*
 * Shows a red-packet result card with a logo image, a title naming the sender, an amount in yuan,
 * a remark and a close button, all filled from one HongbaoInfoBean. The constructor runs init at
 * once. init styles the window, inflates the layout, looks up the views, sizes them from the
 * screen width through setLayoutParams and then binds the bean. The close button dismisses the
 * dialog first and then calls the optional onClickEnterListener registered through
 * setOnClickListener.
 */
package com.torvebex.lib_base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.torvebex.lib_base.R;
import com.torvebex.lib_base.bean.HongbaoInfoBean;
import com.torvebex.lib_base.utils.ScreenUtil;
import com.torvebex.lib_base.utils.SizeUtil;

public class HongBaoOpenDialog extends Dialog {

    private LayoutInflater mInflater;
    private View inflate;
    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvMoney;
    private TextView tvRemark;
    private Button btnAction;
    private HongbaoInfoBean data;
    private ImageView dialog_iv_open_hongbao_pic;
    private ImageView dialog_iv_open_hongbao_top;
    private ConstraintLayout clParent;

    public HongBaoOpenDialog(@NonNull Context context, HongbaoInfoBean data) {
        // Theme id 0 gives Dialog's default theme.
        this(context, 0,data);
    }

    public HongBaoOpenDialog(@NonNull Context context, int themeResId, HongbaoInfoBean data) {
        super(context, themeResId);
        this.data = data;
        // init runs inside the constructor, so every view is bound and sized before the caller can
        // show the dialog.
        init();
    }
    private void init(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // An empty BitmapDrawable leaves the window background transparent so only the inflated
        // card shows, and dimAmount 0.5 darkens the screen behind it by half.
        window.setBackgroundDrawable(new BitmapDrawable());
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        mInflater = LayoutInflater.from(getContext());
        inflate = mInflater.inflate(R.layout.dialog_hongbao_open, null);
        setContentView(inflate);
        ivLogo = findViewById(R.id.dialog_iv_open_hongbao_logo);
        dialog_iv_open_hongbao_top = findViewById(R.id.dialog_iv_open_hongbao_top);
        tvTitle = findViewById(R.id.dialog_tv_open_hongbao_title);
        tvMoney = findViewById(R.id.dialog_tv_open_hongbao_money);
        tvRemark = findViewById(R.id.tv_remark);
        btnAction = findViewById(R.id.btn_action);
        dialog_iv_open_hongbao_pic = findViewById(R.id.dialog_iv_open_hongbao_pic);
        clParent = findViewById(R.id.cl_parent);
        // Sizing runs before the null check. A dialog built with null data still gets its
        // proportions, but it keeps the layout's default texts and a button with no click handler.
        setLayoutParams();

        if (data == null){
            return;
        }
        // Type "1" with at least one entry in images shows the first image. Every other case falls
        // back to the bean's own img_url.
        if ("1".equals(data.getType()) && data.getImages().size()>0){
            Glide.with(getContext()).load(data.getImages().get(0).getImg_url()).centerCrop().into(ivLogo);
        }else {
            Glide.with(getContext()).load(data.getImg_url()).centerCrop().into(ivLogo);
        }
        tvTitle.setText("收到 "+data.getUser_name()+" 祝福");
        tvMoney.setText(data.getPrice()+"元");
        tvRemark.setText(data.getIntro());
        btnAction.setText("关闭");

        // dismiss is called before the callback, so the listener runs after the dialog has been
        // asked to close.
        btnAction.setOnClickListener(v -> {
            dismiss();
            if (onClickEnterListener != null){
                onClickEnterListener.onActionClick();
            }
        });


    }

    private void setLayoutParams() {
        // Every size below is derived from parentWidth, the screen width less 30dp on each side.
        // Example on a 1080px screen at 3x density: parentWidth = 1080 - 180 = 900, and
        // parentHeight = 900 * 3 / 2 = 1350.
        int parentWidth = ScreenUtil.getScreenWidth() - SizeUtil.dp2px(30 * 2);
        int parentHeight = parentWidth * 3 / 2;
        // The cast requires cl_parent to sit inside a LinearLayout in dialog_hongbao_open.
        LinearLayout.LayoutParams clParentLayoutParams = (LinearLayout.LayoutParams) clParent.getLayoutParams();
        clParentLayoutParams.width = parentWidth;
        clParentLayoutParams.height = parentHeight;
        clParent.setLayoutParams(clParentLayoutParams);
        // Continuing the example: picWidth = 900 - 90 = 810, and the height is 810 * 9 / 7 = 1041
        // after integer division.
        int picWidth = parentWidth - SizeUtil.dp2px(30);
        ViewGroup.LayoutParams picLayoutParams = dialog_iv_open_hongbao_pic.getLayoutParams();
        picLayoutParams.width = picWidth;
        picLayoutParams.height = picWidth * 9 / 7;
        dialog_iv_open_hongbao_pic.setLayoutParams(picLayoutParams);
        ViewGroup.LayoutParams tvRemarkLayoutParams = tvRemark.getLayoutParams();
        // The remark gets one sixth of the card height, which is 225px in the example.
        tvRemarkLayoutParams.height = parentHeight / 6;
        tvRemark.setLayoutParams(tvRemarkLayoutParams);
        ViewGroup.LayoutParams dialog_iv_open_hongbao_topLayoutParams = dialog_iv_open_hongbao_top.getLayoutParams();
        dialog_iv_open_hongbao_topLayoutParams.width = parentWidth;
        // The top image spans the full card width at a 20:19 ratio, giving 900 by 855 in the
        // example.
        dialog_iv_open_hongbao_topLayoutParams.height = (parentWidth * 19 / 20);
        ConstraintLayout.LayoutParams ivLogoLayoutParams = (ConstraintLayout.LayoutParams) ivLogo.getLayoutParams();
        // The logo is placed below the square top part, pushed down by a further twelfth of the
        // height: 1350 - 900 + 112 = 562px in the example, with a 225px square size. The cast
        // requires ivLogo's parent to be a ConstraintLayout.
        ivLogoLayoutParams.topMargin = parentHeight - parentWidth + parentHeight / 12;
        ivLogoLayoutParams.width = parentHeight / 6;
        ivLogoLayoutParams.height = parentHeight / 6;
        ivLogo.setLayoutParams(ivLogoLayoutParams);


    }

    private HongBaoOpenDialog.onClickEnterListener onClickEnterListener;

    /**
     * The listener may stay null. In that case the close button only dismisses.
     */
    public void setOnClickListener(HongBaoOpenDialog.onClickEnterListener onClickEnterListener) {
        this.onClickEnterListener = onClickEnterListener;
    }

    public interface onClickEnterListener {
        void onActionClick();
    }


}
