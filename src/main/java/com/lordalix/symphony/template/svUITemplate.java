package com.lordalix.symphony.template;

import android.os.Looper;
import android.widget.TextView;

import com.lordalix.symphony.R;

/**
 * Adds the status line (R.id.txt_status) and the click time used to drop double taps.
 */
public class svUITemplate extends svUIBlankTemplate {
	protected long mLastClickTime;

	/** Writes text into the status line when the layout has one. */
	protected void sendStatusMessage(final String text) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			runOnUiThread(new Runnable() {
				public void run() {
					sendStatusMessage(text);
				}
			});
			return;
		}
		TextView status = findViewById(R.id.txt_status);
		if (status != null)
			status.setText(text);
	}
}
