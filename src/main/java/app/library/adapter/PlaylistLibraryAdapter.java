/*
 * Lists the user's playlists, optionally grouped under section header rows; each item is either a
 * SectionHeader or a PlaylistItem wrapper. The add methods wrap each playlist in a PlaylistItem
 * with a ready-made track-count label and append it after an optional header. getItemViewType
 * tells the two kinds apart, and getView inflates or reuses a row of the matching layout before
 * calling bindPlaylist or bindSectionHeader. Binding picks the cover source and sets rounded
 * backgrounds on tablets in landscape. For headers it shows the divider and the multisource sync
 * control only where they apply.
 */
package app.library.adapter;


import com.belberio.apps.renvoza.scratch.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.library.cache.LocalMediaSource;
import app.mix.model.MediaSource;
import app.resources.AppSettings;
import app.resources.BoolResources;
import app.resources.Plurals;
import app.resources.StringResources;
import app.ui.adapters.QuickScrollArrayAdapter;
import app.util.PatchWorkCoverCreator;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitPlaylist;
import com.renvoza.core.models.SectionHeader;
import com.renvoza.core.viewholders.PlaylistLibraryViewHolder;
import com.renvoza.core.viewholders.PlaylistSectionHeaderViewHolder;

import java.util.Collection;

/**
 * {@link PlaylistLibraryAdapter} for all playlist from the user
 */
public class PlaylistLibraryAdapter extends QuickScrollArrayAdapter<Object> {

    /**
     * Type values must lie between 0 and getViewTypeCount() - 1, so the list keeps separate
     * recycling pools for header and playlist rows.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_PLAYLIST = 1;

    protected Resources resources;
    /**
     * Image source given to each playlist row. When it is a LocalMediaSource, covers come from the
     * generated cover cache instead.
     */
    protected final MediaSource imageLoader;

    public PlaylistLibraryAdapter(final Context context, final MediaSource imageLoader) {
        super(context, R.layout.row_playlist_library);
        this.resources = context.getResources();
        this.imageLoader = imageLoader;
        // showIcons is inherited; it starts true so covers load by default.
        showIcons = true;
    }

    @Override
    public String getIndicatorForPosition(int position, int numSections) {
        Object item = getItem(position);
        if (item instanceof PlaylistItem) {
            PlaylistItem playlistItem = (PlaylistItem) item;
            // Sort index 0 gives every playlist the " # " section; other indexes use the first
            // letter of the name. An empty name falls back to "#".
            if (selectedPosition == 0) {
                return " # ";
            }
            return indicatorOf(playlistItem.getName());

        }
        // Section headers, and any other item that is not a PlaylistItem, get " # ".
        return " # ";
    }

    public void addPlaylists(Collection<? extends com.belberio.android.sdk.multisource.datamodels.Playlist> playlists) {
        for (com.belberio.android.sdk.multisource.datamodels.Playlist playlist : playlists) {
            // A count below 1 leaves the label empty. Otherwise the plural resource picks its form
            // from the count and inserts the number, e.g. 12 gives the plural form with 12.
            String nbTracksText = "";
            if (playlist.getPlaylistNbTrack() >= 1) {
                nbTracksText = resources.getQuantityString(Plurals.row_playlist_library_number_of_tracks, playlist.getPlaylistNbTrack(), playlist.getPlaylistNbTrack());
            }
            add(new PlaylistItem(playlist, nbTracksText));
        }
    }

    /**
     * Same as addPlaylists; no header row is added.
     */
    public void addItems(Collection<? extends com.belberio.android.sdk.multisource.datamodels.Playlist> playlists) {
        addPlaylists(playlists);
    }

    public void addPlaylistsWithHeader(Collection<? extends com.belberio.android.sdk.multisource.datamodels.Playlist> playlists, String headerText) {
        // With a null header text, the playlists are appended with no header row before them.
        if (headerText != null) {
            add(new SectionHeader(headerText));
        }

        for (com.belberio.android.sdk.multisource.datamodels.Playlist playlist : playlists) {
            String nbTracksText = "";
            if (playlist.getPlaylistNbTrack() >= 1) {
                nbTracksText = resources.getQuantityString(Plurals.row_playlist_library_number_of_tracks, playlist.getPlaylistNbTrack(), playlist.getPlaylistNbTrack());
            }
            add(new PlaylistItem(playlist, nbTracksText));
        }
    }

    @Override
    public int getViewTypeCount() {
        // Two view types, matching TYPE_HEADER and TYPE_PLAYLIST.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // Any item that is not a PlaylistItem is drawn as a header, and binding then casts it to
        // SectionHeader.
        if (item instanceof PlaylistItem) {
            return TYPE_PLAYLIST;
        }
        return TYPE_HEADER;
    }

