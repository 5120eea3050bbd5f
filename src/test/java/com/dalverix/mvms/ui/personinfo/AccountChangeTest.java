/*
 * Tests account changes from the account page against a cloud that is reset and holds only the
 * accounts each test signs up. accountPage opens the page logged in, and a second account is
 * signed up where a name or email must already be taken. Every successful change must end in
 * loggedOut, which confirms the notice, checks the two screens that follow and that the login is
 * gone. The test then logs in again with the new value to read it back. The codes each step needs
 * come from lastCode for the address the step mailed to.
 */
package com.dalverix.mvms.ui.personinfo;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.local.table.Device;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.CloudHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Changes of the account from its page (nickname, password, email) and its cancellation.
 * Each change ends the session: the app shows the live view with the login screen on top. A name
 * or email of another account is refused, and the account is not cancelled while it holds devices.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountChangeTest {

    /** Starts the app logged in as a new account and opens its page from the drawer header. */
    private static Activity accountPage(String name) {
        Activity home = startApp();
        // Reset follows startApp, so only the accounts this test signs up exist in the cloud.
        CloudStandIn.reset();
        signUp(name, name + "@mvms.example", "Passw0rd1");
        // Logged in beforehand, the drawer header opens the account page instead of the login
        // screen.
        CloudHelper.getInstance().login(name, "Passw0rd1");
        home.findViewById(R.id.ll_header).performClick();
        return next(home);
    }

    /** Answers the "account changed" notice: live view, then the login screen on top. */
    private static void loggedOut(Activity screen) {
        // The notice text is compared, so any other dialog fails here rather than being confirmed.
        assertEquals(screen.getString(R.string.account_infomation_has_changed), dialogText());
        confirm();
        assertTrue(next(screen) instanceof LoginActivity);
        assertTrue(next(screen) instanceof LiveViewActivity);
        assertFalse(UserInfoMagDao.isLogin());
    }

    /** A name another account holds is refused; a free one is taken. */
    @Test
    public void changeNickname() {
        Activity person = accountPage("erin");
        // A second account is created so that its name already exists when this one tries to take
        // it.
        signUp("otto", "otto@mvms.example", "Passw0rd1");
        person.findViewById(R.id.fl_username).performClick();
        Activity nickname = next(person);
        type(nickname, R.id.et_user_name, "otto");
        // Save is a menu item, so it is clicked through the activity's shadow rather than a view.
        shadowOf(nickname).clickMenuItem(R.id.menu_save);
        assertTrue(ShadowToast.showedToast(nickname.getString(R.string.username_already_exists)));
        type(nickname, R.id.et_user_name, "Erina");
        shadowOf(nickname).clickMenuItem(R.id.menu_save);
        loggedOut(nickname);
        // The session ended with the change, so a fresh login is needed to read the stored
        // nickname.
        CloudHelper.getInstance().login("erin", "Passw0rd1");
        assertEquals("Erina", UserInfoMagDao.getUserInfo().getNickname());
    }

    @Test
    public void changePasswordCheckingTheOldOne() {
        Activity person = accountPage("fred");
        person.findViewById(R.id.fl_change_password).performClick();
        Activity old = next(person);
        type(old, R.id.et_password, "Passw0rd9");
        old.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowToast.showedToast(old.getString(R.string.invalid_password)));
        // Lets the refusal finish before the right password is typed on the same screen.
        idle(100);
        type(old, R.id.et_password, "Passw0rd1");
        old.findViewById(R.id.btn_next).performClick();
        Activity fresh = next(old);
        type(fresh, R.id.et_password, "N3wSecret");
        type(fresh, R.id.et_confirm, "N3wSecret");
        fresh.findViewById(R.id.btn_save).performClick();
        loggedOut(fresh);
        CloudHelper.getInstance().login("fred", "N3wSecret");
        assertTrue(UserInfoMagDao.isLogin());
    }

    /** The codes go to the old and the new address; an address another account holds is refused. */
    @Test
    public void changeEmailWithCodesToOldAndNewAddress() {
        Activity person = accountPage("gina");
        signUp("otto", "otto@mvms.example", "Passw0rd1");
        person.findViewById(R.id.fl_change_email).performClick();
        Activity current = next(person);
        // The screen starts with the account's current address filled in, and the first code goes
        // there.
        assertEquals("gina@mvms.example", ((TextView) current.findViewById(R.id.et_email)).getText().toString());
        current.findViewById(R.id.btn_next).performClick();
        Activity oldCode = next(current);
        type(oldCode, R.id.et_verity_code, CloudStandIn.lastCode("gina@mvms.example"));
        oldCode.findViewById(R.id.btn_next).performClick();
        Activity newEmail = next(oldCode);
        type(newEmail, R.id.et_email, "otto@mvms.example");
        newEmail.findViewById(R.id.btn_next).performClick();
        // The taken address is refused on the new-address screen, before any code is sent to it.
        assertTrue(ShadowToast.showedToast(newEmail.getString(R.string.email_already_exists)));
        idle(100);
        type(newEmail, R.id.et_email, "gina@home.example");
        newEmail.findViewById(R.id.btn_next).performClick();
        Activity newCode = next(newEmail);
        type(newCode, R.id.et_verity_code, CloudStandIn.lastCode("gina@home.example"));
        newCode.findViewById(R.id.btn_next).performClick();
        loggedOut(newCode);
        // Logging in with the new address proves the account now holds it.
        CloudHelper.getInstance().login("gina@home.example", "Passw0rd1");
        assertEquals("gina@home.example", UserInfoMagDao.getUserInfo().getEmail());
        // their resend countdowns would go on ticking into the next tests
        close(oldCode);
        close(newCode);
    }

    @Test
    public void cancellationWaitsForCloudDevicesRemoved() {
        Activity person = accountPage("lena");
        // Binding a device and reading the last code first give a baseline: if the check sent a
        // new code, lastCode would differ from this one afterwards.
        CloudHelper.getInstance().addDevice(new Device("Cloud IPC", "C210002D0A1000002A02", "", "Default", "lena", "", "", "", ""), 0);
        String signUpCode = CloudStandIn.lastCode("lena@mvms.example");
        person.findViewById(R.id.fl_cancel_account).performClick();
        Activity check = next(person);
        check.findViewById(R.id.btn_next).performClick();
        idle(100);
        // No code is mailed while the device is bound, and the next button stays light gray on the
        // check screen.
        assertEquals(signUpCode, CloudStandIn.lastCode("lena@mvms.example"));
        assertEquals(Color.LTGRAY, ((TextView) check.findViewById(R.id.btn_next)).getCurrentTextColor());
    }

    @Test
    public void cancelAccount() {
        Activity person = accountPage("hank");
        person.findViewById(R.id.fl_cancel_account).performClick();
        Activity check = next(person);
        check.findViewById(R.id.btn_next).performClick();
        Activity code = next(check);
        type(code, R.id.et_verity_code, CloudStandIn.lastCode("hank@mvms.example"));
        code.findViewById(R.id.btn_next).performClick();
        Activity cancel = next(code);
        cancel.findViewById(R.id.btn_next).performClick();
        // Cancellation asks once more, and confirming it ends the session like the other changes.
        confirm();
        assertTrue(next(cancel) instanceof LoginActivity);
        assertTrue(next(cancel) instanceof LiveViewActivity);
        assertFalse(UserInfoMagDao.isLogin());
        CloudHelper.getInstance().login("hank", "Passw0rd1");
        // After cancellation the same name and password no longer log in.
        assertFalse(UserInfoMagDao.isLogin());
        close(code);
    }
}
