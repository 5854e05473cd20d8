/*
 * Runs the app under Robolectric as one scripted session. start() prepares StandInServer, the
 * session and the simulated devices from system properties, launches the first screen, then runs
 * each step. After each step it calls settle(), which acts as Android's activity manager for
 * screens started and finished. stack holds the ActivityControllers in start order, and
 * requestCodes ties each screen started for a result to its caller's code. At the end the top
 * screen, its dialog, popups and toast are drawn to a PNG, and its visible texts are printed.
 */
package com.raldetix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.support.v4.view.ViewPager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.raldetix.constant.Constant;
import com.raldetix.pref.GlobalVal;
import com.raldetix.util.Data;

import standin.StandInServer;
import com.raldetix.start.CardReader;
import com.raldetix.start.PayControlApp;
import device.band.BandRadio;
import device.wallet.WalletApps;
import device.card.TransitCard;
import org.simalliance.openmobileapi.SEService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric hosts the app as Android would. It starts the stand-in
 * server (stubs/standin, which the app's server setting then names) and creates the manifest's
 * application and the launcher (or -Dscreen=activity class, -Dextras="key=value,..." its string
 * extras, "key:int=value" an int one), follows the screens the app starts and finishes, runs -Dsteps ("click:id_name",
 * "type:id_name=text", "page:pager_id=n" (swipe to page n), "row:list_id=n" (tap row n of a list, or
 * choose entry n of a spinner or button n of a radio group or of a choice dialog), "login:username" (that user signs in now), "back", "wait:seconds", "open:activity class[?extras as -Dextras]";
 * ';' between steps; a typed
 * "{sms:<phone>}" is the last SMS code the stand-in server sent to that phone), then
 * writes the top screen to -Dpng (target/screen.png) and prints its visible texts.
 * -Dcard=lnt:<applicationNo>:<balance cents>[:<trips>] / nation:<serial>:<balance cents> / other puts a card on
 * the NFC reader (NFC on; see CardReader.card), and the step "tap" brings it to the screen that reads NFC.
 * Bluetooth is on; -Dband="&lt;type&gt;:&lt;card spec&gt;;..." brings bands with those cards into range (BandRadio);
 * -Dsim=applicationNo:serial:balance puts a YCT card in the SIM.
 * -Dwallet=app[=card spec],... puts those wallet apps on the phone, each holding a card (WalletApps).
 * The phone has the pay control app installed (PayControlApp); an implicit intent that a screen of the app's own
 * manifest answers (e.g. "lnt_pay") opens that screen, and its result goes back to the screen that asked.
 * -Dlogin=username signs that user of the stand-in server in (a session token in GlobalVal) first;
 * -Dunregistered=true makes the library's server refuse the app's registration.
 * -Dphoto=<picture file>: the camera is allowed (camera and storage permissions) and answers a
 * picture request with this picture, as the phone's camera would.
 * -Dlocation=lat,lng: the phone's position (the location stand-in's fix), location allowed.
 * A screen started for a result hands its result to the one below when it finishes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {CardReader.class, BandRadio.class, BandRadio.LeScanner.class})
public class AppStart {

    // The back stack, bottom first; top() is its last entry, and settle() never pops the bottom
    // one.
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    // The request code for each started screen, or -1 when it was not started for a result. The
    // entry is removed when the screen finishes, and only codes of 0 or more lead to
    // onActivityResult on the screen below.
    private final Map<Activity, Integer> requestCodes = new HashMap<>();

