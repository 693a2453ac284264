package com.alrovio.framework.springboard.Extention;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose rows, in drag mode, are moved by touch: press a row, move, and release over
 * the place it goes; the drop listener is told the positions.
 */
public class DragNDropListView extends ListView {
	private boolean isDragMode;
	private int startPosition = INVALID_POSITION;
	private View dragView;
	private DropListener dropListener;
	private RemoveListener removeListener;
	private DragListener dragListener;

	public DragNDropListView(Context context) {
		super(context);
	}

	public void setIsDragMode(boolean isDragMode) {
		this.isDragMode = isDragMode;
	}

	public void setDropListener(DropListener l) {
		dropListener = l;
	}

	public void setRemoveListener(RemoveListener l) {
		removeListener = l;
	}

	public void setDragListener(DragListener l) {
		dragListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isDragMode)
			return super.onTouchEvent(ev);
		int x = (int) ev.getX(), y = (int) ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startPosition = pointToPosition(x, y);
			if (startPosition != INVALID_POSITION) {
				dragView = getChildAt(startPosition - getFirstVisiblePosition());
				if (dragListener != null && dragView != null)
					dragListener.onStartDrag(dragView);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (startPosition != INVALID_POSITION && dragListener != null)
				dragListener.onDrag(x, y, this);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (startPosition == INVALID_POSITION)
				break;
			if (dragListener != null && dragView != null)
				dragListener.onStopDrag(dragView);
			int endPosition = pointToPosition(x, y);
			if (ev.getAction() == MotionEvent.ACTION_UP && endPosition != INVALID_POSITION && dropListener != null)
				dropListener.onDrop(startPosition, endPosition);
			startPosition = INVALID_POSITION;
			dragView = null;
			break;
		}
		return true;
	}
}
