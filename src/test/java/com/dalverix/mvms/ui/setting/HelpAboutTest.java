/*
 * Covers the help, privacy and about screens of the system settings in one test, with a local HTTP
 * server answering the update check. assertPage checks the URL the web view loaded, and also that
 * the matching asset exists and starts with a '<'. The server's answer and status sit in atomic
 * holders that the test changes between checks. The handler thread reads those holders and records
 * the URI each request asked for.
 */
package com.dalverix.mvms.ui.setting;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalverix.mvms.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The help and privacy pages come from the app's assets; About shows the version and its
 * update check asks the update server, reporting a newer version or that the app is current.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAboutTest {

    @Test
    public void helpPrivacyAboutAndUpdateCheck() throws Exception {
        Activity settings = openFromDrawer(startApp(), R.id.nav_system);
        settings.findViewById(R.id.fl_help).performClick();
        assertPage(next(settings), "file:///android_asset/help/help_cloud_en.html");

        idle(1000);
        settings.findViewById(R.id.fl_about).performClick();
        Activity about = next(settings);
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
        about.findViewById(R.id.fl_privacy_policy).performClick();
        assertPage(next(about), "file:///android_asset/privacy/privacy_policy_en.html");

        // the update server answers with the version it offers
        AtomicReference<String> offered = new AtomicReference<>("1.0.1");
        AtomicInteger status = new AtomicInteger(200);
        AtomicReference<Uri> asked = new AtomicReference<>();
        Uri updateUrl = Uri.parse(about.getString(R.string.app_check_version));
        // The server binds to the port named in the app_check_version string and serves its path,
        // so the app's request reaches it; a URL with no port gives -1, and the InetSocketAddress
        // constructor then throws.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", updateUrl.getPort()), 0);
        server.createContext(updateUrl.getPath(), exchange -> {
            asked.set(Uri.parse(exchange.getRequestURI().toString()));
            // The body is always the softversion JSON, and it is sent even with a 404 status.
            byte[] answer = ("{\"softversion\":\"" + offered.get() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status.get(), answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        try {
            about.findViewById(R.id.fl_update_now).performClick();
            await(() -> about.getString(R.string.update_new_version_has_been_checked).equals(dialogText()));
            assertEquals(about.getString(R.string.update_new_version_has_been_checked), dialogText());
            // The app reports its own version, 1.0.0, as the softversion query parameter.
            assertEquals("1.0.0", asked.get().getQueryParameter("softversion"));
            confirm();

            offered.set("1.0.0");
            // Clearing toasts first means the non-null wait catches only the toast from this
            // check.
            ShadowToast.reset();
            about.findViewById(R.id.fl_update_now).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(about.getString(R.string.update_last_version), ShadowToast.getTextOfLatestToast());

            // versions compare part by part as numbers: 1.10 is newer than 1.9
            shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionName = "1.9";
            // With 1.9 installed and 1.10 offered, a plain string comparison would rank 1.10 lower
            // because '1' sorts before '9'; the newer-version dialog therefore shows the parts are
            // compared as integers, 10 against 9.
            offered.set("1.10");
            about.findViewById(R.id.fl_update_now).performClick();
            await(() -> about.getString(R.string.update_new_version_has_been_checked).equals(dialogText()));
            assertEquals(about.getString(R.string.update_new_version_has_been_checked), dialogText());
            confirm();

            // a check the server refuses closes the wait dialog and says it failed
            status.set(404);
            ShadowToast.reset();
            about.findViewById(R.id.fl_update_now).performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(about.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
            assertEquals("", dialogText());
        } finally {
            // Stopping the server in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    /** The screen's web view shows the page, which is among the app's assets. */
    private static void assertPage(Activity screen, String url) throws Exception {
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        try (InputStream page = screen.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertEquals('<', page.read());
        }
    }
}
