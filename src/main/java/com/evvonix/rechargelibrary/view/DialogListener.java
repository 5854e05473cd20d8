/*
 * Receives button clicks from DialogCollections, which dismisses first and passes no positive
 * arguments.
 */
package com.evvonix.rechargelibrary.view;

public interface DialogListener {
    public void negative();

    public void positive(Object... params);
}
