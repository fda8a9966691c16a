/*
 * Opens SoundcloudUserActivity for the stored user and media source when clicked; its popup
 * handler handles no items.
 */
package com.renvoza.core.viewholders;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import app.ui.adapters.UserAdapter;
import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.User;
import com.renvoza.core.activities.library.soundcloud.SoundcloudUserActivity;

public class UserLibraryViewHolder implements
        View.OnClickListener,PopupMenu.OnMenuItemClickListener {

    private User user;
    private UserAdapter itemView;
    private MediaSource source;

    public UserLibraryViewHolder(UserAdapter itemView, User user, MediaSource source) {
        this.itemView = itemView;
        this.user = user;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        // Starts the activity with the adapter's context; user and source are fixed at
        // construction.
        SoundcloudUserActivity.startForUser(itemView.getContext(), user,source);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Reports every item as unhandled.
        return false;
    }
}
