/*
 * Shows a list of strings as a tappable menu in a dialog that opens with a vertical grow
 * animation. init runs from the constructor: it styles the window, sets the panel width and
 * attaches MenuAdapter. MenuAdapter is an inner class that reads the dialog's data list and
 * onItemClickListener directly. A tap reports the row position to the listener and then dismisses
 * the dialog. alertDialogExitAnim plays the reverse shrink and dismisses when it ends.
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
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvebex.lib_base.R;
import com.torvebex.lib_base.utils.ScreenUtil;
import com.torvebex.lib_base.utils.SizeUtil;

import java.util.List;

public class ListDialog extends Dialog {

    private LayoutInflater mInflater;
    private View inflate;
    private OnItemClickListener onItemClickListener;
    private LinearLayout ll_dialog_parent;
    /**
     * The list is held by reference, not copied, and the adapter reads it each time it binds or
     * counts rows. Null counts as an empty list.
     */
    private List<String> data;

    public ListDialog(@NonNull Context context, List<String> data) {
        this(context, 0,data);
    }

    public ListDialog(@NonNull Context context, int themeResId, List<String> data) {
        super(context, themeResId);
        this.data = data;
        init();
    }
    private void init(){
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // An empty BitmapDrawable leaves the window background transparent, and dimAmount 0.5 dims
        // the screen behind by half.
        window.setBackgroundDrawable(new BitmapDrawable());
        layoutParams.dimAmount = 0.5f;
        window.setAttributes(layoutParams);
        mInflater = LayoutInflater.from(getContext());
        inflate = mInflater.inflate(R.layout.dialog_list, null);
        setContentView(inflate);
        ll_dialog_parent = inflate.findViewById(R.id.ll_dialog_parent);
        // The cast requires ll_dialog_parent to receive FrameLayout params from its parent. The
        // width is the screen width less 20dp on each side, for example 1080 - 120 = 960px at 3x
        // density.
        FrameLayout.LayoutParams parentLayoutParams = (FrameLayout.LayoutParams) ll_dialog_parent.getLayoutParams();
        parentLayoutParams.width = ScreenUtil.getScreenWidth() - SizeUtil.dp2px(40);
        ll_dialog_parent.setLayoutParams(parentLayoutParams);
        // The height scales from 0 to 1 over 200 ms, pivoted on the view's own centre. The width
        // stays unchanged.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200);
        ll_dialog_parent.startAnimation(scaleAnimation);
        RecyclerView rvContent = findViewById(R.id.rv_content);
        MenuAdapter adapter = new MenuAdapter();
        // A vertical LinearLayoutManager stacks one row per string, in list order.
        rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
        rvContent.setAdapter(adapter);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private void alertDialogExitAnim() {
        // This reverses the opening animation: the height scales from 1 to 0 around the centre
        // over 200ms.
        ScaleAnimation animation = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);

        ll_dialog_parent.startAnimation(animation);
        // dismiss waits for onAnimationEnd, so the shrink is visible before the window closes.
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



    /**
     * The class is inner and non-static, so it shares the dialog's data and onItemClickListener
     * fields.
     */
    public class MenuAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_menu, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder( ViewHolder holder, int position) {
            // position is captured when the row is bound, so the reported index is the row's index
            // at its last bind.
            holder.tvMenu.setText(data.get(position));
            holder.tvMenu.setOnClickListener(v -> {
                // With no listener set, a tap does nothing and the dialog stays open. With a
                // listener, the callback runs before dismiss.
                if (onItemClickListener != null){
                    onItemClickListener.onItemClick(position);
                    dismiss();
                }
            });

        }

        @Override
        public int getItemCount() {
            return data == null ? 0 : data.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            // tv_menu in item_menu holds the row's text.
            tvMenu = itemView.findViewById(R.id.tv_menu);
        }
    }


}
