/*
 * Single static method that turns free text into a lower-case token made of letters, digits and
 * single underscores.
 */
package com.belberio.android.sdk.end;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Normalizes free text sent as channel values: accents removed, lower case, runs of other
 * characters than letters and digits turned into one "_", no "_" at the ends.
 */
final class TextCleaner {

    private TextCleaner() { }

    static String clean(String value) {
        // Example: " Café  Olé! " becomes "_cafe_ole_" here and "cafe_ole" after the trim below.
        // NFD splits é into e plus an accent mark, the mark is dropped, and each run of other
        // characters becomes one underscore.
        String text = Normalizer.normalize(value, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toLowerCase(Locale.US)
                .replaceAll("[^a-z0-9]+", "_");
        // An input made only of symbols, such as "!!", becomes "_" and then the empty string.
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == '_') {
            start++;
        }
        while (end > start && text.charAt(end - 1) == '_') {
            end--;
        }
        return text.substring(start, end);
    }
}
