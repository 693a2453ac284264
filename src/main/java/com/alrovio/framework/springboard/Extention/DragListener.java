/*
 * Callbacks for dragging a ListView row: start and stop receive the row view, and onDrag receives
 * its coordinates.
 */
package com.alrovio.framework.springboard.Extention;

import android.view.View;
import android.widget.ListView;

public interface DragListener
{
	void onDrag(int x, int y, ListView listView);

	void onStartDrag(View itemView);

	void onStopDrag(View itemView);
}
