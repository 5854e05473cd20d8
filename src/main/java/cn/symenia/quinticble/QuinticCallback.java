/*
 * Empty defaults let a caller override only the outcomes it needs; T is the result type.
 */
package cn.symenia.quinticble;

/**
 * 手环操作的结果回调（在蓝牙线程上回调），子类按需覆盖
 */
public abstract class QuinticCallback<T> {

    public void onComplete(T result) {
    }

    public void onError(QuinticException ex) {
    }

    public void onProgress(int progress) {
    }
}
