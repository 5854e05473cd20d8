/*
 * A mutable holder; data stays null until a call sets it.
 */
package org.solsalia.sdk.defines;

/**
 * Text a SolsaLia SDK call hands back.
 */
public class StringResult {
    public String data;
}
