/*
 * Holds the cover, title and connected-status views of a music source settings row, looked up once
 * in the constructor. sourceId is a public field for the caller; nothing here reads it.
 */
package com.renvoza.core.viewholders;


import com.renvoza.core.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


public class MusicSourceSettingsViewHolder {

    public ImageView cover;
    public TextView title;
    public TextView connectedText;
    public int sourceId;

    public MusicSourceSettingsViewHolder(View v) {
        cover = (ImageView) v.findViewById(R.id.row_search_settings_cover);
        title = (TextView) v.findViewById(R.id.row_search_settings_title);
        connectedText = (TextView) v.findViewById(R.id.row_search_settings_connected);
    }
}
