/*
 * Stand-in for the Countly analytics SDK (the served versions lack recordEvent(String, Map, int)).
 * It sends nothing: it keeps each recorded event in memory so that a run can read it.
 */
package ly.count.android.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Countly {

	/** One recorded event: key, segmentation and count. */
	public static class Event {
		public final String key;
		public final Map<String, String> segmentation;
		public final int count;

		Event(String key, Map<String, String> segmentation, int count) {
			this.key = key;
			this.segmentation = segmentation == null ? null : new HashMap<String, String>(segmentation);
			this.count = count;
		}
	}

	private static final Countly INSTANCE = new Countly();

	private final List<Event> events = new ArrayList<Event>();

	public static Countly sharedInstance() {
		return INSTANCE;
	}

	public synchronized void recordEvent(String key, Map<String, String> segmentation, int count) {
		events.add(new Event(key, segmentation, count));
	}

	public synchronized List<Event> getEvents() {
		return new ArrayList<Event>(events);
	}
}
