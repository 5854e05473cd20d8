/*
 * Token check callbacks: onLoading with a boolean flag, and onSuccess with no data.
 */
package com.raldetix.interfacz;

public interface OnCheckTokenListener {
    void onLoading(boolean isBtn);
    
    void onSuccess();
}
