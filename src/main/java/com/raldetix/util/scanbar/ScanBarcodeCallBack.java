/*
 * Contract between the scanner screen and its caller; CaptureActivity only calls
 * onScanBarcodeCallBack, with code 1 and the text, or code 0 and null when the camera fails.
 */
package com.raldetix.util.scanbar;

/**
 * What a caller of the scanner screen gets: the scanned text with result code 1 (0: nothing could be read), and the
 * scanner itself, which the caller closes (CaptureActivity.actionFinishActivity) when it is done.
 */
public interface ScanBarcodeCallBack {

    void gotoFragment();

    void gotoActivity();

    void onScanBarcodeCallBack(int resultCode, String content, CaptureActivity captureActivity);
}
