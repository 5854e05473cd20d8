/*
 * Holds event marker types; EmptyActivityEvent carries no data, so only its type matters.
 */
package com.evvonix.rechargelibrary.event;

/**
 * 事件
 */

public class LNTEvent {
	public static class EmptyActivityEvent {
	}
	
}
