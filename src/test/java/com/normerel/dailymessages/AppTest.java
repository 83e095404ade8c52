/*
 * Base class for the Robolectric tests: each test starts with MainActivity's statics set to start
 * values and a paused executor that holds every AsyncTask the app starts. The helpers drive the
 * UI, flush the main looper after each action so posted work such as dialogs and toasts has run,
 * and read back dialogs and the Settings preferences. A test calls launch, then actions, then
 * runDownloads when network work must finish; calling newProcess again mid-test imitates a
 * restart, so the next launch must rebuild its state from preferences.
 */
package com.normerel.dailymessages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Launches the app as its users do; the statics are reset as a new process would have them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Holds queued background tasks until runDownloads runs them, so a test decides when downloads
     * happen and can inspect the screen before they do.
     */
    PausedExecutorService background;

    @Before
    public void newProcess() {
        background = new PausedExecutorService();
        // Must come before launch, or tasks started while the activity is created would not be
        // held here.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // Statics survive between tests in one JVM; resetting them here makes each launch behave
        // like a cold start. The sizes match MainActivity's tables.
        MainActivity.ArrayMessageList = new int[367];
        MainActivity.ArrayFavoriteList = new int[367];
        MainActivity.ArrayFavoriteDateList = new String[367];
        MainActivity.MessageFontSize = 16;
        MainActivity.MessageBackgroundColor = "#ADD8E6";
    }

    MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the queued downloads, and those that their replies start, with what they post back. */
    void runDownloads() {
        // runAll returns how many tasks it ran; a reply handled on the main looper can queue
        // another download, so the loop ends only when a pass finds nothing to run.
        while (background.runAll() > 0) {
            idle();
        }
    }

    void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper before the test inspects the
        // screen.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog latestAlert() {
        // Cast to the AppCompat dialog; if a framework dialog is the newest, this throws
        // ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * A separate overload is needed because the framework and AppCompat AlertDialog share no
     * supertype that has getButton.
     */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** The framework's dialogs: the date and time pickers. */
    static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    void menu(MainActivity activity, int item) {
        click(activity, R.id.imageButtonPopupMenu);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener with the requested item, the same call a tap on that row
        // makes.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences settings() {
        // Same file name and mode the app writes with, so tests can seed state before a launch and
        // read it back afterwards.
        return RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    static int[] savedOrder() {
        // Parsed with MainActivity's own splitter, so the test reads the order exactly as the app
        // does.
        return MainActivity.splitStrtoIntArr(settings().getString("MessageOrderTestZ", ""));
    }
}
