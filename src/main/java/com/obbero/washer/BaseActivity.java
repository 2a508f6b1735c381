package com.obbero.washer;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.wuwang.widget.title.Titlebar;

/**
 * 基类: onCreate sets the layout through setContentAndTitleId() and then calls dataInit().
 */
public abstract class BaseActivity extends FragmentActivity {
    protected Titlebar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentAndTitleId();
        dataInit();
    }

    protected abstract void setContentAndTitleId();

    protected abstract void dataInit();

    /**
     * Sets the layout and, when titleId is not -1, finds its title bar at once.
     */
    protected void setContentAndTitleId(int layoutId, int titleId) {
        setContentView(layoutId);
        if (titleId != -1) {
            titleBar = (Titlebar) findViewById(titleId);
        }
    }
}
