package com.dalverix.mvms.ui.login;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.ui.live.LiveViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the login screen, asks for a code for the account's email, sets a new password with it
 * and logs in with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    @Test
    public void resetPasswordThenLogIn() {
        Activity home = startApp();
        CloudStandIn.reset();
        signUp("carol", "carol@mvms.example", "Passw0rd1");
        home.findViewById(R.id.ll_header).performClick();
        Activity login = next(home);
        login.findViewById(R.id.btn_forgot_pwd).performClick();
        Activity forgot = next(login);
        type(forgot, R.id.et_email, "carol@mvms.example");
        forgot.findViewById(R.id.btn_next).performClick();

        Activity change = next(forgot);
        type(change, R.id.et_verity_code, CloudStandIn.lastCode("carol@mvms.example"));
        type(change, R.id.et_password, "N3wSecret");
        type(change, R.id.et_confirm, "N3wSecret");
        change.findViewById(R.id.btn_next).performClick();

        Activity again = next(change);
        assertTrue(again instanceof LoginActivity);
        type(again, R.id.et_user_name, "carol@mvms.example");
        type(again, R.id.et_password, "N3wSecret");
        again.findViewById(R.id.btn_login).performClick();
        idle(500);
        assertTrue(UserInfoMagDao.isLogin());
        assertTrue(next(again) instanceof LiveViewActivity);
        // its resend countdown would go on ticking into the next tests
        close(change);
    }
}
