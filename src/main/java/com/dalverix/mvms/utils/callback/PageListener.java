package com.dalverix.mvms.utils.callback;

/**
 * Progress of a mail send by MailClient, reported on the main thread: the start, the success,
 * and the error text of a failure.
 */
public interface PageListener {
    public void onSendStart();
    public void onSendSuccess();
    public void onMessage(String message);
}
