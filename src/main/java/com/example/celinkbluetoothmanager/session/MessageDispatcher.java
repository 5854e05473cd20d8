/*
 * Singleton Handler that forwards each message it handles to every registered listener, so one
 * producer can feed several consumers.
 */
package com.example.celinkbluetoothmanager.session;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class MessageDispatcher extends Handler {

    private static MessageDispatcher instance;
    private List<MessageListener> listeners = new ArrayList<>();

    /**
     * Double-checked creation; the no-argument Handler constructor ties the dispatcher to the
     * looper of the thread that first calls this.
     */
    public static MessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (MessageDispatcher.class) {
                if (instance == null) {
                    instance = new MessageDispatcher();
                }
            }
        }
        return instance;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listeners != null) {
            // Listeners are called in registration order, all on the dispatcher's looper thread.
            for (MessageListener listener:listeners){
                listener.transMessage(msg);
            }
        }
    }


    /**
     * A listener already in the list, compared by equals, is not added twice.
     */
    public final void addListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public interface MessageListener{
        void transMessage(Message message);
    }
}
