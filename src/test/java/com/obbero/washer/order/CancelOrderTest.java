/*
 * Checks the delete prompt of CancelOrderFragment and DreDialog, an activity shown as a dialog
 * that reports the tapped button through its result, with no backend involved. The fragment starts
 * DreDialog for a result. Robolectric does not deliver that result by itself, so each test builds
 * the dialog from the started intent, taps a button and hands the result code and intent back with
 * receiveResult.
 */
package com.obbero.washer.order;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.customview.DreDialog;
import com.obbero.washer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {

    private static DreDialog dialog(Intent intent) {
        return Robolectric.buildActivity(DreDialog.class, intent).setup().get();
    }

    private static TextView text(Activity a, int id) {
        return a.findViewById(id);
    }

    @Test
    public void deleteAsksAndConfirmsInDreDialog() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CancelOrderFragment fragment = new CancelOrderFragment();
        // commitNow adds the fragment at once, so its view and list exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = fragment.getView().findViewById(R.id.lv_receive_order);
        View row = list.getAdapter().getView(0, null, list);
        // The delete icon's tag is its row position, so row 2 carries 2.
        assertEquals(2, list.getAdapter().getView(2, null, list).findViewById(R.id.iv_delete).getTag());
        // Cancel is tried first, so no toast exists yet and the expected latest toast is null;
        // only confirming shows the deletion toast.
        for (int answer : new int[] {R.id.tv_cancel, R.id.tv_confirm}) {
            row.findViewById(R.id.iv_delete).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
            DreDialog dre = dialog(asked.intent);
            // The delete prompt shows no title, only the message.
            assertEquals(View.GONE, dre.findViewById(R.id.tv_title).getVisibility());
            assertEquals("确定删除该订单?", text(dre, R.id.tv_message).getText().toString());
            dre.findViewById(answer).performClick();
            assertTrue(dre.isFinishing());
            shadowOf(host).receiveResult(asked.intent, shadowOf(dre).getResultCode(), shadowOf(dre).getResultIntent());
            assertEquals(answer == R.id.tv_confirm ? "该订单已成功删除" : null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void dreDialogFollowsItsExtras() {
        Intent intent = new Intent()
                .putExtra("title", "上传照片").putExtra("message", "相册").putExtra("confirm", "拍照")
                .putExtra("cancel", "算了").putExtra("titleColor", Color.RED).putExtra("buttonColor", Color.BLUE)
                .putExtra("isShowCancel", false).putExtra("position", 7);
        DreDialog dre = dialog(intent);
        assertEquals(Color.RED, text(dre, R.id.tv_title).getCurrentTextColor());
        assertEquals("拍照", text(dre, R.id.tv_confirm).getText().toString());
        assertEquals(Color.BLUE, text(dre, R.id.tv_confirm).getCurrentTextColor());
        assertEquals(View.GONE, dre.findViewById(R.id.tv_cancel).getVisibility());
        // With isShowCancel false the cancel button and the line beside it are gone, while the
        // other line stays.
        assertEquals(View.GONE, dre.findViewById(R.id.iv_line2).getVisibility());
        assertEquals(View.VISIBLE, dre.findViewById(R.id.iv_line).getVisibility());
        dre.findViewById(R.id.tv_confirm).performClick();
        // Confirming finishes with the position extra, 7, as the result code and "success" as the
        // state.
        assertEquals(7, shadowOf(dre).getResultCode());
        assertEquals("success", shadowOf(dre).getResultIntent().getStringExtra("state"));

        // With messageClick true the message acts as a button that answers "message".
        dre = dialog(new Intent(intent).putExtra("messageClick", true));
        dre.findViewById(R.id.tv_message).performClick();
        assertEquals("message", shadowOf(dre).getResultIntent().getStringExtra("state"));

        dre = dialog(new Intent(intent).putExtra("messageClick", false));
        dre.findViewById(R.id.tv_message).performClick();
        assertFalse(dre.isFinishing());
        // With messageClick false the message ignores taps, but a touch on the dialog activity
        // itself closes it.
        dre.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(dre.isFinishing());
    }
}
