/*
 * Bundles a list of queued event objects with posting and main-thread flags.
 */
package com.raldetix.event;

import java.util.ArrayList;
import java.util.List;

class PostingThread {
    List<Object> mEventQueue = new ArrayList<>();
    boolean isPosting;
    boolean isMainThread;
}
