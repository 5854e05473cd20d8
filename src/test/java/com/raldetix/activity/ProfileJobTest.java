/*
 * Exercises the profile screens under Robolectric with native graphics, so bitmaps are really
 * encoded, decoded and sampled. Each test starts from freshly reset managers with one user signed
 * in; the screens update that user's JsonObject through the StandInServer. Results are checked
 * through toast text, view text, started intents and that JsonObject. Activities a screen starts
 * are not run automatically: the test takes the next started intent, builds that activity itself
 * and feeds its result back with receiveResult. This chains the area picker, the camera and the
 * clip screen.
 */
package com.raldetix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldetix.R;
import com.raldetix.activity.bonuspoint.BonusPointGetPointsActivity;
import com.raldetix.activity.bonuspoint.BonusPointSetUserInfoActivity;
import com.raldetix.activity.common.AreaActivity;
import com.raldetix.activity.common.ClipImageActivity;
import com.raldetix.view.clipimage.ClipImageLayout2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.raldetix.activity.StandInSession.nextToast;
import static com.raldetix.activity.StandInSession.signedInUser;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The member's profile: fields set on the set-info screen (points only for a first fill), the
 * city from the area picker, and the avatar from the camera through the clip screen to the
 * server and back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileJobTest {

    private Application app;
    /**
     * The signed-in user's record; the screens write sex, city and headerImgUrl onto it, so the
     * assertions read it directly.
     */
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInSession.freshManagers();
        user = signedInUser(app);
    }

    @After
    public void tearDown() throws Exception {
        StandInSession.freshManagers();
    }

    /**
     * Opens the set-info screen in the mode named by the TYPE extra; these tests use "1" for the
     * sex form and "3" for the city form.
     */
    private BonusPointSetUserInfoActivity setInfo(String type) {
        Intent intent = new Intent(app, BonusPointSetUserInfoActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(BonusPointSetUserInfoActivity.class, intent).setup().get();
    }

    /**
     * Clicks a view and returns the first toast shown after it; the toasts are counted first so
     * that older ones are skipped.
     */
    private static String click(Activity screen, int id) throws Exception {
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(id).performClick();
        return nextToast(shown);
    }

    @Test
    public void profileFieldsEarnPointsOnlyWhenFirstFilled() throws Exception {
        BonusPointSetUserInfoActivity sex = setInfo("1");
        ((Spinner) sex.findViewById(R.id.bp_set_user_sex_spinner)).setSelection(1);
        // Spinner position 1 is saved as 女 and earns 10 points as a first fill. A second screen
        // that submits the same field earns 0, so the points are given only once per field.
        assertEquals("设置个人信息成功，本次获取10积分", click(sex, R.id.submit_sex_layout));
        assertEquals("女", user.get("sex").getAsString());
        assertEquals("设置个人信息成功，本次获取0积分", click(setInfo("1"), R.id.submit_sex_layout));

        BonusPointSetUserInfoActivity city = setInfo("3");
        // Submitting before any city is picked is refused with a prompt.
        assertEquals("请选择常驻城市", click(city, R.id.submit_city_layout));
        city.findViewById(R.id.bp_set_user_city_editText).performClick();
        // Tapping the city field starts AreaActivity; the test runs that picker itself and hands
        // its result intent back to the city screen.
        Intent picker = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(city).receiveResult(picker, Activity.RESULT_OK, pickArea(picker));
        assertEquals("深圳市-南山区", ((TextView) city.findViewById(R.id.bp_set_user_city_editText)).getText().toString());
        // The city is also a first fill, so it earns 10 points.
        assertEquals("设置个人信息成功，本次获取10积分", click(city, R.id.submit_city_layout));
        assertEquals("深圳市-南山区", user.get("city").getAsString());
    }

    /** The area picker: the second city, then its second area; its result. */
    private Intent pickArea(Intent intent) throws Exception {
        // The first list shows two cities. Clicking position 1 reloads the same list with that
        // city's areas. Waiting until item 1 reads 南山区 confirms the reload before the second
        // click, which picks the area and finishes the picker.
        AreaActivity area = Robolectric.buildActivity(AreaActivity.class, intent).setup().get();
        ListView list = (ListView) area.findViewById(R.id.lvArea_setting);
        StandInSession.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        StandInSession.waitFor(() -> "南山区".equals(((com.raldetix.bean.apiResultBean.ParentList) list.getAdapter().getItem(1)).getValue()));
        list.performItemClick(null, 1, 1);
        StandInSession.waitFor(area::isFinishing);
        // The result carries the chosen city's id, and this intent is the one the city screen
        // receives.
        assertEquals("440300", shadowOf(area).getResultIntent().getStringExtra("cityId"));
        return shadowOf(area).getResultIntent();
    }

    @Test
    public void avatarFromTheCameraIsClippedUploadedAndServedBack() throws Exception {
        // Both permissions are granted before the tap that is expected to start the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BonusPointGetPointsActivity screen = Robolectric.buildActivity(BonusPointGetPointsActivity.class).setup().get();
        screen.findViewById(R.id.bp_getpoint_head_layout).performClick();
        Intent camera = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera: it writes a solid red 640×480 PNG to the file the capture intent
        // named as its output, then returns RESULT_OK with an empty intent.
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());

        // The profile screen then starts the clip screen. The test builds it and waits until the
        // clip layout has a child, meaning the image is in place, before tapping OK.
        Intent clip = shadowOf(app).getNextStartedActivity();
        ClipImageActivity clipping = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        StandInSession.waitFor(() -> ((ClipImageLayout2) clipping.findViewById(R.id.clip_image_layout)).getChildCount() > 0);
        clipping.findViewById(R.id.clip_image_ok).performClick();
        // The clipped image comes back as encoded bytes under "data". Because the photo was solid
        // red, the centre pixel must still be red. The string comparison shows the pixel's hex
        // value if it is not.
        byte[] clipped = shadowOf(clipping).getResultIntent().getByteArrayExtra("data");
        Bitmap frame = BitmapFactory.decodeByteArray(clipped, 0, clipped.length);
        assertEquals(frame.getWidth(), frame.getHeight()); // the avatar's frame is square
        int middle = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertEquals("red", Color.red(middle) > 200 && Color.green(middle) < 60 ? "red" : Integer.toHexString(middle));

        int shown = ShadowToast.shownToastCount();
        // Handing the clip result back to the profile screen starts the upload. After the success
        // toast, the server sets headerImgUrl on the user, which is waited for.
        shadowOf(screen).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipping).getResultIntent());
        assertEquals("上传图片成功", nextToast(shown));
        StandInSession.waitFor(() -> user.has("headerImgUrl"));
        // Fetches the served avatar through its URL; it must decode to 800×800.
        try (InputStream in = new URL(user.get("headerImgUrl").getAsString()).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals("800x800", served.getWidth() + "x" + served.getHeight());
        }
        // Removes the photo file written at the camera's output path.
        new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
    }
}
