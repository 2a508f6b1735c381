// Stand-in for the wuwang widget library's OnTabMenuClickListener: told by FragmentTabMenuView
// after each tab switch.
package com.wuwang.event.listener;

import android.view.View;

public interface OnTabMenuClickListener {
    /** lastTab is the tab view left (null on the first switch); the indexes are the menus'. */
    void onTabMenuClick(View lastTab, int lastChecked, int nowChecked);
}
