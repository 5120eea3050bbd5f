// Stands in for the support mail server (SMTP, no SSL) that the settings' send-log dialog mails
// the zipped log to: a small SMTP server on a local port that keeps each message it receives.
package com.dalverix.mvms.standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Accepts SMTP sessions on 127.0.0.1 (HELO/EHLO, MAIL, RCPT, DATA, RSET, NOOP, QUIT, no
 * authentication offered) and keeps the raw text of every message taken with DATA.
 */
public final class SmtpStandIn implements AutoCloseable {

    private final ServerSocket server;
    private final List<String> messages = new ArrayList<>();

    private SmtpStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread accepter = new Thread(this::acceptAll, "smtp-standin");
        accepter.setDaemon(true);
        accepter.start();
    }

    /** Starts the server on the port. */
    public static SmtpStandIn start(int port) throws IOException {
        return new SmtpStandIn(port);
    }

    /** The messages received so far, each as sent after DATA (headers and body). */
    public synchronized List<String> messages() {
        return new ArrayList<>(messages);
    }

    /** Stops taking connections. */
    @Override
    public void close() throws IOException {
        server.close();
    }

    private void acceptAll() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                session(socket);
            } catch (IOException e) {
                // closed, or the client went away: wait for the next session
            }
        }
    }

    private void session(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        OutputStream out = socket.getOutputStream();
        reply(out, "220 127.0.0.1 SMTP stand-in");
        String line;
        while ((line = in.readLine()) != null) {
            String command = line.length() < 4 ? line.toUpperCase() : line.substring(0, 4).toUpperCase();
            switch (command) {
                case "HELO":
                case "EHLO":
                case "MAIL":
                case "RCPT":
                case "RSET":
                case "NOOP":
                    reply(out, "250 OK");
                    break;
                case "DATA":
                    reply(out, "354 End data with <CR><LF>.<CR><LF>");
                    StringBuilder message = new StringBuilder();
                    while ((line = in.readLine()) != null && !line.equals(".")) {
                        // a leading dot was doubled by the client
                        message.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
                    }
                    synchronized (this) {
                        messages.add(message.toString());
                    }
                    reply(out, "250 OK");
                    break;
                case "QUIT":
                    reply(out, "221 Bye");
                    return;
                default:
                    reply(out, "502 Command not implemented");
            }
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
