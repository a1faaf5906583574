/*
 * Walks the text by code point and puts an AbsoluteSizeSpan on every supplementary character, so
 * each surrogate pair gets one span covering both chars.
 */
package com.zenrafen.live.fuzz.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

/**
 * Prepares chat text that holds emoji (characters outside the Basic Multilingual Plane, such as
 * the heart and diamond of the live messages) for a TextView.
 */
public class EmojiManager {

    /**
     * text with every emoji sized to textSize pixels, so emoji line up with the letters around
     * them; null gives "".
     */
    public static CharSequence parse(String text, float textSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // The span size is in whole pixels, rounded: 14.6 gives 15.
        int size = Math.round(textSize);
        int i = 0;
        while (i < builder.length()) {
            int codePoint = Character.codePointAt(builder, i);
            int count = Character.charCount(codePoint);
            if (Character.isSupplementaryCodePoint(codePoint)) {
                builder.setSpan(new AbsoluteSizeSpan(size), i, i + count, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Steps by 1 or 2 chars: a letter followed by one supplementary character gives a span
            // over chars 1 to 3.
            i += count;
        }
        return builder;
    }
}
