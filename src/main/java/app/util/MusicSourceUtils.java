/*
 * Maps a source id to a display name, an icon and a color through three separate switch
 * statements. Each switch ends in a default that stands for the network devices. The three tables
 * differ: id 0 has its own name but falls to the device icon and color, and ids 1 and 10 share the
 * orange color. A new source id has to be added to each switch it should not default in.
 */
package app.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.belberio.apps.renvoza.scratch.R;

import app.mix.model.MediaSource;

/**
 * Name, icon and color of each music source, by source id: 0 the device's music, 1 the mixes,
 * 3 SoundCloud, 7 Drive, 8 Dropbox, 9 Vimeo, 10 the multisource playlists. Any other id (100, the
 * network devices) is shown as a device.
 */
public final class MusicSourceUtils {

    private MusicSourceUtils() {
    }

    public static String getSourceName(Context context, MediaSource source) {
        // Uses the same id table as getSourceNameById.
        return getSourceNameById(context, source.getId());
    }

    public static String getSourceNameById(Context context, int sourceId) {
        switch (sourceId) {
            case 0:
                return context.getString(R.string.music_source_name_local);
            case 1:
                return context.getString(R.string.music_source_name_edjingmix);
            case 3:
                return context.getString(R.string.music_source_name_soundcloud);
            case 7:
                return context.getString(R.string.music_source_name_drive);
            case 8:
                return context.getString(R.string.music_source_name_dropbox);
            case 9:
                return context.getString(R.string.music_source_name_vimeo);
            case 10:
                return context.getString(R.string.music_source_name_multisource_playlist);
            default:
                // Every id not listed, including 100, gets the devices title.
                return context.getString(R.string.fragment_navigation_drawer_title_devices);
        }
    }

    /**
     * A null source (an id no registered source has, such as the devices group) gets the device
     * icon.
     */
    public static int getSourceIcon(MediaSource source) {
        // A null source is mapped to 100 so that it reaches the default device icon.
        int sourceId = source != null ? source.getId() : 100;
        switch (sourceId) {
            case 1:
                return R.drawable.note_mini_vinyl;
            case 3:
                return R.drawable.dranera_soundcloud_ic;
            case 7:
                return R.drawable.dranera_drive_ic;
            case 8:
                return R.drawable.dranera_dropbox_ic;
            case 9:
                return R.drawable.dranera_vimeo_ic;
            case 10:
                return R.drawable.ic_cover_playlist;
            default:
                // The default covers id 0 as well as 100, so the device's own music shares the
                // device icon.
                return R.drawable.dranera_device_ic;
        }
    }

    public static int getSourceColor(Context context, int sourceId) {
        int colorId;
        switch (sourceId) {
            case 1:
            // Ids 1 and 10 fall through to the same orange.
            case 10:
                colorId = R.color.application_orange_color;
                break;
            case 3:
                colorId = R.color.dranera_error_track_source_soundcloud;
                break;
            case 7:
                colorId = R.color.dranera_error_track_source_drive;
                break;
            case 8:
                colorId = R.color.dranera_error_track_source_dropbox;
                break;
            case 9:
                colorId = R.color.dranera_error_track_source_vimeo;
                break;
            default:
                colorId = R.color.dranera_error_track_source_device;
                break;
        }
        // Returns a resolved color value, not the resource id, unlike getSourceIcon, which returns
        // a drawable id.
        return ContextCompat.getColor(context, colorId);
    }
}