    @Test
    public void start() throws Exception {
        // Started first, since the app's server setting names it; later code reaches its store
        // through StandInServer.start() again.
        System.out.println("stand-in server: " + StandInServer.start().baseUrl());
        // the phone's external storage is mounted (the app's download folder)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // initEnv runs on the Robolectric application before any screen exists.
        LntApplication.initEnv(RuntimeEnvironment.getApplication());
        // Signing in before the first launch lets the first screen already see the session.
        if (!System.getProperty("login", "").isEmpty()) {
            signIn(System.getProperty("login"));
        }
        // Boolean.getBoolean reads the system property, so only the value "true" counts.
        if (Boolean.getBoolean("unregistered")) { // the library's server does not know this app: registration is refused
            StandInServer.start().store.removeApp(RuntimeEnvironment.getApplication().getPackageName());
        }
        if (!System.getProperty("photo", "").isEmpty()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!System.getProperty("location", "").isEmpty()) { // the phone's position (Baidu location stand-in), allowed
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        String screen = System.getProperty("screen", "");
        BandRadio.bands(System.getProperty("band", ""));
        WalletApps.install(System.getProperty("wallet", "")); // the phone's wallet apps (none by default)
        if (!System.getProperty("sim", "").isEmpty()) { // a YCT card in the SIM's secure element
            // With -Dsim=a:b:2500 the card gets application number a, serial b and 2500 cents.
            // Fewer than three parts throw ArrayIndexOutOfBoundsException, and a balance that is
            // not a number throws NumberFormatException.
            String[] sim = System.getProperty("sim").split(":"); // applicationNo:serial:balance cents
            SEService.setCard(TransitCard.yct(sim[0], sim[1], Integer.parseInt(sim[2])));
        }
        PayControlApp.install(); // the phone has the pay control app (fly-charge pays through it)
        if (!System.getProperty("card", "").isEmpty()) {
            // NFC is switched on before the card is placed. The parsed card is also issued to the
            // server's store, so the card system's lookups find it.
            CardReader.nfcOn();
            CardReader.card = CardReader.card(System.getProperty("card"));
            StandInServer.start().store.issue(CardReader.card); // the card system knows the card
        }
        // No -Dscreen means MainActivity; a named class that is not an Activity makes asSubclass
        // throw ClassCastException.
        Class<? extends Activity> first = screen.isEmpty() ? MainActivity.class
                : Class.forName(screen).asSubclass(Activity.class);
        launch(extras(new Intent(RuntimeEnvironment.getApplication(), first), System.getProperty("extras", "")));
        // Settling after the launch lets the first screen finish its startup work, and any screens
        // it starts, before the first step runs.
        settle();
        // Steps are split on ';' only, so a step's text cannot contain ';'. Blank entries,
        // including the single empty one from an unset property, are skipped.
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                run(step.trim());
                settle();
            }
        }
        Activity top = top().get();
        // The top can be finishing because settle() never pops the bottom screen; the note says
        // so.
        System.out.println("screen: " + top.getClass().getName() + (top.isFinishing() ? " (finished, nothing below it)" : ""));
        File png = new File(System.getProperty("png", "target/screen.png"));
        write(top, png);
        System.out.println("png: " + png.getAbsolutePath());
        printTexts(top.getWindow().getDecorView());
        // The session is read back through the top screen, so a sign-in the app made itself is
        // reported as well as one from -Dlogin or a login step.
        GlobalVal session = GlobalVal.getGlobalVal(top);
        if (session.getToken() != null && !session.getToken().isEmpty()) {
            System.out.println("signed in: " + session.getLoginName() + " (user " + session.getUserId() + ", token " + session.getToken() + ")");
        }
        // latestDialog() drops dialogs of finished or covered screens, so only a dialog of the top
        // screen is printed.
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens a session for the store's user on the stand-in server and keeps it as the app does. */
    private static void signIn(String username) throws Exception {
        StandInServer server = StandInServer.start();
        JsonObject user = server.store.user(username);
        // An unknown username ends the run instead of leaving the app signed out.
        if (user == null) {
            throw new IllegalArgumentException("no user " + username + " on the stand-in server");
        }
        GlobalVal val = new GlobalVal();
        val.setUserId(user.get("userId").getAsString());
        val.setLoginName(username);
        val.setPhone(user.has("phone") ? user.get("phone").getAsString() : "");
        // The token comes from the store's own sign-in with the stored password, so the server
        // knows the session the app will present.
        val.setToken(server.store.signIn(username, user.get("password").getAsString()));
        // Kept on the application, so GlobalVal.getGlobalVal on any screen returns it.
        GlobalVal.setGlobalVal(val, RuntimeEnvironment.getApplication());
        // and what the app's sign-in (StaticActivity.LoginLNP) records beside the session: the user and the
        // flags that its recharge screens read
        Constant constant = Constant.newIntance(RuntimeEnvironment.getApplication());
        constant.saveUserId(val.getUserId());
        constant.saveUserName(username);
        constant.setLogin(true);
        Data.PutString("Login_success", "true");
        Data.PutString("UserName", username);
        System.out.println("signed in: " + username);
    }

