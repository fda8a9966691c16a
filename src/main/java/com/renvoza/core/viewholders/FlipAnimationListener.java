package com.renvoza.core.viewholders;

import c.f.a.a_2;
import c.f.a.b_2;

import app.resources.AppSettings;

/**
 * Flip end listener. It shows the add-track hint only when the flip ended on the flipped side and
 * animations are enabled.
 */
class FlipAnimationListener extends b_2 {
    TrackFromArtistLibraryViewHolder holder;

    @Override
    public void a(a_2 animation) {
        if (holder.flipped && AppSettings.isAnimationEnabled()) {
            holder.showAddTrackDialog();
        }
    }
}
