/*
 * Describes the playlist content provider to its clients: the authority is the app's package name
 * plus ".playlistmultisource", the column arrays list what each table exposes, and two fluent
 * builders turn ids into content Uris. A builder is filled by with(...), then the id setters, then
 * build(), which throws IllegalArgumentException when the authority or a required id is missing.
 * An id of 0 counts as unset, so a builder with no id yields the Uri of the whole table.
 */
package com.belberio.android.sdk.multisource.playlistmultisource.contract;

import android.content.Context;
import android.net.Uri;

/**
 * Uris and columns of the playlist content provider.
 */
public final class DjitPlaylistContract {

    /**
     * Path segments shared by both builders; playlist items always sit below a playlist segment
     * and its id.
     */
    private static final String PATH_PLAYLIST = "playlist";
    private static final String PATH_PLAYLIST_ITEM = "playlistItem";
    private static final String PATH_MOVE = "move";

    /**
     * Never instantiated; the nested classes hold the per-table parts.
     */
    private DjitPlaylistContract() { }

    /**
     * The authority of this application's playlist provider, as declared in the manifest.
     */
    public static String getLocalProviderName(Context context) {
        // For package p.q this gives the authority p.q.playlistmultisource, so each app that
        // bundles this code addresses its own provider.
        return context.getPackageName() + ".playlistmultisource";
    }

    public static final class Playlists {

        private static final String[] PROJECTIONS = new String[]{"playlist_id", "playlist_name",
                "playlist_number_of_track", "playlist_date_added", "playlist_date_modified",
                "playlist_state"};

        private Playlists() { }

        public static String[] getProjections() {
            // A copy is returned so a caller editing the array can't change the projection other
            // callers see.
            return PROJECTIONS.clone();
        }

        /**
         * Builds content://authority/playlist[/playlistId].
         */
        public static class UriBuilder {
            private String mProviderName;
            /**
             * 0, the field default, leaves the id off and the Uri names all playlists; a negative
             * id is still appended.
             */
            private long mPlaylistId;

            public UriBuilder with(Context context) {
                mProviderName = getLocalProviderName(context);
                return this;
            }

            public UriBuilder with(String providerName) {
                mProviderName = providerName;
                return this;
            }

            public UriBuilder setPlaylistId(long playlistId) {
                mPlaylistId = playlistId;
                return this;
            }

            public Uri build() {
                // The authority is the one required input, so calling build before either
                // with(...) throws.
                if (mProviderName == null || mProviderName.isEmpty()) {
                    throw new IllegalArgumentException("provider name can't be null or empty");
                }
                Uri.Builder builder = new Uri.Builder()
                        .scheme("content")
                        .authority(mProviderName)
                        .appendPath(PATH_PLAYLIST);
                // With id 42 the path becomes /playlist/42; without an id it stops at /playlist.
                if (mPlaylistId != 0) {
                    builder.appendPath(String.valueOf(mPlaylistId));
                }
                return builder.build();
            }
        }
    }

    public static final class PlaylistItems {

        private static final String[] PROJECTIONS = new String[]{"playlist_item_id", "playlist_id",
                "playlist_item_title", "playlist_item_artist", "playlist_item_album",
                "playlist_item_cover", "playlist_item_duration", "playlist_item_info",
                "playlist_item_data_type", "playlist_item_source_id", "playlist_item_origin_track_id",
                "playlist_item_date_added", "playlist_item_date_modified", "playlist_item_rank"};

        private PlaylistItems() { }

        public static String[] getProjections() {
            return PROJECTIONS.clone();
        }

        /**
         * Builds content://authority/playlist/playlistId/playlistItem[/playlistItemId], or
         * .../playlistItem/move?from=&to= after moveItems.
         */
        public static class UriBuilder {
            private String mProviderName;
            private long mPlaylistId;
            private long mPlaylistItemId;
            private boolean mMove;
            private int mFrom;
            private int mTo;

            public UriBuilder with(Context context) {
                mProviderName = getLocalProviderName(context);
                return this;
            }

            public UriBuilder with(String providerName) {
                mProviderName = providerName;
                return this;
            }

            public UriBuilder setPlaylistId(long playlistId) {
                mPlaylistId = playlistId;
                return this;
            }

            public UriBuilder setPlaylistItemId(long playlistItemId) {
                mPlaylistItemId = playlistItemId;
                return this;
            }

            public UriBuilder moveItems(int from, int to) {
                mMove = true;
                // The positions go into the query unchecked, so negative or equal values pass
                // through as given.
                mFrom = from;
                mTo = to;
                return this;
            }

            public Uri build() {
                if (mProviderName == null || mProviderName.isEmpty()) {
                    throw new IllegalArgumentException("provider name can't be null or empty");
                }
                // Items always belong to one playlist, so unlike the playlist builder an unset
                // playlist id is an error here.
                if (mPlaylistId == 0) {
                    throw new IllegalArgumentException("playlistId can't be equals to 0");
                }
                Uri.Builder builder = new Uri.Builder()
                        .scheme("content")
                        .authority(mProviderName)
                        .appendPath(PATH_PLAYLIST)
                        .appendPath(String.valueOf(mPlaylistId))
                        .appendPath(PATH_PLAYLIST_ITEM);
                // A move takes precedence over an item id: with playlist 7 and moveItems(2, 5) the
                // path is /playlist/7/playlistItem/move with the query from=2&to=5, even if
                // setPlaylistItemId was called.
                if (mMove) {
                    builder.appendPath(PATH_MOVE)
                            .appendQueryParameter("from", String.valueOf(mFrom))
                            .appendQueryParameter("to", String.valueOf(mTo));
                } else if (mPlaylistItemId != 0) {
                    // Without a move, item 3 of playlist 7 gives /playlist/7/playlistItem/3; an
                    // item id of 0 leaves the Uri naming every item of the playlist.
                    builder.appendPath(String.valueOf(mPlaylistItemId));
                }
                return builder.build();
            }
        }
    }
}