    // Carries out one step on the current top screen. The search root is that screen's showing
    // dialog when there is one, else the screen itself, so a dialog hides the views behind it.
    private void run(String step) throws Exception {
        Activity activity = top().get();
        Dialog dialog = latestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                : activity.getWindow().getDecorView();
        if (step.equals("back")) {
            // Goes through onBackPressed: the screen's own handling decides whether it finishes,
            // and settle() then pops it.
            activity.onBackPressed();
        } else if (step.equals("tap")) {
            // CardReader.tap returns false when no screen reads NFC; the step then only prints
            // that.
            if (!CardReader.tap(top())) {
                System.out.println("  no screen reads NFC now");
            }
        } else if (step.startsWith("click:")) {
            View view = find(root, step.substring(6));
            view.performClick();
        } else if (step.startsWith("row:")) { // a list's row tapped, a spinner's entry or a radio group's button chosen
            // A limit of 2 keeps everything after the first '=' as the index text.
            String[] idRow = step.substring(4).split("=", 2);
            View found = find(root, idRow[0]);
            AdapterView<?> list = adapterView(found);
            int n = Integer.parseInt(idRow[1]);
            // Rows exist as children only while visible: with first visible position 3, row 5 is
            // child 2. An index outside the visible range gives null.
            View row = list == null ? null : list.getChildAt(n - list.getFirstVisiblePosition());
            // The checks run in order: radio groups and NestRadioGroup come before lists, and a
            // Spinner is set by selection rather than clicked.
            if (found instanceof RadioGroup) {
                ((RadioGroup) found).getChildAt(n).performClick();
            } else if (found instanceof com.raldetix.view.NestRadioGroup) { // a choice dialog's rows, each holding its button
                ((ViewGroup) ((ViewGroup) found).getChildAt(n)).getChildAt(0).performClick();
            } else if (list instanceof Spinner) {
                list.setSelection(n);
            } else if (row != null && row.hasOnClickListeners()) { // rows that handle their own taps
                // A row with its own click listener gets the click itself; the list's item
                // handling is not called.
                row.performClick();
            } else {
                // For a row that is not on screen the adapter builds its view, so performItemClick
                // still gets a view, the position and the row's id.
                list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
            }
        } else if (step.startsWith("scroll:")) { // a list swiped until row n is at its top
            String[] idRow = step.substring(7).split("=", 2);
            // setSelection brings row n to the list's top, as a swipe would.
            adapterView(find(root, idRow[0])).setSelection(Integer.parseInt(idRow[1]));
        } else if (step.startsWith("page:")) {
            // Passing false for smoothScroll jumps to the page at once, so the step ends on it.
            String[] idPage = step.substring(5).split("=", 2);
            ((ViewPager) find(root, idPage[0])).setCurrentItem(Integer.parseInt(idPage[1]), false);
        } else if (step.startsWith("wait:")) { // let that many seconds pass (countdowns)
            // idleFor advances the main looper's clock and runs whatever falls due, without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("login:")) { // another user of the stand-in server signs in
            signIn(step.substring(6));
        } else if (step.startsWith("open:")) { // a screen the way its caller would open it ("open:class?extras")
            // "open:com.x.Screen?id=7" launches that class with the string extra id "7"; the text
            // after '?' follows the -Dextras form.
            String[] screenExtras = step.substring(5).split("\\?", 2);
            launch(extras(new Intent(RuntimeEnvironment.getApplication(), Class.forName(screenExtras[0])),
                    screenExtras.length > 1 ? screenExtras[1] : ""));
        } else if (step.startsWith("type:")) {
            // The text after the first '=' may itself hold '='; "{sms:...}" placeholders are
            // filled in before setText.
            String[] idText = step.substring(5).split("=", 2);
            ((EditText) find(root, idText[0])).setText(smsCodes(idText[1]));
        } else {
            // An unknown step ends the run with an exception.
            throw new IllegalArgumentException("unknown step: " + step);
        }
    }

