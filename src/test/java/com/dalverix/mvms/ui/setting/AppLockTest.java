/*
 * Checks the app password feature in one test that spans a simulated restart, using the AppFlow
 * helpers. enter types digits into the PwdEditLayout and idles so the screen can react, and text
 * reads a view's label. openPasswordControl goes from the drawer to system settings to the
 * password row and returns the password control screen. The test opens that screen twice, the
 * second time from the live view after the restart.
 */
package com.dalverix.mvms.ui.setting;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.widget.PwdEditLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app password is turned on (a mismatching confirmation refused), asked for at the next
 * start, changed and turned off.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void turnOnAskChangeAndTurnOffPassword() {
        Activity control = openPasswordControl(startApp());
        control.findViewById(R.id.fl_password_protection).performClick();
        Activity input = next(control);
        // The first entry switches the title to confirm_pwd; a mismatching confirmation is refused
        // with diff_pwd, then the password is entered twice more, after which the input screen
        // finishes.
        enter(input, "1234");
        assertEquals(input.getString(R.string.confirm_pwd), text(input, R.id.tv_pwd_title));
        enter(input, "4321");
        assertEquals(input.getString(R.string.diff_pwd), ShadowToast.getTextOfLatestToast());
        enter(input, "1234");
        enter(input, "1234");
        assertTrue(input.isFinishing());
        back(control);
        assertEquals(control.getString(R.string.turn_off_pwd_protection), text(control, R.id.tv_pwd_protection));

        // the next start asks for the password before the live view shows
        startServices();
        Activity live = next(startSplash());
        Intent asked = shadowOf(live).getNextStartedActivity();
        // Each getNextStartedActivity call consumes one intent, so the loop skips any started
        // before the lock screen; an empty queue yields null and fails with a
        // NullPointerException.
        while (!asked.filterEquals(new Intent(live, PasswordInputActivity.class))) {
            asked = shadowOf(live).getNextStartedActivity();
        }
        Activity lock = launch(asked);
        assertEquals(lock.getString(R.string.verify_pwd), text(lock, R.id.toolbar_title));
        enter(lock, "9999");
        assertEquals(lock.getString(R.string.wrong_pwd), ShadowToast.getTextOfLatestToast());
        // A wrong password keeps the lock screen open; only the password that was set finishes it.
        assertFalse(lock.isFinishing());
        enter(lock, "1234");
        assertTrue(lock.isFinishing());

        control = openPasswordControl(live);
        control.findViewById(R.id.fl_modify_pwd).performClick();
        input = next(control);
        // Changing asks for the old password and then the new one twice; from here on the password
        // is 5678.
        enter(input, "1234");
        enter(input, "5678");
        enter(input, "5678");
        assertEquals(input.getString(R.string.set_pwd_success), ShadowToast.getTextOfLatestToast());
        back(control);
        idle(1000);
        control.findViewById(R.id.fl_password_protection).performClick();
        input = next(control);
        // Turning protection off also asks for the current password: the old 1234 is refused and
        // 5678 is accepted, after which the change row is disabled.
        enter(input, "1234");
        assertEquals(input.getString(R.string.wrong_pwd), ShadowToast.getTextOfLatestToast());
        enter(input, "5678");
        assertTrue(input.isFinishing());
        back(control);
        assertEquals(control.getString(R.string.turn_on_pwd_protection), text(control, R.id.tv_pwd_protection));
        assertFalse(control.findViewById(R.id.fl_modify_pwd).isEnabled());
    }

    private static Activity openPasswordControl(Activity home) {
        Activity settings = openFromDrawer(home, R.id.nav_system);
        settings.findViewById(R.id.fl_password_protection).performClick();
        return next(settings);
    }

    private static void enter(Activity input, String digits) {
        ((PwdEditLayout) input.findViewById(R.id.pwd_edit_layout)).setText(digits);
        idle(100);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
