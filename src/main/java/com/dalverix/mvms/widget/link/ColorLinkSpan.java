/*
 * Clickable text span that draws in a fixed colour without underline and passes each click to the
 * given View.OnClickListener.
 */
package com.dalverix.mvms.widget.link;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColorLinkSpan extends ClickableSpan {

    private final View.OnClickListener listener;

    private final int color;

    public ColorLinkSpan(int color, View.OnClickListener listener) {
        this.listener = listener;
        this.color = color;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
