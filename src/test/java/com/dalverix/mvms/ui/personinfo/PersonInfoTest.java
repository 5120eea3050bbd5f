/*
 * Signs up an account and logs it in through the cloud helper, then opens the account page from
 * the drawer header and checks the name and email shown there. Logging out returns to the live
 * view with the login cleared, and after that the same header leads to the login screen instead of
 * the account page.
 */
package com.dalverix.mvms.ui.personinfo;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.ui.login.LoginActivity;
import com.dalverix.mvms.utils.CloudHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Logged in, the drawer header opens the account page with the account's name and email; log
 * out returns to the live view, after which the header offers the login again.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest {

    @Test
    public void accountPageAndLogOut() {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("dave", "dave@mvms.example", "Passw0rd1");
        // Logged in first, so the header click opens the account page rather than the login.
        CloudHelper.getInstance().login("dave", "Passw0rd1");

        home.findViewById(R.id.ll_header).performClick();
        Activity person = next(home);
        assertEquals("dave", ((TextView) person.findViewById(R.id.tv_username_detail)).getText().toString());
        assertEquals("dave@mvms.example", ((TextView) person.findViewById(R.id.tv_email_detail)).getText().toString());

        person.findViewById(R.id.fl_logout).performClick();
        // Log out asks for confirmation, and only confirming it ends the session.
        confirm();
        assertTrue(next(person) instanceof LiveViewActivity);
        assertFalse(UserInfoMagDao.isLogin());
        home.findViewById(R.id.ll_header).performClick();
        assertTrue(next(home) instanceof LoginActivity);
    }
}
