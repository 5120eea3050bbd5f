package com.dalverix.mvms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.adapter.LiveViewPagerAdapter;
import com.dalverix.mvms.local.DAO.DeviceMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.ui.home.SplashActivity;
import com.dalverix.mvms.utils.DeviceHelper;
import com.dalverix.mvms.widget.live.LiveViewItem;

import org.angmarch.views.NiceSpinner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Drives the app as a user does in the tests: starts it through the splash screen, stores
 * stand-in devices, opens screens from the drawer and follows the screens each one starts.
 */
public final class AppFlow {

    private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /** The application of the test that started the app last; another one means a new test. */
    private static android.app.Application testApp;

    private AppFlow() {
    }

    /**
     * Starts the app: the splash screen's privacy prompt is agreed to, which starts the app's
     * services; the guide that follows is skipped. Returns the screen the app then shows.
     */
    public static Activity startApp() {
        Activity splash = startSplash();
        splash.findViewById(R.id.tv_agree).performClick();
        Activity next = next(splash);
        if (next.findViewById(R.id.btn_skip) != null) {
            next.findViewById(R.id.btn_skip).performClick();
            next = next(next);
        }
        return next;
    }

    /** Starts the launcher screen as the launcher does and lets its delayed routing run. */
    public static Activity startSplash() {
        controllers.clear();
        newProcess();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.dalverix.mvms.androidx-startup");
        Activity splash = launch(new Intent(Intent.ACTION_MAIN).setClass(
                RuntimeEnvironment.getApplication(), SplashActivity.class));
        idle(1000);
        return splash;
    }

    /**
     * Starts the app's services and database without a screen, as agreeing to the privacy prompt
     * does. Run again, it is the app's next launch on the data stored so far.
     */
    public static DalverixApplication startServices() {
        newProcess();
        DalverixApplication app = (DalverixApplication) RuntimeEnvironment.getApplication();
        app.startApp();
        return app;
    }

