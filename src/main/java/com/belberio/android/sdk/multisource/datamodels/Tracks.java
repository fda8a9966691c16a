/*
 * Formats a duration, read as milliseconds, into a clock-style string.
 */
package com.belberio.android.sdk.multisource.datamodels;

public final class Tracks {

    private Tracks() {
        // Do not instantiate.
    }

    public static String buildReadableDuration(Track track) {
        // The long duration is narrowed to int before formatting.
        return buildReadableDuration((int) track.getTrackDuration());
    }

    /**
     * Whole seconds are split into hours, minutes and seconds. Hours show only when nonzero,
     * minutes are unpadded and seconds are padded to two digits. Example: 3725000 gives 3725 s,
     * which is 1 h, 2 min and 5 s, so "1:2:05".
     */
    public static String buildReadableDuration(int duration) {
        StringBuilder builder = new StringBuilder();

        int durationSecond = duration / 1000;
        int nbHour = durationSecond / 3600;
        int nbMinutes = (durationSecond - nbHour * 3600) / 60;
        int nbSecond = durationSecond - (nbHour * 3600 + nbMinutes * 60);

        if (nbHour > 0) {
            builder.append(nbHour);
            builder.append(":");
        }
        builder.append(nbMinutes);
        builder.append(":")
               .append(String.format("%02d", nbSecond));

        return builder.toString();
    }
}
