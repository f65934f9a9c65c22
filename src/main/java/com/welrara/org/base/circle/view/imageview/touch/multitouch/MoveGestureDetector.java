package com.welrara.org.base.circle.view.imageview.touch.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports drags: on each move the focus (the mean of all pointers) shift since the last event is
 * given to the listener through {@link #getFocusDelta()}. A pointer going down or up restarts the
 * measure, so the focus does not jump.
 */
public class MoveGestureDetector {

	public interface OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector);
	}

	public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) {
			return false;
		}
	}

	private final OnMoveGestureListener mListener;
	/**
	 * The same PointF is reused on every move, so a listener must copy it to keep it.
	 */
	private final PointF mFocusDelta = new PointF();
	private PointF mLastFocus;

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// The focus is restarted with the new pointer included, so adding a finger does not
			// count as a move.
			mLastFocus = focusOf(event, -1);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting pointer is still in this event, so it is left out. The next move then
			// starts from the focus of the remaining pointers.
			mLastFocus = focusOf(event, event.getActionIndex());
			break;
		case MotionEvent.ACTION_MOVE:
			PointF focus = focusOf(event, -1);
			// A move with no earlier down reports a zero delta instead of a jump from an unknown
			// point.
			if (mLastFocus == null) {
				mLastFocus = focus;
			}
			mFocusDelta.set(focus.x - mLastFocus.x, focus.y - mLastFocus.y);
			mLastFocus = focus;
			return mListener.onMove(this);
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastFocus = null;
			break;
		}
		return true;
	}

	/** Focus shift of the last move, in px. */
	public PointF getFocusDelta() {
		return mFocusDelta;
	}

	/** Mean position of the pointers, leaving out the one at skipIndex (-1 for none). */
	private static PointF focusOf(MotionEvent event, int skipIndex) {
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skipIndex) {
				continue;
			}
			x += event.getX(i);
			y += event.getY(i);
			n++;
		}
		// When the only pointer is the skipped one, the result is (0, 0).
		return n == 0 ? new PointF() : new PointF(x / n, y / n);
	}
}
