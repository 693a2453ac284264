/*
 * Callback for moving a list entry from one index to another.
 */
package com.alrovio.framework.springboard.Extention;

public interface DropListener
{
	void onDrop(int from, int to);
}
