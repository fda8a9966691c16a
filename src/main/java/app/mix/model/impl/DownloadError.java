/*
 * Reasons a track download can fail, passed to DownloadListener.onError with a numeric id.
 */
package app.mix.model.impl;

public enum DownloadError {
    NO_DOWNLOAD_URL,
    USER_HAS_NO_VALID_SUBSCRIPTION,
    USER_SUBSCRIPTION_NOT_VALID_FOR_FOR_CLIENT,
    USER_SUBSCRIPTION_NOT_VALID_FOR_SOUND_QUALITY,
    WRONG_TRACK_SOURCE,
    ERROR_DURING_MANIFEST_PARSING,
    FILE_NOT_SAVED,
    CANCELED,
    UNKNOWN
}
