/*
 * Base for broadcast receivers that register themselves at runtime with whatever intent filter a
 * subclass supplies through createFilter.
 */
package com.example.celinkbluetoothmanager.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * 基础广播接收器
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    /**
     * 动态注册广播接收器
     *
     * @param context 上下文
     */
    public final void register(Context context) {
        context.registerReceiver(this, createFilter());
    }

    /**
     * 获取当前广播接收器的过滤器
     *
     * @return 过滤器
     */
    @Deprecated
    protected IntentFilter createFilter() {
        // This default filter has no actions, so the receiver matches nothing unless a subclass
        // overrides it.
        return new IntentFilter();
    }

}
