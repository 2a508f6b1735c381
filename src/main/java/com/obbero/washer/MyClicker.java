/*
 * Callback for click and long-click events, each given a view and an int.
 */
package com.obbero.washer;

import android.view.View;

public interface MyClicker {
	public void myClick(View v,int position);

	public void myLongClick(View v,int position);
}
