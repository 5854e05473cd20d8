/*
 * A mutable holder; data stays null until a call fills it in.
 */
package org.solsalia.sdk.defines;

/**
 * Bytes a SolsaLia SDK call hands back.
 */
public class ByteResult {
    public byte[] data;
}
