/*
 * Drives the app screen by screen. start follows every intent the app starts. open builds each
 * activity and waits in settle until the AsyncTask pool has been idle for ten rounds in a row.
 * show then reads the banner, the grid's teasers (through reflection) and any open dialog. AppTest
 * reuses open, settle, tasksIdle and teasers.
 */
package com.example.user.imageslider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import calbeMex.teasers.Image;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start on its host here, Robolectric: starts the launcher activity of the manifest,
 * runs the main looper while the background work finishes, starts each activity that the app asks
 * for and prints what each screen shows. Not part of the plain test run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The loop ends when an opened activity has started no further one.
        while (intent != null) {
            // The intent must name its component, as the launch intent does, because the class is
            // loaded from that name.
            Activity activity = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            System.out.println(show(activity));
            // This is the next intent any activity asked to start, or null when none is pending.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    /**
     * Creates, starts and shows the activity, then lets its background work finish.
     */
    static <T extends Activity> T open(Class<T> activity, Intent intent) throws InterruptedException {
        // setup runs create, start, postCreate, resume and visible, so the layout exists before
        // anyone reads it.
        T opened = Robolectric.buildActivity(activity, intent).setup().get();
        // Background work begun while the activity was set up finishes before the caller looks at
        // the screen.
        settle();
        return opened;
    }

    /**
     * Runs the main looper until no AsyncTask has been running for a few rounds.
     */
    static void settle() throws InterruptedException {
        // Ten quiet rounds in a row are needed, and any busy round resets the count. At most 500
        // rounds run, about 10 s of sleep, after which it returns even if tasks are still running.
        for (int quiet = 0, round = 0; quiet < 10 && round < 500; round++) {
            // Running the main looper delivers the results that the tasks post back to the UI
            // thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            quiet = tasksIdle() ? quiet + 1 : 0;
            // The real-time sleep gives the pool threads time to take up queued work between
            // rounds.
            Thread.sleep(20);
        }
    }

    /**
     * True when no AsyncTask is running or waiting to run.
     */
    static boolean tasksIdle() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Only AsyncTask's shared pool is checked. Both counts must be zero, because a queued task
        // is not yet counted as active.
        return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
    }

    static String show(Activity activity) throws ReflectiveOperationException {
        StringBuilder screen = new StringBuilder(activity.getClass().getSimpleName());
        // A closeBanner view marks a banner screen; its picture is then read from the view with id
        // image.
        View close = activity.findViewById(R.id.closeBanner);
        if (close != null) {
            Drawable banner = ((ImageView) activity.findViewById(R.id.image)).getDrawable();
            screen.append(": banner ").append(banner == null ? "none" : banner.getIntrinsicWidth() + "x" + banner.getIntrinsicHeight())
                    .append(", close ").append(close.getVisibility() == View.VISIBLE ? "visible" : "hidden");
        }
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        if (grid != null) {
            for (Image teaser : teasers(grid)) {
                screen.append("\n  ").append(teaser.getName());
            }
        }
        // The latest dialog can be left over from an earlier activity, so only one still showing
        // is added.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            screen.append("\n  dialog: ").append(shadowOf(dialog).getMessage());
        }
        return screen.toString();
    }

    /**
     * The teasers the grid's adapter holds.
     */
    @SuppressWarnings("unchecked")
    static List<Image> teasers(RecyclerView grid) throws ReflectiveOperationException {
        // The adapter's private field is read by name, so renaming it in ImagesListAdapter breaks
        // this method and every test that calls it.
        Field images = ImagesListAdapter.class.getDeclaredField("images");
        images.setAccessible(true);
        // This returns the list the field holds right now, not a copy.
        return (List<Image>) images.get(grid.getAdapter());
    }
}
