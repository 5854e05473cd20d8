/*
 * Receives scan results one at a time and a final stop notice.
 */
package cn.symenia.quinticble;

/**
 * 逐条报告扫描结果，扫描停止时 onStop
 */
public interface QuinticScanCallback {

    void onScan(QuinticScanResult result);

    void onStop();
}
