package com.dalverix.mvms.ui.login;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalverix.mvms.R;
import com.dalverix.mvms.local.DAO.UserInfoMagDao;
import com.dalverix.mvms.standin.CloudStandIn;
import com.dalverix.mvms.utils.CloudHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs up from the drawer header through the login screen, confirms with the mailed code and
 * comes back to the login screen; a bad email, weak password or name with other signs than letters
 * and digits is refused on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private static Activity openSignUp() {
        Activity home = startApp();
        CloudStandIn.reset();
        home.findViewById(R.id.ll_header).performClick();
        Activity login = next(home);
        login.findViewById(R.id.btn_sign_up).performClick();
        return next(login);
    }

    private static void fill(Activity signUp, String email, String password) {
        type(signUp, R.id.et_user_name, "alice");
        type(signUp, R.id.et_email, email);
        type(signUp, R.id.et_password, password);
        type(signUp, R.id.et_confirm, password);
        signUp.findViewById(R.id.btn_next).performClick();
        idle(100);
    }

    @Test
    public void signUpWithMailedCode() {
        Activity signUp = openSignUp();
        fill(signUp, "alice@mvms.example", "Passw0rd1");
        Activity confirm = next(signUp);
        assertTrue(((android.widget.TextView) confirm.findViewById(R.id.tv_tip)).getText().toString()
                .endsWith("alice@mvms.example"));
        type(confirm, R.id.et_verity_code, CloudStandIn.lastCode("alice@mvms.example"));
        confirm.findViewById(R.id.btn_register).performClick();
        assertTrue(ShadowToast.showedToast(confirm.getString(R.string.registered_successfully)));
        assertTrue(next(confirm) instanceof LoginActivity);
        // the account holds the name and password typed on the first screen
        CloudHelper.getInstance().login("alice", "Passw0rd1");
        assertTrue(UserInfoMagDao.isLogin());
        assertEquals("alice@mvms.example", UserInfoMagDao.getUserInfo().getEmail());
        // its resend countdown would go on ticking into the next tests
        close(confirm);
    }

    @Test
    public void badNameEmailOrPasswordRefused() {
        Activity signUp = openSignUp();
        fill(signUp, "alice.mvms.example", "Passw0rd1");
        assertTrue(ShadowToast.showedToast(signUp.getString(R.string.invalid_email_address)));
        fill(signUp, "alice@mvms.example", "password");
        assertTrue(ShadowToast.showedToast(signUp.getString(R.string.password_must_contain)));
        fill(signUp, "alice@mvms.example", "Pw0rd");
        assertTrue(ShadowToast.showedToast(signUp.getString(R.string.password_must_between_8_32)));
        type(signUp, R.id.et_user_name, "alice_01");
        signUp.findViewById(R.id.btn_next).performClick();
        assertTrue(ShadowToast.showedToast(signUp.getString(R.string.only_numbers_and_letters_allowed)));
        assertNull(CloudStandIn.lastCode("alice@mvms.example"));
    }
}
