/*
 * Callback for removing the list entry at a given position.
 */
package com.alrovio.framework.springboard.Extention;

public interface RemoveListener
{
	void onRemove(int position);
}
