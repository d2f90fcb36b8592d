/*
 * Stand-in for the commercial chart library's EventTrigger (package com.klg.jclass.chart).
 * The stand-in chart has no interactive changes, so a trigger only has to exist.
 */
package com.klg.jclass.chart;

public class EventTrigger {

	public EventTrigger(int modifiers, int action) {
	}
}
