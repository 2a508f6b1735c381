// Stand-in for the wuwang widget library's Titlebar: a bar with a left icon, a centred title and
// a right icon; taps on the icons reach the OnNormalTitleClickListener.
package com.wuwang.widget.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * In this stub both icons start hidden and appear only once setLeftIcon or setRightIcon gets a
 * resource id above zero; with no listener set, a tap on either icon does nothing.
 */
public class Titlebar extends RelativeLayout {
    /** menuEvent of a tap on the left icon. */
    public static final int EVENT_LEFT = 513;
    /** menuEvent of a tap on the right icon. */
    public static final int EVENT_RIGHT = 514;

    private final ImageView iv_left;
    private final TextView tv_title;
    private final ImageView iv_right;
    private OnNormalTitleClickListener listener;

    public interface OnNormalTitleClickListener {
        void onNormalTitleClick(View view, int menuEvent);
    }

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#2783FA"));
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        setMinimumHeight(pad * 4);

        iv_left = icon(context, pad, EVENT_LEFT);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(iv_left, lp);

        tv_title = new TextView(context);
        tv_title.setTextColor(Color.WHITE);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(tv_title, lp);

        iv_right = icon(context, pad, EVENT_RIGHT);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        addView(iv_right, lp);
    }

    /** A hidden icon whose tap sends menuEvent. */
    private ImageView icon(Context context, int pad, final int menuEvent) {
        ImageView iv = new ImageView(context);
        iv.setPadding(pad, 0, pad, 0);
        iv.setVisibility(GONE);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNormalTitleClick(v, menuEvent);
                }
            }
        });
        return iv;
    }

    public void setTitleText(String text) {
        tv_title.setText(text);
    }

    /** resId <= 0 hides the left icon. */
    public void setLeftIcon(int resId) {
        setIcon(iv_left, resId);
    }

    /** resId <= 0 hides the right icon. */
    public void setRightIcon(int resId) {
        setIcon(iv_right, resId);
    }

    private void setIcon(ImageView iv, int resId) {
        if (resId > 0) {
            iv.setImageResource(resId);
            iv.setVisibility(VISIBLE);
        } else {
            iv.setVisibility(GONE);
        }
    }

    public void setOnNormalTitleClickListener(OnNormalTitleClickListener listener) {
        this.listener = listener;
    }
}
