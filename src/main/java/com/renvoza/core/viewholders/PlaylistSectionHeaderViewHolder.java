/*
 * Keeps a playlist section header's title, divider and sync views, looked up once from the row
 * view so binding code can reuse them.
 */
package com.renvoza.core.viewholders;

import com.renvoza.core.R;

import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of a section header row of the playlist list: its title, the divider above it
 * and the sync indicator of the multisource section.
 */
public class PlaylistSectionHeaderViewHolder {

    public TextView title;

    public View divider;

    public View multisourceSyncView;

    public PlaylistSectionHeaderViewHolder(View view) {
        title = (TextView) view.findViewById(R.id.row_playlist_section_header_title);
        divider = view.findViewById(R.id.row_playlist_section_header_divider);
        // Each lookup returns null if the row layout lacks that id.
        multisourceSyncView = view.findViewById(R.id.row_playlist_section_header_multisource_sync);
    }
}
