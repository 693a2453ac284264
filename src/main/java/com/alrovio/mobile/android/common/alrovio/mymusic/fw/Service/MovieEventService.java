/*
 * Declares an empty class with no fields or methods.
 */
package com.alrovio.mobile.android.common.alrovio.mymusic.fw.Service;

public class MovieEventService {
}
