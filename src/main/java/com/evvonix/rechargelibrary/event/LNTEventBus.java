/*
 * One LNTEventBus is built eagerly when the class loads, and getInstatnce always returns that same
 * object.
 */
package com.evvonix.rechargelibrary.event;

import com.raldetix.event.EventBus;

/**
 * 充值库的事件总线：与 EventBus 同一设计，订阅者和事件自成一套
 */
public class LNTEventBus extends EventBus {

	private static final LNTEventBus instance = new LNTEventBus();

	public static LNTEventBus getInstatnce() {
		return instance;
	}
}
