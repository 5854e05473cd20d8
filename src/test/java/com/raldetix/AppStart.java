package com.raldetix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.pref.GlobalVal;

import standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric hosts the app as Android would. It starts the stand-in
 * server (stubs/standin, which the app's server setting then names) and creates the manifest's
 * application and the launcher (or -Dscreen=activity class, -Dextras="key=value,..." its string
 * extras), follows the screens the app starts and finishes, runs -Dsteps ("click:id_name",
 * "type:id_name=text", "page:pager_id=n" (swipe to page n), "back"; ';' between steps; a typed
 * "{sms:<phone>}" is the last SMS code the stand-in server sent to that phone), then
 * writes the top screen to -Dpng (target/screen.png) and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + StandInServer.start().baseUrl());
        String screen = System.getProperty("screen", "");
        Class<? extends Activity> first = screen.isEmpty() ? MainActivity.class
                : Class.forName(screen).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), first);
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        launch(intent);
        settle();
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                run(step.trim());
                settle();
            }
        }
        Activity top = top().get();
        System.out.println("screen: " + top.getClass().getName() + (top.isFinishing() ? " (finished, nothing below it)" : ""));
        File png = new File(System.getProperty("png", "target/screen.png"));
        write(top, png);
        System.out.println("png: " + png.getAbsolutePath());
        printTexts(top.getWindow().getDecorView());
        GlobalVal session = GlobalVal.getGlobalVal(top);
        if (session.getToken() != null && !session.getToken().isEmpty()) {
            System.out.println("signed in: " + session.getLoginName() + " (user " + session.getUserId() + ", token " + session.getToken() + ")");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
    }

    private void run(String step) throws IOException {
        Activity activity = top().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        if (step.equals("back")) {
            activity.onBackPressed();
        } else if (step.startsWith("click:")) {
            View view = find(root, step.substring(6));
            view.performClick();
        } else if (step.startsWith("page:")) {
            String[] idPage = step.substring(5).split("=", 2);
            ((ViewPager) find(root, idPage[0])).setCurrentItem(Integer.parseInt(idPage[1]), false);
        } else if (step.startsWith("type:")) {
            String[] idText = step.substring(5).split("=", 2);
            ((EditText) find(root, idText[0])).setText(smsCodes(idText[1]));
        } else {
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** "{sms:<phone>}" in a typed text: the last code the stand-in server sent to that phone. */
    private static String smsCodes(String text) throws IOException {
        Matcher m = Pattern.compile("\\{sms:([0-9]+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String code = StandInServer.start().store.lastCode(m.group(1));
            m.appendReplacement(out, code == null ? "" : code);
        }
        return m.appendTail(out).toString();
    }

    private View find(View root, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return view;
    }

    private void launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!stack.isEmpty()) {
            top().pause();
        }
        stack.add(controller);
        controller.setup();
    }

    /** Follows what the app did: screens started (CLEAR_TOP returns to one below), screens finished. */
    private void settle() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // the app's HTTP calls answer on the main looper: give them about 1.5 s
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        for (int round = 0; round < 20; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                int below = indexOf(next);
                if (below >= 0 && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    while (stack.size() > below + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    top().newIntent(next).resume();
                } else {
                    launch(next);
                }
                continue;
            }
            if (stack.size() > 1 && top().get().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                top().resume();
                continue;
            }
            return;
        }
    }

    private int indexOf(Intent intent) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass().getName().equals(intent.getComponent().getClassName())) {
                return i;
            }
        }
        return -1;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    private static void write(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-";
            System.out.println("  [" + name + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
