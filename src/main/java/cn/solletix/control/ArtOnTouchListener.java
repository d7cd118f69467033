package cn.solletix.control;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Calls onDoubleClick when a second touch comes within the double-tap time of the first.
 */
public abstract class ArtOnTouchListener implements View.OnTouchListener {
	private long lastDown = -1;

	public abstract void onDoubleClick();

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			long time = event.getEventTime();
			if (lastDown >= 0 && time - lastDown <= ViewConfiguration.getDoubleTapTimeout()) {
				lastDown = -1;
				onDoubleClick();
			} else {
				lastDown = time;
			}
		}
		return true;
	}
}
