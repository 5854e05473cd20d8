/*
 * Receives the paytype value of the row the user taps.
 */
package com.belrero.impl;

/** Told the pay type code of the row the user picks. */
public interface PayTypeCallbackInterface {
    void setPayType(String payType);
}
