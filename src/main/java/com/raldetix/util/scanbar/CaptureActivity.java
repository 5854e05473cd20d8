/*
 * Runs the QR scanner screen. actionStartActivity stores the caller's callback in a static field
 * and launches this activity, which registers itself in the static running field so others can
 * query or finish it. The camera opens in onResume and is released in onPause; preview frames go
 * to an offscreen SurfaceTexture and to onPreviewFrame. On a decoded code, frame delivery is
 * detached and the text passed on; quitSynchronously and restartHandler detach or reattach it.
 * Because callBack and running are static, only one caller and one scanner are tracked at a time.
 */
package com.raldetix.util.scanbar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldetix.R;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * The QR code scanner: the back camera's preview frames are decoded with ZXing until one holds a code, whose text
 * goes to the caller's ScanBarcodeCallBack (result code 1; 0 when the camera cannot be opened). One scanner runs at
 * a time; the caller closes it with actionFinishActivity.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {

    /**
     * Shared by all instances: set before launch, then read on camera failure and on each decoded
     * code; a later launch replaces it.
     */
    private static ScanBarcodeCallBack callBack;
    /**
     * The live instance from onCreate until onDestroy, otherwise null.
     */
    private static CaptureActivity running;

    /** QR codes only (a 1D reader can misread a QR frame), looked for hard: a long code's dense frame. */
    private static final Map<DecodeHintType, Object> HINTS = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    /**
     * One reader per screen, reset after every frame so no state carries from one decode attempt
     * into the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    /**
     * Non-null only between a successful onResume and the next onPause.
     */
    private Camera camera;
    /**
     * The preview needs a surface before startPreview delivers frames; this texture is never shown
     * on screen.
     */
    private SurfaceTexture previewTexture;

    public static boolean isActivityRun() {
        return running != null;
    }

    public static void actionStartActivity(Activity activity, ScanBarcodeCallBack scanBarcodeCallBack) {
        // The callback is stored before startActivity, because onResume can already report a
        // camera failure through it.
        callBack = scanBarcodeCallBack;
        activity.startActivity(new Intent(activity, CaptureActivity.class));
    }

    public static void actionFinishActivity() {
        if (running != null) {
            // Only finishes the screen; running is cleared later, in onDestroy.
            running.finish();
        }
    }

    /** Stops decoding the preview frames (the camera stays open). */
    public void quitSynchronously() {
        if (camera != null) {
            camera.setPreviewCallback(null);
        }
    }

    /** Decodes the preview frames again, for the next code. */
    public void restartHandler() {
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the layout is set, so isActivityRun is true from creation on.
        running = this;
        setContentView(R.layout.activity_capture);
        findViewById(R.id.title_return_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back control closes the scanner without calling the callback.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no argument opens the first back-facing camera and throws
            // RuntimeException when the camera is busy or missing.
            camera = Camera.open();
            previewTexture = new SurfaceTexture(0);
            camera.setPreviewTexture(previewTexture);
            // Frames are delivered to onPreviewFrame on the main thread, since open ran here.
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException | IOException e) {
            // A partly set-up camera is released so the failed screen does not keep holding it.
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (callBack != null) {
                // Result code 0 with null text tells the caller the camera could not be used; the
                // screen itself stays open.
                callBack.onScanBarcodeCallBack(0, null, this);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The frame callback is detached before stopping and releasing, so no frame is handled
            // for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            // Released together with the camera, so each onResume builds a fresh texture.
            previewTexture.release();
            previewTexture = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so an older instance finishing late cannot
        // unregister a newer one.
        if (running == this) {
            running = null;
        }
    }

    /** A preview frame (NV21: its first width x height bytes are the luminance): its code's text, if it holds one. */
    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // The size is read from the camera's current parameters on every frame, so the luminance
        // source always matches the preview size.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // The crop is the whole frame (offset 0,0 with full width and height), and false means the
        // image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
            frameCamera.setPreviewCallback(null); // one code is handed on once
            if (callBack != null) {
                callBack.onScanBarcodeCallBack(1, text, this);
            }
        } catch (NotFoundException e) {
            // no code in this frame: the next one is tried
        } catch (ReaderException e) {
            // a code that could not be read: the next frame is tried
        } finally {
            // Runs on success and on both failures, so every frame starts with a clean reader.
            reader.reset();
        }
    }
}
