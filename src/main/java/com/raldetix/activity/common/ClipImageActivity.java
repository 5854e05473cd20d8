/*
 * Loads the image at PATH into ClipImageLayout2 with a crop frame sized from WIDTH and HEIGHT, and
 * on confirm returns the cropped bitmap as JPEG bytes. Both buttons end the screen, so the caller
 * gets RESULT_OK with data only after a confirm, and RESULT_CANCELED otherwise.
 */
package com.raldetix.activity.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.raldetix.R;
import com.raldetix.activity.BaseActivity;
import com.raldetix.view.clipimage.ClipImageLayout2;

import java.io.ByteArrayOutputStream;

/**
 * 裁剪图片：显示 PATH 的图片与宽 x 高的裁剪框，确定后以 JPEG 字节（"data"）返回给调用者，
 * 请求码为 actionActivity 的 type。
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {

    private ClipImageLayout2 mClipImageLayout;

    public static void actionActivity(Activity activity, String path, int width, int height, int type) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("PATH", path);
        intent.putExtra("WIDTH", width);
        intent.putExtra("HEIGHT", height);
        // type becomes the request code, so the caller tells its crop uses apart by it in
        // onActivityResult.
        activity.startActivityForResult(intent, type);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_clip_image);
    }

    @Override
    public void init() {
        mClipImageLayout = (ClipImageLayout2) findViewById(R.id.clip_image_layout);
        mClipImageLayout.init(getIntent().getStringExtra("PATH"));
        // A missing extra gives 0 for that side.
        mClipImageLayout.setWidthHeight(getIntent().getIntExtra("WIDTH", 0), getIntent().getIntExtra("HEIGHT", 0));
    }

    @Override
    public void initListeners() {
        findViewById(R.id.clip_image_ok).setOnClickListener(this);
        findViewById(R.id.title_return_layout).setOnClickListener(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.clip_image_ok) {
            // Before the image is loaded the layout has no children, so the tap does nothing and
            // the screen stays open.
            if (mClipImageLayout.getChildCount() == 0) {
                return; // 图片尚未载入
            }
            Bitmap bitmap = mClipImageLayout.clip();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Encodes at quality 90 on the 0 to 100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("data", out.toByteArray()));
        }
        // Also reached for the return button; without a setResult call the caller receives
        // RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mClipImageLayout.clearListener();
    }
}
