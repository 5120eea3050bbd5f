package com.dalverix.mvms.utils.callback;

/**
 * Callbacks for a page: when it starts, when it stops, and each text message it receives.
 */
public interface PageListener {
    public void onStart();
    public void onStop();
    public void onMessage(String message);
}
