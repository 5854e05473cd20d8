/*
 * Robolectric tests for the outlet search screens and the find tab's scanner, run against
 * StandInServer with a fixed phone position supplied through a system property. setUp resets the
 * session managers, starts the server and sets the position, and tearDown clears the property and
 * resets the managers again. The list test grants location in the permission callback and checks
 * the outlets arrive sorted by distance. The map test taps a marker and follows its dialog to a
 * drawn route. The scanner tests open CaptureActivity through MainActivity, reach its camera by
 * reflection, and feed it rendered QR frames through the shadow camera's preview callback, waiting
 * for that callback to be set again between frames.
 */
package com.raldetix;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.evvonix.rechargelibrary.buscode.BusCodeActivity;
import com.google.gson.JsonObject;
import com.raldetix.activity.StandInSession;
import com.raldetix.bean.Branch;
import com.raldetix.util.scanbar.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.raldetix.activity.StandInSession.frame;
import static com.raldetix.activity.StandInSession.signedInUser;
import static com.raldetix.activity.StandInSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The outlets search: the list of a type's outlets nearest the phone's position, the map's marker
 * leading to the route there, and the find tab's scanner uploading a ride code.
 */
@RunWith(RobolectricTestRunner.class)
public class OutletsTest {

    private static final String HERE = "23.1291,113.2644"; // Guangzhou, Haizhu Square
    /**
     * The Robolectric application, shared by every intent built here and by the shadow permission
     * grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInSession.freshManagers();
        StandInServer.start();
        // The route test later expects its start marker at exactly 23.1291, 113.2644, the values
        // set here.
        System.setProperty(LocationClient.COORDINATES, HERE);
    }

    @After
    public void tearDown() throws Exception {
        // Cleared so the fixed position does not carry into other test classes run in the same
        // JVM.
        System.clearProperty(LocationClient.COORDINATES);
        StandInSession.freshManagers();
    }

    /**
     * Fine and coarse location together; the list test compares the number of permissions the
     * screen requested to this array's length.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    @Test
    public void listShowsTheTypesOutletsNearestFirstOnceLocationIsAllowed() throws Exception {
        // setup() runs create, start and resume, so the screen's permission request has already
        // been recorded when the next assertion reads it.
        SearchListActivity screen = Robolectric.buildActivity(SearchListActivity.class,
                new android.content.Intent(app, SearchListActivity.class).putExtra("type", 4)).setup().get();
        // a first visit asks for the location; the user allows it
        assertEquals(LOCATION.length, shadowOf(screen).getLastRequestedPermission().requestedPermissions.length);
        // Granting in the shadow application only changes what later permission checks report;
        // Robolectric shows no dialog, so the result callback is delivered by hand on the next
        // line.
        shadowOf(app).grantPermissions(LOCATION);
        screen.onRequestPermissionsResult(127, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ListView list = screen.findViewById(R.id.search_list_list_view);
        // The list fills once the server answers, so the test polls until the adapter has rows.
        waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        // Starting at -1 lets the first distance, which is never negative, pass; each next one
        // must be no smaller, so equal distances are accepted.
        double last = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Branch branch = (Branch) list.getAdapter().getItem(i);
            names.add(branch.name);
            assertTrue(branch.distance >= last);
            last = branch.distance;
        }
        // the recharge outlets (type 4): not the card-sales-only one
        assertEquals(java.util.Arrays.asList("北京路充值点", "广州火车站客服中心", "天河城服务网点", "珠江新城便利店",
                "佛山祖庙充值点", "深圳福田服务点"), names);
        // getView with a null convert view inflates a fresh row for position 0, the nearest
        // outlet, and its distance text is compared exactly as shown.
        assertEquals("679", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.search_list_item_tv_distance)).getText().toString());
    }

    @Test
    public void mapMarkerOpensTheOutletAndItsRouteFromHere() throws Exception {
        shadowOf(app).grantPermissions(LOCATION);
        SearchMapActivity screen = Robolectric.buildActivity(SearchMapActivity.class,
                new android.content.Intent(app, SearchMapActivity.class).putExtra("type", 1)).setup().visible().get();
        MapView map = screen.findViewById(R.id.map_view);
        // Before any route is drawn, the map holds only outlet markers, so the overlay count
        // equals the number of customer-service outlets.
        waitFor(() -> map.getMap().getOverlays().size() == 3); // customer service: 3 outlets
        Marker shenzhen = null;
        for (Overlay overlay : map.getMap().getOverlays()) {
            // Each marker carries its Branch, serialized in its extra-info bundle under "branch";
            // the loop keeps the last marker whose name matches.
            if ("深圳福田服务点".equals(((Branch) overlay.getExtraInfo().getSerializable("branch")).name)) {
                shenzhen = (Marker) overlay;
            }
        }
        // Projects the marker's coordinates to view pixels so a touch can be aimed at it.
        float[] at = map.toScreen(shenzhen.getPosition());
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP event, 2 pixels above the projected point, is all the tap this map
        // view is given.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, at[0], at[1] - 2, 0));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("深圳福田服务点", ((TextView) dialog.findViewById(R.id.branch_info_dialog_tv_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.branch_info_dialog_tv_distance)).getText().toString().startsWith("10411"));

        dialog.findViewById(R.id.branch_info_dialog_btn_show_line).performClick();
        // Runs the work posted after the click so the route overlays exist before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Overlay> overlays = map.getMap().getOverlays();
        assertEquals(3 + 3, overlays.size()); // the outlets again, the route's line, its start and terminal
        // With the three outlet markers at 0 to 2 and the route's line at 3, the start marker sits
        // at index 4 and the terminal at 5.
        LatLng start = ((Marker) overlays.get(4)).getPosition(), end = ((Marker) overlays.get(5)).getPosition();
        assertEquals(23.1291, start.latitude, 1e-9);
        assertEquals(113.2644, start.longitude, 1e-9);
        assertEquals(shenzhen.getPosition().latitude, end.latitude, 1e-9);
        assertEquals(shenzhen.getPosition().longitude, end.longitude, 1e-9);
    }

    /** Whether the scanner's decoder finds the code in its 640 x 640 frame, turned by this many degrees. */
    private static boolean readable(String text, int degrees) throws Exception {
        try {
            new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
                    new com.google.zxing.PlanarYUVLuminanceSource(frame(text, 640, 640, degrees), 640, 640, 0, 0, 640, 640, false))),
                    java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.TRY_HARDER, Boolean.TRUE));
            return true;
        } catch (com.google.zxing.NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException e) {
            return false;
        }
    }

    @Test
    public void findTabScansARideCodeAndUploadsItOnce() throws Exception {
        // Signs a user in and returns its JSON; the userId is later expected on the uploaded ride
        // record.
        JsonObject user = signedInUser(app);
        // The city code is stored under this user's id before BusCodeActivity is built.
        new com.raldetix.pref.AppPreferences(app).setBusCodeCityCode(user.get("userId").getAsString(), "440100");
        // Counts taken before each action let the test address only the entries that action adds.
        int codes = StandInServer.start().store.list("busCodes").size();
        Robolectric.buildActivity(BusCodeActivity.class).setup();
        waitFor(() -> StandInServer.start().store.list("busCodes").size() > codes); // the rider's ride code
        // The first entry added after the count sits at index codes, the old list size.
        String code = StandInServer.start().store.list("busCodes").get(codes).getAsString();

        org.robolectric.android.controller.ActivityController<CaptureActivity> scanning = scannerFromFindTab();
        Camera camera = camera(scanning.get());
        Camera.Parameters parameters = camera.getParameters();
        // 640 x 640 matches the frame size passed to invokePreviewCallback.
        parameters.setPreviewSize(640, 640); // a preview large enough for the long code
        camera.setParameters(parameters);
        int records = StandInServer.start().store.list("busRecords").size();
        // the code as the rider's QR shows it to a scanner: two characters, its byte count (3 hex digits), the code
        String shownCode = "01" + String.format("%03X", code.length() / 2) + code;
        int tilt = 0; // ZXing misses some pixel-exact frames (false finder patterns); a phone held a little askew
        // Tries 0, 5, ..., 40 degrees, nine frames at most; if none decodes, tilt ends at 45 and
        // the assertion below fails.
        while (tilt < 45 && !readable(shownCode, tilt)) {
            tilt += 5;
        }
        assertTrue("no frame of the code is readable", tilt < 45);
        // The same frame that readable just decoded, handed to the scanner's preview callback.
        shadowOf(camera).invokePreviewCallback(frame(shownCode, 640, 640, tilt));
        waitFor(() -> ShadowToast.showedToast("乘车码扫描成功"));
        // Exactly one ride record was added, carrying the signed-in user's id.
        assertEquals(records + 1, StandInServer.start().store.list("busRecords").size());
        JsonObject record = StandInServer.start().store.list("busRecords").get(records).getAsJsonObject();
        assertEquals(user.get("userId").getAsString(), record.get("userId").getAsString());
        assertEquals("5820000100010001", record.get("terminalNo").getAsString());

        // the scanner goes on a second after the upload has finished (its reply's last message may come after the
        // toast); the same code again is refused
        waitUntilScanning(camera);
        shadowOf(camera).invokePreviewCallback(frame(shownCode, 640, 640, tilt));
        // The second frame carries the same code; the record count staying unchanged shows nothing
        // was uploaded.
        waitFor(() -> ShadowToast.showedToast("请勿重复扫乘车码"));
        assertEquals(records + 1, StandInServer.start().store.list("busRecords").size());
        // Takes the scanner through the rest of its lifecycle once the test is done with it.
        scanning.pause().stop().destroy();
    }

    @Test
    public void findTabTellsAShortCodeIsWrongAndScansOn() throws Exception {
        org.robolectric.android.controller.ActivityController<CaptureActivity> scanning = scannerFromFindTab();
        try {
            Camera camera = camera(scanning.get());
            Camera.Size size = camera.getParameters().getPreviewSize();
            // a code whose byte count (0x100) is more than the characters after it
            shadowOf(camera).invokePreviewCallback(frame("01100" + "0123456789ABCDEF", size.width, size.height));
            waitFor(() -> ShadowToast.showedToast("错误的乘车码"));
            // the scanner stays open and reads frames again a second later
            waitUntilScanning(camera);
            // The wrong code leaves the scanner open rather than finishing it.
            assertFalse(scanning.get().isFinishing());
        } finally {
            scanning.pause().stop().destroy();
        }
    }

    /** The find tab's scanner, opened as a user does it (the camera allowed, a back camera on the phone). */
    private org.robolectric.android.controller.ActivityController<CaptureActivity> scannerFromFindTab() {
        // Order matters: the find tab is clicked and the looper idled so its content is in place,
        // then the camera permission and a back camera are registered, and only then is the
        // scanner opened and built, since building it runs its lifecycle.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_find).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        main.findViewById(R.id.right_layout).performClick();
        return Robolectric.buildActivity(CaptureActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static Camera camera(CaptureActivity scanner) throws Exception {
        // The scanner keeps its Camera in a private field named "camera"; reflection reaches it so
        // the test can drive the shadow camera.
        java.lang.reflect.Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(scanner);
    }

    /** Waits until the scanner reads frames again: it sets its preview callback anew a second after a code. */
    private static void waitUntilScanning(Camera camera) throws Exception {
        // ShadowCamera's private "previewCallback" field is null until the scanner sets a preview
        // callback again.
        java.lang.reflect.Field decoding = ShadowCamera.class.getDeclaredField("previewCallback");
        decoding.setAccessible(true);
        waitFor(() -> {
            // Each poll moves the main looper's clock 100 ms, so the scanner's one-second delay
            // passes after about ten polls.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return decoding.get(shadowOf(camera)) != null;
        });
    }
}
