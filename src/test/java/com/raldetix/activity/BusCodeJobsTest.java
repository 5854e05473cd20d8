/*
 * Tests the bus ride code screens against StandInServer's store, which the tests both seed and
 * read back. cityScreen opens the city picker and waits for its cities. decode reads the QR image
 * that BusCodeActivity shows, so the code can be compared with what the server issued. busOrder
 * seeds ride orders for the order and overdue screens. pay taps an overdue row's pay button once
 * no request is in flight. upload posts a ride record built from a decoded code the way a scanner
 * does, to check that only server-signed codes are stored. Managers are reset around each test.
 */
package com.raldetix.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvonix.rechargelibrary.buscode.BusCodeActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.raldetix.R;
import com.raldetix.activity.buscode.BusCodeChooseCityActivity;
import com.raldetix.activity.buscode.BusCodeOrderActivity;
import com.raldetix.activity.buscode.BusCodeOverDueActivity;
import com.raldetix.app.api.BaseCallBack;
import com.raldetix.app.api.BusCodeTransUp;
import com.raldetix.bean.apiParamBean.barCode.TransListBean;
import com.raldetix.bean.apiParamBean.barCode.TransUpParam;
import com.raldetix.bean.apiResultBean.barCode.QrCodeData;
import com.raldetix.view.pulltorefresh.PullToRefreshListView;
import com.raldetix.widget.LoadingDialog;
import com.evvonix.rechargelibrary.util.buscode.MD5Util;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import standin.Store;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bus QR ride code: a chosen city's code (decoded from the screen's QR image), the city screen's refusal
 * without a city, ride orders, an overdue order's payment (unpaid unless the test pays) and the scanners'
 * ride-record upload.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusCodeJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The stand-in server's store (the server lives as long as the test JVM). */
    private static Store store() throws Exception {
        return StandInServer.start().store;
    }

    @Before
    public void setUp() throws Exception {
        StandInSession.freshManagers();
    }

    @After
    public void tearDown() throws Exception {
        StandInSession.freshManagers();
    }

    /** The city screen as the QR screen opens it, its cities loaded. */
    private BusCodeChooseCityActivity cityScreen(Intent intent) throws Exception {
        // The cities come from the server, so the test waits for the three radio buttons; the
        // first test picks child 1.
        BusCodeChooseCityActivity screen = Robolectric.buildActivity(BusCodeChooseCityActivity.class, intent).setup().get();
        RadioGroup cities = screen.findViewById(R.id.bus_code_city_radioGroupEx);
        waitFor(() -> cities.getChildCount() == 3);
        return screen;
    }

    private static String decode(ImageView image) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Every pixel of the shown bitmap goes into a luminance source. PURE_BARCODE tells ZXing
        // the image holds only the code, with no surrounding scene to search.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void chosenCityShowsTheUsersRideCode() throws Exception {
        JsonObject user = signedInUser(app);
        BusCodeActivity qr = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        // With no saved city, the QR screen first starts the city screen for a result.
        Intent choose = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(BusCodeChooseCityActivity.class.getName(), choose.getComponent().getClassName());

        BusCodeChooseCityActivity cities = cityScreen(choose);
        RadioGroup group = cities.findViewById(R.id.bus_code_city_radioGroupEx);
        group.getChildAt(1).performClick();
        cities.findViewById(R.id.right_layout).performClick();
        assertTrue(cities.isFinishing());
        // The city screen's result is handed to the QR screen with receiveResult, which is how the
        // chosen city reaches it here.
        shadowOf(qr).receiveResult(choose, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

        ImageView image = qr.findViewById(R.id.lntsdk_bus_code_code_img);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        JsonArray issued = store().list("busCodes");
        String code = decode(image);
        // The decoded text must equal the last code in busCodes, so the image shows the code the
        // server issued.
        assertEquals(issued.get(issued.size() - 1).getAsString(), code);
        QrCodeData data = QrCodeData.parseFrom(code);
        // userAccountNo is parsed as a long and printed back, which drops its leading zeros before
        // it is compared with the userId.
        assertEquals(user.get("userId").getAsString(), String.valueOf(Long.parseLong(data.userAccountNo)));
        // cardIssueCode is the chosen city's code 440200 padded to eight digits.
        assertEquals("00440200", data.cardIssueCode);
        assertEquals("韶关", ((TextView) qr.findViewById(R.id.lntsdk_bus_code_city_tv)).getText().toString());

        // the city is the user's: the screen opens on it next time
        BusCodeActivity again = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        // The city was saved for this user, so a second QR screen starts no city screen.
        assertEquals(null, shadowOf(again).getNextStartedActivityForResult());
        assertEquals("440200", BusCodeActivity.BUS_CODE_CITY_CODE);
    }

    @Test
    public void confirmingWithoutACityShowsTheScreensMessage() throws Exception {
        signedInUser(app);
        BusCodeChooseCityActivity cities = cityScreen(new Intent(app, BusCodeChooseCityActivity.class));
        int shown = ShadowToast.shownToastCount();
        cities.findViewById(R.id.right_layout).performClick();
        // With no city picked, confirming only toasts and the screen stays open.
        assertEquals("请选择开卡城市", nextToast(shown));
        assertFalse(cities.isFinishing());
    }

    /**
     * totalCount carries the amount in cents. The stored object itself is returned, so a test can
     * later read the status the server writes into it.
     */
    private static JsonObject busOrder(JsonObject user, String id, String status, String cents) throws Exception {
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("userId", user.get("userId").getAsString());
        order.addProperty("cityCode", "440200");
        order.addProperty("paytype", "1");
        order.addProperty("totalCount", cents);
        order.addProperty("payTime", "2026-12-10 08:00:00");
        order.addProperty("status", status);
        store().list("busOrders").add(order);
        return order;
    }

    @Test
    public void rideOrdersListTheUsersPaidRides() throws Exception {
        JsonObject user = signedInUser(app);
        // The status 3 order is listed as a ride and the status 4 order is not. The overdue test
        // seeds status 4.
        busOrder(user, "R" + user.get("userId").getAsString() + "1", "3", "150");
        busOrder(user, "R" + user.get("userId").getAsString() + "2", "4", "200");
        BusCodeOrderActivity screen = Robolectric.buildActivity(BusCodeOrderActivity.class).setup().get();
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.bus_code_search_lv)).getRefreshableView().getAdapter();
        waitFor(() -> adapter.getCount() > 1);
        // Only one ride appears: the header plus one row.
        assertEquals(2, adapter.getCount()); // the pull-to-refresh header and the one paid ride
        android.view.View row = adapter.getView(1, null, null);
        assertEquals("R" + user.get("userId").getAsString() + "1", ((TextView) row.findViewById(R.id.shop_trade_detail_ordernumber_tv)).getText().toString());
        // totalCount 150 cents shows as 1.50.
        assertEquals("1.50", ((TextView) row.findViewById(R.id.shop_trade_detail_money_tv)).getText().toString());
    }

    /** Taps the overdue screen's first row's pay button once the last request has finished. */
    private static void pay(BusCodeOverDueActivity screen) throws Exception {
        // First waits until no LoadingDialog is showing, so the tap is not made while the previous
        // request is still in flight.
        waitFor(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof LoadingDialog && dialog.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        ListAdapter adapter = ((PullToRefreshListView) screen.findViewById(R.id.bus_code_overdue_search_lv)).getRefreshableView().getAdapter();
        // More than one item means at least one order row past the header; row 1 is the first
        // order.
        waitFor(() -> adapter.getCount() > 1);
        adapter.getView(1, null, null).findViewById(R.id.bus_code_overdue_payment_tv).performClick();
    }

    @Test
    public void overdueOrderStaysUnpaidUntilTheTestPays() throws Exception {
        JsonObject user = signedInUser(app);
        String id = "F" + user.get("userId").getAsString();
        JsonObject order = busOrder(user, id, "4", "200");
        BusCodeOverDueActivity screen = Robolectric.buildActivity(BusCodeOverDueActivity.class).setup().get();
        pay(screen);
        // no agreement: asked to sign one (the pay tap re-shows the loading dialog, which is no answer)
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> !(d instanceof LoadingDialog)));
        // The order object is the one held in the store, so a status still at 4 shows nothing was
        // paid.
        assertEquals("4", order.get("status").getAsString());

        JsonObject agreement = new JsonObject(); // signed at the payment service
        agreement.addProperty("userId", user.get("userId").getAsString());
        agreement.addProperty("cityCode", "440200");
        agreement.addProperty("signed", true);
        // The agreement matches the user and the order's city 440200.
        store().list("busAgreements").add(agreement);
        int shown = ShadowToast.shownToastCount();
        pay(screen);
        // With an agreement but no payment recorded, the attempt fails and the order stays at
        // status 4.
        assertEquals("补缴费失败", nextToast(shown));
        assertEquals("4", order.get("status").getAsString());

        // markPaid records the payment for this order id on the server side and returns true for a
        // known order.
        assertTrue(store().markPaid(id));
        shown = ShadowToast.shownToastCount();
        pay(screen);
        assertEquals("补缴费成功,请在乘车码页面刷新使用", nextToast(shown));
        // A fresh overdue screen reloads from the server: the row reads as paid and its pay button
        // is hidden.
        BusCodeOverDueActivity after = Robolectric.buildActivity(BusCodeOverDueActivity.class).setup().get();
        ListAdapter adapter = ((PullToRefreshListView) after.findViewById(R.id.bus_code_overdue_search_lv)).getRefreshableView().getAdapter();
        waitFor(() -> adapter.getCount() > 1);
        android.view.View row = adapter.getView(1, null, null);
        assertEquals("已补缴", ((TextView) row.findViewById(R.id.bus_code_overdue_success_tv)).getText().toString());
        assertFalse(row.findViewById(R.id.bus_code_overdue_payment_tv).isShown());
    }

    /** Uploads a ride with this ride code as the scanner does; the server's answer (null when stored). */
    private String upload(String code) throws Exception {
        TransListBean bean = new TransListBean();
        bean.localSign = "00";
        bean.terminalNo = "5820000100010001";
        bean.transTime = "6553F100";
        // Three fields are cut from the ride code itself: characters 292 to 300 as cardIssueCode,
        // 272 to 292 as cardIssueId, and below 224 to 240 as certificateLastString. The whole code
        // goes in busCodeData, and the remaining fields are fixed values.
        bean.cardIssueCode = code.substring(292, 300);
        bean.cardIssueId = code.substring(272, 292);
        bean.certificateStartTime = bean.certificateEndTime = bean.busCodeStartTime = "00000000";
        bean.certificateLastString = code.substring(224, 240);
        bean.payType = bean.transCount = bean.tranAuthentication = bean.terminalSerialNumber = "00000001";
        bean.busRoadNumer = bean.gateEntryTime = bean.gateEntryCodeNo = "00000000";
        bean.transType = bean.terminalType = "00";
        bean.latlit = "0000000000000000";
        bean.busCodeLength = "014D";
        bean.busCodeData = code;
        bean.extraData = "";
        TransUpParam param = new TransUpParam();
        param.service = BusCodeTransUp.TRANS_UP;
        // The record's text is upper-cased before signing. sign is computed over the finished
        // param, so it has to be set last.
        param.iTransList = bean.toString().toUpperCase();
        param.sign = MD5Util.getYctMD5(param);
        // answer[0] is set on success and answer[1] holds the error message. The wait ends when
        // either arrives, and the error is returned, which is null on success.
        final String[] answer = new String[2];
        new BusCodeTransUp(app).exeNonArray(param, new BaseCallBack() {
            @Override
            public void onMsgComplete(Object data, String msg) {
                answer[0] = "stored";
            }

            @Override
            public void onError(Exception e, String msg) {
                answer[1] = msg;
            }
        });
        waitFor(() -> answer[0] != null || answer[1] != null);
        return answer[1];
    }

    @Test
    public void uploadedRideIsStoredOnlyForACodeTheServerSigned() throws Exception {
        JsonObject user = signedInUser(app);
        // Saving city 440100 for the user beforehand lets the QR screen show a code at once,
        // without the city screen.
        new com.raldetix.pref.AppPreferences(app).setBusCodeCityCode(user.get("userId").getAsString(), "440100");
        BusCodeActivity qr = Robolectric.buildActivity(BusCodeActivity.class).setup().get();
        ImageView image = qr.findViewById(R.id.lntsdk_bus_code_code_img);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        String code = decode(image);

        int records = store().list("busRecords").size();
        // A genuine code is stored: one more record, carrying the user's id and the saved city.
        assertEquals(null, upload(code));
        JsonArray stored = store().list("busRecords");
        assertEquals(records + 1, stored.size());
        assertEquals(user.get("userId").getAsString(), stored.get(records).getAsJsonObject().get("userId").getAsString());
        assertEquals("440100", stored.get(records).getAsJsonObject().get("cityCode").getAsString());

        // Replaces the 20 characters at 272 to 292, the slice upload sends as cardIssueId, and
        // keeps the rest. The server refuses the code and stores no record.
        String forged = code.substring(0, 272) + "00000000000000009999" + code.substring(292);
        assertEquals("无效的乘车码", upload(forged));
        assertEquals(records + 1, store().list("busRecords").size());
    }
}
