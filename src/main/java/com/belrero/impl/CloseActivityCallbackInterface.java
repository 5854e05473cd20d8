/*
 * Notified once the payment board closes.
 */
package com.belrero.impl;

/** Told when the payment board closes. */
public interface CloseActivityCallbackInterface {
    void close();
}