    /** The string extras "key=value,..." ("key:int=value" an int one) put into a screen's intent. */
    private static Intent extras(Intent intent, String extras) {
        // "id=7,n:int=3" gives the string extra id "7" and the int extra n 3. Entries without '='
        // are skipped, so an empty string adds nothing.
        for (String extra : extras.split(",")) {
            String key = extra.contains("=") ? extra.substring(0, extra.indexOf('=')) : null;
            if (key != null && key.endsWith(":int")) { // an int extra: "key:int=value"
                // The ":int" suffix, 4 characters, is cut from the key; a value that is not a
                // number throws NumberFormatException.
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(extra.substring(extra.indexOf('=') + 1)));
            } else if (key != null) {
                intent.putExtra(key, extra.substring(extra.indexOf('=') + 1));
            }
        }
        return intent;
    }

    /** "{sms:<phone>}" in a typed text: the last code the stand-in server sent to that phone. */
    private static String smsCodes(String text) throws IOException {
        // "code {sms:123}" becomes "code " followed by the last code sent to 123, or just "code "
        // when none was sent. Text without a placeholder comes back unchanged.
        Matcher m = Pattern.compile("\\{sms:([0-9]+)\\}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String code = StandInServer.start().store.lastCode(m.group(1));
            m.appendReplacement(out, code == null ? "" : code);
        }
        return m.appendTail(out).toString();
    }

    /** The view itself when it is a list or spinner, else the first one inside it (a pull-to-refresh list's). */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        // Depth-first, children in order: the first AdapterView found wins, and the result is null
        // when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> inside = adapterView(((ViewGroup) view).getChildAt(i));
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    private View find(View root, String idName) {
        Application app = RuntimeEnvironment.getApplication();
        // The name is resolved in the app's own package; an unknown name gives 0 and ends in the
        // exception below.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        // Each popup is searched only while the view is still missing, so the first popup holding
        // the id wins.
        for (View popup : popups()) { // else in a popup over the screen
            view = view != null || id == 0 ? view : popup.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return view;
    }

    /** Whether CLEAR_TOP makes the screen below anew (Android's standard launch mode) rather than handing it the intent. */
    private boolean madeAnew(Intent intent) {
        try {
            // True only without SINGLE_TOP and with the standard launch mode. A singleTop or
            // singleTask screen, or a SINGLE_TOP intent, gets the intent instead.
            return (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_MULTIPLE;
        } catch (PackageManager.NameNotFoundException e) {
            // A component that is not in the manifest counts as not made anew.
            return false;
        }
    }

    private void launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            // The class comes from the intent's explicit component, so implicit intents must be
            // resolved before they reach here.
            controller = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The old top is only paused, not stopped, before the new screen goes through setup() to
        // resumed.
        if (!stack.isEmpty()) {
            top().pause();
        }
        // Pushed before setup(), so a screen that finishes or starts another during creation is
        // already on the stack when settle() looks.
        stack.add(controller);
        controller.setup();
    }

    /** Follows what the app did: screens started (CLEAR_TOP returns to one below), screens finished. */
    private void settle() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Each round handles at most one event and continues. The loop ends after 400 rounds or 30
        // idle rounds in a row; idle rounds also sleep 50 ms of real time. A quiet app therefore
        // ends after about 1.5 s, and the sleeps add up to at most 20 s.
        for (int round = 0, quiet = 0; round < 400 && quiet < 30; round++) {
            // the screens' clock goes on as the user waits (delayed retries, polls)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            // Started services are taken first, one per round.
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                // Only services of the app's own package are run; others are taken off the queue
                // and dropped.
                if (service.getComponent() != null && service.getComponent().getPackageName().equals(app.getPackageName())) {
                    // not another app's service (those are the stand-ins' hosts, e.g. a wallet app's bound service)
                    startService(service);
                }
                quiet = 0;
                continue;
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = next == null ? null
                    : shadowOf(top().get()).peekNextStartedActivityForResult();
            // A request code is taken only when the for-result record holds this very intent;
            // otherwise -1 marks a plain start.
            int requestCode = forResult != null && forResult.intent == next
                    ? shadowOf(top().get()).getNextStartedActivityForResult().requestCode : -1;
            // Without -Dphoto a capture intent is not answered here and falls through to the
            // implicit-intent handling.
            if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction())
                    && !System.getProperty("photo", "").isEmpty()) {
                // the camera: the picture goes where the app asked, and the camera reports success
                Uri output = next.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                // The picture is copied to the path the app named in EXTRA_OUTPUT, replacing any
                // file already there.
                Files.copy(new File(System.getProperty("photo")).toPath(), new File(output.getPath()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                System.out.println("camera: " + System.getProperty("photo") + " -> " + output.getPath());
                // RESULT_OK comes with an empty intent, so the app finds the picture only in that
                // file.
                shadowOf(top().get()).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
                quiet = 0;
                continue;
            }
            // Implicit intents are resolved through the package manager. Those answered by the
            // app's own manifest become explicit; other apps' intents are printed and dropped.
            ResolveInfo own = next != null && next.getComponent() == null
                    ? app.getPackageManager().resolveActivity(next, 0) : null;
            if (own != null && own.activityInfo.packageName.equals(app.getPackageName())) {
                // an implicit intent that a screen of the app's own manifest answers (e.g. "lnt_pay")
                next = new Intent(next).setClassName(app, own.activityInfo.name);
            }
            if (next != null && next.getComponent() == null) {
                // another app's screen (e.g. the package installer)
                System.out.println("started: " + next.getAction() + " " + next.getData() + " " + next.getType());
                quiet = 0;
                continue;
            }
            if (next != null) {
                // Screens are matched by class name, lowest index first, and a match is returned
                // to only with CLEAR_TOP. For stack [Main, A, B] with CLEAR_TOP to Main, B and A
                // are destroyed, and then Main is either made anew or handed the intent. Without
                // CLEAR_TOP a new instance is pushed even when the class is already on the stack.
                int below = indexOf(next);
                if (below >= 0 && (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                    while (stack.size() > below + 1) {
                        stack.remove(stack.size() - 1).pause().stop().destroy();
                    }
                    if (madeAnew(next)) { // a standard screen without SINGLE_TOP is finished and made anew
                        // That instance was paused when the screen above it launched, so stop and
                        // destroy complete its lifecycle before the fresh one is launched.
                        stack.remove(stack.size() - 1).stop().destroy();
                        launch(next);
                        requestCodes.put(top().get(), requestCode);
                    } else {
                        // newIntent delivers the intent to the kept instance, and resume brings it
                        // back to the front.
                        top().newIntent(next).resume();
                    }
                } else {
                    launch(next);
                    requestCodes.put(top().get(), requestCode);
                }
                continue;
            }
            // The bottom screen is never popped, so the final report can still show it finishing.
            if (stack.size() > 1 && top().get().isFinishing()) {
                Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
                Integer code = requestCodes.remove(done);
                if (code != null && code >= 0) { // its result, to the screen that asked for it
                    // The result reaches the new top before its resume, in the order Android uses.
                    shadowOf(top().get()).callOnActivityResult(code, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
                top().resume();
                continue;
            }
            // nothing to follow now: give the server's replies and background work a moment (the bands' air
            // is never quiet while a scan runs, nor the app while it shows its wait dialog)
            quiet = BandRadio.busy() || working() ? 0 : quiet + 1;
            // An idle round waits 50 ms of real time for server replies and background threads.
            // The idle count only grows while no band scan runs and no wait dialog shows.
            sleep(50);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs a service the app started (an IntentService works on its own thread). */
    private void startService(Intent intent) {
        try {
            // create() is followed by startCommand with flags 0 and start id 1. The service
            // instance is not kept, so no stop or destroy reaches it later.
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private int indexOf(Intent intent) {
        // Compares class names, not instances, and returns -1 when the class is not on the stack.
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
        // The bitmap takes the decor view's laid-out size. The qualifiers give 360 dp at 2x, so
        // the bitmap is 720 px wide if the decor view spans the screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = latestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            Canvas canvas = new Canvas(bitmap);
            // Half-opaque black dims the screen before the dialog is centred: on 720 px a
            // 600-px-wide dialog is moved 60 px right.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.translate((bitmap.getWidth() - d.getWidth()) / 2f, (bitmap.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        for (View popup : popups()) { // a popup over the screen, where its gravity puts it
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) popup.getLayoutParams();
            Canvas canvas = new Canvas(bitmap);
            // x comes from lp.x. With BOTTOM gravity y counts from the bottom, so height 1280,
            // popup 200 and lp.y 0 place it at 1080; otherwise y counts from the top.
            canvas.translate(lp.x, (lp.gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? bitmap.getHeight() - popup.getHeight() - lp.y : lp.y);
            popup.draw(canvas);
        }
        if (ShadowToast.getLatestToast() != null) { // the latest toast, over the screen's bottom
            String text = ShadowToast.getTextOfLatestToast();
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(36);
            // The text is centred horizontally with its baseline at 85% of the height, 1088 px on
            // a 1280-px bitmap. The rounded box reaches 24 px past the text on each side, 52 px
            // above and 24 px below the baseline.
            float x = (bitmap.getWidth() - paint.measureText(text)) / 2, y = bitmap.getHeight() * 0.85f;
            paint.setColor(0xDD333333);
            new Canvas(bitmap).drawRoundRect(x - 24, y - 52, bitmap.getWidth() - x + 24, y + 24, 24, 24, paint);
            paint.setColor(Color.WHITE);
            new Canvas(bitmap).drawText(text, x, y, paint);
        }
        // The output folder is created when it does not exist.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The popups (windows attached to a screen's window) that show now. */
    private static List<View> popups() {
        List<View> popups = new ArrayList<>();
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View window = windows.getRootView(name);
            int type = window.getLayoutParams() instanceof WindowManager.LayoutParams ? ((WindowManager.LayoutParams) window.getLayoutParams()).type : 0;
            // Only shown windows whose type is in the sub-window range count, which is the range
            // that windows attached to a screen's window use.
            if (window.isShown() && type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
                popups.add(window);
            }
        }
        return popups;
    }

    /** Whether the app shows its wait dialog (DialogWait, DialogWaitNfc, LoadingDialog): the user waits. */
    private static boolean working() {
        Dialog dialog = latestDialog();
        // Matched by class name, so any dialog whose simple name holds Wait or Loading keeps
        // settle() waiting.
        return dialog != null && dialog.isShowing() && dialog.getClass().getSimpleName().matches(".*(Wait|Loading).*");
    }

    /** The latest dialog; none when the screen that showed it has finished (Android removes its windows) or another screen covers it. */
    private static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context screen = dialog == null ? null : dialog.getContext();
        // A dialog's context may wrap its screen; unwrapping stops at the first Activity.
        while (screen instanceof ContextWrapper && !(screen instanceof Activity)) {
            screen = ((ContextWrapper) screen).getBaseContext();
        }
        // mResumed is read by reflection. A dialog whose context never reaches an Activity is
        // returned as it is.
        return screen instanceof Activity && (((Activity) screen).isFinishing()
                || !org.robolectric.util.ReflectionHelpers.<Boolean>getField(screen, "mResumed")) ? null : dialog;
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int id = view.getId();
            // Resource ids carry a nonzero top byte, such as 0x7f. Ids from View.generateViewId
            // stay below 0x01000000, so they print as "-".
            String name = id != View.NO_ID && (id >>> 24) != 0 // ids set in code are no resources
                    ? view.getResources().getResourceEntryName(id) : "-";
            System.out.println("  [" + name + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited in order, depth first, so texts print in view-tree order.
                printTexts(group.getChildAt(i));
            }
        }
    }
}
