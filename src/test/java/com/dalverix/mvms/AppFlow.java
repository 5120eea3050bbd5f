package com.dalverix.mvms;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.home.SplashActivity;

import org.angmarch.views.NiceSpinner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the app as a user does in the device, group and file jobs' tests: starts it through the
 * splash screen, opens screens from the drawer and follows the screens each one starts.
 */
public final class AppFlow {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    private AppFlow() {
    }

    /**
     * Starts the app: the splash screen's privacy prompt is agreed to, which starts the app's
     * services; the guide that follows is skipped. Returns the screen the app then shows.
     */
    public static Activity startApp() {
        controllers.clear();
        // ButterKnife's click debouncing re-enables clicks from a main-looper task; a test that
        // ended right after a click left it disabled, and the reset looper dropped that task.
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dalverix.mvms.androidx-startup");
        Activity splash = launch(new Intent(Intent.ACTION_MAIN).setClass(
                RuntimeEnvironment.getApplication(), SplashActivity.class));
        idle(1000);
        splash.findViewById(R.id.tv_agree).performClick();
        Activity next = next(splash);
        if (next.findViewById(R.id.btn_skip) != null) {
            next.findViewById(R.id.btn_skip).performClick();
            next = next(next);
        }
        return next;
    }

    /** Creates, starts and shows the activity of the intent. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            controllers.put(controller.get(), controller);
            idle(100);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the activity started last, launched. */
    public static Activity next(Activity from) {
        idle(100);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertNotNull("no screen in " + intent, intent.getComponent());
        return launch(intent);
    }

    /** Brings the activity back to the front, as when the screen above it has finished. */
    public static void back(Activity activity) {
        controllers.get(activity).pause().resume();
        idle(100);
    }

    /** Opens the drawer of a drawer screen, taps the item and returns the screen it opens. */
    public static Activity openFromDrawer(Activity host, int navId) {
        DrawerLayout drawer = host.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        idle(100);
        host.findViewById(navId).performClick();
        // The tap starts the closing slide; the section opens once the drawer is closed.
        drawer.closeDrawer(GravityCompat.START, false);
        idle(1000);
        return next(host);
    }

    /** Runs the main looper for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for work of other threads that posts to the main thread, until the condition holds. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    /** The row of the list at the adapter position. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Taps the row at the position with a touch, for lists that take taps through a touch listener. */
    public static void tap(RecyclerView list, int position) {
        View row = row(list, position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** The row title shown at the position (tv_node_title). */
    public static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_node_title)).getText().toString();
    }

    /** Picks the entry of a spinner through its drop-down. */
    public static void pick(NiceSpinner spinner, int position) {
        spinner.performClick();
        ListView entries = (ListView) spinner.popupWindow.getContentView();
        entries.performItemClick(null, position, position);
    }

    /** Taps the entry of the last function popup (a device's menu) that shows the text. */
    public static void popupAction(String label) {
        RecyclerView actions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rv_func_list);
        for (int i = 0; i < actions.getAdapter().getItemCount(); i++) {
            View item = row(actions, i);
            if (label.equals(((TextView) item.findViewById(R.id.tv_name)).getText().toString())) {
                item.findViewById(R.id.fl_item_view).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no action " + label);
    }

    /** The text of the dialog on screen, or "" when none shows. */
    public static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : "";
    }

    /** Answers the last dialog with its positive button. */
    public static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        idle(100);
    }
}
