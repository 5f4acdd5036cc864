package com.xiaomi.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: starts the server stand-in, lets Robolectric create the application
 * from the manifest, launches the launcher (or -Dlaunch.intent: an action, a component
 * "pkg/.Class" or a URI), follows the activities it starts, taps -Dlaunch.taps (visible texts,
 * comma-separated), saves the screen to -Dlaunch.png and prints the texts on it. Visible: shown, with
 * a size, on the window, read after the frame that follows the start and each tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Launch.SCREEN)
public class Launch {
    /** A phone's shape (width/height 0.46), which the RN pages' density rule takes at the phone's own density. */
    public static final String SCREEN = "w360dp-h780dp";

    private Activity mCurrent;

    @Test
    public void run() throws Exception {
        LocalServer.ensureStarted();
        // frames only as the clock moves: a screen's endless animation (a loading spinner) would
        // otherwise keep an unpaused Choreographer drawing at once, and the looper never idles
        ShadowChoreographer.setPaused(true);
        // spinners tell their selection after layout, with the row laid out, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        Application app = RuntimeEnvironment.getApplication();
        AppStart.processLifecycle();
        show(intentFrom(app, System.getProperty("launch.intent", "")));
        if (mCurrent == null) {
            return;
        }
        String taps = System.getProperty("launch.taps", "");
        for (String tap : taps.split(",")) {
            if (!tap.trim().isEmpty()) {
                tap(tap.trim());
            }
        }
        View screen = screen();
        System.out.println("== screen: " + mCurrent.getClass().getName());
        for (String text : texts(screen, new ArrayList<>())) {
            System.out.println(text);
        }
        save(screen, new File(System.getProperty("launch.png", "target/screen.png")));
    }

    private static Intent intentFrom(Application app, String given) {
        if (given.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
            return main.setClassName(app, info.activityInfo.name);
        }
        if (given.contains("/") && !given.contains(":")) {
            return new Intent().setComponent(ComponentName.unflattenFromString(given));
        }
        if (given.contains(":")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(given));
        }
        return new Intent(given);
    }

    /** Starts the activity the intent names, as Android would, and lets it settle. */
    private void show(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("== no activity handles " + intent);
                return;
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        mCurrent = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
    }

    /** Runs the main looper for a while, letting requests answer, then follows a started activity. */
    private void settle() throws Exception {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            frame(Duration.ofMillis(200));
        }
        frame(ShadowChoreographer.getFrameDelay());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            show(next);
        }
    }

    /**
     * Runs the looper on to a frame (its layout) and draws the screen as a device does: Robolectric
     * draws no window, and a scroll or animation moves only as it is drawn.
     */
    private void frame(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        draw(screen());
    }

    private void tap(String text) throws Exception {
        View v = find(screen(), text);
        if (v == null) {
            System.out.println("== nothing to tap shows \"" + text + "\"");
            return;
        }
        System.out.println("== tap \"" + text + "\"");
        // a finger on the text: a touch at its middle, which the views under it take as on a device
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        View screen = screen();
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        settle();
    }

    private View screen() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return mCurrent.getWindow().getDecorView();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && seen(v) && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView && seen(v) && ((TextView) v).getText().length() > 0) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), into);
            }
        }
        return into;
    }

    /** What a user sees: shown, and some of it, not 0 px, within its parents and the window. */
    private static boolean seen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static Bitmap draw(View v) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // the frame's time, as a device's ViewRootImpl sets it before it draws: view animations
        // take their start and their steps from it
        Object attachInfo = ReflectionHelpers.getField(v, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        v.draw(canvas);
        return bitmap;
    }

    private static void save(View v, File out) throws Exception {
        Bitmap bitmap = draw(v);
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("== saved " + out.getPath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }
}
