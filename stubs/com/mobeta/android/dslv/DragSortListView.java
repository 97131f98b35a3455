/*
 * Stands for the third-party DragSortListView library (package com.mobeta.android.dslv), a ListView
 * whose rows are reordered by dragging; no registry serves it here. This replacement keeps what
 * the app uses: a row is dragged by its handle (the row's view with the id "drag_handle") and the
 * move is reported to the DropListener as drop(from, to) in list positions.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private final int mHandleId;
	private int mDragFrom = INVALID_POSITION;
	private View mDragView;
	private float mDownY;

	public DragSortListView(Context aContext, AttributeSet aAttrs) {
		super(aContext, aAttrs);
		mHandleId = aContext.getResources().getIdentifier("drag_handle", "id", aContext.getPackageName());
	}

	public void setDropListener(DropListener aListener) {
		mDropListener = aListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent aEvent) {
		if (aEvent.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) aEvent.getX(), (int) aEvent.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(aEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent) {
		if (mDragFrom == INVALID_POSITION) {
			return super.onTouchEvent(aEvent);
		}
		switch (aEvent.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mDragView.setTranslationY(aEvent.getY() - mDownY);
				break;
			case MotionEvent.ACTION_UP:
				int from = mDragFrom;
				endDrag();
				int x = (int) aEvent.getX();
				int y = (int) aEvent.getY();
				int to = pointToPosition(x, y);
				// Above the first row or below the last one the row goes to that end.
				if (to == INVALID_POSITION) {
					to = y < 0 ? getFirstVisiblePosition() : getLastVisiblePosition();
				}
				if (to != from && mDropListener != null) {
					mDropListener.drop(from, to);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				endDrag();
				break;
		}
		return true;
	}

	/**
	 * Starts a drag when the touch is on a visible handle of a row.
	 */
	private boolean startDrag(int aX, int aY) {
		int position = pointToPosition(aX, aY);
		if (position == INVALID_POSITION || mHandleId == 0) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row.findViewById(mHandleId);
		if (handle == null || handle.getVisibility() != VISIBLE) {
			return false;
		}
		Rect bounds = new Rect();
		handle.getDrawingRect(bounds);
		offsetDescendantRectToMyCoords(handle, bounds);
		if (!bounds.contains(aX, aY)) {
			return false;
		}
		mDragFrom = position;
		mDragView = row;
		mDownY = aY;
		row.setAlpha(0.5f);
		return true;
	}

	private void endDrag() {
		mDragView.setTranslationY(0);
		mDragView.setAlpha(1f);
		mDragView = null;
		mDragFrom = INVALID_POSITION;
	}
}
