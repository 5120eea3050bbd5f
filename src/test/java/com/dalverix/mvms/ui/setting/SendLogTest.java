/*
 * Turns on log collection, writes a marker line and sends the log through the send-log dialog in
 * settings. The first send goes to a local SMTP receiver on the port taken from resources, and the
 * second is made after that receiver has closed. sendLog clears toasts, fills in the dialog's
 * problem field and confirms. The raw message received is parsed with JavaMail to check the HTML
 * body and the zipped log attachment.
 */
package com.dalverix.mvms.ui.setting;

import static com.dalverix.mvms.AppFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalverix.mvms.R;
import com.dalverix.mvms.standin.SmtpStandIn;
import com.dalverix.mvms.utils.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * With operation logs collected, the send-log dialog mails the zipped log with the user's
 * problem to the support mail server; without a server the send fails with a message.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    @Test
    public void sendZippedLogByMail() throws Exception {
        Activity settings = openFromDrawer(startApp(), R.id.nav_system);
        // Switching collection on reveals the send-log row that sendLog clicks.
        settings.findViewById(R.id.sc_collecting_logs).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ll_send_log).getVisibility());
        LogUtils.info("[SendLogTest] collected line");

        try (SmtpStandIn smtp = SmtpStandIn.start(settings.getResources().getInteger(R.integer.mail_smtp_port))) {
            sendLog(settings, "Live view freezes");
            // Both the stored message and the toast are awaited, since either may arrive first.
            await(() -> smtp.messages().size() == 1 && ShadowToast.getTextOfLatestToast() != null);
            assertEquals(settings.getString(R.string.send_successfully), ShadowToast.getTextOfLatestToast());

            MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()),
                    new ByteArrayInputStream(smtp.messages().get(0).getBytes(StandardCharsets.ISO_8859_1)));
            Multipart parts = (Multipart) mail.getContent();
            assertTrue(((String) parts.getBodyPart(0).getContent()).contains("Information: Live view freezes<br/>"));
            // Part 1 is the attachment, named after the log zip path; its first entry is the log
            // file, which holds the marker line.
            Part zip = parts.getBodyPart(1);
            assertEquals(new File(LogUtils.getLogZipPath()).getName(), zip.getFileName());
            try (ZipInputStream entries = new ZipInputStream(zip.getInputStream())) {
                ZipEntry log = entries.getNextEntry();
                assertEquals(new File(LogUtils.getLogFilePath()).getName(), log.getName());
                assertTrue(new String(entries.readAllBytes(), StandardCharsets.UTF_8).contains("[SendLogTest] collected line"));
            }
        }

        // the mail server is gone
        idle(1000);
        // The try block has already closed the SMTP receiver, so this send has nothing to connect
        // to.
        sendLog(settings, "Again");
        await(() -> settings.getString(R.string.send_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(settings.getString(R.string.send_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Opens the send-log dialog, describes the problem and sends. */
    private static void sendLog(Activity settings, String problem) {
        // Without this reset, an earlier toast could satisfy a later wait.
        ShadowToast.reset();
        settings.findViewById(R.id.ll_send_log).performClick();
        View form = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        ((EditText) form.findViewById(R.id.et_problem)).setText(problem);
        confirm();
    }
}
