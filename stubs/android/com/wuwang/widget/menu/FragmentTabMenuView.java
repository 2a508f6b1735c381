// Stand-in for the wuwang widget library's FragmentTabMenuView: a fragment container above a bar
// of tabs (icon, text, badge); tabs switch fragments with FragmentTransaction hide/show.
package com.wuwang.widget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wuwang.event.listener.OnTabMenuClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub addMenu only records a tab and its badge. The bar's views, the FragmentManager and
 * the first fragment exist only after refreshMenuViewAt, so setNowChecked must not be called
 * before it. Each switch is committed allowing state loss and run at once with
 * executePendingTransactions, so the target fragment is in place when the listener is told. A
 * fragment is found again by its class name used as its tag, so two tabs with the same fragment
 * class share one fragment.
 */
public class FragmentTabMenuView extends LinearLayout {
    private static final int COLOR_CHECKED = Color.parseColor("#2783FA");
    private static final int COLOR_NORMAL = Color.parseColor("#999999");

    public List<MenuBean> menuBeans = new ArrayList<MenuBean>();
    private final FrameLayout container;
    private final LinearLayout bar;
    private FragmentManager fm;
    private int nowChecked = -1;
    private OnTabMenuClickListener listener;

    /** One tab: what addMenu was given and the views of its tab. */
    public static class MenuBean {
        public String text;
        public int iconNormal;
        public int iconChecked;
        public Class<? extends Fragment> fragmentClass;
        public View tabView;
        public ImageView iv_icon;
        public TextView tv_text;
        /** The badge: white text on red, GONE at first. */
        public TextView tv_red_boll;
    }

    public FragmentTabMenuView(Context context) {
        this(context, null);
    }

    public FragmentTabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setBackgroundColor(Color.WHITE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Adds a tab; its badge exists whatever hasRedDot says and stays hidden until shown. */
    public void addMenu(String text, int iconNormal, int iconChecked, Class<? extends Fragment> fragmentClass,
            boolean hasRedDot) {
        MenuBean bean = new MenuBean();
        bean.text = text;
        bean.iconNormal = iconNormal;
        bean.iconChecked = iconChecked;
        bean.fragmentClass = fragmentClass;
        bean.tv_red_boll = new TextView(getContext());
        bean.tv_red_boll.setTextColor(Color.WHITE);
        bean.tv_red_boll.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        bean.tv_red_boll.setGravity(Gravity.CENTER);
        GradientDrawable red = new GradientDrawable();
        red.setColor(Color.RED);
        red.setCornerRadius(dp(8));
        bean.tv_red_boll.setBackground(red);
        bean.tv_red_boll.setMinWidth(dp(16));
        bean.tv_red_boll.setPadding(dp(4), 0, dp(4), 0);
        bean.tv_red_boll.setVisibility(GONE);
        menuBeans.add(bean);
    }

    /** Builds the bar from menuBeans and shows the tab at index. */
    public void refreshMenuViewAt(FragmentManager fm, int index) {
        this.fm = fm;
        bar.removeAllViews();
        for (int i = 0; i < menuBeans.size(); i++) {
            MenuBean bean = menuBeans.get(i);
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, dp(4), 0, dp(4));
            bean.iv_icon = new ImageView(getContext());
            item.addView(bean.iv_icon, new LayoutParams(dp(24), dp(24)));
            bean.tv_text = new TextView(getContext());
            bean.tv_text.setText(bean.text);
            bean.tv_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            bean.tv_text.setGravity(Gravity.CENTER_HORIZONTAL);
            item.addView(bean.tv_text);

            FrameLayout tab = new FrameLayout(getContext());
            tab.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    dp(16), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.leftMargin = dp(24);
            tab.addView(bean.tv_red_boll, lp);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != nowChecked) {
                        setNowChecked(position);
                    }
                }
            });
            bean.tabView = tab;
            bar.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        nowChecked = -1;
        setNowChecked(index);
    }

    /**
     * Shows the tab at index: hides the current fragment and shows (or first adds) the target, then
     * marks the tabs and tells the listener. For the tab already shown only the listener is told.
     * Fragments are tagged with their class name.
     */
    public void setNowChecked(int index) {
        int lastChecked = nowChecked;
        if (index != lastChecked) {
            FragmentTransaction ft = fm.beginTransaction();
            if (lastChecked >= 0) {
                Fragment last = fm.findFragmentByTag(tag(lastChecked));
                if (last != null) {
                    ft.hide(last);
                }
            }
            Fragment target = fm.findFragmentByTag(tag(index));
            if (target == null) {
                ft.add(container.getId(), Fragment.instantiate(getContext(), tag(index)), tag(index));
            } else {
                ft.show(target);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
            nowChecked = index;
        }
        for (int i = 0; i < menuBeans.size(); i++) {
            MenuBean bean = menuBeans.get(i);
            bean.iv_icon.setImageResource(i == index ? bean.iconChecked : bean.iconNormal);
            bean.tv_text.setTextColor(i == index ? COLOR_CHECKED : COLOR_NORMAL);
        }
        if (listener != null) {
            listener.onTabMenuClick(lastChecked >= 0 ? menuBeans.get(lastChecked).tabView : null, lastChecked, index);
        }
    }

    public int getNowChecked() {
        return nowChecked;
    }

    public void setOnTabMenuClickListener(OnTabMenuClickListener listener) {
        this.listener = listener;
    }

    private String tag(int index) {
        return menuBeans.get(index).fragmentClass.getName();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
