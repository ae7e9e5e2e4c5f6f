package com.telnotix.util.event;

/**
 * Posted on EventBus when the session ends, so that open screens close.
 */
public class ExitEvent {

	public final String msg;

	public ExitEvent(String msg) {
		this.msg = msg;
	}
}
