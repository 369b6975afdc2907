/*
 * Keeps one SimpleDateFormat per thread, created lazily with a fixed pattern and US locale,
 * because a SimpleDateFormat holds mutable parsing state and must not be shared between threads.
 */
package com.dormevo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateFormats {
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected final SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        }
    };
}
