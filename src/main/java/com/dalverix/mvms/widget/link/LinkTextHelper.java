/*
 * Builds a SpannableString with one ColorLinkSpan and puts it into a TextView set up so that taps
 * reach the span.
 */
package com.dalverix.mvms.widget.link;

import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

public class LinkTextHelper {

    public static void setClickableText(TextView textView, String content, int start, int len, ColorLinkSpan span) {
        SpannableString spannableString = new SpannableString(content);

        spannableString.setSpan(span, start, start + len + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // Touch handling goes through the movement method, so the view itself is made
        // non-clickable and only the span responds.
        textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
        textView.setClickable(false);
        textView.setLinksClickable(true);
        textView.setLongClickable(false);
    }
}
