/*
 * Per-thread posting state: a queue of events waiting to be sent, plus flags for whether it is
 * posting and whether it runs on the main thread.
 */
package com.evvonix.rechargelibrary.event;

import java.util.ArrayList;
import java.util.List;

class PostingThread {
	// 待发送EventS
	List<Object> mEventQueue = new ArrayList<Object>();
	boolean isPosting;
	boolean isMainThread;
}
