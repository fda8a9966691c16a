/*
 * Marker type for a download handle; it declares no methods.
 */
package app.music.download;

public interface DownloadHandle {
}
