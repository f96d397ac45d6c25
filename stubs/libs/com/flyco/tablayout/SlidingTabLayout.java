// Stands in for FlycoTabLayout's SlidingTabLayout: one tab TextView per page title of a ViewPager;
// the selected tab follows the pager and a tap on a tab switches the pager.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class SlidingTabLayout extends LinearLayout {
    private ViewPager pager;
    private int currentTab;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            int position = i;
            tab.setOnClickListener(v -> setCurrentTab(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int tab) {
        select(tab);
        pager.setCurrentItem(tab);
    }

    private void select(int tab) {
        currentTab = tab;
        for (int i = 0; i < getChildCount(); i++) {
            TextView view = (TextView) getChildAt(i);
            view.setSelected(i == tab);
            // Colours and weight are fixed here; the library takes them from its
            // tl_textSelectColor, tl_textUnselectColor and tl_textBold attributes and also draws
            // an indicator under the selected tab.
            view.setTextColor(i == tab ? Color.BLACK : Color.GRAY);
            view.setTypeface(null, i == tab ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