    @Override
    public int getScrollPosition(int i, int i1) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        int itemViewType = getItemViewType(position);
        // Each branch casts the tag of a reused view to its own holder type. This relies on the
        // list returning a view of the same type, which getViewTypeCount and getItemViewType
        // arrange.
        switch (itemViewType) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist_section_header, parent, false);
                    holder = new PlaylistSectionHeaderViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = convertView.getTag();
                }
                bindSectionHeader((PlaylistSectionHeaderViewHolder) holder, position);
                break;
            case TYPE_PLAYLIST:
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_playlist_library,
                            parent, false);
                    holder = new PlaylistLibraryViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = convertView.getTag();
                }
                bindPlaylist((PlaylistLibraryViewHolder) holder, position);
                break;
            default:
                // getItemViewType returns only 0 or 1, so this line runs only if a new type is
                // added without a branch here.
                throw new IllegalArgumentException("Viewtype not supported : " + getItemViewType(position));
        }
        return convertView;
    }

    /**
     * Bind the view associated to a playlist to its view holder
     */
    public void bindPlaylist(final PlaylistLibraryViewHolder playlistVh, int position) {
        PlaylistItem playlistItem = (PlaylistItem) getItem(position);
        // DjitPlaylist rows take their options from the music source held in AppSettings instead
        // of the adapter's imageLoader.
        if (playlistItem.getPlaylist() instanceof DjitPlaylist) {
            playlistVh.setOptions(AppSettings.getInstance().getMusicSource(10));
        } else {
            playlistVh.setOptions(imageLoader);
        }

        playlistVh.playlist = playlistItem.getPlaylist();

        playlistVh.name.setText(playlistItem.getName());
        playlistVh.trackCount.setText(playlistItem.getNbTracksText());
        playlistVh.playlist = playlistItem.getPlaylist();
        if (showIcons) {
            // The cover is requested at the view's measured size, which is 0 by 0 until the view
            // has been laid out.
            String coverUrl = playlistItem.getPlaylist().getCover(playlistVh.cover.getMeasuredWidth(), playlistVh.cover.getMeasuredHeight());
            if (imageLoader instanceof LocalMediaSource) {
                //if local source is used, use the cached generated covers
                coverUrl = (String) PatchWorkCoverCreator.getCoverCache().get(playlistItem.getPlaylist().getDataId());
            }
            // If coverUrl is null at this point, Glide gets a null model and the placeholder set
            // next stays on the view.
            DrawableTypeRequest cb = Glide.with(getContext().getApplicationContext())
                    .load(coverUrl);
            cb.placeholder(R.drawable.ic_cover_playlist);
            cb.into(playlistVh.cover);
        } else {
            playlistVh.cover.setImageResource(R.drawable.ic_cover_playlist);
        }
        // On tablets in landscape the rows form a card with rounded corners, chosen by position in
        // the whole adapter, headers included. Example: with 5 items, position 0 gets a rounded
        // top, 4 a rounded bottom, 1 to 3 the plain selector, and a single item gets both corners.
        boolean isTabletLandScape = playlistVh.row.getResources().getBoolean(BoolResources.isTablet)
                && playlistVh.row.getResources().getBoolean(BoolResources.isLandscape);
        if (isTabletLandScape) {
            if (position == 0 && position == getCount() - 1) {
                playlistVh.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_up_bottom);
            } else if (position == 0) {
                playlistVh.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_up);
            } else if (position == getCount() - 1) {
                playlistVh.row.setBackgroundResource(R.drawable.row_item_list_background_rounded_bottom);
            } else {
                playlistVh.row.setBackgroundResource(R.drawable.library_item_selector);
            }
        }
    }

    /**
     * Bind the view associated to a header section to its view holder.
     *
     * @param headerHolder the view holder related to the view to bind.
     * @param position     position of the item in the adapter.
     */
    public void bindSectionHeader(PlaylistSectionHeaderViewHolder headerHolder, int position) {
        SectionHeader sectionHeader = (SectionHeader) getItem(position);

        // Resources are read through the inherited context field, not the row view.
        boolean isTabletLandscape = context.getResources().getBoolean(BoolResources.isTablet)
                && context.getResources().getBoolean(BoolResources.isLandscape);

        // The divider is hidden for the header at position 0 and, on tablets in landscape, for
        // every header.
        if (position != 0 && !isTabletLandscape) {
            headerHolder.divider.setVisibility(View.VISIBLE);
        } else {
            headerHolder.divider.setVisibility(View.GONE);
        }


        // display the multisource sync item only for the multisource section

        if (!sectionHeader.title.equalsIgnoreCase(headerHolder.divider.getContext()
                .getString(StringResources.playlist_fragment_section_multisource))) {
            // The sync control is hidden for every header except the one whose title equals the
            // multisource section string, compared ignoring case.
            headerHolder.multisourceSyncView.setVisibility(View.GONE);

        } else {
            headerHolder.multisourceSyncView.setVisibility(View.VISIBLE);
        }
        headerHolder.title.setText(sectionHeader.title);
    }


    /**
     * Pairs a playlist with its track-count label, formatted once when the item is added, so
     * binding only reads the stored text.
     */
    public static class PlaylistItem {
        protected com.belberio.android.sdk.multisource.datamodels.Playlist playlist;
        protected String nbTracksText;

        public PlaylistItem(com.belberio.android.sdk.multisource.datamodels.Playlist playlist, String nbTracksText) {
            this.playlist = playlist;
            this.nbTracksText = nbTracksText;
        }

        public String getName() {
            return playlist.getPlaylistName();
        }

        public String getNbTracksText() {
            return nbTracksText;
        }

        public com.belberio.android.sdk.multisource.datamodels.Playlist getPlaylist() {
            return playlist;
        }
    }
}
