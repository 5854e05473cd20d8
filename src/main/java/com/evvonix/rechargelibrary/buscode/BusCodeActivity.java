/*
 * Full-screen activity that turns a server-issued bus code string into a QR bitmap drawn on
 * screen. The city code lives in the static BUS_CODE_CITY_CODE. onCreate fills it from the user's
 * saved preference, or onActivityResult fills it from the chooser's reply. Each getQrCode call
 * reads it together with the city text view and BUS_CODE_SIGN. The request is asynchronous: lntApi
 * answers through a BaseCallBackLNT, which renders the code through createQrCode on success and
 * only shows a toast on failure. Registration with EventBus lasts from onCreate to onDestroy.
 */
package com.evvonix.rechargelibrary.buscode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvonix.rechargelibrary.app.api.BaseCallBackLNT;
import com.evvonix.rechargelibrary.app.api.ILNTApi;
import com.evvonix.rechargelibrary.app.api.LNTApiImpl;
import com.evvonix.rechargelibrary.bean.apiParam.barCode.GetQrCodeParam;
import com.evvonix.rechargelibrary.bean.apiResult.barCode.QrCodeResult;
import com.evvonix.rechargelibrary.util.CPResourceUtil;
import com.evvonix.rechargelibrary.util.ToastUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.raldetix.activity.buscode.BusCodeChooseCityActivity;
import com.raldetix.activity.buscode.BusCodeOrderActivity;
import com.raldetix.activity.buscode.BusCodeOverDueActivity;
import com.raldetix.event.Event;
import com.raldetix.event.EventBus;
import com.raldetix.pref.AppPreferences;
import com.raldetix.pref.GlobalVal;

/**
 * 乘车码页面：向服务器取乘车码并显示为二维码，点击刷新重新获取。城市是用户在选择城市页面选的（按用户存），
 * 还没选过就先去选；也从这里进乘车订单和欠费订单，欠费补缴后（BusCodeEvent）重新取码
 */
public class BusCodeActivity extends Activity {
    /**
     * 乘车码城市编码
     */
    public static String BUS_CODE_CITY_CODE = "";
    /**
     * 乘车码签名
     */
    public static String BUS_CODE_SIGN = "";

    private Activity mActivity;
    private ILNTApi lntApi;
    private ImageView codeImg;
    private TextView cityText;
    /**
     * Request code shared by both chooser launches and the check in onActivityResult; a different
     * value would leave the reply unread.
     */
    private static final int REQUEST_CITY = 1;

    public static void actionActivity(Activity activity) {
        activity.startActivity(new Intent(activity, BusCodeActivity.class));
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, since Android refuses
     * to start an activity from such a context without it.
     */
    public static void actionActivity(Context context, String type) {
        Intent intent = new Intent(context, BusCodeActivity.class);
        intent.putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void actionActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, BusCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(CPResourceUtil.getLayoutId(this, "lntsdk_activity_bus_code"));
        mActivity = this;
        lntApi = new LNTApiImpl(this);
        codeImg = (ImageView) findViewById(CPResourceUtil.getId(this, "lntsdk_bus_code_code_img"));
        findViewById(CPResourceUtil.getId(this, "lntsdk_bus_code_reflash_view")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getQrCode();
            }
        });
        findViewById(CPResourceUtil.getId(this, "lntsdk_title_return_layout")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cityText = (TextView) findViewById(CPResourceUtil.getId(this, "lntsdk_bus_code_city_tv"));
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current code and shown name to the chooser; its answer comes back to
                // onActivityResult under REQUEST_CITY.
                BusCodeChooseCityActivity.actionActivity(mActivity, REQUEST_CITY, BUS_CODE_CITY_CODE, cityText.getText().toString());
            }
        });
        findViewById(CPResourceUtil.getId(this, "lntsdk_bus_code_order_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusCodeOrderActivity.actionActivity(mActivity);
            }
        });
        findViewById(CPResourceUtil.getId(this, "lntsdk_bus_code_overdue_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BusCodeOverDueActivity.actionActivity(mActivity);
            }
        });
        // Pairs with the unregister in onDestroy, so onEventUI can run for this activity's whole
        // lifetime.
        EventBus.getInstatnce().register(this);
        AppPreferences pref = new AppPreferences(this);
        // The saved city is kept per user id, so a different logged-in user reads a different
        // city.
        String userId = GlobalVal.getGlobalVal(this).getUserId();
        BUS_CODE_CITY_CODE = pref.getBusCodeCityCode(userId);
        // No saved city: the chooser opens first, and no code is requested until its result
        // supplies one.
        if (TextUtils.isEmpty(BUS_CODE_CITY_CODE)) {
            BusCodeChooseCityActivity.actionActivity(this, REQUEST_CITY);
        } else {
            cityText.setText(pref.getBusCodeCityName(userId));
            getQrCode();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser or missing data leaves the previous city and image unchanged; on a
        // first launch the screen then stays without a code.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            // Only the in-memory static changes here, and every instance of this activity shares
            // it.
            BUS_CODE_CITY_CODE = data.getStringExtra("cityCode");
            cityText.setText(data.getStringExtra("cityName"));
            getQrCode();
        }
    }

    public void onEventUI(Event.BusCodeEvent event) {
        // Skips the request while no city has been chosen, so an event cannot send an empty city
        // code.
        if (!TextUtils.isEmpty(BUS_CODE_CITY_CODE)) {
            getQrCode();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstatnce().unregister(this);
        super.onDestroy();
    }

    private void getQrCode() {
        GetQrCodeParam param = new GetQrCodeParam();
        param.cityCode = BUS_CODE_CITY_CODE;
        // The city name is read back from the text view, so it must already hold the name set in
        // onCreate or onActivityResult.
        param.cityName = cityText.getText().toString();
        // This class never assigns BUS_CODE_SIGN; it is sent as whatever value the static holds.
        param.sign = BUS_CODE_SIGN;
        lntApi.getQrCode(param, QrCodeResult.class, new BaseCallBackLNT() {
            @Override
            public void onMsgComplete(Object object, String msg) {
                QrCodeResult result = (QrCodeResult) object;
                // A null result or a blank busQRCode shows a toast and keeps the last image.
                if (result == null || TextUtils.isEmpty(result.busQRCode)) {
                    ToastUtil.showToast(mActivity, "乘车码获取失败");
                    return;
                }
                // Drawn at 600 by 600 pixels; if encoding fails, createQrCode returns null and
                // setImageBitmap(null) clears the image.
                codeImg.setImageBitmap(createQrCode(result.busQRCode, 600));
            }

            @Override
            public void onError(Exception ex, String msg) {
                // Shows the server's message when it has one, otherwise the fixed failure text.
                ToastUtil.showToast(mActivity, TextUtils.isEmpty(msg) ? "乘车码获取失败" : msg);
            }
        });
    }

    /**
     * 生成二维码图片
     */
    private static Bitmap createQrCode(String content, int size) {
        // Pixels are filled row-major at index y*size+x, so for size 600 the point x=5, y=2 lands
        // at 1205 of 360000 entries. setPixels then copies them with a stride of size. Any
        // exception is swallowed and null is returned.
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
