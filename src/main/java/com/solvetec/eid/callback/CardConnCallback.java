/*
 * The OMA helpers call it, with a reader name or the failure as msg.
 */
package com.solvetec.eid.callback;

/**
 * Told whether a secure-element helper opened its channel.
 */
public interface CardConnCallback {
    void onOpenResult(boolean isSuccess, String msg);
}