    /** Drops the state of the app's static fields that an earlier test or launch left, as a new process would. */
    private static void newProcess() {
        // ButterKnife's click debouncing re-enables clicks from a main-looper task; a test that
        // ended right after a click left it disabled, and the reset looper dropped that task.
        // Each test is a new install on a reset clock, but static fields outlive it: the settings
        // cache and the last-tap times of an earlier test are dropped, as a new process would.
        try {
            setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
            java.lang.reflect.Field settings = com.dalverix.mvms.utils.SpUtils.class.getDeclaredField("instances");
            settings.setAccessible(true);
            ((androidx.collection.SimpleArrayMap<?, ?>) settings.get(null)).clear();
            setStatic(com.dalverix.mvms.utils.StringUtils.class, "sLastClickTime", 0L);
            setStatic(com.dalverix.mvms.utils.StringUtils.class, "sLastRepeatTime", 0L);
            setStatic(com.dalverix.mvms.ui.live.LiveViewActivity.class, "lastClickTime", 0L);
            // the live view's last pause and resume: a resume within 100 ms of an earlier test's is
            // skipped, and the tiles it should start stay idle
            setStatic(com.dalverix.mvms.ui.live.LiveViewActivity.class, "lastPauseTime", 0L);
            setStatic(com.dalverix.mvms.ui.live.LiveViewActivity.class, "lastResumeTime", 0L);
            // the device layer's count of live tiles still loading, which defers connecting
            for (String name : new String[]{"loadingCount", "connectDeferred"}) {
                java.lang.reflect.Field field = com.dalverix.mvms.utils.DeviceHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(com.dalverix.mvms.utils.DeviceHelper.getInstance(), field.getType() == int.class ? (Object) 0 : false);
            }
            // a cloud sync whose ending main-looper task the reset looper dropped
            java.lang.reflect.Field syncing = com.dalverix.mvms.utils.CloudHelper.class.getDeclaredField("syncingAll");
            syncing.setAccessible(true);
            syncing.setBoolean(com.dalverix.mvms.utils.CloudHelper.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Robolectric runs no @Resetter of a shadow that robolectric.properties names: the native
        // stand-in's sessions and streams of an earlier test are dropped when a test starts (a
        // launch within one test keeps the devices' own state).
        if (testApp != RuntimeEnvironment.getApplication()) {
            testApp = RuntimeEnvironment.getApplication();
            com.dalverix.mvms.standin.ShadowMsNdkCtrl.reset();
        }
    }

    /**
     * Lets the wall clock pass while the user is on another screen, before the screen below comes
     * back: the live view skips a resume within 100 ms of its last one, on the real clock, which
     * idle() does not move.
     */
    private static void away() {
        try {
            Thread.sleep(110);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
        away();
        controllers.get(activity).pause().resume();
        idle(100);
    }

    /**
     * Turns the phone: the configuration takes the qualifiers (e.g. "+land") and the running screen
     * gets the change as the system hands it.
     */
    public static void turn(Activity screen, String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        controllers.get(screen).configurationChange();
        idle(100);
    }

    /** Finishes and destroys the activity, so that no later test finds it among the app's screens. */
    public static void close(Activity activity) {
        activity.finish();
        controllers.remove(activity).pause().stop().destroy();
        idle(100);
    }

    /**
     * Hands the screen the intent started from another one, as the system does for a single-task
     * screen already running: it gets the new intent and comes back to the front.
     */
    public static void deliver(Activity running, Intent intent) throws Exception {
        assertEquals(android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK, running.getPackageManager()
                .getActivityInfo(running.getComponentName(), 0).launchMode);
        away();
        controllers.get(running).pause().newIntent(intent).resume();
        idle(100);
    }

    /**
     * Hands the result of a finished screen to the screen that started it for the request, in the
     * system's order: the caller, paused while the other showed, gets the result, then resumes.
     */
    private static void result(Activity host, Intent request, Activity finished) {
        away();
        controllers.get(host).pause();
        shadowOf(host).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        controllers.get(host).resume();
        idle(100);
    }

    /**
     * Picks channels for the live view as a user does: its channel-list menu, a tap on each
     * channel's (or IPC's) row, opening the closed NVR rows when it is hidden, play, and the
     * result back in the live view.
     */
    public static void playChannels(Activity live, String... channels) {
        shadowOf(live).clickMenuItem(R.id.menu_channel);
        pickChannels(live, channels);
    }

    /** Picks the channels in the channel list the live view opened last, as playChannels does. */
    public static void pickChannels(Activity live, String... channels) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(live).getNextStartedActivityForResult();
        Activity list = launch(request.intent);
        // the live view's channel list, or the playback's channel search
        RecyclerView tree = list.findViewById(list.findViewById(R.id.rv_device_list) != null ? R.id.rv_device_list : R.id.rv_playback_channel);
        for (String channel : channels) {
            tapChannel(tree, channel);
        }
        list.findViewById(R.id.tv_play).performClick();
        result(live, request.intent, list);
    }

    /** Taps the channel's (or IPC's) row in a channel tree, opening the closed NVR rows while it is hidden. */
    public static void tapChannel(RecyclerView tree, String channel) {
        View row = findRow(tree, channel);
        for (int i = 0; row == null && i < tree.getChildCount(); i++) {
            View parent = tree.getChildAt(i);
            View arrow = parent.findViewById(R.id.iv_expand_arrow);
            if (parent.findViewById(R.id.iv_space) != null && arrow.getVisibility() == View.VISIBLE && arrow.getRotation() == 0) {
                parent.findViewById(R.id.rl_item_view).performClick();
                idle(100);
                row = findRow(tree, channel);
            }
        }
        assertNotNull("no channel " + channel, row);
        row.findViewById(R.id.rl_item_view).performClick();
    }

    /** Picks the channels in the live view's channel list and waits until their tiles play. */
    public static void play(Activity live, String... channels) throws InterruptedException {
        playChannels(live, channels);
        for (int i = 0; i < channels.length; i++) {
            LiveViewItem tile = tiles(live).getItem(i);
            await(tile::isPlayingState);
            assertTrue(channels[i] + " plays", tile.isPlayingState());
        }
    }

    /** The tiles of a live view or playback screen. */
    public static LiveViewPagerAdapter tiles(Activity screen) {
        return (LiveViewPagerAdapter) ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter();
    }

    /** Swipes the live view's bottom bar to its page (0 to 2), whose buttons then show. */
    public static void barPage(Activity live, int page) {
        ((ViewPager) live.findViewById(R.id.vp_bottom_bar)).setCurrentItem(page, false);
        idle(100);
    }

    /** Stores a local device (type 1 IPC, 3 NVR) as the device form does and connects it as at start-up. */
    public static Device store(String name, int type, String address, int port, String user, String password) {
        Device device = new Device(null, name, type, address, port, user, password, "", "", false, 0, "", "", "");
        DeviceMagDao.addDevice(device);
        DeviceHelper.getInstance().loadDevices();
        idle(100);
        return device;
    }

    private static View findRow(RecyclerView tree, String title) {
        tree.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        tree.layout(0, 0, 1080, 4000);
        for (int i = 0; i < tree.getChildCount(); i++) {
            TextView text = tree.getChildAt(i).findViewById(R.id.tv_node_title);
            if (text != null && text.getText().toString().equals(title)) {
                return tree.getChildAt(i);
            }
        }
        return null;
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

    /** Taps the screen's view; its clicks are taken again once the main looper has run. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle(100);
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

    /** Types the text into the screen's field. */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Makes a cloud account through the app's sign-up calls, with the code the stand-in mailed. */
    public static void signUp(String name, String email, String password) {
        com.dalverix.mvms.utils.CloudHelper cloud = com.dalverix.mvms.utils.CloudHelper.getInstance();
        cloud.register("sign-up-" + name, name, email, password);
        cloud.confirmRegisterCode("sign-up-" + name, name, com.dalverix.mvms.standin.CloudStandIn.lastCode(email));
    }
}
