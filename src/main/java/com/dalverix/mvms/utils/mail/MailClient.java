package com.dalverix.mvms.utils.mail;

import android.os.Handler;
import android.os.Looper;

import com.dalverix.mvms.utils.LogUtils;
import com.dalverix.mvms.utils.callback.PageListener;

import java.io.File;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends an HTML mail with attachments over SMTP; used to send the log file. Build the mail with
 * createBuilder and the MailBuilder setters, then call send off the main thread.
 */
public final class MailClient {
    /**
     * Connect and read time-out of the SMTP connection, in ms.
     */
    private static final int TIMEOUT_MS = 15000;

    private MailClient() {
    }

    /**
     * Starts a mail from the given sender address.
     */
    public static MailBuilder createBuilder(String from) {
        return new MailBuilder(from);
    }

    /**
     * The parts of one mail and the SMTP server that sends it. The port defaults to 465 with SSL
     * and 25 without.
     */
    public static final class MailBuilder {
        private final String from;
        private String username;
        private String password;
        private String host;
        private int port;
        private boolean ssl;
        private String subject;
        private String body;
        private String[] attachments = new String[0];
        private String[] recipients = new String[0];
        private PageListener listener;

        private MailBuilder(String from) {
            this.from = from;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPort(int port) {
            this.port = port;
        }

        public void setSsl(boolean ssl) {
            this.ssl = ssl;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        /**
         * The HTML body of the mail.
         */
        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Paths of the files to attach.
         */
        public void setAttachments(String[] attachments) {
            this.attachments = attachments;
        }

        public void setRecipients(String[] recipients) {
            this.recipients = recipients;
        }

        /**
         * Receives the progress of send on the main thread.
         */
        public void setListener(PageListener listener) {
            this.listener = listener;
        }

        /**
         * Sends the mail on the calling thread, which must not be the main thread, and reports the
         * start and then the success or the error text to the listener.
         */
        public void send() {
            report(0, null);
            try {
                Properties props = new Properties();
                String protocol = ssl ? "smtps" : "smtp";
                props.put("mail.transport.protocol", protocol);
                props.put("mail." + protocol + ".host", host);
                props.put("mail." + protocol + ".port", String.valueOf(port > 0 ? port : (ssl ? 465 : 25)));
                props.put("mail." + protocol + ".auth", String.valueOf(username != null && !username.isEmpty()));
                props.put("mail." + protocol + ".connectiontimeout", String.valueOf(TIMEOUT_MS));
                props.put("mail." + protocol + ".timeout", String.valueOf(TIMEOUT_MS));
                Session session = Session.getInstance(props);

                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(from));
                for (String recipient : recipients) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
                }
                message.setSubject(subject, "UTF-8");
                MimeMultipart multipart = new MimeMultipart();
                MimeBodyPart text = new MimeBodyPart();
                text.setContent(body == null ? "" : body, "text/html; charset=UTF-8");
                multipart.addBodyPart(text);
                for (String path : attachments) {
                    MimeBodyPart part = new MimeBodyPart();
                    part.attachFile(new File(path));
                    multipart.addBodyPart(part);
                }
                message.setContent(multipart);

                Transport transport = session.getTransport(protocol);
                try {
                    transport.connect(username, password);
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    transport.close();
                }
                report(1, null);
            } catch (Exception e) {
                LogUtils.error("[MailClient] send failed: " + e);
                report(2, String.valueOf(e.getMessage()));
            }
        }

        /**
         * Posts step 0 (start), 1 (success) or 2 (error) to the listener on the main thread.
         */
        private void report(final int step, final String error) {
            if (listener == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (step == 0) {
                        listener.onSendStart();
                    } else if (step == 1) {
                        listener.onSendSuccess();
                    } else {
                        listener.onMessage(error);
                    }
                }
            });
        }
    }
}
