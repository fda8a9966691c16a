/*
 * Animator listener that shows the holder's add-track dialog when an animation ends, but only if
 * the holder is flipped and the add-track dialog setting is on.
 */
package com.renvoza.core.viewholders;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

import app.resources.AppSettings;

class FlipAnimationListener extends AnimatorListenerAdapter {
    /**
     * Must be assigned before the animation ends, since onAnimationEnd reads it without a null
     * check.
     */
    TrackFromArtistLibraryViewHolder holder;

    @Override
    public void onAnimationEnd(Animator animation) {
        if (holder.flipped && AppSettings.isAddTrackDialogShown()) {
            holder.showAddTrackDialog();
        }
    }
}
