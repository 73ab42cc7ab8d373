/*
 * A Robolectric JUnit test, started from main, that builds the game activity and then drives the
 * app from standard-input commands. "vib" and a bare number go through the native bridge helper,
 * "ad" calls a method on the ad singleton by reflection, "tap" and "drag" touch the prize or click
 * dialog buttons, and "shot" writes a PNG of the screen. After each command, settle runs the main
 * looper until the log goes quiet, and report prints only what changed since the last report. End
 * of input shuts the activity down and reports once more.
 */
package com.weltarex.sniperheroEnglish;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts Sniper_English under Robolectric, the Android host here, and plays the device and the
 * native game: the game's calls come on standard input, one a line (see the README), and after
 * each one it prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private Sniper_English activity;
    /**
     * These cursors and snapshots let report print only differences. viewsSeen starts empty and
     * prefsSeen starts as "{}", the text of an empty map, so nothing is printed until something
     * appears.
     */
    private int logsSeen, toastsSeen;
    private Dialog dialogSeen;
    private boolean dialogShowing;
    private long[] patternSeen;
    private String viewsSeen = "", prefsSeen = "{}";

    /**
     * Runs the test class through JUnitCore so the launcher starts as a plain Java program; the
     * exit code is 0 only when the run succeeded, and each failure's trace goes to standard error.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the first report shows
        // what the app did at start-up.
        ActivityController<Sniper_English> controller = Robolectric.buildActivity(Sniper_English.class).setup();
        activity = controller.get();
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Blank lines are skipped with no report; every other line is echoed trimmed and split on
        // runs of whitespace.
        for (String line; (line = in.readLine()) != null; ) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line.trim());
            // A failing command, such as an unknown ad method or no prize on screen, is printed
            // and the loop goes on, still settling and reporting.
            try {
                play(line.trim().split("\\s+"));
            } catch (Exception e) {
                System.out.println("  cannot do that: " + e);
            }
            settle();
            report();
        }
        System.out.println("> end of input: pause, destroy");
        // Shutting the activity down here makes whatever the app does on pause, stop and destroy
        // appear in the last report.
        controller.pause().stop().destroy();
        settle();
        report();
    }

    private void play(String[] words) throws Exception {
        // words[0] picks the command. words[1] and words[2] are read without a length check, so a
        // missing argument throws, and run prints the exception.
        switch (words[0]) {
            case "vib":
                JniTestHelper.vibRate();
                break;
            case "ad":
                // The named method must be public and take no arguments; invoke returns null for a
                // void method, so that prints as "returned: null".
                Object value = AdunionIns.class.getMethod(words[1]).invoke(AdunionIns.GetInstance(activity));
                System.out.println("  returned: " + value);
                break;
            case "tap":
                if (words[1].equals("prize")) {
                    touch(activity, prize(activity), 0, 0);
                } else {
                    // The name's index in the list is the view id: icon 1, cancel 2, ok 3, and an
                    // unknown name gives -1.
                    int id = Arrays.asList("", "icon", "cancel", "ok").indexOf(words[1]);
                    ShadowDialog.getLatestDialog().findViewById(id).performClick();
                }
                break;
            case "drag":
                touch(activity, prize(activity), Float.parseFloat(words[1]), Float.parseFloat(words[2]));
                break;
            case "shot":
                shot(words[1]);
                break;
            default:
                // Any other first word must be a number, which becomes the id of a setSMS call;
                // anything else throws NumberFormatException.
                JniTestHelper.setSMS(Integer.parseInt(words[0]));
        }
    }

    /** Lets the main looper and the app's threads run until the log is quiet, five seconds at most. */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        long quiet = System.currentTimeMillis();
        int seen = ShadowLog.getLogs().size();
        // The loop stops after 500 ms without a new log line, or after 5 s in all. Example: a log
        // at 300 ms restarts the quiet window, so with no more logs settle returns at about 800
        // ms.
        while (System.currentTimeMillis() - quiet < 500 && System.currentTimeMillis() < end) {
            // Idling runs the tasks queued on the main looper, including runOnUiThread work posted
            // from other threads; the sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (ShadowLog.getLogs().size() != seen) {
                seen = ShadowLog.getLogs().size();
                quiet = System.currentTimeMillis();
            }
        }
    }

    private void report() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The log and toast lists only grow, so these cursors make each report print just the new
        // entries.
        for (; logsSeen < logs.size(); logsSeen++) {
            System.out.println("  log " + logs.get(logsSeen).tag + ": " + logs.get(logsSeen).msg);
        }
        List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // The toast's text is read by reflection from a field of its shadow.
            System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        // getNextStartedActivity removes each intent as it returns it, so every started activity
        // prints once.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("  started activity: " + intent.getAction() + " " + intent.getData());
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is reported when a new one appears or the latest one opens or closes; ids 4 and
        // 5 hold its title and content.
        if (dialog != null && (dialog != dialogSeen || dialog.isShowing() != dialogShowing)) {
            dialogSeen = dialog;
            dialogShowing = dialog.isShowing();
            System.out.println(dialogShowing ? "  dialog shown: title \"" + text(dialog, 4) + "\", content \""
                    + text(dialog, 5) + "\"" : "  dialog closed");
        }
        String views = views();
        if (!views.equals(viewsSeen)) {
            viewsSeen = views;
            System.out.println("  views over the game:" + (views.isEmpty() ? " none" : views));
        }
        long[] pattern = shadowOf((Vibrator) activity.getSystemService(Vibrator.class)).getPattern();
        // The patterns are compared by reference, not by contents, so a change is seen whenever
        // the shadow holds a different array.
        if (pattern != patternSeen) {
            patternSeen = pattern;
            System.out.println("  vibration: pattern " + Arrays.toString(pattern));
        }
        // A TreeMap sorts the keys, so equal preferences always give the same string and only a
        // real change prints.
        String prefs = new TreeMap<String, Object>(PreferenceManager.getDefaultSharedPreferences(activity).getAll()).toString();
        if (!prefs.equals(prefsSeen)) {
            prefsSeen = prefs;
            System.out.println("  ad dialog counts: " + prefs);
        }
    }

    /** The banner overlay (id 4096) and the prize, with their places on the screen. */
    private String views() {
        StringBuilder out = new StringBuilder();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only direct children of the content frame are checked. A visible child with id 4096 is
        // the banner overlay, and each of its children is listed with its class, place and
        // gravity; any other ImageView is listed as the prize.
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getId() == 4096 && child.getVisibility() == View.VISIBLE) {
                ViewGroup overlay = (ViewGroup) child;
                for (int j = 0; j < overlay.getChildCount(); j++) {
                    out.append(" [banner ").append(overlay.getChildAt(j).getClass().getName()).append(place(overlay.getChildAt(j)))
                            .append(", gravity ").append(((FrameLayout.LayoutParams) overlay.getChildAt(j).getLayoutParams()).gravity).append("]");
                }
            } else if (child instanceof ImageView) {
                out.append(" [prize").append(place(child)).append("]");
            }
        }
        return out.toString();
    }

    private static String place(View view) {
        int[] at = new int[2];
        // Screen coordinates of the top-left corner, followed by the laid-out size.
        view.getLocationOnScreen(at);
        return " at " + at[0] + "," + at[1] + " size " + view.getWidth() + "x" + view.getHeight();
    }

    private static CharSequence text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText();
    }

    /** The prize: the image view over the game; null when none shows. */
    static ImageView prize(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            // The first ImageView among the content frame's direct children is taken.
            if (content.getChildAt(i) instanceof ImageView) {
                return (ImageView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** A finger down on the view's middle, moved by dx, dy in two steps, then up. */
    static void touch(Activity activity, View view, float dx, float dy) {
        int[] at = new int[2];
        // The middle of the view in window coordinates, which is where the activity's
        // dispatchTouchEvent expects them.
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        // Every event shares one down time, so together they form a single gesture.
        long down = SystemClock.uptimeMillis();
        dispatch(activity, down, MotionEvent.ACTION_DOWN, x, y);
        // A drag goes as two moves, to half and then to the full offset. Example: dx 100 sends
        // moves at +50 and +100, and a dragable prize ends 100 right of its start; with zero
        // offsets only DOWN and UP are sent, which is a tap.
        if (dx != 0 || dy != 0) {
            dispatch(activity, down, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2);
            dispatch(activity, down, MotionEvent.ACTION_MOVE, x + dx, y + dy);
        }
        dispatch(activity, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void dispatch(Activity activity, long down, int action, float x, float y) {
        // The arguments are down time, event time, action, x, y and meta state; recycle returns
        // the event to the pool after it has been dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The activity and, when one shows, the dialog over it, dimmed as on a device. */
    private void shot(String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View dialogView = dialog.getWindow().getDecorView();
            // The dialog's window is not part of the activity's decor, so a translucent black is
            // drawn over the whole activity and the dialog is then drawn centred on top.
            canvas.drawColor(0x99000000);
            canvas.translate((decor.getWidth() - dialogView.getWidth()) / 2f, (decor.getHeight() - dialogView.getHeight()) / 2f);
            dialogView.draw(canvas);
        }
        // try-with-resources closes the file even when compression throws.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screen written to " + file);
    }
}
