/*
 * Checked error for QuinticCallback.onError; BleException messages are copied into it.
 */
package cn.symenia.quinticble;

/**
 * 手环操作失败，message 直接显示给用户
 */
public class QuinticException extends Exception {

    public QuinticException(String message) {
        super(message);
    }
}
