/*
 * Shows a dialog-styled screen whose title, message, button texts, colors and shown parts all come
 * from the launching Intent's extras, read once in dataInit. The caller learns the outcome through
 * setResult: the confirm button and, when allowed, a message tap both return the caller's
 * "position" extra as the result code, with a "state" extra telling them apart. Cancel and any
 * touch that no view consumes close the screen without setting a result. The views must be bound
 * before the extras are applied, since visibility decisions read the views' current state.
 */
package com.obbero.customview;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obbero.washer.BaseActivity;
import com.obbero.washer.R;

/**
 * Extends BaseActivity, so setContentAndTitleId and dataInit are hooks the base class calls; the
 * layout must already be set when dataInit runs findViewById.
 */
public class DreDialog extends BaseActivity {

    private TextView tv_title;
    private TextView tv_message;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private View iv_line;
    private View iv_line2;

    private String title;
    private String message;
    private String confirm;
    private String cancel;
    /**
     * These four flags default to true when the extra is absent, so a caller that passes nothing
     * gets title, message, cancel button and clickable message.
     */
    boolean isShowTitle;
    boolean isShowMessage;
    boolean isShowCancel;
    boolean messageClick;
    private int titleColor;
    private int messageColor;
    private int buttonColor;
    /**
     * Used as the result code, not as request data; the default -1 equals Activity.RESULT_OK, so a
     * caller that omits it sees RESULT_OK on confirm.
     */
    private int position;

    @Override
    protected void setContentAndTitleId() {
        setContentAndTitleId(R.layout.dre_dialog, -1);
    }

    @Override
    protected void dataInit() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        iv_line = findViewById(R.id.iv_line);
        iv_line2 = findViewById(R.id.iv_line2);
        isShowTitle = this.getIntent().getBooleanExtra("isShowTitle", true);
        isShowMessage = this.getIntent().getBooleanExtra("isShowMessage", true);
        isShowCancel = this.getIntent().getBooleanExtra("isShowCancel", true);
        messageClick = this.getIntent().getBooleanExtra("messageClick", true);
        // A missing text extra leaves the layout's own text in place rather than blanking the
        // view.
        title = this.getIntent().getStringExtra("title");
        message = this.getIntent().getStringExtra("message");
        confirm = this.getIntent().getStringExtra("confirm");
        cancel = this.getIntent().getStringExtra("cancel");
        titleColor = this.getIntent().getIntExtra("titleColor", Color.BLACK);
        messageColor = this.getIntent().getIntExtra("messageColor", Color.BLACK);
        buttonColor = this.getIntent().getIntExtra("buttonColor", Color.rgb(0x2c, 0x2c, 0x2c));
        position = this.getIntent().getIntExtra("position", -1);
        if (title != null) {
            tv_title.setText(title);
            tv_title.setTextColor(titleColor);
        }
        if (message != null) {
            tv_message.setText(message);
            tv_message.setTextColor(messageColor);
        }
        if (confirm != null) {
            tv_confirm.setText(confirm);
        }
        if (cancel != null) {
            tv_cancel.setText(cancel);
        }
        // Button color is applied even when the texts were not supplied, so both buttons always
        // share one color.
        tv_cancel.setTextColor(buttonColor);
        tv_confirm.setTextColor(buttonColor);

        if (!isShowTitle) tv_title.setVisibility(View.GONE);
        if (!isShowMessage) tv_message.setVisibility(View.GONE);
        if (!isShowCancel) tv_cancel.setVisibility(View.GONE);
        // The divider under the title is dropped if either neighbour is hidden, e.g.
        // isShowMessage=false hides both the message and this line.
        if (tv_title.getVisibility() == View.GONE || tv_message.getVisibility() == View.GONE)
            iv_line.setVisibility(View.GONE);
        // Hiding cancel also hides the second divider so no separator is left beside a lone
        // confirm button.
        if (tv_cancel.getVisibility() == View.GONE)
            iv_line2.setVisibility(View.GONE);


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult here, so the caller receives RESULT_CANCELED with null data.
                finish();
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("state", "success");
                // If position is 0 the code equals RESULT_CANCELED, so callers must check the
                // non-null data and its "state" extra to tell confirm from cancel.
                setResult(position, i);
                finish();
            }
        });
        tv_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When messageClick is false the listener stays attached but does nothing, so taps
                // on the message neither close nor report.
                if (messageClick) {
                    Intent i = new Intent();
                    i.putExtra("state", "message");
                    setResult(position, i);
                    finish();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches no view consumed, so a tap on empty dialog
        // area dismisses it like cancel; returning true marks the event handled.
        finish();
        return true;
    }
}
