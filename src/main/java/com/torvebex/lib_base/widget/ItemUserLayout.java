/*
 * A settings-style row that inflates item_user_layout into itself and fills a logo, a text and a
 * hint from XML attributes. By default the background is white, the logo is icon_people and is
 * shown, and the hint is hidden. The red point dot is kept as a field so showRedPoint can change
 * its visibility after construction.
 */
package com.torvebex.lib_base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvebex.lib_base.R;

public class ItemUserLayout extends LinearLayout {
    private String mText;
    private String mHint;
    private int bg_color;
    private int mLogo;
    private boolean mIsShowHint;
    private boolean mIsShowLogo;
    private TextView tvPoint;

    private Context mContext;

    /**
     * The shorter constructors pass null attributes and style 0 on to the full constructor.
     */
    public ItemUserLayout(Context context) {
        this(context, null);
    }

    public ItemUserLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemUserLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // initView uses mContext, so mContext must be set first.
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.ItemUserLayout);
        //默认的属性值
        mText = typedArray.getString(R.styleable.ItemUserLayout_text);
        mHint = typedArray.getString(R.styleable.ItemUserLayout_hint);
        bg_color = typedArray.getColor(R.styleable.ItemUserLayout_bgColor, Color.WHITE);
        mLogo = typedArray.getResourceId(R.styleable.ItemUserLayout_logo, R.mipmap.icon_people);
        mIsShowHint = typedArray.getBoolean(R.styleable.ItemUserLayout_isShowHint, false);
        mIsShowLogo = typedArray.getBoolean(R.styleable.ItemUserLayout_isShowLogo, true);
        // Every attribute is read before recycle, because the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        // Passing this as the root attaches the inflated children to the row itself. The returned
        // view is this row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_user_layout, this);
        LinearLayout llParent = view.findViewById(R.id.item_ll_parent);
        ImageView ivLogo = view.findViewById(R.id.item_iv_logo);
        TextView tvText = view.findViewById(R.id.item_tv_text);
        TextView tvHint = view.findViewById(R.id.item_tv_hint);
        ImageView ivArrow = view.findViewById(R.id.item_iv_arrow);
        tvPoint = view.findViewById(R.id.tv_point);
        ivLogo.setVisibility(mIsShowLogo?VISIBLE:GONE);
        ivLogo.setImageResource(mLogo);
        tvHint.setText(mHint);
        tvHint.setVisibility(mIsShowHint?VISIBLE:GONE);
        tvText.setText(mText);
        // A background that is white, whether by default or set explicitly, leaves the inflated
        // layout's own background as it is.
        if (bg_color != Color.WHITE) {
            llParent.setBackgroundColor(bg_color);
        }

    }

    /**
     * tvPoint is assigned during construction, so this method works on any constructed instance.
     */
    public void showRedPoint(boolean isShow){
        tvPoint.setVisibility(isShow?VISIBLE:GONE);
    }
}
