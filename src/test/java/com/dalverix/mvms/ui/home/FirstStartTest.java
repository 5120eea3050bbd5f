package com.dalverix.mvms.ui.home;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dalverix.mvms.R;
import com.dalverix.mvms.ui.live.LiveViewActivity;
import com.dalverix.mvms.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start shows the privacy notice; agreeing opens the guide, whose skip button opens
 * the live view. The next start goes to the live view without the notice or the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void agreeOncePassGuideReachLiveView() {
        Activity splash = startSplash();
        ViewGroup notice = splash.findViewById(R.id.ll_privacy);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals("file:///android_asset/privacy/privacy_policy_en.html",
                shadowOf((WebView) notice.getChildAt(0)).getLastLoadedUrl());

        splash.findViewById(R.id.tv_agree).performClick();
        assertFalse(AppSettings.isShowPrivacy());
        Activity guide = next(splash);
        assertTrue(guide instanceof GuideActivity);
        guide.findViewById(R.id.btn_skip).performClick();
        assertTrue(next(guide) instanceof LiveViewActivity);
        assertTrue(guide.isFinishing());

        // the second start: same settings, the splash goes straight on
        Activity again = launch(new Intent(Intent.ACTION_MAIN).setClass(
                RuntimeEnvironment.getApplication(), SplashActivity.class));
        idle(1000);
        assertEquals(View.GONE, again.findViewById(R.id.ll_privacy).getVisibility());
        assertTrue(next(again) instanceof LiveViewActivity);

        // a start closed before its delayed routing runs opens nothing
        while (shadowOf(again).getNextStartedActivity() != null) {
            // the screens started so far (the live view's permission request)
        }
        Activity closed = launch(new Intent(Intent.ACTION_MAIN).setClass(
                RuntimeEnvironment.getApplication(), SplashActivity.class));
        close(closed);
        idle(1000);
        assertNull(shadowOf(closed).getNextStartedActivity());
    }
}
