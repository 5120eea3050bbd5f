package com.dalverix.mvms;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app in its host: Robolectric creates the application from the manifest, the
 * launcher screen starts, and the way a user goes on from there is followed (privacy consent,
 * guide, live view), printing each screen with the ids and texts it shows. Not a test (its name
 * keeps `mvn test` from running it); run it with
 * {@code mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
        // the start-up provider the manifest declares, as the system creates it with the process
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        Activity screen = AppFlow.launch(main.setClassName(app, launcher.activityInfo.name));
        AppFlow.idle(1000);
        show(screen);

        screen.findViewById(R.id.tv_agree).performClick();
        System.out.println("-- tapped tv_agree");
        screen = AppFlow.next(screen);
        show(screen);
        ViewPager pages = screen.findViewById(R.id.view_pager);
        for (int page = 1; pages != null && page < pages.getAdapter().getCount(); page++) {
            pages.setCurrentItem(page, false);
            System.out.println("-- guide page " + (page + 1) + "/" + pages.getAdapter().getCount());
        }
        View skip = screen.findViewById(R.id.btn_skip);
        if (skip != null) {
            skip.performClick();
            System.out.println("-- tapped btn_skip");
            screen = AppFlow.next(screen);
            show(screen);
        }
        // what the live view opens over itself: the system's permission prompt and, in the main
        // flavour, the first sign-in
        for (Intent over; (over = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (over.getComponent() == null) {
                System.out.println("-- asks for " + java.util.Arrays.toString(
                        over.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
            } else {
                System.out.println("-- opened over it");
                show(AppFlow.launch(over));
            }
        }
    }

    /** Prints the screen's class and, for each visible view, its id and text. */
    private static void show(Activity screen) {
        StringBuilder out = new StringBuilder("== screen " + screen.getClass().getName() + "\n");
        describe(screen.getWindow().getDecorView(), out);
        System.out.print(out);
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        try {
            if (view.getId() != View.NO_ID && "com.dalverix.mvms".equals(view.getResources().getResourcePackageName(view.getId()))) {
                id = view.getResources().getResourceEntryName(view.getId());
            }
        } catch (Resources.NotFoundException e) {
            // an id made in code
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof WebView ? ((WebView) view).getUrl() : null;
        if (!id.isEmpty() || (text != null && text.length() > 0)) {
            out.append("  ").append(id.isEmpty() ? view.getClass().getSimpleName() : id);
            out.append(text == null || text.length() == 0 ? "" : " \"" + text + "\"").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
